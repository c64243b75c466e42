package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenverix.app.MyApplication;
import com.fenverix.app.util.Banner;

import app.model.Channel;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class StreamResolver {

    public static final String TAG = "b0";
    public final Context context;
    public static final String DIGITS = "0123456789";
    public static final int TIMEOUT_MS = 30000;

    public static AppPreferences config;

    public interface ResultCallback {
        void onResolved(Channel stream, String resolvedUrl);
        void onFailed(String error);
    }

    public StreamResolver(final Context context) {
        this.context = context;
        config = new AppPreferences(context);
    }

    private String getUserAgent() {
        return System.getProperty("http.agent");
    }

    private String getRapidId() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("rapidID", "");
    }

    public void resolveStream(final int id, final Channel stream, final ResultCallback callback) {
        final int linkType = stream.getToken();
        final String streamUrl = stream.getUrl();

        if(linkType == 0) {
            callback.onResolved(stream, streamUrl);
            return;
        }

        if(linkType == 18) {
            fetchM3u8(stream, callback);
            return;
        }

        if(linkType == 19) {
            new ChannelDataFetcher(stream, callback).execute(context);
            return;
        }

        if(linkType == 50) {
            fetchM3u8Script(stream, callback);
            return;
        }

        if(linkType == 36) {
            new M3u8ScrapeFetcher(stream, callback).execute(context);
            return;
        }

        if(linkType == 1 || linkType == 21) {
            fetchWithMeta(linkType, stream, config.getSlot21(), callback);
            return;
        }

        if(linkType == 22) {
            fetchWithMeta(linkType, stream, config.getSlot22(), callback);
            return;
        }

        if(linkType == 23) {
            fetchWithMeta(linkType, stream, config.getSlot23(), callback);
            return;
        }

        // Type 2 is left unresolved and gets no callback.
        if(linkType == 2) {
            return;
        }

        if(linkType == 37) {
            final String[] split = streamUrl.split("\\|");
            final String m3u8Url = split[0];
            final String postHeaderKey = split[1];
            final String postBodyKey = split[2];
            final String method = split[3];
            int requestMethod = Request.Method.GET;
            if(method.equalsIgnoreCase("post")) {
                requestMethod = Request.Method.POST;
            }

            RedirectingStringRequest requestM3u8 = new RedirectingStringRequest(requestMethod, m3u8Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String m3u8Body) {
                    try {
                        String patternString = "(http|https):[^\" ]+m3u8[^\"' ]*";
                        Pattern pattern = Pattern.compile(patternString);
                        Matcher matcher = pattern.matcher(m3u8Body);
                        List<String> urlList = new ArrayList<String>();
                        while(matcher.find()) {
                            urlList.add(matcher.group());
                        }
                        m3u8Body = urlList.get(urlList.size() - 1);
                        m3u8Body = m3u8Body.replace("\\", "");
                        m3u8Body = m3u8Body.replace("&amp;", "&");
                        callback.onResolved(stream, m3u8Body);
                    } catch(Exception e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onResolved(stream, "");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }
                    if(!postHeaderKey.equalsIgnoreCase("null")) {
                        String[] headers = postHeaderKey.split(",");
                        for(int i = 0; i < headers.length; i = i + 2) {
                            params.put(headers[i], headers[i + 1]);
                        }
                    }
                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    if(!postBodyKey.equalsIgnoreCase("null")) {
                        String[] body = postBodyKey.split(",");
                        for(int i = 0; i < body.length; i = i + 2) {
                            params.put(body[i], body[i + 1]);
                        }
                    }
                    return params;
                }
            };

            requestM3u8.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(requestM3u8);
            return;
        }

        if(linkType == 40) {
            new LinkRedirectFetcher(stream, callback).execute();
            return;
        }

        if(linkType == 44) {
            String slot44 = config.getSlot44();
            String cid = extractSessionPath(streamUrl);
            String rapidId = getRapidId();
            String userAgent = getUserAgent();
            RedirectingStringRequest req = new RedirectingStringRequest(Request.Method.POST, slot44, new Response.Listener<String>() {
                @Override
                public void onResponse(final String ext44Response) {
                    try {
                        if(RedirectingStringRequest.responseHeaders.get("Issue") != null) {
                            callback.onFailed(linkType + "x720x" + new String(Base64.decode(ext44Response, Base64.NO_WRAP)));
                            return;
                        }
                        final String link = applySession(streamUrl, RedirectingStringRequest.responseHeaders);
                        String extensionResponse = ext44Response;
                        if(!extensionResponse.startsWith("?wms")) {
                            extensionResponse = CipherUtil.decrypt(extensionResponse, "ijk" + rapidId.substring(1, 6) + userAgent.substring(userAgent.length() - 8, userAgent.length()), userAgent.substring(userAgent.length() - 8, userAgent.length()) + "kms" + rapidId.substring(1, 6));
                        }
                        if(extensionResponse == null) {
                            callback.onFailed(linkType + "x608");
                        } else {
                            String date = RedirectingStringRequest.responseHeaders.get("Date");
                            extensionResponse = LinkUtils.parseLinkWithKey(context, extensionResponse, date, linkType);
                            callback.onResolved(stream, link + extensionResponse);
                        }
                    } catch(ParseException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x610");
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x611");
                    } catch(Exception e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x601");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("_", cid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }

                    params.put("Modified", LinkUtils.buildSeededToken(1234567));
                    params.put("Public-Key-Pins", Base64.encodeToString(rapidId.getBytes(), Base64.NO_WRAP));
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(req);
            return;
        }

        if(linkType == 55) {
            String slot55 = config.getDlSlot55();
            fetchEncoded(context, linkType, stream, slot55, callback);
            return;
        }

        if(linkType == 34) {
            fetchEncoded(context, 34, stream, config.getDlSlot34(), callback);
            return;
        }

        if(linkType == 35) {
            fetchEncoded(context, 35, stream, config.getDlSlot35(), callback);
            return;
        }

        if(linkType == 47) {
            String slot47 = config.getSlot47();
            String cid = extractSessionPath(streamUrl);
            String rapidId = getRapidId();
            String userAgent = getUserAgent();

            RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, slot47, new Response.Listener<String>() {
                @Override
                public void onResponse(final String playlistResponse) {
                    final String link = applySession(streamUrl, RedirectingStringRequest.responseHeaders);
                    String extensionResponse = playlistResponse;
                    if(!extensionResponse.startsWith("?wms")) {
                        try {
                            extensionResponse = CipherUtil.decrypt(extensionResponse, "kaf" + rapidId.substring(1, 6) + userAgent.substring(userAgent.length() - 8), userAgent.substring(userAgent.length() - 8) + "ios" + rapidId.substring(1, 6));
                        } catch(StringIndexOutOfBoundsException e) {
                            // no key without a stored id (the default): the answer cannot be read
                            extensionResponse = null;
                        }
                    }
                    if(extensionResponse == null) {
                        callback.onFailed(linkType + "x608");
                    } else {
                        //decode link
                        callback.onResolved(stream, link + StringDecoder.decodeString(context, extensionResponse));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }

                    try {
                        FirebaseCrashlytics.getInstance().recordException(error);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("_", cid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }
                    params.put("Modified", LinkUtils.buildSeededToken(1234567));
                    params.put("Public-Key-Pins", Base64.encodeToString(rapidId.getBytes(), Base64.NO_WRAP));
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(rsr);
            return;
        }

        if(linkType == 32) {
            AuthorizedStreamFetcher authorizedStreamFetcher = new AuthorizedStreamFetcher(linkType, stream, config.getSlot32(), config.getDlSlot32(), callback);
            authorizedStreamFetcher.execute(context);
            return;
        }

        if(linkType == 28) {
            AuthorizedStreamFetcher authorizedStreamFetcher = new AuthorizedStreamFetcher(linkType, stream, config.getSlot28(), config.getDlSlot28(), callback);
            authorizedStreamFetcher.execute(context);
            return;
        }

        if(linkType == 29) {
            AuthorizedStreamFetcher authorizedStreamFetcher = new AuthorizedStreamFetcher(linkType, stream, config.getSlot29(), config.getDlSlot29(), callback);
            authorizedStreamFetcher.execute(context);
            return;
        }

        if(linkType == 30) {
            AuthorizedStreamFetcher authorizedStreamFetcher = new AuthorizedStreamFetcher(linkType, stream, config.getSlot30(), config.getDlSlot30(), callback);
            authorizedStreamFetcher.execute(context);
            return;
        }

        if(linkType == 31) {
            AuthorizedStreamFetcher authorizedStreamFetcher = new AuthorizedStreamFetcher(linkType, stream, config.getSlot31(), config.getDlSlot31(), callback);
            authorizedStreamFetcher.execute(context);
            return;
        }

        if(linkType == 48) {
            final String sessionPath = extractSessionPath(streamUrl);
            final String rapidId = getRapidId();
            final String userAgent = getUserAgent();
            final String randomPrefix = randomDigits(3);
            final String randomSuffix = randomDigits(3);

            String slot48 = config.getSlot48();
            RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, slot48, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        if(RedirectingStringRequest.responseHeaders.get("Issue") != null) {
                            callback.onFailed(linkType + "x720x" + new String(Base64.decode(responseBody, Base64.NO_WRAP)));
                            return;
                        }
                        String link = applySession(streamUrl, RedirectingStringRequest.responseHeaders);
                        String extensionResponse = responseBody;
                        if(!responseBody.startsWith("?wms")) {
                            extensionResponse = CipherUtil.decrypt(responseBody, "akl" + rapidId.substring(1, 6) + userAgent.substring(userAgent.length() - 8, userAgent.length()), userAgent.substring(userAgent.length() - 8, userAgent.length()) + "pks" + rapidId.substring(1, 6));
                        }
                        if(extensionResponse == null) {
                            callback.onFailed(linkType + "x" + "608");
                            return;
                        }

                        String date = RedirectingStringRequest.responseHeaders.get("Date");
                        extensionResponse = LinkUtils.parseLinkWithKey(context, extensionResponse, date, linkType);
                        callback.onResolved(stream, link + extensionResponse);
                    } catch(ParseException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x610");
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x611");
                    } catch(Exception e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x601");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }

                    String sig = LinkUtils.buildSeededToken(1234567);
                    params.put("Modified", randomPrefix + sig + randomSuffix);
                    params.put("Public-Key-Pins", Base64.encodeToString(rapidId.getBytes(), Base64.NO_WRAP));
                    return params;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("_", sessionPath);
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(rsr);
            return;
        }

        if(linkType == 33) {
            final String path = extractSessionPath(streamUrl);
            final String rapidId = getRapidId();
            final String userAgent = getUserAgent();
            RedirectingStringRequest rsl = new RedirectingStringRequest(Request.Method.POST, config.getSlot33(), new Response.Listener<String>() {
                @Override
                public void onResponse(final String r) {
                    final String link = applySession(streamUrl, RedirectingStringRequest.responseHeaders);
                    if(r.isEmpty()) {
                        callback.onFailed(linkType + "x609");
                        return;
                    }
                    String resp = r;
                    if(!r.startsWith("?wms")) {
                        try {
                            resp = CipherUtil.decrypt(r, "kaf" + rapidId.substring(1, 6) + userAgent.substring(userAgent.length() - 8), userAgent.substring(userAgent.length() - 8) + "ios" + rapidId.substring(1, 6));
                        } catch(StringIndexOutOfBoundsException e) {
                            // no key without a stored id (the default): the answer cannot be read
                            resp = null;
                        }
                    }
                    if(resp == null) {
                        callback.onFailed(linkType + "x608");
                    } else {
                        resp = LinkUtils.encodeLink(context, resp);
                        callback.onResolved(stream, link + resp);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    final Map<String, String> params = new HashMap<String, String>();
                    params.put("_", path);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }
                    String sig = LinkUtils.buildSeededToken(1234567);
                    params.put("Modified", sig);
                    params.put("Public-Key-Pins", Base64.encodeToString(rapidId.getBytes(), Base64.NO_WRAP));
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(rsl);
            return;
        }

        if(linkType == 38) {
            String slot38 = config.getSlot38();
            final String cid = extractSessionPath(streamUrl);
            final String rapidId = getRapidId();
            final String userAgent = getUserAgent();
            RedirectingStringRequest rsl = new RedirectingStringRequest(Request.Method.POST, slot38, new Response.Listener<String>() {
                @Override
                public void onResponse(final String responseBody) {
                    if(RedirectingStringRequest.responseHeaders.get("Issue") != null) {
                        callback.onFailed(linkType + "x720x" + new String(Base64.decode(responseBody, Base64.NO_WRAP)));
                        return;
                    }
                    String link = applySession(streamUrl, RedirectingStringRequest.responseHeaders);
                    if(responseBody.isEmpty()) {
                        callback.onFailed(linkType + "x609");
                        return;
                    }
                    String response = responseBody;
                    if(!response.startsWith("?wms")) {
                        try {
                            response = CipherUtil.decrypt(responseBody, "kaf" + rapidId.substring(1, 6) + userAgent.substring(userAgent.length() - 8), userAgent.substring(userAgent.length() - 8) + "ios" + rapidId.substring(1, 6));
                        } catch(StringIndexOutOfBoundsException e) {
                            // no key without a stored id (the default): the answer cannot be read
                            response = null;
                        }
                    }
                    if(response == null) {
                        callback.onFailed(linkType + "x608");
                        return;
                    }
                    response = LinkEncoder.encodeLink(context, response);
                    callback.onResolved(stream, link + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("_", cid);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }
                    String sig = LinkUtils.buildSeededToken(1234567);
                    params.put("Modified", sig);
                    params.put("Public-Key-Pins", Base64.encodeToString(rapidId.getBytes(), Base64.NO_WRAP));
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(rsl);
            return;
        }

        if(linkType == 39) {
            final String[] split = streamUrl.split("\\|");
            final String pageUrl = split[0];
            final String responseKey = split[1];
            final String postBodyKey = split[2];
            final String method = split[3];
            RedirectingStringRequest rsr = new RedirectingStringRequest(pageUrl, new TokenFetchListener(this, callback, stream, responseKey), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Referer", stream.getStreamReferer());
                    params.put("User-Agent", stream.getStreamUserAgent());
                    return params;
                }
            };
            MyApplication.getInstance().addToRequestQueue(rsr);
            return;
        }

        if(linkType == 57) {
            fetchRegexStream(stream, callback);
            return;
        }

        if(linkType == 42) {
            new SimpleScriptJoinFetcher(linkType, stream, callback).execute();
            return;
        }

        if(linkType == 56) {
            new ScriptJoinFetcher(linkType, stream, callback).execute();
            return;
        }

        if(linkType == 51) {
            String slot51 = config.getSlot51();
            fetchSigned(linkType, stream, slot51, callback);
            return;
        }

        if(linkType == 52) {
            String slot52 = config.getSlot52();
            fetchSigned(linkType, stream, slot52, callback);
            return;
        }

        if(linkType == 43) {
            RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, stream.getUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        String decoded = Banner.decodeBase64Trimmed(response);
                        JSONObject jsonObject = new JSONObject(decoded);
                        String link = jsonObject.getString("link");
                        int token = jsonObject.getInt("token");
                        String referer = jsonObject.optString("referer");
                        String agent = jsonObject.optString("user_agent");
                        String playerAgent = jsonObject.optString("player_user_agent");
                        String playerReferer = jsonObject.optString("player_referer");
                        String playerCompatibility = jsonObject.optString("player_compatibility");
                        String playerHeaders = jsonObject.optString("player_headers");

                        stream.setPlayerCompatibility(playerAgent);
                        stream.setStreamReferer(playerReferer);
                        final Channel nextStream = new Channel(-1, link, token, "", referer, agent, playerReferer, playerAgent, playerCompatibility, playerHeaders, stream.getPriority());
                        resolveStream(id, nextStream, callback);
                    } catch(JSONException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x604");
                    } catch(NullPointerException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x611");
                    } catch(IllegalArgumentException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x612");
                    } catch(Exception e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed(linkType + "x601");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    error.printStackTrace();
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        params.put("Referer", referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        params.put("User-Agent", userAgent);
                    }
                    return params;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    final String deviceID = Banner.getSignatureHash(context);
                    final String appPackage = context.getPackageName();
                    final String timeStamp = String.valueOf(System.currentTimeMillis());
                    SharedPreferences preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
                    final long lastEventsTime = preferences.getLong("lastEventsTime", 0);
                    final String rapidID = preferences.getString("rapidID", "");
                    final String secondPartPlainText = appPackage + "$" + deviceID + "$" + lastEventsTime + "$" + rapidID + "$15$" + Base64.encodeToString("com_tvhub_live".getBytes(), Base64.NO_WRAP);
                    final String allow = Banner.md5Hex(timeStamp) + "$" + secondPartPlainText;
                    params.put("ALLOW", Base64.encodeToString(allow.getBytes(), Base64.DEFAULT));
                    final String streamUrl = stream.getUrl();
                    params.put("v", Banner.base64Encode(streamUrl));
                    return params;
                }
            };

            MyApplication.getInstance().addToRequestQueue(rsr);
            return;
        }

        if(linkType == 45) {
            MultiDocFetcher multiDocFetcher = new MultiDocFetcher(stream, config.getDlSlot45(), callback);
            multiDocFetcher.execute(context);
            return;
        }

        if(linkType == 53) {
            String slot53 = config.getSlot53();
            fetchScriptStream(linkType, stream, slot53, callback);
            return;
        }

        if(linkType == 54) {
            String slot54 = config.getSlot54();
            fetchScriptStream(linkType, stream, slot54, callback);
            return;
        }

        if(linkType == 58) {
            String slot58 = config.getSlot58();
            fetchYoutube(id, stream, slot58, callback);
            return;
        }

        callback.onResolved(stream, streamUrl);
    }

    private void fetchM3u8(final Channel stream, final ResultCallback callback) {
        final String pageUrl = stream.getUrl();
        Request<String> m3u8ScriptRequest = new RedirectingStringRequest(pageUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String scriptBody) {
                try {
                    String patternString = "(http:|https:)?//[^\"' ]+m3u8[^\"' ]*";
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(scriptBody);
                    List<String> urlList = new ArrayList<String>();
                    while(matcher.find()) {
                        urlList.add(matcher.group());
                    }
                    String m3u8URL = urlList.get(urlList.size() - 1);
                    m3u8URL = m3u8URL.replace("\\", "");
                    callback.onResolved(stream, m3u8URL);
                } catch(ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed("18x602");
                } catch(Exception e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed("18x601");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if(error.networkResponse != null) {
                    callback.onFailed("18x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed("18x607");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    params.put("Referer", referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    params.put("User-Agent", userAgent);
                }
                return params;
            }
        };

        m3u8ScriptRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(m3u8ScriptRequest);
    }

    public static String randomDigits(final int length) {
        Random random = new Random();
        StringBuilder raw = new StringBuilder(length);
        for(int i = 0; i < length; i++) {
            raw.append(DIGITS.charAt(random.nextInt(DIGITS.length())));
        }
        return raw.toString();
    }

    private String extractSessionPath(final String streamUrl) {
        String sessionPath = "";
        if(streamUrl.contains("$")) {
            String regex = "\\$(.+)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(streamUrl);
            if(matcher.find()) {
                String streamUrlSession = matcher.group(1);
                final String[] split = streamUrlSession.split("/");
                sessionPath = split[0] + "$" + split[split.length - 3] + "$" + split[split.length - 2];
            }
        }
        return sessionPath;
    }

    private String applySession(final String streamUrl, final Map<String, String> responseHeaders) {
        String linkToParse = streamUrl.startsWith("http") ? streamUrl : "http://" + streamUrl;
        String[] split = linkToParse.split("/");
        if(streamUrl.contains("$")) {
            String rawSessionId = responseHeaders.get("Session");
            if(rawSessionId == null) {
                return linkToParse;
            }
            String sessionId = new String(Base64.decode(rawSessionId, Base64.NO_WRAP));
            final String[] sessionSplit = sessionId.split("\\$");
            if(sessionSplit.length == 0) {
                split[2] = sessionId;
            } else {
                split[2] = sessionSplit[0];
            }
            if(sessionSplit.length > 1) {
                split[split.length - 3] = sessionSplit[1];
                split[split.length - 2] = sessionSplit[2];
            }
            linkToParse = TextUtils.join("/", split);
        }
        return linkToParse;
    }

    private void fetchM3u8Script(final Channel stream, final ResultCallback callback) {
        final String m3u8URL = stream.getUrl();
        final String[] split = m3u8URL.split("\\|");
        final String url = split[0];
        final int arrayIndex = Integer.parseInt(split[1]);
        Request<String> m3u8ScriptRequest = new RedirectingStringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String scriptBody) {
                try {
                    String patternString = "(http:|https:)?//[^\"' ]+m3u8[^\"' ]*";
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(scriptBody);
                    List<String> urlList = new ArrayList<String>();
                    while(matcher.find()) {
                        urlList.add(matcher.group());
                    }
                    String m3u8URL = "";
                    if(arrayIndex == -1) {
                        m3u8URL = urlList.get(urlList.size() - 1);
                    } else {
                        m3u8URL = urlList.get(arrayIndex);
                    }
                    m3u8URL = m3u8URL.replace("\\", "");
                    callback.onResolved(stream, m3u8URL);
                } catch(ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed("50x602");
                } catch(Exception e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed("50x601");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if(error.networkResponse != null) {
                    callback.onFailed("50x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed("50x607");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    params.put("Referer", referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    params.put("User-Agent", userAgent);
                }
                return params;
            }
        };

        m3u8ScriptRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(m3u8ScriptRequest);
    }

    private void fetchWithMeta(final int linkType, final Channel stream, final String extensionUrl, final ResultCallback callback) {
        RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, extensionUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final String link = stream.getUrl();
                if(response.contains("wmsAuthSign")) {
                    callback.onResolved(stream, link + response);
                } else {
                    callback.onFailed(linkType + "x604");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                if(error.networkResponse != null) {
                    callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed(linkType + "x607");
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("referer", "tvhub");
                return params;
            }

            @NonNull
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                String rapidId = Banner.getRapidId(context);
                Map<String, String> params = new HashMap<String, String>();
                try {
                    rapidId = CipherUtil.encrypt(rapidId);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                if(rapidId != null) {
                    params.put("meta", rapidId);
                } else {
                    params.put("meta", "12345678");
                }
                params.put("referer", "tvhub");
                return params;
            }
        };
        MyApplication.getInstance().addTaggedToRequestQueue(rsr, TAG);
    }

    public static AppPreferences getConfig() {
        return config;
    }

    private void fetchSigned(final int linkType, final Channel stream, final String ext, final ResultCallback callback) {
        final String cid = extractSessionPath(stream.getUrl());
        final String rapidId = getRapidId();
        final String userAgent = getUserAgent();
        RedirectingStringRequest signedRequest = new RedirectingStringRequest(Request.Method.POST, ext, new Response.Listener<String>() {
            @Override
            public void onResponse(final String responseBody) {
                try {
                    if(RedirectingStringRequest.responseHeaders.get("Issue") != null) {
                        callback.onFailed(linkType + "x720x" + new String(Base64.decode(responseBody, Base64.NO_WRAP)));
                        return;
                    }
                    String session = RedirectingStringRequest.responseHeaders.get("Session");
                    session = new String(Base64.decode(session, Base64.DEFAULT)).trim();
                    final String link = stream.getUrl().replace("$", session);
                    String response = responseBody;
                    if(!responseBody.startsWith("?wms")) {
                        response = CipherUtil.decrypt(responseBody, rapidId.substring(1, 7) + "jib" + userAgent.substring(userAgent.length() - 7, userAgent.length()), userAgent.substring(userAgent.length() - 8, userAgent.length()) + "sig" + rapidId.substring(1, 6));
                    }
                    if(response == null) {
                        callback.onFailed(linkType + "x608");
                        return;
                    }
                    String date = RedirectingStringRequest.responseHeaders.get("date");
                    response = LinkUtils.parseLinkWithKey(context, response, date, linkType);
                    response = link + response;
                    if(response.contains("//$")) {
                        callback.onFailed(linkType + "x613");
                    } else {
                        callback.onResolved(stream, response);
                    }
                } catch(ParseException e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed(linkType + "x610");
                } catch(NullPointerException e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed(linkType + "x611");
                } catch(Exception e) {
                    e.printStackTrace();
                    try {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    callback.onFailed(linkType + "x601");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                if(error.networkResponse != null) {
                    callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed(linkType + "x607");
                    error.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    params.put("Referer", referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    params.put("User-Agent", userAgent);
                }
                String sig = LinkUtils.buildSeededToken(1234567);
                params.put("Modified", sig);
                params.put("Public-Key-Pins", Base64.encodeToString((rapidId + "." + cid).getBytes(), Base64.NO_WRAP));
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(signedRequest);
    }

    private void fetchScriptStream(final int linkType, final Channel stream, final String ext, final ResultCallback callback) {
        RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, ext, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseBody) {
                if(responseBody != null && !responseBody.isEmpty()) {
                    if(RedirectingStringRequest.responseHeaders.get("Issue") != null) {
                        callback.onFailed(linkType + "x720x" + new String(Base64.decode(responseBody, Base64.NO_WRAP)));
                        return;
                    }
                    String session = RedirectingStringRequest.responseHeaders.get("Session");
                    if(session == null) {
                        callback.onFailed(linkType + "x611");
                        return;
                    }
                    session = new String(Base64.decode(session, Base64.NO_WRAP)).trim();
                    String link = stream.getUrl().replace("$", session);
                    //extract script
                    String patternString = "<script>([^<]+)</script>";
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(responseBody);
                    if(matcher.find()) {
                        String finalScript = matcher.group(1);
                        finalScript = finalScript.trim();
                        final String[] split = finalScript.split("\n");
                        try {
                            URL url = new URL(ext);
                            String urlPath = url.getPath();
                            final String[] pathSplit = urlPath.split("/");
                            String sessionPath = pathSplit[1];
                            sessionPath = sessionPath.toUpperCase();
                            final int systemID = sessionPath.charAt(0) - 64;
                            final int linkID = sessionPath.charAt(sessionPath.length() - 1) - 64;
                            final int linkItemIndex = linkID - 1;
                            String linkItem = split[linkItemIndex];
                            final String queryString = linkItem.split("\\?")[1];
                            String responseString = UrlBuilder.buildQuery(context, queryString, systemID);
                            if(link.contains("//$")) {
                                callback.onFailed(linkType + "x613");
                            } else {
                                callback.onResolved(stream, link + responseString);
                            }
                        } catch(MalformedURLException e) {
                            e.printStackTrace();
                            callback.onFailed(linkType + "x610");
                        }
                    } else {
                        callback.onFailed(linkType + "x609");
                    }
                } else {
                    callback.onFailed("");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                if(error.networkResponse != null) {
                    callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed(linkType + "x607");
                }
            }
        });
        MyApplication.getInstance().addToRequestQueue(rsr);
    }

    private void fetchRegexStream(final Channel stream, final ResultCallback callback) {
        final String url = stream.getUrl();
        final String[] split = url.split("\\|");
        // url|headers|post body|method|pattern (base64, no wrap)|group index|list index or last|replacements (comma separated)|template ($ is the placeholder)
        if(split.length != 9) {
            callback.onFailed("57x609");
            return;
        }

        try {
            final String streamUrl = split[0];
            final String headersKey = split[1];
            final String postBodyKey = split[2];
            final String method = split[3];
            final String pattern = new String(Base64.decode(split[4], Base64.NO_WRAP));
            final int groupIndex = Integer.parseInt(split[5]);
            final String indexString = split[6];
            final String replaceWith = split[7];
            final String template = split[8];

            int requestMethod = Request.Method.GET;
            if(method.equalsIgnoreCase("post")) {
                requestMethod = Request.Method.POST;
            }

            RedirectingStringRequest rsr = new RedirectingStringRequest(requestMethod, streamUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String r) {
                    try {
                        Pattern p = Pattern.compile(pattern);
                        Matcher matcher = p.matcher(r);
                        List<String> urlList = new ArrayList<String>();
                        while(matcher.find()) {
                            String group = "";
                            if(groupIndex == 0) {
                                group = matcher.group();
                            } else {
                                group = matcher.group(groupIndex);
                            }
                            urlList.add(group);
                        }
                        String m3u8URL = "";
                        if(indexString.equals("last")) {
                            m3u8URL = urlList.get(urlList.size() - 1);
                        } else {
                            int arrayIndex = Integer.parseInt(indexString);
                            m3u8URL = urlList.get(arrayIndex);
                        }

                        if(!replaceWith.equals("null")) {
                            String[] replaceSplit = replaceWith.split(",");
                            for(int i = 0; i < replaceSplit.length - 1; i = i + 2) {
                                String target = replaceSplit[i];
                                String replace = replaceSplit[i + 1];
                                m3u8URL = m3u8URL.replace(target, replace);
                            }
                        }
                        if(!template.equals("null")) {
                            m3u8URL = template.replace("$", m3u8URL);
                        }
                        callback.onResolved(stream, m3u8URL);
                    } catch(ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed("57x602");
                    } catch(Exception e) {
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                        callback.onFailed("57x601");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if(error.networkResponse != null) {
                        callback.onFailed("57x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed("57x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    if(!headersKey.equalsIgnoreCase("null")) {
                        String[] headers = headersKey.split(",");
                        for(int i = 0; i < headers.length - 1; i = i + 2) {
                            params.put(headers[i], headers[i + 1]);
                        }
                    }
                    return params;
                }

                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    if(!method.equalsIgnoreCase("post")) {
                        return super.getParams();
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    if(!postBodyKey.equalsIgnoreCase("null")) {
                        String[] body = postBodyKey.split(",");
                        for(int i = 0; i < body.length; i = i + 2) {
                            params.put(body[i], body[i + 1]);
                        }
                    }
                    return params;
                }
            };

            rsr.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(rsr);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            callback.onFailed("57x610");
        } catch(Exception e) {
            e.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            callback.onFailed("57x611");
        }
    }

    private void fetchEncoded(final Context context, final int linkType, final Channel stream, final String ext, final ResultCallback callback) {
        try {
            final String linkSpec = TextBuffer.decode(context, stream.getUrl());
            final String[] split = linkSpec.split("\\|");
            final String streamUrl = split[0];
            final String headersKey = split[1];
            final String postBodyKey = split[2];
            final String method = split[3];
            int requestMethod = Request.Method.GET;
            if(method.equalsIgnoreCase("post")) {
                requestMethod = Request.Method.POST;
            }
            Request<String> rsl = new RedirectingStringRequest(requestMethod, streamUrl, new DecryptListener(this, ext, callback, linkType, stream), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if(error.networkResponse != null) {
                        callback.onFailed(linkType + "x" + error.networkResponse.statusCode);
                    } else {
                        callback.onFailed(linkType + "x607");
                    }
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    if(!method.equalsIgnoreCase("post")) {
                        return super.getParams();
                    }

                    Map<String, String> params = new HashMap<String, String>();
                    if(!postBodyKey.equalsIgnoreCase("null")) {
                        String[] body = postBodyKey.split(",");
                        for(int i = 0; i < body.length; i = i + 2) {
                            params.put(body[i], body[i + 1]);
                        }
                    }
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    if(!headersKey.equalsIgnoreCase("null")) {
                        String[] headers = headersKey.split(",");
                        for(int i = 0; i < headers.length - 1; i = i + 2) {
                            params.put(headers[i], headers[i + 1]);
                        }
                    }
                    return params;
                }
            };
            rsl.setShouldCache(false);
            MyApplication.getInstance().addToRequestQueue(rsl);
        } catch(Exception e) {
            e.printStackTrace();
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            callback.onFailed(linkType + "x607");
        }
    }

    public static class JwPlayerLinkFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;

        public JwPlayerLinkFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Document souped = jsoupScript.get();
                Elements scripts = souped.getElementsByTag("script");
                String liveStreamScriptBody = "";
                for(int i = 0; i < scripts.size(); i++) {
                    String scriptBody = scripts.get(i).html();
                    if(scriptBody.contains("jwplayer")) {
                        liveStreamScriptBody = scriptBody;
                        break;
                    }
                }
                String patternString = "\"http://[^\" ]+\"";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(liveStreamScriptBody);
                List<String> urlList = new ArrayList<String>();
                while(matcher.find()) {
                    urlList.add(matcher.group());
                }
                m3u8URL = urlList.get(urlList.size() - 1);
                m3u8URL = m3u8URL.replace('"', ' ');
                m3u8URL = m3u8URL.trim();
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            callback.onResolved(stream, m3u8URL);
        }
    }

    public static class SingleQuotedUrlFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;

        public SingleQuotedUrlFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Document souped = jsoupScript.get();
                Elements scripts = souped.getElementsByTag("script");
                String liveStreamScriptBody = scripts.last().html();
                String patternString = "'http://[^' ]+'";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(liveStreamScriptBody);
                List<String> urlList = new ArrayList<String>();
                while(matcher.find()) {
                    urlList.add(matcher.group());
                }
                m3u8URL = urlList.get(urlList.size() - 1);
                m3u8URL = m3u8URL.replace("'", "");
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            callback.onResolved(stream, m3u8URL);
        }
    }

    public static class AnchorHrefFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;

        public AnchorHrefFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Document souped = jsoupScript.get();
                Elements anchors = souped.getElementsByTag("a");
                Element anchor = anchors.first();
                m3u8URL = anchor.attr("href");
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
                m3u8URL = "";
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            callback.onResolved(stream, m3u8URL);
        }
    }

    public static class SetupVideoFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorMessage = "";

        public SetupVideoFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Document souped = jsoupScript.get();
                Elements scripts = souped.getElementsByTag("script");
                Element setupVideoScript = null;
                Element loadBalancerScript = null;
                for(int i = 0; i < scripts.size(); i++) {
                    Element script = scripts.get(i);
                    if(setupVideoScript != null && loadBalancerScript != null) {
                        break;
                    }
                    if(script.html().contains("function setupVideo")) {
                        setupVideoScript = script;
                    } else if(script.html().contains("loadbalancer")) {
                        loadBalancerScript = script;
                    }
                }

                if(setupVideoScript != null && loadBalancerScript != null) {
                    String setupVideoScriptBody = setupVideoScript.toString();
                    String patternString = "[\"']:.+m3u8[^\"' ]+[\"']";
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(setupVideoScriptBody);
                    String channel = "";
                    if(matcher.find()) {
                        channel = matcher.group();
                        channel = channel.replace("\"", "");
                        channel = channel.replace("'", "");
                    }

                    String loadBalancerScriptBody = loadBalancerScript.toString();
                    patternString = "http[^\"' ]+[\"']";
                    pattern = Pattern.compile(patternString);
                    matcher = pattern.matcher(loadBalancerScriptBody);
                    String loadbalancer = "";
                    if(matcher.find()) {
                        loadbalancer = matcher.group();
                    }
                    loadbalancer = loadbalancer.replace("\"", "");
                    loadbalancer = loadbalancer.replace("'", "");
                    jsoupScript = Jsoup.connect(loadbalancer).timeout(TIMEOUT_MS).ignoreContentType(true);
                    Document response = jsoupScript.get();
                    String serverBody = response.body().html();
                    String serverStr = serverBody.split("=")[1];
                    m3u8URL = "http://" + serverStr + channel;
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                errorMessage = "4x602";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = "4x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = "4x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            if(m3u8URL.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, m3u8URL);
        }
    }

    public static class LinkRedirectFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorMessage = "";

        public LinkRedirectFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }

                Element page = jsoupScript.get();
                JSONObject json = new JSONObject(page.text());
                String link = json.getString("link");
                String liveReferer = json.getString("referer");
                jsoupScript.url(link);
                jsoupScript.referrer(liveReferer);
                Document liveDoc = jsoupScript.get();
                String liveScriptBody = liveDoc.toString();
                Pattern pattern = Pattern.compile("\\[([^\\]]+)\\]\\.join");
                Matcher matcher = pattern.matcher(liveScriptBody);
                boolean found = matcher.find();
                if(found) {
                    String urlPart1 = matcher.group(1);
                    urlPart1 = urlPart1.replace("\"", "");
                    urlPart1 = urlPart1.replace(",", "");
                    urlPart1 = urlPart1.replace("\\", "");

                    String pattern2 = "join\\(\"\"\\) \\+ ([^\\.]+)\\.join\\(\"\"\\) \\+ document\\.getElementById\\(\"([^\"]+)\"\\)";
                    Pattern pt = Pattern.compile(pattern2);
                    Matcher mt = pt.matcher(liveScriptBody);
                    found = mt.find();
                    if(found) {
                        String idx = mt.group(1);
                        String domId = mt.group(2);
                        pattern2 = idx + " = \\[([^\\]]+)\\]";
                        pattern = Pattern.compile(pattern2);
                        matcher = pattern.matcher(liveScriptBody);
                        found = matcher.find();
                        if(found) {
                            String urlPart3 = matcher.group(1);
                            urlPart3 = urlPart3.replace("\"", "");
                            urlPart3 = urlPart3.replace(",", "");
                            String end = liveDoc.select("#" + domId).first().text();
                            m3u8URL = urlPart1 + urlPart3 + end;
                        }
                    }
                }
            } catch(SocketTimeoutException e) {
                errorMessage = "11x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(JSONException e) {
                errorMessage = "11x604";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(HttpStatusException e) {
                errorMessage = "11x" + e.getStatusCode();
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = "11x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = "11x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, url);
        }
    }

    public static class VideoSrcFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorMessage = "";

        public VideoSrcFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Element page = jsoupScript.get();
                Elements scripts = page.getElementsByTag("script");
                Element videoScript = null;
                for(int i = 0; i < scripts.size(); i++) {
                    Element script = scripts.get(i);
                    if(script.html().contains("videosrc")) {
                        videoScript = script;
                        break;
                    }
                }
                if(videoScript != null) {
                    String videoScriptBody = videoScript.html();
                    String patternString = "http://[^\" ]+";
                    Pattern pattern = Pattern.compile(patternString);
                    Matcher matcher = pattern.matcher(videoScriptBody);
                    List<String> urlList = new ArrayList<String>();
                    while(matcher.find()) {
                        urlList.add(matcher.group());
                    }
                    m3u8URL = urlList.get(urlList.size() - 1);
                }
            } catch(SocketTimeoutException e) {
                errorMessage = "11x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(UnsupportedMimeTypeException e) {
                errorMessage = "11x606";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = "11x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                errorMessage = "11x602";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = "11x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, url);
        }
    }

    public static class AuthorizedStreamFetcher extends AsyncTask<Context, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public int typeCode;
        public String errorMessage = "";
        public String url;
        public String endpoint;
        public String token;

        public AuthorizedStreamFetcher(final int typeCode, final Channel stream, final String url, final String endpoint, final ResultCallback callback) {
            this.stream = stream;
            this.url = url;
            this.endpoint = endpoint;
            this.callback = callback;
            this.typeCode = typeCode;
        }

        @Override
        public String doInBackground(Context... contexts) {
            if(contexts.length == 0) {
                errorMessage = typeCode + "x606";
                return "";
            }
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(url).timeout(TIMEOUT_MS).userAgent(MyApplication.USER_AGENT).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                if(token != null) {
                    jsoupScript.header("Authorization", token);
                }
                Document first = jsoupScript.get();
                Connection secondJSoup = Jsoup.connect(endpoint.trim()).userAgent(MyApplication.USER_AGENT).timeout(TIMEOUT_MS).ignoreContentType(true);
                JSONObject json = new JSONObject();
                json.put("stream_url", stream.getUrl());
                json.put("token", stream.getToken());
                json.put("response_body", first.body().html());
                String modified = LinkUtils.buildSeededToken(1234567);
                secondJSoup.data("data", json.toString());
                secondJSoup.header("Modified", modified);
                Document secondResponse = secondJSoup.post();
                String body = secondResponse.body().html();
                JSONObject jsonObject = new JSONObject(body);
                m3u8URL = jsonObject.getString("stream_url");
                m3u8URL = m3u8URL.replace("&amp;", "&");
            } catch(SocketTimeoutException e) {
                errorMessage = typeCode + "x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(UnsupportedMimeTypeException e) {
                errorMessage = typeCode + "x606";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = typeCode + "x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                errorMessage = typeCode + "x602";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = typeCode + "x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, url);
        }
    }

    public static class SimpleScriptJoinFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorMessage = "";
        public int typeCode;

        public SimpleScriptJoinFetcher(final int typeCode, final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
            this.typeCode = typeCode;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                Document liveDoc = jsoupScript.get();
                String liveScriptBody = liveDoc.toString();
                Pattern pattern = Pattern.compile("\\[([^\\]]+)\\]\\.join");
                Matcher matcher = pattern.matcher(liveScriptBody);
                boolean found = matcher.find();
                if(found) {
                    String urlPart1 = matcher.group(1);
                    urlPart1 = urlPart1.replace("\"", "");
                    urlPart1 = urlPart1.replace(",", "");
                    urlPart1 = urlPart1.replace("\\", "");

                    String pattern2 = "join\\(\"\"\\) \\+ ([^\\.]+)\\.join\\(\"\"\\) \\+ document\\.getElementById\\(\"([^\"]+)\"\\)";
                    Pattern pt = Pattern.compile(pattern2);
                    Matcher mt = pt.matcher(liveScriptBody);
                    found = mt.find();
                    if(found) {
                        String idx = mt.group(1);
                        String domId = mt.group(2);
                        pattern2 = idx + " = \\[([^\\]]+)\\]";
                        pattern = Pattern.compile(pattern2);
                        matcher = pattern.matcher(liveScriptBody);
                        found = matcher.find();
                        if(found) {
                            String urlPart3 = matcher.group(1);
                            urlPart3 = urlPart3.replace("\"", "");
                            urlPart3 = urlPart3.replace(",", "");
                            String end = liveDoc.select("#" + domId).first().text();
                            m3u8URL = urlPart1 + urlPart3 + end;
                        }
                    }
                }
            } catch(SocketTimeoutException e) {
                errorMessage = typeCode + "x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(HttpStatusException e) {
                errorMessage = typeCode + "x" + e.getStatusCode();
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = typeCode + "x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = typeCode + "x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, url);
        }
    }

    public static class ScriptJoinFetcher extends AsyncTask<Void, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorMessage = "";
        public int typeCode;

        public ScriptJoinFetcher(final int typeCode, final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
            this.typeCode = typeCode;
        }

        @Override
        public String doInBackground(Void... unusedParams) {
            String m3u8URL = "";
            try {
                Connection jsoupScript = Jsoup.connect(stream.getUrl()).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }

                Document liveDoc = jsoupScript.get();
                String liveScriptBody = liveDoc.toString();
                Pattern pattern = Pattern.compile("\\[([^\\]]+)\\]\\.join");
                Matcher matcher = pattern.matcher(liveScriptBody);
                boolean found = matcher.find();
                if(found) {
                    // The third joined array holds the first part of the link.
                    matcher.find();
                    matcher.find();
                    String urlPart1 = matcher.group(1);
                    urlPart1 = urlPart1.replace("\"", "");
                    urlPart1 = urlPart1.replace(",", "");
                    urlPart1 = urlPart1.replace("\\", "");

                    String pattern2 = "join\\(\"\"\\) \\+ ([^\\.]+)\\.join\\(\"\"\\) \\+ document\\.getElementById\\(\"([^\"]+)\"\\)";
                    Pattern pt = Pattern.compile(pattern2);
                    Matcher mt = pt.matcher(liveScriptBody);
                    found = mt.find();
                    if(found) {
                        String idx = mt.group(1);
                        String domId = mt.group(2);
                        pattern2 = idx + " = \\[([^\\]]+)\\]";
                        pattern = Pattern.compile(pattern2);
                        matcher = pattern.matcher(liveScriptBody);
                        found = matcher.find();
                        if(found) {
                            String urlPart3 = matcher.group(1);
                            urlPart3 = urlPart3.replace("\"", "");
                            urlPart3 = urlPart3.replace(",", "");
                            String end = liveDoc.select("#" + domId).first().text();
                            m3u8URL = urlPart1 + urlPart3 + end;
                        }
                    }
                }
            } catch(SocketTimeoutException e) {
                errorMessage = typeCode + "x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(HttpStatusException e) {
                errorMessage = typeCode + "x" + e.getStatusCode();
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = typeCode + "x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = typeCode + "x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
                return;
            }
            callback.onResolved(stream, url);
        }
    }

    public static class MultiDocFetcher extends AsyncTask<Context, Void, String> {
        public Channel stream;
        public ResultCallback callback;
        public String errorCode = "";
        public String endpoint;

        public MultiDocFetcher(final Channel stream, final String endpoint, final ResultCallback callback) {
            this.stream = stream;
            this.endpoint = endpoint;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Context... contexts) {
            String m3u8URL = "";
            try {
                String linkSpec = TextBuffer.decode(contexts[0], stream.getUrl());
                final String[] split = linkSpec.split("\\|");
                final String[] urls = split[0].split("\\$");
                final String[] headers = split[1].split("\\$");
                final String[] postBodies = split[2].split("\\$");
                final String[] methods = split[3].split("\\$");
                List<Document> souped = new ArrayList<Document>();
                for(int i = 0; i < urls.length; i++) {
                    String url = urls[i];
                    String headersKey = headers[i];
                    String postBodyKey = postBodies[i];
                    String method = methods[i];

                    Connection jsoupScript = Jsoup.connect(url).timeout(TIMEOUT_MS).ignoreContentType(true);
                    String referer = stream.getStreamReferer();
                    if(!referer.equals("null") && !referer.isEmpty()) {
                        jsoupScript.referrer(referer);
                    }
                    String userAgent = stream.getStreamUserAgent();
                    if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                        jsoupScript.userAgent(userAgent);
                    }

                    if(!headersKey.equalsIgnoreCase("null")) {
                        String[] headersSplit = headersKey.split(",");
                        for(int j = 0; j < headersSplit.length; j = j + 2) {
                            jsoupScript.header(headersSplit[j], headersSplit[j + 1]);
                        }
                    }
                    if(!postBodyKey.equalsIgnoreCase("null")) {
                        String[] params = postBodyKey.split(",");
                        Map<String, String> paramsMap = new HashMap<String, String>();
                        for(int j = 0; j < params.length; j = j + 2) {
                            paramsMap.put(params[j], params[j + 1]);
                        }
                        jsoupScript.data(paramsMap);
                    }
                    if(method.equalsIgnoreCase("post")) {
                        souped.add(jsoupScript.timeout(TIMEOUT_MS).post());
                    } else {
                        souped.add(jsoupScript.timeout(TIMEOUT_MS).get());
                    }
                }

                JSONObject json = new JSONObject();
                JSONArray array = new JSONArray();
                for(int i = 0; i < souped.size(); i++) {
                    array.put(souped.get(i).toString());
                }
                json.put("docs", array);
                json.put("token", stream.getToken());
                json.put("stream_url", stream.getUrl());
                String endpoint = this.endpoint.trim();
                if(endpoint.isEmpty()) {
                    endpoint = getConfig().getBaseUrl() + "decrypt.nettv/";
                }
                Connection secondJSoup = Jsoup.connect(endpoint).userAgent(MyApplication.USER_AGENT).timeout(TIMEOUT_MS).ignoreContentType(true);
                secondJSoup.data("data", json.toString());
                Document secondResponse = secondJSoup.post();
                String m3u8Response = secondResponse.body().html();
                JSONObject jsonObject = new JSONObject(m3u8Response);
                m3u8URL = jsonObject.getString("stream_url");
                m3u8URL = m3u8URL.replace("&amp;", "&");
            } catch(SocketTimeoutException e) {
                errorCode = "45x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(UnsupportedMimeTypeException e) {
                errorCode = "45x606";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(JSONException e) {
                errorCode = "45x604";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorCode = "45x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                errorCode = "45x602";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorCode = "45x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            if(m3u8URL.isEmpty() && !errorCode.isEmpty()) {
                callback.onFailed(errorCode);
            } else {
                callback.onResolved(stream, m3u8URL);
            }
        }
    }

    public static class ChannelDataFetcher extends AsyncTask<Context, Void, String> {
        public Channel stream;
        public ResultCallback callback;

        public ChannelDataFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Context... contexts) {
            String decryptedChannel = "";
            try {
                final String[] split = stream.getUrl().split("\\|");
                String channelURL = split[0];
                String headersKey = split[1];
                String postBodyKey = split[2];
                String key = split[3];
                String type = "";
                if(split.length == 5) {
                    type = split[4];
                }
                Connection jsoupScript = Jsoup.connect(channelURL).timeout(15000).ignoreContentType(true);
                if(!headersKey.equalsIgnoreCase("null")) {
                    String[] headers = headersKey.split(",");
                    for(int i = 0; i < headers.length; i = i + 2) {
                        jsoupScript.header(headers[i], headers[i + 1]);
                    }
                }
                Map<String, String> bodyParams = new HashMap<String, String>();
                if(!postBodyKey.equalsIgnoreCase("null")) {
                    String[] body = postBodyKey.split(",");
                    for(int i = 0; i < body.length; i = i + 2) {
                        bodyParams.put(body[i], body[i + 1]);
                    }
                }
                jsoupScript.data(bodyParams);

                Document response = jsoupScript.post();
                String responseBody = response.body().html();
                JSONObject responseJSON = new JSONObject(responseBody);
                JSONObject msgJSON = responseJSON.getJSONObject("msg");
                JSONArray channelDataArray = msgJSON.getJSONArray("channel");
                JSONObject channelData = channelDataArray.getJSONObject(0);
                final String channelID = channelData.getString(key);

                String modified = LinkUtils.buildSeededToken(1234567);
                bodyParams.clear();
                bodyParams.put("plaintext", channelID);
                bodyParams.put("time", modified);
                bodyParams.put("type", type);
                decryptedChannel = Jsoup.connect(getConfig().getUbp()).userAgent(MyApplication.USER_AGENT).timeout(TIMEOUT_MS).ignoreContentType(true).data(bodyParams).header("Modified", modified).post().body().html();
            } catch(Exception e) {
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(OutOfMemoryError e) {
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return decryptedChannel;
        }

        @Override
        public void onPostExecute(String url) {
            if(url.isEmpty()) {
                callback.onFailed("19x610");
            } else {
                callback.onResolved(stream, url);
            }
        }
    }

    private void fetchYoutube(final int id, final Channel stream, final String ext, final ResultCallback callback) {
        RedirectingStringRequest rsr = new RedirectingStringRequest(Request.Method.POST, ext, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if(response != null && !response.isEmpty()) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String videoId = json.optString("v");
                        if(videoId.isEmpty() || videoId.equals("null")) {
                            callback.onFailed("58x721xStream Not Found");
                            return;
                        }

                        int streamIndex = -1;
                        if(videoId.contains("$")) {
                            String[] split = videoId.split("\\$");
                            streamIndex = Integer.parseInt(split[1]);
                            videoId = split[0];
                        }

                        final int finalStreamIndex = streamIndex;
                        RedirectingStringRequest rf = new RedirectingStringRequest("https://www.youtube.com/get_video_info?video_id=" + videoId + "&eurl=https://youtube.googleapis.com/v/" + videoId, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String liveStreamScriptBody) {
                                liveStreamScriptBody.contains("m3u8");
                                try {
                                    String decode = URLDecoder.decode(liveStreamScriptBody, "UTF-8");
                                    String patternString = "https://[^\" ]+m3u8";
                                    Pattern pattern = Pattern.compile(patternString);
                                    Matcher matcher = pattern.matcher(decode);
                                    List<String> urlList = new ArrayList<String>();
                                    while(matcher.find()) {
                                        urlList.add(matcher.group());
                                    }
                                    String m3u8URL = urlList.get(urlList.size() - 1);
                                    m3u8URL = m3u8URL.replace("\\", "");
                                    if(id == -2 || finalStreamIndex != -1) {
                                        RedirectingStringRequest rq = new RedirectingStringRequest(m3u8URL, new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(final String manifestResponse) {
                                                try {
                                                    String patternString = "https://[^\" ]+m3u8";
                                                    Pattern pattern = Pattern.compile(patternString);
                                                    Matcher matcher = pattern.matcher(manifestResponse);
                                                    List<String> urlList = new ArrayList<String>();
                                                    while(matcher.find()) {
                                                        urlList.add(matcher.group());
                                                    }
                                                    String m3u8URL = null;
                                                    if(finalStreamIndex != -1) {
                                                        m3u8URL = urlList.get(finalStreamIndex);
                                                    } else {
                                                        if(urlList.size() > 5) {
                                                            m3u8URL = urlList.get(4);
                                                        } else {
                                                            m3u8URL = urlList.get(urlList.size() - 1);
                                                        }
                                                    }
                                                    m3u8URL = m3u8URL.replace("\\", "");
                                                    callback.onResolved(stream, m3u8URL);
                                                } catch(Exception e) {
                                                    e.printStackTrace();
                                                    try {
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                    } catch(Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                    callback.onFailed("58x723xStream is currently offline");
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(final VolleyError error) {
                                                error.printStackTrace();
                                                if(error.networkResponse != null) {
                                                    callback.onFailed("58x" + error.networkResponse.statusCode);
                                                } else {
                                                    callback.onFailed("58x607");
                                                }
                                            }
                                        });
                                        MyApplication.getInstance().addToRequestQueue(rq);
                                    } else {
                                        callback.onResolved(stream, m3u8URL);
                                    }
                                } catch(ArrayIndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                    try {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    callback.onFailed("58x722xStream is currently offline");
                                } catch(Exception e) {
                                    e.printStackTrace();
                                    try {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    callback.onFailed("58x722xStream is currently offline");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(final VolleyError error) {
                                error.printStackTrace();
                                if(error.networkResponse != null) {
                                    callback.onFailed("58x" + error.networkResponse.statusCode);
                                } else {
                                    callback.onFailed("58x607");
                                }
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Referer", "https://www.youtube.com");
                                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/79.0.3945.88 Safari/537.36");
                                headers.put("Origin", "www.youtube.com");
                                return headers;
                            }
                        };
                        MyApplication.getInstance().addToRequestQueue(rf);
                    } catch(JSONException e) {
                        callback.onFailed("58x604");
                        e.printStackTrace();
                        try {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    callback.onFailed("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                if(error.networkResponse != null) {
                    callback.onFailed("58x" + error.networkResponse.statusCode);
                } else {
                    callback.onFailed("58x607");
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("v", stream.getUrl());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(rsr);
    }

    public static class M3u8ScrapeFetcher extends AsyncTask<Context, Void, String> {
        public ResultCallback callback;
        public String errorMessage = "";
        public Channel stream;

        public M3u8ScrapeFetcher(final Channel stream, final ResultCallback callback) {
            this.stream = stream;
            this.callback = callback;
        }

        @Override
        public String doInBackground(Context... contexts) {
            String m3u8URL = "";
            try {
                final String linkSpec = TextBuffer.decode(contexts[0], stream.getUrl());
                final String[] split = linkSpec.split("\\|");
                final String streamUrl = split[0];
                final String headersKey = split[1];
                final String postBodyKey = split[2];
                final String method = split[3];
                Connection jsoupScript = Jsoup.connect(streamUrl).timeout(TIMEOUT_MS).ignoreContentType(true);
                String referer = stream.getStreamReferer();
                if(!referer.equals("null") && !referer.isEmpty()) {
                    jsoupScript.referrer(referer);
                }
                String userAgent = stream.getStreamUserAgent();
                if(!userAgent.equals("null") && !userAgent.isEmpty()) {
                    jsoupScript.userAgent(userAgent);
                }
                if(!headersKey.equalsIgnoreCase("null")) {
                    String[] headersSplit = headersKey.split(",");
                    for(int j = 0; j < headersSplit.length; j = j + 2) {
                        jsoupScript.header(headersSplit[j], headersSplit[j + 1]);
                    }
                }
                if(!postBodyKey.equalsIgnoreCase("null")) {
                    String[] params = postBodyKey.split(",");
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    for(int j = 0; j < params.length; j = j + 2) {
                        paramsMap.put(params[j], params[j + 1]);
                    }
                    jsoupScript.data(paramsMap);
                }

                Document souped = null;
                if(method.equalsIgnoreCase("post")) {
                    souped = jsoupScript.timeout(TIMEOUT_MS).post();
                } else {
                    souped = jsoupScript.timeout(TIMEOUT_MS).get();
                }

                String r = souped.toString();
                String patternString = "(http|https):[^\" ]+m3u8[^\"' ]*";
                Pattern pattern = Pattern.compile(patternString);
                Matcher matcher = pattern.matcher(r);
                List<String> urlList = new ArrayList<String>();
                while(matcher.find()) {
                    urlList.add(matcher.group());
                }
                m3u8URL = urlList.get(urlList.size() - 1);
                m3u8URL = m3u8URL.replace("\\", "");
                m3u8URL = m3u8URL.replace("&amp;", "&");
            } catch(SocketTimeoutException e) {
                errorMessage = "36x605";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(UnsupportedMimeTypeException e) {
                errorMessage = "36x606";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(IOException e) {
                errorMessage = "36x603";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(ArrayIndexOutOfBoundsException e) {
                errorMessage = "36x602";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            } catch(Exception e) {
                errorMessage = "36x601";
                e.printStackTrace();
                try {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
            return m3u8URL;
        }

        @Override
        public void onPostExecute(String m3u8URL) {
            if(m3u8URL.isEmpty() && !errorMessage.isEmpty()) {
                callback.onFailed(errorMessage);
            } else {
                callback.onResolved(stream, m3u8URL);
            }
        }
    }
}
