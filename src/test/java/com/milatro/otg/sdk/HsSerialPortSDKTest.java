/*
 * Tests HsSerialPortSDK end to end over pseudo-terminals. One CardReaderStandIn is started once
 * for the class from the card.properties resource. Each test opens a fresh SDK on it and must
 * close it with 0. The card tests check decoded fields and return codes for ID, M1, contactless,
 * bank, social security, contact CPU, 15693 and SIM cards. Two tests start their own ports: one
 * has an empty card file, to check the no-card codes, and one is a raw socat pair on which the
 * test writes reply frames by hand, to check framing, check bytes and time-outs.
 */
package com.milatro.otg.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cardreader.CardReaderStandIn;

/** The SDK against the card reader stand-in on a socat pseudo-terminal, with the tests' card file. */
@RunWith(RobolectricTestRunner.class)
public class HsSerialPortSDKTest {

	/**
	 * Six 0xFF bytes used to authenticate to M1 blocks; the refusal test changes only the last
	 * byte to 0 and expects status 1.
	 */
	private static final byte[] KEY = {-1, -1, -1, -1, -1, -1};
	/**
	 * A temp directory shared by every test: the tty link, the cardless and raw ports and the
	 * unpacked photo all live here.
	 */
	private static File dir;
	private static CardReaderStandIn reader;
	private HsSerialPortSDK sdk;

	@BeforeClass
	public static void startReader() throws Exception {
		dir = Files.createTempDirectory("reader").toFile();
		// The reader links its port at dir/tty. Its card data come from card.properties on the
		// test classpath, so the field assertions depend on that file.
		reader = CardReaderStandIn.start(dir + "/tty", new File(HsSerialPortSDKTest.class.getResource("/card.properties").toURI()));
	}

	@AfterClass
	public static void stopReader() {
		reader.close();
	}

	@Before
	public void connect() throws Exception {
		sdk = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
		// Every test starts from a connected SDK, since init must give 0 here.
		assertEquals(0, sdk.init(dir + "/tty", 115200, 0));
	}

	@After
	public void disconnect() {
		// Close must give 0 after each test, so a test that leaves the SDK in a bad state fails
		// here too.
		assertEquals(0, sdk.close());
	}

	@Test
	public void readsSam() {
		assertEquals("05.01-20101215-0012345678-1234567890", sdk.GetSAM());
	}

	@Test
	public void readsIdCard() throws Exception {
		// Authenticate comes before Read_Card, as in CardReaderExample. A reader without a card
		// gives 2 here and 6 from Read_Card.
		assertEquals(0, sdk.Authenticate(1000));
		HSIDCardInfo info = new HSIDCardInfo();
		assertEquals(0, sdk.Read_Card(info, 3000));
		assertEquals("张三", info.getName());
		assertEquals("440305200001012345", info.getIdNumber());
		assertEquals("深圳市公安局南山分局", info.getIssuingAuthority());
		assertEquals("20300101", info.getValidTo());
		// Checks by their first byte that the photo bytes arrived.
		assertEquals(0x57, info.getwltdata()[0]);
		File bmp = new File(dir, "photo.bmp");
		byte[] out = new byte[38862];
		// unpack returns 1 on success, not 0. It fills out and writes the same bytes to the file,
		// which the next line compares.
		assertEquals(1, sdk.unpack(info.getwltdata(), out, bmp.getPath()));
		assertArrayEquals(out, Files.readAllBytes(bmp.toPath()));
	}

	@Test
	public void readsIdCardWithFingerprint() {
		// The fingerprint read follows NotAuthenticate instead of Authenticate, and it fills both
		// the text fields and the fingerprint bytes.
		assertEquals(0, sdk.NotAuthenticate(1000));
		HSIDCardInfo info = new HSIDCardInfo();
		assertEquals(0, sdk.Read_CardFP(info, 3000));
		assertEquals("1", info.getSex());
		assertEquals(0x43, info.getFpDate()[0]);
	}

