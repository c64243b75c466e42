package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.common.images.WebImage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;
import app.livetv.db.LiveTvDatabase;
import app.model.Channel;
import app.model.ChannelCategory;
import com.fenverix.app.util.Banner;

import java.util.List;

/**
 * Starts playback of a live channel, sometimes after an interstitial ad, either on a cast device
 * or in a local player. showLinkChoices picks one Channel of a category. playLinkWithAd counts
 * clicks in AppPreferences and may show an ad first. playLinkOrCast chooses casting or the
 * preferred player, and fetchAndPlay resolves the stream through StreamResolver before casting it
 * or handing it to PlayerDispatcher. The progress dialog, click counter, addToHistory flag and
 * static lastRequestTime are shared across these steps. The static accessors let the anonymous
 * callbacks reach the instance fields.
 */
public class PlaybackLauncher {
    public final Activity activity;
    /**
     * Shown before a stream is resolved and dismissed in both resolver callbacks. fetchAndPlay
     * recreates it if it is null.
     */
    public ProgressDialog progressDialog;
    public StreamResolver streamResolver;
    public final AppPreferences appPreferences;
    /**
     * Set by showLinkChoices and read in onResolved after a local player starts, to record the
     * category as recent.
     */
    public boolean addToHistory;
    public FirebaseAnalytics analytics;
    /**
     * Static, so it is shared by all launchers. fetchAndPlay sets it on each request and
     * checkCastTimeout measures elapsed time from it.
     */
    public static long lastRequestTime = 0L;

