package app.core;

import com.fenverix.app.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the stream lookup response and starts the token request it names.
 */
public class StreamUrlListener implements com.android.volley.Response.Listener<String> {
    public final TokenFetchListener listener;

    public StreamUrlListener(TokenFetchListener fetchListener) {
        this.listener = fetchListener;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String streamUrl = object.getString("stream_url");
            String tokenUrl = object.getString("token_url");

            String urlToUse = tokenUrl;
            // The stream URL becomes the prefix that the token value is appended to.
            com.android.volley.Request request = new TokenRequest(this, urlToUse, new TokenResponseListener(this, streamUrl), new TokenErrorListener(this));
            // Disables the request flag before queueing, matching the decrypt request.
            request.setShouldCache(false);

            MyApplication.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            this.listener.callback.onFailed("39x604");
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (NullPointerException e3) {
            this.listener.callback.onFailed("39x611");
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e3);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } catch (Exception e4) {
            this.listener.callback.onFailed("39x601");
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e4);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
