/*
 * Session record with thirteen mutable fields and one plain getter and setter each; no field is
 * derived from another. The date is held twice, as a java.util.Date and as dateStr, and a caller
 * changing one must update the other or they will disagree. The location is likewise held as both
 * locationId and the separate text locName.
 */
package com.solnovik.confpal.c.model;

import java.util.Date;

public class Session extends BaseModel {
    private int id;
    private String name;
    private String description;
    /**
     * getDate returns and setDate stores the same mutable Date object, with no copy made, so
     * changing that object through either side changes this session's date.
     */
    private Date date;
    private String dateStr;
    private int startTime;
    private int endTime;
    /**
     * number is a String, so it may hold non-digit text and sorts as text rather than numerically.
     */
    private String number;
    private int type;
    private int locationId;
    private String locName;
    private int color;
    /**
     * color and interests are plain ints that read 0 until set; nothing here bounds them.
     */
    private int interests;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getInterests() {
        return interests;
    }

    public void setInterests(int interests) {
        this.interests = interests;
    }
}
