/*
 * Two string decoders: one drops a leading character and Base64-decodes the rest, and the other
 * hands any text that is not a sentinel to Banner.decodeCustomBase64.
 */
package app.core;

import android.util.Base64;

import com.fenverix.app.util.Banner;

public class Codec {

    public static String decodeBase64(String data) {
        if (data.isEmpty()) {
            return data;
        }

        // trim runs before the first character is dropped, so leading whitespace never counts as
        // that character.
        String value = data.trim().substring(1);
        return new String(Base64.decode(value, Base64.DEFAULT));
    }

    public static String revealIfEncoded(String text) {
        // These sentinel inputs come back unchanged instead of being decoded.
        if (text.isEmpty() || text.equals("0") || text.equals("1,1,1,1,1,1,1,1,1") || "null".equals(text)) {
            return text;
        }
        return Banner.decodeCustomBase64(text);
    }
}
