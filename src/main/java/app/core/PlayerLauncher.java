/*
 * Launches a stream URL in one of several external video players, or in the built-in
 * IJKVideoActivity, with each player method taking an Activity, a title, a URL and a Channel. A
 * named player method first checks its package with isPackageInstalled. If the package is present,
 * it builds an intent carrying the URL and, for some players, the title and HTTP headers taken
 * from the Channel's user agent, referer and extra headers. If the package is missing, it shows an
 * AlertDialog that links to the store, and adds a settings button only when the key_default_player
 * preference holds something other than "-1". Players that need only the URL go through
 * playWithPackage, which runs the same launch-or-install flow.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.fenverix.app.R;
import com.fenverix.app.activity.IJKVideoActivity;
import com.fenverix.app.util.Banner;

import app.model.Channel;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PlayerLauncher {

    /**
     * Prefers the pro package when it is installed and otherwise returns the ad-supported name
     * without checking it. The result is therefore a launchable app only once a caller has
     * confirmed that one of the two is present, as playWithMxPlayer does before calling this.
     */
    public static String getMxPlayerPackage(Activity activity) {
        if (PlayerLauncher.isPackageInstalled(activity, "com.mxtech.videoplayer.pro")) {
            return "com.mxtech.videoplayer.pro";
        }
        return "com.mxtech.videoplayer.ad";
    }

    /**
     * title and channel are accepted for a uniform signature but not used; no headers reach this
     * player.
     */
    public static void playWithLocalCast(Activity activity, String title, String playUrl, Channel channel) {
        // If LocalCast is missing, playWithPackage shows the install dialog for this one package;
        // there is no second package to fall back to.
        PlayerLauncher.playWithPackage(activity, "de.stefanpledl.localcast", "LocalCast Player", playUrl);
    }

    /**
     * Chooses between two Lua Player packages and hands the choice to the shared launch-or-install
     * flow. Title and channel are unused, so no title or headers reach the player.
     */
    public static void playWithLuaPlayer(Activity activity, String title, String playUrl, Channel channel) {
        String packageName = "ms.dev.luaplayer_pro";
        if (!PlayerLauncher.isPackageInstalled(activity, packageName)) {
            // The fallback name is not checked here. When neither package is installed,
            // playWithPackage finds this one missing, and its Install button opens the store page
            // for the va package rather than the pro one.
            packageName = "ms.dev.luaplayer_va";
        }
        PlayerLauncher.playWithPackage(activity, packageName, "Lua Player", playUrl);
    }

    /**
     * Launches MX Player with the stream URL, the title and headers built from the channel. When
     * neither MX package is installed, it shows a dialog to install one instead.
     */
    public static void playWithMxPlayer(final Activity activity, String title, String playUrl, Channel channel) {
        // The dialog branch runs only when both packages are missing. With either one present, the
        // launch branch runs and getMxPlayerPackage picks which package to use.
        if (!PlayerLauncher.isPackageInstalled(activity, "com.mxtech.videoplayer.pro") && !PlayerLauncher.isPackageInstalled(activity, "com.mxtech.videoplayer.ad")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // A stored "-1", which is also the fallback when the key is absent, means no default
            // player is set. Any other value means the user chose a default, so the message calls
            // this player the default and a settings button is added.
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("MX Player is not installed. We recommend you to install it. Click the button below to download it or select any other player..");
            } else {
                // Only this branch adds the neutral button, because there is a default player to
                // change only once one is set. The settings screen is reached through
                // Banner.checkPasswordAndOpenSettings.
                dialog.setMessage("MX Player is selected as the default player but it is not installed in your device. Click the button below to download it or select any other player.")
                        .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            // Install always targets the ad-supported package, even though getMxPlayerPackage
            // would prefer the pro one if it were present.
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The market scheme is tried first. If no app handles it,
                        // ActivityNotFoundException moves on to the https store page, and the user
                        // sees a toast only when that also fails.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
                        // NO_HISTORY keeps the store page off the back stack once the user leaves
                        // it. NEW_DOCUMENT together with MULTIPLE_TASK opens it as a task of its
                        // own instead of stacking it on this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        } else {
            Bundle extras;
            // Both values must be non-null: isEmpty is called on each below, and the null check on
            // referer only guards the "base" test.
            String userAgent = channel.getUserAgent();
            String referer = channel.getReferer();
            if (referer != null && referer.equalsIgnoreCase("base")) {
                try {
                    URL url = new URL(playUrl);
                    referer = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException ex) {
                    // no base to take from such a URL: no Referer is sent
                    referer = "";
                }
            }

            // Apart from the title, the extras hold fixed values: position 0, video_zoom 0, sticky
            // false and secure_uri true. The headers array is added below only if it has entries.
            extras = new Bundle();
            extras.putString("title", title);
            extras.putBoolean("secure_uri", true);
            extras.putInt("position", 0);
            extras.putInt("video_zoom", 0);
            extras.putBoolean("sticky", false);

            // Headers travel as one flat array that alternates name and value. A user agent and a
            // referer give four entries: User-Agent, the agent, Referer, the referer. An empty
            // value drops its pair.
            ArrayList<String> headers = new ArrayList<>();
            if (!userAgent.isEmpty()) {
                headers.add("User-Agent");
                headers.add(userAgent);
            }
            if (!referer.isEmpty()) {
                headers.add("Referer");
                headers.add(referer);
            }

            try {
                // Extra headers arrive as one comma-separated string of name,value items, so no
                // name or value may contain a comma. "Cookie,a=1,X-Key,k" splits into four parts
                // and adds two pairs, while an odd count such as "Cookie,a=1,X-Key" adds none. A
                // null string throws on isEmpty and is caught, which leaves only the headers built
                // above.
                if (!channel.getExtraHeaders().isEmpty()) {
                    String cookieStr = channel.getExtraHeaders();
                    String[] cookies = cookieStr.split(",");
                    if (cookies.length > 0 && cookies.length % 2 == 0) {
                        // With an even part count, stepping by two while i < length - 1 visits
                        // each pair exactly once and keeps i + 1 in range.
                        for (int i = 0; i < cookies.length - 1; i += 2) {
                            headers.add(cookies[i]);
                            headers.add(cookies[i + 1]);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // When the list is empty, no headers extra is attached at all, rather than an empty
            // array.
            if (headers.size() > 0)
                extras.putStringArray("headers", headers.toArray(new String[headers.size()]));

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtras(extras);
            if (playUrl.startsWith("rtmp"))
                intent.setData(Uri.parse(playUrl));
            else
                intent.setDataAndType(Uri.parse(playUrl), "video/*");

            String playerPackage = PlayerLauncher.getMxPlayerPackage(activity);

            // Restricting the intent to one package stops the system from offering a chooser of
            // other video apps.
            intent.setPackage(playerPackage);
            try {
                // Every for-result launch in this class uses request code 1, so the caller's
                // result handler cannot tell the players apart by code.
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Only a missing activity is caught here, and the toast asks the user to pick
                // another player.
                Toast.makeText(activity, "Unable to start MX Player. Try any other player", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Title and channel are unused; only the URL reaches the player through the shared flow.
     */
    public static void playWith321MediaPlayer(Activity activity, String title, String playUrl, Channel channel) {
        PlayerLauncher.playWithPackage(activity, "my.bhul.video.player", "321 Media Player", playUrl);
    }

    /**
     * Sends VLC the URL and the title but no headers, so a channel that needs a user agent or
     * referer gets neither here.
     */
    public static void playWithVlc(Activity activity, String title, String playUrl, Channel channel) {
        if (PlayerLauncher.isPackageInstalled(activity, "org.videolan.vlc")) {
            Bundle extras = new Bundle();
            extras.putString("title", title);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.putExtras(extras);
            intent.setDataAndType(Uri.parse(playUrl), "video/*");
            intent.setPackage("org.videolan.vlc");
            try {
                // Unlike the other players, VLC is started with startActivity, so no result comes
                // back. Any failure is only printed as a stack trace, with no toast.
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The missing-player dialog follows the MX Player pattern: it checks the
            // default-player value, adds a settings button only when a default is set, and tries
            // the market link before the https store page for the VLC package.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("VLC Player is not installed. Click the button below to download it or choose some other player");
            } else {
                dialog.setMessage( "VLC Player is selected as the default player but it is not installed in your device. Click the button below to install it or go to settings to change default player")
                        .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + "org.videolan.vlc"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + "org.videolan.vlc")));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        }
    }

    public static void playWithVideoPlayer(Activity activity, String title, String playUrl, Channel channel) {
        PlayerLauncher.playWithPackage(activity, "video.player.videoplayer", "Video Player", playUrl);
    }

    /**
     * Sends Web Video Cast the URL, the title and the User-Agent and Referer headers. Unlike MX
     * Player, the channel's extra headers are not added.
     */
    public static void playWithWebCast(final Activity activity, String title, String playUrl, Channel channel) {
        if (PlayerLauncher.isPackageInstalled(activity, "com.instantbits.cast.webvideo")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage("com.instantbits.cast.webvideo");
            intent.setDataAndType(Uri.parse(playUrl), "video/*");
            // The extras go straight onto the intent here rather than through a Bundle, which has
            // the same effect for the receiver.
            intent.putExtra("title", title);
            intent.putExtra("secure_uri", true);

            // The same non-null requirement and "base" handling apply here as in playWithMxPlayer.
            String userAgent = channel.getUserAgent();
            String referer = channel.getReferer();
            if (referer != null && referer.equalsIgnoreCase("base")) {
                try {
                    URL url = new URL(playUrl);
                    referer = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException ex) {
                    // no base to take from such a URL: no Referer is sent
                    referer = "";
                }
            }

            ArrayList<String> headers = new ArrayList<>();
            if (!userAgent.isEmpty()) {
                headers.add("User-Agent");
                headers.add(userAgent);
            }
            if (!referer.isEmpty()) {
                headers.add("Referer");
                headers.add(referer);
            }
            if (headers.size() > 0)
                intent.putExtra("headers", headers.toArray(new String[headers.size()]));
            try {
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to start "+ "Web Cast Video Player" + ". Please try another player", Toast.LENGTH_SHORT).show();
            }
        } else {
            // This is the same install dialog as for MX Player, with Web Video Cast's package on
            // both store links.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("Web Cast Video Player" + " is not installed. Click the button below to download it or choose some other player");
            } else {
                dialog.setMessage("Web Cast Video Player" + " is selected as the default player but it is not installed in your device. Click the button below to download it or go to settings to change default player")
                        .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.instantbits.cast.webvideo"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.instantbits.cast.webvideo")));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        }
    }

    /**
     * Launches Wuffy with the URL, the title under name, and headers from the channel, or shows
     * the install dialog when the package is missing.
     */
    public static void playWithWuffy(Activity activity, String title, String playUrl, Channel channel) {

        if (PlayerLauncher.isPackageInstalled(activity, "co.wuffy.player")) {

            Bundle extras;
            // The list starts before the referer is resolved because the Referer pair is added
            // inside the "base" branch. As a result, a referer other than "base" is never sent, a
            // malformed URL sends none, and the order is Referer, User-Agent, then the extra
            // headers.
            ArrayList<String> headers = new ArrayList<>();
            String userAgent = channel.getUserAgent();
            String referer = channel.getReferer();
            if (referer != null && referer.equalsIgnoreCase("base")) {
                try {
                    URL url = new URL(playUrl);
                    referer = url.getProtocol() + "://" + url.getHost();
                    headers.add("Referer");
                    headers.add(referer);
                } catch (MalformedURLException ex) {
                    // ignore
                }
            }

            // Only this player null-checks the user agent; a null or empty agent adds nothing.
            if (userAgent != null && !userAgent.isEmpty()) {
                headers.add("User-Agent");
                headers.add(userAgent);
            }

            extras = new Bundle();
            // Wuffy receives secure as the string "true", not as a boolean.
            extras.putString("secure", "true");
            extras.putString("name", title);
            extras.putBoolean("HiddenMode", true);
            extras.putBoolean("NoExitPrompt", true);

            try {
                // Uses the same comma-separated name,value parsing as playWithMxPlayer: an even
                // part count adds each pair, an odd count adds none, and a null string is caught.
                if (!channel.getExtraHeaders().isEmpty()) {
                    String cookieStr = channel.getExtraHeaders();
                    String[] cookies = cookieStr.split(",");
                    if (cookies.length > 0 && cookies.length % 2 == 0) {
                        for (int i = 0; i < cookies.length - 1; i += 2) {
                            headers.add(cookies[i]);
                            headers.add(cookies[i + 1]);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (headers.size() > 0)
                extras.putStringArray("headers", headers.toArray(new String[headers.size()]));

            // This try covers building the intent as well and catches every exception, not only a
            // missing activity, so any failure shows the toast.
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage("co.wuffy.player");
                intent.setDataAndType(Uri.parse(playUrl), "video/*");
                intent.putExtras(extras);
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to start Wuffy Player. Try any other player", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The install dialog is the same as the other players', here with a capitalised "Go to
            // Settings" label.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("Wuffy Player is not installed. Click the button below to download it or choose some other player");
            } else {
                dialog.setMessage("Wuffy Player is selected as the default player but it is not installed in your device. Click the button below to download it or go to settings to change default player")
                        .setNeutralButton("Go to Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=co.wuffy.player"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        }
    }



    public static void playWithXmtv(final Activity activity, String title, String playUrl, Channel channel) {
        // Either package counts as installed. Which one actually launches is settled below by
        // trying explicit components in turn.
        if (PlayerLauncher.isPackageInstalled(activity, "com.xmtex.videoplayer.ads") || PlayerLauncher.isPackageInstalled(activity, "com.xmtvplayer.watch.live.streams")) {
            Bundle extras;
            String userAgent = channel.getUserAgent();
            String referer = channel.getReferer();
            if (referer != null && referer.equalsIgnoreCase("base")) {
                try {
                    URL url = new URL(playUrl);
                    referer = url.getProtocol() + "://" + url.getHost();
                } catch (MalformedURLException ex) {
                    // no base to take from such a URL: no Referer is sent
                    referer = "";
                }
            }

            // XMTV takes no header array, so each header is appended to the URL after a space as
            // key=value. With user agent UA and referer R, URL U becomes "U user-agent=UA
            // referer=R", and an extra pair Cookie,a=1 then adds " Cookie=a=1".
            if (!userAgent.isEmpty())
                playUrl += " user-agent=" + userAgent;
            if (!referer.isEmpty())
                playUrl += " referer=" + referer;

            try {
                if (!channel.getExtraHeaders().isEmpty()) {
                    String cookieStr = channel.getExtraHeaders();
                    String[] cookies = cookieStr.split(",");
                    if (cookies.length > 0 && cookies.length % 2 == 0) {
                        for (int i = 0; i < cookies.length - 1; i += 2) {
                            playUrl += " " + cookies[i] + "=" + cookies[i + 1];
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            extras = new Bundle();
            // The URL, with its appended headers, goes in the path extra. No intent data or MIME
            // type is set, because the explicit component below selects the target.
            extras.putString("path", playUrl);
            extras.putString("name", title);
            extras.putBoolean("HiddenMode", true);
            extras.putBoolean("NoExitPrompt", true);
            try {
                // The ads package's XMTVPlayer class is tried first. Any exception, including a
                // missing activity when only the other package is installed, falls back to the
                // same class name in the second package, and a toast appears only if both attempts
                // fail.
                Intent intent = new Intent();
                intent.setClassName("com.xmtex.videoplayer.ads", "org.zeipel.videoplayer.XMTVPlayer");
                intent.putExtras(extras);
                activity.startActivityForResult(intent, 1);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.xmtvplayer.watch.live.streams", "org.zeipel.videoplayer.XMTVPlayer");
                    intent.putExtras(extras);
                    activity.startActivityForResult(intent, 1);
                } catch (Exception ex) {
                    Toast.makeText(activity, "Unable to start XMTV Player. Try any other player", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("XMTV Player is not installed. Click the button below to download it or choose some other player");
            } else {
                dialog.setMessage("XMTV Player is selected as the default player but it is not installed in your device. Click the button below to download it or go to settings to change default player")
                        .setNeutralButton("Go to Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            // The Download button opens the XMTV website rather than a store page, and no market
            // fallback is tried.
            dialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // NEW_TASK starts the browser in its own task, and EXCLUDE_FROM_RECENTS keeps
                    // that task out of the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.setData(Uri.parse("http://xmtvplayer.com/download"));
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNegativeButton(android.R.string.no, null).show();
        }
    }

    /**
     * Launches XYZ Player with the URL, the title and headers built exactly as for MX Player, or
     * shows the install dialog when the package is missing.
     */
    public static void playWithXyz(Activity activity, String title, String url, Channel channel) {
        if (PlayerLauncher.isPackageInstalled(activity, "com.raddixcore.xyzplayer")) {
            String userAgent = channel.getUserAgent();
            String referer = channel.getReferer();
            if (referer != null && referer.equalsIgnoreCase("base")) {
                try {
                    URL parsedUrl = new URL(url);
                    referer = parsedUrl.getProtocol() + "://" + parsedUrl.getHost();
                } catch (MalformedURLException ex) {
                    // no base to take from such a URL: no Referer is sent
                    referer = "";
                }
            }

            // No package is set, so the custom action alone selects the receiving activity. The
            // URL goes in the path extra instead of the intent data.
            Intent intent = new Intent("com.raddixcore.xyzplayer.PLAY_VIDEO");
            intent.putExtra("path", url);
            intent.putExtra("title", title);

            // The headers are built from the user agent, the referer and the comma-separated extra
            // headers, with the same rules and examples as in playWithMxPlayer.
            ArrayList<String> headers = new ArrayList<>();
            if (!userAgent.isEmpty()) {
                headers.add("User-Agent");
                headers.add(userAgent);
            }
            if (!referer.isEmpty()) {
                headers.add("Referer");
                headers.add(referer);
            }

            try {
                if (!channel.getExtraHeaders().isEmpty()) {
                    String cookieStr = channel.getExtraHeaders();
                    String[] cookies = cookieStr.split(",");
                    if (cookies.length > 0 && cookies.length % 2 == 0) {
                        for (int i = 0; i < cookies.length - 1; i += 2) {
                            headers.add(cookies[i]);
                            headers.add(cookies[i + 1]);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (headers.size() > 0)
                intent.putExtra("headers", headers.toArray(new String[headers.size()]));

            try {
                // The toast is shown only when no activity answers the action; other exceptions
                // are not caught here.
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, "Unable to start XYZ player. Please try another player", Toast.LENGTH_SHORT).show();
            }
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage("XYZ Player is not installed. Click the button below to download it or select any other player.");
            } else {
                dialog.setMessage("XYZ Player is selected as the default player but it is not installed in your device. Click the button below to download it or select any other player.")
                        .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.raddixcore.xyzplayer"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.raddixcore.xyzplayer")));
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }).setNegativeButton("Cancel", null).show();
        }
    }

    /**
     * Title and channel are unused; only the URL reaches the player through the shared flow.
     */
    public static void playWithBubbleUpnp(Activity activity, String title, String url, Channel channel) {
        PlayerLauncher.playWithPackage(activity, "com.bubblesoft.android.bubbleupnp", "BubbleUPnP Player", url);
    }


    public static void playWithPackage(Activity activity, String packageName, String playerName, String url) {
        if (PlayerLauncher.isPackageInstalled(activity, packageName)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setPackage(packageName);
            intent.setDataAndType(Uri.parse(url), "video/*");
            try {
                activity.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to start "+ playerName + ". Please try another player", Toast.LENGTH_SHORT).show();
            }
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String defaultPlayer = prefs.getString(activity.getString(R.string.key_default_player), "-1");

            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
            dialog.setTitle("Important");
            if (defaultPlayer.equals("-1")) {
                dialog.setMessage(playerName + " is not installed. Click the button below to download it or choose some other player");
            } else {
                dialog.setMessage(playerName + " is selected as the default player but it is not installed in your device. Click the button below to download it or go to settings to change default player")
                        .setNeutralButton("Go to settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Banner.checkPasswordAndOpenSettings(activity);
                            }
                        });
            }
            dialog.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // packageName is captured by the click listener, so the store link always
                        // names the package that failed the check above.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(activity, activity.getString(R.string.no_app_available_for_action), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }).setNegativeButton("Cancel", null).show();
        }
    }

    /**
     * Looks the package up through PackageManager and treats NameNotFoundException as not
     * installed. GET_ACTIVITIES makes the lookup gather the package's activities too, but only
     * whether the lookup succeeds is used.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The built-in player receives the poster URL and target site in addition to the stream details.
     */
    public static void playWithIjkPlayer(Activity activity, String title, String url, String posterUrl, String targetSite, Channel channel) {
        // Passes every argument to IJKVideoActivity.launch, with no install check and no header
        // building done here.
        IJKVideoActivity.launch(activity, title, url, posterUrl, targetSite, channel);
    }
}
