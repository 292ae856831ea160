/* Stand-in for Google's Consent SDK (not served by any registry): answers as if no consent server can be reached. */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /**
     * Always reports onConsentFormError here; the Consent SDK fetches the form and may report
     * onConsentFormLoaded.
     */
    public void load() {
        if (listener != null) {
            listener.onConsentFormError("No consent server.");
        }
    }

    /**
     * Shows nothing in this stub.
     */
    public void show() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
