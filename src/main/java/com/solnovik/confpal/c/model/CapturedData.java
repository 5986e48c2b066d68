/*
 * Records one captured event as plain fields on top of BaseModel's list-row state: two ids,
 * conference and user ids, a method string, two type and id pairs, a data string, a timestamp and
 * an int named sent. Each setter stores its argument as is, and nothing validates or links the
 * fields.
 */
package com.solnovik.confpal.c.model;

public class CapturedData extends BaseModel {
    /**
     * id and captureId are separate ints that read 0 until set, so an unset value cannot be told
     * from a real 0.
     */
    private int id;
    private int captureId;
    private int confId;
    private int userId;
    private String method;
    private int oType;
    private int oId;
    private int tType;
    private int tId;
    private String data;
    /**
     * A long, so unlike the int fields it can hold values above 2147483647.
     */
    private long captureTime;
    /**
     * An int rather than a boolean, so any value can be stored; nothing here restricts it to 0 or
     * 1.
     */
    private int sent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCaptureId() {
        return captureId;
    }

    public void setCaptureId(int captureId) {
        this.captureId = captureId;
    }

    public int getConfId() {
        return confId;
    }

    public void setConfId(int confId) {
        this.confId = confId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getOType() {
        return oType;
    }

    public void setOType(int oType) {
        this.oType = oType;
    }

    public int getOId() {
        return oId;
    }

    public void setOId(int oId) {
        this.oId = oId;
    }

    public int getTType() {
        return tType;
    }

    public void setTType(int tType) {
        this.tType = tType;
    }

    public int getTId() {
        return tId;
    }

    public void setTId(int tId) {
        this.tId = tId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getCaptureTime() {
        return captureTime;
    }

    public void setCaptureTime(long captureTime) {
        this.captureTime = captureTime;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }
}
