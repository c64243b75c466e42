/*
 * Holds editable text with a character offset read from a resource. A static decoder picks a
 * cipher path or a Base64 path from the text's last character.
 */
package app.core;

import android.content.Context;
import android.util.Base64;

import com.fenverix.app.R;

import java.nio.charset.Charset;

public class TextBuffer {
    public StringBuilder builder;
    public int offset;

    public TextBuffer(Context ctx, String text) {
        this.builder = new StringBuilder(text);
        // The resource string must be a whole number, or the constructor throws
        // NumberFormatException.
        this.offset = Integer.parseInt(ctx.getResources().getString(R.string.j5));
    }

    public int length() {
        return builder.length();
    }

    public void dropCharAt(int index) {
        // offset grows before each deletion, so from offset 0 two calls of dropCharAt(2) delete
        // index 3 and then index 4 of the current text.
        offset = offset + 1;
        builder.deleteCharAt(index + offset);
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    public static String decode(Context context, String text) {
        try {
            if (text == null || text.isEmpty()) return "";
            // A trailing space marks text for CipherUtil.decrypt, which receives it without that
            // space. Other text loses its first character and the rest is Base64-decoded as UTF-8.
            if (text.endsWith(" "))
                return CipherUtil.decrypt(context, text.substring(0, text.length() - 1));
            else {
                return new String(Base64.decode(text.substring(1), Base64.DEFAULT), Charset.forName("UTF-8"));
            }
        } catch (Exception e) {
            // Any failure, bad Base64 included, gives an empty string, the same as null or empty
            // input.
            e.printStackTrace();
        }
        return "";
    }
}
