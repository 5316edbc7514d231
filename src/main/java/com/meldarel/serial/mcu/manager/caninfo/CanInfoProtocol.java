/*
 * Converts between CAN-information frames exchanged with the M4 and plain Java values: the
 * parsePacket methods pull single fields out of a received packet by fixed byte index and bit
 * mask, and the getbuf methods build outgoing payloads whose first byte is one of the command
 * constants. For the navigation frame, incoming offsets sit eight above the outgoing indices:
 * getbuf2ClientNaviInfo writes the road-name length at index 2 and the name from 17, and the
 * parsers read them at 10 and 25. Car-set and EOL bits are packed by their builders in the same
 * layout their parsers unpack from index 9 on. Every field is final, so the class holds no
 * changing state, and getCanInfoTxMessage wraps a built buffer in a Message through
 * SerialPortStub.
 */
package com.meldarel.serial.mcu.manager.caninfo;

import android.os.Message;
import android.util.Log;

import com.meldarel.serial.SerialPortStub;
import com.meldarel.serial.mcu.McuProtocol;
import com.meldarel.serial.mcu.manager.ManagerProtocol;
import com.meldarel.utility.Utility;

public final class CanInfoProtocol extends ManagerProtocol {

    /**
     * Log tag for the AVM parsers; the right-temperature and AC-show parsers log under a literal
     * tag instead.
     */
    private static final String TAG_EXT = "McuApplogicStub";

    /*
     * 类型:ARM -> M4
     */
    public static final int CMD_A2M_WEEK = 0x01;
    public static final int CMD_A2M_AVM_SET = 0x03;
    public static final int CMD_A2M_NAVI_INFO = 0x04;
    public static final int CMD_A2M_BT_INFO = 0x05;
    public static final int CMD_A2M_AVM_TOUCH = 0x07;
    public static final int CMD_A2M_SN = 0x0F;
    public static final int CMD_A2M_BT_COMMUN_FAIL = 0x10;
    public static final int CMD_A2M_USB_COMMUN_FAIL = 0x11;

    /*
     * 数据接收方：ARM <- M4 类型:M4 -> ARM
     */
    public static final int CMD_M2A_VIN = 0x06;
    public static final int CMD_M2A_CAR_SPEED = 0x08;
    public static final int CMD_M2A_HVAC_INFO = 0x09;
    public static final int CMD_M2A_RADAR_INFO = 0x0A;
    public static final int CMD_M2A_AVM_INFO = 0x0B;
    public static final int CMD_M2A_OFFLINE_INFO = 0x0C;
    public static final int CMD_M2A_TANK_LIGHT = 0x0D;
    public static final int CMD_M2A_COOLANT_TEMP = 0x0E;
    /*
     * 数据接收方：M(M4) -> X(ARM) 类型:M(M4) -> X(ARM)
     */
    public static final int CMD_DB_CAR_SET = 0x02;
    public static final int CMD_DB_POWER_BATTERY = 0x12;
    public static final int CMD_DB_DISTANCE = 0x13;
    public static final int CMD_DB_MOTOR_POWER = 0x14;
    /*
     * M4与多视角相机之间的协议逻辑接口
     */
    public static final int CMD_AVM_PANORAMIC_SET_REQUEST = 0x15;
    public static final int CMD_AVM_PANORAMIC_RESPONESE = 0x16;
    public static final int CMD_AVM_PANORAMIC_ERROR_INFO = 0x17;
    public static final int CMD_AVM_PARTS_CODING = 0x18;
    public static final int CMD_AVM_AC_SERIAL_NUMBER = 0x19;

    public static final int CANINFO_CMD2ARM_COUNT = 0x10;

    /**
     * Each mCursorN holds packet index N + 8, so mCursor1 is index 9, the first byte the
     * single-field parsers read; mCursor13 (21) and mCursor17 (25) equal the navigation route-time
     * and road-name offsets.
     */
    private final int mCursor1 = 9;
    private final int mCursor2 = 10;
    private final int mCursor3 = 11;
    private final int mCursor4 = 12;
    private final int mCursor5 = 13;
    private final int mCursor6 = 14;
    private final int mCursor7 = 15;
    private final int mCursor8 = 16;
    private final int mCursor9 = 17;
    private final int mCursor13 = 21;
    private final int mCursor17 = 25;

	//=================================PARSE DATA FROM MCU===============================================
    // 伴我回家设置
    int parsePacketFollowMeHome(byte[] packet) {
        // Bits 0-2 of index 9, giving 0-7; an array of 9 bytes or fewer yields -1.
        // getbufArm2McuCarSet writes FMH into the same three bits.
        if (packet.length > mCursor1) {
            return (packet[mCursor1] & 0x7) & 0xFF;
        }
        return -1;
    }

    // 自动落锁设置
    int parsePacketAutomaticallyTheLatchSpeed(byte[] packet) {
        if (packet.length > mCursor1) {
            // Bits 3-5 shifted down: byte 0x1A gives (0x1A & 0x38) >> 3 = 0x18 >> 3 = 3. The
            // trailing & 0xFF here and in the other parsers changes nothing once a mask below
            // 0x100 has been applied.
            return ((packet[mCursor1] & 0x38) >> 3) & 0xFF;
        }
        return -1;
    }

