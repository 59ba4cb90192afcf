/*
 * Stand-in for the parts server (not to be had here): plain HTTP on 127.0.0.1:8081, GET /api/parts
 * answering {"parts": [...]} with the parts of a JSON data file (an array of objects with number,
 * name and description; -Dstandin.parts, default stubs/data/parts.json), read anew for each
 * request, and 401 for a request without an "Authorization: Bearer ..." header. The hosts file
 * stubs/hosts points api-server.example here.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PartsServer {
    private static PartsServer instance;

    /** Starts the server on first use; it serves until the JVM ends. */
    public static synchronized PartsServer start() throws IOException {
        if (instance == null) {
            instance = new PartsServer();
        }
        return instance;
    }

    private PartsServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        server.createContext("/api/parts", this::parts);
        server.start();
    }

    private void parts(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int code;
        JsonObject body = new JsonObject();
        if (!"GET".equals(exchange.getRequestMethod())) {
            code = 405;
            body.addProperty("error", "method not allowed");
        } else if (authorization == null || !authorization.startsWith("Bearer ")) {
            code = 401;
            body.addProperty("error", "unauthorized");
        } else {
            try (Reader in = new InputStreamReader(new FileInputStream(
                    System.getProperty("standin.parts", "stubs/data/parts.json")), StandardCharsets.UTF_8)) {
                JsonArray parts = new JsonParser().parse(in).getAsJsonArray();
                code = 200;
                body.add("parts", parts);
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
