package app.core;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import app.model.Channel;
import app.model.ChannelCategory;

/**
 * Maps a numeric player index to a PlayerLauncher method and logs the chosen player's name to
 * Firebase Analytics. playWithPoster stores the category's poster URL in the static posterUrl and
 * then calls playOnPlayer with the target "live". Only index 3 passes the poster and target on to
 * its player.
 */
public class PlayerDispatcher {
    /**
     * Static, so the last value set by playWithPoster stays in place for later playOnPlayer calls,
     * including direct ones.
     */
    public static String posterUrl;
    public static void playWithPoster(Activity activity, int playerType, ChannelCategory category, String streamUrl, Channel channel) {
        // Poster URL is the configured image path joined to the category's image name.
        posterUrl = new AppPreferences(activity).getImagePath()+category.getImage();
        playOnPlayer(activity, playerType, category.getName(), streamUrl, channel,"live");
    }

    /**
     * Handles indexes 0 to 8. Any other index, including the cast marker -2, launches nothing but
     * still logs PlayerSelected with an empty name.
     */
    public static void playOnPlayer(Activity activity, int playerType, String streamTitle, String streamUrl, Channel channel, String targetSite) {
        String eventName = "";
        if (playerType == 0) {
            PlayerLauncher.playWithMxPlayer(activity, streamTitle, streamUrl, channel);
            eventName = "MX";
        } else if (playerType == 1) {
            PlayerLauncher.playWithXyz(activity, streamTitle, streamUrl, channel);
            eventName = "XYZ";
        } else if (playerType == 2) {
            PlayerLauncher.playWithVlc(activity, streamTitle, streamUrl, channel);
            eventName = "VLC";
        } else if (playerType == 3) {
            Log.i("mytag","poster: "+posterUrl);
            // Unlike the other players, this one also receives the poster URL and the target site.
            PlayerLauncher.playWithIjkPlayer(activity, streamTitle, streamUrl, posterUrl,targetSite,channel);
            eventName = "Android";
        } else if (playerType == 4) {
            PlayerLauncher.playWithVideoPlayer(activity, streamTitle, streamUrl, channel);
            eventName = "VideoAll";
        } else if (playerType == 5) {
            PlayerLauncher.playWithWuffy(activity, streamTitle, streamUrl, channel);
            eventName = "XMTV";
        }else if (playerType == 6) {
            PlayerLauncher.playWithWebCast(activity, streamTitle, streamUrl, channel);
            eventName = "Webcast";
        }else if (playerType == 7) {
            PlayerLauncher.playWithBubbleUpnp(activity, streamTitle, streamUrl, channel);
            eventName = "Bubble";
        }else if (playerType == 8) {
            PlayerLauncher.playWithLocalCast(activity, streamTitle, streamUrl, channel);
            eventName = "Localcast";
        }
        // Logged after the launch call returns, for every index.
        FirebaseAnalytics.getInstance(activity).logEvent("PlayerSelected",
                new BundleBuilder()
                        .withString("name", eventName)
                        .getBundle());
    }
}
