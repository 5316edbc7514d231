/*
 * Keeps the latest vehicle values reported by the MCU and turns app requests into MCU frames.
 * Incoming packets reach onReceivePacket, which asks CanInfoProtocol for the command sub-ID and
 * calls one or more save methods. Each save method parses one field, usually checks it against a
 * range and against the cached value in McuCanInfoData, stores it, and posts an empty message with
 * an MSG_ code to the owner Handler; that Handler then reads the value through a getter. Setters
 * check their argument, build a frame with CanInfoProtocol, wrap it with getCanInfoTxMessage and
 * pass it to the inherited sendMsg2Proxy. Grouped frames (car settings, AVM BSD/LDW, EOL
 * configuration, panorama views) are assembled from cached fields plus the one new value, and
 * those setters leave the cached fields as they are, so what they send depends on what the MCU
 * last reported.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuBroadcast;
import com.meldarel.utility.GBKCoderUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Relies on CanInfoProxy for mContext and sendMsg2Proxy, and overrides onReceivePacket and
 * sendClientInitComplete, so the proxy both feeds packets in and carries frames out.
 */
public class CanInfoManager extends CanInfoProxy {

    private static final String TAG = "CanInfoManager";
    /**
     * Log tag used by the panoramic-view paths (feedback parsing, view getters, key senders, view
     * confirmation) in place of TAG.
     */
    private static final String TAG_EXT = "McuApplogicStub";
    /**
     * These are the `what` codes of the empty messages posted to mOwerHandler. Each code names the
     * cached field that changed; the message carries no data, so the handler must call the
     * matching getter. MSG_UPDATE_AC_TEMPERATURE is posted for both the left and the right
     * temperature, so a handler has to read both getters to know which one moved.
     */
    public static final int MSG_UPDATE_SPEED = 81;
    public static final int MSG_UPDATE_AC_AUTO = 82;
    public static final int MSG_UPDATE_AC_FRONT_DEFROST = 83;
    public static final int MSG_UPDATE_AC_AC = 84;
    public static final int MSG_UPDATE_AC_TEMPERATURE = 85;
    public static final int MSG_UPDATE_AC_AIR_MODELS = 86;
    public static final int MSG_UPDATE_AC_AIR_VELOCITY = 87;
    public static final int MSG_UPDATE_AC_ECON = 88;
    public static final int MSG_UPDATE_AC_FRESHRECIR = 89;
    public static final int MSG_UPDATE_AC_REAR_DEFROST = 90;
    public static final int MSG_UPDATE_AC_OUT_TEMP = 91;
    public static final int MSG_UPDATE_AVM_STATE_DSP_REQUIRE = 92;
    public static final int MSG_UPDATE_AVM_STATE_LDW = 93;
    public static final int MSG_UPDATE_AVM_STATE_BSD = 94;
    public static final int MSG_UPDATE_AVM_LDW = 95;
    public static final int MSG_UPDATE_AVM_LDW_SEN = 97;
    public static final int MSG_UPDATE_EOL_SS = 98;
    public static final int MSG_UPDATE_EOL_RVC = 99;
    public static final int MSG_UPDATE_EOL_AVM = 100;
    public static final int MSG_UPDATE_EOL_DRL = 101;
    public static final int MSG_UPDATE_EOL_TBOX = 102;
    public static final int MSG_UPDATE_EOL_AC = 103;
    public static final int MSG_UPDATE_EOL_RADAR = 104;
    public static final int MSG_UPDATE_EOL_TRANSMISSION = 105;
    public static final int MSG_UPDATE_EOL_LANGUAGES = 106;
    public static final int MSG_UPDATE_EOL_REGION = 107;
    public static final int MSG_UPDATE_CARSET_FMH = 108;
    public static final int MSG_UPDATE_CARSET_ATLS = 109;
    public static final int MSG_UPDATE_CARSET_DL = 110;
    public static final int MSG_UPDATE_CARSET_LTSOV = 111;
    public static final int MSG_UPDATE_CARSET_DRL = 112;
    public static final int MSG_UPDATE_VIN_CODE = 113;
    public static final int MSG_UPDATE_TANK_LIGHT = 114;
    public static final int MSG_UPDATE_COOLANT_TEMP = 115;
    public static final int MSG_UPDATE_NAVIINFO_STATE = 116;
    public static final int MSG_UPDATE_NAVIINFO_DIRECTION = 117;
    public static final int MSG_UPDATE_NAVIINFO_DIRECTION_UNIT = 118;
    public static final int MSG_UPDATE_NAVIINFO_DIS_VALUE = 119;
    public static final int MSG_UPDATE_NAVIINFO_ROUTE_DIS_VALUE = 120;
    public static final int MSG_UPDATE_NAVIINFO_ROUTE_TIME_VALUE = 121;
    public static final int MSG_UPDATE_NAVIINFO_NEXT_ROAD_NAME = 122;
    public static final int MSG_UPDATE_BATTERY_LEVEL = 123;
    public static final int MSG_UPDATE_CHARGER_STYLE = 124;
    public static final int MSG_UPDATE_BATTERY_HEATED_STATE = 125;
    public static final int MSG_UPDATE_DRIVING_RANGE = 126;
    public static final int MSG_UPDATE_TOTAL_DISTANCE = 127;
    public static final int MSG_UPDATE_MOTOR_POWER = 128;
    public static final int MSG_UPDATE_SN = 129;
    public static final int MSG_UPDATE_EOL_ACTYPE = 130;
    public static final int MSG_PAMORAMIC_FEEDBACK_INFO = 131;
    public static final int MSG_UPDATE_AC_ISSHOW = 132;
    public static final int MSG_PAMORAMIC_ERROR_INFO = 133;
    public static final int MSG_PARTSCODING_INFO = 134;
    public static final int MSG_AC_CONTROL_SERIAL_NUM = 135;
    public static final int VALUE_WEEK_MIN = 0;
    public static final int VALUE_WEEK_INVALID = 0;
    public static final int VALUE_WEEK_MON = 1;
    public static final int VALUE_WEEK_TUES = 2;
    public static final int VALUE_WEEK_WED = 3;
    public static final int VALUE_WEEK_THUR = 4;
    public static final int VALUE_WEEK_FRI = 5;
    public static final int VALUE_WEEK_SAT = 6;
    public static final int VALUE_WEEK_SUN = 7;
    public static final int VALUE_WEEK_MAX = 7;
    /**
     * MIN and MAX bound both what saveMcuCarSetFMH accepts from the MCU and what setFollowMeHome
     * sends. RSV (7) equals MAX, so the reserved code passes both checks; INACTIVE equals MIN and
     * passes too.
     */
    public static final int VALUE_CARSET_FMH_MIN = 0;
    public static final int VALUE_CARSET_FMH_INACTIVE = 0;
    public static final int VALUE_CARSET_FMH_OFF = 1;
    public static final int VALUE_CARSET_FMH_10S = 2;
    public static final int VALUE_CARSET_FMH_20S = 3;
    public static final int VALUE_CARSET_FMH_30S = 4;
    public static final int VALUE_CARSET_FMH_60S = 5;
    public static final int VALUE_CARSET_FMH_120S = 6;
    public static final int VALUE_CARSET_FMH_RSV = 7;
    public static final int VALUE_CARSET_FMH_MAX = 7;
    /**
     * ATLS values run 0..5, with INACTIVE and OFF at 0 and 1; the speed steps 2..5 all lie inside
     * the accepted range.
     */
    public static final int VALUE_CARSET_ATLS_MIN = 0;
    public static final int VALUE_CARSET_ATLS_INACTIVE = 0;
    public static final int VALUE_CARSET_ATLS_OFF = 1;
    public static final int VALUE_CARSET_ATLS_5KMH = 2;
    public static final int  VALUE_CARSET_ATLS_10KMH = 3;
    public static final int  VALUE_CARSET_ATLS_15KMH = 4;
    public static final int  VALUE_CARSET_ATLS_20KMH = 5;
    public static final int VALUE_CARSET_ATLS_MAX = 5;
    /**
     * Door-lock codes span 0..3, and the reserved code 3 is the MAX, so saves and setDoorLock
     * accept it.
     */
    public static final int VALUE_CARSET_DL_MIN = 0;
    public static final int VALUE_CARSET_DL_INACTIVE = 0;
    public static final int VALUE_CARSET_DL_DD =  1;
    public static final int VALUE_CARSET_DL_4D = 2;
    public static final int VALUE_CARSET_DL_RSV = 3;
    public static final int VALUE_CARSET_DL_MAX = 3;
    public static final int VALUE_CARSET_LTSOV_MIN = 0;
    public static final int VALUE_CARSET_LTSOV_INACTIVE = 0;
    public static final int VALUE_CARSET_LTSOV_OFF = 1;
    public static final int VALUE_CARSET_LTSOV_ON = 2;
    public static final int VALUE_CARSET_LTSOV_RSV = 3;
    public static final int VALUE_CARSET_LTSOV_MAX = 3;
    public static final int VALUE_CARSET_DRL_MIN = 0;
    public static final int VALUE_CARSET_DRL_INACTIVE = 0;
    public static final int VALUE_CARSET_DRL_ON = 1;
    public static final int VALUE_CARSET_DRL_OFF = 2;
    public static final int VALUE_CARSET_DRL_RSV = 3;
    public static final int VALUE_CARSET_DRL_MAX = 3;
    /**
     * These are setting values, not states: saveMcuAVM_STATE_BSD derives the cached avmBSD from
     * the BSD state using ON (1) and OFF (2), and setAVM_LDW and setAVM_LDW_SENSITIVITY send that
     * derived value.
     */
    public static final int VALUE_AVM_SET_BSD_MIN = 0;
    public static final int VALUE_AVM_SET_BSD_INACTIVE = 0;
    public static final int VALUE_AVM_SET_BSD_ON = 1;
    public static final int VALUE_AVM_SET_BSD_OFF = 2;
    public static final int VALUE_AVM_SET_BSD_MAX = 2;
    /**
     * LDW setting codes 0..3. A 0 read from a tank-light packet is rewritten to OFF (3) by
     * saveMcuAVM_LDW, so the cache never holds 0 after such a packet.
     */
    public static final int VALUE_AVM_SET_LDW_MIN = 0;
    public static final int VALUE_AVM_SET_LDW_INACTIVE = 0;
    public static final int VALUE_AVM_SET_LDW_UI_WARNING = 1;
    public static final int VALUE_AVM_SET_LDW_UI_SPEAKER_WARNING = 2;
    public static final int VALUE_AVM_SET_LDW_OFF = 3;
    public static final int VALUE_AVM_SET_LDW_MAX = 3;
    /**
     * The MCU's raw sensitivity is one lower than these codes; saveMcuAVM_LDW_SEN adds 1, so only
     * raw 0 and 1 become LOW and HIGH.
     */
    public static final int VALUE_AVM_LDW_SENSITIVITY_INACTIVE = 0;
    public static final int VALUE_AVM_LDW_SENSITIVITY_LOW = 1;
    public static final int VALUE_AVM_LDW_SENSITIVITY_HIGH = 2;
    public static final int VALUE_AVM_DSP_NULL = 0;
    public static final int VALUE_AVM_DSP_NORMAL = 1;
    public static final int VALUE_AVM_DSP_ERROR = 2;
    /**
     * LDW states 0..5; saveMcuAVM_STATE_LDW accepts exactly this contiguous range.
     */
    public static final int VALUE_AVM_STATE_LDW_NOT_AVAILABLE = 0;
    public static final int VALUE_AVM_STATE_LDW_LKS_OFF = 1;
    public static final int VALUE_AVM_STATE_LDW_LKS_STANDBY = 2;
    public static final int VALUE_AVM_STATE_LDW_LKS_ON = 3;
    public static final int VALUE_AVM_STATE_LDW_LKS_FAILED = 4;
    public static final int VALUE_AVM_STATE_LDW_CAMERA_BLOCKED = 5;
    /**
     * BSD states 0..5. NOT_AVAILABLE, FAILED and CAMERA_BLOCKED map to setting 0, OFF maps to
     * setting OFF, and STANDBY and ON both map to setting ON.
     */
    public static final int VALUE_AVM_STATE_BSD_NOT_AVAILABLE = 0;
    public static final int VALUE_AVM_STATE_BSD_OFF = 1;
    public static final int VALUE_AVM_STATE_BSD_STANDBY = 2;
    public static final int VALUE_AVM_STATE_BSD_ON = 3;
    public static final int VALUE_AVM_STATE_BSD_FAILED = 4;
    public static final int VALUE_AVM_STATE_BSD_CAMERA_BLOCKED = 5;
    /**
     * Destination and start codes checked by setAmapAutoGoHomeOrCompany; note that START_NAVI_ON
     * is 0 and OFF is 1, the opposite of most on/off pairs in this class.
     */
    public static final int VALUE_NAVI_DEST_GO_HOME = 0;
    public static final int VALUE_NAVI_DEST_GO_COMPANY = 1;
    public static final int VALUE_IS_START_NAVI_ON = 0;
    public static final int VALUE_IS_START_NAVI_OFF = 1;
    public static final int VALUE_NAVI_ROAD_NAME_LEN = 26;
    public static final int VALUE_NAVI_STATE_MIN = 0;
    public static final int VALUE_NAVI_STATE_INVALID = 0;
    public static final int VALUE_NAVI_STATE_IN = 1;
    public static final int VALUE_NAVI_STATE_OUT = 2;
    public static final int VALUE_NAVI_STATE_MAX = 2;
    public static final int VALUE_NAVI_TBT_MIN = 0;
    public static final int VALUE_NAVI_TBT_INVALID = 0;
    public static final int VALUE_NAVI_TBT_USER = 1;
    public static final int VALUE_NAVI_TBT_LEFT = 2;
    public static final int VALUE_NAVI_TBT_RIGHT = 3;
    public static final int VALUE_NAVI_TBT_LEFT_FRONT = 4;
    public static final int VALUE_NAVI_TBT_RIGHT_FRONT = 5;
    public static final int VALUE_NAVI_TBT_LEFT_BACK = 6;
    public static final int VALUE_NAVI_TBT_RIGHT_BACK = 7;
    public static final int VALUE_NAVI_TBT_LEFT_TURN_AROUND = 8;
    public static final int VALUE_NAVI_TBT_STAIGHT = 9;
    public static final int VALUE_NAVI_TBT_ARRIVED_VIA_POINT = 10;
    public static final int VALUE_NAVI_TBT_ENTER_ROUNDABOUT_RIGHT = 11;
    public static final int VALUE_NAVI_TBT_EXIT_ROUNDABOUT_RIGHT = 12;
    public static final int VALUE_NAVI_TBT_ARRIVED_SH_SA = 13;
    public static final int VALUE_NAVI_TBT_ARRIVED_TOLL_STATION = 14;
    public static final int VALUE_NAVI_TBT_ARRIVED_DESTINATION = 15;
    public static final int VALUE_NAVI_TBT_ENTER_TUNNEL = 16;
    public static final int VALUE_NAVI_TBT_ENTER_ROUNDABOUT_LEFT = 17;
    public static final int VALUE_NAVI_TBT_EXIT_ROUNDABOUT_LEFT = 18;
    public static final int VALUE_NAVI_TBT_RIGHT_TURN_AROUND = 19;
    public static final int VALUE_NAVI_TBT_DIRECT = 20;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FIRST_RIGHT = 32;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SECOND_RIGHT = 33;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_THIRD_RIGHT = 34;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FOURTH_RIGHT = 35;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FIFTH_RIGHT = 36;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SIXTH_RIGHT = 37;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SEVENTH_RIGHT = 38;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_EIGHTH_RIGHT = 39;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_NINTH_RIGHT = 40;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_TENTH_RIGHT = 41;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FIRST_LEFT = 48;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SECOND_LEFT = 49;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_THIRD_LEFT = 50;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FOURTH_LEFT = 51;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_FIFTH_LEFT = 52;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SIXTH_LEFT = 53;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_SEVENTH_LEFT = 54;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_EIGHTH_LEFT = 55;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_NINTH_LEFT = 56;
    public static final int VALUE_NAVI_TBT_ROUNDABOUT_TENTH_LEFT = 57;
    public static final int VALUE_NAVI_TBT_MAX = 57;
    public static final int VALUE_NAVI_DIST_UNITS_MIN = 0;
    public static final int VALUE_NAVI_DIST_UNITS_INVALID = 0;
    public static final int VALUE_NAVI_DIST_UNITS_KILOMETRE = 1;
    public static final int VALUE_NAVI_DIST_UNITS_METRE = 2;
    public static final int VALUE_NAVI_DIST_UNITS_MAX = 2;
    /**
     * Call-state range shared by setBtPhoneCallName and setBtPhoneCallNumber; both reject anything
     * outside 0..4.
     */
    public static final int VALUE_BTPHONE_STATE_MIN = 0;
    public static final int VALUE_BTPHONE_STATE_INVALID = 0;
    public static final int VALUE_BTPHONE_STATE_INCOMING_CALL = 1;
    public static final int VALUE_BTPHONE_STATE_PICK_UP = 2;
    public static final int VALUE_BTPHONE_STATE_HANG_UP = 3;
    public static final int VALUE_BTPHONE_STATE_DAILED = 4;
    public static final int VALUE_BTPHONE_STATE_MAX = 4;
    //AC
    public static final int VALUE_AC_AUTO_OFF = 0;
    /**
     * AC auto, front defrost and AC on/off accept only 0, 1 and 3; a 2 has no constant here and is
     * dropped by the save methods.
     */
    public static final int VALUE_AC_AUTO_ON = 1;
    public static final int VALUE_AC_AUTO_ERROR = 3;
    public static final int VALUE_AC_FRONT_DEFROST_OFF = 0;
    public static final int VALUE_AC_FRONT_DEFROST_ON = 1;
    public static final int VALUE_AC_FRONT_DEFROST_ERROR = 3;
    public static final int VALUE_AC_AC_OFF = 0;
    public static final int VALUE_AC_AC_ON = 1;
    public static final int VALUE_AC_AC_ERROR = 3;
    /**
     * 16 and 32 mark the ends of the setpoint scale. saveMcuAC_Temperature treats only 17..31 as
     * the band where repeated values are suppressed; 0, 16, 32 and anything else pass straight
     * through.
     */
    public static final int VALUE_AC_TEMP_NO_DISPLAY = 0;
    public static final int VALUE_AC_TEMP_LOW = 16;
    public static final int VALUE_AC_TEMP_17 = 17;
    public static final int VALUE_AC_TEMP_HIGH = 32;
    /**
     * Air-distribution codes accepted from the MCU are 0..5 and the error code 7; a 6 is dropped.
     */
    public static final int VALUE_AC_AIR_MODELS_NOT_DISPLAY = 0;
    public static final int VALUE_AC_AIR_MODELS_FACE = 1;
    public static final int VALUE_AC_AIR_MODELS_FACE_FOOT = 2;
    public static final int VALUE_AC_AIR_MODELS_FOOT = 3;
    public static final int VALUE_AC_AIR_MODELS_FOOT_DEFROST = 4;
    public static final int VALUE_AC_AIR_MODELS_DEFROST = 5;
    public static final int VALUE_AC_AIR_MODELS_ERROR = 7;
    /**
     * Fan steps 0..7 are stored only when changed, while step 8 and the error code 15 are stored
     * and reported on every packet.
     */
    public static final int VALUE_AC_AIR_VELOCITY_STEP0 = 0;
    public static final int VALUE_AC_AIR_VELOCITY_STEP8 = 8;
    public static final int VALUE_AC_AIR_VELOCITY_ERROR = 15;
    /**
     * ECON accepts 0, 1 and 3, the same pattern as the AC on/off flags.
     */
    public static final int VALUE_AC_ECON_NOT_DISPLAY = 0;
    public static final int VALUE_AC_ECON_DISPLAY = 1;
    public static final int VALUE_AC_ECON_ERROR = 3;
    /**
     * Fresh/recirculation values form a contiguous 0..3 range, so the save method checks it with
     * MIN/MAX bounds rather than a list.
     */
    public static final int VALUE_AC_FRESH_RECIR_NOT_DISPLAY = 0;
    public static final int VALUE_AC_FRESH_RECIR_DISPLAY_FRESH_AIR = 1;
    public static final int VALUE_AC_FRESH_RECIR_DISPLAY_RESCIR = 2;
    public static final int VALUE_AC_FRESH_RECIR_ERROR = 3;
    public static final int VALUE_AC_REAR_DEFROST_OFF = 0;
    public static final int VALUE_AC_REAR_DEFROST_ON = 1;
    /**
     * setBtFault and setUsbFault send only when the state is one of these two values; anything
     * else returns false without sending.
     */
    public static final int VALUE_BT_FAULT_NORMAL = 0;
    public static final int VALUE_BT_FAULT_FAIL = 1;
    public static final int VALUE_USB_FAULT_NORMAL = 0;
    public static final int VALUE_USB_FAULT_FAIL = 1;
    /**
     * Each EOL feature flag is 0 or 1 and is checked that way on receive; setEOL_RVC and
     * setEOL_AVM apply the same check before sending.
     */
    public static final int VALUE_EOL_SS_NOT_FEATURED = 0;
    public static final int VALUE_EOL_SS_FEATURED = 1;
    public static final int VALUE_EOL_RVC_NOT_FEATURED = 0;
    public static final int VALUE_EOL_RVC_FEATURED = 1;
    public static final int VALUE_EOL_AVM_NOT_FEATURED = 0;
    public static final int VALUE_EOL_AVM_FEATURED = 1;
    public static final int VALUE_EOL_DRL_NOT_FEATURED = 0;
    public static final int VALUE_EOL_DRL_FEATURED = 1;
    public static final int VALUE_EOL_TBOX_NOT_FEATURED = 0;
    public static final int VALUE_EOL_TBOX_FEATURED = 1;
    public static final int VALUE_EOL_AC_EAC = 0;
    public static final int VALUE_EOL_AC_AAC = 1;
    public static final int VALUE_EOL_RADAR_NO_RADARS = 0;
    public static final int VALUE_EOL_RADAR_REAR_RADARS = 1;
    public static final int VALUE_EOL_RADAR_FRONT_REAR_RADARS = 2;
    public static final int VALUE_EOL_RADAR_RESERVED = 3;
    public static final int VALUE_EOL_AT_MT = 0;
    public static final int VALUE_EOL_AT_AT = 1;
    public static final int VALUE_EOL_LANGUAGE_CN = 0;
    public static final int VALUE_EOL_LANGUAGE_EN = 1;

