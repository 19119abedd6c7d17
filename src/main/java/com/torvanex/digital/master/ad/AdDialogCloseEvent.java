/*
 * Carries no data; posting one on EventBus signals that an interstitial step has finished, whether
 * an ad was shown or not.
 */
package com.torvanex.digital.master.ad;

public class AdDialogCloseEvent {

    public AdDialogCloseEvent(){

    }
}
