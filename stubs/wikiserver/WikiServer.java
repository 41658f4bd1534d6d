// Stand-in for the wiki's own server: the four endpoints that the mod calls, on 127.0.0.1. Tokens
// are random; setup tokens work once, and the auth endpoints need a server token it issued.
package wikiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WikiServer {
    private static final Gson GSON = new Gson();

    private final Set<String> setupTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> serverTokens = ConcurrentHashMap.newKeySet();
    private final HttpServer http;
    public final String url;

    public WikiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/api/", this::handle);
        http.start();
    }

    public String newSetupToken() {
        return issue(setupTokens);
    }

    public void stop() {
        http.stop(0);
    }

    private static String issue(Set<String> tokens) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        int status;
        try {
            JsonObject body = GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            boolean authorized = serverTokens.contains(authorization.replaceFirst("^Bearer ", ""));
            // Reading a field that the body lacks throws, which answers 400.
            switch (exchange.getRequestURI().getPath()) {
                case "/api/server/setup" -> {
                    status = setupTokens.remove(body.get("setupToken").getAsString()) ? 200 : 401;
                    if (status == 200) {
                        reply.addProperty("serverToken", issue(serverTokens));
                        reply.addProperty("loginUrl", url + "/login?token=" + UUID.randomUUID());
                    }
                }
                case "/api/server/link" -> {
                    body.get("serverName").getAsString();
                    status = 200;
                    reply.addProperty("serverToken", issue(serverTokens));
                }
                case "/api/auth/register-token" -> {
                    body.get("username").getAsString();
                    status = authorized ? 200 : 401;
                    reply.addProperty("loginUrl", url + "/login?token=" + UUID.randomUUID());
                    reply.addProperty("clientToken", UUID.randomUUID().toString());
                    reply.addProperty("wikiUrl", url);
                }
                case "/api/auth/share-token" -> {
                    body.get("username").getAsString();
                    status = authorized ? 200 : 401;
                    reply.addProperty("shareUrl", url + "/share?token=" + UUID.randomUUID());
                }
                default -> status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] bytes = (status == 200 ? GSON.toJson(reply) : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (exchange) {
            exchange.getResponseBody().write(bytes);
        }
    }

    /** Argument: the port. */
    public static void main(String[] args) throws IOException {
        WikiServer wiki = new WikiServer(Integer.parseInt(args[0]));
        System.out.println("Wiki server at " + wiki.url);
        System.out.println("Setup token: " + wiki.newSetupToken());
    }
}
