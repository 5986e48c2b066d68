/*
 * Holds a startTime and endTime as plain ints; nothing keeps startTime at or before endTime.
 */
package com.solnovik.confpal.c.model;

public class TimePeriod extends BaseModel {
    private int startTime;
    private int endTime;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }
}
