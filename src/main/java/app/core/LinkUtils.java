package app.core;

import android.content.Context;

import com.fenverix.app.util.Banner;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Builds time-based tokens and reshapes link strings. Both token builders read the current UTC
 * time, turn it into a number and interleave each digit with its position. encodeLink drops four
 * characters at offsets counted from the end, and parseLinkWithKey hands decoding to
 * StringEncoder.
 */
public class LinkUtils {

    /**
     * Any exception thrown while building the token gives Banner's fallback token instead,
     * seeded from checksum.
     */
    public static String buildTimeToken(Checksum checksum) {
        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
            // Despite its name, this is the millisecond time plus 1825, XORed with the constant,
            // not a count of seconds.
            String epochSeconds = String.valueOf((calendar.getTimeInMillis() + 1825) ^ 0x1010024L);
            char[] chars = epochSeconds.toCharArray();
            String tokenB = "";
            for (int i = 0; i < chars.length; i++) {
                // Each digit is followed by its position, so digits 1, 7, 2 give "107122". From
                // position 10 on, the position adds two digits.
                tokenB = tokenB + chars[i] + i;
            }
            return tokenB;
        } catch (Exception e) {
            // Any exception while building the token is handled here rather than thrown.
            return Banner.getFallbackToken(e, checksum);
        }
    }


    public static String buildSeededToken(int seed) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("utc"));
        // Clearing seconds and milliseconds keeps the token the same for a whole UTC minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The time is divided down to seconds before the XOR with seed.
        String epochSeconds = String.valueOf((calendar.getTimeInMillis() / 1000) ^ seed);
        char[] chars = epochSeconds.toCharArray();
        String tokenB = "";
        for (int i = 0; i < chars.length; i++) {
            tokenB = tokenB + chars[i] + i;
        }
        return tokenB;
    }

    public static String encodeLink(Context context, String webViewLink) {
        String link = webViewLink.trim();
        TextBuffer textBuffer = new TextBuffer(context, link);
        // Drop characters at fixed offsets counted from the end.
        int baseIndex = link.length() - 1;
        // Same scheme as LinkEncoder but with offsets 35, 44, 53 and 60. For a 100-character link
        // these are positions 64, 55, 46 and 39.
        textBuffer.dropCharAt(baseIndex - 35);
        textBuffer.dropCharAt(baseIndex - 44);
        textBuffer.dropCharAt(baseIndex - 53);
        textBuffer.dropCharAt(baseIndex - 60);
        return textBuffer.toString();
    }

    public static String parseLinkWithKey(Context context, String encodedLink, String wrapperPart1, int keyIndex) throws ParseException {
        // Decoded with 'wrapperPart1'
        String encoded = encodedLink.trim();
        // keyIndex % 10 gives 0 to 9 for a non-negative index, for example 23 gives 3. A negative
        // index keeps its sign, for example -3 gives -3.
        return StringEncoder.decodeWithKey(context, encoded, wrapperPart1, keyIndex % 10);
    }
}
