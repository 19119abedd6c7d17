/*
 * Event that carries a refresh-user flag. Only refreshUserEvent sets it; an event built plainly
 * reports false.
 */
package com.torvanex.digital.master.entity;

public class MessageEvent {

    private boolean refreshUser;

    public static MessageEvent refreshUserEvent() {
        MessageEvent event = new MessageEvent();
        event.refreshUser = true;
        return event;
    }

    public boolean isRefreshUser() {
        return refreshUser;
    }
}
