// Part of the stand-in for the app's backend server (not the real server): SampleServlet.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.server.StandInServer.FilePart;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/sample/SampleServlet.do: getList, findById, save, delete, submit, getSampler,
 * getSampleFieldInfo, uploadSampleAttachment, getAttachmentStream, getSceneInspectList,
 * getSceneInspects, saveSceneInspects.
 * Rows: sample (every field the client sends, plus the owner userId and status 1 = draft,
 * 2 = submitted), sampleAttachment(sampleAttachmentId, sample, img, contentType) with the bytes
 * as blob "attachment:<id>", sampleSceneInspect(sampleSceneInspectId, sample, inspectContent,
 * determineStandard, type, testResult, orderNum), templates in sceneInspectTemplate.
 */
public class SampleServlet implements StandInServer.Servlet {

    /** Request fields that are not sample columns (or that the server owns). */
    private static final Set<String> NOT_STORED = Set.of("method", "userId", "curUserId", "clearList",
            "isShowRecordAlert", "sort", "isOnload", "samplesSeneInspects", "sampleId", "status", "hasPhoto", "fileList");

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getList":
                return list(req, store, false);
            case "getSceneInspectList":
                return list(req, store, true);
            case "findById":
                Map<String, String> s = store.byId("sample", req.opt("sampleId"));
                return s == null ? Reply.empty() : Reply.json(sampleJson(store, s));
            case "save":
                return Reply.json(save(req, store, false));
            case "saveSceneInspects":
                return Reply.json(save(req, store, true));
            case "delete":
                return delete(req, store);
            case "submit":
                return submit(req, store);
            case "getSampler":
                return sampler(req, store);
            case "getSampleFieldInfo":
                return fieldInfo(req, store);
            case "uploadSampleAttachment":
                return upload(req, store);
            case "getAttachmentStream":
                Map<String, String> a = store.byId("sampleAttachment", req.opt("sampleAttachmentId"));
                byte[] img = a == null ? null : store.blob("attachment:" + a.get("sampleAttachmentId"));
                return img == null ? Reply.empty() : Reply.bytes(img, a.getOrDefault("contentType", "image/jpeg"));
            case "getSceneInspects":
                return sceneInspects(req, store);
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    /** A sample as findById returns it: all stored fields plus fileList. */
    static Map<String, Object> sampleJson(Store store, Map<String, String> s) {
        Map<String, Object> json = StandInServer.typed(s);
        List<Object> files = new ArrayList<>();
        for (Map<String, String> a : store.rows("sampleAttachment", "sample", s.get("sampleId"))) {
            files.add(StandInServer.obj("sampleAttachmentId", Long.parseLong(a.get("sampleAttachmentId")),
                    "img", a.get("img")));
        }
        json.put("fileList", files);
        return json;
    }

    // ---------------------------------------------------------------- lists