    /**
     * Region codes 0..9 form the range checked by saveMcuEOL_Region; no setter here changes region
     * on its own.
     */
    public static final int VALUE_EOL_REGION_CHINA = 0;
    public static final int VALUE_EOL_REGION_EU1 = 1;
    public static final int VALUE_EOL_REGION_EU2 = 2;
    public static final int VALUE_EOL_REGION_CEE1 = 3;
    public static final int VALUE_EOL_REGION_CEE2 = 4;
    public static final int VALUE_EOL_REGION_AUS = 5;
    public static final int VALUE_EOL_REGION_USA = 6;
    public static final int VALUE_EOL_REGION_LATAM = 7;
    public static final int VALUE_EOL_REGION_SE = 8;
    public static final int VALUE_EOL_REGION_JP = 9;

    /**
     * setEOL_ACType sends only 1 or 2, but savaMcuEol_AcType accepts 0..2 from the MCU because its
     * lower bound is the literal 0.
     */
    public static final int VALUE_EOL_ACTYPE_SINGLE = 1;
    public static final int VALUE_EOL_ACTYPE_DOUBLE = 2;
    /**
     * The four parts-coding values accepted by setPartsCoding.
     */
    public static final int VALUE_AVM_PARTS_CODING_0 = 0;
    public static final int VALUE_AVM_PARTS_CODING_1 = 1;
    public static final int VALUE_AVM_PARTS_CODING_2 = 2;
    public static final int VALUE_AVM_PARTS_CODING_3 = 3;
    public static final int VALUE_TANK_LIGHT_OFF = 0;
    public static final int VALUE_TANK_LIGHT_ON = 1;

    /**
     * Touch coordinate bounds are inclusive in setAVMtouch, so x = 1280 and y = 720 are accepted.
     */
    public static final int VALUE_AVM_TOUCH_X_MIN = 0;
    public static final int VALUE_AVM_TOUCH_X_MAX = 1280;
    public static final int VALUE_AVM_TOUCH_Y_MIN = 0;
    public static final int VALUE_AVM_TOUCH_Y_MAX = 720;
    /**
     * Touch states 0..3; RELEASE and HOLD get special handling in setAVMtouch.
     */
    public static final int VALUE_AVM_TOUCH_STATE_NO_COMMAND = 0;
    public static final int VALUE_AVM_TOUCH_STATE_SCREEN_TOUCHED = 1;
    public static final int VALUE_AVM_TOUCH_STATE_SCREEN_HOLD = 2;
    public static final int VALUE_AVM_TOUCH_STATE_SCREEN_RELEASE = 3;

    public static final int VALUE_STANDBY = 0;
    public static final int VALUE_ACTIVI = 1;

    /**
     * View codes that savePamoramicFeedbackInfo writes into avmView, one per view flag in the
     * feedback packet.
     */
    public static final int AVM_DVD_REAR_VIEW = 1;
    public static final int AVM_DVD_FORNT_VIEW = 2;
    public static final int AVM_DVD_LEFT_VIEW = 3;
    public static final int AVM_DVD_RIGHT_VIEW = 4;
    public static final int AVM_DVD_CORN_VIEW = 5;
    public static final int AVM_DVD_RETURN_VIEW = 6;
    /**
     * Only LEFT_VIEW_CONFIRM and RIGHT_VIEW_CONFIRM make onReceivePacket reply, and
     * sendViewChangeConfirm refuses the other two.
     */
    public static final int DEFALUT_VIEW_CONFIRM = 0;
    public static final int LEFT_VIEW_CONFIRM = 1;
    public static final int RIGHT_VIEW_CONFIRM = 2;
    public static final int RETURN_VIEW_CONFIRM = 3;
    /**
     * Posted by sendClientInitComplete; lies well above the MSG_UPDATE range so it cannot be
     * confused with a field update.
     */
    public static final int MSG_CANINFO_INIT_COMPLETE = 1001;


