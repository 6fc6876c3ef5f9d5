/*
 * Runs one read of an ID card over the serial port named by the port system property. The steps
 * are: init at 115200 baud, a SAM query, Authenticate, then Read_Card; after a good read it
 * unpacks the photo bytes into target/photo.bmp. Each step's result is printed, not asserted.
 */
package com.milatro.otg.sdk;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reads an ID card on the port that -Dport names (the card reader stand-in's) and writes its
 * photo to target/photo.bmp.
 * mvn test -Dtest=CardReaderExample -Dport=/tmp/ttyReader
 */
@RunWith(RobolectricTestRunner.class)
public class CardReaderExample {

	@Test
	public void run() throws Exception {
		HsSerialPortSDK sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
		System.out.println("init: " + sdk.init(System.getProperty("port"), 115200, 0));
		System.out.println("SAM: " + sdk.GetSAM());
		System.out.println("Authenticate: " + sdk.Authenticate(1000));
		HSIDCardInfo info = new HSIDCardInfo();
		int read = sdk.Read_Card(info, 3000);
		System.out.println("Read_Card: " + read);
		// Fields and photo are only used after a 0 result; any other code goes straight to close.
		if (read == 0) {
			System.out.println(String.join(" | ", info.getName(), info.getSex(), info.getNation(), info.getBirthDate(),
					info.getAddress(), info.getIdNumber(), info.getIssuingAuthority(), info.getValidFrom(), info.getValidTo()));
			File bmp = new File("target/photo.bmp");
			// The output buffer of 38862 bytes matches the one HsSerialPortSDKTest gives unpack.
			System.out.println("unpack: " + sdk.unpack(info.getwltdata(), new byte[38862], bmp.getPath()) + " -> " + bmp.getAbsolutePath());
		}
		sdk.close();
	}
}
