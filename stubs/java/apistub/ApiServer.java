// Stand-in for the app's API server, which can't be had: a small HTTP server on loopback that keeps its
// state in memory and answers each /api/<Controller>/<action> the app calls with {"code","msg","data"}
// (200 done, 99 unknown token). SMS codes are printed, not sent. Payments, the deposit and the platform's
// rider review only happen through the test hooks at the bottom (the billing service's notice and the
// review desk). It also stands in for WeChat's OAuth server, a sign-in service that isn't here: /sns/oauth2/
// access_token trades a login code for an openid derived from it. Start it alone with:
// java -cp <classes> apistub.ApiServer [port]
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().create();
    volatile Api api;

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(this);
        server.createContext("/api/", this::handleApi);
        server.createContext("/files/", this::handleFile);
        server.createContext("/sns/oauth2/access_token", this::handleWeChatOAuth);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in at " + server.baseUrl());
    }

    /** The value for the app's jogging.baseUrl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    String fileUrl(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    /** One request: its form fields and uploaded files. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int getInt(String key, int orElse) {
            try {
                return (int) Double.parseDouble(get(key));
            } catch (NumberFormatException e) {
                return orElse;
            }
        }

        double getDouble(String key) {
            try {
                return Double.parseDouble(get(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, Object> reply;
        Api api = this.api;
        try {
            Request request = parse(exchange);
            synchronized (api) {
                reply = api.handle(action.toLowerCase(), request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Api.reply(500, "服务器错误：" + e, null);
        }
        send(exchange, reply);
    }

    /** WeChat's OAuth answer: the same code always gives the same openid; an empty code is refused. */
    private void handleWeChatOAuth(HttpExchange exchange) throws IOException {
        // Only the code is read here; appid and secret are ignored in this stub, unlike WeChat,
        // which refuses a wrong appid or secret.
        String code = parse(exchange).get("code");
        Map<String, Object> reply = new HashMap<>();
        if (code.isEmpty()) {
            reply.put("errcode", 40029);
            reply.put("errmsg", "invalid code");
        } else {
            // The reply holds only an openid, and the same code can be traded again. WeChat,
            // unlike this stub, also returns access_token and refresh_token and accepts each code
            // only once.
            reply.put("openid", "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        }
        send(exchange, reply);
    }

    private void send(HttpExchange exchange, Map<String, Object> reply) throws IOException {
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] data;
        Api api = this.api;
        synchronized (api) {
            data = api.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return request;
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                request.files.put(name, content);
            } else {
                request.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- Test hooks: what the billing service, the review desk and the SMS gateway would do ----

    /** Forgets every account, order and file, as a fresh server starts. */
    public void reset() {
        api = new Api(this);
    }

    /** The SMS code last sent to this mobile. */
    public String smsCode(String mobile) {
        synchronized (api) {
            return api.codes.get(mobile);
        }
    }

    /** The billing service's notice that a user's order was paid: 待付款 becomes 已下单. */
    public void payOrder(int orderId) {
        synchronized (api) {
            api.payOrder(orderId);
        }
    }

    /** The billing service's notice that a rider's deposit was paid: the rider waits for review. */
    public void payBond(String mobile) {
        synchronized (api) {
            api.payBond(mobile);
        }
    }

    /** The platform approves a rider who paid the deposit. */
    public void approveRider(String mobile) {
        synchronized (api) {
            api.approveRider(mobile);
        }
    }

    /** The platform freezes a rider's account until the given time. */
    public void freezeRider(String mobile, String until) {
        synchronized (api) {
            api.freezeRider(mobile, until);
        }
    }

    /** Forgets a user's token, as a server does when a login expires. */
    public void expireToken(String mobile) {
        synchronized (api) {
            api.expireToken(mobile);
        }
    }
}
