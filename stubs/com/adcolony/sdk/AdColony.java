// Stand-in for AdColony: the ad service is not rebuilt, so every interstitial request reports no fill.
package com.adcolony.sdk;

public class AdColony {

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (listener != null) {
            // The listener hears "not filled" inside this call; AdColony answers later.
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
        }
        return true;
    }
}
