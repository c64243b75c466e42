/*
 * A Volley string request that disables caching, uses a fixed retry policy, keeps the latest
 * response headers in a static field, and follows 301/302/303 errors by queueing a new request to
 * the Location header.
 */
package app.core;

import android.util.Log;

import com.android.volley.VolleyError;
import com.fenverix.app.MyApplication;

import java.util.Map;

public class RedirectingStringRequest extends com.android.volley.toolbox.StringRequest {
    public com.android.volley.Response.Listener<String> listener;
    public static Map<String, String> responseHeaders;

    public RedirectingStringRequest(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.listener = listener;
        setShouldCache(false);
        // 30000 ms timeout, one retry, backoff multiplier 1.0, so the retry keeps the same
        // timeout.
        setRetryPolicy(new com.android.volley.DefaultRetryPolicy(
                30000,
                1,
                1.0f));
    }

    public RedirectingStringRequest(String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        this(com.android.volley.Request.Method.GET, url, listener, errorListener);
    }

    @Override
    public com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Static, so every instance overwrites the same map and readers see the headers of
        // whichever response was parsed last.
        responseHeaders = response.headers;
        return super.parseNetworkResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        String redirectUrl;

        // With no network response there is no status to inspect, so the error goes straight to
        // the listener.
        if (error.networkResponse == null) {
            if (getErrorListener() != null) getErrorListener().onErrorResponse(error);
        } else {
            Log.i("mytag", "Go for Error: " + new String(error.networkResponse.data));
            switch (error.networkResponse.statusCode) {
                case 301:
                case 302:
                case 303:
                    redirectUrl = error.networkResponse.headers.get("Location");
                    // The follow-up is a plain StringRequest with the same method and listener, so
                    // it does not carry this class's cache setting or retry policy.
                    com.android.volley.toolbox.StringRequest redirectRequest = new com.android.volley.toolbox.StringRequest(
                            getMethod(), redirectUrl, listener, getErrorListener());
                    MyApplication.getInstance().addToRequestQueue(redirectRequest);
                    break;
                default:
                    if (getErrorListener() != null) getErrorListener().onErrorResponse(error);
                    break;
            }
        }
    }
}
