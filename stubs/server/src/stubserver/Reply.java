// Stand-in for the app's web hosts: one reply (status, content type, body, extra headers).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Reply {
    private int status = 200;
    private final String type;
    private final byte[] body;
    private final List<String[]> headers = new ArrayList<String[]>();

    private Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    /** A String is sent as it is (it is JSON text already); maps, lists and values are written by Json. */
    public static Reply json(Object value) {
        String text = value instanceof String ? (String) value : Json.write(value);
        return new Reply("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return new Reply("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String page) {
        return new Reply("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(byte[] body, String contentType) {
        return new Reply(contentType, body);
    }

    public Reply status(int code) {
        status = code;
        return this;
    }

    public Reply header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }

    /** Set-Cookie name=value; a null domain or path is left out. */
    public Reply cookie(String name, String value, String domain, String path) {
        return header("Set-Cookie", name + "=" + value + (domain == null ? "" : "; Domain=" + domain)
                + (path == null ? "" : "; Path=" + path));
    }

    void send(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        for (String[] h : headers) ex.getResponseHeaders().add(h[0], h[1]);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
