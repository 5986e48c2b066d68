/*
 * Carries one message string through a plain getter and setter; it is null until set.
 */
package com.solnovik.confpal.c.model;

public class SimpleMessage extends BaseModel {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
