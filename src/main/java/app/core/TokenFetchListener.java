/*
 * First stage of the token chain: the body of an earlier response is posted to the bc.nettv
 * endpoint. Its reply goes to StreamUrlListener and its failure to StreamErrorListener. The
 * callback, channel and headers fields are the shared state that every later stage reads back.
 */
package app.core;

import app.model.Channel;

import com.fenverix.app.MyApplication;

public class TokenFetchListener implements com.android.volley.Response.Listener<String> {
    public final StreamResolver resolver;
    public final StreamResolver.ResultCallback callback;
    public final Channel channel;
    /**
     * Comma-separated name,value pairs, or the text null; TokenRequest later turns these into
     * request headers.
     */
    public final String headers;

    public TokenFetchListener(StreamResolver resolver, StreamResolver.ResultCallback callback, Channel channel, String headers) {
        this.resolver = resolver;
        this.callback = callback;
        this.channel = channel;
        this.headers = headers;
    }

    @Override
    public void onResponse(String response) {
        PostBodyRequest req = new PostBodyRequest(this, com.android.volley.Request.Method.POST,
                StreamResolver.getConfig().getBaseUrl() + "bc.nettv/",
                new StreamUrlListener(this),
                new StreamErrorListener(this),
                response
        );

        MyApplication.getInstance().addToRequestQueue(req);
    }
}
