/*
 * Volley request for the decrypt endpoint: it adds a Modified header and wraps the channel's
 * stream URL, its token and the earlier response body as one JSON string in the form field data.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptRequest extends RedirectingStringRequest {
    public final DecryptListener decryptListener;
    public final String payload;

    public DecryptRequest(DecryptListener listener, int method, String url,
                   com.android.volley.Response.Listener<String> okListener, com.android.volley.Response.ErrorListener errListener, String body) {
        super(method, url, okListener, errListener);
        this.decryptListener = listener;
        this.payload = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // The value comes from LinkUtils.buildSeededToken with a fixed seed and is rebuilt each
        // time Volley asks for headers.
        map.put("Modified", LinkUtils.buildSeededToken(1234567));
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("stream_url", decryptListener.channel.getUrl());
            obj.put("token", decryptListener.channel.getToken());
            obj.put("response_body", payload);
            // Sent as data={"stream_url":...,"token":...,"response_body":...}. If building the
            // JSON fails, the map stays empty and the request goes out with no data field.
            map.put("data", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }
}
