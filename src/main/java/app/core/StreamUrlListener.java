/*
 * Third stage of the token chain: parses the bc.nettv reply for a stream URL and a token URL, then
 * requests the token URL. The stream URL goes to TokenResponseListener, which puts it in front of
 * the token it reads. TokenRequest and TokenErrorListener reach the shared callback, channel and
 * headers through fetchListener.
 */
package app.core;

import com.fenverix.app.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamUrlListener implements com.android.volley.Response.Listener<String> {
    public final TokenFetchListener fetchListener;

    public StreamUrlListener(TokenFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String streamUrl = object.getString("stream_url");
            // Both keys are required; if either is missing, JSONException is thrown and the result
            // is 39x604.
            String tokenUrl = object.getString("token_url");

            com.android.volley.Request request = new TokenRequest(this, tokenUrl, new TokenResponseListener(this, streamUrl), new TokenErrorListener(this));
            // Volley's cache is bypassed, so each resolution asks the token URL again.
            request.setShouldCache(false);

            MyApplication.getInstance().addToRequestQueue(request);
        } catch (JSONException e) {
            // 604 marks bad or incomplete JSON; the NullPointerException branch below uses 611 and
            // any other exception 601, so the code tells the cause apart.
            this.fetchListener.callback.onFailed("39x604");
            e.printStackTrace();
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (NullPointerException e) {
            this.fetchListener.callback.onFailed("39x611");
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            this.fetchListener.callback.onFailed("39x601");
            try {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
