package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.NoSuchElementException;

/**
 * Receives the token response and appends its value to the stream URL prefix.
 */
public class TokenResponseListener implements com.android.volley.Response.Listener<String> {
    public final String prefix;
    public final StreamUrlListener urlListener;

    public TokenResponseListener(StreamUrlListener owner, String prefix) {
        this.urlListener = owner;
        this.prefix = prefix;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);

            // The token is the value of the first key in the response
            String value = object.getString(object.keys().next());
            String url = prefix + value;
            urlListener.fetchListener.callback.onResolved(urlListener.fetchListener.channel, url);
        } catch (JSONException | NoSuchElementException e) {
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Parse failures, an answer with no key among them, are reported to the caller with the
            // same 604 code used for malformed stream responses.
            urlListener.fetchListener.callback.onFailed("39x604");
        }
    }
}
