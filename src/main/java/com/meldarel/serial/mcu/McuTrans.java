/*
 * Models key events and key or source configuration entries that move between an MCU packet stream
 * and app components as Parcelables. KeyTrans is decoded from a received packet, compared with
 * other events using per-source value tolerances, and copied into a KeyNode through setKeyNode.
 * KeyNode holds a configured key and matches another node with isSameKey, using the same
 * tolerances. SrcNode describes a source by name, intent and package. Each class writes and reads
 * its parcel fields in one fixed order, so writeToParcel and the Parcel constructor must change
 * together.
 */
package com.meldarel.serial.mcu;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.meldarel.utility.Utility;

public class McuTrans {

	public static class KeyTrans implements Parcelable {
		public final static byte SOURCE_NONE 		= 0x00;
		public final static byte SOURCE_PANEL 		= 0x01;
		public final static byte SOURCE_WHEEL 		= 0x02;
		public final static byte SOURCE_KNOB 		= 0x03;
		public final static byte SOURCE_IR 			= 0x04;
		public final static byte SOURCE_TOUCH 	    = 0x05;
		public final static byte SOURCE_IO 			= 0x11;
		public final static byte SOURCE_CAN 		= 0x12;

		public final static int KEY_DOWN	 	= 1;
		public final static int KEY_UP		 	= 2;
		public final static int KEY_LONGDOWN 	= 3;

		byte mSrc;
		byte mKeySts;
		short mValue1;
		short mValue2;
		short mValue3;
		short mPin;
		byte mGroup;
		byte mCount;

		public KeyTrans() {
			mSrc = SOURCE_NONE;
			mKeySts = SOURCE_NONE;
			mValue1 = 0;
			mValue2 = 0;
			mValue3 = 0;
			mPin = 0;
			mGroup = SOURCE_NONE;
			mCount = 0;
		}

		/**
		 * Reads a 12-byte record starting at dataCursor. Source is at offset 0 and status at 1.
		 * value1, value2, value3 and pin are 16-bit fields at 2, 4, 6 and 8, read with
		 * Utility.ByteUtil.byte2Short. Group is at 10 and count at 11. The packet must hold at
		 * least dataCursor + 12 bytes, or the direct byte reads throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public KeyTrans(byte[] packet, int dataCursor) {
			int cursor = dataCursor;
			mSrc = (byte) (packet[cursor + 0] & 0xFF);
			mKeySts = (byte) (packet[cursor + 1] & 0xFF);
			mValue1 = (short) (Utility.ByteUtil.byte2Short(packet, cursor + 2) & 0xFFFF);
			mValue2 = (short) (Utility.ByteUtil.byte2Short(packet, cursor + 4) & 0xFFFF);
			mValue3 = (short) (Utility.ByteUtil.byte2Short(packet, cursor + 6) & 0xFFFF);
			mPin = (short) (Utility.ByteUtil.byte2Short(packet, cursor + 8) & 0xFFFF);
			mGroup = (byte) (packet[cursor + 10] & 0xFF);
			mCount = (byte) (packet[cursor + 11] & 0xFF);
		}

		public boolean isKeyDown() {
			if (mKeySts == KEY_DOWN)
				return true;
			else
				return false;
		}

		public boolean isKeyUp() {
			if (mKeySts == KEY_UP)
				return true;
			else
				return false;
		}

		public boolean isKeyLongDown() {
			if (mKeySts == KEY_LONGDOWN)
				return true;
			else
				return false;
		}

		/**
		 * Tolerances shared by equals here and by KeyNode.isSameKey; a difference must be strictly
		 * below the range to match.
		 */
		public final static int KEY_ADC_RANGE = 30;// 调整方向盘和底旋的判定区间
		public final static int KEY_TOUCH_RANGE = 12;

