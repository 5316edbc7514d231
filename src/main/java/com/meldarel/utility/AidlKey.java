/*
 * Defines int keys for vehicle values, grouped by value type through the top hex digit: 0x1 for
 * ints, 0x2 for floats, 0x3 for booleans, 0x4 for strings, 0x5 for int arrays and 0x6 for float
 * arrays. Each key is its group's start value plus a small offset, so the group can be read back
 * as key >>> 28. For example, KEY_FLOAT_SPEED is 0x20000001, and 0x20000001 >>> 28 gives 2.
 */
package com.meldarel.utility;

/**
 *AutoLinkService 对外key管理
 *        运用tlv思想，注意添加需要规定范围，要不容易遗漏或重复
 *         标识符分类一级用大类的起始值，
 *         如下2类表示二级和三级字节的起始，类型，总的范围是一个int_max
 *                         二级字节类型            三级共1<<28 个
 *           0       0001           0000        00000   00000   00000   00000
 *             一级字节类型                    二级 2^20 个   三级2^8 个
 */

public class AidlKey {
    /**
     * The start value is the group base and is not a key itself; keys begin at +1, so offsets
     * below 0x10000000 keep a key inside its own group.
     */
    public static final int KEY_INT_START =0x10000000;
    public static final int KEY_INT_ENERGY_TYPE = KEY_INT_START +1;
    public static final int KEY_INT_GWHEEL_ANGLE = KEY_INT_START +2;//广播方向盘转角
    public static final int KEY_INT_STEERINGWHEEL_ANGLE =KEY_INT_START+3; //方向盘转角
    public static final int KEY_INT_GEAR = KEY_INT_START+4;//档位
    public static final int KEY_INT_OIL_SURPLUS =KEY_INT_START+5;//油量，传值为百分比
    public static final int KEY_INT_ELEC_SURPLUS =KEY_INT_START+6; //电量，传值为百分比
    public static final int KEY_INT_REMAINING_MILEAGE = KEY_INT_START+7;//剩余里程
    public static final int KEY_INT_TOTAL_MILEAGE = KEY_INT_START+8; //总里程
    public static final int KEY_INT_WIPER_GEAR = KEY_INT_START + 9;//雨刮档位

    /**
     * Float keys occupy 0x20000001 upward, so 0x20000001 is speed and 0x20000002 is temperature.
     */
    public static final int KEY_FLOAT_START = 0x20000000;
    public static final int KEY_FLOAT_SPEED = KEY_FLOAT_START + 1;//车速  ,km/h
    public static final int KEY_FLOAT_TEMPERATURE = KEY_FLOAT_START + 2;//环境温度  ,℃

     /**
      * Boolean keys run from +1 to +11, which covers the lamp states and the maintenance reminder.
      */
     public static final int KEY_BOOLEAN_START = 0x30000000;

    //灯光相关键
    public static final int KEY_BOOLEAN_HEADLIGHT =  KEY_BOOLEAN_START + 1;//前大灯
    public static final int KEY_BOOLEAN_DRIVINGLAMP =  KEY_BOOLEAN_START + 2;//行车灯

    public static final int KEY_BOOLEAN_DIPPEDHEADLIGHT =  KEY_BOOLEAN_START + 3;//近光开闭
    public static final int KEY_BOOLEAN_HIGHBEAM =  KEY_BOOLEAN_START + 4;//远光开闭

    public static final int KEY_BOOLEAN_FOGLIGHT =  KEY_BOOLEAN_START + 5;//雾灯

    public static final int KEY_BOOLEAN_LEFTCORNERINGLAMP =  KEY_BOOLEAN_START + 6;//左转向灯

    public static final int KEY_BOOLEAN_RIGHTCORNERINGLAMP =  KEY_BOOLEAN_START + 7;//右转向灯

    public static final int KEY_BOOLEAN_BACKUPLAMP =  KEY_BOOLEAN_START + 8;//倒车灯

    public static final int KEY_BOOLEAN_DOUBLEFLASH =  KEY_BOOLEAN_START + 9;//双闪灯

    public static final int KEY_BOOLEAN_WIDTHLAMP =  KEY_BOOLEAN_START + 10;//示廓灯

    public static final int KEY_BOOLEAN_MAINTENANCEREMINDER =  KEY_BOOLEAN_START + 11;//保养提醒


    /**
     * The string group holds only the vehicle identification code, at 0x40000001.
     */
    public static final int KEY_STRING_START = 0x40000000;
    public static final int KEY_STRING_VEHICLE_IDENTIFICATION_CODE = KEY_STRING_START + 1; //车辆识别码


    /**
     * No key in this class is built on the int-array base.
     */
    public static final int KEY_INTARRAY_START = 0x50000000;
    public static final int KEY_FLOATARRAY_START = 0x60000000;

    /**
     * The gyro key resolves to 0x60000001, so it is read as a float array.
     */
    public static final int KEY_FLOATARRAY_GYRO = KEY_FLOATARRAY_START +1; //陀螺仪
}
