package com.meldarel.serial.mcu;

public abstract class McuTransBase {
	long mlID;
	byte[] mDataBuf;

	public abstract boolean parseTrans(byte[] txTrans, byte[] rcvDataBuf);

	public abstract void parsePacket(byte packet[], int dataCursor);

	public abstract boolean copyTransData(byte packet[], int dataCursor, byte[] dataBuf);

	/**
	 * Clears the pending transaction so a late reply is not copied into the old buffer.
	 */
	public void setInvalid() {
		mDataBuf = null;
		mlID = 0;
	}

	/**
	 * True while a transaction is pending, meaning mlID is positive, and the received one is its
	 * reply, with the same mlID.
	 */
	public boolean isInvalid(McuTransBase rcvMcuTransction) {
		if (mlID > 0 && mlID == rcvMcuTransction.mlID)
			return true;
		else
			return false;
	}
}
