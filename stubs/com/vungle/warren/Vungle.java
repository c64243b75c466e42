// Stand-in for Vungle: the ad service is not rebuilt, so the SDK never initializes, no ad can be played and every load or play reports an error.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public class Vungle {

    public static boolean isInitialized() {
        return false;
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (callback != null) {
            callback.onError(placementId, new VungleException("No ad available for " + placementId));
        }
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (callback != null) {
            callback.onError(placementId, new VungleException("No ad loaded for " + placementId));
        }
    }
}
