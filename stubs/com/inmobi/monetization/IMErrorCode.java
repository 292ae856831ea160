/* Stand-in for the InMobi SDK (not served by any registry): answers as a network with no ad would. */
package com.inmobi.monetization;

public enum IMErrorCode {
    NO_FILL
}
