/*
 * Bridges the auto-test sub-protocol between the MCU link and an owner Handler. Incoming packets
 * reach onReceivePacket, which reads the sub-command id through AutoTestProtocol. It then either
 * parses a payload and reposts it through an update method as a Message carrying a Bundle, or
 * posts an empty query message that the owner answers later. Replies travel the other way: a set
 * method builds a raw payload, wraps it with getArm2McuAutoTestMessage and returns the result of
 * the inherited sendMsg2Proxy. The only shared state is the owner Handler and the protocol helper,
 * both fixed in the constructor.
 */
package com.meldarel.serial.mcu.manager.autotest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.meldarel.utility.Utility;

import java.text.DecimalFormat;

public class AutoTestManager extends AutoTestProxy {

	private final String TAG = "AutoTestManager";
	
	/**
	 * Values used as Message.what on the owner Handler, one per auto-test topic; the owner
	 * switches on these codes, so changing a value breaks the receiving side.
	 */
	public static final int MSG_AT_SWITCH = 0x31;
	/** 获取系统版本 */
	public static final int MSG_SYSTEM_VERSION = 0x32;
	/** 获取导航版本 */
	public static final int MSG_NAVI_VERSION = 0x33;
	/** 获取蓝牙版本 */
	public static final int MSG_BT_VERSION = 0x34;
	/** 设置歌曲播放的目录和位置 */
	public static final int MSG_SET_SONG = 0x35;
	/** 设置歌曲播放的类型 */
	public static final int MSG_SET_PLAY_TYPE = 0x36;
	/** 蓝牙开关状态 */
	public static final int MSG_BT_SWITCH = 0x37;
	/** 蓝牙Mac */
	public static final int MSG_BT_MAC = 0X38;
	/** 蓝牙连接状态 */
	public static final int MSG_BT_CONNECT_STATUS = 0X39;
	/** 蓝牙通话 */
	public static final int MSG_BT_DIAL = 0X3A;
	/** 蓝牙是否可见 */
	public static final int MSG_SET_BT_IS_VISIBLE = 0X3B;
	/** GPS信息 */
	public static final int MSG_GPS_INFO = 0X3C;
	/** GPS卫星信息 */
	public static final int MSG_GPS_SATELLITE_INFO = 0X3D;
	/** 是否模拟导航 */
	public static final int MSG_NAVI_SIMULATED = 0X3E;
	/** 导航天线状态 */
	public static final int MSG_NAVI_ANTENNA = 0X3F;
	/** wifi开关 */
	public static final int MSG_WIFI_SET_SWITCH_STATUS = 0X40;
	/** wifi热点开关 */
	public static final int MSG_WIFI_SET_HOTSPOT_SWITCH_STATUS = 0X41;
	/** wifi连接数与信号强度 */
	public static final int MSG_WIFI_NUMBER_STRENGTH = 0X42;
	/** 3/4G开关 */
	public static final int MSG_3_4G_SWITCH = 0X43;
	/** 3/4G信号强度 */
	public static final int MSG_3_4G_SIGNAL_STRENGTH = 0X44;
	/** 3/4G天线 */
	public static final int MSG_3_4G_ANTENNA = 0X45;
	/** 播放歌曲来源 */
	public static final int MSG_PLAY_SOURCE = 0X46;
	/** 倒车状态查询 */
	public static final int MSG_QUERY_REVERSING_STATE = 0X47;
	/** <进入修改蓝牙名称模式和退出修改蓝牙名称模式> */
	public static final int MSG_MODIFY_BLUETOOTH_NAME = 0X48;

	/**
	 * Kind byte for version packets. updateVersion maps an incoming kind to a MSG code, and the
	 * setSystemVersion, setNaviVersion and setBTVersion methods write the same kind as byte 1 of
	 * the reply, so requests and replies stay paired by this number.
	 */
	public static final int DATA_SYSTEM_VERSION = 1;
	public static final int DATA_NAVI_VERSION = 2;
	public static final int DATA_BT_VERSION = 3;
	
	/**
	 * Receiver of every parsed MCU request. It may be null; each forwarding path checks it first
	 * and then drops the event silently.
	 */
	private final Handler mOwerHandler;
	/**
	 * Parser for incoming packets and wrapper for outgoing payloads; created once in the
	 * constructor and used by both directions.
	 */
	private AutoTestProtocol mAutoTestProtocol = null;
	
