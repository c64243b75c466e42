/*
 * Reads the decrypt server's JSON reply and either resolves the channel with the returned stream
 * URL or reports a failure code built from the listener's prefix.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptResponseListener implements com.android.volley.Response.Listener<String> {
    public final DecryptListener listener;

    public DecryptResponseListener(DecryptListener owner) {
        this.listener = owner;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Escaped ampersands are restored, so a.m3u8?x=1&amp;y=2 becomes a.m3u8?x=1&y=2. A
            // missing stream_url key throws JSONException and ends in code 604.
            String url = object.getString("stream_url").replace("&amp;", "&");
            // The literal text null, with surrounding spaces ignored, is reported as 612 instead
            // of being handed on as a URL.
            boolean invalid = url.trim().equals("null");
            if (invalid) {
                listener.callback.onFailed(listener.codePrefix + "x612");
            } else {
                listener.callback.onResolved(listener.channel, url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            listener.callback.onFailed(listener.codePrefix + "x604");
        }
    }
}