    // 闭锁提示音
    int parsePacketDoorLock(byte[] packet) {
        if (packet.length > mCursor1) {
            // Masking before shifting matters because the byte is signed: 0xC0 as a byte is
            // negative, yet after & 0xC0 the int is 192 and shifts to 3.
            return ((packet[mCursor1] & 0xC0) >> 6) & 0xFF;
        }
        return -1;
    }

    // 开锁提示音
    int parsePacketLockTheSuccessOfVoice(byte[] packet) {
        if (packet.length > mCursor2) {
            // Index 10 bits 4-5, the slot getbufArm2McuCarSet fills from LTSOV; bits 0-3 of this
            // byte are not read.
            return ((packet[mCursor2] & 0x30) >> 4) & 0xFF;
        }
        return -1;
    }

    // DRL日间行车灯
    int parsePacketDRL(byte[] packet) {
        if (packet.length > mCursor2) {
            return ((packet[mCursor2] & 0xC0) >> 6) & 0xFF;
        }
        return -1;
    }

    String parsePacketVinCode(byte[] packet) {
        byte[] data = null;
        String vinCode = null;
        // packet[7] is read signed, so a length byte of 0x80 or more becomes negative and fails
        // the len > 1 test, returning null. Only len - 1 bytes are copied: len 18 copies 17 bytes
        // from index 9 through 25 and needs at least 26 bytes. new String uses the platform
        // default charset.
        int len = packet.length > 7 ? packet[7] : 0;
        if (len > 1 && packet.length >= 9 + len - 1) {
            data = new byte[len - 1];
            System.arraycopy(packet, 9, data, 0, len - 1);
            if (data.length > 0) {
                vinCode = new String(data);
            }
        }
        return vinCode;
    }

    int parsePacketSpeed(byte[] packet) {
        // Big-endian 16-bit value from indices 9 and 10 with no length check, so an array under 11
        // bytes throws ArrayIndexOutOfBoundsException. Bytes 0x00 0x64 give 100.
        int hight = (packet[mCursor1] & 0xFF) << 8;
        int lower = packet[mCursor2] & 0xFF;
        int speed = hight + lower;
        return speed;
    }

    int parsePacketAC_StateAuto(byte[] packet) {
        // The three AC state parsers split index 9 into two-bit fields: auto in bits 0-1, front
        // defrost 2-3, AC 4-5; none checks the length.
        return (packet[mCursor1] & 0x03) & 0xFF;
    }

    int parsePacketAC_StateFrontDefrost(byte[] packet) {
        return ((packet[mCursor1] & 0x0C) >> 2) & 0xFF;
    }

    int parsePacketAC_StateAC(byte[] packet) {
        return ((packet[mCursor1] & 0x30) >> 4) & 0xFF;
    }

    int parsePacketAC_Temperature(byte[] packet) {
        // Whole byte at index 10 as 0-255; no offset or scaling is applied here.
        int left_temperature = packet[mCursor2] & 0xFF;
        return left_temperature;
    }

    /* 出风模式 auto状态有效 */
    int parsePacketAC_AirModels(byte[] packet) {
        int airModels = (packet[mCursor3] & 0xFF);
        return airModels;
    }

    /* 送风速度 */
    int parsePacketAC_AirVelocity(byte[] packet) {
        int airVelocity = (packet[mCursor4] & 0xFF);
        return airVelocity;
    }

    /* Econ状态 */
    int parsePacketAC_ECON(byte[] packet) {
        // Index 13 (mCursor5) carries three two-bit fields read by this and the next two parsers:
        // ECON bits 0-1, fresh/recirculation 2-3, rear defrost 4-5.
        int econ = ((packet[13] & 0x03) & 0xFF);
        return econ;
    }

    /* 内外循环 0默认状态 1 外循环 2内循环 3无请求 */
    int parsePacketAC_FreshRecir(byte[] packet) {
        int freshRecir = (((packet[13] & 0x0C) >> 2) & 0xFF);
        return freshRecir;
    }

    /* 后除霜状态 */
    int parsePacketAC_RearDEFROST(byte[] packet) {
        int rearDEFROST = (((packet[13] & 0x30) >> 4) & 0xFF);
        return rearDEFROST;
    }

    /* 车外温度 */
    int parsePacketAC_OutTemp(byte[] packet) {
        // Index 14 taken raw as 0-255, without a length check.
        int outTemp = (packet[14] & 0xFF);
        return outTemp;
    }

    /* 副驾驶温度 */
    int parsePacketAC_Right_Temperature(byte[] packet) {

        int right_temperature = -1;

        // Index 15 is read only when present; otherwise -1 is returned and nothing is logged.
        if (packet.length > mCursor7) {
            right_temperature = (packet[mCursor7] & 0xFF);

            Log.i("CanInfoProtocol", "right_temperature:" + right_temperature);
        }

        return right_temperature;

    }

    /* 空调是否显示 */
    int parsePacketAC_isShow(byte[] packet) {

        int acIsShow = -1;

        // Index 16, guarded the same way as the right temperature.
        if (packet.length > 16) {
            acIsShow = (packet[16] & 0xFF);

            Log.i("CanInfoProtocol", "acIsShow:" + acIsShow);
        }

        return acIsShow;

    }

    /* 360行车预览 */
    int parsePacketAVM_DspRequ(byte[] packet) {

        // The AVM state parsers read whole bytes at 9, 10 and 11 without a length check; only the
        // sensitivity at 12 is guarded.
        int dspRequire = (packet[mCursor1] & 0xFF);

        return dspRequire;
    }

