// Stand-in for the service-appplatform server, which cannot be had here: a small working replacement
// that answers login, register, binding and checkUpdate on 127.0.0.1:8002 and serves the update
// package. Accounts live in memory for the server's run.
// Start: AppPlatformServer [newestVersion packageFile]
package appplatform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Dispatches each request under the service path by the rest of its path. A request for the
 * package's length-stamped name returns the package bytes. Any other request has its body parsed
 * as JSON and goes by the action name after the base path to login, register, binding or
 * checkUpdate. A body that fails to parse is answered with a refusal. Dispatch is synchronized, so
 * the shared account list is read and changed by one request at a time. Each JSON reply carries
 * either status "1" with a data object holding the account's listed fields, or status "0" with the
 * reason in "massage". Every reply is sent with HTTP 200. The update URL is built from the
 * request's Host header, so it points back at the address the client used.
 */
public class AppPlatformServer {

    public static final int PORT = 8002;
    private static final String BASE = "/service-appplatform/";
    private static final String PACKAGE_PATH = BASE + "package/";
    private static final String[] FIELDS = {"mainId", "visitorId", "qqId", "wechatId", "mobile", "userName",
            "identifyNumber", "startTime"};

    private final HttpServer httpServer;
    private final String newestVersion;
    private final File packageFile;
    private final List<JSONObject> accounts = new ArrayList<>();

    private AppPlatformServer(String newestVersion, File packageFile) throws IOException {
        this.newestVersion = newestVersion;
        this.packageFile = packageFile;
        httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        httpServer.createContext(BASE, this::handle);
        httpServer.start();
    }

    /** Starts the server; newestVersion and packageFile may be null when no update is offered. */
    public static AppPlatformServer start(String newestVersion, File packageFile) throws IOException {
        return new AppPlatformServer(newestVersion, packageFile);
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 1 ? args[0] : null, args.length > 1 ? new File(args[1]) : null);
        System.out.println("service-appplatform stand-in on http://127.0.0.1:" + PORT + BASE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PACKAGE_PATH) && packageFile != null && path.equals(PACKAGE_PATH + packageName())) {
            send(exchange, "application/octet-stream", Files.readAllBytes(packageFile.toPath()));
            return;
        }
        JSONObject answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            answer = answer(path.substring(BASE.length()), request, exchange.getRequestHeaders().getFirst("Host"));
        } catch (Exception e) {
            answer = refusal("bad request: " + e.getMessage());
        }
        send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject answer(String actionType, JSONObject request, String host) throws Exception {
        switch (actionType) {
            case "login":
                return login(request);
            case "register":
                return register(request);
            case "binding":
                return binding(request);
            case "checkUpdate":
                return checkUpdate(request, host);
            default:
                return refusal("unknown actionType " + actionType);
        }
    }

    private JSONObject login(JSONObject request) throws Exception {
        String loginType = request.optString("loginType");
        JSONObject account;
        switch (loginType) {
            case "5":
                return success(findOrCreate("visitorId", request.getString("visitorId")));
            case "1":
            case "2":
                account = find("mobile", request.optString("mobile"));
                if (account == null) {
                    return refusal("手机号未注册");
                }
                if ("1".equals(loginType) && !account.optString("password").equals(request.optString("password"))) {
                    return refusal("密码错误");
                }
                break;
            case "3":
                account = findOrCreate("qqId", request.getString("qqId"));
                break;
            case "4":
                account = findOrCreate("wechatId", request.getString("wechatCode"));
                break;
            default:
                return refusal("登录类型错误" + loginType);
        }
        if (request.has("visitorId")) {
            account.put("visitorId", request.getString("visitorId"));
        }
        return success(account);
    }

    private JSONObject register(JSONObject request) throws Exception {
        String mobile = request.getString("mobile");
        if (find("mobile", mobile) != null) {
            return refusal("手机号已注册");
        }
        JSONObject account = request.has("mainId") ? find("mainId", request.getString("mainId")) : null;
        if (account == null) {
            account = newAccount();
        }
        account.put("mobile", mobile);
        account.put("password", request.getString("password"));
        for (String field : new String[]{"userName", "identifyNumber"}) {
            if (request.has(field)) {
                account.put(field, request.getString(field));
            }
        }
        return success(account);
    }

    private JSONObject binding(JSONObject request) throws Exception {
        JSONObject account = find("mainId", request.optString("mainId"));
        if (account == null) {
            return refusal("用户不存在");
        }
        if (request.has("qqId")) {
            account.put("qqId", request.getString("qqId"));
        }
        if (request.has("wechatCode")) {
            account.put("wechatId", request.getString("wechatCode"));
        }
        return success(account);
    }

    private JSONObject checkUpdate(JSONObject request, String host) throws Exception {
        JSONObject data = new JSONObject();
        if (packageFile != null && isNewer(newestVersion, request.optString("apkVersion"))) {
            data.put("apkUrl", "http://" + host + PACKAGE_PATH + packageName());
        }
        return new JSONObject().put("status", "1").put("massage", "").put("data", data);
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static boolean isNewer(String newest, String current) {
        String[] a = newest.split("\\.");
        String[] b = current.isEmpty() ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? Long.parseLong(a[i].trim()) : 0;
            long y = i < b.length ? Long.parseLong(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    /** The package's name with its length: www.zip of 300 bytes is served as www-300.zip. */
    private String packageName() {
        String name = packageFile.getName();
        int dot = name.lastIndexOf('.');
        return name.substring(0, dot) + "-" + packageFile.length() + name.substring(dot);
    }

    private JSONObject find(String field, String value) {
        for (JSONObject account : accounts) {
            if (value.equals(account.optString(field, null))) {
                return account;
            }
        }
        return null;
    }

    private JSONObject findOrCreate(String field, String value) throws Exception {
        JSONObject account = find(field, value);
        return account != null ? account : newAccount().put(field, value);
    }

    private JSONObject newAccount() throws Exception {
        JSONObject account = new JSONObject();
        account.put("mainId", UUID.randomUUID().toString().replace("-", ""));
        account.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        accounts.add(account);
        return account;
    }

    private static JSONObject success(JSONObject account) throws Exception {
        JSONObject data = new JSONObject();
        for (String field : FIELDS) {
            if (account.has(field)) {
                data.put(field, account.getString(field));
            }
        }
        return new JSONObject().put("status", "1").put("massage", "").put("data", data);
    }

    private static JSONObject refusal(String massage) {
        try {
            return new JSONObject().put("status", "0").put("massage", massage);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
