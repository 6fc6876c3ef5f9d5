/*
 * Drives a card-reader module over a serial port by wrapping requests in a frame that starts with
 * AA AA AA 96 69, then carries a two-byte length field, the command bytes and a trailing check
 * byte (an XOR in NFCSend and M1Send), and by unwrapping replies the same way. init must open the
 * port before any command, and close waits for a running exchange before releasing it. Three
 * private exchange routines own the write-then-poll cycle and share the isConn and isRead flags,
 * so only one exchange runs at a time and a concurrent caller gets null instead of waiting. Public
 * methods build commands for ID cards, the SAM, M1, NFC/EMV, social-security, ISO 15693 and SIM
 * cards, route them through M1Send, NFCSend or send2Recv, and map the replies to integer codes or
 * output arrays. A separate group switches power by writing to sysfs files.
 */
package com.milatro.otg.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import android_serialport_api.SerialPort;

import com.example.libdecodewlt.RAW2BMP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HsSerialPortSDK {

	
	private Context context;

	/**
	 * Open port handle; null until init succeeds and again after close releases it.
	 */
	private SerialPort sp = null;
	/**
	 * True from a successful init until close starts; the exchange routines test it before writing
	 * and again inside their polling loops, so close can make a running exchange return null.
	 */
	private boolean isConn = false;
	/**
	 * Busy flag for the single allowed exchange: set on entry to an exchange routine and cleared
	 * on its exit paths; a second call while it is set returns null at once, and close polls it
	 * before closing the port.
	 */
	private boolean isRead = false;
	/**
	 * Set by init together with isConn and read only by NotAuthenticate; close leaves it
	 * unchanged.
	 */
	private boolean m_DevPowerOn = false;
	/**
	 * Static, so the path given to the newest constructor call replaces it for every instance.
	 */
	static String filepath= "";
	/**
	 * Streams taken from the port in init; each exchange drains waiting input before writing to
	 * the output.
	 */
	private FileInputStream mInputStream;
	private FileOutputStream mOutputStream;

	public HsSerialPortSDK(Context context, String path)
			throws Exception {
		// Only stores the arguments; the port is opened later by init.
		this.context = context;
		filepath = path;
	}

	public int init(String devicePath, int baudrate, int flags) {
		// A second init on an open connection reports success without reopening, so the device
		// path and baud rate of later calls are ignored until close.
		if (isConn) return 0;

		try {
			sp = new SerialPort(new File(devicePath), baudrate, flags);
		} catch (IOException exception) {
			return 1;
		} catch (SecurityException exception) {
			return 1;
		}
		if (sp == null) {
			return 1;
		}
		// The casts assume the port hands back file streams; init fails here only when both
		// streams come back null.
		mInputStream = (FileInputStream) sp.getInputStream();
		mOutputStream = (FileOutputStream) sp.getOutputStream();
		if(mInputStream==null&&mOutputStream==null){
			return 1;
		}

		isConn = true;
		m_DevPowerOn = true;
		return 0;// 代表成功
	}

	public int close() {
		int i = 0;
		// isConn is cleared first so a running exchange sees it at its next check and returns
		// null, which lets isRead drop.
		isConn = false;
		// Waits at most 40 × 100 ms = 4 s for the running exchange to finish.
		while ((i < 40) && (isRead)) {
			SystemClock.sleep(100);
			i++;
		}
		// While still busy it returns 1 without closing; isConn stays false, so later commands
		// report not connected while the port stays open, and close can be called again.
		if (isRead) {
			return 1;
		}
		if (sp != null) sp.close();
		sp = null;
		HSLOG.ADDLog("");
		return 0;
	}

	/**
	 * 下达命令并接受设备返回值
	 * 
	 * @param cmd
	 *            命令
	 * @param outimeTime
	 *            超时时间
	 * @return
	 */
	@SuppressLint("SdCardPath")
	private  byte[] send2Recv(byte[] cmd, long outimeTime) {
		// Returns the whole 4096-byte receive buffer on success, not a copy trimmed to the frame,
		// so callers read fixed offsets from it. Not connected, busy, bad header, short or
		// timed-out frame, checksum mismatch or an exception all yield null.
		if (!isConn) {
			isRead = false;
			return null;
		}
		if (isRead) return null;
		isRead = true;
		
		byte[] response = new byte[4096];
		byte[] readbuffer = new byte[4096];
		int len = 0;
		int length = 0;
		try {
			// Bytes already waiting, such as a late answer to an earlier request, are read away in
			// one call so they are not taken as the reply to this command.
			if (0 < mInputStream.available()) {
				mInputStream.read(readbuffer);
			}
			mOutputStream.write(cmd);
			HSLOG.ADDLog("", cmd, cmd.length);
			// 侦测串口数据
			long startTime = System.currentTimeMillis();// 记下开始时间
			// First stage: gather chunks until more than 7 bytes are held, enough for the 5-byte
			// header and the 2-byte length field. When nothing is available the loop spins without
			// sleeping until data arrives or the timeout passes.
			while (true) {
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}
				if (0 < mInputStream.available()) {
					len = mInputStream.read(readbuffer);
					// 把临时数组内容拷贝到响应的数组末尾
					System.arraycopy(readbuffer, 0, response, length, len);
					length = length + len;
					// The break comes before the sleep, so a fast reply goes on at once; the
					// isConn check below runs only after a chunk has arrived.
					if (7 < length) break;
					Thread.sleep(50);

					if (!isConn) {
						isRead = false;
						return null;
					}
				}
			}
			// The reply must begin with the same five header bytes as the requests; after a
			// timeout the buffer is still zero, so this test also rejects an empty reply.
			if ((response[0] != (byte) 0xAA) || (response[1] != (byte) 0xAA)
					|| (response[2] != (byte) 0xAA)
					|| (response[3] != (byte) 0x96)
					|| (response[4] != (byte) 0x69)) {

				HSLOG.ADDLog("", response, length);

				isRead = false;
				return null;
			}
			// The declared length counts the bytes after the length field, check byte included;
			// values below 4 are rejected.
			int i = Utility.BYTE2INT(response, 5, 2);
			if (4 > i) {
				HSLOG.ADDLog("", response, length);
				isRead = false;
				return null;
			}

			// 整帧长度
			int frameLen = 7 + i;
			// Frame size is 5 header + 2 length + declared length; e.g. declared 0x0004 gives
			// frameLen 11, and with 8 bytes already held i = 3 bytes are still owed.
			i = frameLen - length;
			// 侦测串口数据
			while (true) {
				// Second stage: read until the owed count reaches zero or below (surplus bytes are
				// kept) or the shared timeout passes; without data it continues at once, so it
				// also spins.
				if (i <= 0) break;
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}
				if (0 < mInputStream.available()) {
					len = mInputStream.read(readbuffer);
				} else {
					continue;
				}

				// 把临时数组内容拷贝到响应的数组末尾
				System.arraycopy(readbuffer, 0, response, length, len);
				i = i - len;
				length = length + len;
				Thread.sleep(50);

				if (!isConn) {
					isRead = false;
					return null;
				}
			}
			// A positive remainder means the timeout cut the frame short.
			if (0 < i) {
				HSLOG.ADDLog("", response, length);
				isRead = false;
				return null;
			}

			// 计算校验结果
			i = frameLen - 5;
			// The XOR of bytes 5 through frameLen-1 (length field, payload and check byte) must be
			// 0, because the sender picks the check byte to cancel the rest. For frameLen 11 the
			// loop starts at i = 5 and folds response[10] down to response[5].
			byte verify = 0;
			for (i--; 0 <= i; verify ^= response[i+5], i--);

			if (0 != verify) {
				HSLOG.ADDLog("", response, length);
				isRead = false;
				return null;
			}

		} catch (NullPointerException ex) {
			// Any exception, such as an IOException from the streams, ends with a null result and
			// isRead cleared.
			isRead = false;
			response = null;
		} catch (Exception ex) {
			isRead = false;
			response = null;
		}
		// Both the success path and the exception path reach this point; after an exception
		// response is null and is logged as such.
		HSLOG.ADDLog("", response, length);
		isRead = false;
		return response;
	}

	@SuppressLint("SdCardPath")
	private   byte[] send2RecvM1(byte[] cmd, long outimeTime, int writelen) {
		// Same two-stage framing as send2Recv, but with 1024-byte buffers, only the first writelen
		// bytes of cmd sent, and no checksum test on the reply.
		if (!isConn) {
			isRead = false;
			return null;
		}
		if (isRead)  return null;
		isRead = true;
		byte[] readbuffer = new byte[1024];
		byte[] response = new byte[1024];
		int len = 0;
		int length =0;
		// cmd can be a larger scratch array (M1Send passes 64 bytes); writelen trims it to the
		// real frame length.
		byte[] sendcmd = new byte[writelen];
		HSLOG.ADDLog("", cmd, cmd.length);
		System.arraycopy(cmd, 0, sendcmd, 0, writelen);
		try {
			if (0 < mInputStream.available()) {
				mInputStream.read(readbuffer);
			}
			mOutputStream.write(sendcmd);
			// 侦测串口数据
			long startTime = System.currentTimeMillis();// 记下开始时间
			while (true) {
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}
				if (0 < mInputStream.available()) {
					len = mInputStream.read(readbuffer);
					// 把临时数组内容拷贝到响应的数组末尾
					System.arraycopy(readbuffer, 0, response, length, len);
					length = length + len;
					if (7 < length) break;
					Thread.sleep(50);

					if (!isConn) {
						isRead = false;
						return null;
					}
				}
			}
			if ((response[0] != (byte) 0xAA) || (response[1] != (byte) 0xAA)
					|| (response[2] != (byte) 0xAA)
					|| (response[3] != (byte) 0x96)
					|| (response[4] != (byte) 0x69)) {

				HSLOG.ADDLog("", response, length);

				isRead = false;
				return null;
			}
			int i = Utility.BYTE2INT(response, 5, 2);
			if (4 > i) {
				HSLOG.ADDLog("", response, length);

				isRead = false;
				return null;
			}

			// Bytes still owed: 7 + declared length minus bytes already held.
			i = 7 + i - length;
			// 侦测串口数据
			while (true) {
				if (i <= 0) break;
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}
				if (0 < mInputStream.available()) {
					len = mInputStream.read(readbuffer);

					// 把临时数组内容拷贝到响应的数组末尾
					System.arraycopy(readbuffer, 0, response, length, len);
					i = i - len;
					length = length + len;
				}
				// Unlike send2Recv, this loop sleeps 50 ms on every pass, even without data, and
				// tests isConn each pass.
				Thread.sleep(50);

				if (!isConn) {
					isRead = false;
					return null;
				}
			}
			if (0 < i) {
				HSLOG.ADDLog("", response, length);
				isRead = false;
				return null;
			}

		} catch (NullPointerException ex) {
			isRead = false;
			return null;
		} catch (Exception ex) {
			isRead = false;
			return null;
		}
		HSLOG.ADDLog("", response, length);
		isRead = false;
		return response;
	}

	@SuppressLint("SdCardPath")
	private   byte[] send2RecvNFC(byte[] cmd, long outimeTime, int writelen) {
		// Same framing as send2Recv with 4096-byte buffers, but it polls every 10 ms and tests
		// isConn on every pass of both loops, so close is noticed even while no data arrives; it
		// checks the XOR and serves NFCSend.
		if (!isConn) {
			isRead = false;
			return null;
		}
		if (isRead) return null;
		isRead = true;
		byte[] response = new byte[4096];
		byte[] readbuffer = new byte[4096];
		// i counts the bytes received so far; length is later reused for the bytes still owed.
		int i = 0;
		int len = 0;
		byte[] sendcmd = new byte[writelen];

		System.arraycopy(cmd, 0, sendcmd, 0, writelen);
		HSLOG.ADDLog("", cmd, cmd.length);
		try {

			if (0 < mInputStream.available()) {
				mInputStream.read(readbuffer);
			}
			mOutputStream.write(sendcmd);
			// 侦测串口数据
			long startTime = System.currentTimeMillis();// 记下开始时间
			while (true) {
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}

				// When nothing is available len is 0, so the copy and the counters stay unchanged.
				len = 0 < mInputStream.available() ? mInputStream.read(readbuffer) : 0;
				// 把临时数组内容拷贝到响应的数组末尾
				System.arraycopy(readbuffer, 0, response, i, len);
				i = i + len;
				if (7 < i) break;

				if (!isConn) {
					isRead = false;
					return null;
				}
				Thread.sleep(10);
			}

			if ((response[0] != (byte) 0xAA) || (response[1] != (byte) 0xAA)
					|| (response[2] != (byte) 0xAA)
					|| (response[3] != (byte) 0x96)
					|| (response[4] != (byte) 0x69)) {

				HSLOG.ADDLog("", response, i);

				isRead = false;
				return null;
			}

			int length = Utility.BYTE2INT(response, 5, 2);

			if (4 > length) {
				isRead = false;
				HSLOG.ADDLog("", response, i);
				return null;
			}

			// 整帧长度
			int frameLen = 7 + length;
			// length now holds the bytes still owed, e.g. declared 0x000B gives frameLen 18 and,
			// with 8 held, 10 more.
			length = frameLen - i;
			// 侦测串口数据
			while (true) {
				if (length <= 0) break;
				if ((System.currentTimeMillis() - startTime) >= outimeTime) {
					break;
				}
				len = 0 < mInputStream.available() ? mInputStream.read(readbuffer) : 0;
				if (0 < len) {
					System.arraycopy(readbuffer, 0, response, i, len);
					length = length - len;
					i = i + len;
				}
				Thread.sleep(10);

				if (!isConn) {
					isRead = false;
					return null;
				}
			}
			if (0 < length) {
				isRead = false;
				HSLOG.ADDLog("", response, i);
				return null;
			}


			// The frame is logged before the checksum test, so a frame rejected below still shows
			// in the log.
			HSLOG.ADDLog("", response,i);

			// Same XOR over bytes 5 through frameLen-1 as in send2Recv; a nonzero result gives
			// null.
			length = frameLen - 5;
			byte verify = 0;
			for (length--; 0 <= length; verify ^= response[length+5], length--);
			if (0 != verify) {
				isRead = false;
				return null;
			}
		} catch (NullPointerException ex) {
			Log.e("", "Serial port read error");
			isRead = false;
			return null;
		} catch (Exception ex) {
			isRead = false;
			Log.e("", "Serial port send error");
			return null;
		}
		isRead = false;
		return response;
	}

	public String GetSAM() {
		if (!isConn) return "";
		String SAMstr = "";
		try {
			// A null reply makes response[9] throw, which the empty catch turns into the empty
			// result; byte 9 equal to 0x90 marks success.
			byte[] response = send2Recv(Hs_Cmd.cmd_SAM, 800);
			if (response[9] == (byte) 0x90)
				SAMstr = AnalyzeSAM(response);
		} catch (Exception ex) {
		}
		return SAMstr;
	}

	/**
	 * 消除->寻卡->选卡
	 * 
	 * @param outimeTime
	 *            超时时间
	 * @return 0-成功 1-选卡失败 2-寻卡失败 3-未连接
	 */
	@SuppressLint("SdCardPath")
	public int Authenticate(long outimeTime) {
		// Select is tried only after a successful find: a failed find gives 2 without sending
		// select, and a failed select after a good find gives 1.
		if (!isConn) return 3;
		int returnvalue = 0;
		// 寻卡
		byte res = FindIDCard(outimeTime);
		if (0 == res) {
			// 选卡
			res = selectIDCard(outimeTime);
			if (0 == res) {
				returnvalue = 0;
			} else {
				returnvalue = 1;
			}
		} else {
			returnvalue = 2;
		}
		return returnvalue;
	}

	public int NotAuthenticate(long outimeTime) {
		// Sends find and select whatever their outcome and returns 0 once the connection and power
		// checks pass; code 4 comes only from m_DevPowerOn being false.
		if (!isConn) return 3;
		if (!m_DevPowerOn) return 4;

		FindIDCard(outimeTime);
		selectIDCard(outimeTime);
		return 0;
	}

	/**
	 * 读卡
	 * 
	 * @param idCardMsg
	 *            身份证信息
	 * @param outimeTime
	 *            超时时间
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public int Read_Card(HSIDCardInfo idCardMsg, long outimeTime) {
		// Code 6 means byte 9 of the reply was not 0x90; a null reply throws on response[9] and
		// ends as -1.
		if (!isConn) return 3;
		// 返回参数
		int flag = -1;
		try {
			byte[] data = new byte[256];
			byte[] fpdata = new byte[1024];
			byte[] wltdata = new byte[1024];
			// 返回照片信息
			byte[] response = send2Recv(Hs_Cmd.cmd_read, outimeTime);
			// 判断读卡命令是否执行成功
			if ((byte) 0x90 != response[9]) {
				flag = 6;
			} else {
				// 解读文字信息
				System.arraycopy(response, 14, data, 0, data.length);
				// 解读照片信息
				System.arraycopy(response, 14 + 256, wltdata, 0, wltdata.length);
				// 解读指纹信息
				System.arraycopy(response, 14+1024+256, fpdata, 0, fpdata.length);
				// Layout used here: 256 text bytes from offset 14, 1024 photo bytes from 270, and
				// 1024 bytes from 1294 copied into fpdata, which is not passed to idCardMsg.
				idCardMsg.setwltdata(wltdata);
				Utility.PersonInfoUtoG(data, idCardMsg);
				flag = 0;
			}
		} catch (Exception ex) {
			flag = -1;
		}
		return flag;
	}


	public int Read_CardFP(HSIDCardInfo idCardMsg, long outimeTime) {
		if (!isConn) return 3;
		// 返回参数
		int flag = -1;
		try {
			byte[] data = new byte[256];
			byte[] fpdata = new byte[1024];
			byte[] wltdata = new byte[1024];
			// 返回照片信息
			byte[] response = send2Recv(Hs_Cmd.cmd_read_ftp, outimeTime);
			// Unlike Read_Card, a null reply is reported as 3, the same code as not connected.
			if (response == null) return 3;
			// 判断读卡命令是否执行成功
			if ((byte) 0x90 != response[9]) {
				flag = 6;
			} else {
				// 解读文字信息
				System.arraycopy(response, 16, data, 0, data.length);
				// 解读照片信息
				System.arraycopy(response, 16 + 256, wltdata, 0, wltdata.length);
				// 解读指纹信息
				System.arraycopy(response, 16+1024+256, fpdata, 0, fpdata.length);
				// This reply is read two bytes further in: text from 16, photo from 272 and
				// fingerprint from 1296, and the fingerprint block is stored as well.
				idCardMsg.setwltdata(wltdata);
				idCardMsg.setFpDate(fpdata);
				Utility.PersonInfoUtoG(data, idCardMsg);
				flag = 0;
			}
		} catch (Exception ex) {
			flag = -1;

		}
		return flag;
	}

	/**
	 * 寻卡
	 * 
	 * @param outimeTime
	 *            超时时间
	 * @return 0-成功 1-通信异常 2-失败
	 */
	@SuppressLint("SdCardPath")
	private byte FindIDCard(long outimeTime) {
		// Bytes 7–9 of the reply hold the result; only 00 00 9F counts as a found card.
		byte[] response = send2Recv(Hs_Cmd.cmd_find, outimeTime);
		byte res = -1;
		if (response == null)
			res = 1;
		else if (response[7] == 0x00 && response[8] == 0x00
				&& response[9] == (byte) 0x9f)
			res = 0;
		else
			res = 2;
		return res;
	}

	/**
	 * 选卡
	 * 
	 * @param outimeTime
	 *            超时时间
	 * @return 0-成功 1-通信异常 2-失败
	 */
	@SuppressLint("SdCardPath")
	private byte selectIDCard(long outimeTime) {
		// Accepts 00 00 90 or 00 00 81 in bytes 7–9 as a selected card.
		byte[] response = send2Recv(Hs_Cmd.cmd_select, outimeTime);
		byte res = -1;
		if (response == null)
			res = 1;
		else if (response[7] == 0x00 && response[8] == 0x00
				&& (response[9] == (byte) 0x90 || response[9] == (byte) 0x81))
			res = 0;
		else
			res = 2;
		return res;
	}

	/**
	 * 解析SAM返回值
	 * 
	 * @param value
	 *            返回值
	 * @return
	 */
	private String AnalyzeSAM(byte[] value) {
		// send2Recv always returns 4096 bytes, so this length test only matters for shorter arrays
		// from other callers.
		if (value.length < 10) {
			return "";
		}
		byte[] ver = new byte[4];
		byte[] cs = new byte[4];
		byte[] sn = new byte[4];
		if ((byte) 0x90 != value[9]) {
			return "";
		}
		System.arraycopy(value, 14, ver, 0, 4);
		System.arraycopy(value, 18, cs, 0, 4);
		System.arraycopy(value, 22, sn, 0, 4);
		// The first two fields are bytes 10 and 12 formatted as signed decimals; the other three
		// are the little-endian values from offsets 14, 18 and 22, zero-padded to 8, 10 and 10
		// digits.
		return String.format("%02d.%02d-%08d-%010d-%010d", value[10], value[12], getLong(ver), getLong(cs), getLong(sn));
	}

	/**
	 * 按照低字节序读值
	 * @param b
	 * @return
	 */
	private static long getLong(byte[] b) {
		// Byte i is shifted left by 8·i and OR-ed in, so {0x01, 0x02, 0x00, 0x00} gives 0x0201 =
		// 513; masking with 0xff stops bytes above 0x7F from sign-extending.
		long l = 0;
		for(int i=0;i<b.length;i++){
			long t = (b[i]&0xff);
			l = t << (i*8) | l;
		}
		return l;
	}

	/**
	 * 解码照片数据—RAW到BMP
	 * 
	 * @param wltdata
	 *            RAW照片数据
	 * @param bmp
	 *            BMP照片输出数据
	 * @param FilePath
	 *            BMP照片输出路径，结尾文件名称
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public int unpack(byte[] wltdata, byte[] bmp, String FilePath) {
		// The native decoder fills a fixed-size BGR buffer that BGR2BMP then turns into bmp and
		// the file at FilePath; only the decoder's code is returned, so BGR2BMP's outcome is not
		// reported.
		byte[] BGR = new byte[38556];
		int ret = RAW2BMP.HS_RAW2BMP(wltdata, BGR, 602);
		RAW2BMP.BGR2BMP(BGR, bmp, FilePath);
		return ret;
	}

	/**
	 * 01命令 M1 卡 Request 命令
	 * 
	 * @param ModeType
	 *            寻卡模式 00 – idle mode，寻未进入休眠状态的卡 01 – ALL mode 寻所有卡
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param atqa
	 *            返回卡类型（atqa)
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,Request 请求命令没有射频卡存在或操作错误 2,通信错误
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int M1_Request(byte ModeType, byte[] uid, byte[] atqa) {

		if (!isConn) {
			return 3;
		}
		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		// The payload is 00 61 followed by the mode byte; any ModeType other than 0x00 is sent as
		// 0x01.
		if (ModeType == 0x00) {
			szflag[0] = 0x00;
			szflag[1] = 0x61;
			szflag[2] = 0x00;
		} else {
			szflag[0] = 0x00;
			szflag[1] = 0x61;
			szflag[2] = 0x01;
		}
		// M1Send returns 1 on success, so any other value (2 for a failed exchange, 4 for a short
		// reply) is handed straight back.
		int len = M1Send(szflag, 3, responsbuf);
		int nret = -1;
		if (1 == len)
		{
			// 添加命令逻辑上值错误判断
			if (responsbuf[0] == 0x0 && responsbuf[1] == 0x0
					&& responsbuf[2] == (byte) 0xF1) {
				nret = 1;
				return nret;
			}

			System.arraycopy(responsbuf, 3, uid, 0, 4);// 0008 - 0011 uid
			// An all-zero UID is treated as no card and reported as 4.
			if (uid[0] == 0x0 && uid[1] == 0x0 && uid[2] == 0x0
					&& uid[3] == 0x0) {
				nret = 4;
				return nret;
			}

			System.arraycopy(responsbuf, 7, atqa, 0, 2);// 0012 - 0013 atqa
			nret = 0;
		} else {
			nret = len;
		}
		return nret;
	}

	/**
	 * 03 直接认证指令
	 * 
	 * @param zero
	 *            置零不用
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param nBlock
	 *            扇区地址
	 * @param pKey
	 *            扇区密钥
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,Request 请求命令没有射频卡存在或操作错误 2,通信错误
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int M1_Auth(byte zero, byte[] uid, byte nBlock, byte[] pKey) {
		if (!isConn) {
			return 3;
		}
		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		// Request layout: 00 62, the zero byte, 4 UID bytes at 3–6, the block number at 7 and 6
		// key bytes at 8–13, 14 bytes in all.
		szflag[0] = 0x00;
		szflag[1] = 0x62;
		szflag[2] = zero;
		System.arraycopy(uid, 0, szflag, 3, 4);// 0008 - 0011 uid
		szflag[7] = nBlock;
		System.arraycopy(pKey, 0, szflag, 8, 6); // 0012 - 0013

		int len = M1Send(szflag, 8 + 6, responsbuf);
		int nret = -1;
		if (1 == len)
		{
			// 添加命令逻辑上值错误判断
			if (responsbuf[0] == 0x0 && responsbuf[1] == 0x0
					&& responsbuf[2] == (byte) 0xF1) {
				nret = 1;
				return nret;
			}

			// On success the UID from the reply overwrites the caller's uid array.
			System.arraycopy(responsbuf, 3, uid, 0, 4);
			if (uid[0] == 0x0 && uid[1] == 0x0 && uid[2] == 0x0
					&& uid[3] == 0x0) {
				nret = 4;
				return nret;
			}
			nret = 0;
		} else {
			nret = len;
		}
		return nret;
	}

	/**
	 * 04 M1 卡读命令 认证通过后 本命令才能正确执行 对 Mifare one 卡 的初始化写命令只能是 NFC_M1 Read 或者
	 * NFC_M1 Vaule Operation 命令 ,
	 * 
	 * @param zero
	 *            置零不用
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param nBlock
	 *            扇区地址
	 * @param pKey
	 *            扇区密钥
	 * @param readBlock
	 *            读出的块数据 16 字节
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,Request 请求命令没有射频卡存在或操作错误 2,通信错误
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int M1_Read(byte zero, byte[] uid, byte nBlock, byte[] pKey,
			byte[] readBlock) {
		if (!isConn) {
			return 3;
		}
		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		// Same 14-byte layout as M1_Auth with command byte 0x63, so each read carries its own key.
		szflag[0] = 0x00;
		szflag[1] = 0x63;
		szflag[2] = zero;
		System.arraycopy(uid, 0, szflag, 3, 4);// 0008 - 0011 uid
		szflag[7] = nBlock;
		System.arraycopy(pKey, 0, szflag, 8, 6); // 0012 - 0013

		int len = M1Send(szflag, 8 + 6, responsbuf);
		int nret = -1;
		if (1 == len)
		{
			// 添加命令逻辑上值错误判断
			if (responsbuf[0] == 0x0 && responsbuf[1] == 0x0
					&& responsbuf[2] == (byte) 0xF1) {
				nret = 1;
				return nret;
			}

			System.arraycopy(responsbuf, 3, uid, 0, 4);
			if (uid[0] == 0x0 && uid[1] == 0x0 && uid[2] == 0x0
					&& uid[3] == 0x0) {
				nret = 4;
				return nret;
			}
			// The 16 block bytes follow the UID, from reply offset 7.
			System.arraycopy(responsbuf, 7, readBlock, 0, 4 * 4);
			nret = 0;
		} else {
			nret = len;
		}
		return nret;
	}

	/**
	 * 05 M1 卡写命令 认证通过后 本命令才能正确执行 对 Mifare one 卡 的初始化写命令只能是 本命令
	 * Operation 命令 ,
	 * 
	 * @param zero
	 *            置零不用
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param nBlock
	 *            扇区地址
	 * @param pKey
	 *            扇区密钥
	 * @param writeBlock
	 *            写入的块数据 16 字节
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,Request 请求命令没有射频卡存在或操作错误 2,通信错误
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int M1_Write(byte zero, byte[] uid, byte nBlock, byte[] pKey,
			byte[] writeBlock) {
		if (!isConn) {
			return 3;
		}
		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		szflag[0] = 0x00;
		szflag[1] = 0x64;
		szflag[2] = zero;
		System.arraycopy(uid, 0, szflag, 3, 4);// 0008 - 0011 uid
		szflag[7] = nBlock;
		System.arraycopy(pKey, 0, szflag, 8, 6); // 0012 - 0013
		// The 16 data bytes go at 14–29, giving a 30-byte payload; writeBlock must hold at least
		// 16 bytes.
		System.arraycopy(writeBlock, 0, szflag, 14, 16);

		int len = M1Send(szflag, 8 + 6 + 16, responsbuf);
		int nret = -1;
		if (1 == len)
		{
			// 添加命令逻辑上值错误判断
			if (responsbuf[0] == 0x0 && responsbuf[1] == 0x0
					&& responsbuf[2] == (byte) 0xF1) {
				nret = 1;
				return nret;
			}

			System.arraycopy(responsbuf, 3, uid, 0, 4);
			if (uid[0] == 0x0 && uid[1] == 0x0 && uid[2] == 0x0
					&& uid[3] == 0x0) {
				nret = 4;
				return nret;
			}

			nret = 0;
		} else {
			nret = len;
		}
		return nret;
	}

	// 帧格式为: 帧头(5)+帧长(2)+命令集(1)+数据集
	/**
	 * 06 M1 卡 Vaule 操作命令 认证通过后 本命令才能正确执行 对 Mifare one 卡 的初始化写命令只能是
	 * NFC_M1 Read 或者 本命令 Operation 命令 ,
	 * 
	 * @param zero
	 *            置零不用
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param nBlock
	 *            扇区地址
	 * @param pKey
	 *            扇区密钥
	 * @param valueType
	 *            Vaule 操作类型 01: 加 Vaule 值操作 00: 减 Vaule 值操作 02: 重新写入 03: 复制数据 04: 砖块
	 *            Vaule 初始化 05: 读取 Vaule 数据块
	 * @param writeBlock
	 *            Vaule 值 4 字节
	 * 
	 * @return readBlock 在读取 Block Vaule 的时候 若读取成功 这里返回对应的 Vaule 值
	 *         0,正常 命令正确执行并且无错误代码产生 1,Request 请求命令没有射频卡存在或操作错误 2,通信错误
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int M1_Vaule(byte zero, byte[] uid, byte nBlock, byte[] pKey,
			byte valueType, byte[] writeBlock) {
		if (!isConn) {
			return 3;
		}

		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		szflag[0] = 0x00;
		szflag[1] = 0x65;
		szflag[2] = zero;
		System.arraycopy(uid, 0, szflag, 3, 4);// 0008 - 0011 uid
		szflag[7] = nBlock;
		System.arraycopy(pKey, 0, szflag, 8, 6); // 0012 - 0013

		// Base payload is 15 bytes, ending with the operation type at 14; type 0x03 adds 1 byte of
		// writeBlock, 0x05 adds none and any other type adds 4, e.g. an add (0x01) sends 19 bytes.
		int cmdLen = 8 + 6 + 1;
		szflag[14] = valueType;
		if (valueType == 0x03) {
			System.arraycopy(writeBlock, 0, szflag, 15, 1);
			cmdLen += 1;
		} else if (valueType != 0x05) {
			System.arraycopy(writeBlock, 0, szflag, 15, 4);
			cmdLen += 4;
		}

		int len = M1Send(szflag, cmdLen, responsbuf);
		int nret = -1;
		if (1 == len)
		{
			// 添加命令逻辑上值错误判断
			if (responsbuf[0] == 0x0 && responsbuf[1] == 0x0
					&& responsbuf[2] == (byte) 0xF1) {
				nret = 1;
				return nret;
			}

			System.arraycopy(responsbuf, 3, uid, 0, 4);
			if (uid[0] == 0x0 && uid[1] == 0x0 && uid[2] == 0x0
					&& uid[3] == 0x0) {
				nret = 4;
				return nret;
			}

			// Only operation 0x05 fills writeBlock, with the 4 value bytes from reply offset 7.
			if (valueType == 0x05) {
				System.arraycopy(responsbuf, 7, writeBlock, 0, 4);
			}
			nret = 0;
		} else {
			nret = len;
		}
		return nret;
	}

	/**
	 * 寻NFC卡
	 * 
	 * @param uid
	 *            返回卡类型（uid) 4 字节
	 * @param atqa
	 *            0
	 * @return 0,正常 命令正确执行并且无错误代码产生 2,响应长度不足
	 *         3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int NFC_Find(byte[] uid, byte[] atqa) {
		if (!isConn) {
			return 3;
		}
		int nret = -1;
		int sendlen = 2;
		byte[] szflag = new byte[64];
		byte[] responsbuf = new byte[1024];
		byte[] status = new byte[2];

		szflag[0] = 0x00;
		szflag[1] = 0x51;
		// Negative codes from NFCSend (-1 failed exchange, -2 no data) are passed back unchanged.
		nret = NFCSend(szflag, sendlen, responsbuf, status);
		if (0 < nret)
		{
			// status holds the reply's two length-field bytes, combined here as status[0]*16 +
			// status[1]; a result below 9 is reported as 2.
			int responlen = status[0] * 16 + status[1];
			if (responlen < 9) {
				nret = 2;
			} else {
				System.arraycopy(responsbuf, 3, uid, 0, 4);
				System.arraycopy(responsbuf, 7, atqa, 0, 2);
				nret = 0;
			}
		}
		return nret;
	}

	/**
	 * 获取金融IC卡卡号及有效期
	 * 
	 * @param cardNo
	 *            卡号
	 * @param expiry
	 *            有效期
	 * @param cardNoLength
	 *            卡号长度
	 * @return 0,正常 4,未读到卡号 其他为错误码
	 */
	@SuppressLint("SdCardPath")
	public int GetFisCardID2(byte[] cardNo, byte[] expiry, byte[] cardNoLength) {
		if (!isConn) {
			return 3;
		}
		byte[] responsbuf = new byte[1024];
		byte[] status = new byte[2];
		// ISO 7816 SELECT by name (A4 04 00) of the 14-byte EMV name 1PAY.SYS.DDF01, placed behind
		// the reader's 00 52 command and two more bytes.
		byte[] sendData = new byte[]{0x00, 0x52, 0x13, 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E, '1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1'};

		// 寻卡
		byte[] szflag = new byte[]{0x00,0x51};
		int reVal = NFCSend(szflag, 2, responsbuf, status);
		if(reVal <= 0) return reVal;

		// 选卡
		reVal = NFCSend(sendData, 22, responsbuf, status);
		if(reVal <= 0) return reVal;
		// A select reply of 10 bytes or fewer is treated as failure, -1.
		if(reVal <= 10) return -1;

		// 选择目录
		responsbuf = new byte[1024];
		// ISO 7816 READ RECORD (B2) of record 1 with P2 0x0C, which addresses SFI 1.
		sendData = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x01, 0x0C, 0x00};
		reVal = NFCSend(sendData, 8, responsbuf, status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;
		// Byte 5 of that record is taken as a length: it and that many following bytes become the
		// SELECT data, e.g. a value of 7 copies 8 bytes and sends 15 in all; the select header in
		// pBuffer is fixed.
		int len = responsbuf[5]+1;
		byte[] pBuffer  = new byte[64];
		System.arraycopy(new byte[]{0x00, 0x52, 0x0D, 0x00, (byte) 0xA4, 0x04, 0x00}, 0, pBuffer, 0, 7);
		System.arraycopy(responsbuf, 5, pBuffer, 7, len);
		// The reply to this select goes into a throwaway buffer; only its length is checked.
		reVal = NFCSend(pBuffer, len+7, new byte[1024], status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;

		byte[] recv = new byte[1024];
		int noLen = 0;
		boolean isFoundCardNo = false;
		boolean isFoundExpiry = false;
		// 读出二进制数据
		byte[] readFileADPU = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x00, 0x00, 0x00};
		// Reads records 1–7 from SFI 2, 1 and 3 (P2 0x14, 0x0C, 0x1C) and scans each reply byte by
		// byte for EMV tag 5A (card number) and 5F 24 (expiry, 3 bytes copied from after its
		// length byte).
		for (int i = 1;i <=7 ;i++){
			// In this variant isFoundCardNo is set only in the SFI 2 scan, so a number found in
			// another file does not end the loop early.
			if(isFoundExpiry && isFoundCardNo) break;
			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x14;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						// Only the first card number with a length of 1–39 is kept; a bad length
						// resets noLen so a later 5A can still match. Each later 5F 24 match
						// overwrites expiry.
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
								isFoundCardNo = true;
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
						isFoundExpiry = true;
					}
				}
			}

			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x0c;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
					}
				}
			}
			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x1c;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
					}
				}
			}
		}

		// Success depends only on the card number: 0 is returned even without an expiry, and no
		// number gives 4.
		return noLen > 0? 0: 4;
	}

	/**
	 * 04 NFC读命令
	 * 
	 * @param sendbuf
	 *            读命令
	 * @param sendlen
	 *            读命令长度
	 * @param responsbuf
	 *            返回数据
	 * @return 返回数据长度 -1,失败 -3,连接错误
	 */
	@SuppressLint("SdCardPath")
	public int NFC_Read(byte[] sendbuf, int sendlen, byte[] responsbuf) {
		// 端口连接错误返回值
		int nret = -3;
		// 判断是否连接
		if (!isConn)
			return nret;
		// 命令缓存
		byte[] szflag = new byte[sendlen + 2];
		// 返回缓存
		byte[] response = new byte[1024];
		// 读操作命令0x52
		byte[] status = new byte[2];
		// The caller's APDU is prefixed with 00 52 before NFCSend frames it.
		szflag[0] = 0x00;
		szflag[1] = 0x52;
		System.arraycopy(sendbuf, 0, szflag, 2, sendlen);
		// 下达返回处理
		int len = NFCSend(szflag, sendlen + 2, response, status);
		if (0 < len)
		{
			// Recomputes NFCSend's payload count from the length bytes in status, declared length
			// minus the check byte, e.g. 0x000A gives 9 copied bytes; lengths that fit neither
			// buffer give -1.
			len = Utility.BYTE2INT(status, 0, 2) - 1;
			if (len < 0 || len > response.length || len > responsbuf.length) {
				return -1;
			}
			System.arraycopy(response, 0, responsbuf, 0, len);
			nret = len;
		} else {
			// 错误码返回
			nret = -1;
		}
		return nret;
	}

	/**
	 * 获取金融IC卡卡号及有效期
	 * 
	 * @param cardNo
	 *            卡号
	 * @param expiry
	 *            有效期
	 * @param cardNoLength
	 *            卡号长度
	 * @return 0,正常 4,未读到卡号 其他为错误码
	 */
	@SuppressLint("SdCardPath")
	public int GetFisCardID(byte[] cardNo, byte[] expiry, byte[] cardNoLength) {
		if (!isConn) {
			return 3;
		}
		byte[] responsbuf = new byte[1024];
		byte[] status = new byte[2];
		byte[] sendData = new byte[]{0x00, 0x52, 0x13, 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E, '1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1'};

		// 寻卡
		byte[] szflag = new byte[]{0x00,0x51};
		int reVal = NFCSend(szflag, 2, responsbuf, status);
		if(reVal <= 0) return reVal;

		// 选卡
		reVal = NFCSend(sendData, 22, responsbuf, status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;

		// 选择目录
		responsbuf = new byte[1024];
		sendData = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x01, 0x0C, 0x00};
		reVal = NFCSend(sendData, 8, responsbuf, status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;
		int len = responsbuf[5]+1;
		byte[] pBuffer  = new byte[64];
		System.arraycopy(new byte[]{0x00, 0x52, 0x0D, 0x00, (byte) 0xA4, 0x04, 0x00}, 0, pBuffer, 0, 7);
		System.arraycopy(responsbuf, 5, pBuffer, 7, len);
		reVal = NFCSend(pBuffer, len+7, new byte[1024], status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;

		byte[] recv = new byte[1024];
		int noLen = 0;
		boolean isFoundExpiry = false;
		// 读出二进制数据
		byte[] readFileADPU = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x00, 0x00, 0x00};
		for (int i = 1;i <=7 ;i++){
			// Unlike GetFisCardID2, every 5F 24 match sets isFoundExpiry and noLen marks the
			// number, so the loop stops as soon as any scan has found both.
			if(isFoundExpiry && noLen > 0) break;
			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x14;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
						isFoundExpiry = true;
					}
				}
			}

			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x0c;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
						isFoundExpiry = true;
					}
				}
			}
			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x1c;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
						isFoundExpiry = true;
					}
				}
			}
		}

		return noLen > 0? 0: 4;
	}

	@SuppressLint("SdCardPath")
	public int GetFisCardIDOld(byte[] cardNo, byte[] expiry, byte[] cardNoLength) {
		if (!isConn) {
			return 3;
		}
		byte[] responsbuf = new byte[1024];
		byte[] status = new byte[2];
		byte[] sendData = new byte[]{0x00, 0x52, 0x13, 0x00, (byte) 0xA4, 0x04, 0x00, 0x0E, '1', 'P', 'A', 'Y', '.', 'S', 'Y', 'S', '.', 'D', 'D', 'F', '0', '1'};

		// 寻卡
		byte[] szflag = new byte[]{0x00,0x51};
		int reVal = NFCSend(szflag, 2, responsbuf, status);
		if(reVal <= 0) return reVal;

		// 选卡
		reVal = NFCSend(sendData, 22, responsbuf, status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;

		// 选择目录
		responsbuf = new byte[1024];
		sendData = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x01, 0x0C, 0x00};
		reVal = NFCSend(sendData, 8, responsbuf, status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;
		int len = responsbuf[5]+1;
		byte[] pBuffer  = new byte[64];
		System.arraycopy(new byte[]{0x00, 0x52, 0x0D, 0x00, (byte) 0xA4, 0x04, 0x00}, 0, pBuffer, 0, 7);
		System.arraycopy(responsbuf, 5, pBuffer, 7, len);
		reVal = NFCSend(pBuffer, len+7, new byte[1024], status);
		if(reVal <= 0) return reVal;
		if(reVal <= 10) return -1;

		byte[] recv = new byte[1024];
		int noLen = 0;
		boolean isFoundCardNo = false;
		boolean isFoundExpiry = false;
		// 读出二进制数据
		byte[] readFileADPU = new byte[]{0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x00, 0x00, 0x00};
		for (int i = 1;i <=7 ;i++){
			// This variant reads only SFI 2 and 3 (P2 0x14 and 0x1C), and the early exit needs
			// both flags from the SFI 2 scan.
			if(isFoundExpiry && isFoundCardNo) break;
			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x14;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
								isFoundCardNo = true;
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
						isFoundExpiry = true;
					}
				}
			}

			readFileADPU[5] = (byte)i;
			readFileADPU[6] = 0x1c;
			if((reVal = NFCSend(readFileADPU, 8, recv, status)) > 0) {
				int recvLen =  Utility.BYTE2INT(status, 0, 2);
				for(int ii = 0;ii< recvLen;ii++){
					if(recv[ii] == 0x5A){
						if(noLen == 0){
							if((noLen=recv[ii+1]) > 0 && noLen < 40 ){
								cardNoLength[0]=recv[ii+1];
								System.arraycopy(recv, ii+2, cardNo, 0, noLen);
							}else{
								noLen = 0;
							}
						}
					}else if(recv[ii]==0x5F && recv[ii+1] == 0x24){
						System.arraycopy(recv, ii+3, expiry, 0, 3);
					}
				}
			}
		}

		return noLen > 0? 0: 4;
	}

	/**
	 * 发送NFC卡命令
	 * 
	 * @param cmdBuf
	 *            命令
	 * @param cmdLen
	 *            命令长度
	 * @param responseBuf
	 *            返回结果
	 * @param status
	 *            执行状态 返回值
	 * @return 返回数据长度 -1,通信错误 -2,无返回数据
	 */
	@SuppressLint("SdCardPath")
	public int NFCSend(byte[] cmdBuf, int cmdLen, byte[] responseBuf,
			byte[] status) {
		// Frame = 5 header bytes + 2 length bytes + cmdLen command bytes + 1 check byte, hence
		// cmdLen + 8; e.g. cmdLen 2 gives a 10-byte frame with length byte 3.
		byte[] sRquest1 = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};

		// 长包命令
		byte[] sendcmd = new byte[cmdLen + 8];
		// 申明包头
		System.arraycopy(sRquest1, 0, sendcmd, 0, 5);
		// 申明长度
		sendcmd[5] = 0x00;
		// Only the low length byte is written, byte 5 staying 0. The check byte is the XOR of
		// bytes 5 through cmdLen+6, so the receiver's XOR over length, command and check byte
		// comes to 0.
		sendcmd[6] = (byte) (cmdLen + 1);
		// 安装命令域
		System.arraycopy(cmdBuf, 0, sendcmd, 7, cmdLen);
		// 校验位
		byte verify = 0;
		// 校验计算
		for (int i = 0; i < cmdLen + 2; verify ^= sendcmd[i + 5], i++)
			;
		// 安装校验位
		sendcmd[cmdLen + 7] = verify;

		// 下达
		byte[] frame = send2RecvNFC(sendcmd, 3000, cmdLen + 8);
		// 返回数据
		if (frame == null)
			return -1;
		// The declared reply length includes the check byte, so the copied payload is one shorter
		// and starts at offset 7; callers receive the two length bytes in status.
		int len = Utility.BYTE2INT(frame, 5, 2);
		if (0 < len) {
			System.arraycopy(frame, 5, status, 0, 2);

			len = len - 1;
			if (len > responseBuf.length || 7 + len > frame.length) {
				return -1;
			}
			System.arraycopy(frame, 7, responseBuf, 0, len);
		} else {
			// A zero declared length gives -2, meaning no data.
			return -2;
		}
		return len;
	}

	/**
	 * 发送M1卡 指令并返回结果
	 * 
	 * @param cmdBuf
	 *            命令
	 * @param cmdLen
	 *            命令长度
	 * @param responseBuf
	 *            返回结果
	 * @return 1,成功 2,通信错误 4,返回数据长度不足
	 */
	@SuppressLint("SdCardPath")
	public int M1Send(byte[] cmdBuf, int cmdLen, byte[] responseBuf) {

		// Returns 1 on success, not a byte count: 2 covers a failed exchange or a reply too large
		// for the buffers, and 4 a reply whose declared length is at most 1.
		int comerr = 2;
		byte[] sRquest1 = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};

		// 长包命令
		byte[] sendcmd = new byte[64];
		// 申明包头
		System.arraycopy(sRquest1, 0, sendcmd, 0, 5);

		// 申明长度
		sendcmd[5] = 0x00;
		// The frame is built in a fixed 64-byte array; send2RecvM1 sends only its first cmdLen + 8
		// bytes, and the check byte is computed as in NFCSend.
		sendcmd[6] = (byte) (cmdLen + 1);

		// 安装命令域
		System.arraycopy(cmdBuf, 0, sendcmd, 7, cmdLen);

		// 校验位
		byte verify = 0;
		// 校验计算
		for (int i = 0; i < cmdLen + 2; verify ^= sendcmd[i + 5], i++)
			;
		// 安装校验位
		sendcmd[cmdLen + 7] = verify;

		// 下达
		byte[] recvFrame = new byte[1024];
		byte[] frame = send2RecvM1(sendcmd, 3000, cmdLen + 8);
		// 返回数据

		if (frame == null || frame.length < 8) {
			return comerr;
		}
		// send2RecvM1 returns its whole 1024-byte buffer, which fits recvFrame exactly.
		System.arraycopy(frame, 0, recvFrame, 0, frame.length);
		// len becomes the full frame length (declared + 7); the copy takes len - 8 bytes from
		// offset 7 and drops the check byte, e.g. declared 0x000C gives len 19 and 11 bytes.
		int len = Utility.BYTE2INT(recvFrame, 5, 2);
		len += 5 + 2;	// 返回帧头长度
		if (8 < len)
		{
			if (len > recvFrame.length || len - 8 > responseBuf.length) {
				return comerr;
			}
			System.arraycopy(recvFrame, 7, responseBuf, 0, len - 8);// 未用位剃除
		} else {
			return 4;// 帧长度不大于8
		}
		return 1;
	}

	/**
	 * 外部接触CPU卡上电
	 * 
	 * @param atr
	 *            返回ATR数据
	 * @param cpuVersion
	 *            接触CPU协议版本 0: T=0 1: T=1 2: 任意协议
	 * @return 返回数据长度 3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int ContactCPU_Power(byte[] atr, int cpuVersion) {
		if (!isConn)
			return 3;
		byte[] status = new byte[2];
		byte[] szflag = new byte[] { 0x00, 0x51 };
		int ret;
		// Version 0 sends 00 51, the same payload used to find an NFC card; any other version,
		// including 2, sends 00 41. The ATR lands in atr, and the result is NFCSend's payload
		// length or its negative code.
		if (0 == cpuVersion) {
			ret = NFCSend(szflag, szflag.length, atr, status);
		} else {
			szflag[1] = 0x41;
			ret = NFCSend(szflag, szflag.length, atr, status);
		}
		return ret;
	}

	/**
	 * 发送接触CPU指令
	 * 
	 * @param cmd
	 *            要发送的指令
	 * @param cmd_len
	 *            要发送的指令长度
	 * @param rsp
	 *            返回数据缓存
	 * @param cpuVersion
	 *            接触CPU协议版本 0: T=0 1: T=1 2: 任意协议
	 * @return 返回数据长度 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int SendAPDU(byte[] cmd, int cmd_len, byte[] rsp, int cpuVersion) {
		// No connection test here: when disconnected, send2RecvNFC returns null and NFCSend
		// reports -1.
		byte[] szflag = new byte[1024];
		byte[] status = new byte[2];
		szflag[0] = 0x00;
		int ret;
		if (0 == cpuVersion) {
			szflag[1] = 0x52;
		} else {
			szflag[1] = 0x42;
		}
		// Payload = 00, the protocol byte (0x52 for version 0, 0x42 otherwise), the APDU length in
		// one byte and the APDU itself, so cmd_len + 3 bytes are sent.
		szflag[2] = (byte) cmd_len;
		// 安装命令域

		System.arraycopy(cmd, 0, szflag, 3, cmd_len);
		ret = NFCSend(szflag, cmd_len + 3, rsp, status);
		return ret;
	}

	/**
	 * 读取社保卡信息
	 * 
	 * @param ssc
	 *            社保卡信息实例
	 * @return 0-成功 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int ReadSSCCard(SocialSecurityCardsInfo ssc) {
		byte[] status = new byte[2];
		byte[] APDUCmd = new byte[] { 0x00, 0x52, 0x14, 0x00, (byte) 0xA4, 0x04, 0x00, 0x0F, 's', 'x', '1', '.', 's', 'h', '.', (byte) 0xC9, (byte) 0xE7, (byte) 0xBB, (byte) 0xE1, (byte) 0xB1, (byte) 0xA3, (byte) 0xD5, (byte) 0xCF }; // "sx1.sh.社会保障" in GBK
		// READ RECORD with P2 0x2C and 0x34 addresses SFI 5 and SFI 6; byte 5, the record number,
		// is filled in by the loop.
		byte[] File15Cmd = new byte[] { 0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x00, 0x2C, 0x00 };
		byte[] File16Cmd = new byte[] { 0x00, 0x52, 0x05, 0x00, (byte) 0xB2, 0x00, 0x34, 0x00 };
		int ret;
		byte[] rsp = new byte[1024];

		byte[] recv;
		// 寻卡
		ret = NFCSend(APDUCmd, 23, rsp, status);
		// NFCSend failures (-1, -2) and a zero-length reply are returned unchanged; a '1' at reply
		// byte 8 gives 10.
		if (ret <= 0) {
			return ret;
		}
		// 状态检测
		if (rsp[8] == '1') {
			// 文件状态错误
			return 10;
		}
		// 循环找出所有目录下文件 格式化输出
		for (byte i = 1; i < 8; i++) {
			// Reads records 1–7 of both files; a failed read is skipped and ParseSSCCardData's
			// result is ignored, so the method returns 0 once the select has succeeded.
			File15Cmd[5] = File16Cmd[5] = i;
			recv = new byte[1024];
			ret = NFCSend(File15Cmd, 8, recv, status);
			if (0 < ret) {
				ParseSSCCardData(recv, ssc, ret);
			}
			recv = new byte[1024];
			ret = NFCSend(File16Cmd, 8, recv, status);
			if (0 < ret) {
				ParseSSCCardData(recv, ssc, ret);
			}
		}
		return 0;
	}

	/**
	 * 解析社保卡信息具体内容
	 * 
	 * @param contentData
	 *            数据内容
	 * @param ssc
	 *            社保卡信息实例
	 * @param count
	 *            数据长度
	 * @return 0-成功 其他错误码参照错误代码列表
	 */
	public int ParseSSCCardData(byte[] contentData, SocialSecurityCardsInfo ssc,
			int count) {
		// Decodes only the first TLV in contentData (tag at 0, one-byte length at 1, value from
		// 2); later TLVs in the same record are not read. E.g. 0A 01 '1' sets SSC_Sex to "1".
		if (null == contentData) {
			return -1;
		}
		// 状态检测
		if (contentData[8] == '1') {
			// 文件状态错误
			return 10;
		}
		int index = 0;
		byte l = contentData[index + 1];
		// A length byte of 0x80 or above reads as negative; it, or a length that runs past the
		// array, gives -1.
		if (l < 0 || index + 2 + l > contentData.length) {
			return -1;
		}
		byte[] str = new byte[l];
		System.arraycopy(contentData, index + 2, str, 0, l);
		String buf = "";
		// Tags 01, 04, 05, 06, 09, 0B and 0D are stored as uppercase hex pairs; 02, 03, 07, 08 and
		// 0A as ASCII text; 0C as ASCII with FFFFFF turned into an empty string. Other tags are
		// ignored.
		switch (contentData[index]) {
		// 01： 个人社会保障号
		case 0x01:
			for (int i = 0; i < l; i++) {
				// Each byte becomes two hex digits, e.g. bytes 12 AB give "12AB".
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_IC(buf);
			break;
		// 02：卡类型
		case 0x02:
			try {
				ssc.setSSC_Type(new String(str, "ascii"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 03：卡版本号
		case 0x03:
			try {
				ssc.setSSC_Version(new String(str, "ascii"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 04：制卡单位
		case 0x04:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_SerialNumber(buf);
			break;
		// 05：制卡日期
		case 0x05:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_TuckDate(buf);
			break;
		// 06：有效期
		case 0x06:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_TermOFValidity(buf);
			break;
		// 07：个人标识号
		case 0x07:
			try {
				ssc.setSSC_ID(new String(str, "ascii"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 08：用户识别号
		case 0x08:
			try {
				ssc.setSSC_UserID(new String(str, "ascii"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 09：姓名
		case 0x09:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_Name(buf);
			break;
		// 10：性别代码
		case 0x0a:
			try {
				ssc.setSSC_Sex(new String(str, "ascii"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 11：民族代码
		case 0x0b:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_Volk(buf);
			break;
		// 12：出生地代码
		case 0x0c:
			try {
				String strC = new String(str, "ascii");
				if (strC.equals("FFFFFF")) {
					ssc.setSSC_Homeplace("");
				} else {
					ssc.setSSC_Homeplace(strC);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// 13：出生日期
		case 0x0d:
			for (int i = 0; i < l; i++) {
				buf += String.format("%02X", str[i]);
			}
			ssc.setSSC_DateOFBirth(buf);
			break;
		default:
			break;
		}
		return 0;
	}

	/**
	 * 15693 卡 Request 命令
	 * 
	 * @param UIDbuf
	 *            返回卡类型（uid)
	 * @param ATQ
	 *            0
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,没有射频卡存在或操作错误 2,通信错误 3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int ICODE_15693_Request(byte[] UIDbuf, byte[] ATQ) {
		// No connection test; the reply must carry exactly 9 payload bytes, 1 ATQ byte followed by
		// an 8-byte UID, and any other positive length gives 130.
		byte[] SndCmd = new byte[] { 0x00, 0x71 };
		byte[] RevCmd = new byte[64];
		int ret = 0;

		// 寻卡
		ret = NFCSend(SndCmd, 2, RevCmd, new byte[2]);
		if (ret <= 0) {
			return ret;
		} else {
			if (ret == 9) {
				ATQ[0] = RevCmd[0];
				System.arraycopy(RevCmd, 1, UIDbuf, 0, 8);
				return 0;
			}
			// 响应长度错误
			return 130;
		}
	}

	/**
	 * 读15693卡
	 * 
	 * @param NO
	 *            第NO 块
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,没有射频卡存在或操作错误 2,通信错误 3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int Read15693(byte NO, byte[] data) {
		byte[] SndCmd = new byte[] { 0x00, 0x73, 0x00 };
		byte[] RevCmd = new byte[64];
		int ret = 0;
		// Block numbers outside 0–27 return 80 without sending anything.
		if (27 < NO || 0 > NO) {
			// 块号错误
			return 80;
		}
		SndCmd[2] = NO;

		// 读块
		ret = NFCSend(SndCmd, 3, RevCmd, new byte[2]);
		if (ret <= 0) {
			return ret;
		} else {
			// A block read must return exactly 4 bytes; other positive lengths give 130.
			if (ret == 4) {
				System.arraycopy(RevCmd, 0, data, 0, 4);
				return 0;
			}
			// 响应长度错误
			return 130;
		}
	}

	/**
	 * 写15693卡
	 * 
	 * @param NO
	 *            第NO 块
	 * @param data
	 *            数据
	 * @param sendlen
	 *            数据长度
	 * @return 0,正常 命令正确执行并且无错误代码产生 1,没有射频卡存在或操作错误 2,通信错误 3,连接错误 其他错误码参照错误代码列表
	 */
	@SuppressLint("SdCardPath")
	public int Write15693(byte NO, byte[] data, int sendlen) {
		byte[] SndCmd = new byte[64];
		byte[] RevCmd = new byte[64];
		int ret = 0;
		if (27 < NO || 0 > NO) {
			// 块号错误
			return 80;
		}
		SndCmd[0] = 0x00;
		SndCmd[1] = 0x74;
		SndCmd[2] = NO;
		// Payload is 00 74, the block number, then sendlen data bytes; SndCmd holds 64 bytes, so
		// sendlen can be at most 61.
		System.arraycopy(data, 0, SndCmd, 3, sendlen);

		// 写块
		ret = NFCSend(SndCmd, sendlen + 3, RevCmd, new byte[2]);
		if (ret <= 0) {
			return ret;
		} else {
			// A 3-byte reply of 00 00 00 means success; otherwise its third byte is returned as
			// the error code.
			if (ret == 3) {
				if (RevCmd[0] == 0x00 && RevCmd[1] == 0x00
						&& RevCmd[2] == 0x00) {
					return 0;
				}
				return RevCmd[2];
			}
			// 响应长度错误
			return 130;
		}
	}

	/**
	 * 53D模组GPIO上电
	 */
	public void PowerOn53(){
		set53CGPIOEnabled(true);
	}
	/**
	 * 53D模组GPIO掉电
	 */
	public void PowerDown53(){
		set53CGPIOEnabled(false);
	}
	/**
	 * 设置53D模块电源芯片输出
	 * @param power   true 输出高电平  false 输出 0 电平
	 */
	private void set53CGPIOEnabled(boolean power){

		// Writes "1" to both sysfs enable nodes to power up and "0" to power down, in the same
		// order each way.
		if(power){
			setPogoNode("/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable","1");
			setPogoNode("/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_otg_en_ctrl/enable","1");
		}else{
			setPogoNode("/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_pogo_5v_ctrl/enable","0");
			setPogoNode("/sys/devices/soc/soc:sectrl/ugp_ctrl/gp_otg_en_ctrl/enable","0");
		}
	}

	/**
	 * 53D模组GPIO上电
	 */
	public void PowerOn53S(){
		set53SCGPIOEnabled(true);
	}
	/**
	 * 53D模组GPIO掉电
	 */
	public void PowerDown53S(){
		set53SCGPIOEnabled(false);
	}
	/**
	 * 设置53D模块电源芯片输出
	 * @param power   true 输出高电平  false 输出 0 电平
	 */
	private void set53SCGPIOEnabled(boolean power){
		// A single sysfs node carries the power state here.
		if(power){
			setPogoNode("/sys/class/pogo/pogo_pin/pogo_otg_vbus","1");
		}else{
			setPogoNode("/sys/class/pogo/pogo_pin/pogo_otg_vbus","0");
		}
	}

	/**
	 * 27 天线GPIO上电
	 */
	public void PowerOnQ27(){
		setSQ27TECGPIOEnabled(true);
	}
	/**
	 * 27 天线GPIO 掉电
	 */
	public void PowerDownQ27(){
		setSQ27TECGPIOEnabled(false);
	}
	/**
	 * 设置27天线电源输出
	 * @param power   true 上电  false 掉电
	 */
	private void setSQ27TECGPIOEnabled(boolean power){
		// The two nodes move in opposite directions: powering on writes 0 to the first and 1 to
		// the second, and powering off does the reverse.
		if(power){
			setPogoNode("/sys/class/ugp_ctrl/gp_scan_debug_switch/enable","0");
			setPogoNode("/sys/class/ugp_ctrl/gp_pogo_5v_ctrl/enable","1");
		}else{
			setPogoNode("/sys/class/ugp_ctrl/gp_scan_debug_switch/enable","1");
			setPogoNode("/sys/class/ugp_ctrl/gp_pogo_5v_ctrl/enable","0");
		}
	}

	/**
	 * 设置pogo针GPIO
	 * @param gpio GPIO
	 * @param para 真假
	 */
	private void setPogoNode(String gpio,String para){

		FileOutputStream fos = null;
		try {
			// Opens the node, writes the string's bytes and closes it; an IOException is printed
			// and swallowed, so callers get no sign of failure.
			fos = new FileOutputStream(gpio);
			fos.write(para.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
					fos=null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 复位 SIM 卡自动断电（节能）开
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean SIM_DefaultReset(int ResetType) {
		// 返回参数
		boolean flag = false;
		try {
			// The whole frame is built inline; only byte 9 is replaced by ResetType, while bytes
			// 7–8 and the final 0x35 stay fixed.
			byte[] cmd10 = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x04, 0x32, 0x03, 0x00, 0x35};
			cmd10[9] = (byte) ResetType;
			// 复位返回信息
			byte[] response = send2Recv(cmd10, 1500);
			if (response == null)
				return false;
			// Success means the reply declares a length above 10; the reply's contents are not
			// returned. A null reply, including when not connected, gives false.
			int len = Utility.BYTE2INT(response, 5, 2);
			if (10 < len) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception ex) {
			flag = false;
		}

		return flag;
	}

	/**
	 * 自动复位 SIM 卡并获取卡复位信息
	 * 
	 * @return 头4-卡所在槽位 5-2 复位是否成功 整体为插入的SIM卡槽位号
	 *         命令执行成功卡片上电复位成功，并将复位信息返回至用户区，用户可以通过复位应答信息是否为空或以6字节0填充来客观判断命令是否执行成功以及当前卡
	 *         槽是否已插入SIM卡 命令执行失败无法读取SIM卡复位信息但不影响实际复位结果
	 */
	public boolean SIM_AutoReset() {
		// 返回参数
		boolean flag = false;
		try {
			// 复位返回信息
			byte[] response = send2Recv(Hs_Cmd.SIM_AutoReset, 1500);
			if (response == null)
				return false;
			// Byte 7 of the reply equal to 2 counts as success.
			if (2 == response[7]) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception ex) {
			flag = false;
		}

		return flag;
	}

	/**
	 * 复位 SIM 卡获取信息
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean SIM_Reset(int slotNo, int slotType, int ResetType) {
		// 返回参数
		boolean flag = false;
		try {
			byte slot = -1;
			byte[] cmd11 = new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x05, 0x32, 0x04, 0x00, 0x00, 0x33};
			cmd11[9] = (byte) ResetType;
			// The slot byte packs slotType in the high nibble and slotNo in the low one, e.g. type
			// 1 and slot 2 give 0x12.
			slot = (byte) (slotType * 16 + slotNo);
			cmd11[10] = slot;
			// 复位返回信息
			byte[] response = send2Recv(cmd11, 1500);
			if (response == null)
				return false;
			if (2 == response[7]) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (Exception ex) {
			flag = false;
		}

		return flag;
	}

	/**
	 * SIM卡APDU指令
	 * 
	 * @param cmd
	 *            发送命令
	 * @param outimeTime
	 *            超时时间
	 * @return
	 */
	public byte[] SIM_APDU(byte[] cmd, long outimeTime) {
		// The frame is 10 bytes longer than cmd: 5 header bytes, 2 length bytes, 32 01, the APDU
		// and a trailing 0x35; the length field holds cmd.length + 3.
		byte[] packageCmd = new byte[cmd.length + 10];
		packageCmd[0] = (byte) 0xAA;
		packageCmd[1] = (byte) 0xAA;
		packageCmd[2] = (byte) 0xAA;
		packageCmd[3] = (byte) 0x96;
		packageCmd[4] = 0x69;
		byte[] leng = Utility.intToBytes(cmd.length + 3);
		packageCmd[5] = leng[1];
		packageCmd[6] = leng[0];
		packageCmd[7] = 0x32;
		packageCmd[8] = 0x01;
		System.arraycopy(cmd, 0, packageCmd, 9, cmd.length);
		packageCmd[cmd.length + 10 - 1] = 0x35;
		byte[] response = send2Recv(packageCmd, outimeTime);
		if (response == null) {
			return null;
		}
		// Returns the declared length minus 1 bytes from offset 7, e.g. a declared length of
		// 0x0005 yields 4 bytes; a failed exchange gives null.
		int len = Utility.BYTE2INT(response, 5, 2) - 1;
		byte[] apdu = new byte[len];
		System.arraycopy(response, 7, apdu, 0, len);
		return apdu;
	}

}
