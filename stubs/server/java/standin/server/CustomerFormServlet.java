// Part of the stand-in for the app's backend server (not the real server): CustomerFormServlet.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/customerForm/CustomerFormServlet.do: getCustomerForms, findById,
 * getCustomerFormFields, getCustomerFormPrintFields, getEnumAutoCompleteList,
 * getReferenceAutoCompleteList. Rows: customerForm, customerFormField and customerFormPrintItem
 * (keys = the client's bean fields). Two server-only field keys give a field's options:
 * dictCode (Enum: the dictionary code) and refTable (Reference: samplingTask | samplingLink |
 * samplingPlace, limited to the form's samplingType). Region fields (selectType 5) use regions.
 */
public class CustomerFormServlet implements StandInServer.Servlet {

    private static final String[] FIELD_FLAGS = {"isNecessary", "isDefaultUp", "isAutomatic", "isPrint", "isReadonly"};

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getCustomerForms":
                List<Long> allowed = SamplingTypeServlet.departmentTypes(store, req.opt("userId"));
                List<Object> forms = new ArrayList<>();
                for (Map<String, String> f : store.rows("customerForm")) {
                    if (allowed.isEmpty() || allowed.contains(Long.parseLong(f.getOrDefault("samplingType", "0")))) {
                        forms.add(formJson(f));
                    }
                }
                return Reply.json(StandInServer.obj("data", forms));
            case "findById":
                Map<String, String> form = store.byId("customerForm", req.opt("customerFormId"));
                if (form == null) {
                    return Reply.empty();
                }
                Map<String, Object> json = formJson(form);
                List<Object> items = new ArrayList<>();
                for (Map<String, String> item : sorted(store.rows("customerFormPrintItem", "customerForm",
                        form.get("customerFormId")), "orderNum")) {
                    Map<String, Object> it = StandInServer.typed(item);
                    it.putIfAbsent("isPrint", true);
                    items.add(it);
                }
                json.put("customerFormPrintItemList", items);
                return Reply.json(json);
            case "getCustomerFormFields":
            case "getCustomerFormPrintFields":
                boolean print = method.equals("getCustomerFormPrintFields");
                List<Object> fields = new ArrayList<>();
                for (Map<String, String> f : sorted(store.rows("customerFormField", "customerForm",
                        req.opt("customerFormId")), print ? "printOrderNum" : "orderNum")) {
                    if (!print || "true".equals(f.get("isPrint"))) {
                        fields.add(fieldJson(f));
                    }
                }
                return Reply.json(StandInServer.obj("data", fields));
            case "getEnumAutoCompleteList":
            case "getReferenceAutoCompleteList":
                Map<String, String> field = store.byId("customerFormField", req.opt("customerFormFieldId"));
                return Reply.json(field == null ? StandInServer.obj("data", new ArrayList<>()) : options(store, field));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    private static Map<String, Object> formJson(Map<String, String> f) {
        Map<String, Object> json = StandInServer.typed(f);
        json.putIfAbsent("isInputNeedColon", false);
        json.putIfAbsent("isPrintNeddColon", false);
        json.putIfAbsent("testedPersonSignNum", 1L);
        return json;
    }

    private static Map<String, Object> fieldJson(Map<String, String> f) {
        Map<String, Object> json = StandInServer.typed(f);
        json.remove("dictCode");
        json.remove("refTable");
        for (String flag : FIELD_FLAGS) { // the client unboxes these
            if (!(json.get(flag) instanceof Boolean)) {
                json.put(flag, false);
            }
        }
        return json;
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> rows, String key) {
        rows.sort(Comparator.comparing(r -> Integer.parseInt(r.getOrDefault(key, "").isEmpty() ? "0" : r.get(key))));
        return rows;
    }

    /** The spinner options of an Enum (dictionary) or Reference (table) field: {data:[{id,name,remark}]}. */
    private static Map<String, Object> options(Store store, Map<String, String> field) {
        String dict = field.getOrDefault("dictCode", "");
        if (!dict.isEmpty()) {
            return StandInServer.autoComplete(store.dictionary(dict), "value", "remark");
        }
        String table = field.getOrDefault("refTable", "");
        Map<String, String> form = store.byId("customerForm", field.getOrDefault("customerForm", ""));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> r : table.isEmpty() ? new ArrayList<Map<String, String>>() : store.rows(table)) {
            String t = r.getOrDefault("samplingType", "");
            if (t.isEmpty() || form == null || t.equals(form.get("samplingType"))) {
                rows.add(r);
            }
        }
        return StandInServer.autoComplete(rows, Store.idKey(table), "remark");
    }

    /** For a custom-form sample: <column>Str = the chosen option's name, for each Enum/Reference field. */
    static void fillNames(Store store, Map<String, String> s) {
        String formId = s.getOrDefault("customerForm", "");
        if (formId.isEmpty()) {
            return;
        }
        for (Map<String, String> f : store.rows("customerFormField", "customerForm", formId)) {
            String type = f.getOrDefault("type", "");
            String column = StandInServer.columnName(f.get("code"));
            String value = s.getOrDefault(column, "");
            if ((!type.equals("11") && !type.equals("12")) || value.isEmpty()) {
                continue;
            }
            String name;
            if ("5".equals(f.get("selectType"))) {
                name = store.name("region", value);
            } else if (!f.getOrDefault("dictCode", "").isEmpty()) {
                name = store.dictName(f.get("dictCode"), value);
            } else {
                name = store.name(f.getOrDefault("refTable", ""), value);
            }
            if (!name.isEmpty()) {
                s.put(column + "Str", name);
            }
        }
    }
}
