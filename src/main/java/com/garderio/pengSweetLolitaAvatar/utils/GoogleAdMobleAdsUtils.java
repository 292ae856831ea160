/*
 * One shared AdMob interstitial for the splash and the gallery. Each show call runs its action (start
 * the intent for the request code, then the callback) when the ad closes, or at once when no ad is
 * loaded.
 */
package com.garderio.pengSweetLolitaAvatar.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garderio.pengSweetLolitaAvatar.MainActivity;
import com.garderio.pengSweetLolitaAvatar.interfaces.myAdsInterface;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAdMobleAdsUtils {
    /**
     * True asks AdMob for non-personalised ads; MainActivity sets it from the consent status.
     */
    public static boolean mNPA = false;
    private static InterstitialAd interstitialAd;

    public static void loadInterstitial(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(MainActivity.myAdmobInterstitialid);
        AdRequest.Builder builder = new AdRequest.Builder();
        if (mNPA) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        interstitialAd.loadAd(builder.build());
    }

    public static void showInterstitial(final Activity activity, final Intent intent, final int requestCode,
                                        final myAdsInterface callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    runAction(activity, intent, requestCode, callback);
                    loadInterstitial(activity);
                }
            });
            interstitialAd.show();
        } else {
            runAction(activity, intent, requestCode, callback);
        }
    }

    /**
     * Shows an ad with the chance son / sum; otherwise the action runs at once.
     */
    public static void showInterstitialByChance(Activity activity, Intent intent, int requestCode,
                                                myAdsInterface callback, int son, int sum) {
        if (Math.random() * sum < son) {
            showInterstitial(activity, intent, requestCode, callback);
        } else {
            runAction(activity, intent, requestCode, callback);
        }
    }

    private static void runAction(Activity activity, Intent intent, int requestCode, myAdsInterface callback) {
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
        if (callback != null) {
            callback.onMyAdsCallback();
        }
    }
}
