/*
 * Has TextBuffer drop four characters at fixed offsets back from the end of the trimmed input.
 */
package app.core;

import android.content.Context;

public class StringDecoder {
    public static String decodeString(Context context, String input) {
        String string = input.trim();
        TextBuffer textBuffer = new TextBuffer(context, string);
        int endIndex = string.length() - 1;
        // Calls run from the highest index down.
        textBuffer.dropCharAt(endIndex - 36);
        textBuffer.dropCharAt(endIndex - 48);
        textBuffer.dropCharAt(endIndex - 60);
        textBuffer.dropCharAt(endIndex - 70);
        return textBuffer.toString();
    }
}
