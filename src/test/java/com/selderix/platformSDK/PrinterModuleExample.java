package com.selderix.platformSDK;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the uni-app runtime's part: creates the module and hands it the JSON job of the file that
 * -Djob names, with a callback that prints the reply.
 * mvn test -Dtest=PrinterModuleExample -Djob=job.json
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterModuleExample {

	@Test
	public void run() throws Exception {
		String job = new String(Files.readAllBytes(Paths.get(System.getProperty("job"))), StandardCharsets.UTF_8);
		new PlatformSDKPrinterManagerModule().startPrint(RuntimeEnvironment.getApplication(), JSON.parseObject(job),
				data -> System.out.println("reply: " + data));
	}
}
