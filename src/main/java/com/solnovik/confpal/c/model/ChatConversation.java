/*
 * Extends Group with a photo string, and everything else comes from Group unchanged.
 */
package com.solnovik.confpal.c.model;

public class ChatConversation extends Group {
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
