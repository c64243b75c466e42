// Stand-in for AdColony: an interstitial; the stand-in never fills a request, so none is ever handed out.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private AdColonyInterstitialListener listener;

    AdColonyInterstitial() {
    }

    public boolean isExpired() {
        // Always expired here, whereas AdColony reports whether the ad has actually expired.
        return true;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    /** Shows nothing: an unfilled interstitial has no ad. */
    public boolean show() {
        return false;
    }
}