    /* 车道偏离警告状态 */
    int parsePacketAVM_STATE_LDW(byte[] packet) {

        int LDW_STATE = (packet[mCursor2] & 0xFF);

        return LDW_STATE;
    }

    /* 盲区检测状态 */
    int parsePacketAVM_STATE_BSD(byte[] packet) {

        int BSD = (packet[mCursor3] & 0xFF);

        return BSD;
    }

    /* LDW灵敏度 */
    int parsePacketAVM_LDW_SENSITIVITY(byte[] packet) {

        int LDW_SEN = 0;

        // A packet ending before index 12 yields 0 rather than the -1 most guarded parsers here
        // return.
        if (packet.length > mCursor4) {
            LDW_SEN = (packet[mCursor4] & 0xFF);

        }

        return LDW_SEN;

    }

    // EOL配置字节: bit0 SS, bit1 RVC, bit2 AVM, bit3 DRL, bit4 TBOX, bit5 AC, bit6-7 RADAR
    int parsePacketEOL_SS(byte[] packet) {

        // Each EOL flag parser isolates one bit of index 9 and shifts it to 0 or 1; byte 0x85
        // gives SS 1, RVC 0, AVM 1 and, below, RADAR (0x80 >> 6) = 2.
        int SS = (packet[mCursor1] & 0x01 & 0xFF);

        return SS;
    }

    int parsePacketEOL_RVC(byte[] packet) {

        int RVC = ((packet[mCursor1] & 0x02) >> 1 & 0xFF);

        return RVC;
    }

    int parsePacketEOL_AVM(byte[] packet) {

        int AVM = ((packet[mCursor1] & 0x04) >> 2 & 0xFF);

        return AVM;
    }

    int parsePacketEOL_DRL(byte[] packet) {

        int DRL = ((packet[mCursor1] & 0x08) >> 3 & 0xFF);

        return DRL;
    }

    int parsePacketEOL_TBOX(byte[] packet) {

        int TBOX = ((packet[mCursor1] & 0x10) >> 4 & 0xFF);

        return TBOX;
    }

    int parsePacketEOL_AC(byte[] packet) {

        int AC = ((packet[mCursor1] & 0x20) >> 5 & 0xFF);

        return AC;
    }

    int parsePacketEOL_RADAR(byte[] packet) {

        // RADAR is two bits wide, so it ranges 0-3, unlike the single-bit flags above.
        int RADAR = ((packet[mCursor1] & 0xC0) >> 6 & 0xFF);

        return RADAR;
    }

    /* 变速器类型 */
    int parsePacketEOL_Transmission(byte[] packet) {

        // Whole byte at index 10, the slot getbufArm2McuEolState fills from Transmission.
        int Transmission = (packet[mCursor2] & 0xFF);

        return Transmission;
    }

    // 语言/地区字节: 低4位为语言, 高4位为地区
    int parsePacketEOL_Languages(byte[] packet) {

        int Languages = -1;

        if (packet.length > 11) {
            // Low nibble of index 11, with the region in the high nibble: byte 0x13 gives language
            // 3 and region 1.
            Languages = ((packet[11] & 0x0F) & 0xFF);

        }

        return Languages;
    }

    int parsePacketEOL_Region(byte[] packet) {

        int Region = -1;

        if (packet.length > 11) {
            Region = ((packet[11] & 0xF0) >> 4 & 0xFF);

        }

        return Region;
    }

    /* 空调类型 */
    int parsePacketEOL_ACType(byte[] packet) {

        int acType = -1;

        if (packet.length > 12) {
            // Whole byte at index 12, -1 when the array is too short.
            acType = (packet[12] & 0xFF);

        }

        return acType;
    }

    /* 油箱灯 */
    int parsePacketTankLight(byte[] packet) {

        int tankLight = -1;

        if (packet.length > 9) {
            // The tank-light and coolant readers both take index 9, but only this one checks the
            // length first.
            tankLight = (packet[9] & 0xFF);

        }

        return tankLight;
    }

    /* 车道保持辅助 */
    int parsePacketAVM_LDW(byte[] packet) {

        int ldw = -1;

        if (packet.length > 10) {
            // Whole byte at index 10, or -1 when the array is too short.
            ldw = (packet[10] & 0xFF);

        }

        return ldw;
    }

    /* 发动机冷却水温warning */
    int parsePacketCoolantTemp(byte[] packet) {
        int coolantTemp = (packet[9] & 0xFF);
        return coolantTemp;
    }

    /* NaviInfo state */
    int parsePacketNaviInfoState(byte[] packet) {

        int state = 0;

        if (packet.length > 11) {
            // The navigation parsers return 0, not -1, when the array is too short. Their offsets
            // are eight above the indices getbuf2ClientNaviInfo writes: state 11, direction 12,
            // distance 13, route distance 17, route time 21, name 25.
            state = (packet[11] & 0xFF);
        }

        return state;
    }

    /* NaviInfo Direction */
    int parsePacketNaviInfoDirection(byte[] packet) {

        int direction = 0;

        if (packet.length > 12) {
            direction = (packet[12] & 0xFF);
        }

        return direction;
    }

    /* NaviInfo DisValue */
    int parsePacketNaviInfoDisValue(byte[] packet) {

        int distanceValue = 0;

        if (packet.length > 17) {
            // The value starts at index 13 and is decoded by Utility.ByteUtil.byte2Int; the guard
            // requires the array to reach index 17.
            distanceValue = Utility.ByteUtil.byte2Int(
                    packet,
                    13);
        }

        return distanceValue;
    }

