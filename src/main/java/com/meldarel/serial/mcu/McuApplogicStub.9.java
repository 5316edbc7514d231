package com.meldarel.serial.mcu;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import com.meldarel.serial.SerialProtocol;

public class McuApplogicStub extends McuTransctionStub {

	public static String ACTION_ANDROID_SETZONETIME  = "com.meldarel.setzonetime";
	public static String ACTION_ANDROID_SETSYSTEMTIME  = "com.meldarel.setsystemtime";
	public static String ACTION_ANDROID_NAVI_ENTER  = "com.meldarel.navi.enter";
	public static String ACTION_ANDROID_PHONELINK_ENTER  = "com.meldarel.phonelink.enter";	
	public static String ACTION_ANDROID_PHONELINK_EXIT  = "com.meldarel.phonelink.exit";
	public static String ACTION_ANDROID_MEDIA_EXIT  = "com.auto.link.music.ACTION_MEDIA_EXIT";
	public static String ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK  = "android.intent.action.MEDIA_PRE_INSERT_UDISK";	
	public static String ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK  = "android.intent.action.MEDIA_POST_REMOVE_UDISK";	
	public static String ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD  = "android.intent.action.MEDIA_PRE_INSERT_SDCARD";	
	public static String ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD  = "android.intent.action.MEDIA_POST_REMOVE_SDCARD";
	public static String ACTION_ANDROID_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static String ACTION_ANDROID_SET_STUB = "com.meldarel.set.stub";
	public static String ACTION_SOURCE_USB_MUSIC = "com.meldarel.ATION_SOURCE_USB_MUSIC";
	public static String ACTION_SOURCE_SD_MUSIC = "com.meldarel.ATION_SOURCE_SD_MUSIC";
	public static String ACTION_MEDIA_CONNECTED = "android.intent.action.MEDIA_CONNECTED";
	public static String ACTION_CARUI_REBOOT_ARM = "com.auto.link.reboot.system";
	public static String ACTION_CARUI_RESET_OS = "com.auto.link.reset.os";
	public static String ACTION_CARUI_SET_NETTIME = "com.meldarel.setNetTime";
	public static String ACTION_MCUSERVICE_ENTER_HOME = "com.meldarel.mcuservice.enter.home";
	public static String ACTION_MCUSERVICE_ENTER_LINK = "com.meldarel.mcuservice.enter.link";
	public static String ACTION_MCUSERVICE_ENTER_NAVI = "com.meldarel.mcuservice.enter.navi";	
	public static String ACTION_MCUSERVICE_ENTER_SETTINGS = "com.meldarel.mcuservice.enter.settings";
	public static String ACTION_CARUI_STUB = "com.meldarel.source.stub";
	public static String ACTION_START_RADIO = "com.meldarel.radio.aidl.service.start";
	public static String ACTION_START_MEDIAPLAY = "com.meldarel.mediaplay.aidl.service.start";
	public static String ACTION_START_MEDIA = "com.meldarel.media.aidl.service";
	public static String ACTION_CARUI_LASTSOURCE = "com.meldarel.lastsource";	
	final Context mContext;
	private final SerialProtocol mProtocolParserL1;
	public issueKey mIssueKey;
	Handler mFilterStartActivityKeyHandler = null;
	public Handler mEjectHandler = new Handler();
	private boolean mIsInitPoweroff = false;
	private boolean mIsInitPoweroffRecord = false;
	public static boolean mIsMountMedia = false;
	public static int mIsInitPoweroffEx = 0;
	public boolean mbNoKeyPoweroff = false;
	private long mbNoKeyPoweroffTime;
	private long mbNoKeyPoweroffSystemTime;
	private long mInsertMediaSystemTime;
	private long mExitPhoneLinkTime;
	private long mHangupBtPhoneTimeMills;
	private int mParkingonoff = 0;
	private int mAVMonoff = 0;
	public static int mParkingonoffEx= 0;
	private int mAccOnOff = 0;
	public static int mAccOnOffEx = 0;
	private boolean mBtTalkingPoweroff = false;
	private boolean mBtTalkingPoweroff1 = false;
	private int[] mSourceApp = new int[8];
	private int mLastCurrentSource = 0;
	private static int mRecordCurrentSource = 0;
	private int mCurrentSource = 0;
	private int mCurrentState = 0;
	private int mMainMenuDlg = 0;
	private int mAudioType = 0;
	private int mAudioTypeCount = 0;
	private boolean bInitAudioType = false;
	private static int mChangeAudioType = 0;
	private static int mChangeAudioTypeCount = 0;
	private static int mUsborSdSourceCount = 0;
	private int mEject;
	private int mBtTalking;
	public static int mBtTalkingBroadcast;
	private boolean mAccoffPoweroff;
	private int mTFTOff = 0;
	private boolean mTftLamp = false;
	private boolean bGpsState = false;
	private boolean bSourceBootCompleted = false;
	private boolean bIsGpsActivity;
	private boolean bUpgrade;
	private boolean bBtTalkingEnterUsb;
	private boolean bBtTalkingEnterSd;
	private boolean autoTimeEnabled;
	private boolean isAvailable = false;

	// Handles system, media and source-switching broadcasts and reports the source state to the MCU.
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("McuApplogicStub", "mBroadcastReceiver action = " + action);
			if (action.equals(ACTION_ANDROID_MEDIA_POST_REMOVE_UDISK)
					|| action
							.equals(ACTION_ANDROID_MEDIA_POST_REMOVE_SDCARD)) {
				return;
			}
			if (action.equals(ACTION_SOURCE_USB_MUSIC)) {
				if(mUsborSdSourceCount == 0) {
					Log.i("McuApplogicStub","ACTION_SOURCE_USB_MUSIC");
					mUsborSdSourceCount = 1;
					byte[] sourceStateTxdata = new byte[6];
					sourceStateTxdata[0] = (byte) 0x86;
					sourceStateTxdata[1] = 2;
					sourceStateTxdata[2] = (byte) mCurrentSource;
					sourceStateTxdata[3] = (byte) 0x21;
					sourceStateTxdata[4] = (byte) mMainMenuDlg;
					sourceStateTxdata[5] = (byte) misThreeApp;

					mSourceStateBuffer = new byte[sourceStateTxdata.length];
					System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
							0, sourceStateTxdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));

