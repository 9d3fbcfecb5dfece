// Stand-in for the app's web hosts: one HTTP server on 127.0.0.1 port 80, and the same over TLS on port
// 443 with the build's own certificate (target/stub-tls.p12, which the tests' JVM trusts), that hands
// each request, by its Host header and path, to a Route. The hosts file points every host name the app
// calls here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer implements HttpHandler {
    private static HttpServer http;
    private final List<Object[]> routes = new ArrayList<Object[]>();

    /** Starts the server once per JVM. A copy of this class in another class loader (Robolectric's
     *  sandbox) hands the call to the copy the JVM's own class loader holds, which owns the port. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            Class<?> original = Data.original(StubServer.class);
            if (original != StubServer.class) {
                original.getMethod("start").invoke(null);
                return;
            }
            StubServer handler = new StubServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
            server.createContext("/", handler);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            http = server;
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            tls.createContext("/", handler);
            tls.setExecutor(Executors.newFixedThreadPool(4));
            tls.start();
        } catch (Exception e) {
            throw new RuntimeException("stand-in server did not start", e);
        }
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Forgets every change endpoints made (accounts, comments, follows ...). */
    public static void reset() {
        synchronized (Data.store) {
            Data.store.clear();
        }
    }

    private StubServer() {
        StartRoutes.register(this);
        VideoRoutes.register(this);
        AccountRoutes.register(this);
        WebRoutes.register(this);
        SearchRoutes.register(this);
        PointsRoutes.register(this);
        UpdateRoutes.register(this);
        PlayerRoutes.register(this);
        register("*", "^.*\\.(?i:png|jpe?g|gif)$", IMAGE);
    }

    /** The route, answering only over TLS: passwords, tokens, device ids and updates go no other way. */
    static Route tls(final Route route) {
        return new Route() {
            public Reply handle(Request req) throws Exception {
                return req.secure ? route.handle(req) : Reply.text("https only").status(403);
            }
        };
    }

    /** Host is the name without port, or "*" for every host. A path starting with "^" is a regular
     *  expression the whole path must match, any other is a prefix. Routes for the request's own host
     *  come before "*" routes; among those, the first registered wins. */
    public void register(String host, String pathPrefixOrPattern, Route route) {
        routes.add(new Object[] {host, pathPrefixOrPattern, route});
    }

    private Route find(String host, String path) {
        for (int pass = 0; pass < 2; pass++) {
            for (Object[] r : routes) {
                if (!r[0].equals(pass == 0 ? host : "*")) continue;
                String p = (String) r[1];
                if (p.startsWith("^") ? path.matches(p) : path.startsWith(p)) return (Route) r[2];
            }
        }
        return null;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request req = new Request(exchange);
            Route route = find(req.host, req.path);
            if (route == null) {
                System.err.println("stand-in server: no route for " + req.method + " " + req.host + req.path);
                reply = Reply.text("Not found").status(404);
            } else {
                synchronized (Data.store) {
                    reply = route.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(e.toString()).status(500);
        }
        reply.send(exchange);
    }

    // Any image URL: a small PNG of one colour, taken from the path, so different images differ.
    private static final Route IMAGE = new Route() {
        public Reply handle(Request req) throws Exception {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = req.path.hashCode() & 0xffffff;
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++)
                    img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Reply.bytes(out.toByteArray(), "image/png");
        }
    };
}
