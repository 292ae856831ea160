/* Stand-in for the Millennial Media SDK (not served by any registry): answers as a network with no ad would. */
package com.millennialmedia.android;

public class MMRequest {

    public void setIncome(String income) {
    }
}
