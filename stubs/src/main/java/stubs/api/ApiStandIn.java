// Stand-in for the account/token web API that AccountManager posts to (that server can't be had
// here): a small HTTP server on loopback that makes Agora accounts and tokens for real. Start it
// from code, or: java stubs.api.ApiStandIn PORT ACCEPTED_TOKENS [EXPIRED_TOKENS] (lists
// comma-separated), then point the app.api.base system property at http://127.0.0.1:PORT/.
package stubs.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiStandIn {
    public static final String PATH = "/api/v2/op/openapi/takelook/agora/";
    public static final int OK = 1;
    public static final int TOKEN_INVALID = 32001;
    public static final int TOKEN_EXPIRED = 32002;
    public static final int BAD_REQUEST = 40001;

    private final HttpServer server;
    private final Set<String> accepted;
    private final Set<String> expired;
    private final String appId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, Integer> rtcAccounts = new HashMap<>();

    /** Starts on the given loopback port (0 takes a free one). */
    public ApiStandIn(int port, Collection<String> acceptedTokens, Collection<String> expiredTokens) throws IOException {
        accepted = new HashSet<>(acceptedTokens);
        expired = new HashSet<>(expiredTokens);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH + "accounts/", exchange -> answer(exchange, true));
        server.createContext(PATH + "tokens/", exchange -> answer(exchange, false));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn api = new ApiStandIn(Integer.parseInt(args[0]), Arrays.asList(args[1].split(",")),
                args.length > 2 ? Arrays.asList(args[2].split(",")) : Arrays.asList());
        System.out.println("API stand-in at " + api.baseUrl());
    }

    /** The address to give the app.api.base setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, boolean accounts) throws IOException {
        JSONObject reply = new JSONObject();
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        try {
            JSONObject body = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (token == null || !(accepted.contains(token) || expired.contains(token))) {
                reply.put("code", TOKEN_INVALID);
                reply.put("msg", "token invalid");
            } else if (expired.contains(token)) {
                reply.put("code", TOKEN_EXPIRED);
                reply.put("msg", "token expired");
            } else {
                JSONArray data = accounts ? accounts(body) : tokens(body);
                reply.put("code", data == null ? BAD_REQUEST : OK);
                reply.put("msg", data == null ? "bad request" : "ok");
                reply.put("data", data);
            }
        } catch (RuntimeException e) {
            reply.put("code", BAD_REQUEST);
            reply.put("msg", "bad request");
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The RTC account (a number), the container RTM account and the H5 RTM account of a uuid. */
    private synchronized JSONArray accounts(JSONObject body) {
        String uuid = body == null ? null : body.getString("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        Integer rtc = rtcAccounts.computeIfAbsent(uuid, u -> 1000 + rtcAccounts.size() + 1);
        JSONArray data = new JSONArray();
        data.add(account("RTC", String.valueOf(rtc), uuid));
        data.add(account("RTM", uuid + "_container", uuid));
        data.add(account("RTM", uuid + "_h5", uuid));
        return data;
    }

    private JSONObject account(String type, String account, String uuid) {
        JSONObject ids = new JSONObject();
        ids.put("client_uuid", uuid);
        ids.put("access_uuid", UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).toString());
        JSONObject object = new JSONObject();
        object.put("account_type", type);
        object.put("account", account);
        object.put("agora_app_id", appId);
        object.put("token", newToken());
        object.put("uuid", ids);
        return object;
    }

    /** One token for each account asked for, in order. */
    private JSONArray tokens(JSONObject body) {
        JSONArray requested = body == null ? null : body.getJSONArray("accounts");
        if (requested == null || requested.isEmpty()) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < requested.size(); i++) {
            JSONObject entry = requested.getJSONObject(i);
            JSONObject object = new JSONObject();
            object.put("token_type", entry.getString("token_type"));
            object.put("account", entry.getString("account"));
            object.put("token", newToken());
            object.put("channel", entry.getString("channel"));
            data.add(object);
        }
        return data;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
