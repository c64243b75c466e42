// Stand-in for Unity Ads: the ad service is not rebuilt, so every load reports no fill and every show reports not ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum UnityAdsLoadError {
        NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    /** No ad is ever shown, so no completion state is ever reported. */
    public enum UnityAdsShowCompletionState {
    }

    /**
     * Both calls answer synchronously, before returning; Unity Ads answers later.
     */
    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (listener != null) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No ad available for " + placementId);
        }
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "No ad loaded for " + placementId);
        }
    }
}
