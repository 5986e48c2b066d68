/*
 * Adds the details of one connection request to Attendee: a request id, sender and recipient ids,
 * a personal message, and the request time kept both as a Date and as text.
 */
package com.solnovik.confpal.c.model;

import java.util.Date;

/**
 * A connection request. The inherited id holds the other party: the sender of an incoming
 * request, the recipient of an outgoing one.
 */
public class ConnRequest extends Attendee {
    private int connRequestId;
    /**
     * fromUserId and toUserId are stored independently of the inherited id, and setting them does
     * not update it.
     */
    private int fromUserId;
    private int toUserId;
    private String personalMsg;
    /**
     * Unlike Conference's start date, the two time fields have no fallback: getRequestTime returns
     * only what setRequestTime stored, even when requestTimeDate is set.
     */
    private Date requestTimeDate;
    private String requestTime;

    public int getConnRequestId() {
        return connRequestId;
    }

    public void setConnRequestId(int connRequestId) {
        this.connRequestId = connRequestId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getPersonalMsg() {
        return personalMsg;
    }

    public void setPersonalMsg(String personalMsg) {
        this.personalMsg = personalMsg;
    }

    public Date getRequestTimeDate() {
        return requestTimeDate;
    }

    public void setRequestTimeDate(Date requestTimeDate) {
        this.requestTimeDate = requestTimeDate;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }
}
