/*
 * Reports a failed token URL request to the callback reached through the StreamUrlListener chain,
 * as 39x plus the HTTP status or as 39x607 when there is no reply, and logs the error.
 */
package app.core;

import com.android.volley.VolleyError;

public class TokenErrorListener implements com.android.volley.Response.ErrorListener {
    public final StreamUrlListener urlListener;

    public TokenErrorListener(StreamUrlListener owner) {
        this.urlListener = owner;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        if (err.networkResponse != null) {
            urlListener.fetchListener.callback.onFailed("39x" + err.networkResponse.statusCode);
        } else {
            urlListener.fetchListener.callback.onFailed("39x607");
        }
        err.printStackTrace();
    }
}
