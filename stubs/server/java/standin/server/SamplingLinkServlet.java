// Part of the stand-in for the app's backend server (not the real server): SamplingLinkServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/SamplingLinkServlet.do: getAutoCompleteList(samplingType, userId[, likeName |
 * notlikeName]). Rows samplingLink(samplingLinkId, samplingType, name).
 */
public class SamplingLinkServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("getAutoCompleteList".equals(method)) {
            String like = req.opt("likeName");
            String notLike = req.opt("notlikeName");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> l : store.rows("samplingLink", "samplingType", req.opt("samplingType"))) {
                String name = l.getOrDefault("name", "");
                if ((like.isEmpty() || name.contains(like)) && (notLike.isEmpty() || !name.contains(notLike))) {
                    rows.add(l);
                }
            }
            return Reply.json(StandInServer.autoComplete(rows, "samplingLinkId", null));
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }
}