    /* NaviInfo RouteDisValue */
    int parsePacketNaviInfoRouteDisValue(byte[] packet) {

        int routeDisValue = 0;

        if (packet.length > 21) {
            routeDisValue = Utility.ByteUtil.byte2Int(
                    packet, 17);
        }

        return routeDisValue;
    }

    /* NaviInfo NaviInfoRouteTimeValue */
    int parsePacketNaviInfoRouteTimeValue(byte[] packet) {

        int routeTimeValue = 0;

        if (packet.length > 24) {
            // Reads from index 21 through the same helper once the array is longer than 24 bytes.
            routeTimeValue = Utility.ByteUtil.byte2Int(
                    packet, 21);
        }

        return routeTimeValue;
    }

    /* NaviInfo NextRoadName */
    byte[] parsePacketNaviInfoNextRoadName(byte[] packet) {

        int len = 0;
        byte[] nextRoadName = null;

        if (packet.length > 10) {
            // The road-name length at index 10 is read unsigned, so it ranges 0-255.
            len = (packet[10] & 0xFF);
        }

        if (len == 0) {
            return nextRoadName;
        }

        // The name begins at 25; with len 6 the array needs at least 31 bytes, else null is
        // returned. A zero length also returns null without allocating.
        if (packet.length >= 25 + len) {
            nextRoadName = new byte[len];
            System.arraycopy(packet, 25,
                    nextRoadName, 0, nextRoadName.length);
        }
        return nextRoadName;
    }

    int parsePacketBatteryLevel(byte[] packet) {
        int batteryLevel = -1;
        if (packet.length > mCursor1) {
            // Whole byte at index 9, -1 when absent.
            batteryLevel = (packet[mCursor1] & 0xFF);
        }
        return batteryLevel;
    }

    int parsePacketChargerStyle(byte[] packet) {
        int chargerStyle = -1;
        if (packet.length > mCursor2) {
            chargerStyle = (packet[mCursor2] & 0xFF);
        }
        return chargerStyle;
    }

    int parsePacketBatteryHeatedSta(byte[] packet) {
        int batteryHeatedSta = -1;
        if (packet.length > 11) {
            // Whole byte at index 11, -1 when the array is too short.
            batteryHeatedSta = (packet[11] & 0xFF);
        }
        return batteryHeatedSta;
    }

    int parsePacketDrivingRange(byte[] packet) {
        int drivingRange = -1;
        if (packet.length > mCursor2) {
            // Big-endian 16-bit at indices 9-10: 0x01 0x2C gives 256 + 44 = 300.
            int hight = (packet[mCursor1] & 0xFF) << 8;
            int lower = packet[mCursor2] & 0xFF;
            drivingRange = hight + lower;
        }

        return drivingRange;
    }

    int parsePacketTotalDistance(byte[] packet) {
        int totalDistance = -1;
        if (packet.length > 13) {
            // Big-endian 24-bit at indices 11-13, so at most 16,777,215: bytes 0x01 0x00 0x00 give
            // 65,536.
            int hight = (packet[11] & 0xFF) << 16;
            int middle = (packet[12] & 0xFF) << 8;
            int lower = packet[13] & 0xFF;
            totalDistance = hight + middle + lower;
        }

        return totalDistance;
    }

    int parsePacketMotorPower(byte[] packet) {
        int motorPower = -1;
        if (packet.length > mCursor1) {
            // Whole byte at index 9 as 0-255.
            motorPower = (packet[mCursor1] & 0xFF);
        }

        return motorPower;
    }

    int parsePacketPAvmErrorInfo(byte[] packet) {
        int avmErrorInfo = -1;
        // The log line already indexes 9 without a guard, so an array of 9 bytes or fewer throws
        // before anything is logged.
        Log.i(TAG_EXT, "parseAVMErrorInfo :packet[mCursor1] = " + (packet[mCursor1] & 0xFF));
        avmErrorInfo = (packet[mCursor1] & 0xFF);
        return avmErrorInfo;
    }

    int parsePacketPAvmReadyStatus(byte[] packet) {
        int avmReadyStatus = -1;
        Log.i(TAG_EXT, "parsePacketPAvmReadyStatus :packet[mCursor1] = " + (packet[mCursor1] & 0xFF));
        // Ready status is bits 6-7 of index 9 and the view request, read by the next method, bits
        // 4-5 of the same byte.
        avmReadyStatus = ((packet[mCursor1] & 0xC0) >> 6) & 0xFF;
        return avmReadyStatus;
    }

    int parsePacketPAvmViewRequest(byte[] packet) {
        int avmViewRequest = -1;
        avmViewRequest = ((packet[mCursor1] & 0x30) >> 4) & 0xFF;
        return avmViewRequest;
    }

    int parsePacketPDVDRearView(byte[] packet) {
        int readView = -1;
        Log.i(TAG_EXT, "parsePacketPDVDView :packet[mCursor2] = " + (packet[mCursor2] & 0xFF));
        // The view flags share index 10: rear bit 7, front 6, right 5, left 4, corner 3, return 1,
        // each returned as 0 or 1; bits 0 and 2 are not read.
        readView = ((packet[mCursor2] & 0x80) >> 7) & 0xFF;
        return readView;
    }

    int parsePacketPDVDForntView(byte[] packet) {
        int frontView = -1;
        frontView = ((packet[mCursor2] & 0x40) >> 6) & 0xFF;
        return frontView;
    }

