package cardreader;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the ID / contactless card reader device. socat makes a pseudo-terminal pair: the
 * SDK opens PORT, this stand-in the other end (PORT.device). It reads frames (AA AA AA 96 69,
 * 2-byte length, payload, XOR check byte; the check byte of incoming frames is not checked) and
 * answers with checked frames built from a card file (a properties file, hex for bytes):
 * sam; id.name, id.sex, id.nation, id.birth, id.address, id.number, id.authority, id.validFrom,
 * id.validTo, id.photo, id.fingerprint; nfc.uid, nfc.atqa, nfc.apdu.CMD; m1.key, m1.block.N;
 * icode.uid, icode.dsfid, icode.block.N; cpu.atr, cpu.apdu.CMD; sim.atr, sim.apdu.CMD. A card
 * that the file leaves out is not present. M1 and 15693 writes persist in memory.
 * <p>
 * Start: java -cp target/classes cardreader.CardReaderStandIn PORT CARD_FILE
 */
public class CardReaderStandIn implements Closeable {

	private static final byte[] HEADER = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
	private static final byte[] APDU_NOT_FOUND = {0x6A, (byte) 0x82};
	private static final int M1_BLOCKS = 64;
	private static final int ICODE_BLOCKS = 28;

	private final Properties card = new Properties();
	private final Map<Integer, byte[]> m1Blocks = new HashMap<>();
	private final Map<Integer, byte[]> icodeBlocks = new HashMap<>();
	private final Process socat;
	private final RandomAccessFile device;
	private final Thread thread;

	public static void main(String[] args) throws Exception {
		CardReaderStandIn reader = start(args[0], new File(args[1]));
		Runtime.getRuntime().addShutdownHook(new Thread(reader::close));
		System.out.println("card reader stand-in on " + args[0]);
		reader.thread.join();
	}

	public static CardReaderStandIn start(String port, File cardFile) throws IOException, InterruptedException {
		return new CardReaderStandIn(port, cardFile);
	}

