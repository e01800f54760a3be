/*
 * Stand-in for the COSS co-signing server (not the real service): a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 that answers the /mobile/v1/... requests a run of the client
 * reaches, in the client's envelope {"status", "message", "data"}. It keeps real state: the auth
 * codes it was given (with the holder's name, mobile and ID number) and the users it registered
 * with them. An auth code works once; an unknown one, or an identity that does not match the
 * code's holder, is answered with status 400. Paths it does not serve answer HTTP 404.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CossServer {
    /** The cert policy handed to every registered user: one co-signed SM2 signing cert. */
    public static final String POLICY = "{\"certPolicys\":[{\"id\":\"1\",\"signType\":\"SIGN\","
            + "\"certGenType\":\"COORDINATION\",\"algoPolicy\":\"SM2\",\"keyLength\":256}]}";

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** auth code -> {name, mobile, idNumber} */
    private final Map<String, String[]> authCodes = new ConcurrentHashMap<>();
    /** msspId -> the registration request and the token handed out */
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();

    public CossServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobile/v1/regwithauthcode", exchange -> register(exchange, false));
        server.createContext("/mobile/v1/regWithAuthCodeWithIdenVerify", exchange -> register(exchange, true));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Gives the server an auth code for a user, as the issuing side would. */
    public void addAuthCode(String authCode, String name, String mobile, String idNumber) {
        authCodes.put(authCode, new String[]{name, mobile, idNumber});
    }

    /** The users registered so far, by msspId. */
    public Map<String, JsonObject> getUsers() {
        return users;
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange, boolean checkIdentity) throws IOException {
        JsonObject req = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        String authCode = req.get("authCode").getAsString();
        String[] holder = authCodes.get(authCode);
        if (holder == null) {
            reply(exchange, 400, "激活码无效", null);
            return;
        }
        if (checkIdentity && !(holder[0].equals(text(req, "userName")) && holder[2].equals(text(req, "idNumber")))) {
            reply(exchange, 400, "身份信息不符", null);
            return;
        }
        authCodes.remove(authCode);
        String msspId = UUID.randomUUID().toString();
        req.addProperty("accessToken", UUID.randomUUID().toString());
        users.put(msspId, req);
        JsonObject data = new JsonObject();
        data.addProperty("msspId", msspId);
        data.addProperty("accessToken", req.get("accessToken").getAsString());
        data.addProperty("policy", POLICY);
        data.addProperty("name", holder[0]);
        data.addProperty("mobile", holder[1]);
        reply(exchange, 200, "成功", data);
    }

    private static String text(JsonObject req, String name) {
        return req.has(name) ? req.get(name).getAsString() : null;
    }

    private void reply(HttpExchange exchange, int status, String message, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("message", message);
        body.add("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
