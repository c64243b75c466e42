package app.core;

import android.content.Context;

import java.text.ParseException;

/**
 * Decodes links keyed by the server's date. Like CipherUtil it decodes nothing: the app's hidden
 * link keys stay hidden, so every call throws the ParseException its callers report as 610.
 */
public class StringEncoder {

    /**
     * All arguments are ignored; the message names only keyIndex, and the error offset is always
     * 0.
     */
    public static String decodeWithKey(Context context, String encoded, String wrapperPart1, int keyIndex) throws ParseException {
        throw new ParseException("no key for " + keyIndex, 0);
    }
}
