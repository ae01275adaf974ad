// Part of the stand-in for the app's backend server (not the real server): the in-memory data and
// the seed loader.
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of rows; a row is an ordered map of string values keyed by the field names the client
 * uses. Every table's id column is {@code <table>Id} (user.userId, sample.sampleId, ...).
 * Binary data (photos, seal images) is kept apart, by name. All methods lock the store, and the
 * server calls each servlet while holding that lock.
 */
public class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();

    /** The seed file: system property standin.seed, else stubs/server/seed.txt (working directory). */
    public static Path seedPath() {
        String p = System.getProperty("standin.seed");
        return Paths.get(p != null && !p.isEmpty() ? p : "stubs/server/seed.txt");
    }

    /**
     * Reads the seed file: lines {@code table<TAB>key=value<TAB>...}; '#' starts a comment line.
     * A user's {@code signature} names an image file next to the seed file; it is read as a blob.
     */
    public static Store load(Path seed) throws IOException {
        Store store = new Store();
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) {
                    row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1));
                }
            }
            store.insert(parts[0].trim(), row);
        }
        Path dir = seed.toAbsolutePath().getParent();
        for (Map<String, String> user : store.table("user")) {
            String sig = user.getOrDefault("signature", "");
            if (!sig.isEmpty() && store.blob(sig) == null && Files.exists(dir.resolve(sig))) {
                store.putBlob(sig, Files.readAllBytes(dir.resolve(sig)));
            }
        }
        return store;
    }

    public static String idKey(String table) {
        return table + "Id";
    }

    /** The live rows of a table (an empty list for an unknown table; insert creates tables). */
    private List<Map<String, String>> table(String table) {
        return tables.getOrDefault(table, new ArrayList<>());
    }

    /** A snapshot of the table's rows (the row maps themselves are live). */
    public synchronized List<Map<String, String>> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** Rows whose key equals value ("" matches absent). */
    public synchronized List<Map<String, String>> rows(String table, String key, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : table(table)) {
            if (r.getOrDefault(key, "").equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    /** First row whose key equals value, or null. */
    public synchronized Map<String, String> find(String table, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> r : table(table)) {
            if (value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }

    /** Row by id, or null (also for an empty or non-numeric id). */
    public synchronized Map<String, String> byId(String table, String id) {
        return id == null || id.isEmpty() ? null : find(table, idKey(table), id);
    }

    /** Adds the row, giving it the next id when its id is empty; returns the row. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        String key = idKey(table);
        long last = lastIds.getOrDefault(table, 0L);
        String id = row.getOrDefault(key, "");
        if (id.isEmpty()) {
            id = String.valueOf(last + 1);
            Map<String, String> withId = new LinkedHashMap<>();
            withId.put(key, id);
            withId.putAll(row);
            withId.put(key, id);
            row = withId;
        }
        lastIds.put(table, Math.max(last, Long.parseLong(id)));
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(row);
        return row;
    }

    /** One more than the largest numeric value of key in the table (1 when there is none). */
    public synchronized String nextValue(String table, String key) {
        long max = 0;
        for (Map<String, String> r : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(r.getOrDefault(key, "")));
            } catch (NumberFormatException e) {
                // not numbered
            }
        }
        return String.valueOf(max + 1);
    }

    public synchronized boolean delete(String table, String id) {
        return table(table).removeIf(r -> id.equals(r.get(idKey(table))));
    }

    /** The name of the row with this id, or "" (used for the *Str display names). */
    public synchronized String name(String table, String id) {
        Map<String, String> r = byId(table, id);
        return r == null ? "" : r.getOrDefault("name", "");
    }

    /** Dictionary entries of one code (their ids are the per-code "value"). */
    public synchronized List<Map<String, String>> dictionary(String code) {
        return rows("dictionary", "code", code);
    }

    /** The name of dictionary entry value in code, or "". */
    public synchronized String dictName(String code, String value) {
        for (Map<String, String> d : dictionary(code)) {
            if (d.get("value").equals(value)) {
                return d.getOrDefault("name", "");
            }
        }
        return "";
    }

    public synchronized byte[] blob(String name) {
        return blobs.get(name);
    }

    public synchronized void putBlob(String name, byte[] data) {
        blobs.put(name, data);
    }

    public synchronized void removeBlob(String name) {
        blobs.remove(name);
    }

    /** The manager rule the client uses too: account "admin" sees all departments. */
    public static boolean isAdmin(Map<String, String> user) {
        return user != null && "admin".equals(user.getOrDefault("account", "").trim());
    }
}