    public PlaybackLauncher(Activity activity) {
        this.activity = activity;
        appPreferences = new AppPreferences(activity);
        streamResolver = new StreamResolver(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        analytics = FirebaseAnalytics.getInstance(activity);
    }


    /**
     * A null category or channel ends here without doing anything. This is what makes the timeout
     * path from checkCastTimeout show an ad only.
     */
    private void playLinkOrCast(final ChannelCategory category, final Channel channel) {
        if (category == null || channel == null) {
            return;
        }
        if (isCastConnected(activity)) {
            // The compatibility string is a comma-separated list indexed by player position.
            String[] schedule = channel.getPlayerCompatibility().split(",");
            // Only a list of exactly nine entries is checked: any of entries 6, 7 or 8 not equal
            // to "1" sends playback to a local player instead. For example, "1,1,1,1,1,1,1,1,0" is
            // rejected for casting. A list of any other length is always cast.
            if (schedule.length == 9 && (!schedule[6].equals("1") || !schedule[7].equals("1") || !schedule[8].equals("1"))) {
                Toast.makeText(activity, "Link Not Compatible With Chromecast", Toast.LENGTH_SHORT).show();
                playWithPreferredPlayer(category, channel);
                return;
            }

            // -2 tells fetchAndPlay to load the stream on the cast session instead of a local
            // player.
            fetchAndPlay(-2, category, channel);
            return;
        }
        playWithPreferredPlayer(category, channel);
        // The ChannelSelected event is logged only on the local-player path, after
        // playWithPreferredPlayer returns.
        analytics.logEvent("ChannelSelected",
                new BundleBuilder()
                        .withString("name", category.getName())
                        .getBundle());
    }

    private void playWithPreferredPlayer(final ChannelCategory category, final Channel channel) {
        String key = activity.getString(R.string.key_default_player);
        String defValue = "-1";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String defaultPlayer = pref.getString(key, defValue);
        // The stored preference is parsed as a player index. The default "-1" means no preferred
        // player.
        int playerIndex = Integer.parseInt(defaultPlayer);
        String[] schedule = channel.getPlayerCompatibility().split(",");

        // The saved player is used only when it is set, falls within the list and is not marked
        // "0" there. For example, a saved "2" with the list "1,1,0" opens the selection dialog,
        // because entry 2 is "0".
        if (playerIndex < schedule.length && !defaultPlayer.equals("-1") && !schedule[playerIndex].equals("0")) {
            fetchAndPlay(playerIndex, category, channel);
        } else {
            new SelectionDialog(activity).showSelection(channel.getPlayerCompatibility(), selection -> {
                // A position of -1 means no player was picked, so nothing plays.
                if (selection.getPosition() != -1) {
                    fetchAndPlay(selection.getPosition(), category, channel);
                }
            });
        }
    }

    public void showLinkChoices(final ChannelCategory category, final boolean addToHistory) {
        // Stored for the later onResolved callback, which reads it through isAddToHistory.
        this.addToHistory = addToHistory;
        final List<Channel> channels = category.getChannels();
        // With several channels, the user picks from labels such as "Link 2 (720p)". The quality
        // suffix is left out when the quality is empty or the literal text "null".
        if (channels.size() > 1) {
            String[] linkNames = new String[channels.size()];
            for (int i = 0; i < channels.size(); i++) {
                String label = "Link " + (i + 1);
                String url = channels.get(i).getQuality();
                if (!url.equals("null") && !url.isEmpty()) {
                    label += " (" + url + ")";
                }
                linkNames[i] = label;
            }

            androidx.appcompat.app.AlertDialog.Builder listDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            listDialogBuilder.setTitle("We have got multiple links for " + category.getName() + ". Please select one")
                    .setItems(linkNames, (dialogInterface, choiceIndex) -> {
                        Channel channel = channels.get(choiceIndex);
                        playLinkWithAd(category, channel);
                        // In the multi-link case the category is recorded as recent as soon as a
                        // link is chosen, before its stream is resolved.
                        if (addToHistory) {
                            new LiveTvDatabase(getActivity(PlaybackLauncher.this)).addRecentChannel(category);
                        }
                    }).show();
        } else if (channels.size() == 1) {
            // A single channel plays at once without a dialog. Here history depends only on
            // addToHistory in onResolved.
            playLinkWithAd(category, channels.get(0));
        } else {
            Toast.makeText(activity, "No Links Available", Toast.LENGTH_SHORT).show();
        }
    }

    public void playLinkWithAd(final ChannelCategory category, final Channel channel) {
        // Without an interstitial ad holder nothing happens, not even playback.
        if (MyApplication.interstitialAds == null) {
            return;
        }
        // When ConsentPrefs reports agreement and a category is given, ads and click counting are
        // skipped entirely.
        if (activity != null && ConsentPrefs.isAgreed(activity) && category != null) {
            playLinkOrCast(category, channel);
            return;
        }
        // Set before any ad is shown, so closing a shown ad starts playback. Each call replaces
        // the previous listener. With a null category the listener plays nothing.
        MyApplication.interstitialAds.setAdClosedListener(() -> {
            if (category != null) {
                startPlayback(PlaybackLauncher.this, category, channel);
            }
        });

        if (category != null) {
            // Only real clicks count. For example, with getAi() at 3, the first two clicks play
            // directly and the third tries an ad.
            appPreferences.incrementClickCount();
        }

        // A null category comes from checkCastTimeout and always tries an ad, whatever the click
        // count.
        if (category == null || appPreferences.getClickCount() >= appPreferences.getAi()) {
            String firstAdNetwork = Banner.getStringById(1);
            String secondAdNetwork = Banner.getStringById(2);
            String thirdAdNetwork = Banner.getStringById(3);
            String fourthAdNetwork = Banner.getStringById(4);
            // Tries the ad networks in order and stops at the first one that shows. Only when none
            // shows does playback start immediately; otherwise the ad-closed listener starts it.
            if ((firstAdNetwork == null || !MyApplication.interstitialAds.showAd(firstAdNetwork))
                    && (secondAdNetwork == null || !MyApplication.interstitialAds.showAd(secondAdNetwork))
                    && (thirdAdNetwork == null || !MyApplication.interstitialAds.showAd(thirdAdNetwork))
                    && (fourthAdNetwork == null || !MyApplication.interstitialAds.showAd(fourthAdNetwork))) {
                playLinkOrCast(category, channel);
            } else if (category != null) {
                // The counter restarts only when an ad was actually shown for a real click.
                appPreferences.resetClickCount();
            }
        } else {
            playLinkOrCast(category, channel);
        }
    }

    /**
     * playerPosition is a player index for PlayerDispatcher, or -2 to send the stream to the
     * current cast session.
     */
    public void fetchAndPlay(final int playerPosition, final ChannelCategory category, final Channel channel) {
        if (!NetworkUtils.isConnected(activity)) {
            Toast.makeText(activity, activity.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // A finishing activity cannot show the progress dialog, so the request is not started.
        if (activity.isFinishing()) {
            return;
        }
        // Recorded before the request so that checkCastTimeout measures from the latest attempt.
        lastRequestTime = System.currentTimeMillis();
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.setMessage("Please Wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        streamResolver.resolveStream(playerPosition, channel, new StreamResolver.ResultCallback() {
            @Override
            public void onResolved(final Channel resolvedChannel, String linkUrl) {
                // The callback may arrive after the activity has gone. Both checks stop any UI
                // work on a destroyed or finishing activity.
                if (getActivity(PlaybackLauncher.this).isDestroyed()) {
                    return;
                }
                if (getActivity(PlaybackLauncher.this).isFinishing()) {
                    return;
                }
                try {
                    // If dismissing fails, the result is dropped and nothing is played.
                    getProgressDialog(PlaybackLauncher.this).dismiss();
                } catch (Exception ignored) {
                    return;
                }
                if (linkUrl == null || linkUrl.isEmpty()) {
                    // A failed attempt is taken back out of the click count, so it does not bring
                    // the next ad closer.
                    getAppPreferences(PlaybackLauncher.this).decrementClickCount();
                    Toast.makeText(getActivity(PlaybackLauncher.this), "Unable to fetch data. full link null or empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Cast path: title, subtitle and poster come from the category, and the resolved
                // URL is loaded as a live stream with autoplay.
                if (playerPosition == -2) {
                    try {
                        Toast.makeText(getActivity(PlaybackLauncher.this), "Sending To Cast Device", Toast.LENGTH_SHORT).show();
                        MediaMetadata movieMetadata =
                                new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                        movieMetadata.putString(MediaMetadata.KEY_TITLE, category.getName());
                        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, category.getLabel());
                        // The poster URL is the configured image path followed by the category's
                        // image name.
                        movieMetadata.addImage(new WebImage(Uri.parse(getAppPreferences(PlaybackLauncher.this).getImagePath() + category.getImage())));

                        MediaInfo mediaInfo = new MediaInfo.Builder(linkUrl)
                                .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
                                .setContentType("videos/*")
                                .setMetadata(movieMetadata)
                                .build();

                        // Any exception here, for example when there is no current cast session,
                        // is caught and ignored, so the user sees only the earlier toast.
                        CastContext.getSharedInstance(getActivity(PlaybackLauncher.this))
                                .getSessionManager()
                                .getCurrentCastSession()
                                .getRemoteMediaClient()
                                .load(mediaInfo, new MediaLoadOptions.Builder().setAutoplay(true).build());

                        getAnalytics(PlaybackLauncher.this).logEvent("ChromecastUsed",
                                new BundleBuilder()
                                        .withString("name", category.getName())
                                        .getBundle());
                    } catch (Exception e) {
                    }
                } else {
                    // Local path: PlayerDispatcher launches the chosen player with the category's
                    // poster, then the category may be recorded as recent.
                    PlayerDispatcher.playWithPoster(getActivity(PlaybackLauncher.this), playerPosition, category, linkUrl, resolvedChannel);
                    if (isAddToHistory(PlaybackLauncher.this)) {
                        new LiveTvDatabase(getActivity(PlaybackLauncher.this)).addRecentChannel(category);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode) {
                if (getActivity(PlaybackLauncher.this).isDestroyed()) {
                    return;
                }
                if (getActivity(PlaybackLauncher.this).isFinishing()) {
                    return;
                }
                try {
                    getProgressDialog(PlaybackLauncher.this).dismiss();
                } catch (Exception e) {
                    return;
                }
                // As in onResolved, a failure undoes the click counted for this attempt.
                getAppPreferences(PlaybackLauncher.this).decrementClickCount();

                String errorPrefix = "x72";
                if (!errorCode.isEmpty()) {
                    // Codes are split on "x". For example, "x720xStream blocked" gives "", "720"
                    // and "Stream blocked", and the third part is shown in a dialog. Any other
                    // part count for a 720 code is logged as a fetch error without a message to
                    // the user.
                    if (errorCode.contains(errorPrefix + "0")) {
                        String[] parts = errorCode.split("x");
                        if (parts.length == 3) {
                            String blockMessage = parts[2];
                            if (!blockMessage.isEmpty()) {
                                new androidx.appcompat.app.AlertDialog.Builder(getActivity(PlaybackLauncher.this))
                                        .setTitle("")
                                        .setMessage(blockMessage)
                                        .setPositiveButton("OK", null)
                                        .show();
                                getAnalytics(PlaybackLauncher.this).logEvent("LinkLoadBlocked",
                                        new BundleBuilder()
                                                .withString("Channel", category.getName())
                                                .withString("StreamID", String.valueOf(channel.getId()))
                                                .withString("StreamUrl", channel.getUrl())
                                                .getBundle());
                            }
                        } else {
                            getAnalytics(PlaybackLauncher.this).logEvent("ErrorFetchingDataLive",
                                    new BundleBuilder()
                                            .withString("Channel", category.getName())
                                            .withString("StreamID", String.valueOf(channel.getId()))
                                            .withString("StreamUrl", channel.getUrl())
                                            .withString("ErrorCode", errorCode)
                                            .getBundle());
                        }
                    } else if (errorCode.contains(errorPrefix + "1x") || errorCode.contains(errorPrefix + "2x") || errorCode.contains(errorPrefix + "3x")) {
                        String[] parts = errorCode.split("x");
                        if (parts.length == 3) {
                            String errorMessage = parts[2];
                            Toast.makeText(getActivity(PlaybackLauncher.this), errorMessage, Toast.LENGTH_SHORT).show();
                            String eventName = errorCode.contains(errorPrefix + "1x") ? "YTStreamNotFound" : "YTStreamOffline";
                            getAnalytics(PlaybackLauncher.this).logEvent(eventName,
                                    new BundleBuilder()
                                            .withString("Channel", category.getName())
                                            .withString("StreamID", String.valueOf(channel.getId()))
                                            .withString("StreamUrl", channel.getUrl())
                                            .withString("ErrorCode", errorCode)
                                            .getBundle());
                        }
                    } else {
                        // Any other non-empty code is shown in the toast and logged with the code.
                        String defaultError = "Error Fetching Data (" + errorCode + ")";
                        Toast.makeText(getActivity(PlaybackLauncher.this), defaultError, Toast.LENGTH_SHORT).show();
                        getAnalytics(PlaybackLauncher.this).logEvent("ErrorFetchingDataLive",
                                new BundleBuilder()
                                        .withString("Channel", category.getName())
                                        .withString("StreamID", String.valueOf(channel.getId()))
                                        .withString("StreamUrl", channel.getUrl())
                                        .withString("ErrorCode", errorCode)
                                        .getBundle());
                    }
                    // RapidIdChecker runs for every non-empty code, whichever branch handled it.
                    RapidIdChecker.checkRapidId(getActivity(PlaybackLauncher.this), category.getName(), channel.getUrl(), errorCode);
                } else {
                    // An empty code still reaches RapidIdChecker, with the text "no error code" in
                    // its place.
                    Toast.makeText(getActivity(PlaybackLauncher.this), "Error Fetching Data", Toast.LENGTH_SHORT).show();
                    RapidIdChecker.checkRapidId(getActivity(PlaybackLauncher.this), category.getName(), channel.getUrl(), "no error code");
                    getAnalytics(PlaybackLauncher.this).logEvent("ErrorFetchingDataLive",
                            new BundleBuilder()
                                    .withString("Channel", category.getName())
                                    .withString("StreamID", String.valueOf(channel.getId()))
                                    .withString("StreamUrl", channel.getUrl())
                                    .getBundle());
                }
            }
        });
    }

    /**
     * Any exception while reaching the cast framework counts as not connected, so playback falls
     * back to a local player.
     */
    private boolean isCastConnected(Context context) {
        try {
            Session castSession = CastContext.getSharedInstance(context).getSessionManager().getCurrentCastSession();
            return castSession != null && castSession.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public void checkCastTimeout(int remoteState, int listenerId) {
        // Only a remote state of 1 is acted on. All other states return at once.
        if (remoteState != 1) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // The configured minutes are converted to milliseconds for the comparison; for example,
        // a setting of 5 gives 300000 ms.
        long elapsedMillis = currentTime - lastRequestTime;
        long threshold = appPreferences.getPram() * 60000L;
        if (elapsedMillis >= threshold) {
            // Null arguments make playLinkWithAd try an ad without starting any playback
            // afterwards.
            playLinkWithAd(null, null);
        }
    }

    /**
     * Static bridge used by the ad-closed lambda to reach the private playLinkOrCast.
     */
    public static void startPlayback(PlaybackLauncher launcher, ChannelCategory category, Channel channel) {
        launcher.playLinkOrCast(category, channel);
    }

    /**
     * This accessor and those below let the anonymous resolver callbacks read the launcher's
     * fields.
     */
    public static Activity getActivity(PlaybackLauncher launcher) {
        return launcher.activity;
    }

    public static ProgressDialog getProgressDialog(PlaybackLauncher launcher) {
        return launcher.progressDialog;
    }

    public static AppPreferences getAppPreferences(PlaybackLauncher launcher) {
        return launcher.appPreferences;
    }

    public static FirebaseAnalytics getAnalytics(PlaybackLauncher launcher) {
        return launcher.analytics;
    }

    public static boolean isAddToHistory(PlaybackLauncher launcher) {
        return launcher.addToHistory;
    }
}
