/*
 * Called once an interstitial step is over, whether an ad was shown or not.
 */
package com.garderio.pengSweetLolitaAvatar.interfaces;

public interface myAdsInterface {
    public void onMyAdsCallback();
}
