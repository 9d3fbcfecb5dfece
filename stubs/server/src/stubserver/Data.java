// Stand-in for the app's web hosts: the data files in stubs/server/data and the state endpoints change.
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {
    /** Relative to the working directory, the project root under Maven. */
    static final File DIR = new File("stubs/server/data");

    /** Everything endpoints change (accounts, comments, follows ...) by name; StubServer.reset() empties
     *  it. Every copy of this class (Robolectric's sandbox loads its own) shares the server's one map,
     *  so a test sees what the server holds. Endpoints run while holding its lock. */
    public static final Map<String, Object> store = shared();

    /** The parsed JSON of a data file, freshly read. */
    public static Object load(String name) {
        try {
            return Json.parse(new String(Files.readAllBytes(new File(DIR, name).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The list kept under key, at first the data file key.json if there is one, else empty. */
    @SuppressWarnings("unchecked")
    public static List<Object> list(String key) {
        return (List<Object>) kept(key, new ArrayList<Object>());
    }

    /** The map kept under key, at first the data file key.json if there is one, else empty. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> map(String key) {
        return (Map<String, Object>) kept(key, new LinkedHashMap<String, Object>());
    }

    private static Object kept(String key, Object empty) {
        synchronized (store) {
            if (!store.containsKey(key)) {
                store.put(key, new File(DIR, key + ".json").exists() ? load(key + ".json") : empty);
            }
            return store.get(key);
        }
    }

    /** Page (from 1) of the given size; a page past the end is empty. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        if (from >= list.size()) return new ArrayList<T>();
        return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
    }

    /** The copy of class c that the JVM's own class loader holds (c itself outside a sandbox). */
    static Class<?> original(Class<?> c) {
        try {
            return Class.forName(c.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return c;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        Class<?> original = original(Data.class);
        if (original == Data.class) return new HashMap<String, Object>();
        try {
            return (Map<String, Object>) original.getField("store").get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
