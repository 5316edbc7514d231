/*
 * Bridges vehicle data between a serial link to the MCU, a navigation service bound over AIDL, and
 * other apps through broadcasts. MCU packets with battery, range, speed and VIN are parsed,
 * cached, rebroadcast and written into static key/value maps that the bound service reads through
 * mGetter and mSetter. Turn-by-turn broadcasts are turned into NaviInfoData, their icons are
 * mapped in two steps to MCU direction codes, and the result is sent both to clients and to the
 * serial port stub. The constructor binds the service, starts a retry thread and registers one
 * receiver, which routes every incoming action.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.utility.ConditionExecute;
import com.meldarel.utility.GBKCoderUtils;
import com.autonavi.amapauto.adapter.IAmapAutoService;
import com.autonavi.amapauto.adapter.IGetter;
import com.autonavi.amapauto.adapter.ISetter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends CanInfoStub with navigation and car-info handling, and acts as its own
 * ServiceConnection, so the bind calls pass this and the connect/disconnect callbacks update the
 * shared binding state.
 */
@SuppressLint("UseSparseArrays")
public class CanInfoBroadcastStub extends CanInfoStub implements ServiceConnection
{
	private static final String TAG = "CanInfoBroadcastStub";	
	
	/**
	 * Holds the same string as ACTION_CARINFO_HEADLIGHT_SEND, so one filter entry covers both, and
	 * onReceive tells them apart only by the KEY_TYPE extra: 10017 goes to the headlight branch,
	 * and any other value goes to the navigation branch.
	 */
	private static final String ACTION_AMAPAUTO_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
	private static final String EXTRA_KEY_TYPE = "KEY_TYPE";
	/**
	 * KEY_TYPE values handled in onReceive. KEY_TYPE_NAVI_BOOT carries a full guidance update, and
	 * KEY_TYPE_NAVI_BEGINS_END carries only a start or stop state in the "EXTRA_STATE" extra.
	 */
	private static final int KEY_TYPE_NAVI_BOOT = 10001;
	private static final int KEY_TYPE_NAVI_BEGINS_END = 10019;
	/**
	 * EXTRA_STATE values: 8 sets the state to begins, and both 2 and 9 set it to end. Any other
	 * value is ignored and nothing is sent.
	 */
	private static final int EXTRA_STATE_NAVI_BEGINS = 8;
	private static final int EXTRA_STATE_NAVI_END = 9;
	private static final int EXTRA_STATE_NAVI_EXIT = 2;
	private static final String NAVIINFO_NEXT_ROAD_NAME = "NEXT_ROAD_NAME";
	private static final String NAVIINFO_CUR_ROAD_NAME = "CUR_ROAD_NAME";
	private static final String NAVIINFO_ICON = "ICON";
	private static final String SEG_REMAIN_DIS = "SEG_REMAIN_DIS";
	private static final String NAVINFO_ROUTE_REMAIN_DIS = "ROUTE_REMAIN_DIS";
	private static final String NAVINFO_ROUTE_REMAIN_TIME = "ROUTE_REMAIN_TIME";
	private static final String NAVIINFO_ROUND_ABOUT_INDEX = "ROUNG_ABOUT_NUM";
	/**
	 * Icon numbers read from the ICON extra; switchAmapautoDirection turns them into intermediate
	 * direction codes, which NaviTbtToMcuNaviNum then maps to the VALUE_MCU_NAVI numbers.
	 */
	private static final int ICON_USER = 1;
	private static final int ICON_TURN_LEFT = 2;
	private static final int ICON_TURN_RIGHT = 3;
	private static final int ICON_TURN_LEFT_FRONT = 4;
	private static final int ICON_TURN_RIGHT_FRONT = 5;
	private static final int ICON_TURN_LEFT_BACK = 6;
	private static final int ICON_TURN_RIGHT_BACK = 7;
	private static final int ICON_LEFT_TURN_AROUND = 8;
	private static final int ICON_STAIGHT = 9;
	private static final int ICON_ARRIVED_VIA_POINT = 10;
	private static final int ICON_ENTER_ROUNDABOUT_RIGHT = 11;	
	private static final int ICON_EXIT_ROUNDABOUT_RIGHT = 12;
	private static final int ICON_ARRIVAL_SH_SA = 13;
	private static final int ICON_ARRIVED_TOLL_STATION = 14;
	private static final int ICON_ARRIVED_DESTINATION = 15;
	private static final int ICON_ENTER_TUNNEL = 16;
	private static final int ICON_ENTER_ROUNDABOUT_LEFT = 17;
	private static final int ICON_EXIT_ROUNDABOUT_LEFT = 18;
	private static final int ICON_RIGHT_TURN_AROUND = 19;
	private static final int ICON_DIRECT = 20;
	/**
	 * Inclusive bounds for the roundabout exit number. Only exits 1 to 10 get a per-exit direction
	 * code; any other count falls back to the generic enter or exit code.
	 */
	private static final int ROUND_ABOUT_INDEX_FIRST = 1;
	private static final int ROUND_ABOUT_INDEX_TENTH = 10;
	
