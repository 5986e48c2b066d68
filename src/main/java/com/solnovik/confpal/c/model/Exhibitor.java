/*
 * Holds one exhibitor's listing as plain fields over BaseModel's list-row state: names,
 * description, links and logos, booth and sponsor details, phone and address, and ids for a
 * contact user, a location and interests. Every getter returns its field as stored and every
 * setter replaces it, with no validation.
 */
package com.solnovik.confpal.c.model;

public class Exhibitor extends BaseModel {
    private int id;
    /**
     * name and displayName are separate strings, and no getter falls back from one to the other,
     * so an unset displayName reads as null.
     */
    private String name;
    private String description;
    private String url;
    private String logo;
    private String floorUrl;
    private String boothNum;
    /**
     * sponsorLevelName and sponsorLevel are set separately, and nothing here ties the name to the
     * number, so a caller changing one must change the other itself.
     */
    private String sponsorLevelName;
    private String displayName;
    private String membershipLevelLogo;
    private int sponsorLevel;
    private String phone;
    private String address;
    /**
     * contactUserId and locationId are ints that read 0 when unset, so a missing reference cannot
     * be told from an id of 0.
     */
    private int contactUserId;
    private int locationId;
    /**
     * A plain int, as in Attendee, and nothing here interprets its bits or its value.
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFloorUrl() {
        return floorUrl;
    }

    public void setFloorUrl(String floorUrl) {
        this.floorUrl = floorUrl;
    }

    public String getBoothNum() {
        return boothNum;
    }

    public void setBoothNum(String boothNum) {
        this.boothNum = boothNum;
    }

    public String getSponsorLevelName() {
        return sponsorLevelName;
    }

    public void setSponsorLevelName(String sponsorLevelName) {
        this.sponsorLevelName = sponsorLevelName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMembershipLevelLogo() {
        return membershipLevelLogo;
    }

    public void setMembershipLevelLogo(String membershipLevelLogo) {
        this.membershipLevelLogo = membershipLevelLogo;
    }

    public int getSponsorLevel() {
        return sponsorLevel;
    }

    public void setSponsorLevel(int sponsorLevel) {
        this.sponsorLevel = sponsorLevel;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getContactUserId() {
        return contactUserId;
    }

    public void setContactUserId(int contactUserId) {
        this.contactUserId = contactUserId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getInterests() {
        return interests;
    }

    public void setInterests(int interests) {
        this.interests = interests;
    }
}
