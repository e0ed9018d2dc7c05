package com.wellano.qrcodethree.util.richEditor.bean;

/**
 * A text colour of the rich editor: its colour resource.
 */
public class FontColorBean {

    /**
     * A colour resource id, not an ARGB value.
     */
    private final int fontColor;

    public FontColorBean(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontColor() {
        return fontColor;
    }
}
