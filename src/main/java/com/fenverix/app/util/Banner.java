/*
 * Collects static helpers for an Android app: screen and device-type checks, time formatting,
 * hashing and Base64 encoding, preference access, dialogs and a report string. Several helpers
 * read the shared adNetworkNames map held by MyApplication and return null or -1 when it is unset.
 * getSignatureHash caches its result in a static field. buildReport combines that hash with
 * md5Hex, base64Encode and the native getAdCode. The native methods are instance methods, so
 * callers create a Banner to reach them; every other member is static apart from pxToDp.
 */
package com.fenverix.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenverix.app.MyApplication;
import com.fenverix.app.R;
import com.fenverix.app.activity.SettingsActivity;


import app.core.BundleBuilder;
import app.core.Checksum;
import app.core.CipherUtil;
import app.core.DeviceInfo;
import app.core.LinkUtils;
import app.core.PlayerLauncher;


import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Banner {
	public static final String TAG = "Utils";

	/**
	 * Each of these is bound to native code at run time, so calling one throws
	 * UnsatisfiedLinkError unless the matching native library has been loaded.
	 */
	public native String stringFromJNI();
	public native String stringFromRelease();
	public native String stringFromDebug();
	public native String stringFromPkg();
	public native String getAdCode();

	public static Point getScreenSize(Context c){
		// Width and height come from the default display and are measured in pixels.
		Display display = ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return new Point(width, height);
	}

	public static String getStringById(int key)
	{
		// Returns null both when the shared map is not yet set and when the key is missing, so
		// callers cannot tell the two cases apart.
		if (MyApplication.adNetworkNames != null)
		{
			return MyApplication.adNetworkNames.get(key);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Maps each character of the reversed alphabet to its standard Base64 counterpart and then
	 * decodes with the platform Base64. For example, 'z' becomes 'A' and '9' becomes '0'. Any
	 * failure, such as bad padding, is printed and yields an empty string.
	 */
	public static String decodeCustomBase64(String encoded)
	{
		try
		{
			String regex = "zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA9876543210+/";
			String target = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
			encoded = remapCharacters(encoded, regex, target);
			// new String turns the decoded bytes into text using the platform default charset.
			return new String(Base64.decode(encoded, Base64.DEFAULT));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Replaces each input character found in rules with the character at the same index in target;
	 * other characters pass through unchanged. target must be at least as long as rules. With
	 * rules "ab" and target "xy", "abc" becomes "xyc".
	 */
	static public String remapCharacters(String input, String rules, String target)
	{
		char[] result = input.toCharArray();
		int length = input.length();
		for (int i=0; i<length; i++)
		{
			int index = rules.indexOf(input.charAt(i));
			if (index != -1)
				result[i] = target.charAt(index);
		}
		return String.valueOf(result);
	}

    /**
     * Cache for getSignatureHash; once it is set, later calls return it without reading the
     * package again, and this includes an empty string stored after a failed read.
     */
    public static String signatureHash = null;

    /**
     * Builds an uppercase, colon-separated MD5 fingerprint of the first signing certificate, 16
     * pairs like "0A:FF:...". A failure while parsing or hashing leaves the hash null, and it is
     * then stored as the empty string.
     */
    public static String getSignatureHash(Context c) throws NullPointerException {
        if(signatureHash != null) {
            return signatureHash;
        }
        PackageManager pm = c.getPackageManager();
        String packageName = c.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first signer is used, so signatures from other signers do not affect the hash.
        byte[] certBytes = packageInfo.signatures[0].toByteArray();
        ByteArrayInputStream stream = new ByteArrayInputStream(certBytes);
        CertificateFactory factory = null;
        try {
            factory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) factory.generateCertificate(stream);
        } catch (CertificateException | NullPointerException e) {
            e.printStackTrace();
        }
        String certHash = null;
        try {
            // MD5 runs over the DER encoding of the certificate, and toColonHex formats the
            // 16-byte digest.
            certHash = toColonHex(MessageDigest.getInstance("md5").digest(cert.getEncoded()));
        } catch (NoSuchAlgorithmException | CertificateEncodingException | NullPointerException e) {
            e.printStackTrace();
        }
        if(certHash == null) {
            certHash = "";
        }
        signatureHash = certHash;
        return certHash;
    }
	/**
	 * Returns an empty string when "rapidID" was never stored, through the default in
	 * getStringPreference.
	 */
	public static String getRapidId(Context context) {
		return getStringPreference("rapidID", context);
	}

    public static boolean isPortrait(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Hex-encodes the SHA-256 of the UTF-8 bytes as 64 lowercase characters; %02x formats a
     * negative byte as its unsigned value, so -1 becomes "ff".
     */
    public static String sha256Hex(String value) throws NoSuchAlgorithmException {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      byte[] hash = digest.digest(value.getBytes(Charset.forName("UTF-8")));
      StringBuilder hexString = new StringBuilder();
      for (int i = 0; i < hash.length; i++) {
        String hex = String.format("%02x", hash[i]);
        hexString.append(hex);
      }
      return hexString.toString();
    }

    /**
     * Produces the 32-character lowercase MD5 hex of the UTF-8 bytes; buildReport applies it to
     * the current timestamp.
     */
    public static String md5Hex(String value) {
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes) {
                int i = (b & 0xff);
                // Values below 0x10 are padded so that each byte takes two digits: 0x0a yields
                // "0a" rather than "a".
                if (i < 0x10)
                    sb.append('0');
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked exceptions from the digest lookup or the encoding are rethrown unchecked, so
            // callers need no try block.
            throw new RuntimeException("MD5 not supported?", e);
        }
    }

    /**
     * Falls back to a fixed code when CipherUtil.decrypt returns null for the given id.
     */
    public static String getCodeOrDefault(String adId)
    {
        String code = CipherUtil.decrypt(adId);
        if(code != null) {
            return code;
        } else {
            return "12345678";
        }
    }

	/**
	 * Scans the shared map for the first key whose value equals the argument. Returns -1 when the
	 * map is unset or nothing matches. With duplicate values, which key is returned depends on the
	 * map's iteration order.
	 */
	public static int findKeyByValue(String value)
	{
		if (MyApplication.adNetworkNames == null)
			return -1;
		
		for (Integer key : MyApplication.adNetworkNames.keySet())
			if (MyApplication.adNetworkNames.get(key).equals(value))
				return key;
		
		return -1;
	}
	/**
	 * Joins fields with "|". First comes an MD5 of the current time. Then come the Base64 of the
	 * package name, signature hash, native ad code, SDK level, the constant 15, the same time and
	 * the device info, followed by "|1". The whole string is then Base64-encoded. Base64.DEFAULT
	 * adds a line break to each encoded field, so a break sits before every separator inside the
	 * outer encoding.
	 */
	@SuppressLint("HardwareIds")
	public static String buildReport(Context context) {
		String packageName = context.getPackageName();
		String signature = getSignatureHash(context);
		// getAdCode is an instance native method, so a throwaway Banner is created to call it.
		String adCode = new Banner().getAdCode();
		int sdk = Build.VERSION.SDK_INT;
		long timeStamp = System.currentTimeMillis();
		String exceptionData = new DeviceInfo(context).getInfo().toString();
		String line1 = md5Hex(String.valueOf(timeStamp))+"|";
		String line2 = base64Encode(packageName)+"|"+base64Encode(signature)+"|";
		String line3 = base64Encode(adCode)+"|"+base64Encode(String.valueOf(sdk))+"|";
		String line4 = base64Encode(String.valueOf(15))+"|"+base64Encode(String.valueOf(timeStamp));
		String line5 = "|"+base64Encode(exceptionData);
		return base64Encode(line1+line2+line3+line4+line5+"|1");
	}
    /**
     * Checks a fixed list of package names in order and returns the first one PlayerLauncher
     * reports as installed, or null when none is.
     */
    public static String findOldVersionPackage(Context c) {

        if(PlayerLauncher.isPackageInstalled(c, "com.rapidstreams.live")) {
            return "com.rapidstreams.live";
        } else if(PlayerLauncher.isPackageInstalled(c, "com.fenverix.live")) {
            return "com.fenverix.live";
        } else if(PlayerLauncher.isPackageInstalled(c, "com.fenverix.tv")) {
            return "com.fenverix.tv";
        } else if(PlayerLauncher.isPackageInstalled(c, "com.rapid.streamz")) {
            return "com.rapid.streamz";
        } else {
            return null;
        }
	}
    /**
     * Shows a modal error with one button that only cancels the dialog; c must be able to host a
     * dialog window, such as an Activity.
     */
    public static void showErrorDialog(Context c, String message) {
        AlertDialog alert = new AlertDialog.Builder(c)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).create();
        alert.show();
    }
    /**
     * Returns true as soon as any signal matches, checked in this order: TV UI mode, leanback,
     * live TV, Ethernet on Android N and later, the television feature, no touchscreen, no GPS.
     * Returns false only when none of these hold.
     */
    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.i("mytag","ui manager tv");
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        // The leanback and live TV checks run only on Lollipop and later, and the Ethernet check
        // also needs Android N.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                return true;
            }

            if(packageManager.hasSystemFeature(PackageManager.FEATURE_LIVE_TV)) {
                return true;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(PackageManager.FEATURE_ETHERNET)) {
                return true;
            }
        }

        if(packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            return true;
        } //tv and tvbox

        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return true;
        }

        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            return true;
        }

        return false;

    }
    /**
     * When findOldVersionPackage finds a package, shows a non-cancelable dialog, logs an analytics
     * event and returns true; pressing OK opens the system uninstall screen for that package. Any
     * exception, including one thrown while showing the dialog, is printed and reported as false.
     */
    public static boolean warnOldVersionInstalled(Context c) {
        try {
            final String oldVersionName;
            if((oldVersionName = findOldVersionPackage(c)) != null) {
                new androidx.appcompat.app.AlertDialog.Builder(c).setTitle("Important!").setMessage("You need to uninstall the previous version of Rapid Streamz")
                        .setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
                            // The package: URI names the app that the uninstall intent targets.
                            Uri packageUri = Uri.parse("package:" + oldVersionName);
                            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
                            c.startActivity(uninstallIntent);
                        }).show();
                FirebaseAnalytics.getInstance(c).logEvent("OldVersionFound", new BundleBuilder().withString("package",oldVersionName).withString("versionName","2.4").withString("versionCode", "15").getBundle());
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Takes milliseconds in an int and formats them as H:MM:SS, or as M:SS under an hour.
     * 3,725,000 ms gives "1:02:05" and 65,000 ms gives "1:05".
     */
    public static String formatDuration(int duration) {
        int hours = duration / 1000 / 3600;
        int minutes = (duration / 1000 % 3600) / 60;
        int seconds = duration / 1000 % 60;
        String formattedTime = "";
        if(hours > 0) {
            formattedTime = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            formattedTime = String.format("%d:%02d", minutes, seconds);
        }
        return formattedTime;
    }

    /**
     * Encodes the bytes from the platform default charset, and Base64.DEFAULT ends the output with
     * a line break.
     */
    public static String base64Encode(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    /**
     * Opens settings directly unless the lock preference is true. Otherwise it asks for a password
     * and opens settings only if the trimmed entry equals the stored password, which defaults to
     * "1234" when none is saved. A wrong entry shows a toast.
     */
    public static void checkPasswordAndOpenSettings(Activity activity) {
        if(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(activity.getString(R.string.key_lock_settings), false)) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else {
            try {
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                new androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("Authentication Required").setMessage(
                        "Enter password to access settings").setView(R.layout.input_alert_layout).setPositiveButton(
                        "OK",
                        (dialog, which) -> {
                            // The edit text comes from input_alert_layout, passed to setView, so
                            // it is looked up on the dialog inside the click handler.
                            String password = ((EditText) ((Dialog) dialog)
                                    .findViewById(R.id.edittext_1)).getText()
                                    .toString().trim();
                            if (password
                                    .equals(prefs.getString(activity.getString(R.string.key_category_password), "1234"))) {
                                Intent intent = new Intent(activity, SettingsActivity.class);
                                activity.startActivity(intent);
                            } else {
                                Toast.makeText(activity, "Invalid Password", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }).setNegativeButton("CANCEL", null).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Returns "" rather than null when the key is absent.
     */
    public static String getStringPreference(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * Parses dates in the HTTP header style, with English day and month names whatever the device
     * locale; text that does not match throws ParseException.
     */
    public static long parseHttpDateToMillis(String httpDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        Calendar calendar = Calendar.getInstance();
        Date date = sdf.parse(httpDate);
        calendar.setTime(date);
        TimeZone tz=TimeZone.getTimeZone("GMT");
        calendar.setTimeZone(tz);
        return calendar.getTimeInMillis();
    }

    /**
     * apply updates the in-memory value at once and writes to disk asynchronously.
     */
    public static void putStringPreference(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Formats bytes as uppercase hex pairs joined by colons. Integer.toHexString sign-extends
     * negative bytes, so -1 gives "ffffffff" and only the last two digits are kept. 10 gives "a",
     * which is padded to "0A". An empty array gives an empty string.
     */
    public static String toColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(2 * bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            String hx = Integer.toHexString(bytes[i]);
            int len = hx.length();
            if (len == 1) {
                hx = '0' + hx;
            }
            if(len > 2) {
                hx = hx.substring(len-2, len);
            }
            sb.append(hx.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }
	public static int dpToPx(Context c,int dpValue){
		// This scales by the display density. At density 2 (320 dpi), 10 dp gives 20 px.
		return Math.round(c.getResources().getDisplayMetrics().density*dpValue);
	}
	/**
	 * Inverse of dpToPx, but not static, so it needs a Banner instance; at density 2, 20 px gives
	 * 10 dp.
	 */
	public int pxToDp(Context c,int pxValue){
		return Math.round(pxValue/c.getResources().getDisplayMetrics().density);
	}
	/**
	 * Falls back to a new, unattached View when nothing has focus, so there is always a view to
	 * take a window token from.
	 */
	public static void hideKeyboard(Activity activity) {
		// Check if no view has focus:
		InputMethodManager inputManager = (InputMethodManager) activity
		        .getSystemService(Activity.INPUT_METHOD_SERVICE);
		View v = activity.getCurrentFocus();
		if (v == null) {
			v = new View(activity);
		}
		inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

    /**
     * Formats milliseconds as H:MM:SS or MM:SS, with minutes always two digits. Anything under one
     * second returns "00:00", 65,000 ms gives "01:05", and 3,725,000 ms gives "1:02:05".
     */
    public static String formatMillis(long duration) {

        if(duration < 1000) {
            return "00:00";
        }
        String time = "";
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            time = hours + ":";
        }

        if(minutes >= 10) {
            time = time + minutes + ":";
        } else {
            time = time + "0" + minutes + ":";
        }
        if(seconds >= 10) {
            time = time + seconds;
        } else {
            time = time + "0" + seconds;
        }
        return time;
    }
	
	/**
	 * Drops the first three characters after trimming and decodes the rest as Base64. Trimmed
	 * input shorter than three characters throws StringIndexOutOfBoundsException, and malformed
	 * Base64 throws IllegalArgumentException.
	 */
	public static String decodeBase64Trimmed(String encoded) throws IllegalArgumentException
	{
		String trimmed = encoded.trim().substring(3);
		return new String(Base64.decode(trimmed.getBytes(), Base64.DEFAULT));
	}

    /**
     * The exception argument is not used; the token depends only on the checksum's value.
     */
    public static String getFallbackToken(Exception cause, Checksum checksum) {
        return LinkUtils.buildSeededToken(checksum.getChecksum());
    }

}
