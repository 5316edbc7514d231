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
 * (baud rate, raw mode); baudrate and flags are kept for the callers' signature. The streams go
 * through one channel, so interrupting a thread blocked in a read, or close, ends that read.
 */
public class SerialPort {
	private final FileChannel mChannel;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mChannel = FileChannel.open(device.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE);
	}

	public InputStream getInputStream() {
		return Channels.newInputStream(mChannel);
	}

	public OutputStream getOutputStream() {
		return Channels.newOutputStream(mChannel);
	}

	public void close() {
		try {
			mChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
