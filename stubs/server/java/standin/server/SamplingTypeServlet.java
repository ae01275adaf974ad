// Part of the stand-in for the app's backend server (not the real server): SamplingTypeServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/SamplingTypeServlet.do: getAutoCompleteList([userId]). With a userId, only
 * the types of the user's department (an empty samplingTypes list means all types).
 */
public class SamplingTypeServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("getAutoCompleteList".equals(method)) {
            List<Long> allowed = departmentTypes(store, req.opt("userId"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> t : store.rows("samplingType")) {
                if (allowed.isEmpty() || allowed.contains(Long.parseLong(t.get("samplingTypeId")))) {
                    rows.add(t);
                }
            }
            return Reply.json(StandInServer.autoComplete(rows, "samplingTypeId", null));
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }

    /** The sampling type ids of the user's department; empty means all. */
    static List<Long> departmentTypes(Store store, String userId) {
        Map<String, String> user = store.byId("user", userId);
        Map<String, String> dept = user == null ? null : store.byId("department", user.getOrDefault("department", ""));
        return dept == null ? new ArrayList<>() : StandInServer.idList(dept.get("samplingTypes"));
    }
}
