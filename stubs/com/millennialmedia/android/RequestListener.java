/* Stand-in for the Millennial Media SDK (not served by any registry): answers as a network with no ad would. */
package com.millennialmedia.android;

public interface RequestListener {

    void MMAdOverlayClosed(MMAd ad);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void onSingleTap(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException error);

    public static class RequestListenerImpl implements RequestListener {

        @Override
        public void MMAdOverlayClosed(MMAd ad) {
        }

        @Override
        public void MMAdOverlayLaunched(MMAd ad) {
        }

        @Override
        public void MMAdRequestIsCaching(MMAd ad) {
        }

        @Override
        public void onSingleTap(MMAd ad) {
        }

        @Override
        public void requestCompleted(MMAd ad) {
        }

        @Override
        public void requestFailed(MMAd ad, MMException error) {
        }
    }
}
