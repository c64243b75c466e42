/*
 * Reports a failed bc.nettv request to the caller's callback with the fixed 39 prefix.
 */
package app.core;

import com.android.volley.VolleyError;

public class StreamErrorListener implements com.android.volley.Response.ErrorListener {
    public final TokenFetchListener fetchListener;

    public StreamErrorListener(TokenFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // Status 500 gives 39x500; with no HTTP reply at all the code is 39x607.
        if (err.networkResponse != null) {
            fetchListener.callback.onFailed("39x" + err.networkResponse.statusCode);
        } else {
            fetchListener.callback.onFailed("39x607");
        }
    }
}