	@Test
	public void m1WritesReadsAndCountsValues() {
		byte[] uid = new byte[4];
		byte[] atqa = new byte[2];
		// Request fills the 4-byte UID and the 2-byte ATQA. The same UID is passed to each later
		// M1 call on blocks 4 to 6.
		assertEquals(0, sdk.M1_Request((byte) 0, uid, atqa));
		assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, uid);
		assertEquals(0, sdk.M1_Auth((byte) 0, uid, (byte) 4, KEY));
		byte[] block = new byte[16];
		assertEquals(0, sdk.M1_Read((byte) 0, uid, (byte) 4, KEY, block));
		assertEquals(0x11, block[1]);
		byte[] data = new byte[16];
		data[0] = 7;
		// The block buffer is reused, so the equality after reading block 5 shows that the read
		// overwrote what block 4 had left there.
		assertEquals(0, sdk.M1_Write((byte) 0, uid, (byte) 5, KEY, data));
		assertEquals(0, sdk.M1_Read((byte) 0, uid, (byte) 5, KEY, block));
		assertArrayEquals(data, block);
		// Value calls on block 6 with codes 4, 1, then 5, each carrying a little-endian four-byte
		// number. Storing 100 and then 20 reads back 120 = 100 + 20.
		assertEquals(0, sdk.M1_Vaule((byte) 0, uid, (byte) 6, KEY, (byte) 4, new byte[]{100, 0, 0, 0}));
		assertEquals(0, sdk.M1_Vaule((byte) 0, uid, (byte) 6, KEY, (byte) 1, new byte[]{20, 0, 0, 0}));
		byte[] value = new byte[4];
		assertEquals(0, sdk.M1_Vaule((byte) 0, uid, (byte) 6, KEY, (byte) 5, value));
		assertArrayEquals(new byte[]{120, 0, 0, 0}, value);
	}

	@Test
	public void findsContactlessCardAndSendsCommands() {
		byte[] uid = new byte[4];
		// Finds the same UID as the M1 request, ending in 0xD4.
		assertEquals(0, sdk.NFC_Find(uid, new byte[2]));
		assertEquals((byte) 0xD4, uid[3]);
		byte[] rsp = new byte[64];
		// The command's first byte is its own length (5), the count 6 covers that byte too, and
		// the result is the response length, 5 here.
		assertEquals(5, sdk.NFC_Read(new byte[]{5, 0x00, (byte) 0xB2, 0x02, 0x2C, 0x00}, 6, rsp));
		assertEquals(0x33, rsp[2]);
		// a 62-byte GET PROCESSING OPTIONS, then a READ BINARY of 126 bytes (a frame length byte over 0x7F)
		byte[] gpo = new byte[63];
		// Only the first 8 bytes are set; the rest of the 63-byte buffer stays zero.
		System.arraycopy(new byte[]{62, (byte) 0x80, (byte) 0xA8, 0x00, 0x00, 57, (byte) 0x83, 55}, 0, gpo, 0, 8);
		assertEquals(10, sdk.NFC_Read(gpo, 63, rsp));
		assertEquals(0x1C, rsp[2]);
		byte[] data = new byte[256];
		// A 126-byte read answers with 128 bytes, two more than asked, and the byte at index 125
		// is 125.
		assertEquals(128, sdk.NFC_Read(new byte[]{5, 0x00, (byte) 0xB0, 0x00, 0x00, 126}, 6, data));
		assertEquals(125, data[125]);
	}

	@Test
	public void readsBankCard() {
		// The three bank card calls must give the same number and expiry for the same card.
		for (int version = 0; version < 3; version++) {
			byte[] number = new byte[40];
			byte[] expiry = new byte[3];
			byte[] numberLength = new byte[1];
			int ret = version == 0 ? sdk.GetFisCardID(number, expiry, numberLength)
					: version == 1 ? sdk.GetFisCardID2(number, expiry, numberLength) : sdk.GetFisCardIDOld(number, expiry, numberLength);
			assertEquals(0, ret);
			// The number fills 8 bytes and the ninth stays 0, so nothing is written past the
			// length.
			assertEquals(8, numberLength[0]);
			assertArrayEquals(new byte[]{0x62, 0x22, 0x02, 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0}, Arrays.copyOf(number, 9));
			assertArrayEquals(new byte[]{0x30, 0x12, 0x31}, expiry);
		}
	}

	@Test
	public void readsSocialSecurityCard() {
		SocialSecurityCardsInfo ssc = new SocialSecurityCardsInfo();
		// ReadSSCCard returns 0 and fills every field the following lines check.
		assertEquals(0, sdk.ReadSSCCard(ssc));
		assertEquals("12345678", ssc.getSSC_IC());
		assertEquals("3", ssc.getSSC_Type());
		assertEquals("440305200001012345", ssc.getSSC_ID());
		assertEquals("D5C5C8FD", ssc.getSSC_Name());
		assertEquals("440305", ssc.getSSC_Homeplace());
		assertEquals("20000101", ssc.getSSC_DateOFBirth());
	}

	@Test
	public void powersContactCpuCardAndSendsApdu() {
		byte[] atr = new byte[64];
		// ContactCPU_Power returns the ATR length, 12, and fills atr from index 0; SendAPDU gets
		// the same last argument, 1.
		assertEquals(12, sdk.ContactCPU_Power(atr, 1));
		assertEquals(0x3B, atr[0]);
		byte[] rsp = new byte[64];
		// SendAPDU returns the response length, 10 for an APDU whose last byte asks for 8.
		assertEquals(10, sdk.SendAPDU(new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08}, 5, rsp, 1));
		assertEquals(0x11, rsp[0]);
	}

	@Test
	public void writesAndReads15693Blocks() {
		byte[] uid = new byte[8];
		// The 15693 request fills an 8-byte UID starting with 0xE0.
		assertEquals(0, sdk.ICODE_15693_Request(uid, new byte[1]));
		assertEquals((byte) 0xE0, uid[0]);
		byte[] data = new byte[4];
		assertEquals(0, sdk.Read15693((byte) 3, data));
		assertArrayEquals(new byte[]{1, 2, 3, 4}, data);
		assertEquals(0, sdk.Write15693((byte) 9, new byte[]{9, 8, 7, 6}, 4));
		assertEquals(0, sdk.Read15693((byte) 9, data));
		assertArrayEquals(new byte[]{9, 8, 7, 6}, data);
		// Block 28 gives 80. Write15693 gives the same 80 for block -1 (0xFF) in
		// refusesWrongM1KeyAndBlockOutOfRange.
		assertEquals(80, sdk.Read15693((byte) 28, data));
	}

	@Test
	public void resetsSimAndSendsApdu() {
		// These three resets return booleans, unlike the int codes of the other calls.
		assertTrue(sdk.SIM_DefaultReset(0));
		assertTrue(sdk.SIM_AutoReset());
		assertTrue(sdk.SIM_Reset(1, 0, 0));
		assertArrayEquals(new byte[]{(byte) 0x89, (byte) 0x86, 0x00, 0x11, (byte) 0x90, 0x00}, sdk.SIM_APDU(new byte[]{(byte) 0xA0, (byte) 0xB0, 0, 0, 4}, 1500));
		// As with NFC_Read, a 126-byte read comes back as 128 bytes, so long replies are not cut
		// off.
		assertEquals(128, sdk.SIM_APDU(new byte[]{(byte) 0xA0, (byte) 0xB0, 0, 0, 126}, 1500).length);
	}

	@Test
	public void givesNotConnectedBeforeInit() throws Exception {
		// After init fails with 1 and no port file is created, every card call gives 3 and GetSAM
		// gives an empty string, while close still gives 0.
		HsSerialPortSDK idle = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
		File wrongPort = new File(dir, "ttyWrong");
		assertEquals(1, idle.init(wrongPort.getPath(), 115200, 0));
		assertFalse(wrongPort.exists());
		assertEquals(3, idle.Authenticate(1000));
		assertEquals(3, idle.Read_Card(new HSIDCardInfo(), 1000));
		assertEquals(3, idle.M1_Request((byte) 0, new byte[4], new byte[2]));
		assertEquals("", idle.GetSAM());
		assertEquals(0, idle.close());
	}

	@Test
	public void givesNoCardStatusesWithoutCards() throws Exception {
		File empty = new File(dir, "empty.properties");
		empty.createNewFile();
		// A reader on an empty card file answers as if no card is present. Each call has its own
		// code for that: 2, 6, 1, 2, 130, false and -1.
		try (CardReaderStandIn cardless = CardReaderStandIn.start(dir + "/cardless", empty)) {
			HsSerialPortSDK none = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
			assertEquals(0, none.init(dir + "/cardless", 115200, 0));
			assertEquals(2, none.Authenticate(1000));
			assertEquals(6, none.Read_Card(new HSIDCardInfo(), 1000));
			assertEquals(1, none.M1_Request((byte) 0, new byte[4], new byte[2]));
			assertEquals(2, none.NFC_Find(new byte[4], new byte[2]));
			assertEquals(130, none.ICODE_15693_Request(new byte[8], new byte[1]));
			assertFalse(none.SIM_AutoReset());
			assertEquals(-1, none.GetFisCardID(new byte[40], new byte[3], new byte[1]));
			none.close();
		}
	}

	@Test
	public void refusesWrongM1KeyAndBlockOutOfRange() {
		byte[] uid = new byte[4];
		assertEquals(0, sdk.M1_Request((byte) 1, uid, new byte[2]));
		// A key that differs only in its last byte makes M1_Auth give 1.
		assertEquals(1, sdk.M1_Auth((byte) 0, uid, (byte) 4, new byte[]{-1, -1, -1, -1, -1, 0}));
		// Block -1 is 0xFF as a byte, and Write15693 refuses it with 80.
		assertEquals(80, sdk.Write15693((byte) -1, new byte[4], 4));
	}

	@Test
	public void readsFramesInPiecesAndRejectsBadOrMissingOnes() throws Exception {
		String port = dir + "/raw";
		// socat links two raw pseudo-terminals. The SDK opens port, and the test answers on
		// port.device, so each reply frame is written by hand.
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + port + ".device").start();
		try {
			// Waits up to 100 x 50 ms = 5 s for socat to create the link before opening it.
			for (int i = 0; i < 100 && !new File(port + ".device").exists(); i++) {
				Thread.sleep(50);
			}
			RandomAccessFile device = new RandomAccessFile(port + ".device", "rw");
			HsSerialPortSDK raw = new HsSerialPortSDK(RuntimeEnvironment.getApplication(), "");
			assertEquals(0, raw.init(port, 115200, 0));
			// The good frame is accepted, and SIM_APDU returns its bytes 7 to 9. Changing byte 10
			// (badCheck) or byte 3 (badHeader) makes it return null instead.
			byte[] good = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x00, 0x00, (byte) 0x90, (byte) 0x94};
			byte[] badCheck = good.clone();
			badCheck[10] = 0x00;
			byte[] badHeader = good.clone();
			badHeader[3] = 0x69;
			for (byte[] reply : new byte[][]{good, badCheck, badHeader}) {
				// Each responder consumes the request with one read of up to 64 bytes and writes
				// one reply; join makes it finish before the next case.
				Thread responder = new Thread(() -> {
					try {
						device.read(new byte[64]);
						device.write(reply);
					} catch (IOException e) {
						throw new RuntimeException(e);
					}
				});
				responder.start();
				// A good frame gives the reply data and any bad frame gives null, not an
				// exception.
				byte[] apdu = raw.SIM_APDU(new byte[]{0x00, (byte) 0xB0}, 1000);
				responder.join();
				if (reply == good) {
					assertArrayEquals(new byte[]{0x00, 0x00, (byte) 0x90}, apdu);
				} else {
					assertNull(apdu);
				}
			}
			// an M1 reply in three pieces (header, length and 00, then 00 90 A1, then B2 C3 D4 04 00 and the check
			// byte), then one whose last piece never comes
			byte[] m1 = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x0A, 0x00, 0x00, (byte) 0x90, (byte) 0xA1,
					(byte) 0xB2, (byte) 0xC3, (byte) 0xD4, 0x04, 0x00, (byte) 0x9A};
			// Pieces are given as offset and length, 200 ms apart: first all three, then only two.
			// The SDK must join pieces until the frame is whole and give up when it stays short.
			for (int[][] pieces : new int[][][]{{{0, 8}, {8, 3}, {11, 6}}, {{0, 8}, {8, 3}}}) {
				Thread responder = new Thread(() -> {
					try {
						device.read(new byte[64]);
						for (int[] piece : pieces) {
							device.write(m1, piece[0], piece[1]);
							Thread.sleep(200);
						}
					} catch (IOException | InterruptedException e) {
						throw new RuntimeException(e);
					}
				});
				responder.start();
				byte[] uid = new byte[4];
				int ret = raw.M1_Request((byte) 0, uid, new byte[2]);
				responder.join();
				if (pieces.length == 3) {
					assertEquals(0, ret);
					assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4}, uid);
				} else {
					// A frame cut short makes M1_Request return 2.
					assertEquals(2, ret);
				}
			}
			// no answer at all: the contactless call gives up after its time-out
			FutureTask<Integer> find = new FutureTask<>(() -> raw.NFC_Find(new byte[4], new byte[2]));
			new Thread(find).start();
			// The FutureTask wait is capped at 10 s, so a hang fails the test rather than blocking
			// it; NFC_Find must return -1 within that time.
			assertEquals(-1, (int) find.get(10, TimeUnit.SECONDS));
			raw.close();
			device.close();
		} finally {
			// socat is stopped in finally, so a failed assertion does not leave its process
			// running.
			socat.destroy();
		}
	}

	@Test
	public void parseSSCCardDataChecksStatusAndLength() {
		SocialSecurityCardsInfo ssc = new SocialSecurityCardsInfo();
		// null data gives -1.
		assertEquals(-1, sdk.ParseSSCCardData(null, ssc, 0));
		// The three records differ in their second and last bytes and give 10, -1 and 0. After the
		// -1 case the name is still null, so a rejected record sets no field.
		assertEquals(10, sdk.ParseSSCCardData(new byte[]{0x09, 0x02, 0x41, 0x42, 0, 0, 0, 0, '1'}, ssc, 9));
		assertEquals(-1, sdk.ParseSSCCardData(new byte[]{0x09, 0x20, 0x41, 0x42, 0, 0, 0, 0, 0}, ssc, 9));
		assertNull(ssc.getSSC_Name());
		// Six 'F' bytes parse to an empty homeplace.
		assertEquals(0, sdk.ParseSSCCardData(new byte[]{0x0C, 0x06, 'F', 'F', 'F', 'F', 'F', 'F', 0}, ssc, 9));
		assertEquals("", ssc.getSSC_Homeplace());
	}
}
