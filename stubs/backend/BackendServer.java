// Stand-in for the app's backend: config, categories, channels, events, channel requests, the update check, the bc.nettv / decrypt.nettv services and the pages the stream types scrape, all served on 127.0.0.1 from the data file stubs/backend/data.json.
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/backend/data.json";

    /** AppPreferences(Context, JSONObject) keys, each with the data.json "config" field it is served from. */
    private static final String[][] CONFIG_KEYS = {
            {"QXNoW1hmnuEemV6o", "appKey"},
            {"UGFXNTJZWEJ3WTJs", "pin"},
            {"Ym9ldHNhX3Nla2VuZ19yYXN0YV9hdGFpczAw", "dl28"},
            {"Y2hlaWxlYWRoIF9DZWFuZ2FsX29udGlz", "dl29"},
            {"Y2hlaWxlYWRoX29yX3RlZXMw", "dl30"},
            {"bmdhZGVrcmlwX3Jhc3RhX2lrYXRpczAw", "dl31"},
            {"dWt1c3VzYV91a3ViaGFsYV9iYXRlczAw", "dl32"},
            {"ZGVjcnlwdGV1cl9MaWVu", "dl34"},
            {"aW5rMzVfZGVzeGlmcmFkb3Iw", "dl35"},
            {"ZGVraWZyaWxvX2xpZ2lsbzAw", "dl55"},
            {"bmdhZGVrcmlwUGF0YWxpbmFzazQ1", "dl45"},
            {"cmFkaWtpc19NZWRpYTAw", "contactEmail"},
            {"SXNpc2VrZWxvX3Nlc2lzdGltdV95ZXppbm9tYm9sbzAw", "contactRecovery"},
            {"cmhhbm51X05lZ2Vz", "shareMessage"},
            {"Y2FsYWFtb19pa3Mw", "slot21"},
            {"dG9jeW5fYmFpczAw", "slot22"},
            {"dGhlX3RlYXMw", "slot23"},
            {"aXRob2toZW5pX3BhaHMw", "slot25"},
            {"Y29udGFkb3JfYWhpczAw", "slot28"},
            {"YmVsaXJ0ZWNfb250aXMw", "slot29"},
            {"cG9udHNvX3Rlc3Mw", "slot30"},
            {"bmFic2FuYV9pa2l0czAw", "slot31"},
            {"bWFya2llcmlzX2J0aXMw", "slot32"},
            {"ZmFtYW50YXJhbmFfdGF0aTAw", "slot33"},
            {"YmVsZ2lfMzgw", "slot38"},
            {"YmVsa2lpdW1uXzk2", "slot44"},
            {"cGVyZmVrdHVyXzQ3", "slot47"},
            {"Ym9ya3lsd3VyXzQ4", "slot48"},
            {"cHJlZmVjdHVyZTUx", "slot51"},
            {"d2lsYXlhaDUx", "slot52"},
            {"emtvcmVjaHRvazg2", "slot53"},
            {"Ym9rYXJpc2hvbDc3", "slot54"},
            {"eW9va2F5X09zbm92bmFfcG90", "{base}"},
            {"c3BsZXRuYV9zdHJhbjAw", "website"},
            {"a2ludmV5SW50ZXJ2YWww", "keepAliveInterval"},
            {"ZXZlbnRzSW50ZXJ2YWwx", "eventInterval"},
            {"YXXtM4S4KLgeivN0", "apiKeyLink"},
            {"YXCfD2D2DQpbz1izIdF1", "apiKeyL2"},
            {"Z29vZ2xlX2JhbmRlaXJh", "extraConfig"},
            {"mY2hhdGlk", "chatId"},
            {"TGFzdE1vZGlmaWVk", "{lastModified}"},
    };

    private static final Pattern M3U8 = Pattern.compile("(https?:)?//[^\"'<> ]+\\.m3u8[^\"'<> ]*");

    private static HttpServer server;
    private static ExecutorService executor;
    private static Map<String, Object> data;
    private static final List<Map<String, Object>> requests = new ArrayList<>();

    private BackendServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataPath = args.length > 1 ? args[1] : System.getProperty("backend.data", DEFAULT_DATA);
        start(port, dataPath);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (data " + new File(dataPath).getAbsolutePath() + ")");
    }

    public static synchronized void start(int port) throws IOException {
        start(port, System.getProperty("backend.data", DEFAULT_DATA));
    }

    @SuppressWarnings("unchecked")
    public static synchronized void start(int port, String dataPath) throws IOException {
        if (server != null) {
            return;
        }
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(findData(dataPath).toPath()), StandardCharsets.UTF_8));
        requests.clear();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", BackendServer::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        server = http;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The channel requests stored by request.rs, oldest first. */
    public static synchronized List<Map<String, Object>> getRequests() {
        return new ArrayList<>(requests);
    }

    /** The path as given, else the same path looked for from the parent directories (a run from a sub-directory). */
    private static File findData(String path) throws IOException {
        File file = new File(path);
        File dir = new File("").getAbsoluteFile();
        while (!file.isFile() && !file.isAbsolute() && dir != null) {
            File candidate = new File(dir, path);
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        if (!file.isFile()) {
            throw new IOException("backend data file not found: " + path);
        }
        return file;
    }

    // ---------------------------------------------------------------- dispatch

    /** One request's parts. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String base;
        final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase(Locale.US);
            this.path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            this.base = "http://" + host + "/";
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (!body.isEmpty() && (type == null || type.contains("form"))) {
                    parseForm(body, params);
                }
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String param(String name) {
            return params.get(name);
        }

        /** The path segment after the given prefix, without slashes. */
        String tail(String prefix) {
            String rest = path.substring(prefix.length());
            while (rest.endsWith("/")) {
                rest = rest.substring(0, rest.length() - 1);
            }
            return rest;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String p = call.path;
            if (p.startsWith("/config.rs")) {
                config(call);
            } else if (p.startsWith("/categories")) {
                categories(call);
            } else if (p.startsWith("/channels")) {
                channels(call);
            } else if (p.startsWith("/events.rs")) {
                events(call);
            } else if (p.startsWith("/request.rs")) {
                channelRequest(call);
            } else if (p.startsWith("/update.rs")) {
                update(call);
            } else if (p.startsWith("/bc.nettv")) {
                streamLookup(call);
            } else if (p.startsWith("/decrypt.nettv")) {
                decrypt(call);
            } else if (p.startsWith("/token/")) {
                token(call);
            } else if (p.startsWith("/sign/")) {
                sign(call);
            } else if (p.startsWith("/ext/")) {
                session(call);
            } else if (p.matches("/[a-z]{2}/?")) {
                script(call);
            } else if (p.startsWith("/relay/")) {
                relay(call);
            } else if (p.startsWith("/page/")) {
                page(call);
            } else if (p.startsWith("/api/channel")) {
                channelData(call);
            } else if (p.startsWith("/hls/")) {
                playlist(call);
            } else if (p.startsWith("/images/")) {
                image(call);
            } else if (p.startsWith("/download/")) {
                download(call);
            } else if (p.equals("/") && call.method.equals("POST")) {
                channelId(call);
            } else if (p.equals("/")) {
                send(call, 200, "text/plain", "Backend stand-in: config.rs/ categories/ channels/ events.rs/ request.rs/ update.rs/ bc.nettv/ decrypt.nettv/\n");
            } else {
                send(call, 404, "text/plain", "Not found: " + p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- config and catalogue

    @SuppressWarnings("unchecked")
    private static void config(Call call) throws IOException {
        Map<String, Object> stored = (Map<String, Object>) data.get("config");
        Map<String, Object> out = new LinkedHashMap<>();
        for (String[] key : CONFIG_KEYS) {
            String value;
            if (key[1].equals("{base}")) {
                value = call.base;
            } else if (key[1].equals("{lastModified}")) {
                value = String.valueOf(data.get("lastModified"));
            } else {
                value = resolve(call, String.valueOf(stored.get(key[1])));
            }
            out.put(key[0], textBufferForm(value));
        }
        out.put("baseurl", call.base);
        out.put("imagePath", call.base + "images/");
        out.put("adNetworks", stored.get("adNetworks"));
        out.put("a_i", stored.get("a_i"));
        Map<String, Object> update = (Map<String, Object>) data.get("update");
        out.put("latestVersionCode", update.get("version_code"));
        out.put("latestVersionName", update.get("version_name"));
        out.put("latestChangelog", update.get("changelog"));
        out.put("latestUpdateUrl", resolve(call, String.valueOf(update.get("update_link"))));
        out.put("latestCheckUpdateLink", call.base + "update.rs/");
        sendJson(call, 200, out);
    }

    /**
     * The form TextBuffer.decode reads without its cipher branch: one prefix character, then the
     * Base64 of the UTF-8 text. An empty value stays empty (decode gives "" for it).
     */
    private static String textBufferForm(String value) {
        if (value.isEmpty()) {
            return "";
        }
        return "s" + Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void categories(Call call) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) data.get("categories")) {
            Map<String, Object> c = (Map<String, Object>) o;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.get("id"));
            item.put("kjadalhlkh", c.get("name"));
            item.put("dic", resolve(call, String.valueOf(c.get("image"))));
            item.put("kadosahihnc", c.get("lastModified"));
            out.add(item);
        }
        sendJson(call, 200, out);
    }

    @SuppressWarnings("unchecked")
    private static void channels(Call call) throws IOException {
        String category = call.param("cat_id");
        String tail = call.tail("/channels");
        if (category == null && tail.startsWith("/")) {
            category = tail.substring(1);
        }
        if (category != null && category.isEmpty()) {
            category = null;
        }
        if (category != null && !category.matches("-?\\d+")) {
            send(call, 400, "text/plain", "cat_id is not a number: " + category);
            return;
        }
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) data.get("channels")) {
            Map<String, Object> c = (Map<String, Object>) o;
            if (category != null && Long.parseLong(category) != ((Number) c.get("cat_id")).longValue()) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", c.get("id"));
            item.put("cat_id", c.get("cat_id"));
            item.put("lhsoidfhkjd", c.get("name"));
            item.put("fgjsvsger", resolve(call, String.valueOf(c.get("image"))));
            item.put("hdfbaetrd", c.get("event"));
            item.put("sfjdjdyoi", c.get("label"));
            List<Object> streams = new ArrayList<>();
            for (Object so : (List<Object>) c.get("streams")) {
                Map<String, Object> s = (Map<String, Object>) so;
                Map<String, Object> stream = new LinkedHashMap<>();
                for (Map.Entry<String, Object> e : s.entrySet()) {
                    if (e.getKey().equals("textBuffer")) {
                        continue;
                    }
                    Object value = e.getValue() instanceof String ? resolve(call, (String) e.getValue()) : e.getValue();
                    stream.put(e.getKey(), value);
                }
                if (Boolean.TRUE.equals(s.get("textBuffer"))) {
                    stream.put("url", textBufferForm((String) stream.get("url")));
                }
                streams.add(stream);
            }
            item.put("channel_streams", streams);
            out.add(item);
        }
        sendJson(call, 200, out);
    }

    // ---------------------------------------------------------------- events, requests, update

    @SuppressWarnings("unchecked")
    private static void events(Call call) throws IOException {
        // The app posts ALLOW as a form field (its request's getParams); a header is taken too.
        String allow = call.param("ALLOW") != null ? call.param("ALLOW") : call.header("ALLOW");
        String[] parts = decodeAllow(allow);
        // md5(time) $ package $ signature $ time $ rapidID $ 15
        if (parts == null || parts.length < 6 || !parts[0].equals(md5(parts[3])) || !parts[5].equals("15")) {
            send(call, 401, "text/plain", "ALLOW header missing or not valid");
            return;
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Object o : (List<Object>) data.get("events")) {
            Map<String, Object> e = (Map<String, Object>) o;
            long start = now / 60000 * 60 + ((Number) e.get("startMinutes")).longValue() * 60;
            long end = start + ((Number) e.get("durationMinutes")).longValue() * 60;
            List<Object> hosts = new ArrayList<>();
            for (Object ho : (List<Object>) e.get("hosts")) {
                Map<String, Object> h = (Map<String, Object>) ho;
                Map<String, Object> host = new LinkedHashMap<>();
                host.put("name", h.get("name"));
                List<Object> urls = new ArrayList<>();
                for (Object u : (List<Object>) h.get("urls")) {
                    urls.add(resolve(call, (String) u));
                }
                host.put("urls", urls);
                hosts.add(host);
            }
            Map<String, Object> event = new LinkedHashMap<>();
            // EventsActivity's keys
            event.put("title", e.get("title"));
            event.put("type", e.get("type"));
            event.put("start", start);
            event.put("end", end);
            event.put("channel_list", hosts);
            // ScheduleFragment's keys; its title and league go through Codec.revealIfEncoded, so
            // they are sent in that wire form (the league is the event's type).
            event.put("SDvZfvfp", reversedBase64(String.valueOf(e.get("title"))));
            event.put("lkjlkjbz", reversedBase64(String.valueOf(e.get("type"))));
            event.put("trats", start);
            event.put("dne", end);
            event.put("zfdhxfjgk", hosts);
            String date = day.format(new Date(start * 1000));
            ((List<Object>) out.computeIfAbsent(date, k -> new ArrayList<>())).add(event);
        }
        sendJson(call, 200, out);
    }

    /** The wire form Banner.decodeCustomBase64 reads: Base64 of the UTF-8 text in the reversed alphabet (z..aZ..A9..0+/). */
    private static String reversedBase64(String text) {
        String standard = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        String reversed = "zyxwvutsrqponmlkjihgfedcbaZYXWVUTSRQPONMLKJIHGFEDCBA9876543210+/";
        StringBuilder out = new StringBuilder();
        for (char c : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).toCharArray()) {
            int i = standard.indexOf(c);
            out.append(i < 0 ? c : reversed.charAt(i));
        }
        return out.toString();
    }

    private static String[] decodeAllow(String allow) {
        if (allow == null) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(allow.trim()), StandardCharsets.UTF_8).split("\\$", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static void channelRequest(Call call) throws IOException {
        String expected = resolve(call, String.valueOf(((Map<String, Object>) data.get("config")).get("contactRecovery")));
        String referer = call.header("Referer");
        if (!call.method.equals("POST") || referer == null || !referer.equals(expected)) {
            send(call, 403, "text/plain", "Requests are taken by POST with the app's Referer");
            return;
        }
        String name = call.param("channel_name");
        String user = call.param("user_id");
        if (name == null || name.trim().isEmpty()) {
            send(call, 400, "text/plain", "Please enter a channel name");
            return;
        }
        int same = 0;
        Map<String, Object> stored = new LinkedHashMap<>();
        synchronized (BackendServer.class) {
            for (Map<String, Object> r : requests) {
                if (((String) r.get("channel_name")).equalsIgnoreCase(name.trim())) {
                    same++;
                }
            }
            stored.put("id", requests.size() + 1);
            stored.put("channel_name", name.trim());
            stored.put("user_id", user == null ? "" : user);
            stored.put("time", System.currentTimeMillis() / 1000);
            requests.add(stored);
        }
        send(call, 200, "text/plain", "Request for " + name.trim() + " received (" + (same + 1) + (same == 0 ? " request" : " requests") + " so far)");
    }

    @SuppressWarnings("unchecked")
    private static void update(Call call) throws IOException {
        Map<String, Object> update = (Map<String, Object>) data.get("update");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("version_code", update.get("version_code"));
        out.put("version_name", update.get("version_name"));
        out.put("changelog", update.get("changelog"));
        out.put("update_link", resolve(call, String.valueOf(update.get("update_link"))));
        sendJson(call, 200, out);
    }

    // ---------------------------------------------------------------- stream services

    /** bc.nettv: finds the stream URL and the token URL in the page body it is sent (type 39). */
    private static void streamLookup(Call call) throws IOException {
        Map<String, Object> sent = dataParam(call);
        Map<String, Object> out = new LinkedHashMap<>();
        String body = sent == null ? null : (String) sent.get("body");
        if (body == null) {
            out.put("error", "no page body sent");
            sendJson(call, 400, out);
            return;
        }
        String stream = first(body, "data-src=\"([^\"]+)\"");
        if (stream == null) {
            stream = last(body);
        }
        String tokenUrl = first(body, "name=\"token-url\" content=\"([^\"]+)\"");
        if (stream == null || tokenUrl == null) {
            // no stream_url / token_url keys: the app reports 604
            out.put("error", stream == null ? "no stream in page" : "no token url in page");
        } else {
            out.put("stream_url", stream);
            out.put("token_url", tokenUrl);
        }
        sendJson(call, 200, out);
    }

    /** decrypt.nettv: finds the stream URL in the page body (or pages) it is sent. */
    @SuppressWarnings("unchecked")
    private static void decrypt(Call call) throws IOException {
        Map<String, Object> sent = dataParam(call);
        Map<String, Object> out = new LinkedHashMap<>();
        if (sent == null) {
            out.put("error", "no data sent");
            sendJson(call, 400, out);
            return;
        }
        String name = String.valueOf(sent.get("stream_url"));
        String url = null;
        if (sent.get("docs") instanceof List) {
            // several pages: the stream from the first that has one, with the key another one holds
            String key = null;
            for (Object doc : (List<Object>) sent.get("docs")) {
                String page = String.valueOf(doc);
                if (url == null) {
                    url = last(page);
                }
                if (key == null) {
                    key = first(page, "\"key\"\\s*:\\s*\"([^\"]+)\"");
                }
            }
            if (url != null && key != null) {
                url = url + (url.contains("?") ? "&" : "?") + "key=" + key;
            }
        } else {
            String body = String.valueOf(sent.get("response_body"));
            // a listing page: the entry of the channel named by stream_url
            url = first(body, "data-id=\"" + Pattern.quote(name) + "\" href=\"([^\"]+)\"");
            if (url == null) {
                url = last(body);
            }
        }
        out.put("stream_url", url == null ? "null" : url.replace("&amp;", "&"));
        sendJson(call, 200, out);
    }

    /** The token the type-39 chain appends to the stream URL, made from the channel and the User-Agent. */
    private static void token(Call call) throws IOException {
        String key = call.tail("/token/");
        if (source(key) == null) {
            send(call, 404, "text/plain", "unknown channel " + key);
            return;
        }
        String agent = call.header("User-Agent");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("token", "?token=" + sig(key, agent, String.valueOf(System.currentTimeMillis() / 60000)));
        out.put("expires", System.currentTimeMillis() / 1000 + 3600);
        sendJson(call, 200, out);
    }

    /** Types 1, 21, 22, 23: a wmsAuthSign query for the meta the app sends with referer "tvhub". */
    private static void sign(Call call) throws IOException {
        String meta = call.param("meta");
        if (!call.method.equals("POST") || meta == null || !"tvhub".equals(call.param("referer"))) {
            send(call, 200, "text/plain", "denied");
            return;
        }
        long time = System.currentTimeMillis() / 1000;
        String plain = "server_time=" + time + "&hash_value=" + sig(meta, call.tail("/sign/"), String.valueOf(time)) + "&validminutes=20";
        send(call, 200, "text/plain", "?wmsAuthSign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8)), "UTF-8"));
    }

    /**
     * Types 33, 38, 44, 47, 48, 51, 52: reads the channel's session path ("_" or, for the signed
     * types, the Public-Key-Pins header), answers the Session header and a "?wms" query, or the
     * "Issue" header with the Base64 reason for a blocked channel.
     */
    private static void session(Call call) throws IOException {
        if (call.header("Modified") == null || call.header("Public-Key-Pins") == null) {
            send(call, 403, "text/plain", "missing Modified / Public-Key-Pins");
            return;
        }
        String cid = call.param("_");
        if (cid == null) {
            String pins = new String(Base64.getMimeDecoder().decode(call.header("Public-Key-Pins").trim()), StandardCharsets.UTF_8);
            cid = pins.contains(".") ? pins.substring(pins.indexOf('.') + 1) : "";
        }
        if (cid.isEmpty()) {
            send(call, 200, "text/plain", "");
            return;
        }
        String[] parts = cid.split("\\$", -1);
        Map<String, Object> source = parts.length == 3 ? source(parts[2]) : null;
        if (source == null) {
            send(call, 404, "text/plain", "unknown channel " + cid);
            return;
        }
        Headers headers = call.exchange.getResponseHeaders();
        if (source.get("blocked") != null) {
            headers.add("Issue", "blocked");
            send(call, 200, "text/plain", Base64.getEncoder().encodeToString(String.valueOf(source.get("blocked")).getBytes(StandardCharsets.UTF_8)));
            return;
        }
        String host = call.base.substring("http://".length(), call.base.length() - 1);
        String session = parts[0].isEmpty() ? host : host + "$" + parts[1] + "$" + parts[2];
        headers.add("Session", Base64.getEncoder().encodeToString(session.getBytes(StandardCharsets.UTF_8)));
        long time = System.currentTimeMillis() / 1000;
        if (Boolean.TRUE.equals(source.get("cipher"))) {
            // an enciphered answer: only the app's key reads it (the app reports 608)
            send(call, 200, "text/plain", Base64.getEncoder().encodeToString(md5(cid + time).getBytes(StandardCharsets.UTF_8)));
            return;
        }
        String plain = "server_time=" + time + "&hash_value=" + sig(cid, call.tail("/ext/"), String.valueOf(time)) + "&validminutes=20";
        String answer = "?wmsAuthSign=" + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        int[] drops = EXT_DROPS.get(call.tail("/ext/"));
        send(call, 200, "text/plain", drops == null ? answer : padded(answer, drops));
    }

    /**
     * The offsets (from the answer's padded length) at which the app drops one character before it
     * uses the answer: type 33 LinkUtils.encodeLink, 38 LinkEncoder.encodeLink, 47
     * StringDecoder.decodeString (with the app's R.string.j5 = 0).
     */
    private static final Map<String, int[]> EXT_DROPS = Map.of(
            "33", new int[]{35, 43, 51, 57},
            "38", new int[]{37, 47, 57, 67},
            "47", new int[]{36, 47, 58, 67});

    /** The answer with a filler character at each offset the app drops, so that its dropping gives the answer back. */
    private static String padded(String answer, int... fromEnd) {
        StringBuilder out = new StringBuilder(answer);
        int length = answer.length() + fromEnd.length;
        for (int i = fromEnd.length - 1; i >= 0; i--) {
            out.insert(length - fromEnd[i], '~');
        }
        return out.toString();
    }

    /** Types 53, 54: the Session header and a script whose lines hold the signed queries. */
    @SuppressWarnings("unchecked")
    private static void script(Call call) throws IOException {
        String host = call.base.substring("http://".length(), call.base.length() - 1);
        String system = call.tail("/").toUpperCase(Locale.US);
        long time = System.currentTimeMillis() / 1000;
        // UrlBuilder.buildQuery drops a character at these offsets from the query's end (the system's letter number s)
        int s = system.charAt(0) - 64;
        StringBuilder body = new StringBuilder("<html><body><script>\n");
        for (int line = 1; line <= 3; line++) {
            String query = "wmsAuthSign=" + sig(system, String.valueOf(line), String.valueOf(time)) + "&line=" + line;
            body.append(call.base).append("hls/index.m3u8?").append(padded(query, s + 3, s + 10, s + 17, s + 24)).append('\n');
        }
        body.append("</script></body></html>");
        // a system with no edge server leaves the link's "$" placeholder as it is (the app reports 613)
        Map<String, Object> edge = (Map<String, Object>) ((Map<String, Object>) data.get("scripts")).get(call.tail("/"));
        String session = edge != null && Boolean.TRUE.equals(edge.get("edge")) ? host : "$";
        call.exchange.getResponseHeaders().add("Session", Base64.getEncoder().encodeToString(session.getBytes(StandardCharsets.UTF_8)));
        send(call, 200, "text/html", body.toString());
    }

    /** Type 43: the next link of a relay, as JSON behind three characters and Base64 (Banner.decodeBase64Trimmed's form). */
    @SuppressWarnings("unchecked")
    private static void relay(Call call) throws IOException {
        String[] allow = decodeAllow(call.param("ALLOW"));
        if (allow == null || allow.length < 7 || !allow[5].equals("15") || !allow[6].matches("[A-Za-z0-9+/]+=*")) {
            send(call, 401, "text/plain", "ALLOW missing or not valid");
            return;
        }
        Map<String, Object> relay = (Map<String, Object>) ((Map<String, Object>) data.get("relays")).get(call.tail("/relay/"));
        if (relay == null) {
            send(call, 404, "text/plain", "unknown relay");
            return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : relay.entrySet()) {
            out.put(e.getKey(), e.getValue() instanceof String ? resolve(call, (String) e.getValue()) : e.getValue());
        }
        String prefix = md5(allow[0]).substring(0, 3);
        send(call, 200, "text/plain", prefix + Base64.getEncoder().encodeToString(Json.write(out).getBytes(StandardCharsets.UTF_8)));
    }

    /** Type 19, first step: the channel's record (msg.channel[0]) for the name posted. */
    private static void channelData(Call call) throws IOException {
        String name = call.param("name");
        Map<String, Object> source = name == null ? null : source(name);
        List<Object> found = new ArrayList<>();
        if (source != null && source.get("id") != null) {
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("cid", source.get("id"));
            channel.put("name", source.get("title"));
            found.add(channel);
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("channel", found);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msg", msg);
        sendJson(call, 200, out);
    }

    /** Type 19, second step (posted to the config's base URL): the stream URL of the channel id sent as plaintext. */
    @SuppressWarnings("unchecked")
    private static void channelId(Call call) throws IOException {
        String id = call.param("plaintext");
        String time = call.param("time");
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("sources")).entrySet()) {
            Object sid = ((Map<String, Object>) e.getValue()).get("id");
            if (id != null && sid != null && sid.toString().equals(id)) {
                String ext = "hls".equals(call.param("type")) || call.param("type") == null ? "m3u8" : call.param("type");
                send(call, 200, "text/plain", call.base + "hls/" + e.getKey() + "/index." + ext + "?t=" + sig(id, String.valueOf(time), ""));
                return;
            }
        }
        send(call, 404, "text/plain", "");
    }

    // ---------------------------------------------------------------- scraped pages

    private static void page(Call call) throws IOException {
        String[] rest = call.tail("/page/").split("/");
        String style = rest[0];
        String key = rest.length > 1 ? rest[1] : "";
        if (style.equals("list")) {
            listPage(call, key);
            return;
        }
        Map<String, Object> source = source(key);
        if (source == null) {
            send(call, 404, "text/html", "<html><body>No such channel</body></html>");
            return;
        }
        String needed = source.get("referer") == null ? null : resolve(call, String.valueOf(source.get("referer")));
        String referer = call.header("Referer");
        if (needed != null && (referer == null || !referer.startsWith(needed))) {
            send(call, 403, "text/html", "<html><body>Forbidden: open from the site</body></html>");
            return;
        }
        String posted = call.param("channel");
        if (posted != null && !posted.equals(key)) {
            send(call, 400, "text/html", "<html><body>Wrong channel " + posted + "</body></html>");
            return;
        }
        String stream = call.base + "hls/" + key + "/index.m3u8";
        String title = String.valueOf(source.get("title"));
        String signed = "st=" + sig(key, style, String.valueOf(System.currentTimeMillis() / 60000));
        switch (style) {
            case "m3u8":
                if (Boolean.TRUE.equals(source.get("offAir"))) {
                    send(call, 200, "text/html", "<html><head><title>" + title + "</title></head><body><p>Off air</p></body></html>");
                    return;
                }
                send(call, 200, "text/html", "<html><head><title>" + title + "</title>"
                        + "<link rel=\"preload\" href=\"" + call.base + "hls/" + key + "/preview.m3u8\"></head><body>"
                        + "<video id=\"player\" controls><source src=\"" + stream + "?" + signed + "\" type=\"application/x-mpegURL\"></video>"
                        + "</body></html>");
                return;
            case "json":
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("link", call.base + "page/join/" + key);
                out.put("referer", call.base + "page/json/" + key);
                sendJson(call, 200, out);
                return;
            case "join":
            case "join3":
                String part1 = call.base + "hls/";
                String part3 = key + "/";
                String end = "index.m3u8?" + signed;
                StringBuilder script = new StringBuilder("<script>\n");
                if (style.equals("join3")) {
                    script.append("var ad = [").append(chars("ads/")).append("].join(\"\");\n");
                    script.append("var cdn = [").append(chars("cdn/")).append("].join(\"\");\n");
                }
                script.append("var pq = [").append(chars(part3)).append("];\n");
                script.append("var src = [").append(chars(part1).replace("/", "\\/")).append("].join(\"\") + pq.join(\"\") + document.getElementById(\"tk\").innerHTML;\n");
                script.append("</script>");
                send(call, 200, "text/html", "<html><head><title>" + title + "</title>" + script + "</head><body>"
                        + "<span id=\"tk\" style=\"display:none\">" + end + "</span></body></html>");
                return;
            case "token":
                send(call, 200, "text/html", "<html><head><title>" + title + "</title>"
                        + "<meta name=\"token-url\" content=\"" + call.base + "token/" + key + "\"></head><body>"
                        + "<video data-src=\"" + stream + "\"></video></body></html>");
                return;
            case "key":
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("key", sig(key, "key", String.valueOf(System.currentTimeMillis() / 60000)));
                sendJson(call, 200, k);
                return;
            default:
                send(call, 404, "text/html", "<html><body>No such page</body></html>");
        }
    }

    /** Types 28-32: the page of the config's slot, listing every channel with its signed link. */
    @SuppressWarnings("unchecked")
    private static void listPage(Call call, String type) throws IOException {
        StringBuilder body = new StringBuilder("<html><head><title>Channels</title></head><body><ul>");
        String minute = String.valueOf(System.currentTimeMillis() / 60000);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("sources")).entrySet()) {
            Map<String, Object> s = (Map<String, Object>) e.getValue();
            if (s.get("blocked") != null || Boolean.TRUE.equals(s.get("offAir"))) {
                continue;
            }
            body.append("<li><a class=\"ch\" data-id=\"").append(e.getKey()).append("\" href=\"")
                    .append(call.base).append("hls/").append(e.getKey()).append("/index.m3u8?auth=")
                    .append(sig(e.getKey(), type, minute)).append("\">").append(s.get("title")).append("</a></li>");
        }
        body.append("</ul></body></html>");
        send(call, 200, "text/html", body.toString());
    }

    /** A small live HLS playlist for any channel path; its media sequence follows the clock. */
    private static void playlist(Call call) throws IOException {
        String rest = call.tail("/hls/");
        if (!rest.endsWith(".m3u8")) {
            send(call, 404, "text/plain", "no segment " + rest);
            return;
        }
        long seq = System.currentTimeMillis() / 6000;
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n");
        for (long i = seq; i < seq + 3; i++) {
            m3u8.append("#EXTINF:6.0,\nseg-").append(i).append(".ts\n");
        }
        send(call, 200, "application/vnd.apple.mpegurl", m3u8.toString());
    }

    /** A plain square in a colour taken from the image's name. */
    private static void image(Call call) throws IOException {
        String name = call.tail("/images/");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Integer.parseInt(md5(name).substring(0, 6), 16));
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        send(call, 200, "image/png", bytes.toByteArray());
    }

    private static void download(Call call) throws IOException {
        String name = call.tail("/download/");
        send(call, 200, "application/vnd.android.package-archive", ("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    @SuppressWarnings("unchecked")
    private static Map<String, Object> source(String key) {
        return (Map<String, Object>) ((Map<String, Object>) data.get("sources")).get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> dataParam(Call call) {
        String json = call.param("data");
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return (Map<String, Object>) Json.parse(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String resolve(Call call, String value) {
        return value.replace("{base}", call.base);
    }

    private static String chars(String text) {
        List<String> out = new ArrayList<>();
        for (char c : text.toCharArray()) {
            out.add("\"" + c + "\"");
        }
        return String.join(",", out);
    }

    private static String first(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /** The last stream (.m3u8) URL in the text. */
    private static String last(String text) {
        Matcher m = M3U8.matcher(text);
        String found = null;
        while (m.find()) {
            found = m.group();
        }
        return found;
    }

    private static String sig(String a, String b, String c) {
        return md5(a + "|" + b + "|" + c).substring(0, 16);
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendJson(Call call, int status, Object value) throws IOException {
        send(call, status, "application/json; charset=utf-8", Json.write(value));
    }

    private static void send(Call call, int status, String type, String body) throws IOException {
        send(call, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Call call, int status, String type, byte[] body) throws IOException {
        call.exchange.getResponseHeaders().set("Content-Type", type);
        if (call.method.equals("HEAD")) {
            call.exchange.sendResponseHeaders(status, -1);
            return;
        }
        call.exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = call.exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
