/*
 * Carries no data; posting one on EventBus signals that a full-screen ad flow has ended.
 */
package com.torvanex.digital.master.ad;

public class AdCloseEvent {

    public AdCloseEvent(){

    }
}
