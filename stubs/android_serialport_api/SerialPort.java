package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the device's native serial port: opens the device file for reading and writing
 * (a terminal made raw by whoever created it, here socat); baud rate and flags are not set.
 * A device file that is missing or that it cannot both read and write is refused, as on the device.
 */
public class SerialPort {

	private final RandomAccessFile file;
	private final FileInputStream inputStream;
	private final FileOutputStream outputStream;

	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		if (!device.canRead() || !device.canWrite()) {
			throw new SecurityException("cannot read and write " + device);
		}
		file = new RandomAccessFile(device, "rw");
		FileDescriptor fd = file.getFD();
		inputStream = new FileInputStream(fd);
		outputStream = new FileOutputStream(fd);
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
