/*
 * Stand-in for the token server (a sign-in service, not rebuilt here): HTTPS on 127.0.0.1:443,
 * POST /as/token.oauth2 with AuthApi's form fields. A password grant for a user that the users
 * file lists (-Dstandin.users, default stubs/data/users.properties: id = password, e-mail) answers
 * an HS256 JWT access token with the claims email and vcnid (the user id), and a refresh token; a
 * refresh grant with a refresh token it issued answers new tokens; anything else answers 401. It
 * records the Authorization header of every request. The hosts file stubs/hosts points
 * sso-qa.example here; its certificate (-Dstandin.keystore) is made by the build and trusted by the
 * test JVM. Robolectric puts Conscrypt first, so the TLS context comes from Conscrypt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Security;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TokenServer {
    private static final char[] STORE_PASSWORD = "changeit".toCharArray();
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    private static TokenServer instance;

    /** The Authorization header of each request received, null where there was none. */
    public final List<String> authorizations = new CopyOnWriteArrayList<>();
    private final Properties users = new Properties();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    /** Starts the server on first use; it serves until the JVM ends. */
    public static synchronized TokenServer start() throws Exception {
        if (instance == null) {
            instance = new TokenServer();
        }
        return instance;
    }

    private TokenServer() throws Exception {
        try (InputStream in = new FileInputStream(System.getProperty("standin.users", "stubs/data/users.properties"))) {
            users.load(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/sso-qa.p12"))) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, STORE_PASSWORD);
        SSLContext tls = Security.getProvider("Conscrypt") != null
            ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/as/token.oauth2", this::token);
        server.start();
    }

    private void token(HttpExchange exchange) throws IOException {
        authorizations.add(exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String userId = null;
        if ("POST".equals(exchange.getRequestMethod()) && "password".equals(form.get("grant_type"))) {
            String user = users.getProperty(String.valueOf(form.get("username")));
            if (user != null && user.split(",", 2)[0].equals(form.get("password"))) {
                userId = form.get("username");
            }
        } else if ("POST".equals(exchange.getRequestMethod()) && "refresh_token".equals(form.get("grant_type"))) {
            userId = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
        }
        if (userId == null) {
            send(exchange, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, userId);
        send(exchange, 200, "{\"access_token\":\"" + accessToken(userId) + "\",\"refresh_token\":\""
            + refreshToken + "\",\"token_type\":\"Bearer\",\"expires_in\":7200}");
    }

    private String accessToken(String userId) {
        long now = System.currentTimeMillis() / 1000;
        String claims = "{\"sub\":\"" + userId + "\",\"vcnid\":\"" + userId + "\",\"email\":\""
            + users.getProperty(userId).split(",", 2)[1] + "\",\"iat\":" + now + ",\"exp\":" + (now + 7200)
            + ",\"jti\":\"" + UUID.randomUUID() + "\"}";
        String unsigned = base64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
            + base64(claims.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return unsigned + "." + base64(mac.doFinal(unsigned.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
