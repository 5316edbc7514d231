/*
 * Holds one-byte key codes in four blocks: 0x00 to 0x2A, 0x30 to 0x4C, 0x50 to 0x6B and 0x70 to
 * 0x78. Within each block the codes are consecutive, and the bytes between blocks are left free.
 * Every value is at most 0x78, so each cast to byte stays positive. Each code therefore compares
 * equal to the same int literal without masking.
 */
package com.meldarel.serial.mcu.manager;

/*
 * MCU键值定义
 */
public final class McuKeyDefinition {
    //按键代码;
	public static final byte CMD_KEY_NOP 	= (byte) 0x00;
	/**
	 * The digit codes are offset by one because 0x00 is the no-op code: CMD_KEY_0 is 0x01 and
	 * CMD_KEY_9 is 0x0A, so digit d maps to d + 1.
	 */
	public static final byte CMD_KEY_0 		= (byte) 0x01;
	public static final byte CMD_KEY_1 		= (byte) 0x02;
	public static final byte CMD_KEY_2 		= (byte) 0x03;
	public static final byte CMD_KEY_3 		= (byte) 0x04;
	public static final byte CMD_KEY_4 		= (byte) 0x05;
	public static final byte CMD_KEY_5 		= (byte) 0x06;
	public static final byte CMD_KEY_6 		= (byte) 0x07;
	public static final byte CMD_KEY_7 		= (byte) 0x08;
	public static final byte CMD_KEY_8 		= (byte) 0x09;
	public static final byte CMD_KEY_9 		= (byte) 0x0A;
	/**
	 * CMD_KEY_10 continues the digit run at 0x0B, directly after CMD_KEY_9, and the codes after it
	 * carry on from 0x0C.
	 */
	public static final byte CMD_KEY_10 	= (byte) 0x0B;
	public static final byte CMD_KEY_POWER 	= (byte) 0x0C;
	public static final byte CMD_KEY_MODE 	= (byte) 0x0D;
	public static final byte CMD_KEY_CLK 	= (byte) 0x0E;
	public static final byte CMD_KEY_MUTE 	= (byte) 0x0F;
	public static final byte CMD_KEY_OPEN 	= (byte) 0x10;
	public static final byte CMD_KEY_PLAY 	= (byte) 0x11;
	public static final byte CMD_KEY_STOP 	= (byte) 0x12;
	public static final byte CMD_KEY_PRE 	= (byte) 0x13;
	public static final byte CMD_KEY_NEXT 	= (byte) 0x14;
	public static final byte CMD_KEY_FF 	= (byte) 0x15;
	public static final byte CMD_KEY_REW 	= (byte) 0x16;
	public static final byte CMD_KEY_VOL_INC= (byte) 0x17;
	public static final byte CMD_KEY_VOL_DEC= (byte) 0x18;
	public static final byte CMD_KEY_SEL 	= (byte) 0x19;
	public static final byte CMD_KEY_MENU 	= (byte) 0x1A;
	public static final byte CMD_KEY_EQ 	= (byte) 0x1B;
	public static final byte CMD_KEY_RPT 	= (byte) 0x1C;
	public static final byte CMD_KEY_RPT_AB = (byte) 0x1D;
	public static final byte CMD_KEY_RDM 	= (byte) 0x1E;
	public static final byte CMD_KEY_AUDIO 	= (byte) 0x1F;
	public static final byte CMD_KEY_LOUD 	= (byte) 0x20;
	public static final byte CMD_KEY_ENTER 	= (byte) 0x21;
	public static final byte CMD_KEY_UP 	= (byte) 0x22;
	public static final byte CMD_KEY_DOWN 	= (byte) 0x23;
	public static final byte CMD_KEY_LEFT 	= (byte) 0x24;
	public static final byte CMD_KEY_RIGHT 	= (byte) 0x25;
	public static final byte CMD_KEY_PAUSE 	= (byte) 0x26;
	public static final byte CMD_KEY_SETUP 	= (byte) 0x27;
	public static final byte CMD_KEY_TFT_LAMP= (byte) 0x28;
	public static final byte CMD_KEY_FULL_SCREEN = (byte) 0x29;
	public static final byte CMD_KEY_BEEP 	= (byte) 0x2A;
	//0x2B-0x2F无
	public static final byte CMD_KEY_RADIO 	= (byte) 0x30;
	public static final byte CMD_KEY_ST 	= (byte) 0x31;
	public static final byte CMD_KEY_LOC 	= (byte) 0x32;
	public static final byte CMD_KEY_BAND 	= (byte) 0x33;
	/**
	 * CMD_KEY_1S to CMD_KEY_6S run from 0x34 to 0x39 in order, so CMD_KEY_nS equals 0x33 + n; for
	 * example, CMD_KEY_4S is 0x37.
	 */
	public static final byte CMD_KEY_1S 	= (byte) 0x34;
	public static final byte CMD_KEY_2S 	= (byte) 0x35;
	public static final byte CMD_KEY_3S 	= (byte) 0x36;
	public static final byte CMD_KEY_4S 	= (byte) 0x37;
	public static final byte CMD_KEY_5S 	= (byte) 0x38;
	public static final byte CMD_KEY_6S 	= (byte) 0x39;
	public static final byte CMD_KEY_APS 	= (byte) 0x3A;
	public static final byte CMD_KEY_RADIO_INTRO = (byte) 0x3B;
	public static final byte CMD_KEY_FM 	= (byte) 0x3C;
	public static final byte CMD_KEY_AM 	= (byte) 0x3D;
	public static final byte CMD_KEY_SCAN 	= (byte) 0x3E;
	public static final byte CMD_KEY_CH_INC = (byte) 0x3F;
	public static final byte CMD_KEY_CH_DEC = (byte) 0x40;
	public static final byte CMD_KEY_RDS_AF = (byte) 0x41;
	public static final byte CMD_KEY_RDS_MODE= (byte) 0x42;
	public static final byte CMD_KEY_RDS_PTY= (byte) 0x43;
	public static final byte CMD_KEY_TA 	= (byte) 0x44;
	public static final byte CMD_KEY_EON 	= (byte) 0x45;
	public static final byte CMD_KEY_RDS 	= (byte) 0x46;
	/**
	 * CMD_KEY_FM1 to CMD_KEY_FM3 and CMD_KEY_AM1, CMD_KEY_AM2 are the five consecutive codes 0x47
	 * to 0x4B.
	 */
	public static final byte CMD_KEY_FM1 	= (byte) 0x47;
	public static final byte CMD_KEY_FM2 	= (byte) 0x48;
	public static final byte CMD_KEY_FM3 	= (byte) 0x49;
	public static final byte CMD_KEY_AM1 	= (byte) 0x4A;
	public static final byte CMD_KEY_AM2 	= (byte) 0x4B;
	public static final byte CMD_KEY_FFREW_RELEASE = (byte) 0x4C;//快进快退抬起键;
	//0x4D-0x4F无;
	public static final byte CMD_KEY_CD 	= (byte) 0x50;
	public static final byte CMD_KEY_SD_CARD= (byte) 0x51;
	public static final byte CMD_KEY_USB 	= (byte) 0x52;
	public static final byte CMD_KEY_AUX 	= (byte) 0x53;
	public static final byte CMD_KEY_TV 	= (byte) 0x54;
	public static final byte CMD_KEY_IPOD 	= (byte) 0x55;
	public static final byte CMD_KEY_DVBT 	= (byte) 0x56;
	public static final byte CMD_KEY_GPS 	= (byte) 0x57;
	public static final byte CMD_KEY_DVR 	= (byte) 0x58;
	public static final byte CMD_KEY_SYNC 	= (byte) 0x59;
	/**
	 * The hex literals switch to lower case from here, but the values still run consecutively up
	 * to 0x6b.
	 */
	public static final byte CMD_KEY_MEDIA 	= (byte) 0x5a;
	public static final byte CMD_KEY_NULL 	= (byte) 0x5b; // DO NOT USE IT
	public static final byte CMD_KEY_EBOOK 	= (byte) 0x5c;
	public static final byte CMD_KEY_PHOTO 	= (byte) 0x5d;
	public static final byte CMD_KEY_GAME 	= (byte) 0x5e;
	public static final byte CMD_KEY_MAIN_MENU= (byte) 0x5f;
	public static final byte CMD_KEY_SOURCE_MENU= (byte) 0x60;
	public static final byte CMD_KEY_RETURN = (byte) 0x61;
	public static final byte CMD_KEY_CLEAR 	= (byte) 0x62;
	public static final byte CMD_KEY_SET_SYSTEM = (byte) 0x63;
	public static final byte CMD_KEY_SETTING_RESET = (byte) 0x64;
	public static final byte CMD_KEY_HAND_SET= (byte) 0x65;
	public static final byte CMD_KEY_TOUCH_CAL = (byte) 0x66;
	public static final byte CMD_KEY_WHEEL_NUMBER = (byte) 0x67;
	public static final byte CMD_KEY_WHEEL_CONFIRM = (byte) 0x68;
	public static final byte CMD_KEY_WHEEL_RST = (byte) 0x69;
	/**
	 * These two state codes, 0x6a and 0x6b, are separate values from CMD_KEY_POWER at 0x0C.
	 */
	public static final byte CMD_KEY_STATE_POWER_ON = (byte) 0x6a;
	public static final byte CMD_KEY_STATE_POWER_OFF = (byte) 0x6b;
	//0x6C-0x6F无;
	//Bluetooth Phone;
	public static final byte CMD_KEY_HANG_UP 	= (byte) 0x70;
	public static final byte CMD_KEY_PICK_UP 	= (byte) 0x71;
	public static final byte CMD_KEY_PAIR 	= (byte) 0x72;
	public static final byte CMD_KEY_DIAL 	= (byte) 0x73;
	public static final byte CMD_KEY_DEL 	= (byte) 0x74;
	public static final byte CMD_KEY_SAVE 	= (byte) 0x75;
	public static final byte CMD_KEY_TEL 	= (byte) 0x76;
	public static final byte CMD_KEY_WELL 	= (byte) 0x77;
	/**
	 * CMD_KEY_STAR at 0x78 is the highest code defined, which keeps every value inside the
	 * positive byte range.
	 */
	public static final byte CMD_KEY_STAR 	= (byte) 0x78;
	//0x79-0x7F无;
	
}
