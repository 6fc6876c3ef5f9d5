/*
 * Drives PlatformSDKPrinterManagerModule the way the uni-app runtime would, with System.out
 * captured. printed() turns each printed PrinterManager call into a list entry and clears the
 * buffer. Direct calls are checked one for one. JSON jobs go through startPrint, whose callback
 * reply is read from replies, and their draw calls show the running y position that
 * PrinterProviderImpl keeps. The printer.status and printer.page properties set what the printer
 * reports, and they are cleared after each test.
 */
package com.selderix.platformSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selderix.platformSDK.print.paint.PaintView;
import com.selderix.platformSDK.print.paint.PrintContentBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;

/** The module as the uni-app runtime calls it, on the printer stand-in, which prints each call. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKPrinterManagerModuleTest {

	/** A 4 x 2 PNG picture. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAALUlEQVR4AQEiAN3/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAiAAEfGupxAAAAAElFTkSuQmCC";

	private final PlatformSDKPrinterManagerModule module = new PlatformSDKPrinterManagerModule();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every callback reply is appended, so the newest one is always at the end.
	 */
	private final List<JSONObject> replies = new ArrayList<>();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void captureOutput() {
		stdout = System.out;
		// Autoflush is on, so each printed line is in out before printed() reads it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
		System.clearProperty("printer.status");
		System.clearProperty("printer.page");
	}

	private List<String> printed() {
		List<String> calls = new ArrayList<>();
		// Lines that do not start with PrinterManager. are other output and are dropped.
		for (String line : new String(out.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
			if (line.startsWith("PrinterManager.")) {
				calls.add(line.substring("PrinterManager.".length()));
			}
		}
		// The reset means the next printed() sees only calls made after this one.
		out.reset();
		return calls;
	}

	private JSONObject print(String job) {
		module.startPrint(context, JSON.parseObject(job), data -> replies.add((JSONObject) data));
		// Reading the last reply right away relies on startPrint calling back before it returns.
		return replies.get(replies.size() - 1);
	}

	private void assertReply(String key, String code, String msg, JSONObject reply) {
		assertEquals(code, reply.getString(key));
		assertEquals(msg, reply.getString("retMsg"));
	}

	@Test
	public void opensAndClosesPrinter() {
		assertEquals(0, module.open());
		assertEquals(0, module.close());
		assertEquals(Arrays.asList("open()", "close()"), printed());
	}

	@Test
	public void setsGrayAndSpeed() {
		module.setGrayLevel(2);
		module.setSpeedLevel(4);
		assertEquals(Arrays.asList("setGrayLevel(2)", "setSpeedLevel(4)"), printed());
	}

	@Test
	public void feedsPaper() {
		module.paperFeed(100);
		assertEquals(Arrays.asList("paperFeed(100)"), printed());
	}

	@Test
	public void composesAndPrintsPage() {
		assertEquals(0, module.setupPage(384, -1));
		assertEquals(0, module.clearPage());
		assertEquals(0, module.drawLine(0, 0, 383, 0, 2));
		assertEquals(0, module.drawText("A", 0, 10, null, 24, true, false, 0));
		assertEquals(0, module.drawTextEx("B", 0, 40, 384, -1, null, 24, 0, 1, 0));
		// drawBarcode answers 300, the width argument, not 0.
		assertEquals(300, module.drawBarcode("123", 0, 70, 0, 300, 80, 0));
		assertEquals(0, module.drawBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 0, 150));
		assertEquals(0, module.drawBitmapEx(new byte[16], 0, 160, 8, 8));
		assertEquals(0, module.printPage(1));
		assertEquals(Arrays.asList("setupPage(384, -1)", "clearPage()", "drawLine(0, 0, 383, 0, 2)",
				"drawText(\"A\", 0, 10, null, 24, true, false, 0)", "drawTextEx(\"B\", 0, 40, 384, -1, null, 24, 0, 1, 0)",
				"drawBarcode(\"123\", 0, 70, 0, 300, 80, 0)", "drawBitmap(Bitmap 8x8, 0, 150)", "drawBitmapEx(byte[16], 0, 160, 8, 8)",
				"printPage(1)"), printed());
	}

	@Test
	public void readsStatusAndTemperature() {
		System.setProperty("printer.status", "-1");
		assertEquals(-1, module.getStatus());
		// The temperature reads 0 here.
		assertEquals(0, module.getTemp());
	}

	@Test
	public void printsJsonJob() throws Exception {
		File image = File.createTempFile("image", ".png");
		Files.write(image.toPath(), Base64.getDecoder().decode(PNG));
		// The expected y values trace the running position. T0 ends at 0 + 24 and T1 at 24 + 48,
		// then rows of 48 follow up to 168. The three-column row adds 20 + 4 to reach 192. The
		// barcode sits at x (384 - 300) / 2 = 42 and is 100 high, ending at 292, and the QR code
		// ends at 392. The 4 x 2 picture is scaled to height 100, so it is 200 wide, ending at
		// 492. The file picture at height 50 ends at 542, and two feed lines of 30 reach 602.
		JSONObject reply = print("{printData:["
				+ "{type:0,text:'T0',align:0},{type:0,text:'T1',align:1,fontSize:2},{type:0,text:'T2',align:2,fontBold:true},"
				+ "{type:0,align:3,leftText:'L',rightText:'R'},{type:0,align:4,leftText:'L',centerText:'C',rightText:'R',fontTextSize:20,lineHeight:4},"
				+ "{type:1,barcode:'123',align:1},{type:2,barcode:'QR',offset:10},{type:3,imageType:0,imageData:'" + PNG + "'},"
				+ "{type:3,imageType:1,imageData:'" + image + "',height:50,offset:5},{type:4,feedLineCount:2},{type:0,text:'end'}]}");
		assertReply("code", "00", "打印成功", reply);
		// Text follows the feed lines, so the feed lies inside the page and no paperFeed follows
		// printPage.
		assertEquals(Arrays.asList("open()", "setupPage(384, -1)", "getStatus()",
				"drawTextEx(\"T0\", 0, 0, 384, -1, null, 24, 0, 0, 0)",
				"drawTextEx(\"T1\", 0, 24, 384, -1, null, 48, 0, 1, 0)",
				"drawTextEx(\"T2\", 0, 72, 384, -1, null, 48, 2, 2, 0)",
				"drawTextEx(\"L\", 0, 120, 384, -1, null, 48, 0, 0, 0)",
				"drawTextEx(\"R\", 0, 120, 384, -1, null, 48, 0, 2, 0)",
				"drawTextEx(\"L\", 0, 168, 384, -1, null, 20, 0, 0, 0)",
				"drawTextEx(\"C\", 0, 168, 384, -1, null, 20, 0, 1, 0)",
				"drawTextEx(\"R\", 0, 168, 384, -1, null, 20, 0, 2, 0)",
				"drawBarcode(\"123\", 42, 192, 0, 300, 100, 0)",
				"drawBitmap(Bitmap 100x100, 10, 292)",
				"drawBitmap(Bitmap 200x100, 0, 392)",
				"drawBitmap(Bitmap 100x50, 5, 492)",
				"drawTextEx(\"end\", 0, 602, 384, -1, null, 48, 0, 0, 0)",
				"printPage(0)", "close()"), printed());
		// Here the feed is last, so its 2 x 30 = 60 dots are fed after printPage. The text is back
		// at y 0 in size 24 because each job starts a new page.
		print("{printData:[{type:0,text:'end'},{type:4,feedLineCount:2}]}");
		assertEquals(Arrays.asList("open()", "setupPage(384, -1)", "getStatus()",
				"drawTextEx(\"end\", 0, 0, 384, -1, null, 24, 0, 0, 0)",
				"printPage(0)", "paperFeed(60)", "close()"), printed());
	}

	@Test
	public void repliesForMissingOrEmptyData() {
		// Both entry points get the same four jobs. null and {} share one message, an empty list
		// gives another, and a printData that is not a list gives code -1.
		for (boolean paintView : new boolean[]{false, true}) {
			for (String job : new String[]{null, "{}", "{printData:[]}", "{printData:'text'}"}) {
				JSONObject json = job == null ? null : JSON.parseObject(job);
				if (paintView) {
					module.startPrintPaintView(context, json, data -> replies.add((JSONObject) data));
				} else {
					module.startPrint(context, json, data -> replies.add((JSONObject) data));
				}
			}
			int last = replies.size();
			assertReply("code", "00", "打印数据为空", replies.get(last - 4));
			assertReply("code", "00", "打印数据为空", replies.get(last - 3));
			assertReply("code", "00", "printData字段为空", replies.get(last - 2));
			assertReply("code", "-1", "打印出错", replies.get(last - 1));
		}
		// None of these jobs may reach drawing or printPage.
		assertTrue(printed().stream().noneMatch(call -> call.startsWith("draw") || call.startsWith("printPage")));
	}

	@Test
	public void repliesPrinterNotReadyInModuleCodes() {
		// Each row is the printer status, the module code, then the message. The codes follow
		// PrinterProviderImpl.toModuleCode, and this reply puts them under retCode.
		String[][] cases = {{"-1", "240", "打印机缺纸"}, {"-2", "243", "打印机过热"}, {"-3", "225", "电量过低"}, {"-4", "247", "打印机忙"}};
		for (String[] c : cases) {
			System.setProperty("printer.status", c[0]);
			assertReply("retCode", c[1], c[2], print("{printData:[{type:0,text:'x'}]}"));
		}
		assertTrue(printed().stream().noneMatch(call -> call.startsWith("draw") || call.startsWith("printPage")));
		System.clearProperty("printer.status");
		// With the status clear but printPage giving -1, the 240 comes from startPrint's mapping
		// and is reported under the key code.
		System.setProperty("printer.page", "-1");
		assertReply("code", "240", "打印机缺纸", print("{printData:[{type:0,text:'x'}]}"));
	}

	@Test
	public void skipsBadImageAndQrWithoutContent() {
		// A bad Base64 image, a missing file and a QR item with no content are skipped without
		// failing the job. The text after them is still drawn at y 0, so the skipped items move
		// nothing.
		JSONObject reply = print("{printData:[{type:3,imageType:0,imageData:'=A'},{type:3,imageType:1,imageData:'/no/such.png'},"
				+ "{type:2},{type:0,text:'after'}]}");
		assertReply("code", "00", "打印成功", reply);
		List<String> calls = printed();
		assertTrue(calls.contains("drawTextEx(\"after\", 0, 0, 384, -1, null, 24, 0, 0, 0)"));
		assertTrue(calls.stream().noneMatch(call -> call.startsWith("drawBitmap")));
	}

	@Test
	public void printsJsonJobAsOneBitmap() {
		module.startPrintPaintView(context, JSON.parseObject("{printData:[{type:0,text:'Title',align:1,fontSize:2},"
				+ "{type:0,align:3,leftText:'L',rightText:'R'},{type:1,barcode:'123'}]}"), data -> replies.add((JSONObject) data));
		assertReply("retCode", "0", "打印成功", replies.get(0));
		// The whole job becomes one 384-wide bitmap drawn at 0, 0, followed by printPage.
		assertTrue(printed().containsAll(Arrays.asList("drawBitmap(Bitmap 384x114, 0, 0)", "printPage(0)")));
	}

	@Test
	public void setsGrayThroughProvider() {
		module.setPrinterGray(context, 3);
		assertEquals(Arrays.asList("open()", "setupPage(384, -1)", "setGrayLevel(3)", "close()"), printed());
	}

	@Test
	public void printsSample() {
		module.startPrintTest(context, data -> replies.add((JSONObject) data));
		assertReply("retCode", "0", "打印成功", replies.get(0));
		List<String> calls = printed();
		assertTrue(calls.contains("drawTextEx(\"RIGHT(右对齐)\", 0, 58, 384, -1, \"" + android.os.Environment.getExternalStorageDirectory()
				+ "/fonts/consolas.ttf\", 24, 2, 2, 0)"));
		// The barcode x is 42, as in printsJsonJob: (384 - 300) / 2.
		assertTrue(calls.containsAll(Arrays.asList("drawBarcode(\"70050020020\", 42, 82, 0, 300, 100, 0)",
				"drawBitmap(Bitmap 100x100, 20, 182)", "printPage(0)")));
	}

	@Test
	public void printsSampleAsOneBitmap() {
		module.startPrintPaintViewTest(context, data -> replies.add((JSONObject) data));
		assertReply("retCode", "0", "打印成功", replies.get(0));
		// The sample drawn as one bitmap is 384 x 264.
		assertTrue(printed().containsAll(Arrays.asList("drawBitmap(Bitmap 384x264, 0, 0)", "printPage(0)")));
	}

	@Test
	public void paintViewSharesRowsForColumnsAndPlacesByAlign() {
		// L (align 3) and a null bean (align 4) share the first row, and R at level 2 ends it. C
		// and next then take one row each.
		List<PrintContentBean> beans = new ArrayList<>();
		String[] texts = {"L", null, "R", "C", "next"};
		int[] aligns = {3, 4, 2, 1, 0};
		for (int i = 0; i < texts.length; i++) {
			PrintContentBean bean = new PrintContentBean();
			bean.setContent(texts[i]);
			bean.setAlign(aligns[i]);
			bean.setFontSize(i == 2 ? 2 : 1);
			beans.add(bean);
		}
		Canvas canvas = new Canvas(Bitmap.createBitmap(384, 200, Bitmap.Config.ARGB_8888));
		PaintView.getInstance(context).draw(canvas, beans);
		ShadowCanvas shadow = Shadows.shadowOf(canvas);
		// Four texts are drawn: the null bean draws nothing, but its height still counts toward
		// its row.
		assertEquals(4, shadow.getTextHistoryCount());
		// Robolectric measures a text as its character count, so R is 1 wide and sits at 384 - 1,
		// and C is centred at half that. L's baseline is 24. R's is 48, and the first row is 48 +
		// 6 = 54 high. C's baseline is 54 + 24 in a row of 30, and next starts at 84.
		float[][] expected = {{0, 24}, {384 - 1, 48}, {(384 - 1) / 2f, 54 + 24}, {0, 54 + 30 + 24}};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], shadow.getDrawnTextEvent(i).x, 0.01);
			assertEquals(expected[i][1], shadow.getDrawnTextEvent(i).y, 0.01);
		}
	}
}
