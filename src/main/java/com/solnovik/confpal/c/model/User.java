/*
 * Person record with thirty-two mutable fields, an int id and thirty-one strings, each read and
 * written through its own plain getter and setter. No field is derived from or checked against
 * another. Every string reads null until set, so code that builds display text from these fields
 * must handle missing parts.
 */
package com.solnovik.confpal.c.model;

public class User extends BaseModel {
    private int id;
    /**
     * name is stored apart from the prefix, firstName, middleName, lastName and suffix parts.
     * Setting the parts does not update name, nor the reverse, so a caller that changes one must
     * refresh the other if both are shown.
     */
    private String name;
    private String email;
    private String password;
    private String prefix;
    private String firstName;
    private String middleName;
    private String lastName;
    private String suffix;
    private String credentials;
    /**
     * phone, cellphone and fax are free strings, so any format, including an empty value, passes
     * through unchanged.
     */
    private String phone;
    private String cellphone;
    private String fax;
    /**
     * email1 and email2 are kept apart from email. Nothing orders or deduplicates the three, so
     * the same address may appear in more than one of them.
     */
    private String email1;
    private String email2;
    private String photo;
    private String bio;
    /**
     * organization with title, and organization2 with title2, form two pairs. Each field is set on
     * its own, so a caller replacing one organization should also set its matching title.
     */
    private String organization;
    private String title;
    private String organization2;
    private String title2;
    /**
     * orgStaffFunctions is one plain string, unlike the int functions field of Talk; no conversion
     * between the two happens here.
     */
    private String orgStaffFunctions;
    private String url;
    /**
     * The postal address is spread over six separate strings, from addrStreet1 to addrCountry, and
     * none is required. addrZip stays text, so leading zeros and letters are kept.
     */
    private String addrStreet1;
    private String addrStreet2;
    private String addrCity;
    private String addrZip;
    private String addrState;
    private String addrCountry;
    /**
     * twitter, linkedin and facebook are plain strings with no format check; whatever text is
     * given is stored as is.
     */
    private String twitter;
    private String linkedin;
    private String facebook;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail1() {
        return email1;
    }

    public void setEmail1(String email1) {
        this.email1 = email1;
    }

    public String getEmail2() {
        return email2;
    }

    public void setEmail2(String email2) {
        this.email2 = email2;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrganization2() {
        return organization2;
    }

    public void setOrganization2(String organization2) {
        this.organization2 = organization2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getOrgStaffFunctions() {
        return orgStaffFunctions;
    }

    public void setOrgStaffFunctions(String orgStaffFunctions) {
        this.orgStaffFunctions = orgStaffFunctions;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddrStreet1() {
        return addrStreet1;
    }

    public void setAddrStreet1(String addrStreet1) {
        this.addrStreet1 = addrStreet1;
    }

    public String getAddrStreet2() {
        return addrStreet2;
    }

    public void setAddrStreet2(String addrStreet2) {
        this.addrStreet2 = addrStreet2;
    }

    public String getAddrCity() {
        return addrCity;
    }

    public void setAddrCity(String addrCity) {
        this.addrCity = addrCity;
    }

    public String getAddrZip() {
        return addrZip;
    }

    public void setAddrZip(String addrZip) {
        this.addrZip = addrZip;
    }

    public String getAddrState() {
        return addrState;
    }

    public void setAddrState(String addrState) {
        this.addrState = addrState;
    }

    public String getAddrCountry() {
        return addrCountry;
    }

    public void setAddrCountry(String addrCountry) {
        this.addrCountry = addrCountry;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }
}