    int parsePacketPDVDRightView(byte[] packet) {
        int rightView = -1;
        rightView = ((packet[mCursor2] & 0x20) >> 5) & 0xFF;
        return rightView;
    }

    int parsePacketPDVDLeftView(byte[] packet) {
        int leftView = -1;
        leftView = ((packet[mCursor2] & 0x10) >> 4) & 0xFF;
        return leftView;
    }

    int parsePacketPDVDCornerView(byte[] packet) {
        int cornerView = -1;
        cornerView = ((packet[mCursor2] & 0x08) >> 3) & 0xFF;
        return cornerView;
    }

    int parsePacketPDVDReturnView(byte[] packet) {
        int returnView = -1;
        returnView = ((packet[mCursor2] & 0x02) >> 1) & 0xFF;
        return returnView;
    }

    int parsePacketPAutoViewChangeRequest(byte[] packet) {
        //自动切换视角请求
        int requestChange = -1;
        Log.i(TAG_EXT, "parsePacketPAutoViewChangeRequest :packet[mCursor3] = " + (packet[mCursor3] & 0xFF));
        // Low two bits of index 11, so 0-3.
        requestChange = (packet[mCursor3]) & 0x03 & 0xFF;
        return requestChange;
    }

    int parsePacketPartsCoding(byte[] packet) {
        int partsCoding = -1;
        // Low two bits of index 9; parsePacketPartsCodingValue reads the coding text from index
        // 10.
        partsCoding = (packet[mCursor1]) & 0x03 & 0xFF;
        return partsCoding;
    }

    String parsePacketPartsCodingValue(byte[] packet) {
        byte[] data = null;
        String partsCodingValue = null;
        int len = packet.length > 7 ? packet[7] : 0;
        // Only len - 2 bytes are copied, starting at index 10: len 6 copies 4 bytes from 10 to 13
        // and needs at least 14 bytes. A length byte of 2 or less, or one that reads negative,
        // returns null.
        if (len > 2 && packet.length >= 10 + len - 2) {
            data = new byte[len - 2];
            System.arraycopy(packet, 10, data, 0, len - 2);
            if (data.length > 0) {
                partsCodingValue = new String(data);
            }
        }
        return partsCodingValue;
    }

    String parseAcControlSerialNum(byte[] packet) {
        byte[] data = null;
        String acControlSerialNum = null;
        int len = packet.length > 7 ? packet[7] : 0;
        // Same layout as parsePacketVinCode: len - 1 bytes from index 9, null when the length byte
        // is below 2 or the array is short.
        if (len > 1 && packet.length >= 9 + len - 1) {
            data = new byte[len - 1];
            System.arraycopy(packet, 9, data, 0, len - 1);
            if (data.length > 0) {
                acControlSerialNum = new String(data);
            }
        }
        return acControlSerialNum;
    }

    Message getCanInfoTxMessage(byte[] buf) {
        // Passes mMcuCanInfoKey1 for both key arguments, together with the payload and this
        // protocol instance.
        return SerialPortStub.getTxMessage(McuProtocol.mMcuCanInfoKey1, McuProtocol.mMcuCanInfoKey1, buf, this);
    }

    /**
     * @param FMH                按钮状态，值0: off, 1:on，2： 无请求
     * @param ATLS               按钮状态，值0: off, 1:on，2： 无请求
     * @param DL                 按钮状态，值0: on, 1:off，2： 无请求
     * @param LTSOV              按钮状态，值0: 启用， 1:禁用，2： 无请求
     * @param DRL                按钮状态，值0: off, 1:on，2： 无请求
     * @return byte[]
     */
    byte[] getbufArm2McuCarSet(int FMH/*bit 0-2*/, int ATLS/*bit 3-5*/,
                               int DL/*bit 6-7*/, int LTSOV/*bit12-13*/, int DRL/*bit14-15*/) {
        int buffer1 = 0;
        int buffer2 = 0;
        byte[] buffer = new byte[3];

        buffer[0] = CMD_DB_CAR_SET;

        // Each field is shifted and then masked, so an over-wide value is cut to its bit range
        // instead of spilling into the next field. Example: FMH 1, ATLS 2, DL 0 give 0x01 + 0x10 +
        // 0x00 = 0x11.
        buffer1 = ((FMH & 0x07)
                + ((ATLS << 3) & 0x38)
                + ((DL << 6) & 0xC0));
        buffer[1] = (byte) (buffer1 & 0xff);

        // Bits 0-3 of the second byte stay zero; LTSOV 1 and DRL 2 give 0x10 + 0x80 = 0x90, so the
        // frame is 02 11 90. parsePacketLockTheSuccessOfVoice and parsePacketDRL read these bits
        // back at index 10.
        buffer2 = ((LTSOV << 4) & 0x30)
                + ((DRL << 6) & 0xC0);
        buffer[2] = (byte) (buffer2 & 0xff);

        return buffer;
    }

    /**
     * @param week 1-7 表示星期一到星期日
     * @return byte[]
     */
    byte[] getbufArm2McuSetWeek(int week) {
        byte[] buffer = new byte[2];

        buffer[0] = CMD_A2M_WEEK;
        // Only the low eight bits of week are kept, and no range check is made.
        buffer[1] = (byte) (week & 0xff);

        return buffer;
    }

