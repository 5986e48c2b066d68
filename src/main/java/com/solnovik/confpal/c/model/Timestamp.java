/*
 * Record of an id with two strings, data and syncTime, read and written through plain accessors.
 * syncTime is kept as text, not as a parsed time.
 */
package com.solnovik.confpal.c.model;

public class Timestamp extends BaseModel {
    private int id;
    private String data;
    private String syncTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
