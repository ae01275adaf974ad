// Part of the stand-in for the app's backend server (not the real server): DictionaryServlet.
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/base/DictionaryServlet.do: getAutoCompleteList(code). Entries are rows
 * dictionary(dictionaryId, code, value, name, remark); the id the client sees is value.
 */
public class DictionaryServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        if ("getAutoCompleteList".equals(method)) {
            return Reply.json(StandInServer.autoComplete(store.dictionary(req.opt("code")), "value", "remark"));
        }
        return Reply.json(StandInServer.result(false, "未知方法：" + method));
    }
}
