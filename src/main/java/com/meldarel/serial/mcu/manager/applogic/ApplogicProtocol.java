/*
 * Extends McuProtocol with a single command code, CMD_APPLOGIC_REQUEST_INIT, valued 0xA1.
 */
package com.meldarel.serial.mcu.manager.applogic;

import com.meldarel.serial.mcu.McuProtocol;

public class ApplogicProtocol extends McuProtocol {

	public static final int CMD_APPLOGIC_REQUEST_INIT = 0xA1;
	
}
