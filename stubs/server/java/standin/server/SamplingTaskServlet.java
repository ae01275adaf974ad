// Part of the stand-in for the app's backend server (not the real server): SamplingTaskServlet.
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/samplingTask/SamplingTaskServlet.do: getAutoCompleteList(samplingType, userId).
 * Rows samplingTask(samplingTaskId, samplingType, name, remark); remark is the monitoring basis.
 */
public class SamplingTaskServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("getAutoCompleteList".equals(method)) {
            return Reply.json(StandInServer.autoComplete(
                    store.rows("samplingTask", "samplingType", req.opt("samplingType")), "samplingTaskId", "remark"));
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }
}
