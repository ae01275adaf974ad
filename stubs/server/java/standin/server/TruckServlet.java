// Part of the stand-in for the app's backend server (not the real server): TruckServlet.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/truck/TruckServlet.do: getList, getInfo, getPageList, findById, save, delete.
 * Rows truck(truckId, rawmilkTruckId, navicertNo, plateNumber, ownerName, carry, contact, telephone).
 */
public class TruckServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getList":
                return Reply.text(RawmilkStationServlet.fieldValues(store.rows("truck"), req, "truckId",
                        "navicertNo", "plateNumber"));
            case "getInfo":
                Map<String, String> t = RawmilkStationServlet.findBy(store.rows("truck"), req, "truckId",
                        "rawmilkTruckId", "navicertNo", "plateNumber");
                return t == null ? Reply.empty() : Reply.json(StandInServer.typed(t));
            case "getPageList":
                String search = req.decoded("searchValue");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, String> r : store.rows("truck")) {
                    if (StandInServer.contains(r.get("navicertNo"), search) || StandInServer.contains(r.get("plateNumber"), search)
                            || StandInServer.contains(r.get("ownerName"), search)) {
                        rows.add(StandInServer.typed(r));
                    }
                }
                return Reply.json(StandInServer.page(rows, req.pageNo()));
            case "findById":
                Map<String, String> f = store.byId("truck", req.opt("truckId"));
                return f == null ? Reply.empty() : Reply.json(StandInServer.typed(f));
            case "save":
                return save(req, store);
            case "delete":
                int n = 0;
                for (Long id : StandInServer.idList(req.opt("truckIds"))) {
                    n += store.delete("truck", String.valueOf(id)) ? 1 : 0;
                }
                return Reply.json(StandInServer.result(n > 0, n > 0 ? "删除成功！" : "奶车不存在！"));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    private Reply save(Request req, Store store) {
        String id = req.opt("truckId");
        Map<String, String> t = id.isEmpty() ? null : store.byId("truck", id);
        if (!id.isEmpty() && t == null) {
            return Reply.json(StandInServer.obj("success", false, "message", "奶车不存在！", "data", null));
        }
        String navicert = req.params.containsKey("navicertNo") ? req.opt("navicertNo") : t.get("navicertNo");
        if (navicert.isEmpty()) {
            return Reply.json(StandInServer.obj("success", false, "message", "准运证号不能为空！", "data", null));
        }
        Map<String, String> other = store.find("truck", "navicertNo", navicert);
        if (other != null && !other.get("truckId").equals(id)) {
            return Reply.json(StandInServer.obj("success", false, "message", "准运证号已存在！", "data", null));
        }
        boolean create = t == null;
        if (create) {
            t = new LinkedHashMap<>();
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            String k = p.getKey();
            if (!k.equals("method") && !k.equals("userId") && !k.equals("truckId")) {
                t.put(k, "null".equalsIgnoreCase(p.getValue()) ? "" : p.getValue().trim());
            }
        }
        if (t.getOrDefault("rawmilkTruckId", "").isEmpty()) {
            t.put("rawmilkTruckId", store.nextValue("truck", "rawmilkTruckId")); // the id its QR code carries
        }
        if (create) {
            t = store.insert("truck", t);
        }
        return Reply.json(StandInServer.obj("success", true, "message", "保存成功！", "data", StandInServer.typed(t)));
    }
}
