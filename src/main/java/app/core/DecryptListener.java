/*
 * Second stage of a decrypt resolution: the body of an earlier response arrives here and is posted
 * to a decrypt endpoint together with the channel's URL and token. The listener holds the shared
 * state (callback, code prefix, channel) that DecryptRequest, DecryptResponseListener and
 * DecryptErrorListener read back through their reference to it.
 */
package app.core;

import app.model.Channel;

import com.fenverix.app.MyApplication;

public class DecryptListener implements com.android.volley.Response.Listener<String> {
    public final String url;
    public final StreamResolver.ResultCallback callback;
    /**
     * Put in front of every failure code this chain reports, as in 12x612.
     */
    public final int codePrefix;
    public final Channel channel;
    public final StreamResolver resolver;

    public DecryptListener(StreamResolver resolver, String url, StreamResolver.ResultCallback callback, int codePrefix, Channel channel) {
        this.resolver = resolver;
        this.url = url;
        this.callback = callback;
        this.codePrefix = codePrefix;
        this.channel = channel;
    }

    @Override
    public void onResponse(String response) {
        String endpoint = url;
        boolean blank = endpoint.trim().isEmpty();
        // Fall back to the default decrypt endpoint when no URL is given
        String finalUrl = blank ? (StreamResolver.getConfig().getBaseUrl() + "decrypt.nettv/") : endpoint.trim();

        // The received body becomes the POST payload, and both success and error come back through
        // listeners that hold this instance.
        com.android.volley.Request request = new DecryptRequest(this, com.android.volley.Request.Method.POST, finalUrl, new DecryptResponseListener(this), new DecryptErrorListener(this), response);
        // Volley will not answer from its cache, so each resolution reaches the server.
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
