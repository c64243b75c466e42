package app.core;

import android.content.Context;

/**
 * Removes four characters from the trimmed link at fixed distances from its last index, using
 * TextBuffer, and returns the text that remains.
 */
public class LinkEncoder {

    public static String encodeLink(Context context, String webViewLink) {
        String link = webViewLink.trim();
        TextBuffer textBuffer = new TextBuffer(context, link);
        // Drop characters at fixed offsets counted from the end.
        int baseIndex = link.length() - 1;
        // For a 100-character link, baseIndex is 99, so positions 62, 51, 40 and 29 are dropped in
        // that order. Going from the end inward means that, if a removal shifts later characters,
        // the positions still to be removed are not moved.
        textBuffer.dropCharAt(baseIndex - 37);
        textBuffer.dropCharAt(baseIndex - 48);
        textBuffer.dropCharAt(baseIndex - 59);
        textBuffer.dropCharAt(baseIndex - 70);
        return textBuffer.toString();
    }
}