    /**
     * @param BSD 指示当前左右两侧盲区, 1表示有车
     * @param LDW 车道偏离警告
     * @param LDW_SEN 车道偏离灵敏度
     * @return byte[]
     */
    byte[] getbufArm2McuSetAVM(int BSD, int LDW, int LDW_SEN) {

        byte[] buffer = new byte[3];
        buffer[0] = CMD_A2M_AVM_SET;
        // BSD is added unshifted and LDW shifted two bits left, with neither masked; BSD 1 and LDW
        // 1 give 0x05.
        buffer[1] = (byte) ((BSD + (LDW << 2)) & 0xff);
        buffer[2] = (byte) (LDW_SEN & 0xff);

        return buffer;
    }

    /**
     * @param index      水滴编号，1-4
     * @param roadNameLen 下一条道路名称长度，如果为0，说明无下个道路，不发送水滴；
     *                   当name发送路名如"XXX路"时，len为长XXX路的长度
     * @param roadName    道路名称utf-8，水滴显示表名或编号使用，如"XXX路"，无道路名称时显示编号。
     * @param state      水滴是否显示，0：不显示，1显示
     * @param direction  方向：0：左转，1：直行，2：右转，3掉头，如果左转调头左转控制位，则4-6，再加上3
     * @param distanceUnit 距离单位，0100 0000距离1000，含义为当前位置距离下一点大于1000米时以公里+100米为
     *                     单位计算，0111 1111距离127，含义为距离下一点公里单位+127为单位。
     * @param distanceValue 距离值，前7位属于距离单位，后9位属于距离值。
     * @return byte[]
     */
    byte[] getbufArm2McuNaviInfo(int index, int roadNameLen, byte[] roadName,
                                 int state, int direction, int distanceUnit,
                                 int distanceValue) {

        // Eight header bytes precede the name. roadName must hold at least roadNameLen bytes or
        // arraycopy throws; a null roadName leaves the tail zero-filled while byte 2 still says
        // roadNameLen.
        byte[] buffer = new byte[roadNameLen + 8];
        buffer[0] = CMD_A2M_NAVI_INFO;
        buffer[1] = (byte) (index & 0xff);
        buffer[2] = (byte) (roadNameLen & 0xff);
        buffer[3] = (byte) (state & 0xff);
        buffer[4] = (byte) (direction & 0xff);
        buffer[5] = (byte) (distanceUnit & 0xff);
        // distanceValue is sent big-endian in 16 bits: 1500 (0x05DC) gives 0x05 then 0xDC; higher
        // bits are dropped.
        buffer[6] = (byte) ((distanceValue & 0xFF00) >> 8);
        buffer[7] = (byte) (distanceValue & 0xFF);

        if (roadName != null) {
            System.arraycopy(roadName, 0, buffer, 8, roadNameLen);
        }
        return buffer;
    }

    /**
     * @param index         水滴编号，1-4
     * @param nextRoadLen   下一条道路名称长度，如果为0，说明无下个道路，不发送水滴；
     *                      当name发送路名如"XXX路"时，len为长XXX路的长度
     * @param nextRoadName  下一条道路名称utf-8，水滴显示表名或编号使用，如"XXX路"，无道路名称时显示编号。
     * @param state         水滴是否显示，0：不显示，1显示
     * @param direction     方向：0：左转，1：直行，2：右转，3掉头，如果左转调头左转控制位，则4-6，再加上3
     * @param disValue      距离值到下一条路距离icon的时候（单位：米）
     * @param routeDisValue 当前位置到目的地的距离值（单位：米）
     * @param routeDisTime  距离目的地的时间（单位：秒）
     * @return byte[]
     */
    byte[] getbuf2ClientNaviInfo(int index, int nextRoadLen, byte[] nextRoadName/*utf-8*/,
                                 int state, int direction, int disValue,
                                 int routeDisValue, int routeDisTime) {

        // Seventeen header bytes come before the name, whose copy behaves as in
        // getbufArm2McuNaviInfo.
        byte[] buffer = new byte[17 + nextRoadLen];
        buffer[0] = CMD_A2M_NAVI_INFO;
        buffer[1] = (byte) (index & 0xff);
        buffer[2] = (byte) (nextRoadLen & 0xff);
        buffer[3] = (byte) (state & 0xff);
        buffer[4] = (byte) (direction & 0xff);
        // The three 32-bit values are written little-endian, unlike the 16-bit distance above:
        // disValue 0x01020304 yields 04 03 02 01 at indices 5-8. The sign-extending >> 24 on a
        // negative value does not change the byte, since the cast keeps only the low eight bits.
        buffer[5] = (byte) (disValue & 0xff);
        buffer[6] = (byte) ((disValue & 0xff00) >> 8);
        buffer[7] = (byte) ((disValue & 0xff0000) >> 16);
        buffer[8] = (byte) ((disValue & 0xff000000) >> 24);
        buffer[9] = (byte) (routeDisValue & 0xff);
        buffer[10] = (byte) ((routeDisValue & 0xff00) >> 8);
        buffer[11] = (byte) ((routeDisValue & 0xff0000) >> 16);
        buffer[12] = (byte) ((routeDisValue & 0xff000000) >> 24);
        buffer[13] = (byte) ((routeDisTime) & 0xff);
        buffer[14] = (byte) ((routeDisTime & 0xff00) >> 8);
        buffer[15] = (byte) ((routeDisTime & 0xff0000) >> 16);
        buffer[16] = (byte) ((routeDisTime & 0xff000000) >> 24);

        if (nextRoadName != null) {
            System.arraycopy(nextRoadName, 0, buffer, 17, nextRoadLen);
        }

        return buffer;
    }

