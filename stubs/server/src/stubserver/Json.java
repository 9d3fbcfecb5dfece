// Stand-in for the app's web hosts: a small JSON reader and writer for the data files and replies
// (objects are LinkedHashMaps, arrays ArrayLists, numbers Long or Double).
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    public static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.space();
        if (p.i < p.s.length()) throw p.error();
        return v;
    }

    private Object value() {
        space();
        char c = i < s.length() ? s.charAt(i) : 0;
        if (c == '{') {
            i++;
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            if (!next('}')) {
                do {
                    space();
                    String key = string();
                    if (!next(':')) throw error();
                    map.put(key, value());
                } while (next(','));
                if (!next('}')) throw error();
            }
            return map;
        }
        if (c == '[') {
            i++;
            List<Object> list = new ArrayList<Object>();
            if (!next(']')) {
                do {
                    list.add(value());
                } while (next(','));
                if (!next(']')) throw error();
            }
            return list;
        }
        if (c == '"') return string();
        if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
        if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
        if (s.startsWith("null", i)) { i += 4; return null; }
        int start = i;
        while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
        String n = s.substring(start, i);
        if (n.isEmpty()) throw error();
        // Only digits with an optional leading minus become Long; anything else the scan accepts
        // goes to Double.valueOf, so "+1" parses as a Double, which standard JSON rejects, and an
        // integer too big for a long throws NumberFormatException, which standard JSON allows.
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
    }

    private String string() {
        if (i >= s.length() || s.charAt(i) != '"') throw error();
        StringBuilder b = new StringBuilder();
        for (i++; i < s.length(); ) {
            char c = s.charAt(i++);
            if (c == '"') return b.toString();
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
                    // Any other escaped character is kept as itself, so "\x" reads as "x", where
                    // standard JSON rejects an unknown escape.
                    default: break; // \" \\ \/
                }
            }
            b.append(c);
        }
        throw error();
    }

    private boolean next(char c) {
        space();
        if (i < s.length() && s.charAt(i) == c) {
            i++;
            return true;
        }
        return false;
    }

    private void space() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at " + i + ": " + s.substring(Math.max(0, i - 20), Math.min(s.length(), i + 20)));
    }

    public static String write(Object value) {
        StringBuilder b = new StringBuilder();
        write(value, b);
        return b.toString();
    }

    private static void write(Object v, StringBuilder b) {
        if (v instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                quote(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
                sep = ",";
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (v instanceof Collection) {
            String sep = "[";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                write(o, b);
                sep = ",";
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            quote(v.toString(), b);
        }
    }

    private static void quote(String s, StringBuilder b) {
        b.append('"');
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }
}
