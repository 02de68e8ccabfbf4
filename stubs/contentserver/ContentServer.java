// Stand-in for the app's content server: answers the GET requests built by UpdaterService(2),
// DownloadContentService and PostDownloader (op=category, op=post-meta, op=post) from in-memory JSON data.
package contentserver;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import org.json.*;

public class ContentServer {
    public static final int PAGE_SIZE = 5;

    private final List<JSONObject> categories = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private volatile ServerSocket socket;
    private Thread acceptThread;

    /** data: {"categories":[{id,category,description,thumbnail}], "posts":[{id,title,thumbnail,post_time,author,post_url,categories,content}]} */
    public ContentServer(String json) {
        try {
            JSONObject root = new JSONObject(json);
            JSONArray cats = root.optJSONArray("categories"), ps = root.optJSONArray("posts");
            for (int i = 0; cats != null && i < cats.length(); i++) categories.add(cats.getJSONObject(i));
            for (int i = 0; ps != null && i < ps.length(); i++) posts.add(ps.getJSONObject(i));
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad content data: " + e.getMessage(), e);
        }
        categories.sort(Comparator.comparingInt(c -> c.optInt("id")));
    }

    /** Reads stubs/contentserver/sample.json relative to the working directory (the project root under Maven). */
    public static ContentServer sample() {
        try {
            return new ContentServer(new String(Files.readAllBytes(Paths.get("stubs/contentserver/sample.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Binds 127.0.0.1:port (0 picks a free port, see port()) and serves on one daemon thread. */
    public synchronized void start(int port) {
        if (socket != null) throw new IllegalStateException("already started");
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            socket = ss;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerSocket ss = socket;
        acceptThread = new Thread(() -> acceptLoop(ss), "ContentServer-" + ss.getLocalPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int port() {
        ServerSocket ss = socket;
        return ss == null ? -1 : ss.getLocalPort();
    }

    /** Closes the port and waits for the accept thread, so the port can be bound again at once. */
    public synchronized void stop() {
        ServerSocket ss = socket;
        socket = null;
        if (ss == null) return;
        try {
            ss.close();
            acceptThread.join();
        } catch (IOException | InterruptedException ignored) { }
    }

    private void acceptLoop(ServerSocket ss) {
        while (!ss.isClosed()) {
            try (Socket s = ss.accept()) {
                s.setSoTimeout(10000);
                handle(s);
            } catch (IOException | RuntimeException e) {
                if (ss.isClosed()) return;
            }
        }
    }

    private void handle(Socket s) throws IOException {
        InputStream in = new BufferedInputStream(s.getInputStream());
        String head = readHead(in);
        if (head == null) return;
        String[] lines = head.split("\r?\n");
        long bodyLength = 0;
        for (int i = 1; i < lines.length; i++) {
            int c = lines[i].indexOf(':');
            if (c > 0 && lines[i].substring(0, c).trim().equalsIgnoreCase("Content-Length"))
                try { bodyLength = Long.parseLong(lines[i].substring(c + 1).trim()); } catch (NumberFormatException ignored) { }
        }
        while (bodyLength > 0 && in.read() != -1) bodyLength--; // drain any body so closing doesn't reset the connection
        Object[] res = respond(lines[0]);
        byte[] body = res[1].toString().getBytes(StandardCharsets.UTF_8);
        String headers = "HTTP/1.1 " + res[0] + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = s.getOutputStream();
        out.write(headers.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    /** Request line and headers up to the blank line, or null if the stream ends first. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b, newlines = 0;
        while ((b = in.read()) != -1) {
            buf.write(b);
            if (b == '\n') { if (++newlines == 2) break; }
            else if (b != '\r') newlines = 0;
            if (buf.size() > 65536) throw new IOException("request head too large");
        }
        return b == -1 ? null : buf.toString(StandardCharsets.UTF_8);
    }

    /** Returns {status line tail, JSON body}. */
    private Object[] respond(String requestLine) {
        int first = requestLine.indexOf(' '), last = requestLine.lastIndexOf(' ');
        if (first < 0 || last <= first) return error("400 Bad Request", "bad request line");
        String target = requestLine.substring(first + 1, last);
        int q = target.indexOf('?');
        Map<String, String> params = new HashMap<>();
        try {
            if (q >= 0) for (String pair : target.substring(q + 1).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String op = params.getOrDefault("op", "");
            switch (op) {
                case "category": return category(intParam(params, "offset"), intParam(params, "last_id"));
                case "post-meta": return postMeta(intParam(params, "offset"),
                        params.getOrDefault("last_post_time", ""), params.getOrDefault("order", "asc"));
                case "post": return post(intParam(params, "post_id"));
                default: return error("400 Bad Request", "unknown op: " + op);
            }
        } catch (IllegalArgumentException e) {
            return error("400 Bad Request", String.valueOf(e.getMessage()));
        } catch (JSONException e) {
            return error("500 Internal Server Error", e.getMessage());
        }
    }

    private static int intParam(Map<String, String> params, String name) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) return 0;
        try { return Integer.parseInt(v.trim()); }
        catch (NumberFormatException e) { throw new IllegalArgumentException("bad " + name + ": " + v); }
    }

    private Object[] category(int offset, int lastId) throws JSONException {
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject c : categories) if (c.optInt("id") > lastId) matching.add(c);
        JSONArray data = new JSONArray();
        for (JSONObject c : page(matching, offset))
            data.put(new JSONObject().put("id", c.optInt("id")).put("category", c.optString("category", ""))
                    .put("description", c.optString("description", "")).put("thumbnail", c.optString("thumbnail", "")));
        return ok(new JSONObject().put("total", matching.size()).put("data", data));
    }

    private Object[] postMeta(int offset, String lastPostTime, String order) throws JSONException {
        boolean asc;
        if ("asc".equals(order)) asc = true;
        else if ("desc".equals(order)) asc = false;
        else throw new IllegalArgumentException("bad order: " + order);
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject p : posts) {
            int cmp = p.optString("post_time", "").compareTo(lastPostTime);
            if (asc ? cmp > 0 : cmp < 0) matching.add(p);
        }
        Comparator<JSONObject> byTime = Comparator.<JSONObject, String>comparing(p -> p.optString("post_time", ""))
                .thenComparingInt(p -> p.optInt("id"));
        matching.sort(asc ? byTime : byTime.reversed());
        JSONArray data = new JSONArray();
        for (JSONObject p : page(matching, offset)) {
            JSONArray cats = p.optJSONArray("categories");
            data.put(new JSONObject().put("id", p.optInt("id")).put("title", p.optString("title", ""))
                    .put("thumbnail", p.optString("thumbnail", "")).put("post_time", p.optString("post_time", ""))
                    .put("author", p.optString("author", "")).put("post_url", p.optString("post_url", ""))
                    .put("categories", cats == null ? new JSONArray() : cats));
        }
        return ok(new JSONObject().put("total", matching.size()).put("data", data));
    }

    private Object[] post(int postId) throws JSONException {
        for (JSONObject p : posts)
            if (p.optInt("id") == postId && !p.isNull("content") && !p.optString("content", "").isEmpty())
                return ok(new JSONObject().put("data", new JSONObject().put("content", p.getString("content"))));
        return error("404 Not Found", "no content for post " + postId);
    }

    private static List<JSONObject> page(List<JSONObject> items, int offset) {
        int from = Math.max(0, Math.min(offset, items.size()));
        return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
    }

    private static Object[] ok(JSONObject body) { return new Object[] {"200 OK", body}; }

    private static Object[] error(String status, String message) {
        try { return new Object[] {status, new JSONObject().put("error", message)}; }
        catch (JSONException e) { return new Object[] {status, "{\"error\":\"error\"}"}; }
    }
}
