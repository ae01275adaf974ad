// Part of the stand-in for the app's backend server (not the real server): EnterpriseBaseServlet.
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

/**
 * android/http/enterprise/EnterpriseBaseServlet.do: getNames (CSV of enterprise names containing
 * inputString, optionally within provinceId/cityId, at most 20) and getAutoCompleteLicenseNumber
 * (the certificate numbers of an enterprise base: rows license(licenseId, enterpriseBase, name)).
 */
public class EnterpriseBaseServlet implements StandInServer.Servlet {

    @Override
    public Reply handle(String method, Request req, Store store) {
        switch (method) {
            case "getNames":
                String input = req.opt("inputString");
                String province = req.opt("provinceId");
                String city = req.opt("cityId");
                List<String> names = new ArrayList<>();
                for (Map<String, String> e : store.rows("enterprise")) {
                    if (StandInServer.contains(e.get("name"), input)
                            && (province.isEmpty() || province.equals(e.get("province")))
                            && (city.isEmpty() || city.equals(e.get("city")))) {
                        names.add(e.get("name"));
                    }
                }
                return StandInServer.csv(names, 20);
            case "getAutoCompleteLicenseNumber":
                String base = req.opt("enterpriseBase");
                return Reply.json(StandInServer.autoComplete(
                        base.isEmpty() ? new ArrayList<>() : store.rows("license", "enterpriseBase", base), "licenseId", null));
            default:
                return Reply.json(StandInServer.result(false, "未知方法：" + method));
        }
    }
}
