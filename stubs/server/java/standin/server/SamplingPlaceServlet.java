// Part of the stand-in for the app's backend server (not the real server): SamplingPlaceServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/SamplingPlaceServlet.do: getAutoCompleteList(samplingType) and
 * getLinkPlaceAutoCompleteList(samplingType, samplingLink; "0" or empty = every link).
 * Rows samplingPlace(samplingPlaceId, samplingType, samplingLink, name).
 */
public class SamplingPlaceServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        List<Map<String, String>> places = store.rows("samplingPlace", "samplingType", req.opt("samplingType"));
        switch (method) {
            case "getAutoCompleteList":
                return Reply.json(StandInServer.autoComplete(places, "samplingPlaceId", null));
            case "getLinkPlaceAutoCompleteList":
                String link = req.opt("samplingLink");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> p : places) {
                    if (link.isEmpty() || link.equals("0") || link.equals(p.get("samplingLink"))) {
                        rows.add(p);
                    }
                }
                return Reply.json(StandInServer.autoComplete(rows, "samplingPlaceId", null));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }
}