    /**
     * Receiver of all change notifications; it may be null, and every post in this class checks
     * for that before sending.
     */
    private final Handler mOwerHandler;
    /**
     * Built in the constructor and used for both parsing and frame building; onReceivePacket does
     * nothing while it is null.
     */
    public CanInfoProtocol mMcuCanInfoProtocol = null;
    /**
     * Single cache of the last accepted MCU values; the grouped setters read it to fill the fields
     * they do not change.
     */
    private McuCanInfoData mMcuCanInfoData = null;



    /**
     * The proxy is built with the given context and a null second argument; the protocol helper
     * and cache are created here, so both exist before any packet can be handled.
     */
    public CanInfoManager(Context context, Handler handler) {
        super(context, null);
        mOwerHandler = handler;
        mMcuCanInfoProtocol = new CanInfoProtocol();
        mMcuCanInfoData = new McuCanInfoData();
    }

    /**
     * Inner cache of last-seen values. Fields starting at -1 make the first received value (other
     * than -1) count as a change and post a message; fields starting at 0 stay silent if the first
     * packet also carries 0, because the save sees no change.
     */
    class McuCanInfoData {
        public int  carSetFMH							= 0;
        public int  carSetATLS							= 0;
        public int  carSetDL								= 0;
        public int  carSetLTSOV							= 0;
        public int  carSetDRL							= 0;

        /**
         * With -1 as the start, the first valid speed (0..300) always differs, so even a first
         * reading of 0 posts MSG_UPDATE_SPEED.
         */
        public int  speed                               = -1;
        public int acAuto                               =0;
        public int  acFrontDefrost                      =0;
        public int acAc                                 =0;
        public int acTemperature                        =0;
        /**
         * Right-hand setpoint, filled by saveMcuAC_Right_Temperature under the same rules as
         * acTemperature.
         */
        public int acRightTemperature                   =0;
        /**
         * Overwritten by every HVAC packet without comparison; onReceivePacket reads it right
         * after to decide on the AC-window broadcast.
         */
        public int acIsShow								= 0;
        public int acAirModels                          = 0;
        public int  acAirVelocity                       = 0;
        public int acECON                               = 0;
        public int acFreshRecir                         = 0;
        public int acRearDEFROST                        = 0;
        public int acOutTemp                            = 0;
        public int avmStateDspRequ                      = 0;
        public int avmStateLDW                          = 0;
        public int avmStateBSD                          = 0;
        public int avmBSD                               = 0;
        public int avmLDW                               = 0;
        public int avmLDW_SEN                           = 0;

        public int naviIndex							=0;
        public int naviRoadNameLen						=0;
        public int naviState							=0;
        public int naviDirection						=0;
        public int naviDisValue							=0;
        public int naviRouteDisValue					=0;
        public int naviRouteTimeValue					=0;
        /**
         * Holds a private copy of the last non-empty road-name bytes; stays null until one
         * arrives.
         */
        public byte[] naviNextRoadName					=null;

        /**
         * Rolling sequence number shared by both call-info setters; after each increment it is
         * wrapped so it stays in 0..255.
         */
        public int btphoneIndex							=0;

        /**
         * Starts as a single space, so the first parsed VIN that differs from it posts
         * MSG_UPDATE_VIN_CODE.
         */
        public String vinCode                           =" ";//VIN码
        public String sn                           =" ";//SN

        public int mediaIndex							=0;
        public int mediaNameLen							=0;
        public int mediaState							=0;
        public byte[] mediaName							=null;

        /**
         * The EOL fields are read back by setEOL_* and setEOL to fill the configuration frame, so
         * they should hold the MCU's report before any of those setters is used.
         */
        public int eolSS = 0;
        public int eolRVC = 0;//倒车影像：0是没有倒车影像1是倒车影像
        public int eolAVM = 0;//全景：0是没有全景1是全景
        public int eolDRL = 0;//日行灯：0是没有日行灯1是日行灯
        public int eolTBOX = 0;//TBOX：0是没有TBOX1是TBOX
        public int eolAC = 0;//空调：0是EAC1是AAC
        public int eolRADAR = 0;//雷达：0是无雷达1是后雷达2是前后雷达3是保留
        public int eolTransmission = 0;//0是手动挡1是自动挡
        public int eolLanguages = 0;//0是中文1是英文
        public int eolRegion = 0;//Region 0:China   1: EU-1    2:EU-2     0x03: CEE-1     0x04: CEE-2      0x05: AUS     0x06: USA      0x07: LatAm  0x08: SE   0x09: JP;

        public int eolAcType = 0;//Value  0x01: Single Air Condition System  0x02: Double Air Condition System
        public byte eol;

        /**
         * No range check guards these two on receive, so any value different from the cache is
         * accepted; before the first packet the getters return -1.
         */
        public int tankLight = -1;
        public int coolantTemp = -1;

        /**
         * Last position sent with a HOLD touch; because it starts at (0, 0), a first HOLD at (0,
         * 0) is treated as a repeat and not sent.
         */
        public int touchXPos = 0;
        public int touchYPos = 0;

        /**
         * Battery, range, distance and motor values are stored on any change without range checks;
         * -1 until the first packet that carries something other than -1.
         */
        public int batteryLevel = -1;
        public int chargerStyle = -1;
        public int batteryHeatedSta = -1;
        public int drivingRange = -1;
        public int totalDistance = -1;
        public int motorPower = -1;

        /**
         * Raw view flags from the last panoramic feedback; sendViewChangeConfirm sends them back
         * unchanged.
         */
        public int parearView = 0;;
        public int pafrontView = 0;;
        public int parightView = 0;;
        public int paleftView = 0;;
        public int pacornView = 0;;
        public int pareturnView = 0;;
        /**
         * Stays -1 until a feedback packet has some view flag equal to 1; after that it keeps the
         * last view chosen, even when a later packet has no flag set.
         */
        public int avmView = -1;
        public int avmReadyStatus = -1;
        public int avmViewRequest = -1;

        /**
         * Error info, parts coding and the AC serial number are overwritten on each matching
         * packet, with no change check.
         */
        public int avmErrorInfo = -1;
        public int avmPartCoding = -1;
        public String avmPartCodingValue = "";
        public String acControlSerialNum = "";


    }
    @Override
    public void onReceivePacket(byte[] rxPacket) {
        // Both objects are set in the constructor, so this guard only matters if
        // mMcuCanInfoProtocol is later set to null through its public field.
        if (mMcuCanInfoProtocol == null || mMcuCanInfoData == null)
            return;
        // The sub-ID picks the handler; any ID not listed falls to default and the packet is
        // ignored.
        switch (mMcuCanInfoProtocol.getCmdSubID(rxPacket)) {
            case CanInfoProtocol.CMD_A2M_SN:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_A2M_SN");
                saveMcuSN(rxPacket);
                break;
            case CanInfoProtocol.CMD_M2A_VIN:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_VIN");
                saveMcuVinCode(rxPacket);
                break;
            // One car-set packet carries all five settings; each save checks and posts on its own,
            // so one packet can post up to five messages.
            case CanInfoProtocol.CMD_DB_CAR_SET:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_A2M_CAR_SET");
                saveMcuCarSetFMH(rxPacket);
                saveMcuCarSetATLS(rxPacket);
                saveMcuCarSetDL(rxPacket);
                saveMcuCarSetLTSOV(rxPacket);
                saveMcuCarSetDRL(rxPacket);
                break;
            case CanInfoProtocol.CMD_M2A_CAR_SPEED:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_CAR_SPEED");
                saveMcuCarSpeed(rxPacket);
                break;
            // Twelve HVAC fields are parsed from one packet; saveMcuAC_IsShow runs last so that
            // the check below sees this packet's flag.
            case CanInfoProtocol.CMD_M2A_HVAC_INFO:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_HVAC_INFO");
                saveMcuAC_Auto(rxPacket);
                saveMcuAC_FRONT_DEFROST(rxPacket);
                saveMcuAC_AC(rxPacket);
                saveMcuAC_Temperature(rxPacket);
                saveMcuAC_Right_Temperature(rxPacket);
                saveMcuAC_AirModels(rxPacket);
                saveMcuAC_AirVelocity(rxPacket);
                saveMcuAC_ECON(rxPacket);
                saveMcuAC_FreshRecir(rxPacket);
                saveMcuAC_RearDEFROST(rxPacket);
                saveMcuAC_OutTemp(rxPacket);
                saveMcuAC_IsShow(rxPacket);
                // acIsShow is stored without comparison, so the broadcast goes out on every HVAC
                // packet whose flag is 1, not only when the flag turns on.
                if (mMcuCanInfoData.acIsShow == 1) {
                    Log.i(TAG, "sendBroadcast : action.autolink.show.ac.window");
                    mContext.sendBroadcast(new Intent(
                            "action.autolink.show.ac.window"));
                }
                break;
            // Radar packets are logged and otherwise dropped; nothing is cached for them.
            case CanInfoProtocol.CMD_M2A_RADAR_INFO:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_RADAR_INFO");

                break;
            // End-of-line configuration: eleven values from one packet, each checked and posted on
            // its own.
            case CanInfoProtocol.CMD_M2A_OFFLINE_INFO:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_OFFLINE_INFO");
                saveMcuEOL_SS(rxPacket);
                saveMcuEOL_RVC(rxPacket);
                saveMcuEOL_AVM(rxPacket);
                saveMcuEOL_DRL(rxPacket);
                saveMcuEOL_TBOX(rxPacket);
                saveMcuEOL_AC(rxPacket);
                saveMcuEOL_RADAR(rxPacket);
                saveMcuEOL_Transmission(rxPacket);
                saveMcuEOL_Languages(rxPacket);
                saveMcuEOL_Region(rxPacket);
                savaMcuEol_AcType(rxPacket);
                break;
            // The AVM state packet updates the DSP requirement, LDW and BSD states and the LDW
            // sensitivity; the BSD save also updates the derived avmBSD setting.
            case CanInfoProtocol.CMD_M2A_AVM_INFO:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_AVM_INFO");
                saveMcuAVM_STATE_DspRequirement(rxPacket);
                saveMcuAVM_STATE_LDW(rxPacket);
                saveMcuAVM_STATE_BSD(rxPacket);
                saveMcuAVM_LDW_SEN(rxPacket);
                break;
            // Navigation packets update six cached fields; the road name is kept only when it is
            // non-null, non-empty and different.
            case CanInfoProtocol.CMD_A2M_NAVI_INFO:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_A2M_NAVI_INFO");
                saveMcuNaviInfoState(rxPacket);
                saveMcuNaviInfoDirection(rxPacket);
                saveMcuNaviInfoDisValue(rxPacket);
                saveMcuNaviInfoRouteDisValue(rxPacket);
                saveMcuNaviInfoRouteTimeValue(rxPacket);
                saveMcuNaviInfoNextRoadName(rxPacket);
                break;
            // The tank-light packet also carries the LDW setting, so both are saved from it.
            case CanInfoProtocol.CMD_M2A_TANK_LIGHT:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_TANK_LIGHT");
                saveMcuTankLight(rxPacket);
                saveMcuAVM_LDW(rxPacket);
                break;
            case CanInfoProtocol.CMD_M2A_COOLANT_TEMP:
                Log.i(TAG, "onReceivePacket : CanInfoProtocol.CMD_M2A_COOLANT_TEMP");
                saveMcuCoolantTemp(rxPacket);
                break;
            // Battery level, charger style and heater state come from one packet and post separate
            // messages.
            case CanInfoProtocol.CMD_DB_POWER_BATTERY:
                saveMcuBatteryLevel(rxPacket);
                saveMcuChargerStyle(rxPacket);
                saveMcuBatteryHeatedSta(rxPacket);
                break;
            case CanInfoProtocol.CMD_DB_DISTANCE:
                saveMcuDrivingRange(rxPacket);
                saveMcuTotalDistance(rxPacket);
                break;
            case CanInfoProtocol.CMD_DB_MOTOR_POWER:
                saveMcuMotorPower(rxPacket);
                break;
            // The feedback flags are saved before the auto-change request is read, so a
            // confirmation sent below carries this packet's view flags.
            case CanInfoProtocol.CMD_AVM_PANORAMIC_RESPONESE:
                savePamoramicFeedbackInfo(rxPacket);
                int auto_view_change = mMcuCanInfoProtocol.parsePacketPAutoViewChangeRequest(rxPacket);
                Log.i(TAG_EXT, "CanInfoProtocol.CMD_AVM_PANORAMIC_RESPONESE :auto_view_change = "+auto_view_change);
                // For example, a request of 1 (LEFT_VIEW_CONFIRM) replies with flag 1 and cancel
                // tag 0; 0 or 3 sends no reply.
                if(auto_view_change == LEFT_VIEW_CONFIRM || auto_view_change == RIGHT_VIEW_CONFIRM){
                    sendViewChangeConfirm(auto_view_change, 0);
                }

                break;
            case CanInfoProtocol.CMD_AVM_PANORAMIC_ERROR_INFO:
                savePamoramicErrorInfo(rxPacket);
                break;
            // Both saves post MSG_PARTSCODING_INFO, so each such packet produces two identical
            // messages.
            case CanInfoProtocol.CMD_AVM_PARTS_CODING:
                savePartsCoding(rxPacket);
                savePartsCodingVaule(rxPacket);
                break;
            case CanInfoProtocol.CMD_AVM_AC_SERIAL_NUMBER:
                saveAcControlSerialNum(rxPacket);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a parsed value only if it differs from the cache and lies in MIN..MAX; otherwise the
     * cache is left alone and nothing is posted. Example: cached 2, parsed 9 is dropped silently;
     * parsed 3 is stored and MSG_UPDATE_CARSET_FMH (108) is posted.
     */
    private void saveMcuCarSetFMH(byte[] rxPacket) {
        int FMH = mMcuCanInfoProtocol.parsePacketFollowMeHome(rxPacket);
        if ( FMH != mMcuCanInfoData.carSetFMH && (FMH >= VALUE_CARSET_FMH_MIN &&	FMH <= VALUE_CARSET_FMH_MAX )) {
            mMcuCanInfoData.carSetFMH = FMH;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_FMH);
        }
    }

    /**
     * Same accept rule as FMH with the range 0..5.
     */
    private void saveMcuCarSetATLS(byte[] rxPacket) {
        int ATLS = mMcuCanInfoProtocol.parsePacketAutomaticallyTheLatchSpeed(rxPacket);
        if ( ATLS != mMcuCanInfoData.carSetATLS && (ATLS >= VALUE_CARSET_ATLS_MIN &&	ATLS <= VALUE_CARSET_ATLS_MAX )) {
            mMcuCanInfoData.carSetATLS = ATLS;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_ATLS);
        }
    }

