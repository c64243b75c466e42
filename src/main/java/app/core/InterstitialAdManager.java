/*
 * Loads and shows interstitial ads from four networks (AdMob, Unity, AdColony and Vungle), chosen
 * by name in showAd. Each show method plays the ad if its network has one ready; otherwise it
 * starts a load and returns false, so the caller knows nothing was shown. setAdClosedListener must
 * run before showAd, because the show methods pass its per-network listeners to the SDKs. Those
 * listeners report the close and queue the next load. Every load first checks
 * Banner.findKeyByValue for its network and then ConsentPrefs, and returns early when either rules
 * it out.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenverix.app.MyApplication;
import com.fenverix.app.util.Banner;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.AdConfig;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class InterstitialAdManager {

    /**
     * Context for every SDK call; loadAll does nothing while this is null.
     */
    public Activity activity;
    public InterstitialAd interstitialAd;
    public AdListener admobListener;

    public com.vungle.warren.PlayAdCallback vungleListener;

    public IUnityAdsShowListener unityShowListener;
    public IUnityAdsLoadListener unityLoadListener;
    /**
     * Set true only by the Unity load listener, and cleared when each Unity load starts or fails;
     * showUnityAd reads it.
     */
    public boolean unityReady;
    public boolean adReady;


    public com.adcolony.sdk.AdColonyInterstitialListener adColonyListener;
    /**
     * Filled by the AdColony request callback; showAdColony treats null or expired as not ready.
     */
    public com.adcolony.sdk.AdColonyInterstitial adColonyAd;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
    }

    private boolean isAdsDisabled() {
        // Loads are skipped whenever ConsentPrefs.isAgreed returns true for the activity.
        return ConsentPrefs.isAgreed(activity);
    }

    private boolean showAdColony() {
        if (adColonyAd == null || adColonyAd.isExpired()) {
            loadAdColony();
            return false;
        }
        // The close listener is attached just before showing, because the ad arrived through a
        // separate request listener that does not report closing.
        adColonyAd.setListener(adColonyListener);
        adColonyAd.show();
        return true;
    }

    private boolean showAdMob() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // Swaps the load-time listener for the one from setAdClosedListener, so closing the ad
            // fires the caller's callback and starts a fresh load.
            interstitialAd.setAdListener(admobListener);
            interstitialAd.show();
            return true;
        } else {
            loadAdMob();
            return false;
        }
    }

    private boolean showUnityAd() {
        if (!unityReady) {
            loadUnityAd();
            return false;
        } else {
            // Same placement name that loadUnityAd loads.
            UnityAds.show(activity, "Interstitial_Android", unityShowListener);
            return true;
        }
    }

    private boolean showVungleAd() {
        // Readiness is asked of the Vungle SDK for the placement id string that loadVungleAd
        // requests, not tracked in a field.
        if (!Vungle.canPlayAd("VUNGLE_PLACEMENT_ID")) {
            loadVungleAd();
            return false;
        } else {
            AdConfig cfg = new AdConfig();
            cfg.setAdOrientation(AdConfig.AUTO_ROTATE);
            cfg.setMuted(true);
            Vungle.playAd("VUNGLE_PLACEMENT_ID", cfg, vungleListener);
            return true;
        }
    }

    /**
     * Builds one listener per network around the given callback; each reports the close and starts
     * the next load for its network. Calling this again replaces the callback used by later shows.
     */
    public void setAdClosedListener(final AdClosedListener listener) {
        admobListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                listener.onAdClosed();
                loadAdMob();
            }
        };

        vungleListener = new com.vungle.warren.PlayAdCallback() {
            @Override
            public void onAdEnd(String s, boolean completed, boolean isCTAClicked) {
                // The callback fires only when the call to action was not clicked; a reload is
                // started either way.
                if (!isCTAClicked) {
                    listener.onAdClosed();
                }
                loadVungleAd();
            }

            @Override
            public void onAdStart(String s) {
            }

            @Override
            public void onAdClick(String s) {
            }

            @Override
            public void onAdEnd(String s) {
                // This overload reports the close unconditionally, unlike the three-argument one
                // above.
                listener.onAdClosed();
                loadVungleAd();
            }

            @Override
            public void onAdRewarded(String s) {
            }

            @Override
            public void onAdLeftApplication(String s) {
            }

            @Override
            public void onAdViewed(String s) {
            }

            @Override
            public void creativeId(String s) {
            }

            @Override
            public void onError(String s, VungleException throwable) {
                // A play error only starts a reload; the caller's callback is not called.
                loadVungleAd();
            }
        };

        unityShowListener = new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                // A failed show is reported as a close, so the caller carries on as if the ad had
                // run.
                listener.onAdClosed();
                // Reloads through the shared MyApplication.interstitialAds instance, not this
                // object, so the readiness flag that changes is that instance's.
                MyApplication.interstitialAds.loadUnityAd();
            }

            @Override
            public void onUnityAdsShowStart(String s) {
            }

            @Override
            public void onUnityAdsShowClick(String s) {
            }

            @Override
            public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                listener.onAdClosed();
                MyApplication.interstitialAds.loadUnityAd();
            }
        };

        adColonyListener = new com.adcolony.sdk.AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
            }

            @Override
            public void onClosed(com.adcolony.sdk.AdColonyInterstitial ad) {
                super.onClosed(ad);
                listener.onAdClosed();
                loadAdColony();
            }
        };

    }

    /**
     * Returns true only when the named network had an ad ready and showing began. An unknown name
     * returns false without loading anything, and a null name throws NullPointerException from the
     * switch.
     */
    public boolean showAd(String network) {
        boolean shown;
        switch (network) {
            case "admob":
                shown = showAdMob();
                break;

            case "unity":
                shown = showUnityAd();
                break;

            case "adcolony":
                shown = showAdColony();
                break;

            case "vungle":
                shown = showVungleAd();
                break;

            default:
                shown = false;
                break;
        }
        return shown;
    }

    public void loadUnityAd() {
        // Cleared before the checks, so a skipped or pending load leaves showUnityAd treating
        // Unity as not ready.
        unityReady = false;

        if (Banner.findKeyByValue("unity") <= 0) {
            return;
        }

        if (isAdsDisabled()) {
            return;
        }

        // The load listener is created once and reused for every later load.
        if (unityLoadListener == null) {

            unityLoadListener = new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                    unityReady = false;

                }

                @Override
                public void onUnityAdsAdLoaded(String s) {
                    unityReady = true;
                }
            };
        }

        try {
            UnityAds.load("Interstitial_Android", unityLoadListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdMob() {
        if (Banner.findKeyByValue("admob") <= 0) {
            return;
        }

        if (isAdsDisabled()) {
            return;
        }

        AppPreferences p = new AppPreferences(activity);

        // An empty interstitial id in AppPreferences leaves interstitialAd as it was and nothing
        // loads.
        if (p.getInterstitialId().isEmpty()) {
            return;
        }
        // Each load creates a new InterstitialAd, replacing any earlier one.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(p.getInterstitialId());
        AdRequest req = new AdRequest.Builder().addTestDevice("F62FE61A56BE83DD9B0A26B2A5250EB4").build();
        // This load-time listener stays only until showAdMob replaces it with admobListener.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
        interstitialAd.loadAd(req);
    }

    public void loadVungleAd() {
        if (Banner.findKeyByValue("vungle") <= 0) {
            return;
        }

        if (isAdsDisabled()) {
            return;
        }

        // Without an initialized Vungle SDK no load is attempted, so showVungleAd keeps finding
        // nothing to play.
        if (Vungle.isInitialized()) {
            Vungle.loadAd("VUNGLE_PLACEMENT_ID", new com.vungle.warren.LoadAdCallback() {
                @Override
                public void onAdLoad(String s) {

                }

                @Override
                public void onError(String s, VungleException throwable) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    public void loadAdColony() {

        if (Banner.findKeyByValue("adcolony") <= 0) {
            return;
        }

        if (isAdsDisabled()) {
            return;
        }

        // Only a filled request stores an ad. An unfilled one leaves adColonyAd as it was, so an
        // old expired ad keeps showAdColony asking for a new one.
        com.adcolony.sdk.AdColony.requestInterstitial("2hJCfu9G1uVcAcNkPJlff9CpXccEws7IakSGJ9j6ank=", new com.adcolony.sdk.AdColonyInterstitialListener() {
            @Override
            public void onRequestNotFilled(com.adcolony.sdk.AdColonyZone reference) {
                super.onRequestNotFilled(reference);
            }

            @Override
            public void onRequestFilled(com.adcolony.sdk.AdColonyInterstitial ad) {
                adColonyAd = ad;
            }
        });

    }

    /**
     * Starts a load on all four networks in a fixed order; each load applies its own checks and
     * may do nothing.
     */
    public void loadAll() {
        if (activity == null) return;
        loadAdMob();
        loadUnityAd();
        loadAdColony();
        loadVungleAd();
    }

    /**
     * Callback the caller supplies to learn when an interstitial ends or, for Unity, fails to
     * show.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }
}
