// Part of the stand-in for the app's backend server (not the real server): UserServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/UserServlet.do: validateAccount, validateMobile, validateDepartment,
 * forgetPassword, changePassword, logOff, getPageList, delete, findById, save,
 * getDepartmentAutoComplete, getRoleAutoComplete, getSignatureStream.
 * Users are rows user(userId, account, password, name, mobile, telephone, department, role,
 * roleName, active, signature, sd*, functions CSV). New users and reset passwords get
 * {@link #INITIAL_PASSWORD}; a new user's functions come from its role.
 */
public class UserServlet implements StandInServer.Servlet {

    public static final String INITIAL_PASSWORD = "12345678";

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "validateAccount":
                return Reply.text(taken(store, "account", req.opt("account"), req.opt("userId")) ? "账号已存在" : "");
            case "validateMobile":
                return Reply.text(taken(store, "mobile", req.opt("mobile"), req.opt("userId")) ? "手机号已存在" : "");
            case "validateDepartment":
                String dn = req.opt("departmentName");
                return Reply.text(!dn.isEmpty() && store.find("department", "name", dn) != null ? "单位名称已存在" : "");
            case "forgetPassword":
                return forgetPassword(req, store);
            case "changePassword":
                return changePassword(req, store);
            case "logOff":
                return logOff(req, store);
            case "getPageList":
                return pageList(req, store);
            case "delete":
                int n = 0;
                for (Long id : StandInServer.idList(req.opt("userIds"))) {
                    n += store.delete("user", String.valueOf(id)) ? 1 : 0;
                }
                return Reply.json(StandInServer.result(n > 0, n > 0 ? "删除成功！" : "用户不存在！"));
            case "findById":
                Map<String, String> u = store.byId("user", req.opt("userId"));
                return u == null ? Reply.empty() : Reply.json(userJson(u));
            case "save":
                return save(req, store);
            case "getDepartmentAutoComplete":
                Map<String, String> me = store.byId("user", req.opt("userId"));
                List<Map<String, String>> depts = Store.isAdmin(me) ? store.rows("department")
                        : store.rows("department", "departmentId", me == null ? "-" : me.getOrDefault("department", "-"));
                return Reply.json(StandInServer.autoComplete(depts, "departmentId", null));
            case "getRoleAutoComplete":
                List<Map<String, String>> roles = new ArrayList<>();
                for (Map<String, String> r : store.rows("role")) {
                    String d = r.getOrDefault("department", "");
                    if (d.isEmpty() || d.equals(req.opt("departmentId"))) {
                        roles.add(r);
                    }
                }
                return Reply.json(StandInServer.autoComplete(roles, "roleId", null));
            case "getSignatureStream":
                Map<String, String> su = store.byId("user", req.opt("userId"));
                byte[] img = su == null ? null : store.blob(su.getOrDefault("signature", ""));
                return img == null ? Reply.empty() : Reply.bytes(img, "image/png");
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }

    /** The user without its password; functions as an array of ids. */
    static Map<String, Object> userJson(Map<String, String> u) {
        Map<String, Object> json = StandInServer.typed(u);
        json.remove("password");
        json.put("functions", StandInServer.idList(u.get("functions")));
        return json;
    }

    private static boolean taken(Store store, String key, String value, String exceptUserId) {
        if (value.isEmpty()) {
            return false;
        }
        for (Map<String, String> u : store.rows("user", key, value)) {
            if (!u.get("userId").equals(exceptUserId)) {
                return true;
            }
        }
        return false;
    }

    private Reply forgetPassword(Request req, Store store) {
        Map<String, String> u = store.find("user", "account", req.opt("account"));
        if (u == null || !u.getOrDefault("name", "").equals(req.opt("name"))
                || !u.getOrDefault("mobile", "").equals(req.opt("receiveTelephone"))) {
            return Reply.json(StandInServer.obj("success", false, "msg", "账号、姓名与手机号不匹配！"));
        }
        u.put("password", INITIAL_PASSWORD);
        return Reply.json(StandInServer.obj("success", true, "msg",
                "密码已重置为" + INITIAL_PASSWORD + "，请登录后及时修改密码！"));
    }

    private Reply changePassword(Request req, Store store) {
        Map<String, String> u = store.byId("user", req.opt("userId"));
        if (u == null) {
            return Reply.json(StandInServer.obj("success", false, "msg", "用户不存在！"));
        }
        if (!u.getOrDefault("password", "").equals(req.get("oldPassword"))) {
            return Reply.json(StandInServer.obj("success", false, "msg", "原密码错误！"));
        }
        String np = req.get("newPassword");
        if (np.length() < 8 || np.length() > 16) {
            return Reply.json(StandInServer.obj("success", false, "msg", "新密码长度应为8-16位！"));
        }
        u.put("password", np);
        return Reply.json(StandInServer.obj("success", true, "msg", "密码修改成功！"));
    }

    private Reply logOff(Request req, Store store) {
        Map<String, String> u = store.byId("user", req.opt("userId"));
        if (u == null) {
            return Reply.json(StandInServer.result(false, "用户不存在！"));
        }
        u.put("active", "false");
        u.put("loggedOff", "true");
        return Reply.json(StandInServer.result(true, "账号已注销！"));
    }

    private Reply pageList(Request req, Store store) {
        Map<String, String> me = store.byId("user", req.opt("userId"));
        String search = req.decoded("searchValue");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, String> u : store.rows("user")) {
            boolean visible = Store.isAdmin(me) || (me != null
                    && me.getOrDefault("department", "").equals(u.getOrDefault("department", "")));
            if (visible && (StandInServer.contains(u.get("name"), search) || StandInServer.contains(u.get("account"), search)
                    || StandInServer.contains(u.get("mobile"), search))) {
                rows.add(StandInServer.obj("userId", Long.parseLong(u.get("userId")),
                        "name", StandInServer.nz(u.get("name")), "account", StandInServer.nz(u.get("account")),
                        "telephone", StandInServer.nz(u.get("telephone")), "mobile", StandInServer.nz(u.get("mobile")),
                        "roleName", StandInServer.nz(u.get("roleName")), "active", "true".equals(u.get("active"))));
            }
        }
        return Reply.json(StandInServer.page(rows, req.pageNo()));
    }

    private Reply save(Request req, Store store) {
        String id = req.opt("userId");
        Map<String, String> u = id.isEmpty() ? null : store.byId("user", id);
        if (!id.isEmpty() && u == null) {
            return Reply.json(StandInServer.obj("success", false, "message", "用户不存在！", "data", null));
        }
        String account = req.params.containsKey("account") ? req.opt("account") : u == null ? "" : u.get("account");
        String mobile = req.params.containsKey("mobile") ? req.opt("mobile") : u == null ? "" : u.get("mobile");
        String error = account.isEmpty() ? "账号不能为空！"
                : taken(store, "account", account, id) ? "账号已存在！"
                : taken(store, "mobile", mobile, id) ? "手机号已存在！" : null;
        if (error != null) {
            return Reply.json(StandInServer.obj("success", false, "message", error, "data", null));
        }
        boolean create = u == null;
        if (create) {
            u = new java.util.LinkedHashMap<>();
            u.put("password", INITIAL_PASSWORD);
            u.put("active", "true");
        }
        String oldRole = u.getOrDefault("role", "");
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            String k = e.getKey();
            if (!k.equals("method") && !k.equals("curUserId") && !k.equals("userId") && !k.equals("password")
                    && !k.equals("functions")) {
                u.put(k, "null".equalsIgnoreCase(e.getValue()) ? "" : e.getValue().trim());
            }
        }
        Map<String, String> role = store.byId("role", u.getOrDefault("role", ""));
        if (role != null && (create || !oldRole.equals(u.get("role")))) {
            u.put("roleName", role.getOrDefault("name", ""));
            u.put("functions", role.getOrDefault("functions", ""));
        }
        if (create) {
            u = store.insert("user", u);
        }
        return Reply.json(StandInServer.obj("success", true, "message", "保存成功！", "data", userJson(u)));
    }
}
