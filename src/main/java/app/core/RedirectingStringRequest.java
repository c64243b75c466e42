package app.core;

import android.util.Log;

import com.android.volley.VolleyError;
import com.fenverix.app.MyApplication;

import java.util.Map;

public class RedirectingStringRequest extends g.b.b.v.b0 {
    public g.b.b.q.b<String> listener;
    /**
     * This is static, so it holds the headers of whichever instance parsed a response last, not of
     * one particular request.
     */
    public static Map<String, String> responseHeaders;

    public RedirectingStringRequest(int method, String url, g.b.b.q.b<String> listener, g.b.b.q.a errorListener) {
        super(method, url, listener, errorListener);
        this.listener = listener;
        a(false);
        a(new g.b.b.g_2(
                30000,
                1,
                1.0f));
    }

    public RedirectingStringRequest(String url, g.b.b.q.b<String> listener, g.b.b.q.a errorListener) {
        this(0, url, listener, errorListener);
    }

    @Override
    public g.b.b.q<String> a(g.b.b.l_2 response) {
        responseHeaders = response.c;
        return super.a(response);
    }

    @Override
    public void a(VolleyError error) {
        String redirectUrl;

        // With no response attached, the error goes straight to the error listener, if there is
        // one.
        if (error.t == null) {
            if (f() != null) f().a(error);
        } else {
            Log.i("mytag", "Go for Error: " + new String(error.t.b));
            switch (error.t.a) {
                case 301:
                case 302:
                case 303:
                    // If the response has no Location header, the new request is built with a null
                    // URL.
                    redirectUrl = error.t.c.get("Location");
                    // The follow-up is a plain request of the base type with the same listeners.
                    // This handler is not attached to it, so a second redirect is not followed.
                    g.b.b.v.b0 redirectRequest = new g.b.b.v.b0(
                            h(), redirectUrl, listener, f());
                    MyApplication.b().a(redirectRequest);
                    break;
                default:
                    if (f() != null) f().a(error);
                    break;
            }
        }
    }
}
