// Part of the stand-in for the app's backend server (not the real server): DepartmentServlet.
package standin.server;

import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/** android/http/base/DepartmentServlet.do: findById. */
public class DepartmentServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("findById".equals(method)) {
            Map<String, String> d = store.byId("department", req.opt("departmentId"));
            return d == null ? Reply.empty() : Reply.json(departmentJson(d));
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }

    /** A department as the client reads it; samplingTypes is an array of ids (empty = all types). */
    static Map<String, Object> departmentJson(Map<String, String> d) {
        Map<String, Object> json = StandInServer.typed(d);
        json.put("samplingTypes", StandInServer.idList(d.get("samplingTypes")));
        return json;
    }
}