		/**
		 * Two events are the same key when source, group and pin are equal and the values fall
		 * within a tolerance. A wheel needs all three values within KEY_ADC_RANGE, touch the first
		 * two within KEY_TOUCH_RANGE, and any other source only value1 within KEY_ADC_RANGE. For a
		 * wheel value1 of 500, 525 matches (difference 25) but 530 does not, since 30 is not below
		 * 30. Status and count are not compared, and o must be a KeyTrans because it is cast
		 * unchecked.
		 */
		@Override
		public boolean equals(Object o) {
			if (null != o) {
				KeyTrans tmp = (KeyTrans) o;

				if (tmp.mSrc == mSrc && tmp.mGroup == mGroup && tmp.mPin == mPin) {
					if (tmp.mSrc == SOURCE_WHEEL) {
						if (Math.abs(tmp.mValue1 - mValue1) < KEY_ADC_RANGE
								&& Math.abs(tmp.mValue2 - mValue2) < KEY_ADC_RANGE
								&& Math.abs(tmp.mValue3 - mValue3) < KEY_ADC_RANGE)
							return true;

					} else if (tmp.mSrc == SOURCE_TOUCH) {
						if (Math.abs(tmp.mValue1 - mValue1) < KEY_TOUCH_RANGE
								&& Math.abs(tmp.mValue2 - mValue2) < KEY_TOUCH_RANGE)
							return true;

					} else {
						if (Math.abs(tmp.mValue1 - mValue1) < KEY_ADC_RANGE) {
							return true;
						}
					}
				}
			}

			return false;
		}

		/**
		 * Copies this event's identity into keyNode and returns whether it did. A wheel event
		 * fills the node only if the node already has the wheel source. Panel, knob and touch
		 * events also overwrite the node's source. Any other source (none, IR, IO, CAN) returns
		 * false and leaves the node unchanged.
		 */
		public boolean setKeyNode(KeyNode keyNode) {
			boolean bRet = false;

			if (this.mSrc == SOURCE_WHEEL) {
				if (keyNode.mSrc == SOURCE_WHEEL) {
					keyNode.mGroup = this.mGroup;
					keyNode.mPin = this.mPin;
					keyNode.mValue1 = this.mValue1;
					keyNode.mValue2 = this.mValue2;
					keyNode.mValue3 = this.mValue3;
					bRet = true;
				}

			} else if (this.mSrc == SOURCE_PANEL) {

				keyNode.mSrc = SOURCE_PANEL;
				keyNode.mGroup = this.mGroup;
				keyNode.mPin = this.mPin;
				keyNode.mValue1 = this.mValue1;
				keyNode.mValue2 = this.mValue2;
				keyNode.mValue3 = this.mValue3;

				bRet = true;

			} else if (this.mSrc == SOURCE_KNOB) {

				keyNode.mSrc = SOURCE_KNOB;
				keyNode.mGroup = this.mGroup;

				keyNode.mPin = this.mPin;
				// For a knob, the key status rather than value1 goes into the node's value1, and
				// KeyNode.isSameKey compares that field exactly.
				keyNode.mValue1 = this.mKeySts;
				keyNode.mValue2 = this.mValue2;
				keyNode.mValue3 = this.mValue3;

				bRet = true;
			} else if (this.mSrc == SOURCE_TOUCH) {

				keyNode.mSrc = SOURCE_TOUCH;
				keyNode.mGroup = this.mGroup;
				keyNode.mPin = this.mPin;
				keyNode.mValue1 = this.mValue1;
				keyNode.mValue2 = this.mValue2;
				keyNode.mValue3 = this.mValue3;

				bRet = true;
			}

			return bRet;
		}

		/* parcelable */

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * The 16-bit fields are written as ints; the Parcel constructor reads them back in this
		 * same order and narrows them to short.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeByte(mSrc);
			out.writeByte(mKeySts);
			out.writeInt(mValue1);
			out.writeInt(mValue2);
			out.writeInt(mValue3);
			out.writeInt(mPin);
			out.writeByte(mGroup);
			out.writeByte(mCount);

		}

		public static final Parcelable.Creator<KeyTrans> CREATOR = new Parcelable.Creator<KeyTrans>() {

			public KeyTrans[] newArray(int size) {
				return new KeyTrans[size];
			}

			public KeyTrans createFromParcel(Parcel in) {
				return new KeyTrans(in);
			}
		};

