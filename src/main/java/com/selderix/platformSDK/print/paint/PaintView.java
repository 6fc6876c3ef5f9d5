package com.selderix.platformSDK.print.paint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Draws texts into one bitmap. Heights come from the font size, not from font metrics.
 */
public class PaintView {

    /** Text size in dots of font size level 1; level n is n times that. */
    public static final int TEXT_SIZE = 24;
    private static final int LINE_SPACING = 6;

    private static PaintView instance;

    public static synchronized PaintView getInstance(Context context) {
        if (instance == null) {
            instance = new PaintView();
        }
        return instance;
    }

    /** Text size of a font size level; levels below 1 are 1. */
    public static int textSize(int level) {
        return TEXT_SIZE * Math.max(1, level);
    }

    public float getTextHeight(PrintContentBean bean) {
        return textSize(bean.getFontSize()) + LINE_SPACING;
    }

    /**
     * Draws the beans row by row from the top: align 0, 1 and 2 end their row, 3 (left column)
     * and 4 (centre column) share it with the beans that follow.
     */
    public void draw(Canvas canvas, List<PrintContentBean> beans) {
        float top = 0;
        float rowHeight = 0;
        for (PrintContentBean bean : beans) {
            int align = bean.getAlign();
            rowHeight = Math.max(rowHeight, getTextHeight(bean));
            if (bean.getContent() != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(textSize(bean.getFontSize()));
                paint.setFakeBoldText(bean.isBold());
                float free = canvas.getWidth() - paint.measureText(bean.getContent());
                float x = align == 2 ? free : (align == 1 || align == 4) ? free / 2 : 0;
                canvas.drawText(bean.getContent(), Math.max(0, x), top + textSize(bean.getFontSize()), paint);
            }
            if (align != 3 && align != 4) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
