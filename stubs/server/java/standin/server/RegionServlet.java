// Part of the stand-in for the app's backend server (not the real server): RegionServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/RegionServlet.do: getAutoProvinceList, getAutoChildrenList, getFullName.
 * Regions are rows region(regionId, name, parent); provinces have an empty parent.
 */
public class RegionServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getAutoProvinceList":
                return Reply.json(StandInServer.autoComplete(store.rows("region", "parent", ""), "regionId", null));
            case "getAutoChildrenList":
                String parent = req.opt("parentRegion");
                return Reply.json(StandInServer.autoComplete(
                        parent.isEmpty() ? new ArrayList<>() : store.rows("region", "parent", parent), "regionId", null));
            case "getFullName":
                // Plain text: the names of regionId's chain, or of province/city/county ids, joined.
                List<String> ids = new ArrayList<>();
                if (!req.opt("regionId").isEmpty()) {
                    for (Map<String, String> r = store.byId("region", req.opt("regionId")); r != null;
                         r = store.byId("region", r.getOrDefault("parent", ""))) {
                        ids.add(0, r.get("regionId"));
                    }
                } else {
                    ids.add(req.opt("province"));
                    ids.add(req.opt("city"));
                    ids.add(req.opt("county"));
                }
                return Reply.text(fullName(store, ids.toArray(new String[0])));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    /** Concatenated names of the given region ids (empty ids skipped). */
    static String fullName(Store store, String... ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(store.name("region", id));
        }
        return sb.toString();
    }
}
