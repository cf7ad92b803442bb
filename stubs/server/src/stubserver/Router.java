// Part of the app's server replacement (stubs/server, see StubServer): sends each request to its handler.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * One handler for every host and both ports. By path: /api and /api/HeadImg → {@link NewApi};
 * the older version's paths → {@link OldApi}; /seat/index → the seat page ({@link OldJobs#seatPage});
 * any check_network.php → {"status":"success"}; uploaded files (/upload/...) → their bytes; other
 * .png/.jpg/.jpeg/.gif/.webp paths → a tiny grey PNG; other .html paths and DetailPreview pages → a
 * small HTML page; anything else → 404.
 * Requests are served one at a time (on the store's lock).
 */
final class Router implements HttpHandler {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mM4c+0BVsQwtCQAsWqggQCcy+UAAAAASUVORK5CYII=");
    private final Store st;
    final NewApi newApi;
    final OldApi oldApi;

    Router(Store st) {
        this.st = st;
        this.newApi = new NewApi(st);
        this.oldApi = new OldApi(st);
    }

    Store store() {
        return st;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.parse(ex);
            String path = r.path == null ? "/" : r.path;
            String lower = path.toLowerCase();
            synchronized (st) {
                if (path.equals("/api") || path.equals("/api/") || path.equals("/api/HeadImg")) {
                    json(ex, newApi.handle(r));
                } else if (oldApi.handles(path)) {
                    json(ex, oldApi.handle(r));
                } else if (path.equals("/seat/index")) {
                    send(ex, 200, "text/html; charset=utf-8", oldApi.jobs.seatPage(r).getBytes(StandardCharsets.UTF_8));
                } else if (lower.endsWith("/check_network.php")) {
                    json(ex, J.obj(st.cfg, "check_network"));
                } else if (st.uploads.containsKey(path)) {
                    send(ex, 200, "application/octet-stream", st.uploads.get(path));
                } else if (lower.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
                    send(ex, 200, "image/png", PNG);
                } else if (lower.endsWith(".html") || lower.contains("detailpreview")) {
                    String title = r.p("id").isEmpty() ? path : path + "?id=" + r.p("id");
                    send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                            + r.host + "</title></head><body><h3>" + r.host + "</h3><p>" + title + "</p></body></html>")
                            .getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable t) {
            System.err.println("stubserver: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + t);
            t.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", J.json(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