					Message SourceStateMsg = getTxMessage(160, 160,
							mSourceStateBuffer, mProtocolParserL1);
					mSelfHandler.sendMessage(SourceStateMsg);
				}
			} else if (action.equals(ACTION_SOURCE_SD_MUSIC)) {
				if(mUsborSdSourceCount == 0) {
					Log.i("McuApplogicStub","ACTION_SOURCE_SD_MUSIC");
					mUsborSdSourceCount = 1;
					byte[] sourceStateTxdata = new byte[6];
					sourceStateTxdata[0] = (byte) 0x86;
					sourceStateTxdata[1] = 3;
					sourceStateTxdata[2] = (byte) mCurrentSource;
					sourceStateTxdata[3] = (byte) 0x21;
					sourceStateTxdata[4] = (byte) mMainMenuDlg;
					sourceStateTxdata[5] = (byte) misThreeApp;

					mSourceStateBuffer = new byte[sourceStateTxdata.length];
					System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
							0, sourceStateTxdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));

					Message SourceStateMsg = getTxMessage(160, 160,
							mSourceStateBuffer, mProtocolParserL1);
					mSelfHandler.sendMessage(SourceStateMsg);
				}
			} else if (action.equals(ACTION_ANDROID_BOOT_COMPLETED)) {
				Log.i("McuApplogicStub",
						"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED ");
				if (bGpsState) {
					Log.i("McuApplogicStub",
							"mBroadcastReceiver bGpsState = " + bGpsState);
					bGpsState = false;
					new Thread(mLocationManagerRunnable).start();
				} else if (bSourceBootCompleted) {
					bSourceBootCompleted = false;
					Log.i("McuApplogicStub",
							"mBroadcastReceiver bSourceBootCompleted = "
									+ bSourceBootCompleted);
					Log.i("McuApplogicStub",
							"mBroadcastReceiver mCurrentSource = "
									+ mCurrentSource);
					if (mCurrentSource == 1) {
						LaunchMediaSource(mContext,1, "radio");
					} else if (mCurrentSource == 2) {
						if (usbMounted() || usbInserted() || extusbInserted()) {
							mUsborSdSourceCount = 1;
							if ((mCurrentState & 0x20) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb audio 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_audio");
							} else if ((mCurrentState & 0x40) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb media 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_media");
							} else {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED usb audio 22");
								LaunchMediaSource(mContext,
										mCurrentSource, "usb_audio");
							}
						} else {
							LaunchMediaSource(mContext,1, "radio");
						}
					} else if (mCurrentSource == 3) {
						if (sdcardMounted() || sdcardInserted()) {
							mUsborSdSourceCount = 1;
							if ((mCurrentState & 0x20) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd audio 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_audio");
							} else if ((mCurrentState & 0x40) != 0) {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd media 11");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_media");
							} else {
								Log.i("McuApplogicStub",
										"mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED sd audio 22");
								LaunchMediaSource(mContext,
										mCurrentSource, "sd_audio");
							}

						} else {
							LaunchMediaSource(mContext,1, "radio");
						}
					} else if (mCurrentSource == 6) {
						LaunchMediaSource(mContext,
								mCurrentSource, "btmusic_init");
						BroadcastApplication(mContext, ACTION_START_MEDIAPLAY,
								"btmusic");
					} else if (mCurrentSource == 7) {
						LaunchMediaSource(mContext, 1, "radio");
					}
				} else if (mIsInitPoweroffRecord && mIsInitPoweroffEx == 0) {
					Log.i("McuApplogicStub", " mBroadcastReceiver poweron");
					mBtTalkingPoweroff = false;
					mBtTalkingPoweroff1 = false;
					if (mIsInitPoweroff) {
						Log.i("McuApplogicStub",
								" mBroadcastReceiver poweron 000 mIsInitPoweroff = "
										+ mIsInitPoweroff);
						mIsInitPoweroff = false;
						mIsInitPoweroffEx = 0;
						exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
						if (mLastCurrentSource == 2
								&& (!usbIsMounted())
								&& (!extusbIsMounted())) {
							mLastCurrentSource = 1;
						}
						if (mLastCurrentSource == 3
								&& (!sdIsMounted())) {
							mLastCurrentSource = 1;
						}
						if (mLastCurrentSource == 7) {
							mLastCurrentSource = 1;
						}

						ComponentName lastcurrentactivity = new ComponentName(
								PackName_ClassName[mLastCurrentSource][0],
								PackName_ClassName[mLastCurrentSource][1]);
						Intent lastcurrentIntent = new Intent(
								"android.intent.action.MAIN");
						lastcurrentIntent.setComponent(lastcurrentactivity);
						lastcurrentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
						if(mLastCurrentSource ==2 || mLastCurrentSource == 3 || mLastCurrentSource == 6 || mLastCurrentSource == 1){
							Bundle bundle = new Bundle();
							if(mLastCurrentSource ==2){
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() cc");
								bundle.putString("name", "usb_audio");
							} else if (mLastCurrentSource == 3) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() dd");
								bundle.putString("name", "sd_audio");
							} else if (mLastCurrentSource == 6) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() ddee");
								bundle.putString("name", "btmusic_init");
								BroadcastApplication(mContext, ACTION_START_MEDIAPLAY,
										"btmusic");
							} else if (mLastCurrentSource == 1) {
								Log.i("McuApplogicStub", "mBroadcastReceiver LaunchPoweroffStubActivity() ddff");
								bundle.putString("name", "radio");
							}
							lastcurrentIntent.putExtras(bundle);
						}
						mContext.startActivity(lastcurrentIntent);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if(mLastCurrentSource == 0) {
									ChangeAudioType(mCurrentSource);
									if (mCurrentSource == 0) {									
										mAudioType = 0;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else if (mCurrentSource == 1) {
										mAudioType = 1;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else {
										mAudioType = 2;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									}
								} else {
									ChangeAudioType(mLastCurrentSource);
									if (mLastCurrentSource == 0) {									
										mAudioType = 0;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else if (mLastCurrentSource == 1) {
										mAudioType = 1;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									} else {
										mAudioType = 2;
										mAudioTypeBuffer[mAudioType] = mAudioType;
									}
								}
							}
						}, 1000 );
					} else {
						Log.i("McuApplogicStub",	"mBroadcastReceiver  handleAppLogicStubMsg poweron 111" );
						exitActivity(mContext, ACTION_CARUI_STUB, "exitpoweroff");
						if(mBtTalkingBroadcast == 1 && mAccOnOffEx == 0) {
							Log.i("McuApplogicStub",	"mBroadcastReceiver  poweron mBtTalkingBroadcast" );
							int currentSource = mCurrentSource;
							int lastcurrentSource = mLastCurrentSource;
							mCurrentSource = lastcurrentSource;
							mLastCurrentSource = currentSource;
							mCurrentState &= ~1;
							mCurrentState |= 0x80;
							mMainMenuDlg = 0;misThreeApp = 0;
							mSourceApp[0] = mCurrentSource;
							mSourceApp[1] = mLastCurrentSource;
							byte[] sourceStateTxdata = new byte[6];
							sourceStateTxdata[0] = (byte) 0x86;
							sourceStateTxdata[1] = (byte)mCurrentSource;
							sourceStateTxdata[2] = (byte)mLastCurrentSource;
							sourceStateTxdata[3] = (byte)mCurrentState;
							sourceStateTxdata[4] = (byte)mMainMenuDlg;
							sourceStateTxdata[5] = (byte)misThreeApp;
							mSourceStateBuffer = new byte[sourceStateTxdata.length];
							System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
									sourceStateTxdata.length);
							onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							
							Message SourceStateMsg = getTxMessage(160, 160,
									mSourceStateBuffer, mProtocolParserL1);
							mSelfHandler.sendMessage(SourceStateMsg);
						}
						new Handler().postDelayed(new Runnable() {
							public void run() {		
								if(isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1]) || isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi" );
									mCurrentState &= ~1;
									mCurrentState |= 4;
									misThreeApp = 0;
									mMainMenuDlg = 0;
									if (mCurrentSource == 0) {
										mCurrentSource = mLastCurrentSource;
										mLastCurrentSource = 0;
									}
									mRecordCurrentSource = mCurrentSource;
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mCurrentSource = " + mCurrentSource);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mLastCurrentSource = " + mLastCurrentSource);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mCurrentState = " + mCurrentState);				
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi mMainMenuDlg = " + mMainMenuDlg);
									Log.i("McuApplogicStub",	"mBroadcastReceiver poweron to enter navi misThreeApp = " + misThreeApp);
									byte[] sourceStateTxdata = new byte[6];
									sourceStateTxdata[0] = (byte) 0x86;
									sourceStateTxdata[1] = (byte)mCurrentSource;
									sourceStateTxdata[2] = (byte)mLastCurrentSource;
									sourceStateTxdata[3] = (byte)mCurrentState;
									sourceStateTxdata[4] = (byte)mMainMenuDlg;
									sourceStateTxdata[5] = (byte)misThreeApp;
									mSourceStateBuffer = new byte[sourceStateTxdata.length];
									System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
											sourceStateTxdata.length);
									onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
									
									Message msg = getTxMessage(160, 160,
											sourceStateTxdata, mProtocolParserL1);
									mSelfHandler.sendMessage(msg);	
								}
							}
						}, 1200 );
					}
				}
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_BOOT_COMPLETED doBindService delay 3s");
	        			doBindService();
					}
				}, 3000);
				mIsInitPoweroffRecord = false;
				mbNoKeyPoweroffTime = System.currentTimeMillis();
			} else if(action.equals(ACTION_ANDROID_SET_STUB)) {
				bUpgrade = true;
				ChangeAudioType(0);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_HOME)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
	    					return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_HOME");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_MAIN_MENU return");
					return;
				}
				if(mTftLamp) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_MAIN_MENU mTftLamp");
					mTftLamp = false;
					mTFTOff = 0;
					exitTFTActivity(mContext,
							"com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch",
							"exit");
					byte[] Tftdata = new byte[2];
					Tftdata[0] = (byte) 0x8F;
					Tftdata[1] = (byte) mTFTOff;							
					Message Tftmsg1 = getTxMessage(160, 160, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0,
							Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				}
				Log.i("McuApplogicStub", "mBroadcastReceiver MSG_eFITLTER_HOME float menu backHome");
				mIssueKey.issueKey(3);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_LINK)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_LINK return");
					return;
				}				
				if(mTftLamp) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_SYNC mTftLamp");
					mTftLamp = false;
					mTFTOff = 0;
					exitTFTActivity(mContext,
							"com.meldarel.exit.coverwindowmanager", "CoverWindowManagerSwitch",
							"exit");
					byte[] Tftdata = new byte[2];
					Tftdata[0] = (byte) 0x8F;
					Tftdata[1] = (byte) mTFTOff;						
					Message Tftmsg1 = getTxMessage(160, 160, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0,
							Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
				}
				mIssueKey.issueKey(4);
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_NAVI)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_NAVI");
				if(mIsInitPoweroffEx == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver C_KEY_GPS return");
					return;
				}				
				if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {				
					if(!isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1])  && !isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
						Log.i("McuApplogicStub", "mBroadcastReceiver enter C_KEY_GPS 11");
						mCurrentState &= ~1;
						mCurrentState |= 4;
						mMainMenuDlg = 0;
						misThreeApp = 0;
						startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
						byte[] entergpsdata = new byte[6];
						entergpsdata[0] = (byte) 0x86;
						entergpsdata[1] = (byte) mCurrentSource;
						entergpsdata[2] = (byte) mLastCurrentSource;
						entergpsdata[3] = (byte) mCurrentState;
						entergpsdata[4] = (byte) mMainMenuDlg;
						entergpsdata[5] = (byte) misThreeApp;

						Message msg = getTxMessage(160, 160,
								entergpsdata, mProtocolParserL1);
						mSelfHandler.sendMessage(msg);
						
						mSourceStateBuffer = new byte[entergpsdata.length];
						System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
								entergpsdata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
					} else {
						Log.i("McuApplogicStub", "mBroadcastReceiver exit C_KEY_GPS");
						mIssueKey.issueKey(3);
					}
				} else {
					Log.i("McuApplogicStub", "mBroadcastReceiver enter C_KEY_GPS 22");
					mCurrentState &= ~1;
					mCurrentState |= 4;
					mMainMenuDlg = 0;
					misThreeApp = 0;
					startActivityExt(mContext, PackName_ClassName[12][0], PackName_ClassName[12][1]);
					byte[] entergpsdata = new byte[6];
					entergpsdata[0] = (byte) 0x86;
					entergpsdata[1] = (byte) mCurrentSource;
					entergpsdata[2] = (byte) mLastCurrentSource;
					entergpsdata[3] = (byte) mCurrentState;
					entergpsdata[4] = (byte) mMainMenuDlg;
					entergpsdata[5] = (byte) misThreeApp;

					Message msg = getTxMessage(160, 160,
							entergpsdata, mProtocolParserL1);
					mSelfHandler.sendMessage(msg);
					
					mSourceStateBuffer = new byte[entergpsdata.length];
					System.arraycopy(entergpsdata, 0, mSourceStateBuffer, 0,
							entergpsdata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				}
			} else if(action.equals(ACTION_MCUSERVICE_ENTER_SETTINGS)) {
				if(mParkingonoff == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is ParkingOn,no key");
					return;
				}
				if(mBtTalking == 1) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 is BtTalking,no key");
					return;
				}
				if(bUpgrade) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 bUpgrade is true");
					return;
				}
				if(mIsInitPoweroffRecord) {
					Log.i("McuApplogicStub", "mBroadcastReceiver "
							+ "McuProtocol.mMcuAbstractKeyKey1 mIsInitPoweroffRecord ");
					return;
				}
				if(mbNoKeyPoweroff) {
					Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mMcuAbstractKeyKey1 mbNoKeyPoweroff is true");
					return;
				}
		      	if(!mbNoKeyPoweroff) {
	        		if(System.currentTimeMillis() <= mbNoKeyPoweroffSystemTime) {
	        			mbNoKeyPoweroffSystemTime = 0;
	        		} else {
	        			if((System.currentTimeMillis() - mbNoKeyPoweroffSystemTime) < 3500) {
	        				Log.i("McuApplogicStub", "mBroadcastReceiver McuProtocol.mARM_DATA_POWER System.currentTimeMillis() - mbNoKeyPoweroffSystemTime < 3500");
							return;
	        			}
	        		}
	        	}
	        	mbNoKeyPoweroffSystemTime = 0;
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS");
				if((mCurrentState & 2) != 0) {
					if (!isTopActivity(mContext, PackName_ClassName[13][0],PackName_ClassName[13][1])) {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 1111");
						startActivityExt(mContext, PackName_ClassName[13][0], PackName_ClassName[13][1]);
					}	
				} else {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_MCUSERVICE_ENTER_SETTINGS 2222");
					startActivityExt(mContext, PackName_ClassName[13][0], PackName_ClassName[13][1]);
				}
			} else if(action.equals(ACTION_CARUI_RESET_OS)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_RESET_OS");
				SharedPreferences sp = mContext.getSharedPreferences("ResetOs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ResetOsdata",0);
                editor.commit();
				byte[] sourceStateTxdata = new byte[6];
				sourceStateTxdata[0] = (byte) 0x86;
				sourceStateTxdata[1] = 1;
				sourceStateTxdata[2] = 0;
				sourceStateTxdata[3] = 1;
				sourceStateTxdata[4] = 1;
				sourceStateTxdata[5] = 0;

				mSourceStateBuffer = new byte[sourceStateTxdata.length];
				System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer,
						0, sourceStateTxdata.length);

				Message msg = getTxMessage(160, 160,
						sourceStateTxdata, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_CARUI_REBOOT_ARM)) {
				ChangeAudioType(0);
				mAudioType = 0;
				mAudioTypeBuffer[mAudioType] = mAudioType;
				
				byte[] datas = new byte[2];
				datas[0] = (byte) 0x95;
				datas[1] = 0x01;//reboot
				
				Message msg = getTxMessage(160, 160, datas, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_CARUI_SET_NETTIME)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_SET_NETTIME");
				autoTimeEnabled = getAutoState(mContext,"auto_time");
				isAvailable = isNetworkAvailable(mContext);
				if(autoTimeEnabled) {
					Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_SET_NETTIME SendDateTime()");
					mInsertMediaSystemTime = 0;
					mExitPhoneLinkTime = 0;
					mHangupBtPhoneTimeMills = 0;
					SendDateTime();
				}
			} else if(action.equals(ACTION_MEDIA_CONNECTED)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mIsMountMedia = " + McuApplogicStub.mIsMountMedia);
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mBtTalkingBroadcast = " + McuApplogicStub.mBtTalkingBroadcast);
				
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mParkingonoffEx = " + McuApplogicStub.mParkingonoffEx);
    			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mAccOnOffEx = " + McuApplogicStub.mAccOnOffEx);
	    		Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  McuApplogicStub.mIsInitPoweroffEx = " + McuApplogicStub.mIsInitPoweroffEx);
	    		if(mbNoKeyPoweroff) {
    				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver mbNoKeyPoweroff is true");
    				return;
    			} 
    			if(!(usbInserted() || extusbInserted())) {//sdcard
    				if(sdcardInserted()) {
    					Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver sdcard");
    					if(mIsMountMedia && mBtTalkingBroadcast == 0 && mParkingonoffEx == 0 && mAccOnOffEx == 0 && mIsInitPoweroffEx == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED sdcard enter MediaPlayApp");
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		    				new Handler().postDelayed(new Runnable(){
				        		public void run() {
				        			if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {
				        				Log.i("UsbBroadCastReceiverEx", "McuApplogicStub.USER_STATE_GPS sdcard ");
				        				BroadcastApplication(mContext, ACTION_START_MEDIA, "sd_audio");
							}
				        			else if(sdcardMounted() || sdcardInserted()) {
					        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
					    				Intent MediaIntent = new Intent();
					    				MediaIntent.setComponent(mediaAtivityComponentName);
					    				MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    				MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
					    				try {
					    					mContext.startActivity(MediaIntent);
					    				} catch (Exception e) {}
				    				}
	            				}
				        	}, 350);
		    				Intent tftintent = new Intent("com.meldarel.backlightswitch");
							tftintent.putExtra("BackLightSwitch","on");
							context.sendBroadcast(tftintent);
		        		} else if(mIsMountMedia && mAccOnOffEx == 0 && mIsInitPoweroffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is ACCON but Poweroff");
							byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		    				Message msg_Poweroff_Insertsd = Message.obtain(null, 1562);
		    				mFilterStartActivityKeyHandler.removeMessages(1562);
							mFilterStartActivityKeyHandler.sendMessageDelayed(msg_Poweroff_Insertsd, 2100);
		        		} else if(mIsMountMedia && mParkingonoffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is ParkingOff");
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		        			if(sdcardMounted() || sdcardInserted()) {
			        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
								Intent MediaIntent = new Intent();
								MediaIntent.setComponent(mediaAtivityComponentName);
								MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
								try {
									mContext.startActivity(MediaIntent);
								} catch (Exception e) {}
							}
		        		} else if(mIsMountMedia && mAccOnOffEx == 1 && mBtTalkingBroadcast == 0) {
		        			bIsGpsActivity = false;
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is AccOff");
		        			if(mIsInitPoweroffEx == 1) {
		        				mAccoffPoweroff = true;
							}
		        			byte[] InsertSddata = new byte[2];
		    				InsertSddata[0] = (byte) 0x9F;
		    				InsertSddata[1] = (byte) 0x01;
		    				onSendMsg2Clients(getRxMessage(InsertSddata));
		        			if(sdcardMounted() || sdcardInserted()) {
			        			ComponentName mediaAtivityComponentName = new ComponentName("com.meldarel.media","com.meldarel.media.MediaActivity");
			    				Intent MediaIntent = new Intent();
			    				MediaIntent.setComponent(mediaAtivityComponentName);
			    				MediaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				MediaIntent.setData(Uri.parse("file:///storage/sdcard"));
			    				try {
			    					mContext.startActivity(MediaIntent);
			    				} catch (Exception e) {}
			    			}
		        		} else if(mIsMountMedia && mBtTalkingBroadcast == 1) {
		        			if(mEject == 1) {
		        				mEject = 2;
		        				mEjectHandler.removeCallbacks(runnable); 
		        			}
		        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED SD is BtTalking");
		        			if(bBtTalkingEnterUsb) {
		        				bBtTalkingEnterUsb = false;
		        			}
		        			bBtTalkingEnterSd = true;
		        			mBtTalkingPoweroff1 = mBtTalkingPoweroff;
							mBtTalkingPoweroff = false;
		        			byte[] InsertBtTalkingSddata = new byte[2];
		        			InsertBtTalkingSddata[0] = (byte) 0x9D;
		        			InsertBtTalkingSddata[1] = (byte) 0x01;
		        			onSendMsg2Clients(getRxMessage(InsertBtTalkingSddata));
		        			if(mCurrentSource == 6) {
		        				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver sdcard sendBroadcast");
		        				Intent mintentLastSource = new Intent(ACTION_CARUI_LASTSOURCE);
			        	    	mintentLastSource.putExtra("lastsource", 6);
			        	    	mContext.sendBroadcast(mintentLastSource);
		        			}          			
		        		}
    				}
    			} else {
    				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver usb");
        			if(mIsMountMedia && mBtTalkingBroadcast == 0 && mParkingonoffEx == 0 && mAccOnOffEx == 0 && mIsInitPoweroffEx == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB enter MediaPlayApp");
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			new Handler().postDelayed(new Runnable(){
			        		public void run() {
			        			if(mMainMenuDlg == 0 && (mCurrentState & 4) != 0 ) {
			        				Log.i("UsbBroadCastReceiverEx", "McuApplogicStub.USER_STATE_GPS usb");
			        				if(!isTopActivity(mContext, PackName_ClassName[12][0],PackName_ClassName[12][1])  && !isTopActivity(mContext, PackName_ClassName[18][0],PackName_ClassName[18][1])) {
			        					LaunchMediaSource(mContext,2, "usb_audio");
			        				}
			        				else {
			        					BroadcastApplication(mContext, ACTION_START_MEDIA, "usb_audio");
			        				}
							} else {
								LaunchMediaSource(mContext,2, "usb_audio");
							}
			        		}
			        	}, 350);
					Intent tftintent = new Intent("com.meldarel.backlightswitch");
					tftintent.putExtra("BackLightSwitch","on");
					context.sendBroadcast(tftintent);
	        		} else if(mIsMountMedia && mAccOnOffEx == 0 && mIsInitPoweroffEx == 1 && mBtTalkingBroadcast == 0) {
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is ACCON but Poweroff");
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
						byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	    				Message msg_Poweroff_Insertusb = Message.obtain(null, 1551);
	    				mFilterStartActivityKeyHandler.removeMessages(1551);
						mFilterStartActivityKeyHandler.sendMessageDelayed(msg_Poweroff_Insertusb, 2100);
	        		} else if(mIsMountMedia && mParkingonoffEx == 1 && mBtTalkingBroadcast == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is ParkingOff");
	        			
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			LaunchMediaSource(mContext,2, "usb_audio");
	        		} else if(mIsMountMedia && mAccOnOffEx == 1 && mBtTalkingBroadcast == 0) {
	        			bIsGpsActivity = false;
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is AccOff");
	        			if(mIsInitPoweroffEx == 1) {
	        				mAccoffPoweroff = true;
						}
	        			
	        			byte[] InsertUsbdata = new byte[2];
	    				InsertUsbdata[0] = (byte) 0x9E;
	    				InsertUsbdata[1] = (byte) 0x01;
	    				onSendMsg2Clients(getRxMessage(InsertUsbdata));
	        			LaunchMediaSource(mContext,2, "usb_audio");
	        		} else if(mIsMountMedia && mBtTalkingBroadcast == 1) {
	        			if(mEject == 1) {
	        				mEject = 2;
	        				mEjectHandler.removeCallbacks(runnable); 
	        			}
	        			Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver Intent.ACTION_MEDIA_MOUNTED USB is BtTalking");
	        			if(bBtTalkingEnterSd) {
	        				bBtTalkingEnterSd = false;
	        			}
	        			bBtTalkingEnterUsb = true;
	        			mBtTalkingPoweroff1 = mBtTalkingPoweroff;
						mBtTalkingPoweroff = false;
	        			byte[] InsertBttalkingUsbdata = new byte[2];
	        			InsertBttalkingUsbdata[0] = (byte) 0x9C;
	        			InsertBttalkingUsbdata[1] = (byte) 0x01;
	        			onSendMsg2Clients(getRxMessage(InsertBttalkingUsbdata));
	        			if(mCurrentSource == 6) {
	        				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver usb sendBroadcast");
	        				Intent mintentLastSource = new Intent(ACTION_CARUI_LASTSOURCE);
		        	    	mintentLastSource.putExtra("lastsource", 6);
		        	    	mContext.sendBroadcast(mintentLastSource);
	        			}     			
	        		}
    			}
			} else if (action.equals(ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver  ACTION_ANDROID_MEDIA_PRE_INSERT_UDISK ");
				return;
			} else if (action.equals(ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD)) {
				Log.i("UsbBroadCastReceiverEx", "mBroadcastReceiver ACTION_ANDROID_MEDIA_PRE_INSERT_SDCARD ");
				return;
			} else if(action.equals(ACTION_ANDROID_SETZONETIME)) {
				String str = intent.getExtras().getString("TimeFormat");
				SetTimeFormat(Integer.parseInt(str));
				Log.i("McuApplogicStub", "mBroadcastReceiver str = " + str);
				byte[] datas = new byte[2];
    			datas[0] = (byte) 0x8E;
    			if (str.equals("24")) {
    				datas[1] = 0x00;				
	    		} else if (str.equals("12")) {
				    datas[1] = 0x01;
				}
    			Message msg = getTxMessage(160, 160, datas, mProtocolParserL1);
    			mSelfHandler.sendMessage(msg);
			} else if(action.equals(ACTION_ANDROID_SETSYSTEMTIME)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_SETSYSTEMTIME");		
				mInsertMediaSystemTime = 0;
	    		mExitPhoneLinkTime = 0;
	    		mHangupBtPhoneTimeMills = 0;
	    		SendDateTime();
      		} else if(action.equals(ACTION_ANDROID_NAVI_ENTER)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_NAVI_ENTER");
				mCurrentState &= ~1;
				mCurrentState |= 4;
				misThreeApp = 0;
				mMainMenuDlg = 0;
				if (mCurrentSource == 0) {
					mCurrentSource = mLastCurrentSource;
					mLastCurrentSource = 0;
				}
				mRecordCurrentSource = mCurrentSource;
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mCurrentSource = " + mCurrentSource);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mLastCurrentSource = " + mLastCurrentSource);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mCurrentState = " + mCurrentState);				
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER mMainMenuDlg = " + mMainMenuDlg);
				Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER misThreeApp = " + misThreeApp);
				byte[] sourceStateTxdata = new byte[6];
				sourceStateTxdata[0] = (byte) 0x86;
				sourceStateTxdata[1] = (byte)mCurrentSource;
				sourceStateTxdata[2] = (byte)mLastCurrentSource;
				sourceStateTxdata[3] = (byte)mCurrentState;
				sourceStateTxdata[4] = (byte)mMainMenuDlg;
				sourceStateTxdata[5] = (byte)misThreeApp;
				mSourceStateBuffer = new byte[sourceStateTxdata.length];
				System.arraycopy(sourceStateTxdata, 0, mSourceStateBuffer, 0,
						sourceStateTxdata.length);
				onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				
				Message msg = getTxMessage(160, 160,
						sourceStateTxdata, mProtocolParserL1);
				mSelfHandler.sendMessage(msg);
				if(mChangeAudioType == 0) {
					Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER "	+ " mChangeAudioType = " + mChangeAudioType);
					mChangeAudioType = 1;
					if(mAccOnOff == 1) {
						ChangeAudioType(0);	
						mAudioType = 0;
						mAudioTypeBuffer[mAudioType] = mAudioType;
					}
					else if(mChangeAudioTypeCount == 0) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								ChangeAudioType(mCurrentSource);
								if (mCurrentSource == 0) {									
									mAudioType = 0;
									mAudioTypeBuffer[mAudioType] = mAudioType;
								} else if (mCurrentSource == 1) {
									mAudioType = 1;
									mAudioTypeBuffer[mAudioType] = mAudioType;
								} else {
									mAudioType = 2;
									mAudioTypeBuffer[mAudioType] = mAudioType;
									mAudioTypeCount++;
								}
								if(!bInitAudioType && mAudioType != 0) {
									bInitAudioType = true;
									Log.i("McuApplogicStub", "ACTION_ANDROID_NAVI_ENTER "	+ " bInitAudioType = " + bInitAudioType);
								}
							}
						}, 1000 );
					}
				}
			} else if(action.equals(ACTION_ANDROID_PHONELINK_ENTER)) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_PHONELINK_ENTER");		
						if (7 != mCurrentSource) {
							mLastCurrentSource = mCurrentSource;
							mCurrentSource = 7;
							for(int i = 0; i < mSourceApp.length; i++) {
								if (mCurrentSource == mSourceApp[i]) {
									for (int j = i; j < mSourceApp.length - 1; j++) {
										mSourceApp[j] = mSourceApp[j + 1];
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									break;
								}
							}
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[0] = " + mSourceApp[0]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[1] = " + mSourceApp[1]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[2] = " + mSourceApp[2]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[3] = " + mSourceApp[3]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[4] = " + mSourceApp[4]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[5] = " + mSourceApp[5]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[6] = " + mSourceApp[6]);
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " mSourceApp[7] = " + mSourceApp[7]);
							for (int i = (mSourceApp.length - 1);i > 1; i--) {
							    mSourceApp[i] = mSourceApp[i - 1];
							    Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER i ="+(i - 1)+" mSourceApp ="+ mSourceApp[i - 1]);
							}
							mSourceApp[1] = mLastCurrentSource;
							mSourceApp[0] = mCurrentSource;
						} else {
							mCurrentSource = 7;
						}
						mRecordCurrentSource = mCurrentSource;
						mCurrentState = 1;
						mMainMenuDlg = 0;
						misThreeApp = 0;
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mCurrentSource = " + mCurrentSource);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mLastCurrentSource = " + mLastCurrentSource);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mCurrentState = " + mCurrentState);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " mMainMenuDlg = " + mMainMenuDlg);
						Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER"+ " misThreeApp = " + misThreeApp);
						byte[] sourceStatePhonelinkdata = new byte[6];
						sourceStatePhonelinkdata[0] = (byte) 0x86;
						sourceStatePhonelinkdata[1] = (byte) mCurrentSource;
						sourceStatePhonelinkdata[2] = (byte) mLastCurrentSource;
						sourceStatePhonelinkdata[3] = (byte) mCurrentState;
						sourceStatePhonelinkdata[4] = (byte) mMainMenuDlg;
						sourceStatePhonelinkdata[5] = (byte) misThreeApp;
						mSourceStateBuffer = new byte[sourceStatePhonelinkdata.length];
						System.arraycopy(sourceStatePhonelinkdata, 0, mSourceStateBuffer, 0,
								sourceStatePhonelinkdata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
						
						Message phonelinkmsg = getTxMessage(160, 160,
								sourceStatePhonelinkdata, mProtocolParserL1);
						mSelfHandler.sendMessage(phonelinkmsg);
						if(mChangeAudioType == 0) {
							Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_ENTER  mChangeAudioType = " + mChangeAudioType);
							mChangeAudioType = 1;
							if(mAccOnOff == 1) {	
								ChangeAudioType(0);
								mAudioType = 0;
								mAudioTypeBuffer[mAudioType] = mAudioType;
							}
							else if(mChangeAudioTypeCount == 0) {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										ChangeAudioType(mCurrentSource);
										if (mCurrentSource == 0) {									
											mAudioType = 0;
											mAudioTypeBuffer[mAudioType] = mAudioType;
										} else if (mCurrentSource == 1) {
											mAudioType = 1;
											mAudioTypeBuffer[mAudioType] = mAudioType;
										} else {
											mAudioType = 2;
											mAudioTypeBuffer[mAudioType] = mAudioType;
											mAudioTypeCount++;
										}
										if(!bInitAudioType && mAudioType != 0) {
											bInitAudioType = true;
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_ENTER "+ " bInitAudioType = " + bInitAudioType);
										}
									}
								}, 1000 );
							}
						}
					}
				},300);
			} else if(action.equals(ACTION_ANDROID_PHONELINK_EXIT)) {
				mExitPhoneLinkTime = System.currentTimeMillis();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Log.i("McuApplogicStub", "McuApplogicStub ACTION_ANDROID_PHONELINK_EXIT");
						if (mSourceApp[0] == 0) {
							if(mSourceApp[1] == 7) {
								if(mSourceApp[2]!= 0) {
									if((mSourceApp[2] == 3 && !sdIsMounted()) || (mSourceApp[2] == 2 && (!usbIsMounted()) && (!extusbIsMounted()))) {
										if(mSourceApp[3] == 0) {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mSourceApp[1] = 1;
											mCurrentSource = 0;
											mLastCurrentSource = mSourceApp[1];
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT YYYYYY");
										} else {
											if((mSourceApp[3] == 3 && !sdIsMounted()) || (mSourceApp[3] == 2 && (!usbIsMounted()) && (!extusbIsMounted()))) {
												if(mSourceApp[4] == 0) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mSourceApp[1] = 1;
													mCurrentSource = 0;
													mLastCurrentSource = mSourceApp[1];
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT XXXXXX");
												} else {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = 0;
													mLastCurrentSource = mSourceApp[1];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT WWWWWW");
												}
											} else {
												for (int j = 1; j < mSourceApp.length - 2; j++) {
													mSourceApp[j] = mSourceApp[j + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = 0;
												mLastCurrentSource = mSourceApp[1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT UUUUUU");
											}
										}
									} else {
										for (int j = 1; j < mSourceApp.length - 1; j++) {
											mSourceApp[j] = mSourceApp[j + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT i ="+j+" mSourceApp ="+ mSourceApp[j]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = 0;
										mLastCurrentSource = mSourceApp[1];
										Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT VVVVVV");
									}
								} else {
									mSourceApp[1] = 1;
									mCurrentSource = 0;
									mLastCurrentSource = mSourceApp[1];
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT ZZZZZZ");
								}
								mRecordCurrentSource = mCurrentSource;
								if(bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 1");
									return;
								}
								byte[] sourceStateExitBtMusicdata = new byte[6];
								sourceStateExitBtMusicdata[0] = (byte) 0x86;
								sourceStateExitBtMusicdata[1] = (byte) mCurrentSource;
								sourceStateExitBtMusicdata[2] = (byte) mLastCurrentSource;
								sourceStateExitBtMusicdata[3] = (byte) mCurrentState;
								sourceStateExitBtMusicdata[4] = (byte) mMainMenuDlg;
								sourceStateExitBtMusicdata[5] = (byte) misThreeApp;
								
								Message exitbtmusicmsg1 = getTxMessage(160, 160,
										sourceStateExitBtMusicdata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitbtmusicmsg1);
								mSourceStateBuffer = new byte[sourceStateExitBtMusicdata.length];
								System.arraycopy(sourceStateExitBtMusicdata, 0, mSourceStateBuffer, 0,
										sourceStateExitBtMusicdata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							}
						} else if (mSourceApp[0] == 7) {
							// drop the first empty slot after the head so the history stays packed
							for (int i = 0; i < (mSourceApp.length - 1); i++) {
								if ((mSourceApp[i + 1] == 0)) {
									for (int j = i + 1; j < mSourceApp.length - 1; j++) {
										mSourceApp[j] = mSourceApp[1 + j];
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									break;
								}
							}
					
							for (int i = 0; i < mSourceApp.length; i++) {
								Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT "+" i = " + i + " mSourceApp = " + mSourceApp[i]);
								if ((mSourceApp[i] == 0)) {
									mPlayingExitUsbCount = i;
									break;
								}
							}
							Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  mPlayingExitUsbCount ="+ mPlayingExitUsbCount);
							if (mPlayingExitUsbCount == 1) {
								mCurrentSource = 1;
								mLastCurrentSource = 0;
								mSourceApp[0] = mCurrentSource;
								BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111111");
							} else if (mPlayingExitUsbCount == 2) {
								try {
									if(((mSourceApp[1] == 3) && (!sdIsMounted()))
											|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) || ((mSourceApp[1] == 6) && (!isA2dpConnected()))) {
										mCurrentSource = 1;
										mLastCurrentSource = 0;
										mSourceApp[0] = mCurrentSource;
										mSourceApp[1] = mLastCurrentSource;
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  222222");
									} else {
										for (int i = 0; i < mSourceApp.length - 1; i++) {
											mSourceApp[i] = mSourceApp[i + 1];
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111888");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  333333");
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else if (mPlayingExitUsbCount == 3) {
								if(((mSourceApp[1] == 3) && (!sdIsMounted()))
										|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) ) {
									try {
										if(((mSourceApp[2] == 3) && (!sdIsMounted()))
												|| ((mSourceApp[2] == 2) && (!usbIsMounted()) && (!extusbIsMounted()))) {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  878787");
										} else if((mSourceApp[2] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111999");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  555555");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  444444");
										}
									} catch (RemoteException e) {
									}
								} else {
									try {
										if((mSourceApp[1] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 1; i++) {
												mSourceApp[i] = mSourceApp[i + 1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
                                                BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111bbb");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  777777");
										} else if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT  i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  111aaa");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  666666");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} else if(mPlayingExitUsbCount == 4 || mPlayingExitUsbCount == 5 || mPlayingExitUsbCount == 6 || mPlayingExitUsbCount == 7) {
								if(((mSourceApp[1] == 3) && (!sdIsMounted()))
										|| ((mSourceApp[1] == 2) && (!usbIsMounted()) && (!extusbIsMounted())) ) {
									try {
										if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
												for (int i = 0; i < mSourceApp.length - 3; i++) {
													mSourceApp[i] = mSourceApp[i + 3];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
												}
												mSourceApp[mSourceApp.length - 3] = 0;
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mCurrentSource == 1){
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
											} else {
												for (int i = 0; i < mSourceApp.length - 2; i++) {
													mSourceApp[i] = mSourceApp[i + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mCurrentSource == 1){
													BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
													Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999");
											}
										} else if((mSourceApp[3] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 3; i++) {
												mSourceApp[i] = mSourceApp[i + 3];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else if(mPlayingExitUsbCount != 4) {
											for (int i = 0; i < mSourceApp.length - 4; i++) {
												mSourceApp[i] = mSourceApp[i + 4];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 4] = 0;
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											mSourceApp[3] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								} else {
									try {
										if((mSourceApp[1] != 6) || isA2dpConnected()) {
											for (int i = 0; i < mSourceApp.length - 1; i++) {
												mSourceApp[i] = mSourceApp[i + 1];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
										} else if(((mSourceApp[2] != 3) || sdIsMounted())
												&& ((mSourceApp[2] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
										} else if(((mSourceApp[3] != 3) || sdIsMounted())
												&& ((mSourceApp[3] != 2) || usbIsMounted() || extusbIsMounted())) {
											for (int i = 0; i < mSourceApp.length - 3; i++) {
												mSourceApp[i] = mSourceApp[i + 3];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE");
										} else if(mPlayingExitUsbCount != 4) {
											for (int i = 0; i < mSourceApp.length - 4; i++) {
												mSourceApp[i] = mSourceApp[i + 4];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 4] = 0;
											mSourceApp[mSourceApp.length - 3] = 0;
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
											}
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											mSourceApp[2] = 0;
											mSourceApp[3] = 0;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  DDDDDD");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							} else {
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC");
							}
							mPlayingExitUsbCount = 0;
							Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = " + mCurrentSource);
							Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = " + mLastCurrentSource);
							mRecordCurrentSource = mCurrentSource;
							if (mAudioType == 2) {
								if(bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
								if(isTopActivity(mContext, PackName_ClassName[11][0],PackName_ClassName[11][1])) {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2  222222");
								} else {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2  333333");
								}
								byte[] sourceStateExitUsborSddata = new byte[6];
								sourceStateExitUsborSddata[0] = (byte) 0x86;
								sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
								sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
								sourceStateExitUsborSddata[3] = (byte) mCurrentState;
								sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
								sourceStateExitUsborSddata[5] = (byte) misThreeApp;
								Message exitUsborSdmsg2 = getTxMessage(160, 160,
										sourceStateExitUsborSddata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitUsborSdmsg2);
								mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
								System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
										sourceStateExitUsborSddata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							} else {
								if ((mSourceApp[0] == 3) || (mSourceApp[0] == 2) || (mSourceApp[0] == 6)) {
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 1");
									if ((mSourceApp[1] == 3) || (mSourceApp[1] == 2) || (mSourceApp[1] == 6)) {
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 11");
										if(mSourceApp[2] != 0) {
											for (int i = 0; i < mSourceApp.length - 2; i++) {
												mSourceApp[i] = mSourceApp[i + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											
											if(mCurrentSource == 1){
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 555 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
										} else {
											mCurrentSource = 1;
											mLastCurrentSource = 0;
											mSourceApp[0] = mCurrentSource;
											mSourceApp[1] = mLastCurrentSource;
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT  123321");
										}
									} else {
										for (int i = 0; i < mSourceApp.length - 1; i++) {
											mSourceApp[i] = mSourceApp[i + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT 6666 MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 33322");
									if (bBtTalkingEnterSd || bBtTalkingEnterUsb) {
										Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
										return;
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
									byte[] sourceStateExitUsborSddata = new byte[6];
									sourceStateExitUsborSddata[0] = (byte) 0x86;
									sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
									sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
									sourceStateExitUsborSddata[3] = (byte) mCurrentState;
									sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
									sourceStateExitUsborSddata[5] = (byte) misThreeApp;
									Message exitUsborSdmsg2 = getTxMessage(160, 160,
											sourceStateExitUsborSddata, mProtocolParserL1);
									mSelfHandler.sendMessage(exitUsborSdmsg2);
									mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
									System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0, sourceStateExitUsborSddata.length);
									onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +   " mAudioType == 444333");
								if (bBtTalkingEnterSd || bBtTalkingEnterUsb) {
									Log.i("McuApplogicStub",	"ACTION_ANDROID_PHONELINK_EXIT bBtTalkingEnterSd || bBtTalkingEnterUsb 2");
									return;
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_PHONELINK_EXIT " +  " mAudioType == 2");
								byte[] sourceStateExitUsborSddata = new byte[6];
								sourceStateExitUsborSddata[0] = (byte) 0x86;
								sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
								sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
								sourceStateExitUsborSddata[3] = (byte) mCurrentState;
								sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
								sourceStateExitUsborSddata[5] = (byte) misThreeApp;
								Message exitUsborSdmsg2 = getTxMessage(160, 160,
										sourceStateExitUsborSddata, mProtocolParserL1);
								mSelfHandler.sendMessage(exitUsborSdmsg2);
								mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
								System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
										sourceStateExitUsborSddata.length);
								onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
							}
						}
					}
				},650);
			} else if(action.equals("com.meldarel.backlightswitch")){
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_SETTINGS_BACKLIGHT_SWITCH");
				String str = intent.getExtras().getString("BackLightSwitch");
				Log.i("McuApplogicStub", "str = " + str);
				if(str.equals("off")) {
		            mTFTOff = 1;
		            mTftLamp = true;
		            byte[] Tftdata = new byte[2];
		 			Tftdata[0] = (byte) 0x8F;
		 			Tftdata[1] = (byte) mTFTOff;
					
					Message Tftmsg1 = getTxMessage(160, 160, Tftdata, mProtocolParserL1);
					mSelfHandler.sendMessage(Tftmsg1);
					mTFTOffBuffer = new byte[Tftdata.length];
					System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
					onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
					exitTFTActivity(mContext ,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch", "enter");
		        } else if(str.equals("on")) {
		        	if((mParkingonoff == 0) && (mAVMonoff == 0) && (!mbNoKeyPoweroff)) {
		        		exitTFTActivity(mContext ,"com.meldarel.exit.coverwindowmanager","CoverWindowManagerSwitch", "exit");
		        		mTFTOff = 0;
						mTftLamp = false;
						byte[] Tftdata = new byte[2];
			 			Tftdata[0] = (byte) 0x8F;
			 			Tftdata[1] = (byte) mTFTOff;
						Message Tftmsg1 = getTxMessage(160, 160, Tftdata, mProtocolParserL1);
						mSelfHandler.sendMessage(Tftmsg1);
						mTFTOffBuffer = new byte[Tftdata.length];
						System.arraycopy(Tftdata, 0, mTFTOffBuffer, 0, Tftdata.length);
						onSendMsg2Clients(getRxMessage(mTFTOffBuffer));
		        	}
		        }
			} else if(action.equals(ACTION_CARUI_STUB)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_CARUI_STUB");
				byte[] poweroffdata = new byte[2];
	            poweroffdata[0] = (byte)0x40;
	            poweroffdata[1] = (byte)0x00;
	            mPoweronoffBuffer = new byte[poweroffdata.length];
	            System.arraycopy(poweroffdata, 0, mPoweronoffBuffer, 0, poweroffdata.length);
	            mIsInitPoweroff = false;
	            mIsInitPoweroffEx = 0;
	            mIsInitPoweroffRecord = false;
	            onSendMsg2Clients(getRxMessage(poweroffdata));
			} else if(action.equals(ACTION_ANDROID_MEDIA_EXIT)) {
				Log.i("McuApplogicStub", "mBroadcastReceiver ACTION_ANDROID_MEDIA_EXIT");
				if(mEject == 1) {
    				mEject = 2;//sd/usb MEDIA_EXIT
    				mEjectHandler.removeCallbacks(runnable); 
    			}
				if(mSourceApp[0] == 0) {
					if((mSourceApp[1] == 3) || (mSourceApp[1] == 2)) {
						if(mSourceApp[2] == 0) {
							mSourceApp[1] = 1;
							mCurrentSource = 0;
							mLastCurrentSource = mSourceApp[1];
							BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
							Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD ZZZZZZ");
						} else {
							if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
								try {
									if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
										if(mSourceApp[3] == 0) {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mSourceApp[1] = 1;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD SSSSSS");
										} else {
											if((mSourceApp[3] != 3) && (mSourceApp[3] != 2)) {
												for (int j = 1; j < mSourceApp.length - 2; j++) {
													mSourceApp[j] = mSourceApp[j + 2];
													Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
													BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111666");
												}
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD PPPPPP");
											} else {
												if(mSourceApp[4] == 0) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mSourceApp[1] = 1;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD RRRRRR");
												} else {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111555");
													}
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD QQQQQQ");
												}
											}
										}
									} else {
										for (int j = 1; j < mSourceApp.length - 1; j++) {
											mSourceApp[j] = mSourceApp[j + 1];
											Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
										}
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
											BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111777");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD OOOOOOQ");
									}
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							} else {
								if(mSourceApp[3] == 0) {
									for (int j = 1; j < mSourceApp.length - 2; j++) {
										mSourceApp[j] = mSourceApp[j + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mSourceApp[1] = 1;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD YYYYYY");
								} else {
									try {
										if((mSourceApp[3] == 6) && (!isA2dpConnected())) {
											if(mSourceApp[4] == 0) {
												for (int j = 1; j < mSourceApp.length - 3; j++) {
													mSourceApp[j] = mSourceApp[j + 3];
													Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
												}
												mSourceApp[mSourceApp.length - 3] = 0;
												mSourceApp[mSourceApp.length - 2] = 0;
												mSourceApp[mSourceApp.length - 1] = 0;
												mSourceApp[1] = 1;
												mCurrentSource = mSourceApp[0];
												mLastCurrentSource = mSourceApp[1];
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD XXXXXX");
											} else {
												if((mSourceApp[4] != 3) && (mSourceApp[4] != 2)) {
													for (int j = 1; j < mSourceApp.length - 3; j++) {
														mSourceApp[j] = mSourceApp[j + 3];
														Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
													}
													mSourceApp[mSourceApp.length - 3] = 0;
													mSourceApp[mSourceApp.length - 2] = 0;
													mSourceApp[mSourceApp.length - 1] = 0;
													mCurrentSource = mSourceApp[0];
													mLastCurrentSource = mSourceApp[1];
													if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111333");
													}
													Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD UUUUUU");
												} else {
													if(mSourceApp[5] == 0) {
														for (int j = 1; j < mSourceApp.length - 4; j++) {
															mSourceApp[j] = mSourceApp[j + 4];
															Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
														}
														mSourceApp[mSourceApp.length - 4] = 0;
														mSourceApp[mSourceApp.length - 3] = 0;
														mSourceApp[mSourceApp.length - 2] = 0;
														mSourceApp[mSourceApp.length - 1] = 0;
														mSourceApp[1] = 1;
														mCurrentSource = mSourceApp[0];
														mLastCurrentSource = mSourceApp[1];
														BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD WWWWWW");
													} else {
														for (int j = 1; j < mSourceApp.length - 4; j++) {
															mSourceApp[j] = mSourceApp[j + 4];
															Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
														}
														mSourceApp[mSourceApp.length - 4] = 0;
														mSourceApp[mSourceApp.length - 3] = 0;
														mSourceApp[mSourceApp.length - 2] = 0;
														mSourceApp[mSourceApp.length - 1] = 0;
														mCurrentSource = mSourceApp[0];
														mLastCurrentSource = mSourceApp[1];
														if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
															BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
															Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111222");
														}
														Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD VVVVVV");
													}
												}
											}
										} else {
											for (int j = 1; j < mSourceApp.length - 2; j++) {
												mSourceApp[j] = mSourceApp[j + 2];
												Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i ="+j+" mSourceApp ="+ mSourceApp[j]);
											}
											mSourceApp[mSourceApp.length - 2] = 0;
											mSourceApp[mSourceApp.length - 1] = 0;
											mCurrentSource = mSourceApp[0];
											mLastCurrentSource = mSourceApp[1];
											if(mLastCurrentSource == 1 && mAudioTypeBuffer[1] != 1) {
												BroadcastApplication(mContext, ACTION_START_RADIO, "radio");
												Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111444");
											}
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD TTTTTT");
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
						}			
						mRecordCurrentSource = mCurrentSource;
						byte[] sourceStateExitUsborSddata = new byte[6];
						sourceStateExitUsborSddata[0] = (byte) 0x86;
						sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
						sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
						sourceStateExitUsborSddata[3] = (byte) mCurrentState;
						sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
						sourceStateExitUsborSddata[5] = (byte) misThreeApp;
						Message exitUsborSdmsg1 = getTxMessage(160, 160,
								sourceStateExitUsborSddata, mProtocolParserL1);
						mSelfHandler.sendMessage(exitUsborSdmsg1);
						mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
						System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
								sourceStateExitUsborSddata.length);
						onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
					}
				} else if ((mSourceApp[0] == 3) || (mSourceApp[0] == 2)) {
					// drop the first empty slot after the head so the history stays packed
					for (int i = 0; i < (mSourceApp.length - 1); i++) {
						if ((mSourceApp[i + 1] == 0)) {
							for (int j = i + 1; j < mSourceApp.length - 1; j++) {
								mSourceApp[j] = mSourceApp[1 + j];
							}
							mSourceApp[mSourceApp.length - 1] = 0;
							break;
						}
					}
			
					for (int i = 0; i < mSourceApp.length; i++) {
						Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i = " + i + " mSourceApp = " + mSourceApp[i]);
						if ((mSourceApp[i] == 0)) {
							mPlayingExitUsbCount = i;
							break;
						}
					}
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mPlayingExitUsbCount ="+ mPlayingExitUsbCount);
					if (mPlayingExitUsbCount == 1) {
						mCurrentSource = 1;
						mLastCurrentSource = 0;
						mSourceApp[0] = mCurrentSource;
						BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
						Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111111");
					} else if (mPlayingExitUsbCount == 2) {
						try {
							if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)
									&& ((mSourceApp[1] != 6) || isA2dpConnected())) {
								for (int i = 0; i < mSourceApp.length - 1; i++) {
									mSourceApp[i] = mSourceApp[i + 1];
								}
								mSourceApp[mSourceApp.length - 1] = 0;
								mCurrentSource = mSourceApp[0];
								mLastCurrentSource = mSourceApp[1];
								if(mCurrentSource == 1){
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111888");
								}
								Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 333333");
							} else {
								mCurrentSource = 1;
								mLastCurrentSource = 0;
								mSourceApp[0] = mCurrentSource;
								mSourceApp[1] = mLastCurrentSource;
								BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
								Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 222222");
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else if (mPlayingExitUsbCount == 3) {
						if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
							try {
								if((mSourceApp[1] != 6) || isA2dpConnected()) {
									for (int i = 0; i < mSourceApp.length - 1; i++) {
										mSourceApp[i] = mSourceApp[i + 1];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111bbb");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 777777");
								} else if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111aaa");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 666666");
								} else {
									mCurrentSource = 1;
									mLastCurrentSource = 0;
									mSourceApp[0] = mCurrentSource;
									mSourceApp[1] = mLastCurrentSource;
									mSourceApp[2] = 0;
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD DDDDDD");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							try {
								if((mSourceApp[2] != 6) || isA2dpConnected()) {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111999");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 555555");
								} else {
									mCurrentSource = 1;
									mLastCurrentSource = 0;
									mSourceApp[0] = mCurrentSource;
									mSourceApp[1] = mLastCurrentSource;
									mSourceApp[2] = 0;
									BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 444444");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if(mPlayingExitUsbCount == 4 || mPlayingExitUsbCount == 5 || mPlayingExitUsbCount == 6 || mPlayingExitUsbCount == 7) {
						if((mSourceApp[1] != 3) && (mSourceApp[1] != 2)) {
							try {
								if((mSourceApp[1] == 6) && (!isA2dpConnected())) {
									if((mSourceApp[2] != 3) && (mSourceApp[2] != 2)) {
										for (int i = 0; i < mSourceApp.length - 2; i++) {
											mSourceApp[i] = mSourceApp[i + 2];
											Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 2] = 0;
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111fff");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD AAAAAA");
									} else {
										for (int i = 0; i < mSourceApp.length - 3; i++) {
											mSourceApp[i] = mSourceApp[i + 3];
											Log.i("McuApplogicStub","MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
										}
										mSourceApp[mSourceApp.length - 3] = 0;
										mSourceApp[mSourceApp.length - 2] = 0;
										mSourceApp[mSourceApp.length - 1] = 0;
										mCurrentSource = mSourceApp[0];
										mLastCurrentSource = mSourceApp[1];
										if(mCurrentSource == 1){
											BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
											Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111eee");
										}
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD EEEEEE");
									}
								} else {
									for (int i = 0; i < mSourceApp.length - 1; i++) {
										mSourceApp[i] = mSourceApp[i + 1];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ggg");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD BBBBBB");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						} else {
							try {
								if((mSourceApp[2] == 6) && (!isA2dpConnected())) {
									for (int i = 0; i < mSourceApp.length - 3; i++) {
										mSourceApp[i] = mSourceApp[i + 3];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 3] = 0;
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ccc");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 888888");
								} else {
									for (int i = 0; i < mSourceApp.length - 2; i++) {
										mSourceApp[i] = mSourceApp[i + 2];
										Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD i =" + i + " mSourceApp =" + mSourceApp[i]);
									}
									mSourceApp[mSourceApp.length - 2] = 0;
									mSourceApp[mSourceApp.length - 1] = 0;
									mCurrentSource = mSourceApp[0];
									mLastCurrentSource = mSourceApp[1];
									if(mCurrentSource == 1){
										BroadcastApplication(mContext, ACTION_START_RADIO,"radio");
										Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 111ddd");
									}
									Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD 999999");
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.i("McuApplogicStub", "ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD CCCCCC");
					}
					mPlayingExitUsbCount = 0;
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mCurrentSource = " + mCurrentSource);
					Log.i("McuApplogicStub","ACTION_ANDROID_MEDIA_EXIT MSG_MCU_TRANSCTION_EXITPLAYINGUSBORSD mLastCurrentSource = "+ mLastCurrentSource);
					mRecordCurrentSource = mCurrentSource;
					byte[] sourceStateExitUsborSddata = new byte[6];
					sourceStateExitUsborSddata[0] = (byte) 0x86;
					sourceStateExitUsborSddata[1] = (byte) mCurrentSource;
					sourceStateExitUsborSddata[2] = (byte) mLastCurrentSource;
					sourceStateExitUsborSddata[3] = (byte) mCurrentState;
					sourceStateExitUsborSddata[4] = (byte) mMainMenuDlg;
					sourceStateExitUsborSddata[5] = (byte) misThreeApp;
					Message exitUsborSdmsg2 = getTxMessage(160, 160,
							sourceStateExitUsborSddata, mProtocolParserL1);
					mSelfHandler.sendMessage(exitUsborSdmsg2);
					mSourceStateBuffer = new byte[sourceStateExitUsborSddata.length];
					System.arraycopy(sourceStateExitUsborSddata, 0, mSourceStateBuffer, 0,
							sourceStateExitUsborSddata.length);
					onSendMsg2Clients(getRxMessage(mSourceStateBuffer));
				}
			}
		}
	};

}
