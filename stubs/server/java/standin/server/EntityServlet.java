// Part of the stand-in for the app's backend server (not the real server): EntityServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/common/EntityServlet.do: getFieldInfo(entityCode Enterprise|Truck, fieldCode e.g.
 * LicenseNumber|NavicertNo, fieldInputStr): CSV of the distinct existing values containing the text.
 */
public class EntityServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("getFieldInfo".equals(method)) {
            String table = StandInServer.columnName(req.opt("entityCode"));
            String field = StandInServer.columnName(req.opt("fieldCode"));
            if (!table.equals("enterprise") && !table.equals("truck")) {
                return Reply.empty();
            }
            String input = req.opt("fieldInputStr");
            List<String> values = new ArrayList<>();
            for (Map<String, String> r : store.rows(table)) {
                if (StandInServer.contains(r.get(field), input)) {
                    values.add(r.get(field));
                }
            }
            return StandInServer.csv(values, 20);
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }
}
