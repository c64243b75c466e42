package app.core;

import android.content.Context;

/**
 * The cipher for the app's hidden strings and backend answers. It decodes nothing: every decrypt
 * and encrypt returns null, so each caller takes its own null branch (TextBuffer, StreamResolver's
 * 608, Banner's fixed code, AppPreferences stores no key).
 */
public class CipherUtil {

    /**
     * All five overloads ignore every argument, including key and iv, so null is the only result
     * any caller ever sees.
     */
    public static String decrypt(String text) {
        return null;
    }

    public static String decrypt(Context context, String text) {
        return null;
    }

    public static String decrypt(String text, String key, String iv) {
        return null;
    }

    public static String encrypt(String text) {
        return null;
    }

    public static String encrypt(String text, String key) {
        return null;
    }
}
