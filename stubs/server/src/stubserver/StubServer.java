// The app's backend replacement, used by the tests and the start command: not the app's code, a plain
// JDK HttpServer with in-memory state seeded from stubs/server/data.json.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server replacement for both versions of the app, on 127.0.0.1: HTTP on port 80 (every host)
 * and HTTPS on port 443 (the https hosts, appservice.flightapp.example and api.seat-booking.example).
 * The hosts the app's code names reach it through stubs/server/hosts (JVM option -Djdk.net.hosts.file=stubs/server/hosts);
 * HTTPS uses target/stub-keystore.jks made by stubs/server/make-keystore.sh, which the client JVM
 * trusts through -Djavax.net.ssl.trustStore=target/stub-truststore.jks.
 *
 * In tests: {@code StubServer.start()} (idempotent). The server always runs in the JVM's system
 * class loader: a copy loaded by another loader (a Robolectric sandbox) hands its calls to that one,
 * so every sandbox sees the same server and state, and the server keeps the real clock.
 *
 * Alone: {@code java -Djdk.net.hosts.file=stubs/server/hosts -cp <classes and gson> stubserver.StubServer}
 * from the project directory (ports 80/443 need root or CAP_NET_BIND_SERVICE).
 *
 * System properties: stub.data (data.json), stub.keystore (default target/stub-keystore.jks),
 * stub.keystore.password (default stubpass), stub.http.port (80), stub.https.port (443).
 */
public final class StubServer {
    private static HttpServer http;
    private static HttpsServer https;
    private static volatile Router router;

    private StubServer() {
    }

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() {
        if (home() != null) {
            call("start");
            return;
        }
        if (http != null) {
            return;
        }
        try {
            router = new Router(new Store(Store.locateData()));
            InetAddress local = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            HttpServer h = HttpServer.create(new InetSocketAddress(local, Integer.getInteger("stub.http.port", 80)), 64);
            h.createContext("/", StubServer::dispatch);
            h.setExecutor(pool);
            h.start();
            http = h;
            SSLContext ssl = sslContext();
            if (ssl != null) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(local, Integer.getInteger("stub.https.port", 443)), 64);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.createContext("/", StubServer::dispatch);
                s.setExecutor(pool);
                s.start();
                https = s;
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** Stops both servers (the state goes with them). */
    public static synchronized void stop() {
        if (home() != null) {
            call("stop");
            return;
        }
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        http = null;
        https = null;
        router = null;
    }

    /** Forgets everything the calls created: the state is seeded again from data.json. */
    public static synchronized void reset() {
        if (home() != null) {
            call("reset");
            return;
        }
        if (router != null) {
            router = new Router(new Store(Store.locateData()));
        }
    }

    /** The latest verification code issued to the phone (1002, /other/get_verify_code), or null. */
    public static String lastCaptcha(String phone) {
        if (home() != null) {
            return (String) call("lastCaptcha", phone);
        }
        Router r = router;
        if (r == null) {
            return null;
        }
        synchronized (r.store()) {
            return r.store().lastCaptcha(phone);
        }
    }

    /**
     * What a payment provider's notification does: marks an unpaid order of the newer version
     * (seat order, deposit, member deposit or top-up) paid by {@code channel} (e.g. "微信支付");
     * a top-up raises the wallet. An earlier-version order (old_orders' order_no) moves from 待支付订金
     * to 已支付订金, or from 选座支付 or 待支付尾款 to 已支付全款. False when there is no such unpaid
     * order. Only tests call it.
     */
    public static boolean providerPaid(String orderNumber, String channel) {
        if (home() != null) {
            return (Boolean) call("providerPaid", orderNumber, channel);
        }
        Router r = router;
        if (r == null) {
            return false;
        }
        synchronized (r.store()) {
            JsonObject o = r.store().find("orders", "no", orderNumber);
            if (o == null) {
                JsonObject old = r.store().find("old_orders", "order_no", orderNumber);
                return old != null && r.oldApi.jobs.paid(old, channel);
            }
            if (J.i(o, "state") != 2) {
                return false;
            }
            r.newApi.paid(o, channel);
            return true;
        }
    }

    /**
     * What the operator does after contacting the caller: quotes an open charter order of the earlier
     * version (status 1 or 2): a price for each leg and the total, from the plane's hour price and the
     * legs' flight times; the order then waits for the caller's confirmation (6). False when there is
     * no such order. Only tests call it.
     */
    public static boolean charterQuoted(String orderId) {
        if (home() != null) {
            return (Boolean) call("charterQuoted", orderId);
        }
        Router r = router;
        if (r == null) {
            return false;
        }
        synchronized (r.store()) {
            JsonObject o = r.store().find("old_orders", "id", orderId);
            if (o == null || !"charter".equals(J.s(o, "kind")) || J.i(o, "status") > 2) {
                return false;
            }
            r.oldApi.jobs.quote(o);
            return true;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server: http://127.0.0.1:" + Integer.getInteger("stub.http.port", 80)
                + (https != null ? ", https://127.0.0.1:" + Integer.getInteger("stub.https.port", 443) : " (no HTTPS: keystore missing)")
                + ", data " + router.store().dataFile);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------

    private static void dispatch(HttpExchange ex) throws java.io.IOException {
        Router r = router;
        if (r == null) {
            ex.sendResponseHeaders(503, -1);
            ex.close();
            return;
        }
        r.handle(ex);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore", "target/stub-keystore.jks");
        File file = new File(path);
        if (!file.isFile() && !file.isAbsolute()) {
            file = new File(router.store().projectDir(), path);
        }
        if (!file.isFile()) {
            System.err.println("stubserver: no keystore at " + path + " (run stubs/server/make-keystore.sh); HTTPS is off");
            return null;
        }
        char[] pass = System.getProperty("stub.keystore.password", "stubpass").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The system class loader's copy of this class when this one was loaded by another loader. */
    private static Class<?> home() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StubServer.class.getClassLoader() == system) {
            return null;
        }
        try {
            Class<?> c = Class.forName(StubServer.class.getName(), true, system);
            return c == StubServer.class ? null : c;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Object call(String name, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = home().getMethod(name, types);
            return m.invoke(null, (Object[]) args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
