/* Stand-in for the InMobi SDK (not served by any registry): answers as a network with no ad would. */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {

    void onShowInterstitialScreen(IMInterstitial interstitial);

    void onLeaveApplication(IMInterstitial interstitial);

    void onDismissInterstitialScreen(IMInterstitial interstitial);

    void onInterstitialLoaded(IMInterstitial interstitial);

    void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode);

    void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params);
}