    private Reply list(Request req, Store store, boolean scene) {
        String userId = req.opt("userId");
        String type = req.opt("samplingType");
        String search = req.decoded("searchValue");
        // The names chosen at login arrive double-encoded too; the owner's userId already selects the rows.
        req.params.put("samplingPerson1", req.decoded("samplingPerson1"));
        req.params.put("samplingPerson2", req.decoded("samplingPerson2"));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> s : store.rows("sample", "userId", userId)) {
            boolean isScene = !s.getOrDefault("sceneInspectType", "").isEmpty();
            if (isScene == scene && !"2".equals(s.get("status"))
                    && (type.isEmpty() || type.equals(s.get("samplingType")))
                    && (StandInServer.contains(s.get("samplingNo"), search) || StandInServer.contains(s.get("name"), search)
                    || StandInServer.contains(s.get("iename"), search))) {
                rows.add(s);
            }
        }
        if (req.opt("sort").contains("SamplingNo")) {
            boolean desc = req.opt("sort").contains("DESC");
            Comparator<Map<String, String>> byNo = Comparator.comparing(s -> s.getOrDefault("samplingNo", ""));
            rows.sort(desc ? byNo.reversed() : byNo);
        } else {
            rows.sort(Comparator.comparing((Map<String, String> s) -> Long.parseLong(s.get("sampleId"))).reversed());
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> s : rows) {
            Map<String, Object> json = StandInServer.typed(s);
            if (scene) { // the scene list needs every one of these keys
                for (String k : new String[]{"name", "iename", "samplingLinkStr", "sceneInspectTypeStr",
                        "licenseNumber", "truckNavicertNumber"}) {
                    json.put(k, StandInServer.nz(s.get(k)));
                }
            }
            json.put("hasPhoto", "true".equals(s.get("hasPhoto")));
            out.add(json);
        }
        return Reply.json(StandInServer.page(out, req.pageNo()));
    }

    // ---------------------------------------------------------------- save

    private Map<String, Object> save(Request req, Store store, boolean scene) {
        String id = req.opt("sampleId");
        Map<String, String> s = id.isEmpty() ? null : store.byId("sample", id);
        if (!id.isEmpty() && s == null) {
            return saveReply(false, "抽样单不存在！", null, store);
        }
        String no = req.params.containsKey("samplingNo") ? req.opt("samplingNo") : s == null ? "" : s.get("samplingNo");
        boolean customForm = !req.opt("customerForm").isEmpty() || (s != null && !s.getOrDefault("customerForm", "").isEmpty());
        if (no.isEmpty() && !customForm) {
            return saveReply(false, "抽样单编号不能为空！", null, store);
        }
        for (Map<String, String> other : store.rows("sample", "samplingNo", no)) {
            if (!no.isEmpty() && !other.get("sampleId").equals(id)) {
                return saveReply(false, "抽样单编号" + no + "已存在！", null, store);
            }
        }
        boolean create = s == null;
        if (create && store.byId("user", req.opt("userId")) == null) {
            return saveReply(false, "用户不存在，请重新登录！", null, store);
        }
        if (create) {
            s = new LinkedHashMap<>();
            s.put("userId", req.opt("userId"));
            s.put("status", "1");
            s.put("hasPhoto", "false");
        }
        for (Map.Entry<String, String> p : req.params.entrySet()) {
            if (!NOT_STORED.contains(p.getKey())) {
                String v = p.getValue() == null ? "" : p.getValue().trim();
                s.put(p.getKey(), "null".equalsIgnoreCase(v) ? "" : v);
            }
        }
        if (scene) {
            String t = s.getOrDefault("sceneInspectType", "");
            if (t.isEmpty()) {
                t = "6".equals(s.get("samplingLink")) ? "3" : "1";
                s.put("sceneInspectType", t);
            }
            putIfEmpty(s, "samplingType", "2");
            putIfEmpty(s, "samplingLink", "3".equals(t) ? "6" : "5");
        }
        if (create) {
            s = store.insert("sample", s);
        }
        if (s.getOrDefault("samplingNo", "").isEmpty()) { // custom forms without a number field
            s.put("samplingNo", "ZDY" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%04d", Long.parseLong(s.get("sampleId"))));
        }
        fillNames(store, s);
        if (scene) {
            replaceChecklist(store, s.get("sampleId"), req.get("samplesSeneInspects"));
        }
        return saveReply(true, "保存成功！", s, store);
    }

    private static Map<String, Object> saveReply(boolean ok, String message, Map<String, String> s, Store store) {
        return StandInServer.obj("success", ok, "message", message, "sample", s == null ? null : sampleJson(store, s));
    }

    private static void putIfEmpty(Map<String, String> s, String key, String value) {
        if (s.getOrDefault(key, "").isEmpty()) {
            s.put(key, value);
        }
    }

    /** Sets a display name derived from an id; keeps the client's text when the id resolves to nothing. */
    private static void derive(Map<String, String> s, String strKey, String name) {
        if (!name.isEmpty()) {
            s.put(strKey, name);
        } else {
            putIfEmpty(s, strKey, "");
        }
    }

    /** Fills the *Str display names from the ids (tables, dictionaries, regions, custom-form options). */
    static void fillNames(Store store, Map<String, String> s) {
        derive(s, "samplingLinkStr", store.name("samplingLink", s.get("samplingLink")));
        derive(s, "samplingTaskStr", store.name("samplingTask", s.get("samplingTask")));
        derive(s, "samplingPlaceStr", store.name("samplingPlace", s.get("samplingPlace")));
        derive(s, "samplingFormTypeStr", store.dictName("SamplingFormType", s.getOrDefault("samplingFormType", "")));
        derive(s, "sampleTypeStr", store.dictName("SXRSampleType", s.getOrDefault("sampleType", "")));
        derive(s, "productCertificationStr", store.dictName("ProductCertification", s.getOrDefault("productCertification", "")));
        derive(s, "breedingMethodStr", store.dictName("BreedingMethod", s.getOrDefault("breedingMethod", "")));
        derive(s, "rawmilkStationTypeStr", store.dictName("RawmilkStationType", s.getOrDefault("rawmilkStationType", "")));
        derive(s, "sceneInspectTypeStr", store.dictName("SceneInspectType", s.getOrDefault("sceneInspectType", "")));
        for (String p : new String[]{"ie", "pe", "ce"}) {
            for (String level : new String[]{"province", "city", "county"}) {
                derive(s, p + level + "Str", store.name("region", s.get(p + level)));
            }
        }
        derive(s, "mdCityName", store.name("region", s.get("mdCity")));
        derive(s, "mdCountyName", store.name("region", s.get("mdCounty")));
        if (s.containsKey("purchaseVoucherStr")) {
            List<String> names = new ArrayList<>();
            for (Long v : StandInServer.idList(s.get("purchaseVoucherStr"))) {
                names.add(store.dictName("PurchaseVoucher", String.valueOf(v)));
            }
            derive(s, "purchaseVoucherNameStr", String.join(",", names));
        }
        CustomerFormServlet.fillNames(store, s);
    }

    private static void replaceChecklist(Store store, String sampleId, String encoded) {
        for (Map<String, String> old : store.rows("sampleSceneInspect", "sample", sampleId)) {
            store.delete("sampleSceneInspect", old.get("sampleSceneInspectId"));
        }
        int n = 0;
        for (String item : encoded.split("\u222b")) {
            String[] f = item.split("@", -1);
            if (f.length < 6) {
                continue;
            }
            String[] v = new String[6];
            for (int i = 0; i < 6; i++) {
                v[i] = "-".equals(f[i]) ? "" : f[i];
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("sampleSceneInspectId", v[0].matches("\\d+") ? v[0] : "");
            row.put("sample", sampleId);
            row.put("inspectContent", v[1]);
            row.put("determineStandard", v[2]);
            row.put("type", v[3]);
            row.put("testResult", v[4]);
            row.put("orderNum", v[5].isEmpty() ? String.valueOf(++n) : v[5]);
            store.insert("sampleSceneInspect", row);
        }
    }

    // ---------------------------------------------------------------- other calls

    private Reply delete(Request req, Store store) {
        int n = 0;
        for (Long id : StandInServer.idList(req.opt("sampleIds"))) {
            String sid = String.valueOf(id);
            if (store.delete("sample", sid)) {
                n++;
                for (Map<String, String> a : store.rows("sampleAttachment", "sample", sid)) {
                    store.delete("sampleAttachment", a.get("sampleAttachmentId"));
                    store.removeBlob("attachment:" + a.get("sampleAttachmentId"));
                }
                for (Map<String, String> r : store.rows("sampleSceneInspect", "sample", sid)) {
                    store.delete("sampleSceneInspect", r.get("sampleSceneInspectId"));
                }
            }
        }
        return Reply.json(StandInServer.result(n > 0, n > 0 ? "删除成功！" : "抽样单不存在！"));
    }

    private Reply submit(Request req, Store store) {
        int n = 0;
        for (Long id : StandInServer.idList(req.opt("sampleIds"))) {
            Map<String, String> s = store.byId("sample", String.valueOf(id));
            if (s != null) {
                s.put("status", "2");
                n++;
            }
        }
        return Reply.json(StandInServer.result(n > 0, n > 0 ? "成功提交" + n + "条抽样单！" : "没有可提交的抽样单！"));
    }

    private Reply sampler(Request req, Store store) {
        Map<String, String> me = store.find("user", "account", req.opt("account"));
        String text = req.opt("SamplingPerson");
        List<String> names = new ArrayList<>();
        for (Map<String, String> u : store.rows("user")) {
            if ("true".equals(u.get("active")) && StandInServer.contains(u.get("name"), text)
                    && (me == null || me.getOrDefault("department", "").equals(u.get("department")))) {
                names.add(u.get("name"));
            }
        }
        return StandInServer.csv(names, 20);
    }

    private Reply fieldInfo(Request req, Store store) {
        String field = StandInServer.columnName(req.opt("fieldCode"));
        String input = req.opt("fieldInputStr");
        String userId = req.opt("userId");
        List<Map<String, String>> samples = userId.isEmpty() ? store.rows("sample") : store.rows("sample", "userId", userId);
        List<String> values = new ArrayList<>();
        for (int i = samples.size() - 1; i >= 0; i--) { // newest first
            String v = samples.get(i).get(field);
            if (StandInServer.contains(v, input)) {
                values.add(v);
            }
        }
        return StandInServer.csv(values, 20);
    }

    /** Replaces the sample's photos with the uploaded set (img<i> + sampleAttachmentId<i>, i < fileCount). */
    private Reply upload(Request req, Store store) {
        Map<String, String> s = store.byId("sample", req.opt("sampleId"));
        if (s == null) {
            return Reply.json(StandInServer.result(false, "抽样单不存在！"));
        }
        String sid = s.get("sampleId");
        List<Map<String, String>> old = store.rows("sampleAttachment", "sample", sid);
        int count;
        try {
            count = Integer.parseInt(req.opt("fileCount"));
        } catch (NumberFormatException e) {
            count = req.files.size();
        }
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            FilePart part = req.files.get("img" + i);
            if (part == null) {
                continue;
            }
            String fileName = part.fileName.replaceAll(".*[/\\\\]", "");
            String attId = req.opt("sampleAttachmentId" + i);
            Map<String, String> a = null;
            for (Map<String, String> o : old) {
                if (o.get("sampleAttachmentId").equals(attId) && !kept.contains(attId)) {
                    a = o;
                }
            }
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("sample", sid);
                a = store.insert("sampleAttachment", a);
            }
            a.put("img", fileName);
            a.put("contentType", part.contentType);
            store.putBlob("attachment:" + a.get("sampleAttachmentId"), part.bytes);
            kept.add(a.get("sampleAttachmentId"));
        }
        for (Map<String, String> o : old) {
            if (!kept.contains(o.get("sampleAttachmentId"))) {
                store.delete("sampleAttachment", o.get("sampleAttachmentId"));
                store.removeBlob("attachment:" + o.get("sampleAttachmentId"));
            }
        }
        s.put("hasPhoto", String.valueOf(!kept.isEmpty()));
        return Reply.json(StandInServer.result(true, "图片上传成功！共" + kept.size() + "张"));
    }

    private Reply sceneInspects(Request req, Store store) {
        Map<String, String> s = store.byId("sample", req.opt("sampleId"));
        String type = req.opt("sceneInspectType");
        if (type.isEmpty() && s != null) {
            type = s.getOrDefault("sceneInspectType", "");
        }
        if (type.isEmpty()) {
            type = "6".equals(req.opt("samplingLink")) ? "3" : "1";
        }
        List<Map<String, String>> rows = new ArrayList<>();
        boolean stored = false;
        if (s != null && "true".equalsIgnoreCase(req.opt("isOnload"))) {
            rows = store.rows("sampleSceneInspect", "sample", s.get("sampleId"));
            stored = !rows.isEmpty();
        }
        if (!stored) {
            rows = store.rows("sceneInspectTemplate", "sceneInspectType", type);
        }
        rows.sort(Comparator.comparing(r -> Integer.parseInt(r.getOrDefault("orderNum", "0"))));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : rows) {
            data.add(StandInServer.obj(
                    "sampleSceneInspectId", stored ? Long.parseLong(r.get("sampleSceneInspectId")) : null,
                    "sample", stored ? Long.parseLong(r.get("sample")) : null,
                    "inspectContent", StandInServer.nz(r.get("inspectContent")),
                    "determineStandard", StandInServer.nz(r.get("determineStandard")),
                    "type", StandInServer.nz(r.get("type")),
                    "testResult", stored ? StandInServer.typedValue("testResult", r.getOrDefault("testResult", "")) : null,
                    "orderNum", Integer.parseInt(r.getOrDefault("orderNum", "0"))));
        }
        return Reply.json(StandInServer.obj("data", data));
    }
}
