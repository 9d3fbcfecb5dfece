// Stand-in for the app's web hosts: one request as the endpoints see it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Request {
    public final String method;
    /** Host header without port, lower case. */
    public final String host;
    /** Decoded path, without query. */
    public final String path;
    /** Path parameters, then query, then form (POST, x-www-form-urlencoded) parameters; a later one wins. */
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    public final Map<String, String> cookies = new LinkedHashMap<String, String>();
    public final byte[] body;
    /** Came over TLS (port 443). */
    public final boolean secure;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        secure = ex instanceof HttpsExchange;
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "localhost" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getPath();
        body = ex.getRequestBody().readAllBytes();

        // The app's path parameters: "_name-value" parts of the last segment, so
        // home_action-numdata_bid-5_appver-a1.0.html gives action=numdata, bid=5, appver=a1.0.
        // A part without "-" belongs to the value before it (key-YOUR_API_KEY_cid-3: key=YOUR_API_KEY).
        String[] parts = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.html?$", "").split("_");
        String name = null;
        for (int i = 1; i < parts.length; i++) {
            int dash = parts[i].indexOf('-');
            if (dash > 0) {
                name = parts[i].substring(0, dash);
                params.put(name, parts[i].substring(dash + 1));
            } else if (name != null) {
                params.put(name, params.get(name) + "_" + parts[i]);
            }
        }
        decode(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(method) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8));
        }
        List<String> lines = ex.getRequestHeaders().get("Cookie");
        if (lines != null) {
            for (String line : lines) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
    }

    private void decode(String query) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
