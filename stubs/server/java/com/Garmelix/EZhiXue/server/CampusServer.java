// Campus-server stand-in: a small HTTP server (JDK com.sun.net.httpserver) on a free loopback port
// that answers the app's requests from an in-memory store. The app reaches it through the JVM proxy
// settings, so every host name in GlobalUrl lands here and requests are routed by path alone.
//
// Adding a module's routes: put a class named <Module>Routes in this package that implements
// CampusServer.Routes; it is found and called at start. Map each path to a generic Route on a
// collection, or to your own Action (a lambda returning the reply map):
//
//   public class LeaveRoutes implements CampusServer.Routes {
//       public void add(CampusServer s) {
//           String mc = "/mobileCampus/";
//           s.on(mc + "leave/selectLeaveApply", Route.list("leaves").mine("create_user").where("state").newestFirst());
//           s.on(mc + "leave/selectLeaveApplyInfo", Route.detail("leaves"));
//           s.on(mc + "leave/leaveSubmit", Route.add("leaves").set("state", "0"));
//           s.on(mc + "leave/executeLeaveFlow", Route.approve("leaves", "state"));
//           s.on(mc + "leave/leaveRevoke", Route.delete("leaves").mine("create_user"));
//           s.on(mc + "leave/selectLeaveType", req -> CampusServer.ok("rst", req.store().all("leaveTypes")));
//       }
//   }
//
// on(...) routes need a live token (an unknown one gets the expired-session reply); open(...) routes
// need none. Seed records go in stubs/server/seed.json or a seed-<module>.json beside it
// ({"collection": [ {record}, ... ]}). Route's header lists the generic actions and options.
package com.Garmelix.EZhiXue.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampusServer {

    /** A module's route table; classes named *Routes in this package are registered at start. */
    public interface Routes {
        void add(CampusServer s);
    }

    /** Answers one request with the reply map that is sent as JSON. */
    public interface Action {
        Map<String, Object> handle(Request req) throws Exception;
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String name;
        public final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** One request: its path, fields (query and body), uploaded files and the caller. */
    public static class Request {
        public final CampusServer server;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<Upload>> files = new LinkedHashMap<>();
        /** The caller's user record, or null when the token is unknown. */
        public Map<String, Object> user;

        Request(CampusServer server, String path, String host) {
            this.server = server;
            this.path = path;
            this.host = host;
        }

        public String get(String name) {
            return params.get(name);
        }

        public Store store() {
            return server.store;
        }

        public String userId() {
            return user == null ? null : String.valueOf(user.get("id"));
        }

        void add(String name, String value) {
            String old = params.get(name);
            params.put(name, old == null ? value : old + "," + value);
        }
    }

    public static final String EXPIRED = "连接超时请重新登录";

    private static CampusServer shared;

    private final File seed;
    private final Map<String, Action> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Map<String, Route.Hook> decorators = new HashMap<>();
    private volatile Store store;
    private HttpServer http;
    private int uploads;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastReply;

    public CampusServer(File seed) throws IOException {
        this.seed = seed;
        this.store = Store.load(seed);
        for (Routes r : findRoutes()) {
            r.add(this);
        }
    }

    /**
     * The JVM's server, started on first use from the seed named by -Dcampus.seed (default
     * stubs/server/seed.json under the working directory), with the JVM proxy pointed at it.
     */
    public static synchronized CampusServer shared() throws IOException {
        if (shared == null) {
            shared = new CampusServer(new File(System.getProperty("campus.seed", "stubs/server/seed.json")));
            shared.start();
            shared.useAsProxy();
        }
        return shared;
    }

    public void on(String path, Action action) {
        routes.put(path, action);
        open.remove(path);
    }

    public void open(String path, Action action) {
        routes.put(path, action);
        open.put(path, true);
    }

    /** Adds to what homeLiveInfo replies for a record of this collection (read lists...). */
    public void decorate(String coll, Route.Hook hook) {
        decorators.put(coll, hook);
    }

    Route.Hook decorator(String coll) {
        return decorators.get(coll);
    }

    public Store store() {
        return store;
    }

    /** Drops every change: the store is read again from the seed files and sessions end. */
    public void reset() throws IOException {
        store = Store.load(seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            busy.incrementAndGet();
            try {
                exchange(ex);
            } finally {
                lastReply = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        });
        http.start();
    }

    /** Whether no request is being served and none was answered in the last ms milliseconds. */
    public boolean idleFor(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastReply >= ms;
    }

    public void stop() {
        http.stop(0);
    }

    /** Sends every http and https request of this JVM to the server. */
    public void useAsProxy() {
        for (String p : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", String.valueOf(port()));
        }
    }

    /** Runs a route in process, as a request with these fields (name, value, name, value...). */
    public Map<String, Object> call(String path, String... fields) throws Exception {
        Request req = new Request(this, path, "campus.example");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            req.params.put(fields[i], fields[i + 1]);
        }
        return dispatch(req);
    }

    public static Map<String, Object> ok() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "1");
        reply.put("msg", "操作成功");
        return reply;
    }

    /** A success reply with one more field. */
    public static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> reply = ok();
        reply.put(key, value);
        return reply;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "0");
        reply.put("msg", msg);
        return reply;
    }

    private Map<String, Object> dispatch(Request req) throws Exception {
        Action action = routes.get(req.path);
        if (action == null) {
            return null;
        }
        synchronized (store) {
            req.user = store.user(req.get("token"));
            if (req.user == null && !open.containsKey(req.path)) {
                return fail(EXPIRED);
            }
            return action.handle(req);
        }
    }

    /** Stores an upload and returns the URL it is served at. */
    synchronized String saveFile(Request req, Upload up) {
        String path = "/upload/" + (++uploads) + "/" + up.name;
        store.putFile(path, up.bytes);
        return "http://" + req.host + path;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = store.file(path);
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getAuthority()
                    : ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(this, path, host);
            form(ex.getRequestURI().getRawQuery(), req);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (type.contains("json") && body.length > 0) {
                Map<String, Object> m = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    req.add(e.getKey(), String.valueOf(e.getValue()));
                }
            } else {
                form(new String(body, StandardCharsets.UTF_8), req);
            }
            if (req.get("token") == null && ex.getRequestHeaders().getFirst("token") != null) {
                req.params.put("token", ex.getRequestHeaders().getFirst("token"));
            }
            Map<String, Object> reply = dispatch(req);
            if (Boolean.getBoolean("campus.log") || reply == null) {
                System.err.println("campus-server: " + ex.getRequestMethod() + " " + path + " " + req.params.keySet()
                        + (reply == null ? " -> no route" : " -> " + reply.get("code") + " " + reply.get("msg")));
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                String json = new GsonBuilder().disableHtmlEscaping().create().toJson(reply);
                // a JSONP request (callback=name) gets the reply wrapped in a call of that name
                json = req.get("callback") == null ? json : req.get("callback") + "(" + json + ")";
                send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Request req) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                req.add(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Request req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                req.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(fileName, content));
            } else if (name != null) {
                req.add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Every *Routes class compiled beside this one, in name order. */
    private static List<Routes> findRoutes() {
        List<Routes> found = new ArrayList<>();
        String[] names;
        try {
            names = new File(CampusServer.class.getResource("CampusServer.class").toURI()).getParentFile().list();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        if (names == null) {
            return found;
        }
        Arrays.sort(names);
        for (String n : names) {
            if (n.endsWith("Routes.class") && !n.contains("$")) {
                try {
                    Class<?> c = Class.forName(CampusServer.class.getPackage().getName() + "." + n.replace(".class", ""));
                    if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
                        found.add((Routes) c.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return found;
    }

    /**
     * A route that several modules call: registered only when no module has mapped the path yet,
     * and replaced by a later on(...) of the module it belongs to.
     */
    public void shared(String path, Action action) {
        if (!routes.containsKey(path)) {
            on(path, action);
        }
    }
}
