/*
 * Turns an input string into a query string by handing four positions, counted back from its end,
 * to TextBuffer.dropCharAt and prefixing "?", and reads the id query parameter from a URL.
 */
package app.core;

import android.content.Context;
import android.net.UrlQuerySanitizer;

public class UrlBuilder {

    // remove characters at fixed positions based on offset
    public static String buildQuery(Context context, String input, int offset) {
        input = input.trim();
        TextBuffer textBuffer = new TextBuffer(context, input);

        // compute removal indexes counted back from the end
        int length = input.length() - 1;
        // The positions are 8 apart and counted from the last index. A 40-character trimmed input
        // with offset 0 gives 36, 28, 20 and 12, and i4 goes negative once the input is shorter
        // than offset + 28.
        int i1 = length - (offset + 3);
        int i2 = length - (offset + 11);
        int i3 = length - (offset + 19);
        int i4 = length - (offset + 27);

        textBuffer.dropCharAt(i1);
        textBuffer.dropCharAt(i2);
        textBuffer.dropCharAt(i3);
        textBuffer.dropCharAt(i4);
        input = "?" + textBuffer.toString();

        return input;
    }

    public static String getVideoId(String url) {
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
        return sanitizer.getValue("id");
    }
}
