/* Stand-in for Google's AdMob SDK (not served by any registry): names the adapter that takes the "npa" extra. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
