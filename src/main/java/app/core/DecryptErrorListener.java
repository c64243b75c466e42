/*
 * Turns a failed decrypt request into a failure code for the owning DecryptListener's callback.
 */
package app.core;

import com.android.volley.VolleyError;

public class DecryptErrorListener implements com.android.volley.Response.ErrorListener {
    public final DecryptListener listener;

    public DecryptErrorListener(DecryptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // With an HTTP reply the code is prefix, x, status, so prefix 12 with status 403 gives
        // 12x403; with no reply at all the fixed 607 is used.
        if (err.networkResponse != null) {
            listener.callback.onFailed(listener.codePrefix + "x" + err.networkResponse.statusCode);
        } else {
            listener.callback.onFailed(listener.codePrefix + "x607");
        }
    }
}
