/* Stand-in for the InMobi SDK (not served by any registry): answers as a network with no ad would. */
package com.inmobi.commons;

import android.content.Context;

public class InMobi {

    public enum LOG_LEVEL {
        NONE, DEBUG, VERBOSE
    }

    private InMobi() {
    }

    public static void initialize(Context context, String propertyId) {
    }

    public static void setLogLevel(LOG_LEVEL logLevel) {
    }
}
