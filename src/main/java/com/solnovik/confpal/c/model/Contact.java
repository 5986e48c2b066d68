/*
 * Extends Attendee with a contact id, a connection value and an opposite flag, all stored and
 * returned unchanged.
 */
package com.solnovik.confpal.c.model;

public class Contact extends Attendee {
    private int contactId;
    private int connection;
    /**
     * A boolean read through isOpposite rather than a get prefix, which defaults to false.
     */
    private boolean opposite;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getConnection() {
        return connection;
    }

    public void setConnection(int connection) {
        this.connection = connection;
    }

    public boolean isOpposite() {
        return opposite;
    }

    public void setOpposite(boolean opposite) {
        this.opposite = opposite;
    }
}