	/**
	 * Direction numbers sent to the MCU. NaviTbtToMcuNaviNum returns these same values as
	 * literals, so changing one here does not change what is sent.
	 */
	public static final int VALUE_MCU_NAVI_STAIGHT = 1;
	public static final int VALUE_MCU_NAVI_LEFT = 2;
	public static final int VALUE_MCU_NAVI_RIGHT = 3;
	public static final int VALUE_MCU_NAVI_LEFT_FRONT = 4;
	public static final int VALUE_MUC_NAVI_RIGHT_FRONT = 5;
	public static final int VALUE_MCU_NAVI_LEFT_TURN_AROUND = 6;
	public static final int VALUE_MCU_NAVI_RIGHT_BACK = 7;
	public static final int VALUE_MCU_NAVI_LEFT_BACK = 8;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_FIRST_RIGHT = 10;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_SECOND_RIGHT = 11;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_THIRD_RIGHT = 12;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_FOURTH_RIGHT = 13;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_FIFTH_RIGHT = 14;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_SIXTH_RIGHT = 15;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_SEVENTH_RIGHT = 16;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_EIGHTH_RIGHT = 17;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_NINTH_RIGHT = 18;
	public static final int VALUE_MCU_NAVI_ROUNDABOUT_TENTH_RIGHT = 19;
	public static final int VALUE_MCU_NAVI_MAIN_ROAD = 20;
	public static final int VALUE_MCU_NAVI_AUXILIARY_RO = 21;
	public static final int VALUE_MUC_NAVI_ARRIVED_VIA_POINT = 22;
	public static final int VALUE_MCU_NAVI_ARRIVED_DESTINATION = 23;
	public static final int VALUE_MCU_NAVI_ENTER_TUNNEL = 24;
	public static final int VALUE_MCU_NAVI_ARRIVED_SH_SA = 25;
	public static final int VALUE_MCU_NAVI_ARRIVED_TOLL_STATION = 26;
	public static final int VALUE_MUC_NAVI_ENTER_ROUNDABOUT_RIGHT = 27;
	public static final int VALUE_MUC_NAVI_EXIT_ROUNDABOUT_RIGHT = 28;
	public static final int VALUE_MUC_NAVI_DIRECT = 29;
	public static final int VALUE_MUC_NAVI_RIGHT_TURN_AROUND = 30;
	public static final int VALUE_MUC_NAVI_ENTER_ROUNDABOUT_LEFT = 31;
	public static final int VALUE_MUC_NAVI_EXIT_ROUNDABOUT_LEFT = 32;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_FIRST_LEFT = 33;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_SECOND_LEFT = 34;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_THIRD_LEFT = 35;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_FOURTH_LEFT = 36;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_FIFTH_LEFT = 37;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_SIXTH_LEFT = 38;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_SEVENTH_LEFT = 39;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_EIGHTH_LEFT = 40;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_NINTH_LEFT = 41;
	public static final int VALUE_MUC_NAVI_ROUNDABOUT_TENTH_LEFT = 42;
	public static final int VALUE_MCU_NAVI_USER= 43;

	/**
	 * Values stored in NaviInfoData.state and sent to both the clients and the MCU.
	 */
	private static final int VALUE_NAVI_BEGINS = 1;
	private static final int VALUE_NAVI_END = 2;
	
	/**广播发送Action 用于发送电池电量 */
	private static final String ACTION_CARINFO_SEND = "com.meldarel.action.caninfo.send";
	/**
	 * Another app sends this action to ask for the cached car info, which is answered at once
	 * through broadcastCarInfo.
	 */
	private static final String ACTION_CARINFO_REQU = "com.meldarel.action.caninfo.requ";	

	private static final String ACTION_CARINFO_HEADLIGHT_SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
	private static final String ACTION_CARINFO_HEADLIGHT_RECV = "AUTONAVI_STANDARD_BROADCAST_RECV";
	private static final String KEY_TYPE = "10017";
	private static final String EXTRA_HEADLIGHT_STATE = "EXTRA_HEADLIGHT_STATE";
	
	/**
	 * Carries the HeadLightSwitch int extra, which becomes CarInfoData.headLightState; that state
	 * decides the reply to later headlight queries.
	 */
	private static final String ACTION_SETTINGS_HEADLIGHT_SWITCH = "com.meldarel.headlightswitch";
	private static final String HeadLight_Switch = "HeadLightSwitch";
	
	/**
	 * Receiving this action makes the stub resend its initial buffer to clients through
	 * sendInitBuf2Clients.
	 */
	private static final String ACTION_AC_INFO_RECEVICE = "com.meldarel.action.ac.info.requ";
	
	private BroadcastReceiver mReceiver = null;
	
	private NaviInfoData mNaviInfoData = null;
	private CarInfoData mCarInfoData = null;
	private CanInfoProtocol mCanInfoProtocol = null;
	/**
	 * 高德getter or setter 广播中传递的数据类型
	 */
	private static Map<Integer, Integer> dataInt = Collections.synchronizedMap(new HashMap<Integer, Integer>());	// int
	/**
	 * These typed maps are static, so every instance and both binder stubs share them. They are
	 * written by mSetter and addValus and read by mGetter, always keyed by the int key number.
	 */
	private static Map<Integer, Float> dataFloat = Collections.synchronizedMap(new HashMap<Integer, Float>());	// float
	private static Map<Integer, Boolean> dataBoolean = Collections.synchronizedMap(new HashMap<Integer, Boolean>());	// boolean
	private static Map<Integer, String> dataStr = Collections.synchronizedMap(new HashMap<Integer, String>());	// string
	private static Map<Integer, int[]> dataInts = Collections.synchronizedMap(new HashMap<Integer, int[]>());	// intarray
	private static Map<Integer, float[]> dataFloats = Collections.synchronizedMap(new HashMap<Integer, float[]>());	// floatarray
	
	/**
	 * Type names that addValus compares against, in the order int, float, boolean, string,
	 * intarray, floatarray. They are filled only by the constructor.
	 */
	private static String[] strings = null;
	  
	/**
	 * Static, set true only in onServiceConnected and false in onServiceDisconnected; while it is
	 * false, every bindAmapService call issues a new bindService.
	 */
	private static boolean mHasBinded = false;
	/**
	 * Set from the binder in onServiceConnected. The ConditionExecute tasks wait for it to become
	 * non-null, and the retry thread stops once it is set.
	 */
	private IAmapAutoService mAmapAutoService = null;
	
