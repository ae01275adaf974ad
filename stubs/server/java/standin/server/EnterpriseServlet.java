// Part of the stand-in for the app's backend server (not the real server): EnterpriseServlet.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/enterprise/EnterpriseServlet.do: getPageList, findById, save, delete,
 * getEnterpriseByName. Rows enterprise(enterpriseId, name, address, addressDetailed,
 * addressPrefix, contact, telephone, fax, zipCode, province, city, county, region, legalPerson,
 * corporatePhone, licenseNumber, rawmilkStationType, rawmilkStationTypeStr, rawmilkStationId,
 * isBabyMilk, enterpriseBase, enterpriseType). A rawmilk station is an enterprise with a
 * rawmilkStationId.
 */
public class EnterpriseServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getPageList":
                return pageList(req, store);
            case "findById":
                Map<String, String> e = store.byId("enterprise", req.opt("enterpriseId"));
                return e == null ? Reply.empty() : Reply.json(StandInServer.typed(e));
            case "save":
                return save(req, store);
            case "delete":
                int n = 0;
                for (Long id : StandInServer.idList(req.opt("enterpriseIds"))) {
                    n += store.delete("enterprise", String.valueOf(id)) ? 1 : 0;
                }
                return Reply.json(StandInServer.result(n > 0, n > 0 ? "删除成功！" : "企业不存在！"));
            case "getEnterpriseByName":
                Map<String, String> byName = store.find("enterprise", "name", req.opt("name"));
                return byName == null ? Reply.empty() : Reply.json(StandInServer.typed(byName));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    private Reply pageList(Request req, Store store) {
        String search = req.decoded("searchValue");
        String type = req.opt("enterpriseType");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> e : store.rows("enterprise")) {
            if ((type.isEmpty() || type.equals(e.get("enterpriseType")))
                    && (StandInServer.contains(e.get("name"), search) || StandInServer.contains(e.get("licenseNumber"), search)
                    || StandInServer.contains(e.get("address"), search))) {
                rows.add(StandInServer.obj("enterpriseId", Long.parseLong(e.get("enterpriseId")),
                        "name", StandInServer.nz(e.get("name")), "address", StandInServer.nz(e.get("address")),
                        "licenseNumber", StandInServer.nz(e.get("licenseNumber")),
                        "rawmilkStationTypeStr", StandInServer.nz(e.get("rawmilkStationTypeStr"))));
            }
        }
        return Reply.json(StandInServer.page(rows, req.pageNo()));
    }

    private Reply save(Request req, Store store) {
        String id = req.opt("enterpriseId");
        Map<String, String> e = id.isEmpty() ? null : store.byId("enterprise", id);
        if (!id.isEmpty() && e == null) {
            return Reply.json(StandInServer.obj("success", false, "message", "企业不存在！", "data", null));
        }
        String name = req.params.containsKey("name") ? req.opt("name") : e.get("name");
        if (name.isEmpty()) {
            return Reply.json(StandInServer.obj("success", false, "message", "企业名称不能为空！", "data", null));
        }
        Map<String, String> other = store.find("enterprise", "name", name);
        if (other != null && !other.get("enterpriseId").equals(id)) {
            return Reply.json(StandInServer.obj("success", false, "message", "企业名称已存在！", "data", null));
        }
        boolean create = e == null;
        if (create) {
            e = new LinkedHashMap<>();
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            String k = p.getKey();
            if (!k.equals("method") && !k.equals("userId") && !k.equals("enterpriseId")) {
                e.put(k, "null".equalsIgnoreCase(p.getValue()) ? "" : p.getValue().trim());
            }
        }
        e.put("region", e.getOrDefault("county", ""));
        String prefix = RegionServlet.fullName(store, e.get("province"), e.get("city"), e.get("county"));
        e.put("addressPrefix", prefix);
        e.put("address", prefix + e.getOrDefault("addressDetailed", ""));
        e.put("rawmilkStationTypeStr", store.dictName("RawmilkStationType", e.getOrDefault("rawmilkStationType", "")));
        if (create && !e.getOrDefault("rawmilkStationType", "").isEmpty() && e.getOrDefault("rawmilkStationId", "").isEmpty()
                && !e.getOrDefault("licenseNumber", "").isEmpty()) {
            // a new rawmilk station (licensed, with a station type) gets the id its QR code carries
            e.put("rawmilkStationId", store.nextValue("enterprise", "rawmilkStationId"));
            e.putIfAbsent("enterpriseType", "4");
        }
        if (create) {
            e = store.insert("enterprise", e);
        }
        return Reply.json(StandInServer.obj("success", true, "message", "保存成功！", "data", StandInServer.typed(e)));
    }
}