    /**
     * Same accept rule with the door-lock range 0..3.
     */
    private void saveMcuCarSetDL(byte[] rxPacket) {
        int DL = mMcuCanInfoProtocol.parsePacketDoorLock(rxPacket);
        if ( DL != mMcuCanInfoData.carSetDL && (DL >= VALUE_CARSET_DL_MIN && DL <= VALUE_CARSET_DL_MAX )) {
            mMcuCanInfoData.carSetDL = DL;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_DL);
        }
    }

    /**
     * Same accept rule with the range 0..3.
     */
    private void saveMcuCarSetLTSOV(byte[] rxPacket) {
        int LTSOV = mMcuCanInfoProtocol.parsePacketLockTheSuccessOfVoice(rxPacket);
        if ( LTSOV != mMcuCanInfoData.carSetLTSOV && (LTSOV >= VALUE_CARSET_LTSOV_MIN &&	LTSOV <= VALUE_CARSET_LTSOV_MAX )) {
            mMcuCanInfoData.carSetLTSOV = LTSOV;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_LTSOV);
        }
    }

    /**
     * Same accept rule with the DRL range 0..3.
     */
    private void saveMcuCarSetDRL(byte[] rxPacket) {
        int DRL = mMcuCanInfoProtocol.parsePacketDRL(rxPacket);
        if ( DRL != mMcuCanInfoData.carSetDRL && (DRL >= VALUE_CARSET_DRL_MIN &&	DRL <= VALUE_CARSET_DRL_MAX )) {
            mMcuCanInfoData.carSetDRL = DRL;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CARSET_DRL);
        }
    }

    /**
     * Speeds outside 0..300 inclusive are ignored; e.g. 300 is stored, 301 leaves the previous
     * speed in place.
     */
    private void saveMcuCarSpeed(byte[] rxPacket) {
        int speed = mMcuCanInfoProtocol.parsePacketSpeed(rxPacket);
        if (speed != mMcuCanInfoData.speed && speed >= 0
                && speed <= 300) {
            mMcuCanInfoData.speed = speed;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_SPEED);
        }
    }

    /**
     * Only 0, 1 and 3 are accepted, and only when different from the cache.
     */
    private void saveMcuAC_Auto(byte[] rxPacket) {
        int auto = mMcuCanInfoProtocol.parsePacketAC_StateAuto(rxPacket);
        if ((mMcuCanInfoData.acAuto != auto) && (auto == 0 || auto == 1 || auto == 3)) {
            mMcuCanInfoData.acAuto = auto;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AUTO);
        }
    }

    /**
     * Same rule as saveMcuAC_Auto for the front-defrost flag.
     */
    private void saveMcuAC_FRONT_DEFROST(byte[] rxPacket) {
        int acFrontDefrost = mMcuCanInfoProtocol.parsePacketAC_StateFrontDefrost(rxPacket);
        if ((mMcuCanInfoData.acFrontDefrost != acFrontDefrost) && (acFrontDefrost == 0 || acFrontDefrost == 1 || acFrontDefrost == 3)) {
            mMcuCanInfoData.acFrontDefrost = acFrontDefrost;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_FRONT_DEFROST);
        }
    }
    /**
     * Same rule for the AC on/off flag.
     */
    private void saveMcuAC_AC(byte[] rxPacket) {
        int ac = mMcuCanInfoProtocol.parsePacketAC_StateAC(rxPacket);
        if ((ac != mMcuCanInfoData.acAc) && (ac == 0 || ac == 1 || ac == 3)) {
            mMcuCanInfoData.acAc = ac;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AC);
        }
    }

    /**
     * Inside 17..31 a value is stored and posted only when it changes: receiving 22 twice posts
     * once. Outside that band there is no comparison, so two packets with 0 post two messages.
     */
    private void saveMcuAC_Temperature(byte[] rxPacket) {
        int temperature = mMcuCanInfoProtocol.parsePacketAC_Temperature(rxPacket);

        Log.i(TAG, "saveMcuAC_Temperature=" + temperature);
            if(temperature > 16 && temperature < 32)
        {
            if ((temperature == 0 || (temperature > 16 && temperature < 32)) && mMcuCanInfoData.acTemperature != temperature) {
                Log.i(TAG, "----saveMcuAC_Temperature=" + temperature);
                mMcuCanInfoData.acTemperature = temperature;
                if (mOwerHandler != null)
                    mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_TEMPERATURE);
            }
        }else{
            // values outside 17..31 are always stored and reported
                Log.i(TAG, "----saveMcuAC_Temperature=" + temperature);
                mMcuCanInfoData.acTemperature = temperature;
                if (mOwerHandler != null)
                    mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_TEMPERATURE);
        }
    }

    /**
     * Same band rule as the left temperature, but it writes acRightTemperature; it posts the
     * shared MSG_UPDATE_AC_TEMPERATURE code.
     */
    private void saveMcuAC_Right_Temperature(byte[] rxPacket) {
        int temperature = mMcuCanInfoProtocol.parsePacketAC_Right_Temperature(rxPacket);

        Log.i(TAG, "saveMcuAC_Right_Temperature=" + temperature);

        if(temperature > 16 && temperature < 32)
        {
            if( (temperature == 0 ||  (temperature>16&&temperature<32)) && mMcuCanInfoData.acRightTemperature != temperature)
            {
                mMcuCanInfoData.acRightTemperature = temperature;
                Log.i(TAG, "----saveMcuAC_Temperature=" + temperature);
                if (mOwerHandler != null)
                    mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_TEMPERATURE);
            } }else{
            Log.i(TAG, "----saveMcuAC_Temperature=" + temperature);
            mMcuCanInfoData.acRightTemperature = temperature;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_TEMPERATURE);
         }
    }

    /**
     * No range or change check: each HVAC packet stores the flag and posts MSG_UPDATE_AC_ISSHOW.
     */
    private void saveMcuAC_IsShow(byte[] rxPacket) {
        int acIsShow = mMcuCanInfoProtocol.parsePacketAC_isShow(rxPacket);
        Log.i(TAG, "saveMcuAC_IsShow=" + acIsShow);
        mMcuCanInfoData.acIsShow = acIsShow;
        if (mOwerHandler != null)
            mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_ISSHOW);
    }

    /**
     * Accepts 0..5 or 7 when different from the cache; e.g. 6 is dropped, and 7 replacing 3 posts
     * a message.
     */
    private void saveMcuAC_AirModels(byte[] rxPacket) {
        int airModels = mMcuCanInfoProtocol.parsePacketAC_AirModels(rxPacket);
        if (mMcuCanInfoData.acAirModels != airModels && (airModels == VALUE_AC_AIR_MODELS_ERROR ||(airModels >= VALUE_AC_AIR_MODELS_NOT_DISPLAY && airModels <= VALUE_AC_AIR_MODELS_DEFROST))) {

             Log.i(TAG, "----saveMcuAC_AirModels=" + airModels);
            mMcuCanInfoData.acAirModels = airModels;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AIR_MODELS);
        }
    }

    /**
     * Step 8 is stored and posted every time. In the else-if, && binds tighter than ||, so the
     * change check applies only to steps 0..7; the error code 15 is stored and posted on every
     * packet, like step 8.
     */
    private void saveMcuAC_AirVelocity(byte[] rxPacket) {
        int airVelocity = mMcuCanInfoProtocol.parsePacketAC_AirVelocity(rxPacket);
        Log.i(TAG, "saveMcuAC_AirVelocity="+airVelocity);
if(airVelocity == VALUE_AC_AIR_VELOCITY_STEP8)
{
    mMcuCanInfoData.acAirVelocity = airVelocity;
    Log.i(TAG, "----saveMcuAC_AirVelocity="+airVelocity);
    if (mOwerHandler != null)
    mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AIR_VELOCITY);
}
else if(airVelocity == VALUE_AC_AIR_VELOCITY_ERROR || (airVelocity >= VALUE_AC_AIR_VELOCITY_STEP0 && airVelocity < VALUE_AC_AIR_VELOCITY_STEP8)&& mMcuCanInfoData.acAirVelocity != airVelocity)
{
    mMcuCanInfoData.acAirVelocity = airVelocity;
    Log.i(TAG, "----saveMcuAC_AirVelocity="+airVelocity);
    if (mOwerHandler != null)
        mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_AIR_VELOCITY);
}

    }

    /**
     * Accepts 0, 1 or 3 when different from the cache.
     */
    private void saveMcuAC_ECON(byte[] rxPacket) {
        int ECON = mMcuCanInfoProtocol.parsePacketAC_ECON(rxPacket);
        if (mMcuCanInfoData.acECON != ECON &&(ECON == VALUE_AC_ECON_NOT_DISPLAY || ECON == VALUE_AC_ECON_DISPLAY || ECON == VALUE_AC_ECON_ERROR)) {
            mMcuCanInfoData.acECON = ECON;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_ECON);
        }
    }

    /**
     * Accepts any value in 0..3 that differs from the cache.
     */
    private void saveMcuAC_FreshRecir(byte[] rxPacket) {
        int freshRecir = mMcuCanInfoProtocol.parsePacketAC_FreshRecir(rxPacket);
        Log.i(TAG, "saveMcuAC_FreshRecir="+ freshRecir);
        if (mMcuCanInfoData.acFreshRecir != freshRecir && (freshRecir >= VALUE_AC_FRESH_RECIR_NOT_DISPLAY && freshRecir <= VALUE_AC_FRESH_RECIR_ERROR)) {
            Log.i(TAG, "----saveMcuAC_FreshRecir="+ freshRecir);
            mMcuCanInfoData.acFreshRecir = freshRecir;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_FRESHRECIR);
        }
    }

    /**
     * The test admits any value up to 1, so 0 and 1 pass and 2 or more are dropped.
     */
    private void saveMcuAC_RearDEFROST(byte[] rxPacket) {
        int rearDEFROST = mMcuCanInfoProtocol.parsePacketAC_RearDEFROST(rxPacket);
        if (mMcuCanInfoData.acRearDEFROST != rearDEFROST && (rearDEFROST == 0 || rearDEFROST <= 1)) {
            mMcuCanInfoData.acRearDEFROST = rearDEFROST;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_REAR_DEFROST);
        }
    }

    /**
     * Outside temperature has no range check; any change is stored and posted.
     */
    private void saveMcuAC_OutTemp(byte[] rxPacket) {
        int outTemp = mMcuCanInfoProtocol.parsePacketAC_OutTemp(rxPacket);
        if (outTemp != mMcuCanInfoData.acOutTemp) {
            mMcuCanInfoData.acOutTemp = outTemp;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AC_OUT_TEMP);
        }
    }

    /**
     * Accepts 0..2 (null, normal, error) when different from the cache.
     */
    private void saveMcuAVM_STATE_DspRequirement(byte[] rxPacket) {
        int dspRequirement = mMcuCanInfoProtocol.parsePacketAVM_DspRequ(rxPacket);
        if (dspRequirement != mMcuCanInfoData.avmStateDspRequ && (dspRequirement >= VALUE_AVM_DSP_NULL && dspRequirement <= VALUE_AVM_DSP_ERROR)) {
            mMcuCanInfoData.avmStateDspRequ = dspRequirement;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_STATE_DSP_REQUIRE);
        }
    }

    /**
     * Accepts 0..5 when different from the cache.
     */
    private void saveMcuAVM_STATE_LDW(byte[] rxPacket) {
        int LDW_STATE = mMcuCanInfoProtocol.parsePacketAVM_STATE_LDW(rxPacket);
        if (LDW_STATE != mMcuCanInfoData.avmStateLDW && (LDW_STATE >= VALUE_AVM_STATE_LDW_NOT_AVAILABLE && LDW_STATE <= VALUE_AVM_STATE_LDW_CAMERA_BLOCKED)) {
            mMcuCanInfoData.avmStateLDW = LDW_STATE;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_STATE_LDW);
        }
    }

    /**
     * After storing a new BSD state, the setting avmBSD is derived from it. For example, state 3
     * (ON) or 2 (STANDBY) gives setting 1, state 1 gives setting 2, and states 0, 4 or 5 give 0.
     * No separate message is posted for avmBSD.
     */
    private void saveMcuAVM_STATE_BSD(byte[] rxPacket) {
        int BSD_STATE = mMcuCanInfoProtocol.parsePacketAVM_STATE_BSD(rxPacket);
        if (BSD_STATE != mMcuCanInfoData.avmStateBSD && (BSD_STATE >= VALUE_AVM_STATE_BSD_NOT_AVAILABLE && BSD_STATE <= VALUE_AVM_STATE_BSD_CAMERA_BLOCKED)) {
            mMcuCanInfoData.avmStateBSD = BSD_STATE;
            if (mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_NOT_AVAILABLE || mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_FAILED || mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_CAMERA_BLOCKED)
                mMcuCanInfoData.avmBSD = 0;
            else if (mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_OFF)
                mMcuCanInfoData.avmBSD = VALUE_AVM_SET_BSD_OFF;
            else if (mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_STANDBY || mMcuCanInfoData.avmStateBSD == VALUE_AVM_STATE_BSD_ON)
                mMcuCanInfoData.avmBSD = VALUE_AVM_SET_BSD_ON;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_STATE_BSD);
        }
    }

    private void saveMcuAVM_LDW_SEN(byte[] rxPacket) {
        Log.i(TAG,"++saveMcuAVM_LDW_SEN");
        // Adds 1 to the raw value. Example: raw 0 gives 1 (LOW), raw 1 gives 2 (HIGH), and raw 2
        // gives 3, which fails the range check and is dropped.
        int LDW_SEN = mMcuCanInfoProtocol.parsePacketAVM_LDW_SENSITIVITY(rxPacket)+1;
        Log.i(TAG,"==saveMcuAVM_LDW_SEN LDW_SEN = "+LDW_SEN);
        if (LDW_SEN != mMcuCanInfoData.avmLDW_SEN && (LDW_SEN >= VALUE_AVM_LDW_SENSITIVITY_LOW && LDW_SEN <= VALUE_AVM_LDW_SENSITIVITY_HIGH)) {
            mMcuCanInfoData.avmLDW_SEN = LDW_SEN;
            Log.i(TAG,"==saveMcuAVM_LDW_SEN mMcuCanInfoData.avmLDW_SEN = "+mMcuCanInfoData.avmLDW_SEN);
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_LDW_SEN);
        }
        Log.i(TAG,"--saveMcuAVM_LDW_SEN");
    }

    /**
     * The strings are compared with equals, so an identical VIN is not reposted.
     */
    private void saveMcuVinCode(byte[] rxPacket) {
        String vinCode = mMcuCanInfoProtocol.parsePacketVinCode(rxPacket);
        if (!vinCode.equals(mMcuCanInfoData.vinCode)) {
            mMcuCanInfoData.vinCode = vinCode;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_VIN_CODE);
        }
    }

    /**
     * Caches the string parsed from the SN packet and posts MSG_UPDATE_SN only when the text
     * changes.
     */
    private void saveMcuSN(byte[] rxPacket) {
        String sn = mMcuCanInfoProtocol.parsePacketVinCode(rxPacket);
        if (!sn.equals(mMcuCanInfoData.sn)) {
            mMcuCanInfoData.sn = sn;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_SN);
        }
    }

    /**
     * Each EOL flag save accepts only 0 or 1 and only on change; the next four methods follow the
     * same pattern.
     */
    private void saveMcuEOL_SS(byte[] rxPacket) {
        int SS = mMcuCanInfoProtocol.parsePacketEOL_SS(rxPacket);
        if ((SS != mMcuCanInfoData.eolSS) && (SS >= VALUE_EOL_SS_NOT_FEATURED && SS <= VALUE_EOL_SS_FEATURED)) {
            mMcuCanInfoData.eolSS = SS;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_SS);
        }
    }

    private void saveMcuEOL_RVC(byte[] rxPacket) {
        int RVC = mMcuCanInfoProtocol.parsePacketEOL_RVC(rxPacket);
        if ((RVC != mMcuCanInfoData.eolRVC) && (RVC >= VALUE_EOL_RVC_NOT_FEATURED && RVC <= VALUE_EOL_RVC_FEATURED)) {
            mMcuCanInfoData.eolRVC = RVC;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_RVC);
        }
    }

    private void saveMcuEOL_AVM(byte[] rxPacket) {
        int AVM = mMcuCanInfoProtocol.parsePacketEOL_AVM(rxPacket);
        if ((AVM != mMcuCanInfoData.eolAVM) && (AVM >= VALUE_EOL_AVM_NOT_FEATURED && AVM <= VALUE_EOL_AVM_FEATURED)) {
            mMcuCanInfoData.eolAVM = AVM;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_AVM);
        }
    }

    private void saveMcuEOL_DRL(byte[] rxPacket) {
        int DRL = mMcuCanInfoProtocol.parsePacketEOL_DRL(rxPacket);
        if ((DRL != mMcuCanInfoData.eolDRL) && (DRL >= VALUE_EOL_DRL_NOT_FEATURED && DRL <= VALUE_EOL_DRL_FEATURED)) {
            mMcuCanInfoData.eolDRL = DRL;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_DRL);
        }
    }

    private void saveMcuEOL_TBOX(byte[] rxPacket) {
        int TBOX = mMcuCanInfoProtocol.parsePacketEOL_TBOX(rxPacket);
        if ((TBOX != mMcuCanInfoData.eolTBOX) && (TBOX >= VALUE_EOL_TBOX_NOT_FEATURED && TBOX <= VALUE_EOL_TBOX_FEATURED)) {
            mMcuCanInfoData.eolTBOX = TBOX;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_TBOX);
        }
    }

    /**
     * Logs every parsed value, then accepts only 0 (EAC) or 1 (AAC) when changed.
     */
    private void saveMcuEOL_AC(byte[] rxPacket) {
        int AC = mMcuCanInfoProtocol.parsePacketEOL_AC(rxPacket);
        Log.i(TAG, "saveMcuEOL_AC:"+AC);
        if ((AC != mMcuCanInfoData.eolAC) && (AC >= VALUE_EOL_AC_EAC && AC <= VALUE_EOL_AC_AAC)) {
            mMcuCanInfoData.eolAC = AC;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_AC);
        }
    }

    /**
     * Accepts 0..3, the reserved code included.
     */
    private void saveMcuEOL_RADAR(byte[] rxPacket) {
        int RADAR = mMcuCanInfoProtocol.parsePacketEOL_RADAR(rxPacket);
        if ((RADAR != mMcuCanInfoData.eolRADAR) && (RADAR >= VALUE_EOL_RADAR_NO_RADARS && RADAR <= VALUE_EOL_RADAR_RESERVED)) {
            mMcuCanInfoData.eolRADAR = RADAR;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_RADAR);
        }
    }

    private void saveMcuEOL_Transmission(byte[] rxPacket) {
        int Transmission = mMcuCanInfoProtocol.parsePacketEOL_Transmission(rxPacket);
        if ((Transmission != mMcuCanInfoData.eolTransmission) && (Transmission >= VALUE_EOL_AT_MT && Transmission <= VALUE_EOL_AT_AT)) {
            mMcuCanInfoData.eolTransmission = Transmission;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_TRANSMISSION);
        }
    }

    private void saveMcuEOL_Languages(byte[] rxPacket) {
        int Languages = mMcuCanInfoProtocol.parsePacketEOL_Languages(rxPacket);
        if ((Languages != mMcuCanInfoData.eolLanguages) && (Languages >= VALUE_EOL_LANGUAGE_CN && Languages <= VALUE_EOL_LANGUAGE_EN)) {
            mMcuCanInfoData.eolLanguages = Languages;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_LANGUAGES);
        }
    }

    /**
     * Accepts region codes 0..9 when different from the cache.
     */
    private void saveMcuEOL_Region(byte[] rxPacket) {
        int Region = mMcuCanInfoProtocol.parsePacketEOL_Region(rxPacket);
        if ((Region != mMcuCanInfoData.eolRegion) && (Region >= VALUE_EOL_REGION_CHINA && Region <= VALUE_EOL_REGION_JP)) {
            mMcuCanInfoData.eolRegion = Region;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_REGION);
        }
    }

    /**
     * Logs the raw value; accepts 0..2 when different, even though only 1 and 2 have constants.
     */
    private void savaMcuEol_AcType(byte[] rxPacket) {
        int AcType = mMcuCanInfoProtocol.parsePacketEOL_ACType(rxPacket);
        Log.i(TAG, "savaMcuEol_AcType="+AcType);
        if ((AcType != mMcuCanInfoData.eolAcType) && (AcType >= 0 && AcType <= VALUE_EOL_ACTYPE_DOUBLE)) {
            mMcuCanInfoData.eolAcType = AcType;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_EOL_ACTYPE);
        }
    }

    /**
     * No range check; any change is stored and posted.
     */
    private void saveMcuTankLight(byte[] rxPacket) {
        int tankLight = mMcuCanInfoProtocol.parsePacketTankLight(rxPacket);
        if ( tankLight != mMcuCanInfoData.tankLight ) {
            mMcuCanInfoData.tankLight = tankLight;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_TANK_LIGHT);
        }
    }

    private void saveMcuAVM_LDW(byte[] rxPacket) {

        int ldw = mMcuCanInfoProtocol.parsePacketAVM_LDW(rxPacket);

        /**
         * 如果得到的是0,转换为3（即关闭）处理
         */
        if(ldw == 0){
            ldw = 3;
        }
        // The comparison runs after the 0-to-3 rewrite, so with 3 cached an incoming 0 counts as
        // unchanged and posts nothing. Other values are stored without a range check.
        if ( ldw != mMcuCanInfoData.avmLDW ) {
            mMcuCanInfoData.avmLDW = ldw;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_AVM_LDW);
        }
    }

    /**
     * Stored and posted on any change, with no range check.
     */
    private void saveMcuCoolantTemp(byte[] rxPacket) {
        int coolantTemp = mMcuCanInfoProtocol.parsePacketCoolantTemp(rxPacket);
        if ( coolantTemp != mMcuCanInfoData.coolantTemp ) {
            mMcuCanInfoData.coolantTemp = coolantTemp;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_COOLANT_TEMP);
        }
    }

    /**
     * The navigation saves log every value and store any change without range checks, although
     * range constants exist for state, direction and units.
     */
    private void saveMcuNaviInfoState(byte[] rxPacket) {
        int state = mMcuCanInfoProtocol.parsePacketNaviInfoState(rxPacket);
        Log.i(TAG, "saveMcuNaviInfoState : state = "+state);
        if ( state != mMcuCanInfoData.naviState ) {
            mMcuCanInfoData.naviState = state;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_STATE);
        }
    }

    private void saveMcuNaviInfoDirection(byte[] rxPacket) {
        int direction = mMcuCanInfoProtocol.parsePacketNaviInfoDirection(rxPacket);
        Log.i(TAG, "saveMcuNaviInfoDirection : direction = "+direction);
        if ( direction != mMcuCanInfoData.naviDirection ) {
            mMcuCanInfoData.naviDirection = direction;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_DIRECTION);
        }
    }

    private void saveMcuNaviInfoDisValue(byte[] rxPacket) {
        int disValue = mMcuCanInfoProtocol.parsePacketNaviInfoDisValue(rxPacket);
        Log.i(TAG, "saveMcuNaviInfoDisValue : disValue = "+disValue);
        if ( disValue != mMcuCanInfoData.naviDisValue ) {
            mMcuCanInfoData.naviDisValue = disValue;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_DIS_VALUE);
        }
    }

    private void saveMcuNaviInfoRouteDisValue(byte[] rxPacket) {
        int routeDisValue = mMcuCanInfoProtocol.parsePacketNaviInfoRouteDisValue(rxPacket);
        Log.i(TAG, "saveMcuNaviInfoRouteDisValue : routeDisValue = "+routeDisValue);
        if ( routeDisValue != mMcuCanInfoData.naviRouteDisValue ) {
            mMcuCanInfoData.naviRouteDisValue = routeDisValue;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_ROUTE_DIS_VALUE);
        }
    }

    private void saveMcuNaviInfoRouteTimeValue(byte[] rxPacket) {
        int routeTimeValue = mMcuCanInfoProtocol.parsePacketNaviInfoRouteTimeValue(rxPacket);
        Log.i(TAG, "saveMcuNaviInfoRouteTimeValue : routeTimeValue = "+routeTimeValue);
        if ( routeTimeValue != mMcuCanInfoData.naviRouteTimeValue ) {
            mMcuCanInfoData.naviRouteTimeValue = routeTimeValue;
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_ROUTE_TIME_VALUE);
        }
    }

    /**
     * Null or empty names are ignored, so the previous name stays cached; a non-empty name is
     * compared by content with Arrays.equals.
     */
    private void saveMcuNaviInfoNextRoadName(byte[] rxPacket) {
        byte [] nextRoadName = mMcuCanInfoProtocol.parsePacketNaviInfoNextRoadName(rxPacket);
        if ( null != nextRoadName && nextRoadName.length > 0 && !Arrays.equals(nextRoadName, mMcuCanInfoData.naviNextRoadName)
                ) {
            try {
                // The UTF-16 decoding is only for the log line; if it fails, the trace is printed
                // and the name is still stored.
                Log.i(TAG, "saveMcuNaviInfoNextRoadName : nextRoadName = "+new String(nextRoadName, "utf-16"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mMcuCanInfoData.naviNextRoadName = null;
            // A fresh array is filled with arraycopy, so the cache does not share the array
            // returned by the parser.
            mMcuCanInfoData.naviNextRoadName = new byte[nextRoadName.length];
            System.arraycopy(nextRoadName, 0, mMcuCanInfoData.naviNextRoadName, 0, nextRoadName.length);
            if (mOwerHandler != null)
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_NAVIINFO_NEXT_ROAD_NAME);
        }
    }

    /**
     * Battery, charger, heater, range, distance and motor saves all share this shape: any value
     * different from the cache is stored and posted.
     */
    private void saveMcuBatteryLevel(byte[] rxPacket) {
        int batteryLevel = mMcuCanInfoProtocol.parsePacketBatteryLevel(rxPacket);
        if ( batteryLevel != mMcuCanInfoData.batteryLevel ) {
            mMcuCanInfoData.batteryLevel = batteryLevel;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BATTERY_LEVEL);
            }
        }
    }

    private void saveMcuChargerStyle(byte[] rxPacket) {
        int chargerStyle = mMcuCanInfoProtocol.parsePacketChargerStyle(rxPacket);
        if ( chargerStyle != mMcuCanInfoData.chargerStyle ) {
            mMcuCanInfoData.chargerStyle = chargerStyle;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_CHARGER_STYLE);
            }
        }
    }

    private void saveMcuBatteryHeatedSta(byte[] rxPacket) {
        int batteryHeatedSta = mMcuCanInfoProtocol.parsePacketBatteryHeatedSta(rxPacket);
        if ( batteryHeatedSta != mMcuCanInfoData.batteryHeatedSta ) {
            mMcuCanInfoData.batteryHeatedSta = batteryHeatedSta;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_BATTERY_HEATED_STATE);
            }
        }
    }

    private void saveMcuDrivingRange(byte[] rxPacket) {
        int drivingRange = mMcuCanInfoProtocol.parsePacketDrivingRange(rxPacket);
        if ( drivingRange != mMcuCanInfoData.drivingRange ) {
            mMcuCanInfoData.drivingRange = drivingRange;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_DRIVING_RANGE);
            }
        }
    }

    private void saveMcuTotalDistance(byte[] rxPacket) {
        int totalDistance = mMcuCanInfoProtocol.parsePacketTotalDistance(rxPacket);
        if ( totalDistance != mMcuCanInfoData.totalDistance ) {
            mMcuCanInfoData.totalDistance = totalDistance;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_TOTAL_DISTANCE);
            }
        }
    }

    private void saveMcuMotorPower(byte[] rxPacket) {
        int motorPower = mMcuCanInfoProtocol.parsePacketMotorPower(rxPacket);
        if ( motorPower != mMcuCanInfoData.motorPower ) {
            mMcuCanInfoData.motorPower = motorPower;
            if (mOwerHandler != null) {
                mOwerHandler.sendEmptyMessage(MSG_UPDATE_MOTOR_POWER);
            }
        }
    }

    /**
     * Stored and posted on every packet, even when the value is the same.
     */
    private void savePamoramicErrorInfo(byte[] rxPacket) {
        int avmErrorInfo = mMcuCanInfoProtocol.parsePacketPAvmErrorInfo(rxPacket);
        mMcuCanInfoData.avmErrorInfo = avmErrorInfo;
        Log.i(TAG, "mMcuCanInfoData.avmErrorInfo="+mMcuCanInfoData.avmErrorInfo);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_PAMORAMIC_ERROR_INFO);
        }
    }

    /**
     * Stored and posted unconditionally; savePartsCodingVaule then posts the same code again for
     * the same packet.
     */
    private void savePartsCoding(byte[] rxPacket) {
        int avmPartCoding = mMcuCanInfoProtocol.parsePacketPartsCoding(rxPacket);
        mMcuCanInfoData.avmPartCoding = avmPartCoding;
        Log.d(TAG, "mMcuCanInfoData.avmPartCoding="+mMcuCanInfoData.avmPartCoding);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_PARTSCODING_INFO);
        }
    }

    /**
     * The code value string is stored without comparison and reuses MSG_PARTSCODING_INFO.
     */
    private void savePartsCodingVaule(byte[] rxPacket) {
        String avmPartCodingValue = mMcuCanInfoProtocol.parsePacketPartsCodingValue(rxPacket);
        mMcuCanInfoData.avmPartCodingValue = avmPartCodingValue;
        Log.i(TAG, "mMcuCanInfoData.avmPartCodingValue="+mMcuCanInfoData.avmPartCodingValue);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_PARTSCODING_INFO);
        }
    }

    /**
     * Overwrites the cached serial number and posts MSG_AC_CONTROL_SERIAL_NUM on every packet.
     */
    private void saveAcControlSerialNum( byte[] rxPacket) {
        String acControlSerialNum = mMcuCanInfoProtocol.parseAcControlSerialNum(rxPacket);
        mMcuCanInfoData.acControlSerialNum = acControlSerialNum;
        Log.i(TAG, "mMcuCanInfoData.acControlSerialNum="+mMcuCanInfoData.acControlSerialNum);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_AC_CONTROL_SERIAL_NUM);
        }
    }

    /**
     * Stores ready status, view request and six view flags, and picks avmView from the flags. The
     * checks run in the order rear, front, right, left, corner, return, and a later flag equal to
     * 1 overrides an earlier one. Example: rear = 1 and left = 1 give avmView = AVM_DVD_LEFT_VIEW
     * (3).
     */
    private void savePamoramicFeedbackInfo(byte[] rxPacket) {
        int avmReadyStatus = mMcuCanInfoProtocol.parsePacketPAvmReadyStatus(rxPacket);
        mMcuCanInfoData.avmReadyStatus = avmReadyStatus;
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :avmReadyStatus = "+mMcuCanInfoData.avmReadyStatus);
        int avmViewRequest = mMcuCanInfoProtocol.parsePacketPAvmViewRequest(rxPacket);
        mMcuCanInfoData.avmViewRequest = avmViewRequest;
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :avmViewRequest = "+mMcuCanInfoData.avmViewRequest);
        int  rearView = mMcuCanInfoProtocol.parsePacketPDVDRearView(rxPacket);
        mMcuCanInfoData.parearView = rearView;
        if(mMcuCanInfoData.parearView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_REAR_VIEW;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :parearView = "+mMcuCanInfoData.parearView);

        int  frontView = mMcuCanInfoProtocol.parsePacketPDVDForntView(rxPacket);
        mMcuCanInfoData.pafrontView = frontView;
        if(mMcuCanInfoData.pafrontView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_FORNT_VIEW;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :pafrontView = "+mMcuCanInfoData.pafrontView);

        int  rightView = mMcuCanInfoProtocol.parsePacketPDVDRightView(rxPacket);
        mMcuCanInfoData.parightView = rightView;
        if(mMcuCanInfoData.parightView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_RIGHT_VIEW;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :parightView = "+mMcuCanInfoData.parightView);

        int  leftView = mMcuCanInfoProtocol.parsePacketPDVDLeftView(rxPacket);
        mMcuCanInfoData.paleftView = leftView;
        if(mMcuCanInfoData.paleftView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_LEFT_VIEW;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :paleftView = "+mMcuCanInfoData.paleftView);

        int  cornView = mMcuCanInfoProtocol.parsePacketPDVDCornerView(rxPacket);
        mMcuCanInfoData.pacornView = cornView;
        if(mMcuCanInfoData.pacornView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_CORN_VIEW;;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :pacornView = "+mMcuCanInfoData.pacornView);

        int  returnView = mMcuCanInfoProtocol.parsePacketPDVDReturnView(rxPacket);
        mMcuCanInfoData.pareturnView = returnView;
        if(mMcuCanInfoData.pareturnView == 1){
            mMcuCanInfoData.avmView = AVM_DVD_RETURN_VIEW;
        }
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :pareturnView = "+mMcuCanInfoData.pareturnView);
        Log.i(TAG_EXT, "savePamoramicFeedbackInfo :avmView = "+mMcuCanInfoData.avmView);
        Log.i(TAG, "mMcuCanInfoData.avmView="+mMcuCanInfoData.avmView);
        if (mOwerHandler != null) {
            mOwerHandler.sendEmptyMessage(MSG_PAMORAMIC_FEEDBACK_INFO);
        }
    }

    /**
     * Returns the view chosen by the last feedback packet that had a flag set, or -1 if none has.
     */
    public int getAVMView(){
        Log.i(TAG_EXT, "getAVMView :avmView = "+mMcuCanInfoData.avmView);
        return mMcuCanInfoData.avmView;
    }

    public int getAvmReadyStatus(){
        Log.i(TAG_EXT, "getAvmReadyStatus :avmReadyStatus = "+mMcuCanInfoData.avmReadyStatus);
        return mMcuCanInfoData.avmReadyStatus;
    }

    public int getAvmViewRequest(){
        Log.i(TAG_EXT, "getAvmViewRequest :avmViewRequest = "+mMcuCanInfoData.avmViewRequest);
        return mMcuCanInfoData.avmViewRequest;
    }

    /**
     * Builds the full car-set frame in the order FMH, ATLS, DL, LTSOV, DRL, with only FMH taken
     * from the argument. The cache changes only when the MCU reports back, so a second car-set
     * call made before that report carries the old FMH value. Returns false for out-of-range input
     * without sending.
     */
    public boolean setFollowMeHome(int FMH){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( FMH >= VALUE_CARSET_FMH_MIN &&
                FMH <= VALUE_CARSET_FMH_MAX ) {
            byte[] temp = mMcuCanInfoProtocol.getbufArm2McuCarSet(FMH, mMcuCanInfoData.carSetATLS, mMcuCanInfoData.carSetDL, mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(temp));
        }
        return false;
    }
    /**
     * Returns the value last reported by the MCU, not the one last requested.
     */
    public int  getFollowMeHome() {
        return mMcuCanInfoData.carSetFMH;
    }

    /**
     * Same frame as setFollowMeHome, with ATLS (0..5) from the argument and the other four from
     * the cache.
     */
    public boolean setAutomaticallyTheLatchSpeed(int ATLS) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if (ATLS >= VALUE_CARSET_ATLS_MIN
                &&	ATLS <= VALUE_CARSET_ATLS_MAX ) {
            byte[] temp = mMcuCanInfoProtocol.getbufArm2McuCarSet(mMcuCanInfoData.carSetFMH,ATLS, mMcuCanInfoData.carSetDL, mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(temp));
        }
        return false;
    }
    public int  getAutomaticalTheLatchSpeed() {
        return mMcuCanInfoData.carSetATLS;
    }

    /**
     * Same frame with DL (0..3) from the argument.
     */
    public boolean setDoorLock(int DL) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if (DL >= VALUE_CARSET_DL_MIN &&
                DL <= VALUE_CARSET_DL_MAX ) {
            byte[] temp = mMcuCanInfoProtocol.getbufArm2McuCarSet(mMcuCanInfoData.carSetFMH,mMcuCanInfoData.carSetATLS, DL, mMcuCanInfoData.carSetLTSOV,mMcuCanInfoData.carSetDRL);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(temp));
        }
        return false;
    }
    public int  getDoorLock() {
        return mMcuCanInfoData.carSetDL;
    }

    /**
     * Same frame with LTSOV (0..3) from the argument.
     */
    public boolean setLockTheSuccessOfVoice(int LTSOV){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if (LTSOV >= VALUE_CARSET_LTSOV_MIN
                &&	LTSOV <= VALUE_CARSET_LTSOV_MAX ) {
            byte[] temp = mMcuCanInfoProtocol.getbufArm2McuCarSet(mMcuCanInfoData.carSetFMH,mMcuCanInfoData.carSetATLS, mMcuCanInfoData.carSetDL, LTSOV,mMcuCanInfoData.carSetDRL);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(temp));
        }
        return false;
    }
    public int  getLockTheSuccessOfVoice() {
        return mMcuCanInfoData.carSetLTSOV;
    }

    /**
     * Same frame with DRL (0..3) from the argument.
     */
    public boolean setDRL(int DRL){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if (DRL >= VALUE_CARSET_DRL_MIN
                &&	DRL <= VALUE_CARSET_DRL_MAX ) {
            byte[] temp = mMcuCanInfoProtocol.getbufArm2McuCarSet(mMcuCanInfoData.carSetFMH,mMcuCanInfoData.carSetATLS, mMcuCanInfoData.carSetDL, mMcuCanInfoData.carSetLTSOV, DRL);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(temp));
        }
        return false;
    }
    public int  getDRL() {
        return mMcuCanInfoData.carSetDRL;
    }

    /**
     * Send BSD on/Off state to the MCU.
     * @param bsd
     * 1 = on
     * 2 = off
     * @return true or false
     */
    public boolean setAVM_BSD(int bsd) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // The range is 0..2, so 0 (INACTIVE) is sent as well as the documented 1 and 2.
        if ( bsd >= VALUE_AVM_SET_BSD_MIN &&
                bsd <= VALUE_AVM_SET_BSD_MAX ) {
            // The frame carries BSD, LDW and sensitivity; the last two come from the cache as last
            // reported.
            byte[] temp = mMcuCanInfoProtocol
                    .getbufArm2McuSetAVM(bsd, mMcuCanInfoData.avmLDW, mMcuCanInfoData.avmLDW_SEN);
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(temp));
        }
        return false;
    }

    /**
     * Send LDW modes to the MCU.
     * @param ldw
     * 1 = 仅视觉提醒
     * 2 = 视觉提醒+声音提醒
     * 3 = 关闭
     * @return true or false
     */
    public boolean setAVM_LDW(int ldw) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // Accepts 0..3; the frame takes BSD from avmBSD, the setting derived from the last BSD
        // state rather than the raw state.
        if ( ldw >= VALUE_AVM_SET_LDW_MIN && ldw <=
                VALUE_AVM_SET_LDW_MAX) {
            byte[] temp = mMcuCanInfoProtocol
                    .getbufArm2McuSetAVM(mMcuCanInfoData.avmBSD, ldw, mMcuCanInfoData.avmLDW_SEN);
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(temp));
        }
        return false;
    }

    /**
     * Send LDW sensitivity to the MCU.
     * @param ldwSensitivity
     * 1=低灵敏度
     * 2=高灵敏度
     * @return true or false
     */
    public boolean setAVM_LDW_SENSITIVITY(int ldwSensitivity){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // Accepts only 1 or 2, matching the cache after saveMcuAVM_LDW_SEN has added 1 to the raw
        // value.
        if ( ldwSensitivity >= VALUE_AVM_LDW_SENSITIVITY_LOW &&
                ldwSensitivity <= VALUE_AVM_LDW_SENSITIVITY_HIGH ) {
            byte[] temp = mMcuCanInfoProtocol
                    .getbufArm2McuSetAVM(mMcuCanInfoData.avmBSD, mMcuCanInfoData.avmLDW, ldwSensitivity);
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(temp));
        }
        return false;
    }

    public boolean setBtPhoneCallName(int state, String callName){
        Log.i(TAG, "setBtPhoneCallName:"+callName);
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // The 1..29 byte limit is measured with getBytes() before conversion; the length actually
        // sent is that of the UTF-16 array produced next.
        if (callName.getBytes().length > 0 &&
                callName.getBytes().length <= 29 && state >= VALUE_BTPHONE_STATE_MIN &&
                state <= VALUE_BTPHONE_STATE_MAX ) {
            byte[] btphoneCallName = GBKCoderUtils.StringToUTF16(callName);
            // Policy 2 marks the payload as a name here; setBtPhoneCallNumber uses 1 for a number.
            final int policy = 2;

            // Incremented before use and wrapped at 256: starting from 0 the first frame uses 1,
            // and after 255 the next is 0.
            mMcuCanInfoData.btphoneIndex++;
            if ( mMcuCanInfoData.btphoneIndex >= 256 ) mMcuCanInfoData.btphoneIndex = 0;

            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuBtPhoneInfo(
                            mMcuCanInfoData.btphoneIndex,btphoneCallName.length,
                            btphoneCallName,policy,state)));
        }
        return false;
    }

    /**
     * Same length and state checks as setBtPhoneCallName, but the number is converted to BCD by
     * the protocol helper and sent with policy 1.
     */
    public boolean setBtPhoneCallNumber(int state, String callNumber){
        Log.i(TAG, "setBtPhoneCallNumber:"+callNumber);
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( callNumber.getBytes().length > 0 &&
                callNumber.getBytes().length <= 29
                && state >= VALUE_BTPHONE_STATE_MIN &&
                state <= VALUE_BTPHONE_STATE_MAX) {
            byte[] btphoneNumberBCD = mMcuCanInfoProtocol
                    .utilGetbufBtPhoneCallNumberBCD(callNumber);
            final int policy = 1;

            // Shares the counter with setBtPhoneCallName, so names and numbers draw from one
            // sequence.
            mMcuCanInfoData.btphoneIndex++;
            if ( mMcuCanInfoData.btphoneIndex >= 256 )
                mMcuCanInfoData.btphoneIndex = 0;

            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuBtPhoneInfo(
                            mMcuCanInfoData.btphoneIndex,btphoneNumberBCD.length,
                            btphoneNumberBCD,policy,state)));
        }
        return false;
    }

    /**
     * Sends only when the default-charset encoding is exactly 16 bytes; the cached sn changes only
     * when the MCU reports it back.
     */
    public boolean setSN(String sn) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( sn.getBytes().length == 16) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuSN(sn.getBytes())));
        }
        return false;
    }

    public boolean setA2M_vin_code(String vinCode){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // The VIN must encode to exactly 17 bytes, or false is returned without sending.
        if ( vinCode.getBytes().length == 17) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuVin(vinCode.getBytes())));
        }
        return false;
    }

    /**
     * @param state
     * VALUE_BT_FAULT_NORMAL, VALUE_BT_FAULT_FAIL
     */
    public boolean setBtFault(int state) {
        // The fault frame is built only for 0 or 1.
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( state == VALUE_BT_FAULT_NORMAL || state == VALUE_BT_FAULT_FAIL) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuBtFault(state)));
        } else {
            return false;
        }
    }
    /**
     * Same rule as setBtFault, using the USB fault frame.
     */
    public boolean setUsbFault(int state) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( state == VALUE_USB_FAULT_NORMAL || state == VALUE_USB_FAULT_FAIL) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuUsbFault(state)));
        } else {
            return false;
        }
    }
    public boolean setAVMtouch(int state, int xpos, int ypos) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        // All three inputs must be in range, or nothing is sent and false is returned.
        if ( state >= VALUE_AVM_TOUCH_STATE_NO_COMMAND &&
                state <= VALUE_AVM_TOUCH_STATE_SCREEN_RELEASE &&
                xpos >= VALUE_AVM_TOUCH_X_MIN &&
                xpos <= VALUE_AVM_TOUCH_X_MAX &&
                ypos >=VALUE_AVM_TOUCH_Y_MIN &&
                ypos <=VALUE_AVM_TOUCH_Y_MAX ) {
            // A RELEASE goes out three times in total (these two sends plus the one after the if),
            // and only the third send's result is returned.
            if (state == VALUE_AVM_TOUCH_STATE_SCREEN_RELEASE) {
                sendMsg2Proxy(mMcuCanInfoProtocol
                        .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAVM_Touch(state, xpos, ypos)));
                sendMsg2Proxy(mMcuCanInfoProtocol
                        .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAVM_Touch(state, xpos, ypos)));
            } else if (state == VALUE_AVM_TOUCH_STATE_SCREEN_HOLD){
                // Only HOLD updates the stored position; TOUCHED and RELEASE leave it alone, so a
                // HOLD after them is compared with the previous HOLD position.
                if ( mMcuCanInfoData.touchXPos == xpos
                        && mMcuCanInfoData.touchYPos == ypos)
                    // same position as the last hold: nothing is sent
                    return true;
                else {
                    mMcuCanInfoData.touchXPos = xpos;
                    mMcuCanInfoData.touchYPos = ypos;
                }
            }
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAVM_Touch(state, xpos, ypos)));
        } else {
            return false;
        }
    }

    /**
     * Each EOL setter sends the whole configuration: the argument replaces one field and the other
     * ten come from the cache. Example: with eolAVM = 1 cached, setEOL_RVC(0) sends RVC 0 and AVM
     * 1.
     */
    public boolean setEOL_RVC(int rvc) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( rvc == VALUE_EOL_RVC_NOT_FEATURED ||
                rvc == VALUE_EOL_RVC_FEATURED) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            rvc, mMcuCanInfoData.eolAVM, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            mMcuCanInfoData.eolAC, mMcuCanInfoData.eolRADAR, mMcuCanInfoData.eolTransmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, mMcuCanInfoData.eolAcType)));
        } else {
            return false;
        }

    }

    /**
     * Replaces AVM (0 or 1) in the cached configuration.
     */
    public boolean setEOL_AVM(int avm) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( avm == VALUE_EOL_AVM_NOT_FEATURED ||
                avm == VALUE_EOL_AVM_FEATURED) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            mMcuCanInfoData.eolRVC, avm, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            mMcuCanInfoData.eolAC, mMcuCanInfoData.eolRADAR, mMcuCanInfoData.eolTransmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, mMcuCanInfoData.eolAcType)));
        } else {
            return false;
        }
    }

    /**
     * Replaces the AC kind (0 = EAC, 1 = AAC).
     */
    public boolean setEOL_AC(int ac) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( ac == VALUE_EOL_AC_AAC ||
                ac == VALUE_EOL_AC_EAC) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            mMcuCanInfoData.eolRVC, mMcuCanInfoData.eolAVM, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            ac, mMcuCanInfoData.eolRADAR, mMcuCanInfoData.eolTransmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, mMcuCanInfoData.eolAcType)));
        } else {
            return false;
        }
    }

    /**
     * Replaces the radar code, any of 0..3.
     */
    public boolean setEOL_RADAR(int radar) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( radar == VALUE_EOL_RADAR_FRONT_REAR_RADARS ||
                radar == VALUE_EOL_RADAR_NO_RADARS ||
                radar == VALUE_EOL_RADAR_REAR_RADARS ||
                radar == VALUE_EOL_RADAR_RESERVED) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            mMcuCanInfoData.eolRVC, mMcuCanInfoData.eolAVM, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            mMcuCanInfoData.eolAC, radar, mMcuCanInfoData.eolTransmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, mMcuCanInfoData.eolAcType)));
        } else {
            return false;
        }
    }

    /**
     * Replaces the AC type; only 1 or 2 are sent.
     */
    public boolean setEOL_ACType(int acType) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( acType == VALUE_EOL_ACTYPE_SINGLE ||
                acType == VALUE_EOL_ACTYPE_DOUBLE) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            mMcuCanInfoData.eolRVC, mMcuCanInfoData.eolAVM, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            mMcuCanInfoData.eolAC, mMcuCanInfoData.eolRADAR, mMcuCanInfoData.eolTransmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, acType)));
        } else {
            return false;
        }
    }

    /**
     * Takes RVC, AVM, AC, radar, transmission and AC type from the arguments; SS, DRL, TBOX,
     * language and region come from the cache.
     */
    public boolean setEOL(int rvc, int avm, int ac, int radar, int acType, int transmission) {
        Log.i(TAG, "setEOL ac="+ac+",acType="+acType);
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( rvc == VALUE_EOL_RVC_NOT_FEATURED ||
                rvc == VALUE_EOL_RVC_FEATURED||
                avm == VALUE_EOL_AVM_NOT_FEATURED ||
                avm == VALUE_EOL_AVM_FEATURED ||
                ac == VALUE_EOL_AC_AAC ||
                ac == VALUE_EOL_AC_EAC ||
                radar == VALUE_EOL_RADAR_FRONT_REAR_RADARS ||
                radar == VALUE_EOL_RADAR_NO_RADARS ||
                radar == VALUE_EOL_RADAR_REAR_RADARS ||
                radar == VALUE_EOL_RADAR_RESERVED ||
                acType == VALUE_EOL_ACTYPE_SINGLE ||
                acType == VALUE_EOL_ACTYPE_DOUBLE){
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuEolState(mMcuCanInfoData.eolSS,
                            rvc, avm, mMcuCanInfoData.eolDRL, mMcuCanInfoData.eolTBOX,
                            ac, radar, transmission,
                            mMcuCanInfoData.eolLanguages, mMcuCanInfoData.eolRegion, acType)));
        } else {
            return false;
        }
    }

    /**
     * Sends a parts-coding frame for codes 0..3; the cached avmPartCoding is updated only by a
     * later MCU packet.
     */
    public boolean setPartsCoding(int code) {
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( code == VALUE_AVM_PARTS_CODING_0 ||
                code == VALUE_AVM_PARTS_CODING_1 ||
                code == VALUE_AVM_PARTS_CODING_2||
                code == VALUE_AVM_PARTS_CODING_3) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuPartsCoding(code)));
        } else {
            return false;
        }
    }

    /**
     * The serial number must encode to exactly 16 bytes.
     */
    public boolean setAcControlSerialNum(String serialNum){
        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( serialNum.getBytes().length == 16) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuACControlSerialNum(serialNum.getBytes())));
        }
        return false;
    }

    /**
     * Panorama frames carry six key slots in the order rear, front, left, right, corner, return,
     * then the confirm flag and cancel tag. Each key sender sets only its own slot (0 or 1) and
     * zeros the rest.
     */
    public boolean sendAVM_REAR_KEY(int  rear_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_REAR_KEY :rear_key = "+rear_key);
        if ( rear_key == 0 ||
                rear_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(rear_key,
                            0, 0,0, 0, 0, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Front key in the second slot.
     */
    public boolean sendAVM_FORNT_KEY(int  front_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_FORNT_KEY :front_key = "+front_key);
        if ( front_key == 0 ||
                front_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,
                            front_key,0, 0, 0, 0, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Left key in the third slot.
     */
    public boolean sendAVM_LEFT_KEY(int  left_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_LEFT_KEY :left_key = "+left_key);
        if ( left_key == 0 ||
                left_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,0,left_key, 0, 0, 0, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Right key in the fourth slot.
     */
    public boolean sendAVM_Right_KEY(int  right_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_Right_KEY :right_key = "+right_key);
        if ( right_key == 0 ||
                right_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,0,0,right_key, 0, 0, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Corner key in the fifth slot.
     */
    public boolean sendAVM_CORN_KEY(int  corn_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_CORN_KEY :corn_key = "+corn_key);
        if ( corn_key == 0 ||
                corn_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,0,0,0,corn_key, 0, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Return key in the sixth slot.
     */
    public boolean sendAVM_RETURN_KEY(int  return_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_RETURN_KEY :return_key = "+return_key);
        if ( return_key == 0 ||
                return_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,0,0,0,0,return_key, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Builds the same frame as sendAVM_RETURN_KEY, with the key in the return slot, and logs under
     * the return-key message.
     */
    public boolean sendAVM_TEST_KEY(int  return_key, int view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        Log.i(TAG_EXT, "sendAVM_RETURN_KEY :return_key = "+return_key);
        if ( return_key == 0 ||
                return_key == 1) {
            return sendMsg2Proxy(mMcuCanInfoProtocol
                    .getCanInfoTxMessage(mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(0,0,0,0,0,return_key, view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Sends only for flags 1 or 2. The six cached view flags go out in slot order, so paleftView
     * is passed before parightView to match the left and right key senders.
     */
    public boolean sendViewChangeConfirm(int  view_confire_flag, int request_avm_canceltag){

        if ( mMcuCanInfoProtocol == null && mMcuCanInfoData == null) return false;
        if ( view_confire_flag == LEFT_VIEW_CONFIRM ||
                view_confire_flag == RIGHT_VIEW_CONFIRM) {
            Log.i(TAG_EXT, "sendViewChangeConfirm :parearView = "+mMcuCanInfoData.parearView);
            Log.i(TAG_EXT, "sendViewChangeConfirm :pafrontView = "+mMcuCanInfoData.pafrontView);
            Log.i(TAG_EXT, "sendViewChangeConfirm :paleftView = "+mMcuCanInfoData.paleftView);
            Log.i(TAG_EXT, "sendViewChangeConfirm :parightView = "+mMcuCanInfoData. parightView);
            Log.i(TAG_EXT, "sendViewChangeConfirm :pacornView = "+mMcuCanInfoData.pacornView);
            Log.i(TAG_EXT, "sendViewChangeConfirm :pareturnView = "+mMcuCanInfoData.pareturnView);
            return sendMsg2Proxy(mMcuCanInfoProtocol.getCanInfoTxMessage(
                    mMcuCanInfoProtocol.getbufArm2McuAvmPanorama(mMcuCanInfoData.parearView,
                            mMcuCanInfoData.pafrontView,
                            mMcuCanInfoData.paleftView,
                            mMcuCanInfoData.parightView,
                            mMcuCanInfoData.pacornView,
                            mMcuCanInfoData.pareturnView,
                            view_confire_flag, request_avm_canceltag)));
        }

        return false;
    }

    /**
     * Returns a single space until the first VIN packet arrives.
     */
    public String getVinCode() {
        return mMcuCanInfoData.vinCode;
    }

    public String getSN() {
        return mMcuCanInfoData.sn;
    }

    public int getCarSpeed() {
        return mMcuCanInfoData.speed;
    }

    public int getAC_Auto() {
        return mMcuCanInfoData.acAuto;
    }

    public int getAC_FRONT_DEFROST() {
        return mMcuCanInfoData.acFrontDefrost;
    }

    public int getAC_AC() {
        return mMcuCanInfoData.acAc;
    }

    /**
     * Left setpoint as last stored; may hold values outside 17..31 such as 0, because those are
     * always stored.
     */
    public int getAC_Temperature() {
        return mMcuCanInfoData.acTemperature;
    }

    public int getAC_Right_Temperature() {
        return mMcuCanInfoData.acRightTemperature;
    }

    public int getAC_isShow() {
        return mMcuCanInfoData.acIsShow;
    }

    public int getAC_AirModels() {
        return mMcuCanInfoData.acAirModels;
    }
    /**
     * May hold step 8 or the error code 15 as well as 0..7.
     */
    public int getAC_AirVelocity() {
        return mMcuCanInfoData.acAirVelocity;
    }

    public int getAC_ECON() {
        return mMcuCanInfoData.acECON;
    }

    public int getAC_FreshRecir() {
        return mMcuCanInfoData.acFreshRecir;
    }

    public int getAC_RearDEFROST() {
        return mMcuCanInfoData.acRearDEFROST;
    }

    public int getAC_OutTemp() {
        return mMcuCanInfoData.acOutTemp;
    }

    public int getAVM_STATE_DspRequirement() {
        return mMcuCanInfoData.avmStateDspRequ;
    }

    public int getAVM_STATE_LDW() {
        return mMcuCanInfoData.avmStateLDW;
    }

    public int getAVM_STATE_BSD() {
        return mMcuCanInfoData.avmStateBSD;
    }

    public int getAVM_LDW_SENSITIVITY() {
        return mMcuCanInfoData.avmLDW_SEN;
    }

    /**
     * Never 0 after a tank-light packet, because 0 is stored as 3.
     */
    public int getAVM_LDW(){
        return  mMcuCanInfoData.avmLDW;
    }

    public int getEOL_SS() {
        return mMcuCanInfoData.eolSS;
    }
    public int getEOL_RVC(){
        return mMcuCanInfoData.eolRVC;
    }
    public int getEOL_AVM() {
        return mMcuCanInfoData.eolAVM;
    }
    public int getEOL_DRL() {
        return mMcuCanInfoData.eolDRL;
    }
    public int getEOL_TBOX() {
        return mMcuCanInfoData.eolTBOX;
    }
    public int getEOL_AC() {
        return mMcuCanInfoData.eolAC;
    }
    public int getEOL_RADAR() {
        return mMcuCanInfoData.eolRADAR;
    }

    public int getEOL_Transmission() {
        return mMcuCanInfoData.eolTransmission;
    }

    public int getEOL_Languages() {
        return mMcuCanInfoData.eolLanguages;
    }

    public int getEOL_Region() {
        return mMcuCanInfoData.eolRegion;
    }

    public int getEOL_ACType() {
        return mMcuCanInfoData.eolAcType;
    }

    public int getTankLight() {
        return mMcuCanInfoData.tankLight;
    }

    public int getCoolantTemp() {
        return mMcuCanInfoData.coolantTemp;
    }

    public int getNaviInfoState() {
        return mMcuCanInfoData.naviState;
    }
    public int getNaviInfoDirection() {
        return mMcuCanInfoData.naviDirection;
    }
    public int getNaviInfoDisValue() {
        return mMcuCanInfoData.naviDisValue;
    }
    public int getNaviInfoRouteDisValue() {
        return mMcuCanInfoData.naviRouteDisValue;
    }
    public int getNaviInfoRouteTimeValue() {
        return mMcuCanInfoData.naviRouteTimeValue;
    }
    /**
     * Returns the cached array itself, not a copy, so a caller that writes into it alters the
     * value the next Arrays.equals comparison sees.
     */
    public byte [] getNaviInfoNextRoadName() {
        return mMcuCanInfoData.naviNextRoadName;
    }

    public int getBatteryLevel() {
        return mMcuCanInfoData.batteryLevel;
    }

    public int getChargerStyle() {
        return mMcuCanInfoData.chargerStyle;
    }

    public int getBatteryHeatedSta() {
        return mMcuCanInfoData.batteryHeatedSta;
    }

    public int getDrivingRange() {
        return mMcuCanInfoData.drivingRange;
    }

    public int getTotalDistance() {
        return mMcuCanInfoData.totalDistance;
    }

    public int getMotorPower() {
        return mMcuCanInfoData.motorPower;
    }

    public int getAVMErrorInfo(){
        return mMcuCanInfoData.avmErrorInfo;
    }
    public int getPartsCoding(){
        return mMcuCanInfoData.avmPartCoding;
    }
    public String getPartsCodingValue(){
        return mMcuCanInfoData.avmPartCodingValue;
    }
    public String getAcControlSerialNum(){
        return mMcuCanInfoData.acControlSerialNum;
    }

    /**
     * Sends no MCU frame: when both codes are valid, it hands them to McuBroadcast and returns
     * true, which means only that the arguments were accepted.
     */
    public boolean setAmapAutoGoHomeOrCompany(int destName, int isStartNavi) {
        boolean result = false;
        if (((destName == VALUE_NAVI_DEST_GO_HOME) || (destName == VALUE_NAVI_DEST_GO_COMPANY))
                && ((isStartNavi == VALUE_IS_START_NAVI_ON) || (isStartNavi == VALUE_IS_START_NAVI_OFF))) {
            result = true;
            McuBroadcast.broadcast2amapAutoGoHomeOrCompany(mContext, destName, isStartNavi);
        }
        return result;
    }


    /**
     * Called by the proxy layer to report that setup is done; this class only forwards that as
     * MSG_CANINFO_INIT_COMPLETE.
     */
    @Override
    protected void sendClientInitComplete() {
        if (mOwerHandler != null)
            mOwerHandler.sendEmptyMessage(MSG_CANINFO_INIT_COMPLETE);
    }

    /**
     * 发送MCU协议数据给MCU
     */

    public void requestShakeHands() {
        // Builds a fixed 10-byte handshake frame directly instead of through CanInfoProtocol; byte
        // 3 is the checksum slot.
        byte[] bufArm2McuShakeHands = new byte[10];
        bufArm2McuShakeHands[0] = (byte) 0xAA;
        bufArm2McuShakeHands[1] = 0x77;
        bufArm2McuShakeHands[2] = 0;
        bufArm2McuShakeHands[3] = 0;
        bufArm2McuShakeHands[4] = 0;
        bufArm2McuShakeHands[5] = (byte) 0xA0;
        bufArm2McuShakeHands[6] = 0;
        bufArm2McuShakeHands[7] = 2;
        bufArm2McuShakeHands[8] = (byte) 0x80;
        bufArm2McuShakeHands[9] = 1;
        // The checksum is computed over all ten bytes while byte 3 is still 0, so its own slot
        // adds nothing; writing it first would feed an old value into the sum.
        int checkSum = mMcuCanInfoProtocol.caculateCheckSum(
                bufArm2McuShakeHands, 0, bufArm2McuShakeHands.length);
        // Only the low 8 bits are kept; e.g. a sum of 0x1A3 stores 0xA3.
        bufArm2McuShakeHands[3] = (byte) (checkSum & 0xFF);
        Bundle txBundle = new Bundle();
        txBundle.putByteArray("SPTxData", bufArm2McuShakeHands);
        // The raw bytes travel in a Bundle under "SPTxData" as a MSG_SERIAL_TX message with both
        // arguments 0, not through getCanInfoTxMessage like the other senders.
        Message spTxMsg = Message.obtain(null, SerialPortStub.MSG_SERIAL_TX, 0,
                0);
        spTxMsg.setData(txBundle);
        // Message.obtain(spTxMsg) passes a copy of the message, carrying the same data Bundle, to
        // the proxy.
        sendMsg2Proxy(Message.obtain(spTxMsg));
    }
}