	/**
	 * Handed to the service in onServiceConnected. Each setter logs and then overwrites the entry
	 * for its key in the matching static map; this class also calls it directly before
	 * notifyValueChanged so the service reads the new value.
	 */
	public ISetter mSetter = new ISetter.Stub() {

        @Override
        public void setString(int key, String value) throws RemoteException {
        	Log.i(TAG, "setString:" + key + "," + value);
        	dataStr.put(Integer.valueOf(key), value);
        }

        @Override
        public void setIntArray(int key, int[] values) throws RemoteException {
        	Log.i(TAG, "setIntArray:" + key + "," + values);
        	dataInts.put(Integer.valueOf(key), values);
        }

        @Override
        public void setInt(int key, int value) throws RemoteException {
        	Log.i(TAG, "setInt:" + key + "," + value);
        	dataInt.put(Integer.valueOf(key), Integer.valueOf(value));
        }

        @Override
        public void setFloatArray(int key, float[] values) throws RemoteException {
        	Log.i(TAG, "setFloatArray:" + key + "," + values);
        	dataFloats.put(Integer.valueOf(key), values);
        }

        @Override
        public void setFloat(int key, float value) throws RemoteException {
        	Log.i(TAG, "setFloat:" + key + "," + value);
        	dataFloat.put(Integer.valueOf(key), Float.valueOf(value));
        }

        @Override
        public void setBoolean(int key, boolean value) throws RemoteException {
        	Log.i(TAG, "setBoolean:" + key + "," + value);
        	dataBoolean.put(Integer.valueOf(key), Boolean.valueOf(value));
        }

        @Override
        public boolean isSupport(int key) throws RemoteException {
        	// Reports support for exactly one key, 0x20000001, which equals 536870913, the key
        	// used to store vehicle speed in handleCanMsg.
        	if (key == 0x20000001) {
    			return true;
    		} else {
    			return false;	
    		}
        }

    };
    
	/**
	 * Read side handed to the service. Each getter looks up the key in its typed map, and on a
	 * miss it logs and returns a default instead of throwing.
	 */
	IGetter mGetter = new IGetter.Stub() {

        @Override
        public int getInt(int key) throws RemoteException {
        	// A missing key returns 0, while a stored 0 also returns 0, so callers cannot tell the
        	// two cases apart through getInt.
        	if (dataInt.containsKey(key)) {
                int intValue = dataInt.get(key);
                Log.d(TAG, "getInt key = " + key + " intValue = " + intValue);
                return intValue;
            } else {
            	Log.d(TAG, "getInt key = " + key + " No result");
                return 0;
            }
        }

        @Override
        public float getFloat(int key) throws RemoteException {
        	if (dataFloat.containsKey(key)) {
                float FloatValue = dataFloat.get(key);
                Log.d(TAG, "getFloat key = " + key + " FloatValue = " + FloatValue);
                return FloatValue;
            } else {
            	Log.d(TAG, "getFloat key = " + key + " No result");
                return 0;
            }
        }

        @Override
        public boolean getBoolean(int key) throws RemoteException {
        	if (dataBoolean.containsKey(key)) {
                boolean BooleanValue = dataBoolean.get(key);
                Log.d(TAG, "getBoolean key = " + key + " BooleanValue = " + BooleanValue);
                return BooleanValue;
            } else {
            	Log.d(TAG, "getBoolean key = " + key + " No result");
                return false;
            }
        }

        @Override
        public String getString(int key) throws RemoteException {
        	if (dataStr.containsKey(key)) {
                String strValue = dataStr.get(key);
                Log.d(TAG, "getString key = " + key + " strValue = " + strValue);
                return strValue;
            } else {
            	Log.d(TAG, "getString key = " + key + " No result");
                return null;
            }
        }

        // A miss returns a new empty array rather than null, but a hit returns the stored array
        // itself, not a copy.
        @Override
        public int[] getIntArray(int key) throws RemoteException {
        	if (dataInts.containsKey(key)) {
                Log.d(TAG, "getIntArray key = " + key);
                return dataInts.get(key);
            } else {
            	Log.d(TAG, "getIntArray key = " + key + " No result");
                return new int[0];
            }
        }

        @Override
        public float[] getFloatArray(int key) throws RemoteException {
        	if (dataFloats.containsKey(key)) {
                 Log.d(TAG, "getFloatArray key = " + key);
                 return dataFloats.get(key);
             } else {
            	 Log.d(TAG, "getFloatArray key = " + key + "No result");
                 return new float[0];
             }
        }
		
        @Override
        public boolean isSupport(int key) throws RemoteException {
        	if (key == 0x20000001) {
    			return true;
    		} else {
    			return false;
    				
    		}
         }
    
    };
  