    /**
     * 发送SN到Mcu
     *
     * @param sn 长度为22字节
     * @return byte[]
     */
    byte[] getbufArm2McuSN(byte[] sn) {
        // Copies every byte of sn whatever its length; a null sn throws NullPointerException.
        byte[] buffer = new byte[1 + sn.length];
        buffer[0] = CMD_A2M_SN;
        for (int i = 0; i < sn.length; i++) {
            buffer[1 + i] = sn[i];
        }
        return buffer;

    }

    /**
     * 发送Vin到Mcu
     *
     * @param vinCode 长度为17字节
     * @return byte[]
     */
    byte[] getbufArm2McuVin(byte[] vinCode) {
        byte[] buffer = new byte[1 + vinCode.length];
        // The VIN goes out under the CMD_M2A_VIN code, followed by its bytes in order.
        buffer[0] = CMD_M2A_VIN;
        for (int i = 0; i < vinCode.length; i++) {
            buffer[1 + i] = vinCode[i];
        }
        return buffer;

    }

    /**
     * @description 发送蓝牙电话信息到M4
     * @param index //水滴编号，1-4
     * @param len   //当前状态，长度，如果长度为零，不显示水滴；
     * @param info   //当前状态
     * @param policy  //通话记录，0：已接听，1：未接听，2：拨出
     * @param state   //设备连接状态：0:断开，1：连接
     * @return byte[]
     */
    byte[] getbufArm2McuBtPhoneInfo(int index, int len, byte[] info, int policy, int state) {

        // Five header bytes, then len bytes from info; an info shorter than len makes arraycopy
        // throw.
        byte[] buffer = new byte[len + 5];
        buffer[0] = CMD_A2M_BT_INFO;
        buffer[1] = (byte) (index & 0xff);
        buffer[2] = (byte) (len & 0xff);
        buffer[3] = (byte) (policy & 0xff);
        buffer[4] = (byte) (state & 0xff);

        if (info != null) {
            System.arraycopy(info, 0, buffer, 5, len);
        }

        return buffer;
    }

    /**
     * Packs a dial string two characters per byte, first character in the high nibble. For "13*"
     * the length is 2; the bytes become 0x10, then 0x10 + 0x03 = 0x13, then 0x0B << 4 = 0xB0,
     * giving {0x13, 0xB0}. Null or empty input returns null.
     */
    byte[] utilGetbufBtPhoneCallNumberBCD(String callNumber) {
        if (callNumber == null || callNumber.length() <= 0) {
            return null;
        }
        //convert to byte[]
        byte[] btphoneCallNumber = callNumber.getBytes();
        //calc the length for shrink
        int lenCallNumBCD = 0;
        // Rounds up, so an odd count leaves the last low nibble 0: three characters need two
        // bytes.
        if (btphoneCallNumber.length % 2 != 0) {
            lenCallNumBCD = btphoneCallNumber.length / 2 + 1;
        } else {
            lenCallNumBCD = btphoneCallNumber.length / 2;
        }
        byte[] btphoneCallNumBCD = new byte[lenCallNumBCD];
        byte bcd = 0;
        for (int i = 0; i < btphoneCallNumber.length; i++) {
            bcd = utilGetByteForBtPhoneNumberBCD(btphoneCallNumber[i]);
            if (i % 2 == 0) {
                btphoneCallNumBCD[i / 2] = (byte) (bcd << 4);
            } else {
                // Adding to the stored signed byte still yields the right bits: (byte) 0xB0 is
                // -80, plus 3 is -77, which casts back to 0xB3.
                btphoneCallNumBCD[i / 2] = (byte) (btphoneCallNumBCD[i / 2] + bcd);
            }
        }
        return btphoneCallNumBCD;
    }

    /**
     * '0' maps to 0x0A, so a nibble of 0 comes only from padding or an unlisted character;
     * anything outside 0-9, *, # and + falls through to 0. Multi-byte characters from getBytes map
     * to 0 byte by byte.
     */
    byte utilGetByteForBtPhoneNumberBCD(byte num) {
        byte res = 0;
        switch (num) {
            case '0':
                res = 0x0A;
                break;
            case '1':
                res = 0x01;
                break;
            case '2':

                res = 0x02;
                break;
            case '3':
                res = 0x03;
                break;
            case '4':
                res = 0x04;
                break;
            case '5':
                res = 0x05;
                break;
            case '6':
                res = 0x06;
                break;
            case '7':
                res = 0x07;
                break;
            case '8':
                res = 0x08;
                break;
            case '9':
                res = 0x09;
                break;
            case '*':
                res = 0x0B;
                break;
            case '#':
                res = 0x0C;
                break;
            case '+':
                res = 0x0D;
                break;
        }
        return res;
    }

    /**
     * @param state 蓝牙故障状态。0：正常，1：异常
     * @return byte[]
     */
    byte[] getbufArm2McuBtFault(int state) {
        byte[] buffer = new byte[2];

        buffer[0] = CMD_A2M_BT_COMMUN_FAIL;
        // state is cut to its low eight bits with no range check.
        buffer[1] = (byte) (state & 0xff);

        return buffer;
    }

