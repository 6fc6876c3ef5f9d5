package com.selderix.platformSDK.print;

import android.content.Context;
import android.device.PrinterManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selderix.platformSDK.print.paint.PaintView;
import com.selderix.platformSDK.print.paint.PrintContentBean;

import java.util.List;

/**
 * Lays out a print job on one page of the printer, top to bottom at a running y position:
 * initPrint, the add calls, then startPrint and close.
 */
public class PrinterProviderImpl {

    private static final int PAGE_WIDTH = 384;
    private static final int BARCODE_CODE_128 = 0;
    private static final int STYLE_BOLD = 2;
    private static final int FEED_LINE_HEIGHT = 30;

    private static PrinterProviderImpl instance;

    private final PrinterManager printerManager = new PrinterManager();
    private int y;
    /** Dots fed since the last drawing: the page ends at its last drawing, so startPrint feeds them. */
    private int feed;

    public static synchronized PrinterProviderImpl getInstance(Context context) {
        if (instance == null) {
            instance = new PrinterProviderImpl();
        }
        return instance;
    }

    public void initPrint() {
        printerManager.open();
        printerManager.setupPage(PAGE_WIDTH, -1);
        y = 0;
        feed = 0;
    }

    /** Printer status in the module's codes: see toModuleCode. */
    public int getStatus() {
        return toModuleCode(printerManager.getStatus());
    }

    public void setGray(int gray) {
        printerManager.setGrayLevel(gray);
    }

    /** bundle: font (size level) or fontSize (text size, wins), fontBold, fontName, align, lineHeight */
    public void addText(Bundle bundle, String text) {
        addRow(bundle, new String[]{text}, new int[]{bundle.getInt("align")});
    }

    public void addTextLeft_Right(Bundle bundle, String left, String right) {
        addRow(bundle, new String[]{left, right}, new int[]{0, 2});
    }

    public void addTextLeft_Center_Right(Bundle bundle, String left, String center, String right) {
        addRow(bundle, new String[]{left, center, right}, new int[]{0, 1, 2});
    }

    private void addRow(Bundle bundle, String[] texts, int[] aligns) {
        int size = bundle.containsKey("fontSize") ? bundle.getInt("fontSize") : PaintView.textSize(bundle.getInt("font"));
        int style = bundle.getBoolean("fontBold") ? STYLE_BOLD : 0;
        for (int i = 0; i < texts.length; i++) {
            printerManager.drawTextEx(texts[i], 0, y, PAGE_WIDTH, -1, bundle.getString("fontName"), size, style, aligns[i], 0);
        }
        y += size + bundle.getInt("lineHeight");
        feed = 0;
    }

    /** bundle: width, height, align (0 left, 1 centre, 2 right); a CODE_128 barcode */
    public void addBarCode(Bundle bundle, String content) {
        int width = bundle.getInt("width");
        int height = bundle.getInt("height");
        int align = bundle.getInt("align");
        int x = align == 1 ? (PAGE_WIDTH - width) / 2 : align == 2 ? PAGE_WIDTH - width : 0;
        printerManager.drawBarcode(content, Math.max(0, x), y, BARCODE_CODE_128, width, height, 0);
        y += height;
        feed = 0;
    }

    /** bundle: offset, expectedHeight (the QR code's size, default 100); no content adds nothing */
    public void addQrCode(Bundle bundle, String content) throws WriterException {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        int size = bundle.getInt("expectedHeight", 100);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int row = 0; row < size; row++) {
            for (int column = 0; column < size; column++) {
                pixels[row * size + column] = matrix.get(column, row) ? Color.BLACK : Color.WHITE;
            }
        }
        addBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888), bundle.getInt("offset"));
    }

    /** bundle: offset, height (the image is scaled to it) */
    public void addImage(Bundle bundle, byte[] imageData) {
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (image == null) {
            throw new IllegalArgumentException("not an image");
        }
        int height = bundle.getInt("height");
        int width = Math.max(1, image.getWidth() * height / image.getHeight());
        addBitmap(Bitmap.createScaledBitmap(image, width, height, true), bundle.getInt("offset"));
    }

    public void addBitmap(Bitmap bitmap, int offset) {
        printerManager.drawBitmap(bitmap, offset, y);
        y += bitmap.getHeight();
        feed = 0;
    }

    public void feedLine(int lines) {
        y += lines * FEED_LINE_HEIGHT;
        feed += lines * FEED_LINE_HEIGHT;
    }

    /** A white PAGE_WIDTH x height bitmap with the beans drawn by paintView. */
    public Bitmap drawPrintBitmap(List<PrintContentBean> beans, PaintView paintView, int height) {
        Bitmap bitmap = Bitmap.createBitmap(PAGE_WIDTH, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        paintView.draw(new Canvas(bitmap), beans);
        return bitmap;
    }

    public int startPrint() {
        int code = printerManager.printPage(0);
        if (feed > 0) {
            printerManager.paperFeed(feed);
        }
        return toModuleCode(code);
    }

    public void close() {
        printerManager.close();
    }

    /** The printer's -1 (paper), -2 (heat), -3 (voltage), -4 (busy) as 240, 243, 225, 247. */
    private static int toModuleCode(int code) {
        switch (code) {
            case -1:
                return 240;
            case -2:
                return 243;
            case -3:
                return 225;
            case -4:
                return 247;
            default:
                return code;
        }
    }
}
