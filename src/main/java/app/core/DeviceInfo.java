package app.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Plain facts about the device, for the report that Banner.buildReport sends.
 */
public class DeviceInfo {
    public final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Builds a new object on each call, so locale, timezone and display are read as they stand at
     * that moment.
     */
    public JSONObject getInfo() {
        JSONObject info = new JSONObject();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("product", Build.PRODUCT);
            info.put("hardware", Build.HARDWARE);
            info.put("release", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            // An empty string is put when the device reports no ABI, so the key is always present.
            info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
            info.put("width", metrics.widthPixels);
            info.put("height", metrics.heightPixels);
            info.put("density", metrics.densityDpi);
            info.put("locale", Locale.getDefault().toString());
            info.put("timezone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            // A failed put is only logged; whatever was added before it is still returned.
            e.printStackTrace();
        }
        return info;
    }
}