	public AutoTestManager(Context context, Handler handler) {
		super(context,null);
		this.mOwerHandler = handler;
		mAutoTestProtocol = new AutoTestProtocol();
	}

	/**
	 * Dispatches one incoming auto-test packet by its sub-command id. Topics that carry data
	 * (version kind, song folder and track, play type, switches, dial number, play source,
	 * Bluetooth name) are parsed here and handed to an update method. Pure queries (MAC, connect
	 * status, GPS, satellites, navigation, Wi-Fi strength, 3/4G strength and antenna, reversing
	 * state) only post an empty message, and the owner is expected to reply through the matching
	 * set method. An id that matches no case is ignored.
	 */
	@Override
	public void onReceivePacket(byte[] buffer) {
		int cmdSubID = mAutoTestProtocol.getCmdSubID(buffer);
		// Locals start at 0 or null so every case works from a defined value; each case overwrites
		// only the one it needs.
		int version = 0;
		int folderNum = 0;
		int trackNum = 0;
		int type = 0;
		int btSwitch = 0;
		int btVis = 0;
		int iswifiSwitch = 0;
		int iswifiHotSpotSwitch = 0;
		String phoneNumber = null;
	    switch (cmdSubID) {
        case AutoTestProtocol.CMD_VERSION:
        	version = mAutoTestProtocol.parsePacketATVersion(buffer);
        	updateVersion(version);
            break;
        case AutoTestProtocol.CMD_SET_SONG:
        	folderNum = mAutoTestProtocol.parsePacketATFolderNum(buffer);
        	trackNum = mAutoTestProtocol.parsePacketATTrackNum(buffer);
        	updateSong(folderNum, trackNum);
            break;
        case AutoTestProtocol.CMD_SET_TYPE:
        	type = mAutoTestProtocol.parsePacketATType(buffer);
        	updatePlayType(type);
            break;
        case AutoTestProtocol.CMD_BT_SWITCH:
        	btSwitch = mAutoTestProtocol.parsePacketATBTSwitch(buffer);
        	updateBTSwitch(btSwitch);
        	break;
        case AutoTestProtocol.CMD_BT_MAC:
        	// No payload is parsed for a MAC query; the owner replies later through setBTMac.
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_BT_MAC);
        	break;
        case AutoTestProtocol.CMD_BT_CONNECT_STATUS:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_BT_CONNECT_STATUS);
        	break;
        case AutoTestProtocol.CMD_BT_DIAL:
        	phoneNumber = mAutoTestProtocol.parsePacketATDialPhoneNumber(buffer);
        	updateDial(phoneNumber);
        	break;
        case AutoTestProtocol.CMD_SET_BT_IS_VISIBLE:
        	btVis = mAutoTestProtocol.parsePacketATBtIsVis(buffer);
        	updateBtIsVis(btVis);
        	break;
        // GPS queries carry no payload here; the reply is built by setGPSInfo and setSatelliteInfo
        // from a Bundle the owner fills.
        case AutoTestProtocol.CMD_GPS_INFO:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_GPS_INFO);
        	break;
        case AutoTestProtocol.CMD_GPS_SATELLITE_INFO:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_GPS_SATELLITE_INFO);
        	break;
        case AutoTestProtocol.CMD_NAVI_SIMULATED:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_NAVI_SIMULATED);
        	break;
        case AutoTestProtocol.CMD_NAVI_ANTENNA:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_NAVI_ANTENNA);
        	break;
        case AutoTestProtocol.CMD_WIFI_SET_SWITCH_STATUS:
        	iswifiSwitch = mAutoTestProtocol.parsePacketATWifiSwitch(buffer);
        	updateWifiSwitch(iswifiSwitch);
        	break;
        case AutoTestProtocol.CMD_WIFI_SET_HOTSPOT_SWITCH_STATUS:
        	iswifiHotSpotSwitch = mAutoTestProtocol.parsePacketATWifiHotSpotSwitch(buffer);
        	updateWifiHotSpotSwitch(iswifiHotSpotSwitch);
        	break;
        case AutoTestProtocol.CMD_WIFI_NUMBER_STRENGTH:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_WIFI_NUMBER_STRENGTH);
        	break;
        case AutoTestProtocol.CMD_3_4G_SWITCH:
        	int switch_3_4g = mAutoTestProtocol.parsePacketAT3Or4GSwitch(buffer);
        	update3_4GSwitch(switch_3_4g);
        	break;
        case AutoTestProtocol.CMD_3_4G_SIGNAL_STRENGTH:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_3_4G_SIGNAL_STRENGTH);
        	break;
        case AutoTestProtocol.CMD_3_4G_ANTENNA:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_3_4G_ANTENNA);
        	break;
        case AutoTestProtocol.CMD_SOURCE:
        	int playSource = mAutoTestProtocol.parsePacketPlaySourch(buffer);
        	update_playSource(playSource);
        	break;
        case AutoTestProtocol.CMD_QUERY_REVERSING_STATE:
        	if(mOwerHandler != null)
        		mOwerHandler.sendEmptyMessage(MSG_QUERY_REVERSING_STATE);
        	break;
        case AutoTestProtocol.CMD_MODIFY_BLUETOOTH_NAME:
        	String bluetoothName = mAutoTestProtocol.parserPacketBluetoothName(buffer);
        	updateBluetoothName(bluetoothName);
        	break;
        	
        }
	}
	
	/**
	 * Turns a version kind into a specific query message: kind 2, for example, posts
	 * MSG_NAVI_VERSION. The kind is logged before the null check, so the log shows requests even
	 * with no owner. Kinds other than 1, 2 and 3 post nothing.
	 */
	public void updateVersion(int kind) {
		Log.i(TAG, "updateVersion:" + kind);
		if (mOwerHandler == null)
            return;
		
		switch (kind) {
        case DATA_SYSTEM_VERSION:
        	mOwerHandler.sendEmptyMessage(MSG_SYSTEM_VERSION);
            break;
        case DATA_NAVI_VERSION:
        	mOwerHandler.sendEmptyMessage(MSG_NAVI_VERSION);
            break;
        case DATA_BT_VERSION:
        	mOwerHandler.sendEmptyMessage(MSG_BT_VERSION);
            break;
        }
	}
	
	/**
	 * Reposts the requested song position as MSG_SET_SONG with Bundle keys folderNum and trackNum.
	 * The owner reads those exact keys, so they must not be renamed on one side only.
	 */
	public void updateSong(int folderNum, int trackNum) {
		Log.i(TAG, "updateSong folderNum:" + folderNum);
		Log.i(TAG, "updateSong trackNum:" + trackNum);
		if (mOwerHandler == null) return;
		// obtainMessage takes a pooled Message already targeted at this Handler, so sendMessage
		// delivers it to the owner's handleMessage.
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_SET_SONG;
        Bundle bundle = new Bundle();
        bundle.putInt("folderNum", folderNum);
        bundle.putInt("trackNum", trackNum);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the parsed play type under Bundle key playType with what MSG_SET_PLAY_TYPE.
	 */
	public void updatePlayType(int type) {
		Log.i(TAG, "updatePlayType:" + type);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_SET_PLAY_TYPE;
        Bundle bundle = new Bundle();
        bundle.putInt("playType", type);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the requested Bluetooth switch state under key btSwitch with what MSG_BT_SWITCH.
	 */
	public void updateBTSwitch(int btSwitch) {
		Log.i(TAG, "updateBTSwitch:" + btSwitch);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_BT_SWITCH;
        Bundle bundle = new Bundle();
        bundle.putInt("btSwitch", btSwitch);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Forwards the dial number under key phoneNumber. Unlike the int forwarders, a null number is
	 * also dropped, and logging happens only after both checks pass.
	 */
	public void updateDial(String phoneNumber) {
		if (mOwerHandler == null) return;
		if (phoneNumber == null) return;
		Log.i(TAG, "updateDial:" + phoneNumber);
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_BT_DIAL;
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the requested Bluetooth visibility under key btVis with what MSG_SET_BT_IS_VISIBLE.
	 */
	public void updateBtIsVis(int btVis) {
		Log.i(TAG, "updateBtIsVis:" + btVis);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_SET_BT_IS_VISIBLE;
        Bundle bundle = new Bundle();
        bundle.putInt("btVis", btVis);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the Wi-Fi switch request under key wifiSwitch with what MSG_WIFI_SET_SWITCH_STATUS.
	 */
	public void updateWifiSwitch(int wifiSwitch) {
		Log.i(TAG, "updateWifiSwitch:" + wifiSwitch);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_WIFI_SET_SWITCH_STATUS;
        Bundle bundle = new Bundle();
        bundle.putInt("wifiSwitch", wifiSwitch);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the hotspot switch request under key wifiHotSpotSwitch with what
	 * MSG_WIFI_SET_HOTSPOT_SWITCH_STATUS.
	 */
	public void updateWifiHotSpotSwitch(int hotSpotSwitch) {
		Log.i(TAG, "updateWifiHotSpotSwitch:" + hotSpotSwitch);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_WIFI_SET_HOTSPOT_SWITCH_STATUS;
        Bundle bundle = new Bundle();
        bundle.putInt("wifiHotSpotSwitch", hotSpotSwitch);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the 3/4G switch request under key switch_3_4g with what MSG_3_4G_SWITCH.
	 */
	public void update3_4GSwitch(int switch_3_4g) {
		Log.i(TAG, "update3_4GSwitch:" + switch_3_4g);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_3_4G_SWITCH;
        Bundle bundle = new Bundle();
        bundle.putInt("switch_3_4g", switch_3_4g);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Reposts the parsed play source under key playSource with what MSG_PLAY_SOURCE.
	 */
	public void update_playSource(int source) {
		Log.i(TAG, "update_playSource:" + source);
		if (mOwerHandler == null) return;
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_PLAY_SOURCE;
        Bundle bundle = new Bundle();
        bundle.putInt("playSource", source);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Forwards the Bluetooth name under key bluetoothName with what MSG_MODIFY_BLUETOOTH_NAME; a
	 * null name or a null owner drops it before logging.
	 */
	public void updateBluetoothName(String bluetoothName) {
		if (mOwerHandler == null) return;
		if (bluetoothName == null) return;
		Log.i(TAG, "updateBluetoothName:" + bluetoothName);
		Message msg = mOwerHandler.obtainMessage();
        msg.what = MSG_MODIFY_BLUETOOTH_NAME;
        Bundle bundle = new Bundle();
        bundle.putString("bluetoothName", bluetoothName);
        msg.setData(bundle);
        mOwerHandler.sendMessage(msg);
	}
	
	/**
	 * Sends the two-byte payload {CMD_AT_SWITCH, 1}; closeAutoTest sends the same id with 0. The
	 * boolean is whatever sendMsg2Proxy returns for the wrapped message.
	 */
	public boolean openAutoTest()
	{
		Log.i(TAG, "openAutoTest");
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_AT_SWITCH,1)));
	}
	
	public boolean closeAutoTest()
	{
		Log.i(TAG, "closeAutoTest");
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_AT_SWITCH, 0)));
	}
	
	/**
	 * Replies to a system-version query with {CMD_VERSION, 1, version bytes...}, where 1 is
	 * DATA_SYSTEM_VERSION; the text is converted by Utility.ByteUtil.StrToBytes.
	 */
	public boolean setSystemVersion(String version)
	{
		Log.i(TAG, "set sysVersion:"+version);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuVersionInfo(AutoTestProtocol.CMD_VERSION,DATA_SYSTEM_VERSION,Utility.ByteUtil.StrToBytes(version))));
	}
	
	/**
	 * Same layout as setSystemVersion with kind DATA_NAVI_VERSION (2).
	 */
	public boolean setNaviVersion(String version)
	{
		Log.i(TAG, "set naviVersion:"+version);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuVersionInfo(AutoTestProtocol.CMD_VERSION,DATA_NAVI_VERSION,Utility.ByteUtil.StrToBytes(version))));
	}
	
	/**
	 * Same layout as setSystemVersion with kind DATA_BT_VERSION (3).
	 */
	public boolean setBTVersion(String version)
	{
		Log.i(TAG, "set btVersion:"+version);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuVersionInfo(AutoTestProtocol.CMD_VERSION,DATA_BT_VERSION,Utility.ByteUtil.StrToBytes(version))));
	}
	
	/**
	 * Reports a status byte as {CMD_BT_SWITCH, status}; only the low 8 bits of the int reach the
	 * MCU.
	 */
	public boolean setBTSwitchStatus(int btSwitchStatus)
	{
		Log.i(TAG, "set btSwitchStatus:"+btSwitchStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_BT_SWITCH,btSwitchStatus)));
	}
	
	public boolean setBTIsVis(int btVis)
	{
		Log.i(TAG, "set setBTIsVis:"+btVis);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_SET_BT_IS_VISIBLE, btVis)));
	}
	
	/**
	 * Reuses the version layout for the MAC reply: byte 0 is CMD_BT_MAC, byte 1 is a fixed 0x00
	 * kind and the MAC text bytes follow.
	 */
	public boolean setBTMac(String btMac)
	{
		Log.i(TAG, "set btMac:"+btMac);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuVersionInfo(AutoTestProtocol.CMD_BT_MAC,0x00,Utility.ByteUtil.StrToBytes(btMac))));
	}
	
	/**
	 * Answers the connect-status query with the two-byte form {CMD_BT_CONNECT_STATUS, status}.
	 */
	public boolean setBTConnectStatus(int btConnetStatus)
	{
		Log.i(TAG, "set BTConnectStatus:"+btConnetStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_BT_CONNECT_STATUS, btConnetStatus)));
	}
	
	/**
	 * Reports the dial state under the same sub id CMD_BT_DIAL that carries incoming dial
	 * requests.
	 */
	public boolean setDialStatus(int dialStatus)
	{
		Log.i(TAG, "set DialStatus:"+dialStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_BT_DIAL, dialStatus)));
	}
	
	/**
	 * Answers the GPS query with the fixed 52-byte layout built by getArm2McuGpsInfo from the
	 * owner's Bundle.
	 */
	public boolean setGPSInfo(Bundle bundle)
	{
		Log.i(TAG, "setGPSInfo");
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuGpsInfo(AutoTestProtocol.CMD_GPS_INFO,bundle)));
	}
	
	/**
	 * Answers the satellite query with the 26-byte layout of getArm2McuSatelliteInfo.
	 */
	public boolean setSatelliteInfo(Bundle bundle)
	{
		Log.i(TAG, "setSatelliteInfo");
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuSatelliteInfo(AutoTestProtocol.CMD_GPS_SATELLITE_INFO,bundle)));
	}
	
	/**
	 * Two-byte reply {CMD_NAVI_SIMULATED, flag}.
	 */
	public boolean setNaviSimulated(int naviSimulated)
	{
		Log.i(TAG, "set NaviSimulated:"+naviSimulated);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_NAVI_SIMULATED, naviSimulated)));
	}
	
	/**
	 * Two-byte reply {CMD_NAVI_ANTENNA, status}.
	 */
	public boolean setNaviAntennaStatus(int naviAntennaStatus)
	{
		Log.i(TAG, "set NaviAntennaStatus:"+naviAntennaStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_NAVI_ANTENNA, naviAntennaStatus)));
	}
	
	/**
	 * Two-byte report {CMD_WIFI_SET_SWITCH_STATUS, status}.
	 */
	public boolean setWifiSwitchStatus(int wifiSwitchStatus)
	{
		Log.i(TAG, "set WifiSwitchStatus:"+wifiSwitchStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_WIFI_SET_SWITCH_STATUS, wifiSwitchStatus)));
	}
	
	/**
	 * Two-byte report {CMD_WIFI_SET_HOTSPOT_SWITCH_STATUS, status}.
	 */
	public boolean setWifiHotspotStatus(int wifiHotspotStatus)
	{
		Log.i(TAG, "set WifiHotspotStatus:"+wifiHotspotStatus);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_WIFI_SET_HOTSPOT_SWITCH_STATUS, wifiHotspotStatus)));
	}
	
	/**
	 * Builds the four-byte form {CMD_WIFI_NUMBER_STRENGTH, 0x00, wifiNum, signalStrength}: byte 1
	 * is held at 0, so the count and strength land in bytes 2 and 3.
	 */
	public boolean setWifiNumAndSignalStrength(int wifiNum,int signalStrength)
	{
		Log.i(TAG, "set wifiNum:"+wifiNum);
		Log.i(TAG, "set signalStrength:"+signalStrength);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_WIFI_NUMBER_STRENGTH,0x00, wifiNum, signalStrength)));
	}
	
	/**
	 * Two-byte report {CMD_3_4G_SWITCH, status}.
	 */
	public boolean set3_4gSwitchStatus(int switch_3_4g)
	{
		Log.i(TAG, "set switch_3_4g:"+switch_3_4g);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_3_4G_SWITCH, switch_3_4g)));
	}
	
	/**
	 * Two-byte reply {CMD_3_4G_SIGNAL_STRENGTH, strength}, truncated to one byte.
	 */
	public boolean set3_4gSignalStrength(int signalStrength)
	{
		Log.i(TAG, "set signalStrength:"+signalStrength);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_3_4G_SIGNAL_STRENGTH,signalStrength)));
	}
	
	/**
	 * Three-byte reply {CMD_3_4G_ANTENNA, dialActiveMode, networkActiveMode}.
	 */
	public boolean set3_4gDialAndNetworkIsNormal(int dialActiveMode,int networkActiveMode)
	{
		Log.i(TAG, "set dialActiveMode:"+dialActiveMode);
		Log.i(TAG, "set networkActiveMode:"+networkActiveMode);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_3_4G_ANTENNA, dialActiveMode,networkActiveMode)));
	}
	
	/**
	 * Three-byte reply {CMD_QUERY_REVERSING_STATE, isReverseStatus, isVideoSignal}.
	 */
	public boolean setReverseStatus(int isReverseStatus,int isVideoSignal)
	{
		Log.i(TAG, "setReverseStatus isReverseStatus:"+isReverseStatus);
		Log.i(TAG, "setReverseStatus isVideoSignal:"+isVideoSignal);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_QUERY_REVERSING_STATE,isReverseStatus,isVideoSignal)));
	}
	
	/**
	 * Two-byte report {CMD_MODIFY_BLUETOOTH_NAME, status} for entering or leaving the rename mode.
	 */
	public boolean setModifyBluetoothNameStatus(int modify_status)
	{
		Log.i(TAG, "set ModifyBluetoothNameStatus:"+modify_status);
		return sendMsg2Proxy(
                mAutoTestProtocol.getArm2McuAutoTestMessage(
                		getArm2McuAutoTestBuffer(AutoTestProtocol.CMD_MODIFY_BLUETOOTH_NAME, modify_status)));
	}
	
	/**
	 * Each overload masks every argument to its low byte and stores them in argument order; a
	 * value of 300, for example, is sent as 0x2C (300 - 256 = 44).
	 */
	public byte[] getArm2McuAutoTestBuffer(int subCmdId, int switchStatus) {
        byte []buffer = new byte[2];
        buffer[0] = (byte) (subCmdId & 0xFF); 
        buffer[1] = (byte) (switchStatus & 0xFF);
        return buffer;
	}

	public byte[] getArm2McuAutoTestBuffer(int subCmdId, int switchStatus, int wifiNum) {
        byte []buffer = new byte[3];
        buffer[0] = (byte) (subCmdId & 0xFF); 
        buffer[1] = (byte) (switchStatus & 0xFF);
        buffer[2] = (byte) (wifiNum & 0xFF);
        return buffer;
	}

	public byte[] getArm2McuAutoTestBuffer(int subCmdId, int switchStatus, int wifiNum, int signalStrength) {
        byte []buffer = new byte[4];
        buffer[0] = (byte) (subCmdId & 0xFF); 
        buffer[1] = (byte) (switchStatus & 0xFF);
        buffer[2] = (byte) (wifiNum & 0xFF);
        buffer[3] = (byte) (signalStrength & 0xFF);
        return buffer;
	}
	
	/**
	 * Layout is [subCmdId, kind, payload...], so the buffer is two bytes longer than the payload;
	 * a 5-byte version text yields 7 bytes. A null array fails on version.length.
	 */
	public byte[] getArm2McuVersionInfo(int subCmdId,int kind,byte[] version) {
		byte []buffer = new byte[2+version.length];
        buffer[0] = (byte) (subCmdId & 0xFF);
        buffer[1] = (byte) (kind & 0xFF); 
        for(int j=0;j<version.length;j++)
        {
        	buffer[2+j] = version[j];
        }
        return buffer;
	}
	
	/**
	 * Fixed 52-byte GPS frame: 0 sub id, 1 zero, 2-7 date, 8-13 time, 14 location status, 15-23
	 * latitude, 24 latitude letter, 25-34 longitude, 35 longitude letter, 36-40 HDOP, 41-45 VDOP,
	 * 46-49 altitude, 50 zero, 51 satellite count. The array starts zeroed, so any field that is
	 * skipped stays 0.
	 */
	public byte[] getArm2McuGpsInfo(int subCmdId,Bundle bundle) {
		byte []buffer = new byte[52];
		byte [] source,source1,destin;
        buffer[0] = (byte) (subCmdId & 0xFF);
        buffer[1] = 0;
        // A missing or empty date string leaves bytes 2 to 7 zero; the time field begins at offset
        // 8, which bounds the date to six bytes.
        String strDate = bundle.getString("date");
		if (!TextUtils.isEmpty(strDate))
		{
			Log.i(TAG, "date=:"+strDate);
			source = Utility.ByteUtil.StrToBytes(strDate);
			Log.i(TAG, "date1======:"+Utility.ByteUtil.printBytes(source, 0, source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[2+i] = source[i];
			}
		}
		
		String strTime = bundle.getString("time");
		if (!TextUtils.isEmpty(strTime))
		{
			Log.i(TAG, "time=:"+strTime);
			source = Utility.ByteUtil.StrToBytes(strTime);
			Log.i(TAG, "time1======:"+Utility.ByteUtil.printBytes(source, 0, source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[8+i] = source[i];
			}
		}
		
		// Bundle.getInt returns 0 for a missing key, so an absent status is sent as 0.
		int locationstatus = bundle.getInt("locationstatus");
		Log.i(TAG, "locationstatus=:"+locationstatus);
		buffer[14] = (byte) (locationstatus & 0xFF);
		
		// Missing doubles read as 0.0. The pattern pads to four integer and four fraction digits:
		// 22.5 becomes "0022.5000", nine characters for slots 15 to 23.
		Double latVal = bundle.getDouble("latitudevalue");
		Log.i(TAG, "latitudevalue=:"+latVal);
		DecimalFormat df=new DecimalFormat("0000.0000");
		String strLatVal = df.format(latVal);
		if (!TextUtils.isEmpty(strLatVal))
		{
			Log.i(TAG, "latitudevalue1=:"+strLatVal);
			source = Utility.ByteUtil.StrToBytes(strLatVal);
			Log.i(TAG, "latitudevalue2======:"+Utility.ByteUtil.printBytes(source,0,source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[15+i] = source[i];
			}
		}
		
		// Only the first byte of the hemisphere text is sent; an empty result writes 0 to slot 24.
		String strLatType = bundle.getString("latitude");
		Log.i(TAG, "latitude=:"+strLatType);
		source1 = Utility.ByteUtil.StrToBytes(strLatType);
		if(source1.length>0)
		{
			buffer[24] = source1[0];
		}
		else
		{
			buffer[24] = 0;
		}
		
		Log.i(TAG, "latitude1======:"+Utility.ByteUtil.printBytes(source1,0,1));
		
		Double lngVal = bundle.getDouble("longitudevalue");
		Log.i(TAG, "longitudevalue=:"+lngVal);
		// The longitude pattern has one more integer digit: 113.9 becomes "00113.9000", ten
		// characters for slots 25 to 34.
		df=new DecimalFormat("00000.0000");
		String strLngVal = df.format(lngVal);
		if (!TextUtils.isEmpty(strLngVal))
		{
			Log.i(TAG, "longitudevalue1=:"+strLngVal);
			source = Utility.ByteUtil.StrToBytes(strLngVal);
			Log.i(TAG, "longitudevalue2======:"+Utility.ByteUtil.printBytes(source, 0, source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[25+i] = source[i];
			}
		}
		
		String strLngType = bundle.getString("longitude");
		Log.i(TAG, "longitude=:"+strLngType);
		source1 = Utility.ByteUtil.StrToBytes(strLngType);
		if(source1.length>0)
		{
			buffer[35] = source1[0];
		}
		else
		{
			buffer[35] = 0;
		}
		Log.i(TAG, "longitude1======:"+Utility.ByteUtil.printBytes(source1,0,1));
		
		Double hdop = bundle.getDouble("hdop");
		Log.i(TAG, "hdop=:"+hdop);
		// HDOP and VDOP share the two-digit pattern: 1.2 becomes "01.20", five characters each, at
		// 36-40 and 41-45.
		df=new DecimalFormat("00.00");
		String strHdop = df.format(hdop);
		if (!TextUtils.isEmpty(strHdop))
		{
			Log.i(TAG, "hdop1=:"+strHdop);
			source = Utility.ByteUtil.StrToBytes(strHdop);
			Log.i(TAG, "hdop2======:"+Utility.ByteUtil.printBytes(source, 0, source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[36+i] = source[i];
			}
		}
		
		Double vdop = bundle.getDouble("vdop");
		Log.i(TAG, "vdop="+vdop);
		df=new DecimalFormat("00.00");
		String strVdop = df.format(vdop);
		if (!TextUtils.isEmpty(strVdop)) {
			Log.i(TAG, "vdop1="+strVdop);
			source = Utility.ByteUtil.StrToBytes(strVdop);
			Log.i(TAG, "vdop2======:"+Utility.ByteUtil.printBytes(source,0,source.length));
			for(int i=0;i<source.length;i++)
			{
				buffer[41+i] = source[i];
			}
		}
		
		// The altitude int becomes bytes through Utility.ByteUtil.int2Byte; four of them are
		// copied to 46-49 only when the result is shorter than 5 bytes, otherwise 46-50 keep their
		// zero.
		int altitudeVal = bundle.getInt("altitude");
		destin = Utility.ByteUtil.int2Byte(altitudeVal);
		Log.i(TAG, "altitude1======:"+Utility.ByteUtil.printBytes(destin, 0, destin.length));
		if(destin.length<5)
		{
			for(int h=0;h<4;h++)
			{
				buffer[46+h] = destin[h];
			}
			buffer[50] = 0;
		}
		
		
		// Only the low byte of the satellite count is sent.
		int starNum = bundle.getInt("starNum");
		Log.i(TAG, "starNum="+starNum);
		buffer[51] = (byte) (starNum & 0xFF);
        return buffer;
	}
	
	/**
	 * Fixed 26-byte frame: sub id, a zero byte, then twelve pairs (satIndexN, satStrengthN) for N
	 * = 0..11 at offsets 2+2N and 3+2N. satIndex5, for example, lands at byte 12. Missing keys
	 * read as 0 and each value keeps only its low byte.
	 */
	public byte[] getArm2McuSatelliteInfo(int subCmdId,Bundle bundle) {
		byte []buffer = new byte[26];
        buffer[0] = (byte) (subCmdId & 0xFF);
        buffer[1] = 0;
		int satIndex0 = bundle.getInt("satIndex0");
		buffer [2] = (byte) (satIndex0 & 0xFF);
		int satStrength0 = bundle.getInt("satStrength0");
		buffer [3] = (byte) (satStrength0 & 0xFF);
		
		int satIndex1 = bundle.getInt("satIndex1");
		buffer [4] = (byte) (satIndex1 & 0xFF);
        int satStrength1 = bundle.getInt("satStrength1");
        buffer [5] = (byte) (satStrength1 & 0xFF);

        int satIndex2 = bundle.getInt("satIndex2");
        buffer [6] = (byte) (satIndex2 & 0xFF);
        int satStrength2 = bundle.getInt("satStrength2");
        buffer [7] = (byte) (satStrength2 & 0xFF);

        int satIndex3 = bundle.getInt("satIndex3");
        buffer [8] = (byte) (satIndex3 & 0xFF);
        int satStrength3 = bundle.getInt("satStrength3");
        buffer [9] = (byte) (satStrength3 & 0xFF);

        int satIndex4 = bundle.getInt("satIndex4");
        buffer [10] = (byte) (satIndex4 & 0xFF);
        int satStrength4 = bundle.getInt("satStrength4");
        buffer [11] = (byte) (satStrength4 & 0xFF);

        int satIndex5 = bundle.getInt("satIndex5");
        buffer [12] = (byte) (satIndex5 & 0xFF);
        int satStrength5 = bundle.getInt("satStrength5");
        buffer [13] = (byte) (satStrength5 & 0xFF);

        int satIndex6 = bundle.getInt("satIndex6");
        buffer [14] = (byte) (satIndex6 & 0xFF);
        int satStrength6 = bundle.getInt("satStrength6");
        buffer [15] = (byte) (satStrength6 & 0xFF);

        int satIndex7 = bundle.getInt("satIndex7");
        buffer [16] = (byte) (satIndex7 & 0xFF);
        int satStrength7 = bundle.getInt("satStrength7");
        buffer [17] = (byte) (satStrength7 & 0xFF);

        int satIndex8 = bundle.getInt("satIndex8");
        buffer [18] = (byte) (satIndex8 & 0xFF);
        int satStrength8 = bundle.getInt("satStrength8");
        buffer [19] = (byte) (satStrength8 & 0xFF);

        int satIndex9 = bundle.getInt("satIndex9");
        buffer [20] = (byte) (satIndex9 & 0xFF);
        int satStrength9 = bundle.getInt("satStrength9");
        buffer [21] = (byte) (satStrength9 & 0xFF);

        int satIndex10 = bundle.getInt("satIndex10");
        buffer [22] = (byte) (satIndex10 & 0xFF);
        int satStrength10 = bundle.getInt("satStrength10");
        buffer [23] = (byte) (satStrength10 & 0xFF);

        int satIndex11 = bundle.getInt("satIndex11");
        buffer [24] = (byte) (satIndex11 & 0xFF);
        int satStrength11 = bundle.getInt("satStrength11");
        buffer [25] = (byte) (satStrength11 & 0xFF);
        return buffer;
	}
}
