/*
 * Volley request that TokenFetchListener sends to the bc.nettv endpoint. It copies the channel's
 * referer and user agent into headers when they are set. It posts the earlier response body
 * wrapped as JSON in data, with the channel token as a separate field.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBodyRequest extends RedirectingStringRequest {
    public final String payload;
    public final TokenFetchListener fetchListener;

    public PostBodyRequest(TokenFetchListener listener, int method, String url, com.android.volley.Response.Listener<String> okListener, com.android.volley.Response.ErrorListener errorListener, String body) {
        super(method, url, okListener, errorListener);
        this.fetchListener = listener;
        this.payload = body;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();

        // Referer header
        String ref = fetchListener.channel.getStreamReferer();
        // A stored text value of null counts as unset, like an empty string, so the header is left
        // out rather than sent as null.
        if (!ref.equals("null") && !ref.isEmpty()) {
            map.put("Referer", ref);
        }

        // User-Agent header
        String ua = fetchListener.channel.getUserAgent();
        if (!ua.equals("null") && !ua.isEmpty()) {
            map.put("User-Agent", ua);
        }

        return map;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject();
            object.put("body", payload);
            // Sent as data={"body":...}; if the JSON fails, data is sent empty rather than left
            // out.
            map.put("data", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            map.put("data", "");
        }

        // String.valueOf turns a null token reference into the text null, so the token field is
        // always present.
        String tokenValue = String.valueOf(fetchListener.channel.getToken());
        map.put("token", tokenValue);
        return map;
    }
}