	/**
	 * Stores one value given as text into the typed map named by type, with key parsed as an int.
	 * It depends on strings having been set by the constructor. A type matching none of the six
	 * names stores nothing.
	 */
	public static void addValus(String value, String type, String key) {
		// A key that fails to parse stays 0, so bad keys all land on key 0 and overwrite each
		// other.
		int k = 0;
		try {
			k = Integer.parseInt(key);
		} catch (NumberFormatException e) {

		}
		// int
		if (strings[0].equals(type)) {
			// A value that fails to parse is stored as 0 (or 0.0f below), not skipped.
			// Boolean.parseBoolean never throws and yields false for anything other than "true" in
			// any case.
			int v = 0;
			try {
				v = Integer.parseInt(value);
			} catch (NumberFormatException e) {

			}
			dataInt.put(k, v);
		}
		// float
		else if (strings[1].equals(type)) {
			float f = 0.0f;
			try {
				f = Float.parseFloat(value);
			} catch (NumberFormatException e) {

			}
			dataFloat.put(k, f);
		}
		// boolean
		else if (strings[2].equals(type)) {
			Boolean b = false;
			try {
				b = Boolean.parseBoolean(value);
			} catch (NumberFormatException e) {

			}
			dataBoolean.put(k, b);
		}
		// String
		else if (strings[3].equals(type)) {
			dataStr.put(k, value);
		}
		// IntArrays
		else if (strings[4].equals(type)) {
			// Array values are separated by semicolons. Parsing stops at the first bad element,
			// and the rest stay at the zeros the new array holds, so "1;2;x;4" is stored as [1, 2,
			// 0, 0].
			String[] valusArray = null;
			int[] ints = null;
			try {
				valusArray = value.split(";");
				ints = new int[valusArray.length];
				for (int i = 0; i < valusArray.length; i++) {
					ints[i] = Integer.parseInt(valusArray[i]);
				}
			} catch (NumberFormatException e) {

			}
			dataInts.put(k, ints);
		}
		// FloatsArray
		else if (strings[5].equals(type)) {
			String[] valusArray = null;
			float[] floats = null;
			try {
				valusArray = value.split(";");
				floats = new float[valusArray.length];
				for (int i = 0; i < valusArray.length; i++) {
					floats[i] = Float.parseFloat(valusArray[i]);
				}
			} catch (NumberFormatException e) {

			}
			dataFloats.put(k, floats);

		}
	}
	
	
	/**
	 * The protocol and data objects are created before the receiver is registered, so onReceive
	 * never sees them null on this path.
	 */
	public CanInfoBroadcastStub(Context context, Messenger serialportStub)
	{
		super(context, serialportStub);
		
		mCanInfoProtocol = new CanInfoProtocol();
		mNaviInfoData = new NaviInfoData();
		mCarInfoData = new CarInfoData();
		
		// Must be set before addValus runs, since that method indexes this array without a null
		// check.
		strings = new String[] { "int", "float", "boolean", "string",
				"intarray", "floatarray" };
		
		// First bind attempt. If the service is not available yet, the thread below keeps
		// retrying, and registration of the receiver does not wait for either.
		bindAmapService();

		new Thread(mCheckBindAmapServiceTask).start();

		registBroadCast();

	}
	
