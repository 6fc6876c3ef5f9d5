package com.selderix.platformSDK.print.paint;

/**
 * One text of a page drawn by PaintView. align: 0 left, 1 centre, 2 right (each ends its row),
 * 3 left column and 4 centre column (the row goes on).
 */
public class PrintContentBean {

    private String content;
    private int fontSize;
    private int align;
    private boolean bold;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
}
