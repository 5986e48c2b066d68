/*
 * Holds a fromTime and toTime pair as plain ints; nothing checks that fromTime is not after
 * toTime.
 */
package com.solnovik.confpal.c.model;

public class Slot extends BaseModel {
    private int fromTime;
    private int toTime;

    public int getFromTime() {
        return fromTime;
    }

    public void setFromTime(int fromTime) {
        this.fromTime = fromTime;
    }

    public int getToTime() {
        return toTime;
    }

    public void setToTime(int toTime) {
        this.toTime = toTime;
    }
}