	/**
	 * Retries binding once per second until mAmapAutoService is set. With the counter capped at
	 * 1000, it gives up after about 1000 attempts, and an interrupt only skips that sleep.
	 */
	private Runnable mCheckBindAmapServiceTask = new Runnable() {
		int i = 0;
		public void run() {
			while (i++ < 1000) {
				try {
					if (mAmapAutoService == null) {
						Log.i(TAG, "mCheckBindAmapServiceTask bindAmapService");
						bindAmapService();
						Thread.sleep(1000);
					} else {
						Log.i(TAG, "mCheckBindAmapServiceTask mAmapAutoService != null");
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Binds by action plus explicit package, as the platform needs for service intents. It does
	 * nothing once mHasBinded is true, so only a connected or never-disconnected state stops new
	 * binds.
	 */
	void bindAmapService() {
		if (!mHasBinded) {
			Log.i(TAG, "start Connecte!");
			Intent it = new Intent();
			it.setAction("com.autonavi.amapauto.aidl");
			it.setPackage("com.autonavi.amapauto");
			
			mContext.bindService(it, this, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Registers one receiver for every action this class handles. If mContext is null it skips
	 * registration, and no broadcasts arrive.
	 */
	void registBroadCast()
	{
		mReceiver = new NaviInfoBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_AMAPAUTO_SEND);
		filter.addAction(ACTION_CARINFO_REQU);
		filter.addAction(ACTION_CARINFO_HEADLIGHT_SEND);
		filter.addAction(ACTION_SETTINGS_HEADLIGHT_SWITCH);
		filter.addAction(ACTION_AC_INFO_RECEVICE);
		if (mContext != null) {
			mContext.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Undoes registBroadCast. It calls unregisterReceiver without a guard, so calling it when
	 * registration never happened throws at the platform level.
	 */
	void deregistBroadCast()
	{
		mContext.unregisterReceiver(mReceiver);		
	}
	
	void unBindAmapService() {
		mContext.unbindService(this);
	}
	
	/**
	 * Latest navigation snapshot built in onReceive. Fields not present in an update keep their
	 * previous values, and setNaviInfo2Can reads the whole snapshot each time it sends.
	 */
	private class NaviInfoData
	{
		public int index = 0;					// 序号
		public int state = 0;					// 导航状态
		public int direction = 0;				// 方向
		public int distanceUnit = 0;			// UNIT
		public int distanceValue = 0;			// 距离数值
		public int curRoadNameLen = 0;			// 当前道路名称长度
		public byte[] curRoadName = null;		// 当前道路名称
		public int nextRoadNameLen = 0;			//下一条道路名称长度
		public byte[] nextRoadName = null;		//下一条道路名称
		public int tbtDisValue = 0;				//下一TBT的距离(单位：米)
		public int tbtRouteDisValue = 0;		//剩余路线距离(单位：米)
		public int tbtRouteTimeValue = 0;		//剩余路线时间(单位：秒)
	}
	
	/**
	 * Cached car state. Every field starts at -1, so the first parsed value always counts as a
	 * change and is broadcast.
	 */
	private class CarInfoData
	{
		public int batteryLevel = -1;			// 电池电量
		public int drivingRange = -1;			// 续航里程
		public int chargerStyle = -1;			// 充电状态
		public int headLightState = -1;			// 灯光状态
	}

	/**
	 * Called with the ID of a packet whose bytes are already in mCmdBuffer. Battery and range
	 * packets are parsed, compared with the cache, and broadcast only when a value really changed.
	 */
	@Override
	protected void treatMcuPacket(int packetID)
	{
		if (mMcuCanProtocol == null || mCarInfoData == null) {
			return;
		}
		
		boolean bChanged = false; 
		// The do/while(false) lets each validation failure break straight to the broadcast check
		// without nested ifs.
		do {
			if (packetID == CanInfoProtocol.CMD_DB_POWER_BATTERY) {
				int bufIndex = switchPacketID2CmdBufferIndex(packetID);
				// A buffer index of 0 or less is treated as unmapped, so slot 0 of mCmdBuffer is
				// never read here.
				if (bufIndex <= 0) {
					break;
				}
				
				if (mCmdBuffer[bufIndex] == null || mCmdBuffer[bufIndex].length <= 0) {
					break;
				}
				
				int batteryLevel = mMcuCanProtocol.parsePacketBatteryLevel(mCmdBuffer[bufIndex]);
				if (batteryLevel != mCarInfoData.batteryLevel) {
					mCarInfoData.batteryLevel = batteryLevel;
					// Writing the service only on change keeps repeated identical packets from
					// spawning new ConditionExecute tasks. Each task waits for the service
					// connection before storing and notifying, and its empty timeOut means nothing
					// is stored if that wait ends first.
					bChanged = true;
					
					// 将电池电量保存到数据服务
					new ConditionExecute(new ConditionExecute.ConditionExecuteInterface(){
						@Override
						public boolean isMeet() {
							if (mAmapAutoService != null) {
								return true;
							} else {
								return false;
							}
						}
						@Override
						public void execute(Object... objects) {
							Log.i(TAG, "----exec savebatteryLevel");
							try {
								mSetter.setInt(268435462, mCarInfoData.batteryLevel);
					            mAmapAutoService.notifyValueChanged(268435462);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void timeOut(Object... objects) {

						}}).setCheckInterval(1000).setTimeOut(10000).start();
				}
				
				// The charging state is cached and broadcast but never written to the service
				// maps.
				int chargerStyle = mMcuCanProtocol.parsePacketChargerStyle(mCmdBuffer[bufIndex]);
				if (chargerStyle != mCarInfoData.chargerStyle) {
					mCarInfoData.chargerStyle = chargerStyle;
					bChanged = true;
				}
			} else if (packetID == CanInfoProtocol.CMD_DB_DISTANCE) {
				int bufIndex = switchPacketID2CmdBufferIndex(packetID);
				if (bufIndex <= 0) {
					break;
				}
				
				if (mCmdBuffer[bufIndex] == null || mCmdBuffer[bufIndex].length <= 0) {
					break;
				}				
				
				int drivingRange = mMcuCanProtocol.parsePacketDrivingRange(mCmdBuffer[bufIndex]);
				if (drivingRange != mCarInfoData.drivingRange) {
					mCarInfoData.drivingRange = drivingRange;
					bChanged = true;
					
					// 将续航里程保存到数据服务
					new ConditionExecute(new ConditionExecute.ConditionExecuteInterface(){
						@Override
						public boolean isMeet() {
							if (mAmapAutoService != null) {
								return true;
							} else {
								return false;
							}
						}
						@Override
						public void execute(Object... objects) {
							Log.i(TAG, "----exec savedrivingRange");
							try {
								mSetter.setInt(268435463, mCarInfoData.drivingRange);
					            mAmapAutoService.notifyValueChanged(268435463);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void timeOut(Object... objects) {

						}}).setCheckInterval(1000).setTimeOut(10000).start();
				}
			}
		} while (false);
		
		// A single broadcast carries all three cached values, even if only one of them changed in
		// this packet.
		if (bChanged) {
			broadcastCarInfo(mCarInfoData.batteryLevel, mCarInfoData.chargerStyle,mCarInfoData.drivingRange);
		}
		
	}
	
	/**
	 * Carries the values under the extras "battery", "mileage" and "charger"; -1 means that value
	 * has not been parsed yet.
	 */
	private void broadcastCarInfo(int batteryLevel, int chargerStyle, int drivingRange)
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_CARINFO_SEND);
		intent.putExtra("battery", batteryLevel);
		intent.putExtra("mileage", drivingRange);
		intent.putExtra("charger", chargerStyle);
		mContext.sendBroadcast(intent);
	}	


	//导航信息发送至协处理器
	private boolean setNaviInfo2Can()
	{	
		if (mCanInfoProtocol == null && mNaviInfoData == null) {
			return false;
		}
		
		// Incremented before sending, so the first packet carries 1, and the value wraps from 255
		// back to 0 so it always fits in one byte.
		mNaviInfoData.index++;
		if(mNaviInfoData.index >= 256){
			mNaviInfoData.index = 0;
		}
			
		// Client copy: it sends the raw intermediate direction code plus the segment distance,
		// remaining route distance and remaining route time, wrapped as an RX message as if it
		// came from the MCU.
		onSendMsg2Clients(SerialPortStub.getRxMessage(
				mCanInfoProtocol.getPacket(McuProtocol.mMcuCanInfoKey1, McuProtocol.mMcuCanInfoKey1, 
						mCanInfoProtocol.getbuf2ClientNaviInfo(mNaviInfoData.index, mNaviInfoData.nextRoadNameLen, mNaviInfoData.nextRoadName, mNaviInfoData.state, mNaviInfoData.direction, mNaviInfoData.tbtDisValue, mNaviInfoData.tbtRouteDisValue, mNaviInfoData.tbtRouteTimeValue)), mCanInfoProtocol));
				
		Log.d(TAG, "mNaviInfoData.index:" + mNaviInfoData.index);
		Log.d(TAG, "mNaviInfoData.nextRoadNameLen:" + mNaviInfoData.nextRoadNameLen);
		Log.d(TAG, "mNaviInfoData.nextRoadName:" + mNaviInfoData.nextRoadName);
		Log.d(TAG, "mNaviInfoData.state:" + mNaviInfoData.state);
		Log.d(TAG, "mNaviInfoData.direction:" + mNaviInfoData.direction + "," + "toMcuNumber:" + NaviTbtToMcuNaviNum(mNaviInfoData.direction));
		Log.d(TAG, "mNaviInfoData.distanceUnit:" + mNaviInfoData.distanceUnit);
		Log.d(TAG, "mNaviInfoData.distanceValue:" + mNaviInfoData.distanceValue);

		// MCU copy: it sends the direction after NaviTbtToMcuNaviNum plus the scaled distanceValue
		// and its unit. The method's result is this send's result.
		return sendMsg2SerialPortStub(
				mCanInfoProtocol.getCanInfoTxMessage(
						mCanInfoProtocol.getbufArm2McuNaviInfo(
								mNaviInfoData.index, 
								mNaviInfoData.nextRoadNameLen, 
			                    mNaviInfoData.nextRoadName, 
			                    mNaviInfoData.state, 
			                    NaviTbtToMcuNaviNum(mNaviInfoData.direction), 
			                    mNaviInfoData.distanceUnit, 
			                    mNaviInfoData.distanceValue)));
	
	}
	/**
	 * Second step of the direction mapping: it maps switchAmapautoDirection's codes to
	 * VALUE_MCU_NAVI numbers. Codes 21 to 31, 42 to 47 and anything unlisted give 0, as do both 0
	 * and negative inputs.
	 */
	private int NaviTbtToMcuNaviNum(int tbt){
		int number = 0;
		switch(tbt){
			case 1:
				number=43;//自车
				break;
			case 2:
				number=2;//左转
				break;
			case 3:
				number=3;//右转
				break;
			case 4:
				number=4;//左上
				break;
			case 5:
				number=5;//右上
				break;
			case 6:
				number=8;//左后
				break;
			case 7:
				number=7;//右后
				break;
			case 8:
				number=6;//掉头
				break;
			case 9:
				number=1;//直行
				break;
			case 10:
				number=22;//经过途径点
				break;
			case 11:
				number=27;//进入环岛
				break;
			case 12:
				number=28;//退出环岛
				break;
			case 13:
				number=25;//到达服务区
				break;
			case 14:
				number=26;//到达收费站
				break;
			case 15:
				number=23;//到达目的地
				break;
			case 16:
				number=24;//进入隧道
				break;
			case 17:
				number=31;//环岛从左边进入
				break;
			case 18:
				number=32;//环岛从左边出环岛
				break;
			case 19:
				number=30;//右方向掉头
				break;
			case 20:
				number=29;//沿主路，直行
				break;
				
			// Right-side roundabout exits: code 32 + (n - 1) becomes 10 + (n - 1), so exit 3
			// arrives as 34 and is sent as 12.
			case 32:
				number=10;//1号出口
				break;
				
			case 33:
				number=11;//2号出
				break;
			case 34:
				number=12;
				break;
			case 35:
				number=13;
				break;
			case 36:
				number=14;
				break;
			case 37:
				number= 15;
				break;
			case 38:
				number=16;
				break;
			case 39:
				number=17;
				break;
			case 40:
				number=18;
				break;
			case 41:
				number=19;//10号出
				break;
				
			
			// Left-side roundabout exits: code 48 + (n - 1) becomes 33 + (n - 1), so exit 1
			// arrives as 48 and is sent as 33, and exit 10 arrives as 57 and is sent as 42.
			case 48:
				number=33;//1号出
				break;
			case 49:
				number=34;
				break;
			case 50:
				number=35;
				break;
			case 51:
				number=36;
				break;
			case 52:
				number=37;
				break;
			case 53:
				number=38;
				break;
			case 54:
				number=39;
				break;
			case 55:
				number=40;
				break;
			case 56:
				number=41;
				break;
			case 57:
				number=42;
				break;
				
		}
		return number;
	}
	/**
	 * First step of the direction mapping, from icon and roundabout exit number to a code between
	 * 0 and 57. Roundabout icons with an exit between 1 and 10 get a per-exit code; otherwise each
	 * icon gets a single fixed code.
	 */
	private int switchAmapautoDirection(int icon, int roundAboutIndex)
	{
		int direction = 0;
		switch (icon) {
			case ICON_USER:
				direction = 1;  // 自车
				break;
			case ICON_TURN_LEFT_BACK:
				direction = 6;  // 左后
				break;
			case ICON_TURN_LEFT_FRONT:
				direction = 4;  // 左前
				break;
			case ICON_TURN_LEFT:
				direction = 2;  // 左转
				break;
			case ICON_LEFT_TURN_AROUND:
				direction = 8;  // 左调头
				break;
			case ICON_TURN_RIGHT_BACK:
				direction = 7;  // 右后
				break;
			case ICON_TURN_RIGHT:
				direction = 3; // 右转
				break;
			case ICON_TURN_RIGHT_FRONT:
				direction = 5; // 右前
				break;
			case ICON_STAIGHT:
				direction = 9; // 直行
				break;
			case ICON_ARRIVED_VIA_POINT:
				direction = 10; // 到达途径点
				break;
			case ICON_DIRECT:
				direction = 20; // 沿主路，直行
				break;	
			// Entering and leaving on the same side give the same per-exit code. For example, icon
			// 11 or 12 with exit 3 both give 32 + 2 = 34, while exit 0 gives 11 or 12.
			case ICON_ENTER_ROUNDABOUT_RIGHT:	// 进入环岛右
				if (roundAboutIndex >= ROUND_ABOUT_INDEX_FIRST && roundAboutIndex <= ROUND_ABOUT_INDEX_TENTH) {
					direction = 32 + (roundAboutIndex - 1); // 右边环岛出口
				} else {
					direction = 11;
				}
				break;
			case ICON_ENTER_ROUNDABOUT_LEFT:	// 进入环岛左
				if (roundAboutIndex >= ROUND_ABOUT_INDEX_FIRST && roundAboutIndex <= ROUND_ABOUT_INDEX_TENTH) {
					direction = 48 + (roundAboutIndex - 1); // 左边环岛出口
				} else {
					direction = 17;
				}
				break;
			case ICON_EXIT_ROUNDABOUT_RIGHT:	// 离开环岛右
				if (roundAboutIndex >= ROUND_ABOUT_INDEX_FIRST && roundAboutIndex <= ROUND_ABOUT_INDEX_TENTH) {
					direction = 32 + (roundAboutIndex - 1); // 右边环岛出口
				} else {
					direction = 12;
				}
				break;
			case ICON_EXIT_ROUNDABOUT_LEFT:
				if (roundAboutIndex >= ROUND_ABOUT_INDEX_FIRST && roundAboutIndex <= ROUND_ABOUT_INDEX_TENTH) {
					direction = 48 + (roundAboutIndex - 1); // 左边环岛出口
				} else {
					direction = 18;
				}
				break;
			case ICON_ENTER_TUNNEL:
				direction = 16; // 进入隧道
				break;
			case ICON_ARRIVED_TOLL_STATION:
				direction = 14; // 到达收费站
				break;
			case ICON_ARRIVED_DESTINATION:
				direction = 15; // 到达目的地
				break;
			case ICON_ARRIVAL_SH_SA:
				direction = 13; // 到达服务区
				break;
			case ICON_RIGHT_TURN_AROUND:
				direction = 19; // 右转掉头
				break;
			// Unknown icons, including 0 when the extra is missing, give 0, which
			// NaviTbtToMcuNaviNum also sends on as 0.
			default:
				break;
		}
		return direction;
	}
	
	/**
	 * Runs on the main thread for every registered action and writes NaviInfoData and CarInfoData
	 * without locking, while treatMcuPacket updates the same car data.
	 */
	private class NaviInfoBroadCastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Because the headlight action string equals this one, excluding key 10017 here is
			// what lets those broadcasts fall through to the headlight branch below.
			if (ACTION_AMAPAUTO_SEND.equals(action) && mNaviInfoData != null && intent.getIntExtra(EXTRA_KEY_TYPE, 0) != 10017) {
				int key = intent.getIntExtra(EXTRA_KEY_TYPE, 0);
				if (key == KEY_TYPE_NAVI_BOOT) {
					
					// Any guidance update forces the state to begins, even if a stop state came
					// earlier.
					mNaviInfoData.state = VALUE_NAVI_BEGINS;
					int directionExtra = intent.getIntExtra(NAVIINFO_ICON, 0);
					Log.d(TAG, "onReceive : directionExtra = " + directionExtra);

					int roundabountIndexExtra = intent.getIntExtra(NAVIINFO_ROUND_ABOUT_INDEX, 0);
					Log.d(TAG, "onReceive : roundabountIndexExtra = " + roundabountIndexExtra);
				
					int directionRes = switchAmapautoDirection(directionExtra, roundabountIndexExtra);
					Log.d(TAG, "onReceive : directionRes = " + directionRes);
					
					int distanceValueExtra = intent.getIntExtra(SEG_REMAIN_DIS, 0);
					String curRoadNameExtra = intent.getStringExtra(NAVIINFO_CUR_ROAD_NAME);
					
					Log.d(TAG, "distanceValueExtra:" + distanceValueExtra);
					// Under 1000 m, the value is sent in tenths of a metre with unit 2, so 450
					// becomes 4500. From 1000 up to 6553500 m, it is sent in tenths of a kilometre
					// with unit 1, so 2345 becomes (int)(2.345 * 10) = 23. Otherwise only the unit
					// becomes 0 and the old value stays.
					if (distanceValueExtra >= 0 && distanceValueExtra < 1000) {
						mNaviInfoData.distanceValue = distanceValueExtra * 10;	
						mNaviInfoData.distanceUnit = 2;
					} else if (distanceValueExtra >= 1000 && distanceValueExtra <= 6553500) {
						mNaviInfoData.distanceValue = (int)((distanceValueExtra / 1000.0f) * 10);	
						mNaviInfoData.distanceUnit = 1;
					} else {
						mNaviInfoData.distanceUnit = 0;
					}
					
					// Every code that switchAmapautoDirection returns falls in 0 to 57, so this
					// check always passes for it.
					if (directionRes >= 0 && directionRes <= 57) {
						mNaviInfoData.direction = directionRes;
					}
					
					// The current road name is replaced only when its default-charset byte length
					// is 1 to 26; otherwise the previous name stays. It is kept in the snapshot
					// but not passed to either send.
					if (curRoadNameExtra != null && curRoadNameExtra.getBytes() != null && curRoadNameExtra.getBytes().length > 0 && curRoadNameExtra.getBytes().length <= 26) {
						mNaviInfoData.curRoadName = GBKCoderUtils.StringToUTF16(curRoadNameExtra);
						mNaviInfoData.curRoadNameLen = mNaviInfoData.curRoadName.length;
					}
					
					// Stores the raw metres, unlike the scaled distanceValue; the client copy
					// carries this value and the remaining route figures.
					mNaviInfoData.tbtDisValue = distanceValueExtra;
					mNaviInfoData.tbtRouteDisValue = intent.getIntExtra(NAVINFO_ROUTE_REMAIN_DIS, 0);
					mNaviInfoData.tbtRouteTimeValue=intent.getIntExtra(NAVINFO_ROUTE_REMAIN_TIME, 0);
					
					// The next road name has no length limit. A missing or empty extra keeps the
					// previous name. The bytes finally stored are GBKCoderUtils.StringToUTF16's
					// output, and the length is taken from that array.
					if (intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME) != null && intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME).getBytes() != null && intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME).getBytes().length > 0) {
						
						int nextRoadNameLen = intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME).getBytes().length;
						Log.d(TAG, "nextRoadName:" + intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME));
						mNaviInfoData.nextRoadName = null;
						mNaviInfoData.nextRoadName = new byte[nextRoadNameLen];
						if (mNaviInfoData.nextRoadName != null) {
							System.arraycopy(intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME).getBytes(), 0, mNaviInfoData.nextRoadName, 0, nextRoadNameLen);
							mNaviInfoData.nextRoadName = GBKCoderUtils.StringToUTF16(intent.getStringExtra(NAVIINFO_NEXT_ROAD_NAME));
							mNaviInfoData.nextRoadNameLen = mNaviInfoData.nextRoadName.length;
						}	
					}
					
					// Every guidance update is forwarded at once to both the clients and the MCU.
					setNaviInfo2Can();
							
				} else if (key == KEY_TYPE_NAVI_BEGINS_END) {

					// These updates change only the state and resend the rest of the snapshot
					// unchanged.
					int extra_state = intent.getIntExtra("EXTRA_STATE", 0);
					if (extra_state == EXTRA_STATE_NAVI_BEGINS) {
						Log.d(TAG, "onReceive : KEY_TYPE_NAVI_BEGINS：" + extra_state);
						mNaviInfoData.state = VALUE_NAVI_BEGINS;
						setNaviInfo2Can();
					} else if (extra_state == EXTRA_STATE_NAVI_EXIT || extra_state == EXTRA_STATE_NAVI_END) {
						Log.d(TAG, "onReceive : KEY_TYPE_NAVI_END：" + extra_state);
						mNaviInfoData.state = VALUE_NAVI_END; 
						setNaviInfo2Can();
					}
				}
				
			} else if (ACTION_CARINFO_REQU.equals(action) &&  mNaviInfoData != null) {		// 接收到请求车辆信息的广播时要将车辆信息广播出去
				broadcastCarInfo(mCarInfoData.batteryLevel, mCarInfoData.chargerStyle,mCarInfoData.drivingRange);
				
			} else if (ACTION_CARINFO_HEADLIGHT_SEND.equals(action)) {
				// 闪灯
				int amapHeadlightControl = mCarInfoData.headLightState == 1 ? 0 : 1;
				// Replies with the opposite of the cached switch state: 1 gives 0, and any other
				// value, including the initial -1, gives 1. The reply uses the RECV action with
				// key type 10017.
				Intent headLightintent = new Intent(); 
				headLightintent.setAction(ACTION_CARINFO_HEADLIGHT_RECV); 
				headLightintent.putExtra(EXTRA_KEY_TYPE, 10017); 
				headLightintent.putExtra(EXTRA_HEADLIGHT_STATE, amapHeadlightControl); 
				mContext.sendBroadcast(headLightintent); 
				
			} else if (ACTION_SETTINGS_HEADLIGHT_SWITCH.equals(action)) {
				// Defaults to 0 when the extra is missing, which makes the next headlight reply 1.
				int headlightControl = intent.getIntExtra(HeadLight_Switch, 0);
				mCarInfoData.headLightState = headlightControl;
				
			} else if (ACTION_AC_INFO_RECEVICE.equals(action)) {
				
				sendInitBuf2Clients(); 
			}
		}
	} 

	/**
	 * Marks the binding as done and registers both stubs, so the service can read and write the
	 * shared maps only after this point.
	 */
	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		mAmapAutoService = IAmapAutoService.Stub.asInterface(iBinder);

		Log.i(TAG, "AmapAutoService Connected");

		if (mAmapAutoService != null) {
			mHasBinded = true;
			try {
				Log.i(TAG, "AmapAutoService setAutoGetterOrmSetter");
				mAmapAutoService.setAutoGetter(mGetter);
				mAmapAutoService.setAutoSetter(mSetter);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only clears mHasBinded, which lets a later bindAmapService call bind again; mAmapAutoService
	 * keeps its last value.
	 */
	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		mHasBinded = false;
		Log.i(TAG, "AmapAutoService Disconnect");
	}	
	
 	/**
 	 * Runs the base handling first, then processes the speed and VIN sub-commands, and always
 	 * returns true.
 	 */
 	@Override
	boolean handleCanMsg(Message msg) 
	{
 		super.handleCanMsg(msg);
		
		boolean bRet = true;
		
		byte[] packet = SerialPortStub.getRxPacket(msg);
		int index = 0;
		
		switch (mMcuCanProtocol.getCmdSubID(packet)) {
		case CanInfoProtocol.CMD_M2A_CAR_SPEED:  // 车速信号
			Log.i(TAG, "-----CanInfoProtocol.CMD_M2A_CAR_SPEED");
			final float speed = mCanInfoProtocol.parsePacketSpeed(packet);
			// Speeds outside 0 to 300 are dropped. Unlike the battery path, every accepted packet
			// starts a new store task, even if the speed has not changed.
			if (speed >= 0 && speed <= 300) {
				// 将车速保存到数据服务
				new ConditionExecute(new ConditionExecute.ConditionExecuteInterface(){
					@Override
					public boolean isMeet() {
						if (mAmapAutoService != null) {
							return true;
						} else {
							return false;
						}
					}
					@Override
					public void execute(Object... objects) {
						try {
							Log.i(TAG, "----execute saveMcuCarSpeed");
							mSetter.setFloat(536870913, speed);
				            mAmapAutoService.notifyValueChanged(536870913);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void timeOut(Object... objects) {

					}}).setCheckInterval(1000).setTimeOut(10000).start();
			}
			break;
		case CanInfoProtocol.CMD_A2M_SN:  // 车架号
			Log.i(TAG, "-----CanInfoProtocol.CMD_A2M_SN");
			// The VIN is stored as parsed, with no validation, and each packet starts a new store
			// task.
			final String vinCode = mCanInfoProtocol.parsePacketVinCode(packet);

			// 将车架号保存到数据服务
			new ConditionExecute(new ConditionExecute.ConditionExecuteInterface(){
				@Override
				public boolean isMeet() {
					if (mAmapAutoService != null) {
						return true;
					} else {
						return false;
					}
				}
				@Override
				public void execute(Object... objects) {
					Log.i(TAG, "----- exec saveMcuSN");
					try {
						mSetter.setString(1073741825, vinCode);
			            mAmapAutoService.notifyValueChanged(1073741825);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void timeOut(Object... objects) {

				}}).setCheckInterval(1000).setTimeOut(10000).start();
			break;
		default:
			break;
		}

		return bRet;
	}
}
