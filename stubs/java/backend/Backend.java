package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on the loopback interface that
 * answers the app's API under /mobile/ and its web pages under /h5/, routing on the path only. Every answer
 * is computed from one in-memory {@link State}, seeded from stubs/backend/seed.json (relative to the working
 * directory). API routes are registered per area by the *Routes classes.
 */
public final class Backend {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static final Map<String, String> PAGE_TITLES = new HashMap<>();
    private static final State STATE = new State();

    private static HttpServer server;
    private static volatile boolean offline;
    private static ExecutorService pool;

    static {
        UserRoutes.register(ROUTES);
        CityRoutes.register(ROUTES);
        TaskRoutes.register(ROUTES);
        FaqRoutes.register(ROUTES);
        TaskInfoRoutes.register(ROUTES);
        MineRoutes.register(ROUTES);
        FinanceRoutes.register(ROUTES);
        HomeRoutes.register(ROUTES);
        MyTaskRoutes.register(ROUTES);
        ServiceRoutes.register(ROUTES);
        QuestionnaireRoutes.register(ROUTES);
        RecordRoutes.register(ROUTES);
        AccountRoutes.register(ROUTES);
        MessageRoutes.register(ROUTES);
        PAGE_TITLES.put("agreement", "用户服务协议");
        PAGE_TITLES.put("privacy", "隐私政策");
        PAGE_TITLES.put("help", "使用帮助");
        PAGE_TITLES.put("education", "培训学习");
        PAGE_TITLES.put("promise", "承诺书");
    }

    private Backend() {
    }

    /** Starts the server once (per class loader) and loads the seed; later calls do nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        synchronized (STATE) {
            STATE.load(seedFile());
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        try {
            // started on a daemon thread: the server's dispatcher thread inherits that and never keeps the JVM alive
            FutureTask<HttpServer> create = new FutureTask<>(() -> {
                HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.setExecutor(pool);
                s.createContext("/", Backend::serve);
                s.createContext("/oss/", ex -> ServiceRoutes.store(ex, STATE));
                s.start();
                return s;
            });
            Thread starter = new Thread(create, "backend-start");
            starter.setDaemon(true);
            starter.start();
            server = create.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("backend: cannot start the server", e);
        }
    }

    /** The API base, "http://localhost:&lt;port&gt;/mobile/"; starts the server if needed. */
    public static synchronized String url() {
        start();
        return "http://localhost:" + server.getAddress().getPort() + "/mobile/";
    }

    /** Throws the state away and reloads the seed (starting the server if needed); the network is back. */
    public static synchronized void reset() {
        offline = false;
        if (server == null) {
            start();
            return;
        }
        synchronized (STATE) {
            STATE.load(seedFile());
        }
    }

    /** While on, each connection is closed unanswered, so that the app's requests fail as without a network. */
    public static void setOffline(boolean on) {
        offline = on;
    }

    /** The last login code sent to the phone, or null. */
    public static String smsCode(String phone) {
        synchronized (STATE) {
            State.Sms sms = STATE.sms.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    private static File seedFile() {
        return new File("stubs/backend/seed.json");
    }

    private static void serve(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        try {
            String path = ex.getRequestURI().getPath();
            Route route = path.startsWith("/mobile/") ? ROUTES.get(path.substring(8)) : null;
            if (route != null) {
                Req req = new Req(ex);
                Reply reply;
                try {
                    synchronized (STATE) {
                        reply = route.handle(req, STATE);
                    }
                } catch (Fail f) {
                    reply = new Reply(f.errcode, f.getMessage(), null);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply));
            } else if (path.startsWith("/h5/") && path.length() > 4) {
                send(ex, 200, "text/html; charset=utf-8", page(path.substring(4)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String page(String name) {
        String title = PAGE_TITLES.getOrDefault(name, name)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + title + "：本页由本地替代服务器提供。</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
