// Part of the stand-in for the app's backend server (not the real server): HTTP core, routing,
// request parsing, a tiny JSON writer and the helpers the servlets share.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in server. Every request is answered with HTTP 200; application errors are in the body.
 * URLs: {@code <base>/android/http/<pkg>/<Name>Servlet.do?method=<m>} and {@code <base>/jsp/*.jsp},
 * where base = {@link #getBaseUrl()}.
 */
public class StandInServer {

    public static final String CONTEXT = "/cloudsampling";
    public static final int PAGE_SIZE = 10;

    /** One servlet: answers one method call against the store (called under the store's lock). */
    public interface Servlet {
        Reply handle(String method, Request req, Store store) throws Exception;
    }

    /** Parsed request: query string and form/multipart fields merged (a bare key means ""). */
    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, FilePart> files = new LinkedHashMap<>();

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** The value, or "" when absent, empty or the text "null". */
        public String opt(String key) {
            String v = get(key);
            return "null".equalsIgnoreCase(v) ? "" : v;
        }

        /** For the fields the client URL-encodes before form encoding (searchValue, samplingPerson*). */
        public String decoded(String key) {
            return decode(opt(key));
        }

        public int pageNo() {
            try {
                return Math.max(1, Integer.parseInt(get("pageNo")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    public static class FilePart {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A reply body; the status is always 200. */
    public static class Reply {
        final String contentType;
        final byte[] body;

        Reply(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(Object o) {
            return new Reply("application/json; charset=UTF-8", toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String s) {
            return new Reply("text/plain; charset=UTF-8", (s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String s) {
            return new Reply("text/html; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(byte[] b, String type) {
            return new Reply(type, b == null ? new byte[0] : b);
        }

        /** Empty body: the client's "not found". */
        public static Reply empty() {
            return text("");
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Servlet> servlets = new HashMap<>();

    private StandInServer(int port, Store store) throws IOException {
        this.store = store;
        servlets.put("login/LoginServlet", new LoginServlet());
        servlets.put("base/UserServlet", new UserServlet());
        servlets.put("base/DepartmentServlet", new DepartmentServlet());
        servlets.put("base/RegionServlet", new RegionServlet());
        servlets.put("base/DictionaryServlet", new DictionaryServlet());
        servlets.put("base/SamplingTypeServlet", new SamplingTypeServlet());
        servlets.put("samplingTask/SamplingTaskServlet", new SamplingTaskServlet());
        servlets.put("base/SamplingLinkServlet", new SamplingLinkServlet());
        servlets.put("base/SamplingPlaceServlet", new SamplingPlaceServlet());
        servlets.put("common/EntityServlet", new EntityServlet());
        servlets.put("enterprise/EnterpriseServlet", new EnterpriseServlet());
        servlets.put("enterprise/EnterpriseBaseServlet", new EnterpriseBaseServlet());
        servlets.put("enterprise/RawmilkStationServlet", new RawmilkStationServlet());
        servlets.put("truck/TruckServlet", new TruckServlet());
        servlets.put("sample/SampleServlet", new SampleServlet());
        servlets.put("customerForm/CustomerFormServlet", new CustomerFormServlet());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh copy of the seed data. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port, Store.load(Store.seedPath()));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server failed to start: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:PORT/cloudsampling (no trailing slash). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + CONTEXT;
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = start(port);
        System.out.println(server.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(result(false, "服务器错误：" + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        if (!path.startsWith(CONTEXT + "/")) {
            return Reply.text("unknown path " + path);
        }
        path = path.substring(CONTEXT.length() + 1);
        if (path.startsWith("jsp/")) {
            return jsp(path.substring(4));
        }
        Request req = parse(ex);
        String prefix = "android/http/";
        if (path.startsWith(prefix) && path.endsWith(".do")) {
            Servlet servlet = servlets.get(path.substring(prefix.length(), path.length() - 3));
            if (servlet != null) {
                synchronized (store) {
                    return servlet.handle(req.get("method"), req, store);
                }
            }
        }
        return Reply.text("unknown path " + path);
    }

    private static Reply jsp(String page) {
        String title;
        String body;
        if (page.equals("service_agreement.jsp")) {
            title = "云抽样服务协议";
            body = "<p>欢迎使用云抽样。使用本应用即表示您同意按照本协议使用抽样服务，并对所录入的抽样信息的真实性负责。</p>"
                    + "<p>本页面由测试用替代服务器提供。</p>";
        } else if (page.equals("privacy_policy.jsp")) {
            title = "云抽样隐私政策";
            body = "<p>我们仅为完成抽样业务收集您的账号、手机号、位置和照片信息，不会向第三方提供。</p>"
                    + "<p>本页面由测试用替代服务器提供。</p>";
        } else {
            return Reply.html("<html><body>页面不存在</body></html>");
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>");
    }

    // ---------------------------------------------------------------- request parsing

    static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        return req;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(formDecode(k), formDecode(v));
        }
    }

    private static String formDecode(String s) {
        // The raw text is ASCII (percent-encoded UTF-8); decode bytes as UTF-8.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The second URL-decoding for values the client encoded itself; leaves undecodable text as is. */
    public static String decode(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void parseMultipart(byte[] body, String type, Request req) {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            String partType = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, new FilePart(fileName, partType, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON writer and reply helpers

    private static final Pattern INTEGER = Pattern.compile("-?\\d{1,18}");
    private static final Pattern DECIMAL = Pattern.compile("-?\\d+(\\.\\d+)?([eE]-?\\d+)?");
    /** Keys sent as JSON numbers (Long/Integer bean fields); an empty value becomes null. */
    private static final java.util.Set<String> NUMERIC = new java.util.HashSet<>(java.util.Arrays.asList(
            "sampleId", "status", "sampleType", "samplingPlace", "samplingLink", "samplingType", "samplingFormType",
            "rawmilkStationType", "truck", "productCertification", "commissionEnterprise", "ceprovince", "cecity",
            "cecounty", "inspectionEnterprise", "ieprovince", "iecity", "iecounty", "productionEnterprise",
            "peprovince", "pecity", "pecounty", "samplingTask", "mdProvince", "mdCity", "mdCounty",
            "sceneInspectTestResult", "breedingMethod", "productionPurchase", "customerForm", "slaughterType",
            "sceneInspectType", "sampleSceneInspectId", "sample", "testResult", "orderNum", "index",
            "customerFormFieldId", "type", "selectType", "printOrderNum", "customerFormPrintItemId", "printItem",
            "userId", "department", "role", "departmentId", "province", "city", "county", "region",
            "enterpriseId", "rawmilkStationId", "enterpriseBase", "enterpriseType", "truckId", "rawmilkTruckId",
            "customerFormId", "testedPersonSignNum", "sampleAttachmentId"));
    private static final java.util.Set<String> DOUBLES = new java.util.HashSet<>(java.util.Arrays.asList(
            "gpsLongitude", "gpsLatitude"));
    private static final java.util.Set<String> BOOLEANS = new java.util.HashSet<>(java.util.Arrays.asList(
            "productLabel", "qrcodeIsTraced", "qrcodeIsMarked", "active"));
    private static final Pattern BOOLEAN_NAME = Pattern.compile("(is|has)[A-Z].*");

    /** A stored row (all strings) as a JSON-ready map with the value types the client's beans use. */
    public static Map<String, Object> typed(Map<String, String> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : row.entrySet()) {
            out.put(e.getKey(), typedValue(e.getKey(), e.getValue()));
        }
        return out;
    }

    static Object typedValue(String key, String v) {
        if (v == null) {
            return null;
        }
        if (NUMERIC.contains(key) || key.endsWith("Id")) {
            if (INTEGER.matcher(v).matches()) {
                return Long.parseLong(v);
            }
            if (v.isEmpty() && !key.equals("type")) {
                return null;
            }
        } else if (DOUBLES.contains(key)) {
            if (DECIMAL.matcher(v).matches()) {
                return Double.parseDouble(v);
            }
            return v.isEmpty() ? null : v;
        } else if (BOOLEANS.contains(key) || BOOLEAN_NAME.matcher(key).matches()) {
            if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false")) {
                return Boolean.parseBoolean(v.toLowerCase());
            }
            if (v.isEmpty()) {
                return null;
            }
        }
        return v;
    }

    public static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Boolean || o instanceof Long || o instanceof Integer) {
            sb.append(o);
        } else if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            sb.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, x);
            }
            sb.append(']');
        } else {
            writeString(sb, o.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    /** Ordered map literal: obj("a", 1, "b", "x"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Mutation envelope {success, message}. */
    public static Map<String, Object> result(boolean success, String message) {
        return obj("success", success, "message", message);
    }

    /** Page envelope {totalCount, data} of page pageNo (from 1); {} when there are no rows at all. */
    public static Map<String, Object> page(List<Map<String, Object>> all, int pageNo) {
        if (all.isEmpty()) {
            return new LinkedHashMap<>();
        }
        int from = Math.min(all.size(), (pageNo - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        return obj("totalCount", all.size(), "data", new ArrayList<>(all.subList(from, to)));
    }

    /** Auto-complete envelope {data:[{id,name[,remark]}]} from rows. */
    public static Map<String, Object> autoComplete(List<Map<String, String>> rows, String idKey, String remarkKey) {
        List<Object> data = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> item = obj("id", Long.parseLong(r.get(idKey)), "name", nz(r.get("name")));
            if (remarkKey != null) {
                item.put("remark", nz(r.get(remarkKey)));
            }
            data.add(item);
        }
        return obj("data", data);
    }

    /** CSV reply: distinct, non-empty values without commas, at most limit. */
    public static Reply csv(Collection<String> values, int limit) {
        java.util.LinkedHashSet<String> set = new java.util.LinkedHashSet<>();
        for (String v : values) {
            if (v != null && !v.isEmpty() && !v.contains(",") && set.size() < limit) {
                set.add(v);
            }
        }
        return Reply.text(String.join(",", set));
    }

    public static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Case-insensitive containment; an empty needle matches everything. */
    public static boolean contains(String hay, String needle) {
        return needle == null || needle.isEmpty() || (hay != null && hay.toLowerCase().contains(needle.toLowerCase()));
    }

    /** A custom-form / request field code as the camelCase column name ("sampling_no" -> "samplingNo", "Name" -> "name"). */
    public static String columnName(String code) {
        if (code == null || code.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char c : code.toCharArray()) {
            if (c == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        String s = sb.toString();
        return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** "1,2,,3" -> [1,2,3] as numbers (non-numeric parts dropped). */
    public static List<Long> idList(String csv) {
        List<Long> out = new ArrayList<>();
        for (String p : nz(csv).split(",")) {
            p = p.trim();
            if (INTEGER.matcher(p).matches()) {
                out.add(Long.parseLong(p));
            }
        }
        return out;
    }
}
