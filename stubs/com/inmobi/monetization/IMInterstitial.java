/* Stand-in for the InMobi SDK (not served by any registry): answers as a network with no ad would. */
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {

    public enum State {
        INIT, LOADING, READY, ACTIVE, UNKNOWN
    }

    private IMInterstitialListener listener;

    public IMInterstitial(Activity activity, String propertyId) {
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadInterstitial() {
        if (listener != null) {
            listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
        }
    }

    public State getState() {
        return State.INIT;
    }

    public void show() {
    }
}
