/*
 * Stand-in for the app's REST backend (the server behind R.string.url_api, url_token_api and
 * url_default_address), the upload service the qiniu/S3 uploaders post to, the web sign-in page and
 * the YouTube Data API "videos" call. A small in-memory HTTP server: everything it answers comes from
 * what the app sent before, plus data.json (next to this file) for what the app cannot create.
 *
 * In tests: new StubServer(0).start(); then point the app at server.baseUrl().
 * Standalone: java com.seltanex.stubserver.StubServer [port]  (default 3000; prints verification codes).
 * Data file: system property "stubserver.data", else stubs/com/seltanex/stubserver/data.json under the
 * working directory, else the classpath resource com/seltanex/stubserver/data.json.
 */
package com.seltanex.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** Path prefix of the REST base (R.string.url_add); requests may also come without it. */
    public static final String PREFIX = System.getProperty("stubserver.prefix", "v4");

    private final int requestedPort;
    private final Backend backend;
    private ServerSocket socket;
    private ExecutorService pool;
    boolean printCodes;

    public StubServer(int port) {
        requestedPort = port;
        backend = new Backend(this, loadData());
    }

    public synchronized StubServer start() throws IOException {
        // Listens on the loopback address only, so clients on other hosts cannot reach it; port 0
        // lets the system pick a free port, which getPort then reports.
        socket = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        final ServerSocket listening = socket;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    final Socket client = listening.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException | RuntimeException e) {
                    // closed by stop(), or the pool is shut down
                }
            }
        });
        return this;
    }

    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
        socket = null;
    }

    public int getPort() {
        return socket != null ? socket.getLocalPort() : requestedPort;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Last verification code made for a phone number (as sent, without phone code) or an e-mail. */
    public String lastVerifyCode(String phoneOrEmail) {
        return backend.lastCode(phoneOrEmail);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
        s.printCodes = true;
        s.start();
        System.out.println("stub server listening on " + s.baseUrl() + " (REST under /" + PREFIX + "/)");
        Thread.currentThread().join(); // its threads are daemons: serve until the process is stopped
    }

    private static JsonObject loadData() {
        try {
            String prop = System.getProperty("stubserver.data");
            File f = new File(prop != null ? prop : "stubs/com/seltanex/stubserver/data.json");
            InputStream in = f.isFile() ? new FileInputStream(f)
                    : StubServer.class.getResourceAsStream("/com/seltanex/stubserver/data.json");
            if (in == null) throw new IllegalStateException("stub server data file not found: " + f.getAbsolutePath());
            try {
                return new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One parsed request. */
    static final class Req {
        String method;
        String[] segs;
        String[] a = new String[0];
        String rawQuery;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonObject json;
        byte[] body;
        String token;
    }

    static final class Part {
        String filename, type;
        byte[] data;
    }

    /** One answer. */
    static final class Res {
        int status = 200;
        String reason = "OK"; // an error's reason phrase carries its message: the app shows only that
        String type = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new HashMap<>();
    }

    /**
     * One connection, one request: HTTP/1.1 read by hand (a plain server keeps header names as
     * written, e.g. S3's "ETag", which the AWS client looks up case-sensitively).
     */
    private void serve(Socket client) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            String[] line = readLine(in).split(" ");
            // A request line without a target gets no answer at all: the connection is just
            // closed, where an HTTP server would send a 400 status.
            if (line.length < 2) return;
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                // The 100 Continue interim reply goes out for any Expect: 100-continue, before the
                // body is read, with no check of the size or the headers.
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = readBody(in, headers);
            Res res;
            try {
                res = backend.handle(parse(line[0], URI.create(line[1]), headers, body));
            } catch (Throwable t) {
                t.printStackTrace();
                res = Backend.error(500, String.valueOf(t));
            }
            boolean empty = "HEAD".equals(line[0]);
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(res.status).append(" ").append(res.reason).append("\r\n");
            for (Map.Entry<String, String> h : res.headers.entrySet())
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            head.append("Content-Type: ").append(res.type).append("\r\nContent-Length: ")
                    .append(empty ? 0 : res.body.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (!empty) out.write(res.body);
            out.flush();
        } catch (IOException ignored) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Header lines are decoded as UTF-8, and a bare LF ends a line just as CRLF does.
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') line.write(c);
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
                copy(in, body, size);
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            copy(in, body, Long.parseLong(headers.get("content-length")));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) out.write(buf, 0, r);
    }

    private static Req parse(String method, URI uri, Map<String, String> headers, byte[] body) {
        Req q = new Req();
        q.method = method.toUpperCase();
        q.headers.putAll(headers);
        List<String> segs = new ArrayList<>();
        for (String s : uri.getRawPath().split("/"))
            if (!s.isEmpty()) segs.add(dec(s.replace("+", "%2B")));
        String[] pre = PREFIX.replaceAll("^/+|/+$", "").split("/");
        if (segs.size() >= pre.length && segs.subList(0, pre.length).equals(java.util.Arrays.asList(pre)))
            segs.subList(0, pre.length).clear();
        q.segs = segs.toArray(new String[0]);
        q.rawQuery = uri.getRawQuery();
        urlForm(q.rawQuery, q.query);
        q.body = body;
        String ct = q.headers.getOrDefault("content-type", "").toLowerCase();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            urlForm(new String(q.body, StandardCharsets.UTF_8), q.form);
        } else if (ct.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(q.headers.get("content-type"));
            if (m.find()) multipart(q, m.group(1));
        } else if (ct.contains("json") && q.body.length > 0) {
            q.json = new JsonParser().parse(new String(q.body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        if ("POST".equals(q.method) && q.form.containsKey("_method")) q.method = q.form.get("_method").toUpperCase();
        String auth = q.headers.get("authorization");
        if (auth != null && auth.toLowerCase().startsWith("token")) {
            q.token = auth.substring(5).trim();
            if (q.token.startsWith("token=")) q.token = q.token.substring(6).replace("\"", "");
        }
        return q;
    }

    private static void multipart(Req q, String boundary) {
        byte[] b = q.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(b, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String hdrs = new String(b, start, hdrEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - (hdrEnd + 4))];
            System.arraycopy(b, hdrEnd + 4, data, 0, data.length);
            Matcher name = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"").matcher(hdrs);
            Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(hdrs);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n;]+)").matcher(hdrs);
            if (name.find()) {
                if (file.find()) {
                    Part p = new Part();
                    p.filename = file.group(1);
                    p.type = type.find() ? type.group(1).trim() : "application/octet-stream";
                    p.data = data;
                    q.files.put(name.group(1), p);
                } else {
                    q.form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void urlForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            into.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