    /**
     * @param state 状态为 1 时 usb故障，收到发送音乐状态
     * @return byte[]
     */
    byte[] getbufArm2McuUsbFault(int state) {
        byte[] buffer = new byte[2];

        buffer[0] = CMD_A2M_USB_COMMUN_FAIL;
        buffer[1] = (byte) (state & 0xff);

        return buffer;


    }

    /**
     * @param SS
     * @param RVC
     * @param AVM
     * @param DRL
     * @param TBOX
     * @param AC
     * @param RADAR
     * @param Transmission
     * @param Languages
     * @param Region
     * @param acType
     * @return byte[]
     */
    byte[] getbufArm2McuEolState(int SS, int RVC, int AVM, int DRL, int TBOX,
                                 int AC, int RADAR, int Transmission, int Languages, int Region,
                                 int acType) {
        // Byte 1 packs the flags in the same bit order the EOL parsers read from index 9: SS 1,
        // AVM 1, RADAR 2 give 0x01 + 0x04 + 0x80 = 0x85. Bytes 2-4 then carry Transmission,
        // language/region and acType, matching indices 10-12.
        byte[] buffer = new byte[5];
        buffer[0] = CMD_M2A_OFFLINE_INFO;

        // 低一字节
        int elo = (SS & 0x1) + ((RVC << 1) & 0x2) + ((AVM << 2) & 0x4)
                + ((DRL << 3) & 0x8) + ((TBOX << 4) & 0x10)
                + ((AC << 5) & 0x20) + ((RADAR << 6) & 0xC0);
        buffer[1] = (byte) (elo & 0xff);

        buffer[2] = (byte) (Transmission & 0xff);

        // Languages 3 and Region 1 give 0x03 + 0x10 = 0x13, which parsePacketEOL_Languages and
        // parsePacketEOL_Region split back apart.
        int languages_region = (Languages & 0x0f) + ((Region << 4) & 0xf0);
        buffer[3] = (byte) (languages_region & 0xff);

        buffer[4] = (byte) (acType & 0xff);

        return buffer;
    }

    /**
     * @param   rearView        倒车视角请求，1:有请求
     * @param  frontView       前向视角请求，1:有请求
     * @param  leftView        左视角请求，1:有请求
     * @param  rightView       右视角请求，1:有请求
     * @param  cornView        环视切车角请求，0：无请求：1：转向角请求N
     * @param  returnView      返回原界面请求, 1:有请求
     * @param  view_confire_flag 视角选择/切换确认,0:视角选择 1：转向角选择
     * @param request_avm_canceltag 请求取消标志,1:取消显示
     * @return byte[]
     */
    byte[] getbufArm2McuAvmPanorama(int rearView, int frontView, int leftView,
                                    int rightView, int cornView, int returnView, int view_confire_flag,
                                    int request_avm_canceltag) {
        // Byte 1 uses the bit positions the PDVD view parsers test; rearView 1 and returnView 1
        // give 0x80 + 0x02 = 0x82, and bits 0 and 2 stay zero.
        byte[] buffer = new byte[3];
        buffer[0] = CMD_AVM_PANORAMIC_SET_REQUEST;

        int buffer1 = ((returnView << 1) & 0x02) + ((cornView << 3) & 0x08)
                + ((leftView << 4) & 0x10) + ((rightView << 5) & 0x20)
                + ((frontView << 6) & 0x40) + ((rearView << 7) & 0x80);
        buffer[1] = (byte) (buffer1 & 0xff);

        // view_confire_flag fills bits 0-1 and the cancel flag bit 6; the other bits stay zero.
        int buffer2 = (view_confire_flag & 0x03 )
                + ((request_avm_canceltag<< 6)  & 0x40 );
        buffer[2] = (byte) (buffer2 & 0xff);

        return buffer;
    }

    /**
     * @param state 按下/松开,1:按下,2:松开
     * @param xpos  x的位置
     * @param ypos  y的位置
     */
    byte[] getbufArm2McuAVM_Touch(int state, int xpos, int ypos) {

        byte[] buffer = new byte[6];
        buffer[0] = CMD_A2M_AVM_TOUCH;

        buffer[1] = (byte) (state & 0xff);
        // Coordinates are sent as 16-bit big-endian values: xpos 800 gives 0x03 then 0x20, and
        // bits above 16 are dropped.
        buffer[2] = (byte) ((xpos & 0xFF00) >> 8);
        buffer[3] = (byte) (xpos & 0xFF);
        buffer[4] = (byte) ((ypos & 0xFF00) >> 8);
        buffer[5] = (byte) (ypos & 0xFF);

        return buffer;
    }
    /**
     * @param code 1:正常2:未编码3:无效4:超时
     * @return byte[]
     */
    byte[] getbufArm2McuPartsCoding(int code) {

        byte[] buffer = new byte[2];

        buffer[0] = CMD_AVM_PARTS_CODING;
        // code is cut to its low eight bits with no range check.
        buffer[1] = (byte) (code & 0xff);

        return buffer;
    }

    /**
     * @param serialNum
     * @return byte[]
     */
    byte[] getbufArm2McuACControlSerialNum(byte[] serialNum) {
        // Same copy as getbufArm2McuSN, under CMD_AVM_AC_SERIAL_NUMBER; a null serialNum throws
        // NullPointerException.
        byte[] buffer = new byte[1 + serialNum.length];
        buffer[0] = CMD_AVM_AC_SERIAL_NUMBER;
        for (int i = 0; i < serialNum.length; i++) {
            buffer[1 + i] = serialNum[i];
        }
        return buffer;
    }
}
