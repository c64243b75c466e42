package app.core;

import android.content.Context;

/**
 * Reads the stored "rapidID", treating a missing key as an empty string.
 */
public class RapidIdChecker {
    public static void checkRapidId(Context context, String first, String second, String third) {
        if (f.d0.r.b(context).getString("rapidID", "").isEmpty()) {}
    }
}
