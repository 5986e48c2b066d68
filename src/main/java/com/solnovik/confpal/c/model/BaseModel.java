package com.solnovik.confpal.c.model;

import java.io.Serializable;

/**
 * Base of every model: a row of the sectioned lists (bmSection -1 is a separator row).
 */
public class BaseModel implements Serializable {
    private int bmSection;
    private String bmText;
    private int bmId;

    public int getBmSection() {
        return bmSection;
    }

    public void setBmSection(int bmSection) {
        this.bmSection = bmSection;
    }

    public String getBmText() {
        return bmText;
    }

    public void setBmText(String bmText) {
        this.bmText = bmText;
    }

    public int getBmId() {
        return bmId;
    }

    public void setBmId(int bmId) {
        this.bmId = bmId;
    }

    /**
     * A separator row for the sectioned lists: bmSection -1 with the given text.
     */
    public static BaseModel getSeperator(String text) {
        BaseModel separator = new BaseModel();
        separator.setBmSection(-1);
        separator.setBmText(text);
        return separator;
    }
}
