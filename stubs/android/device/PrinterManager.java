package android.device;

import android.graphics.Bitmap;

/**
 * Stand-in for the handheld's thermal printer. Each call is printed to standard output with its
 * arguments, so a run shows the page; results are those of a working printer. getStatus() gives
 * the system property printer.status (default 0, -1 out of paper, -2 over heat, -3 low voltage,
 * -4 busy); printPage() gives printer.page (default 0), in the same codes, for a printer that fails
 * during the page.
 */
public class PrinterManager {

	private static int print(String call, Object... args) {
		StringBuilder line = new StringBuilder("PrinterManager.").append(call).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof Bitmap) {
				arg = "Bitmap " + ((Bitmap) arg).getWidth() + "x" + ((Bitmap) arg).getHeight();
			} else if (arg instanceof byte[]) {
				arg = "byte[" + ((byte[]) arg).length + "]";
			} else if (arg instanceof String) {
				arg = "\"" + arg + "\"";
			}
			line.append(i == 0 ? "" : ", ").append(arg);
		}
		System.out.println(line.append(')'));
		return 0;
	}

	public int open() {
		return print("open");
	}

	public int close() {
		return print("close");
	}

	public void setGrayLevel(int level) {
		print("setGrayLevel", level);
	}

	public void setSpeedLevel(int level) {
		print("setSpeedLevel", level);
	}

	public void paperFeed(int step) {
		print("paperFeed", step);
	}

	public int setupPage(int width, int height) {
		return print("setupPage", width, height);
	}

	public int clearPage() {
		return print("clearPage");
	}

	public int printPage(int rotate) {
		print("printPage", rotate);
		return Integer.parseInt(System.getProperty("printer.page", "0"));
	}

	public int drawLine(int x0, int y0, int x1, int y1, int lineWidth) {
		return print("drawLine", x0, y0, x1, y1, lineWidth);
	}

	public int drawText(String text, int x, int y, String fontName, int fontSize, boolean bold,
			boolean italic, int rotate) {
		return print("drawText", text, x, y, fontName, fontSize, bold, italic, rotate);
	}

	public int drawTextEx(String text, int x, int y, int width, int height, String fontName,
			int fontSize, int style, int align, int rotate) {
		return print("drawTextEx", text, x, y, width, height, fontName, fontSize, style, align, rotate);
	}

	public int drawBarcode(String data, int x, int y, int type, int width, int height, int rotate) {
		print("drawBarcode", data, x, y, type, width, height, rotate);
		return width;
	}

	public int drawBitmap(Bitmap bitmap, int x, int y) {
		return print("drawBitmap", bitmap, x, y);
	}

	public int drawBitmapEx(byte[] data, int x, int y, int width, int height) {
		return print("drawBitmapEx", data, x, y, width, height);
	}

	public int getStatus() {
		int status = Integer.parseInt(System.getProperty("printer.status", "0"));
		print("getStatus");
		return status;
	}

	public int getTemp() {
		return print("getTemp");
	}
}