	private CardReaderStandIn(String port, File cardFile) throws IOException, InterruptedException {
		try (Reader in = new InputStreamReader(new FileInputStream(cardFile), StandardCharsets.UTF_8)) {
			card.load(in);
		}
		for (int i = 0; i < M1_BLOCKS; i++) {
			m1Blocks.put(i, Arrays.copyOf(bytes("m1.block." + i), 16));
		}
		for (int i = 0; i < ICODE_BLOCKS; i++) {
			icodeBlocks.put(i, Arrays.copyOf(bytes("icode.block." + i), 4));
		}
		File devicePath = new File(port + ".device");
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + devicePath)
				.redirectErrorStream(true).start();
		for (int i = 0; i < 100 && !(new File(port).exists() && devicePath.exists()); i++) {
			Thread.sleep(50);
		}
		device = new RandomAccessFile(devicePath, "rw");
		thread = new Thread(this::serve, "card-reader-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void close() {
		socat.destroy();
		try {
			device.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void serve() {
		try {
			InputStream in = new BufferedInputStream(new FileInputStream(device.getFD()));
			OutputStream out = new FileOutputStream(device.getFD());
			while (true) {
				int matched = 0;
				while (matched < HEADER.length) {
					byte b = read(in);
					matched = b == HEADER[matched] ? matched + 1 : (b == HEADER[0] ? 1 : 0);
				}
				int len = ((read(in) & 0xFF) << 8) | (read(in) & 0xFF);
				byte[] body = new byte[len];
				for (int i = 0; i < len; i++) {
					body[i] = read(in);
				}
				// the last byte is the check byte
				out.write(frame(answer(Arrays.copyOf(body, Math.max(0, len - 1)))));
				out.flush();
			}
		} catch (IOException e) {
			// socat has gone: the stand-in stops
		}
	}

	private static byte read(InputStream in) throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return (byte) b;
	}

	private static byte[] frame(byte[] payload) {
		byte[] frame = new byte[payload.length + 8];
		System.arraycopy(HEADER, 0, frame, 0, 5);
		frame[5] = (byte) ((payload.length + 1) >> 8);
		frame[6] = (byte) (payload.length + 1);
		System.arraycopy(payload, 0, frame, 7, payload.length);
		byte check = 0;
		for (int i = 5; i < frame.length - 1; i++) {
			check ^= frame[i];
		}
		frame[frame.length - 1] = check;
		return frame;
	}

	private byte[] answer(byte[] p) {
		int command = ((p[0] & 0xFF) << 8) | (p.length > 1 ? p[1] & 0xFF : 0);
		boolean idCard = has("id.name");
		switch (command) {
			case 0x12FF:
				return sam();
			case 0x2001:
				return status(idCard ? 0x9F : 0x80);
			case 0x2002:
				return status(idCard ? 0x90 : 0x80);
			case 0x3001:
				return idCard ? idCard(false) : status(0x41);
			case 0x3010:
				return idCard ? idCard(true) : status(0x41);
			case 0x3201:
				return has("sim.atr") ? apdu("sim.apdu.", Arrays.copyOfRange(p, 2, p.length)) : status(0x80);
			case 0x3202:
			case 0x3204:
				return has("sim.atr") ? concat(new byte[]{2}, bytes("sim.atr")) : new byte[]{0};
			case 0x3203:
				return has("sim.atr") ? concat(status(0x90), bytes("sim.atr")) : status(0x80);
			case 0x0051:
				return has("nfc.uid") ? concat(status(0x90), bytes("nfc.uid"), bytes("nfc.atqa")) : status(0x80);
			case 0x0052:
				return has("nfc.uid") ? apdu("nfc.apdu.", Arrays.copyOfRange(p, 3, 3 + (p[2] & 0xFF))) : status(0x80);
			case 0x0041:
				return has("cpu.atr") ? bytes("cpu.atr") : status(0x80);
			case 0x0042:
				return has("cpu.atr") ? apdu("cpu.apdu.", Arrays.copyOfRange(p, 3, 3 + (p[2] & 0xFF))) : status(0x80);
			case 0x0061:
			case 0x0062:
			case 0x0063:
			case 0x0064:
			case 0x0065:
				return m1(p);
			case 0x0071:
				return has("icode.uid") ? concat(bytes("icode.dsfid"), bytes("icode.uid")) : status(0x80);
			case 0x0073:
			case 0x0074:
				return icode(p);
			default:
				return status(0x21);
		}
	}

	/** SAM id "a.b-ver-cs-sn": a at [3], b at [5], then ver, cs, sn as 4 little-endian bytes each. */
	private byte[] sam() {
		String[] parts = card.getProperty("sam", "").split("[.-]");
		if (parts.length != 5) {
			return status(0x60);
		}
		byte[] payload = Arrays.copyOf(status(0x90), 19);
		payload[3] = (byte) Integer.parseInt(parts[0]);
		payload[5] = (byte) Integer.parseInt(parts[1]);
		for (int i = 0; i < 3; i++) {
			long value = Long.parseLong(parts[2 + i]);
			for (int j = 0; j < 4; j++) {
				payload[7 + 4 * i + j] = (byte) (value >> (8 * j));
			}
		}
		return payload;
	}

	/** 00 00 90, text, photo (and fingerprint) lengths, then the 256-byte text, photo and fingerprint. */
	private byte[] idCard(boolean withFingerprint) {
		String[] keys = {"id.name", "id.sex", "id.nation", "id.birth", "id.address", "id.number", "id.authority", "id.validFrom", "id.validTo"};
		int[] lengths = {30, 2, 4, 16, 70, 36, 30, 16, 16};
		byte[] text = new byte[256];
		for (int i = 0; i < text.length; i += 2) {
			text[i] = ' ';
		}
		int off = 0;
		for (int i = 0; i < keys.length; i++) {
			byte[] field = card.getProperty(keys[i], "").getBytes(StandardCharsets.UTF_16LE);
			System.arraycopy(field, 0, text, off, Math.min(field.length, lengths[i]));
			off += lengths[i];
		}
		byte[] photo = Arrays.copyOf(bytes("id.photo"), 1024);
		if (!withFingerprint) {
			return concat(status(0x90), new byte[]{1, 0, 4, 0}, text, photo);
		}
		byte[] fingerprint = Arrays.copyOf(bytes("id.fingerprint"), 1024);
		return concat(status(0x90), new byte[]{1, 0, 4, 0, 4, 0}, text, photo, fingerprint);
	}

	/**
	 * Mifare One: 00 cmd zero uid(4) block key(6) [data]. Answers 00 00 90 uid [data], or
	 * 00 00 F1 when there is no card, or the uid, block or key does not fit.
	 */
	private byte[] m1(byte[] p) {
		if (!has("nfc.uid") || !has("m1.key")) {
			return status(0xF1);
		}
		byte[] uid = bytes("nfc.uid");
		if (p[1] == 0x61) {
			return concat(status(0x90), uid, bytes("nfc.atqa"));
		}
		int block = p[7] & 0xFF;
		if (p.length < 14 || !Arrays.equals(Arrays.copyOfRange(p, 3, 7), uid) || block >= M1_BLOCKS
				|| !Arrays.equals(Arrays.copyOfRange(p, 8, 14), bytes("m1.key"))) {
			return status(0xF1);
		}
		byte[] ok = concat(status(0x90), uid);
		switch (p[1]) {
			case 0x63:
				return concat(ok, m1Blocks.get(block));
			case 0x64:
				m1Blocks.put(block, Arrays.copyOfRange(p, 14, 30));
				return ok;
			case 0x65:
				return m1Value(ok, block, p);
			default:
				return ok;
		}
	}

	/**
	 * Value block operations, p[14]: 00 decrement, 01 increment, 02 rewrite, 03 copy to block p[15],
	 * 04 init, 05 read. Value blocks hold value, ~value, value (little-endian), addr, ~addr, addr, ~addr.
	 */
	private byte[] m1Value(byte[] ok, int block, byte[] p) {
		byte[] data = m1Blocks.get(block);
		int type = p[14];
		boolean valueBlock = Arrays.equals(Arrays.copyOfRange(data, 0, 4), Arrays.copyOfRange(data, 8, 12))
				&& readInt(data, 0) == ~readInt(data, 4);
		if (type != 4 && type != 2 && !valueBlock) {
			return status(0xF1);
		}
		int value = readInt(data, 0);
		if (type == 5) {
			return concat(ok, Arrays.copyOf(data, 4));
		}
		if (type == 3) {
			m1Blocks.put(p[15] & 0xFF, data.clone());
			return ok;
		}
		int operand = readInt(p, 15);
		value = type == 1 ? value + operand : type == 0 ? value - operand : operand;
		byte[] written = new byte[16];
		for (int i = 0; i < 4; i++) {
			written[i] = written[8 + i] = (byte) (value >> (8 * i));
			written[4 + i] = (byte) ~written[i];
		}
		written[12] = written[14] = (byte) block;
		written[13] = written[15] = (byte) ~block;
		m1Blocks.put(block, written);
		return ok;
	}

	/** ISO 15693: 00 73 block reads 4 bytes; 00 74 block data writes them and answers 00 00 00. */
	private byte[] icode(byte[] p) {
		int block = p[2] & 0xFF;
		if (!has("icode.uid") || block >= ICODE_BLOCKS) {
			return status(0x80);
		}
		if (p[1] == 0x73) {
			return icodeBlocks.get(block);
		}
		icodeBlocks.put(block, Arrays.copyOfRange(p, 3, 7));
		return new byte[3];
	}

	private byte[] apdu(String prefix, byte[] command) {
		String response = card.getProperty(prefix + hex(command));
		return response == null ? APDU_NOT_FOUND : parseHex(response);
	}

	private boolean has(String key) {
		return card.getProperty(key) != null;
	}

	private byte[] bytes(String key) {
		return parseHex(card.getProperty(key, ""));
	}

	private static byte[] status(int code) {
		return new byte[]{0, 0, (byte) code};
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	private static byte[] concat(byte[]... parts) {
		byte[] all = new byte[0];
		for (byte[] part : parts) {
			int off = all.length;
			all = Arrays.copyOf(all, off + part.length);
			System.arraycopy(part, 0, all, off, part.length);
		}
		return all;
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x));
		}
		return s.toString();
	}

	private static byte[] parseHex(String s) {
		s = s.replaceAll("\\s", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
