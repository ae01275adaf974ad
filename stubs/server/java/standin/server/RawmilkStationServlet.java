// Part of the stand-in for the app's backend server (not the real server): RawmilkStationServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/enterprise/RawmilkStationServlet.do: getList (CSV of values of fieldName among
 * rawmilk stations, i.e. enterprises with a rawmilkStationId) and getInfo (a station by
 * licenseNumber | name | address | rawmilkStationId, or an empty body).
 */
public class RawmilkStationServlet implements StandInServer.Servlet {

    static final String[] KEYS = {"rawmilkStationId", "licenseNumber", "name", "address"};

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getList":
                return Reply.text(fieldValues(store.rows("enterprise"), req, "rawmilkStationId",
                        "licenseNumber", "name", "address"));
            case "getInfo":
                Map<String, String> s = findBy(store.rows("enterprise"), req, "rawmilkStationId", KEYS);
                return s == null ? Reply.empty() : Reply.json(StandInServer.typed(s));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    /**
     * The CSV for getList: distinct values of the field named by fieldName (one of allowed) that
     * contain the typed text, among rows having marker; regionCode (free text), when given, must
     * appear in one of the row's values.
     */
    static String fieldValues(List<Map<String, String>> rows, Request req, String marker, String... allowed) {
        String field = req.opt("fieldName");
        if (!java.util.Arrays.asList(allowed).contains(field)) {
            return "";
        }
        String text = req.opt(field);
        String region = req.opt("regionCode");
        List<String> values = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (!r.getOrDefault(marker, "").isEmpty() && StandInServer.contains(r.get(field), text)
                    && (region.isEmpty() || r.values().stream().anyMatch(v -> v.contains(region)))) {
                values.add(r.get(field));
            }
        }
        return new String(StandInServer.csv(values, 20).body, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The first row having marker whose value equals the first non-empty request key of keys. */
    static Map<String, String> findBy(List<Map<String, String>> rows, Request req, String marker, String... keys) {
        for (String k : keys) {
            String v = req.opt(k);
            if (!v.isEmpty()) {
                for (Map<String, String> r : rows) {
                    if (!r.getOrDefault(marker, "").isEmpty() && v.equals(r.get(k))) {
                        return r;
                    }
                }
                return null;
            }
        }
        return null;
    }
}
