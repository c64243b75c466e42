package app.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DecryptRequest extends RedirectingStringRequest {
    public final DecryptListener decryptListener;
    public final String payload;

    public DecryptRequest(DecryptListener listener, int method, String url,
                   g.b.b.q.b<String> okListener, g.b.b.q.a errListener, String body) {
        super(method, url, okListener, errListener);
        this.decryptListener = listener;
        this.payload = body;
    }

    @Override
    public Map<String, String> g() {
        HashMap<String, String> map = new HashMap<>();
        // The Modified header carries a token built from a fixed seed on every request.
        map.put("Modified", LinkUtils.buildSeededToken(1234567));
        return map;
    }

    @Override
    public Map<String, String> i() {
        // The channel's name is sent as the stream URL; if the JSON step fails the form body goes
        // out empty.
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("stream_url", decryptListener.channel.getName());
            obj.put("token", decryptListener.channel.getSortOrder());
            obj.put("response_body", payload);
            map.put("data", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                g.d.d.r.e_2.e().a(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return map;
    }
}
