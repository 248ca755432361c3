// Stand-in for the paintings website and the player-profile API, which cannot be reached here:
// a small HTTPS server on localhost that serves the sample data in website-data/. It makes a
// self-signed certificate for localhost with keytool, has this JVM trust it, and points the mod at
// itself through the custompaintings.websiteUrl and custompaintings.profileApiUrl properties.
package standin.website;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PaintingsWebsite {
    private static final String PASSWORD = "changeit";
    private static final Gson GSON = new Gson();

    private final HttpsServer server;
    private final String baseUrl;
    private final JsonArray users = load("users.json").getAsJsonArray("users");
    private final JsonArray paintings = load("paintings.json").getAsJsonArray("paintings");

    private PaintingsWebsite(Path workDir) throws Exception {
        Files.createDirectories(workDir);
        Path store = workDir.resolve("website-localhost.p12").toAbsolutePath();
        if (!Files.exists(store)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the localhost certificate");
            }
        }
        // Read when the JVM first builds its default SSL context, so this must run before any
        // HTTPS client is made.
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        // Once this property names a store, the default trust managers read only that file instead
        // of the JDK's cacerts, so HTTPS clients built on the default context in this JVM trust
        // the localhost certificate but no public certificate authority.
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "paintings-website");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "https://localhost:" + server.getAddress().getPort();
        System.setProperty("custompaintings.websiteUrl", baseUrl);
        System.setProperty("custompaintings.profileApiUrl", baseUrl + "/users/profiles/minecraft/");
    }

    public static PaintingsWebsite start(Path workDir) throws Exception {
        return new PaintingsWebsite(workDir);
    }

    public String baseUrl() {
        return baseUrl;
    }

    private static JsonObject load(String name) {
        try (InputStream in = PaintingsWebsite.class.getResourceAsStream("/website-data/" + name)) {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        JsonObject user = findUser(u -> u.get("uuid").getAsString().equals(query.getOrDefault("uuid", "")));
        boolean userNsfw = user != null && user.get("nsfw").getAsBoolean();
        String uuid = query.getOrDefault("uuid", "");

        switch (path) {
            case "/api/paintings/" -> sendJson(exchange, 200, list(p -> !isNsfw(p)));
            case "/api/paintings/nsfw/" -> sendJson(exchange, 200, userNsfw ? list(this::isNsfw) : refusal());
            case "/api/paintings/mine/" -> {
                if (!"1".equals(query.get("nsfw"))) {
                    sendJson(exchange, 200, list(p -> !isNsfw(p) && p.get("uuid").getAsString().equals(uuid)));
                } else if (userNsfw && "yes".equals(query.get("nsfwcheck"))) {
                    sendJson(exchange, 200, list(p -> isNsfw(p) && p.get("uuid").getAsString().equals(uuid)));
                } else {
                    sendJson(exchange, 200, refusal());
                }
            }
            default -> {
                if (path.startsWith("/users/profiles/minecraft/")) {
                    String name = path.substring("/users/profiles/minecraft/".length());
                    JsonObject found = findUser(u -> u.get("name").getAsString().equalsIgnoreCase(name));
                    if (found == null) {
                        send(exchange, 404, "application/json", new byte[0]);
                    } else {
                        JsonObject profile = new JsonObject();
                        profile.addProperty("id", found.get("uuid").getAsString());
                        profile.addProperty("name", found.get("name").getAsString());
                        sendJson(exchange, 200, profile);
                    }
                    return;
                }
                try (InputStream image = path.startsWith("/images/") && !path.contains("..")
                        ? PaintingsWebsite.class.getResourceAsStream("/website-data" + path) : null) {
                    if (image == null) {
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(exchange, 200, "image/png", image.readAllBytes());
                    }
                }
            }
        }
    }

    private boolean isNsfw(JsonObject painting) {
        return painting.get("nsfw").getAsBoolean();
    }

    private JsonObject findUser(Predicate<JsonObject> test) {
        for (JsonElement user : users) {
            if (test.test(user.getAsJsonObject())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The paintings that pass the test, with public_url made absolute on this server. */
    private JsonArray list(Predicate<JsonObject> test) {
        JsonArray result = new JsonArray();
        for (JsonElement element : paintings) {
            JsonObject painting = element.getAsJsonObject();
            if (test.test(painting)) {
                JsonObject copy = painting.deepCopy();
                copy.addProperty("public_url", baseUrl + painting.get("public_url").getAsString());
                result.add(copy);
            }
        }
        return result;
    }

    private JsonObject refusal() {
        JsonObject error = new JsonObject();
        error.addProperty("error", "NSFW paintings are hidden. Enable NSFW mode on your website dashboard to see them.");
        error.addProperty("website_url", baseUrl + "/dashboard/");
        return error;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (var out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
