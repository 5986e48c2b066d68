/*
 * Holds one attendee's record as plain mutable fields on top of User. Each field is read and
 * written only through its getter and setter, with no checks or conversions.
 */
package com.solnovik.confpal.c.model;

/**
 * An attendee row. The inherited id holds the user id, the same as userId.
 */
public class Attendee extends User {
    /**
     * Kept apart from both userId and the inherited id, so setting it changes neither of them.
     */
    private int attendeeId;
    /**
     * Stored separately from the inherited id, and neither setter updates the other, so code that
     * fills one must fill both to keep them equal.
     */
    private int userId;
    private int functions;
    private int directoryOptout;
    private int interests;
    private int favoriteUserId;

    public int getAttendeeId() {
        return attendeeId;
    }

    public void setAttendeeId(int attendeeId) {
        this.attendeeId = attendeeId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFunctions() {
        return functions;
    }

    public void setFunctions(int functions) {
        this.functions = functions;
    }

    public int getDirectoryOptout() {
        return directoryOptout;
    }

    public void setDirectoryOptout(int directoryOptout) {
        this.directoryOptout = directoryOptout;
    }

    public int getInterests() {
        return interests;
    }

    public void setInterests(int interests) {
        this.interests = interests;
    }

    public int getFavoriteUserId() {
        return favoriteUserId;
    }

    public void setFavoriteUserId(int favoriteUserId) {
        this.favoriteUserId = favoriteUserId;
    }
}
