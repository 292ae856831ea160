/* Stand-in for Google's Consent SDK (not served by any registry): answers as if no consent server can be reached. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
