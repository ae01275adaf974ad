// Part of the stand-in for the app's backend server (not the real server): LoginServlet.
package standin.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/login/LoginServlet.do: login, sendMobileCode, register. Replies use the login
 * envelope {success, errorMessage, user, department}; errorMessage is always present. An SMS login
 * must carry the last code sent to its mobile, within 180 seconds.
 */
public class LoginServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "login":
                return login(req, store);
            case "sendMobileCode":
                return sendMobileCode(req, store);
            case "register":
                return register(req, store);
            default:
                return Reply.json(fail("未知方法：" + method));
        }
    }

    private Reply login(Request req, Store store) {
        Map<String, String> user;
        if (req.opt("account").isEmpty() && req.opt("mobile").isEmpty() && !req.opt("userId").isEmpty()) {
            user = store.byId("user", req.opt("userId")); // auto-login with the stored userId
            if (user == null) {
                return Reply.json(fail("用户不存在，请重新登录！"));
            }
        } else if ("2".equals(req.opt("loginMethod"))) {
            user = store.find("user", "mobile", req.opt("mobile"));
            if (user == null) {
                return Reply.json(fail("该手机号未注册！"));
            }
            List<Map<String, String>> codes = store.rows("mobileCode", "mobile", req.opt("mobile"));
            Map<String, String> sent = codes.isEmpty() ? null : codes.get(codes.size() - 1);
            if (sent == null || !sent.get("code").equals(req.opt("mobileCode"))) {
                return Reply.json(fail("验证码不正确"));
            }
            if (System.currentTimeMillis() - Long.parseLong(sent.get("time")) > 180 * 1000) {
                return Reply.json(fail("验证码已失效，请重新获取"));
            }
        } else {
            user = store.find("user", "account", req.opt("account"));
            if (user == null || !user.getOrDefault("password", "").equals(req.get("password"))) {
                return Reply.json(fail("用户名或密码错误！"));
            }
        }
        if (!"true".equals(user.get("active"))) {
            return Reply.json(fail("该账号已停用或已注销！"));
        }
        return Reply.json(loginReply(store, user));
    }

    static Map<String, Object> loginReply(Store store, Map<String, String> user) {
        Map<String, String> dept = store.byId("department", user.getOrDefault("department", ""));
        return StandInServer.obj("success", true, "errorMessage", "",
                "user", UserServlet.userJson(user),
                "department", dept == null ? null : DepartmentServlet.departmentJson(dept));
    }

    static Map<String, Object> fail(String message) {
        return StandInServer.obj("success", false, "errorMessage", message, "user", null, "department", null);
    }

    private Reply sendMobileCode(Request req, Store store) {
        String mobile = req.opt("mobile");
        Map<String, String> user = store.find("user", "mobile", mobile);
        if (!mobile.matches("\\d{11}") || user == null || !"true".equals(user.get("active"))) {
            return Reply.json(StandInServer.obj("success", false, "errorMessage", "该手机号未注册或已停用！"));
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("mobile", mobile);
        row.put("code", code);
        row.put("time", String.valueOf(System.currentTimeMillis()));
        store.insert("mobileCode", row); // the text message that is not sent; login checks it, tests look it up
        return Reply.json(StandInServer.obj("success", true, "errorMessage", ""));
    }

    private Reply register(Request req, Store store) {
        String deptName = req.opt("departmentName");
        String account = req.opt("account");
        String mobile = req.opt("mobile");
        if (deptName.isEmpty() || account.isEmpty() || req.opt("userName").isEmpty() || req.get("password").isEmpty()) {
            return Reply.json(fail("单位名称、账号、姓名和密码不能为空！"));
        }
        if (store.find("department", "name", deptName) != null) {
            return Reply.json(fail("单位名称已存在！"));
        }
        if (store.find("user", "account", account) != null) {
            return Reply.json(fail("账号已存在！"));
        }
        if (!mobile.isEmpty() && store.find("user", "mobile", mobile) != null) {
            return Reply.json(fail("手机号已存在！"));
        }
        Map<String, String> dept = new LinkedHashMap<>();
        dept.put("name", deptName);
        dept.put("address", req.opt("address"));
        dept.put("contact", req.opt("userName"));
        dept.put("contactPhone", mobile);
        dept.put("province", req.opt("provinceId"));
        dept.put("city", req.opt("cityId"));
        dept.put("county", req.opt("countyId"));
        dept.put("samplingTypes", String.join(",", StandInServer.idList(req.opt("sampleTypeStr")).stream()
                .map(String::valueOf).toArray(String[]::new)));
        dept = store.insert("department", dept);
        // The first user of a new department gets the department-manager role (role 1).
        Map<String, String> role = store.byId("role", "1");
        Map<String, String> user = new LinkedHashMap<>();
        user.put("account", account);
        user.put("password", req.get("password"));
        user.put("name", req.opt("userName"));
        user.put("mobile", mobile);
        user.put("telephone", "");
        user.put("department", dept.get("departmentId"));
        user.put("role", role == null ? "" : role.get("roleId"));
        user.put("roleName", role == null ? "" : role.get("name"));
        user.put("active", "true");
        user.put("functions", role == null ? "" : role.getOrDefault("functions", ""));
        user = store.insert("user", user);
        return Reply.json(loginReply(store, user));
    }
}
