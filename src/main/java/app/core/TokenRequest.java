/*
 * Request to the token URL, whose headers come from the chain's header string plus the channel's
 * user agent.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class TokenRequest extends RedirectingStringRequest {
    public final StreamUrlListener urlListener;

    public TokenRequest(StreamUrlListener owner, String url, com.android.volley.Response.Listener<String> okListener, com.android.volley.Response.ErrorListener errorListener) {
        super(url, okListener, errorListener);
        this.urlListener = owner;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // Headers come as a comma separated list of alternating names and values
        if (!this.urlListener.fetchListener.headers.equalsIgnoreCase("null")) {
            String[] segments = this.urlListener.fetchListener.headers.split(",");
            // i advances twice per pass, so Origin,a,Accept,b gives Origin=a and Accept=b; a
            // trailing name with no value is dropped.
            for (int i = 0; i + 1 < segments.length; i++) {
                String key = segments[i];
                i++;
                String val = segments[i];
                map.put(key, val);
            }
        }
        // Put last, so it overrides any User-Agent taken from the list.
        map.put("User-Agent", this.urlListener.fetchListener.channel.getUserAgent());
        return map;
    }
}
