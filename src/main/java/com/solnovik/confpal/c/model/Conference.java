/*
 * Holds one conference's details as plain fields over BaseModel's list-row state: names,
 * description, coordinates, day count, data version, images, a timezone name, survey ids and
 * status. All getters but one return their field unchanged. The start date is kept both as text
 * and as a Date, and getFromDate formats the Date only when the text is absent. The two date
 * setters are independent, so setting fromDateDate after a non-null fromDate does not change what
 * getFromDate returns.
 */
package com.solnovik.confpal.c.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Conference extends BaseModel {
    private int id;
    private String name;
    private String conventionCenter;
    private String description;
    private int numDays;
    private int dataVersion;
    /**
     * Stored as a float, so values between 64 and 128 are held in steps of 2^-17, about 0.0000076,
     * and digits past roughly the fifth decimal place are lost.
     */
    private float latitude;
    private float longitude;
    private String fromDate;
    /**
     * The getter returns this same Date object, not a copy, so a caller that changes it also
     * changes what getFromDate formats.
     */
    private Date fromDateDate;
    private String logo;
    private String city;
    private String banner;
    private String cid;
    private String defaultPasswd;
    private String tzname;
    private int generalSurveyId;
    private int programSurveyId;
    private int speakerSurveyId;
    private int exhibitSurveyId;
    private int status;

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

    public String getConventionCenter() {
        return conventionCenter;
    }

    public void setConventionCenter(String conventionCenter) {
        this.conventionCenter = conventionCenter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getNumDays() {
        return numDays;
    }

    public void setNumDays(int numDays) {
        this.numDays = numDays;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    /**
     * The start date as 'yyyy-MM-dd'. When only fromDateDate was set (the database mapping),
     * it is formatted from that date.
     */
    public String getFromDate() {
        // The fallback applies only when the text is null. A non-null fromDate always wins, and
        // when both fields are null the method returns null.
        if (fromDate == null && fromDateDate != null) {
            // A new formatter on each call means no SimpleDateFormat state is shared between
            // threads. Locale.US keeps the output independent of the default locale. The day shown
            // still follows the default time zone, so the same Date can format to a different day
            // on a device set to another zone.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fromDateDate);
        }
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public Date getFromDateDate() {
        return fromDateDate;
    }

    public void setFromDateDate(Date fromDateDate) {
        this.fromDateDate = fromDateDate;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDefaultPasswd() {
        return defaultPasswd;
    }

    public void setDefaultPasswd(String defaultPasswd) {
        this.defaultPasswd = defaultPasswd;
    }

    public String getTzname() {
        return tzname;
    }

    public void setTzname(String tzname) {
        this.tzname = tzname;
    }

    public int getGeneralSurveyId() {
        return generalSurveyId;
    }

    public void setGeneralSurveyId(int generalSurveyId) {
        this.generalSurveyId = generalSurveyId;
    }

    public int getProgramSurveyId() {
        return programSurveyId;
    }

    public void setProgramSurveyId(int programSurveyId) {
        this.programSurveyId = programSurveyId;
    }

    public int getSpeakerSurveyId() {
        return speakerSurveyId;
    }

    public void setSpeakerSurveyId(int speakerSurveyId) {
        this.speakerSurveyId = speakerSurveyId;
    }

    public int getExhibitSurveyId() {
        return exhibitSurveyId;
    }

    public void setExhibitSurveyId(int exhibitSurveyId) {
        this.exhibitSurveyId = exhibitSurveyId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
