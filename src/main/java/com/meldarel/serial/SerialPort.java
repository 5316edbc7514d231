/*
 * Opens the device twice through FileChannel, once read-only and once write-only, and hands out
 * streams over those channels; close shuts both. Nothing here configures the line, so baudrate and
 * flags have no effect on the port.
 */
package com.meldarel.serial;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

/**
 * The serial device opened for reading and writing. The line is expected to be set up already
 * (baud rate, raw mode); baudrate and flags are kept for the callers' signature. Each direction has
 * its own channel, so a blocked read does not hold up a write, and interrupting the reading thread,
 * or close, ends that read.
 */
public class SerialPort {
	private final FileChannel mIn;
	private final FileChannel mOut;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mIn = FileChannel.open(device.toPath(), StandardOpenOption.READ);
		mOut = FileChannel.open(device.toPath(), StandardOpenOption.WRITE);
	}

	public InputStream getInputStream() {
		// Each call gives a new stream over the same channel, so all such streams share one
		// position, and closing any of them closes the channel itself.
		return Channels.newInputStream(mIn);
	}

	public OutputStream getOutputStream() {
		return Channels.newOutputStream(mOut);
	}

	public void close() {
		try {
			mIn.close();
			mOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
