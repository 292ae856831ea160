/* Stand-in for Google's AdMob SDK (not served by any registry): answers as a network with no ad would. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
