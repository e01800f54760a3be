// Stand-in for the handwriting-recognition server that the signature view (HwrRecognizer) and the
// signature SDK (BJCAAnySignOCRObj) POST to. A small local HTTP server (JDK
// com.sun.net.httpserver, 127.0.0.1 only) that speaks their JSON: request {version, transID,
// encKey, userID, serviceID, hwrInfo{strokes[], similar, type, lang, text, hwrNum}}, reply
// {errCode, transID, result[]}, result being UTF-16 codes with "0" closing each candidate.
// It CANNOT recognise handwriting: it answers from the request alone. No JSON or no hwrInfo gives
// "10001", no strokes "10002", strokes without a point (only -1 separators) "10100"; else "0" with
// one candidate, the expected text of the request (hwrInfo.text, Base64-decoded when it is UTF-8
// in Base64, else as it stands).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecognitionServer {
    /** The port the shipped view_config.json names. */
    public static final int DEFAULT_PORT = 18090;

    private final HttpServer server;

    private RecognitionServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public static RecognitionServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new RecognitionServer(server);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/hwr";
    }

    public void stop() {
        server.stop(0);
    }

    static String answer(String request) {
        Map<String, Object> reply = new LinkedHashMap<>();
        JsonObject root;
        try {
            root = new Gson().fromJson(request, JsonObject.class);
        } catch (RuntimeException e) {
            root = null;
        }
        JsonObject info = root != null && root.has("hwrInfo") && root.get("hwrInfo").isJsonObject()
                ? root.getAsJsonObject("hwrInfo") : null;
        if (root != null && root.has("transID")) {
            reply.put("transID", root.get("transID").getAsString());
        }
        if (info == null) {
            reply.put("errCode", "10001");
        } else if (!info.has("strokes") || !info.get("strokes").isJsonArray()) {
            reply.put("errCode", "10002");
        } else if (!hasPoint(info)) {
            reply.put("errCode", "10100");
        } else {
            String text = info.has("text") ? expected(info.get("text").getAsString()) : "";
            List<String> result = new ArrayList<>();
            for (char c : text.toCharArray()) {
                result.add(String.valueOf((int) c));
            }
            result.add("0");
            reply.put("errCode", "0");
            reply.put("result", result);
        }
        return new Gson().toJson(reply);
    }

    /** A point is an x,y pair whose x is not negative; -1 pairs only separate strokes. */
    private static boolean hasPoint(JsonObject info) {
        List<String> tokens = new ArrayList<>();
        info.getAsJsonArray("strokes").forEach(t -> tokens.add(t.getAsString().trim()));
        for (int i = 0; i + 1 < tokens.size(); i += 2) {
            try {
                if (Integer.parseInt(tokens.get(i)) >= 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    private static String expected(String text) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(Base64.getDecoder().decode(text))).toString();
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return text;
        }
    }

    /** Serves on 127.0.0.1:DEFAULT_PORT, or the port given, until stopped. */
    public static void main(String[] args) throws IOException {
        RecognitionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("recognition stand-in at " + server.url());
    }
}