		public KeyTrans(Parcel in) {
			mSrc = in.readByte();
			mKeySts = in.readByte();
			mValue1 = (short) in.readInt();
			mValue2 = (short) in.readInt();
			mValue3 = (short) in.readInt();
			mPin = (short) in.readInt();
			mGroup = in.readByte();
			mCount = in.readByte();
		}
	}

	/**
	 * A configured key: the identity fields that isSameKey compares, plus key code, long-press
	 * flag, name and intent details.
	 */
	public static class KeyNode implements Parcelable {

		public byte mSrc;
		public byte mGroup;
		public short mPin;
		public short mValue1;
		public short mValue2;
		public short mValue3;
		int mKeyCode;
		boolean mLongPress;
		boolean mRepeatable;

		public String mKeyName;
		String mIntentName;
		String mPackageName;
		Intent mIntent;

		/**
		 * mKeyName stays null here, so it must be set with setKeyName before equals is called on
		 * this node. The pin arrives as a byte and is widened to short.
		 */
		public KeyNode(byte keyType, byte group, byte pin, short value1, 
				short value2, short value3, int keyCode, boolean longPress,
				boolean repeatable, String intentName) {
			mSrc = keyType;
			mGroup = group;
			mPin = pin;
			mValue1 = value1;
			mValue2 = value2;
			mValue3 = value3;
			mKeyCode = keyCode;
			mLongPress = longPress;
			mRepeatable = repeatable;
			mIntentName = intentName;
			mPackageName = null;
			mIntent = null;
		}

		public KeyNode() {
			mKeyName = null;
			mIntentName = null;
			mPackageName = null;
			mIntent = null;
		}

		public void setKeyType(byte src) {
			mSrc = src;
		}

		public byte getKeyType() {
			return mSrc;
		}

		public void setGroup(byte group) {
			mGroup = group;
		}

		public void setPin(byte pin) {
			mPin = pin;
		}

		public void setValue1(short value1) {
			mValue1 = value1;
		}

		public void setValue2(short Value2) {
			mValue2 = Value2;
		}

		public void setValue3(short Value3) {
			mValue3 = Value3;
		}

		public void setKeyCode(int keyCode) {
			mKeyCode = keyCode;
		}

		public void setLongPress(boolean longPression) {
			mLongPress = longPression;
		}

		public boolean getLongPress() {
			return mLongPress;
		}

		public void setRepeatable(boolean repeatable) {
			mRepeatable = repeatable;
		}

		public void setKeyName(String kName) {
			mKeyName = kName;
		}

		public String getKeyName() {
			return mKeyName;
		}

		public void setIntentName(String intentName) {
			mIntentName = intentName;
		}

		public void setPackageName(String packageName) {
			mPackageName = packageName;
		}

		/**
		 * Nodes are equal when key name and long-press flag match; the identity fields are
		 * ignored. This node's mKeyName must be non-null, and o must be a KeyNode.
		 */
		@Override
		public boolean equals(Object o) {
			if (null != o) {
				KeyNode tmp = (KeyNode) o;

				if (mKeyName.equals(tmp.mKeyName) && mLongPress == tmp.mLongPress)
					return true;
			}

			return false;
		}

		/**
		 * Source, group, pin and long-press flag must be equal before any values are compared.
		 * Wheel then checks three values within KEY_ADC_RANGE, panel checks value1 within
		 * KEY_ADC_RANGE, and touch checks two values within KEY_TOUCH_RANGE. Every other source
		 * needs value1 exactly equal. For touch, 100 and 111 match (difference 11) but 100 and 112
		 * do not.
		 */
		public boolean isSameKey(Object o) {
			if (null != o) {
				KeyNode tmp = (KeyNode) o;

				if (tmp.mSrc == mSrc && tmp.mGroup == mGroup && tmp.mPin == mPin
						&& tmp.mLongPress == mLongPress) {
					if (tmp.mSrc == KeyTrans.SOURCE_WHEEL) {
						Log.i("KeyNode", "wheel:" + tmp.mValue1 + " " + mValue1);
						if (Math.abs(tmp.mValue1 - mValue1) < KeyTrans.KEY_ADC_RANGE
								&& Math.abs(tmp.mValue2 - mValue2) < KeyTrans.KEY_ADC_RANGE
								&& Math.abs(tmp.mValue3 - mValue3) < KeyTrans.KEY_ADC_RANGE)
							return true;
					} else if (tmp.mSrc == KeyTrans.SOURCE_PANEL) {
						Log.i("KeyNode", "panel:" + tmp.mValue1 + " " + mValue1);
						if (Math.abs(tmp.mValue1 - mValue1) < KeyTrans.KEY_ADC_RANGE) {
							return true;
						}
					} else if (tmp.mSrc == KeyTrans.SOURCE_TOUCH) {
						Log.i("KeyNode", "touch:" + tmp.mValue1 + " " + mValue1 + " " + tmp.mValue2 + " " + mValue2);
						if (Math.abs(tmp.mValue1 - mValue1) < KeyTrans.KEY_TOUCH_RANGE
								&& Math.abs(tmp.mValue2 - mValue2) < KeyTrans.KEY_TOUCH_RANGE)
							return true;

					} else {
						Log.i("KeyNode", "Knob:" + tmp.mValue1 + " " + mValue1);
						if (tmp.mValue1 == mValue1)
							return true;
					}
				}
			}

			return false;
		}

		/* parcelable */
		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Repeatable, intent name, package name and intent are not written, so a node rebuilt from
		 * the parcel has them false or null.
		 */
		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeByte(mSrc);
			out.writeByte(mGroup);
			out.writeInt(mPin);
			out.writeInt(mValue1);
			out.writeInt(mValue2);
			out.writeInt(mValue3);
			out.writeInt(mKeyCode);
			out.writeByte(mLongPress ? (byte) 0x01 : 0);
			out.writeString(mKeyName);
		}

		public static final Parcelable.Creator<KeyNode> CREATOR = new Parcelable.Creator<KeyNode>() {

			public KeyNode[] newArray(int size) {
				return new KeyNode[size];
			}

			public KeyNode createFromParcel(Parcel in) {
				return new KeyNode(in);
			}
		};

		public KeyNode(Parcel in) {
			mSrc = in.readByte();
			mGroup = in.readByte();
			mPin = (short) in.readInt();
			mValue1 = (short) in.readInt();
			mValue2 = (short) in.readInt();
			mValue3 = (short) in.readInt();
			mKeyCode = (short) in.readInt();
			// The flag was written as 1 or 0, so any positive byte reads back as true.
			mLongPress = (byte) (in.readByte() & 0xFF) > 0 ? true : false;
			mKeyName = in.readString();
		}
	}

	public static class SrcNode implements Parcelable {

		public String mSrcName;
		public byte mSrcCode;
		public byte mSrcMedia;
		public byte mValid;
		public String mIntentName;
		public String mPackageName;

		public SrcNode() {
			mSrcName = null;
			mSrcCode = 0;
			mSrcMedia = 0;
			mValid = 0;
			mIntentName = null;
			mPackageName = null;
		}

		/**
		 * Equal when name, intent name and package name match by String.equals; code, media and
		 * valid bytes are ignored. This node's three strings must be non-null and o must be a
		 * SrcNode. The other node's strings may be null, in which case they simply do not match.
		 */
		@Override
		public boolean equals(Object o) {
			if (null != o) {
				SrcNode tmp = (SrcNode) o;

				if (mSrcName.equals(tmp.mSrcName)
						&& mIntentName.equals(tmp.mIntentName)
						&& mPackageName.equals(tmp.mPackageName))
					return true;
			}

			return false;
		}

		/* parcelable */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeString(mSrcName);
			out.writeByte(mSrcCode);
			out.writeByte(mSrcMedia);
			out.writeByte(mValid);
			out.writeString(mIntentName);
			out.writeString(mPackageName);
		}

		public static final Parcelable.Creator<SrcNode> CREATOR = new Parcelable.Creator<SrcNode>() {

			public SrcNode[] newArray(int size) {
				return new SrcNode[size];
			}

			public SrcNode createFromParcel(Parcel in) {
				return new SrcNode(in);
			}
		};

		public SrcNode(Parcel in) {
			mSrcName = in.readString();
			mSrcCode = in.readByte();
			mSrcMedia = in.readByte();
			mValid = in.readByte();
			mIntentName = in.readString();
			mPackageName = in.readString();
		}
	}
}
