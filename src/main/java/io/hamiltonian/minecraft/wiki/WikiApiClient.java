/*
 * Wraps four JSON POST calls to the wiki's HTTP API, each aimed at the configured wiki URL plus a
 * fixed path, and returns each outcome as a CompletableFuture of a small result record. Every
 * method runs its request through supplyAsync with no executor, so it runs on the common fork-join
 * pool and blocks there on the shared HttpClient. Any exception inside the request, including a
 * missing or malformed JSON field, is caught and folded into a failed record, so callers check
 * success and read error instead of handling exceptions. registerToken and getShareUrl send the
 * stored server token as a Bearer header, so they only work once a token from setupServer or
 * linkServer has been put into the config; those two calls send no Authorization header.
 */
package io.hamiltonian.minecraft.wiki;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WikiApiClient {
    /**
     * Logs under the plugin's mod id, so these messages share one logger name with the rest of the
     * plugin.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(WikiPlugin.MOD_ID);
    /**
     * One Gson instance is reused by all requests, which may run at the same time on different
     * pool threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * The URL and server token are read from this config each time a request is built, not once
     * here, so setters called before a request, as wikiLink does, take effect for that request.
     */
    private final WikiConfig config;
    private final HttpClient httpClient;

    public WikiApiClient(WikiConfig config) {
        this.config = config;
        // The 10 second connect timeout covers every call; each request also sets its own 30
        // second overall timeout.
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();
    }

    /**
     * Register a login token for a user.
     * Returns the login URL that the user should open.
     */
    public CompletableFuture<RegisterTokenResult> registerToken(String minecraftUuid, String username) {
        // Nothing runs on the caller's thread; the body below executes later on a pool thread.
        return CompletableFuture.supplyAsync(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("minecraftUuid", minecraftUuid);
                body.addProperty("username", username);

                // The path is appended by plain concatenation, so a configured URL ending in a
                // slash would give a double slash; wikiLink trims one trailing slash before saving
                // the URL.
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(config.getWikiUrl() + "/api/auth/register-token"))
                        .header("Content-Type", "application/json")
                        .header("Authorization", "Bearer " + config.getServerToken())
                        .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                        .timeout(Duration.ofSeconds(30))
                        .build();

                // Blocking send; a connect failure, a timeout or an interrupt throws and lands in
                // the catch below.
                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                // Only exactly 200 counts as success; any other 2xx status falls through to the
                // generic error branch.
                if (response.statusCode() == 200) {
                    JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
                    // loginUrl is required: if it is absent, get returns null, the call throws,
                    // and the catch turns it into a "Failed to connect" result.
                    String loginUrl = json.get("loginUrl").getAsString();
                    // clientToken is optional and stays null when absent, which makes wikiLogin
                    // skip sending it to the client.
                    String clientToken = json.has("clientToken") ? json.get("clientToken").getAsString() : null;
                    // A missing wikiUrl falls back to the configured URL, so a successful result
                    // only lacks one if the config has none.
                    String wikiUrl = json.has("wikiUrl") ? json.get("wikiUrl").getAsString() : config.getWikiUrl();
                    return new RegisterTokenResult(true, loginUrl, clientToken, wikiUrl, null);
                } else if (response.statusCode() == 401) {
                    // A 401 gets a fixed hint and is not logged, unlike other error statuses.
                    return new RegisterTokenResult(false, null, null, null, "Server not authorized. Please run /wiki link first.");
                } else {
                    LOGGER.error("API error: {} - {}", response.statusCode(), response.body());
                    return new RegisterTokenResult(false, null, null, null, "Wiki API error: " + response.statusCode());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to register token", e);
                // getMessage can be null, in which case the text ends in "null".
                return new RegisterTokenResult(false, null, null, null, "Failed to connect to wiki: " + e.getMessage());
            }
        });
    }

    /**
     * Link the server to a wiki using a server name.
     */
    public CompletableFuture<LinkServerResult> linkServer(String serverName, String adminUuid, String adminUsername) {
        // Unlike the other calls, a 401 here gets no special message and is reported with its
        // status code like any other failure.
        return CompletableFuture.supplyAsync(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("serverName", serverName);
                body.addProperty("adminMinecraftUuid", adminUuid);
                body.addProperty("adminUsername", adminUsername);

                // No Authorization header, since this call is what produces a server token in the
                // first place.
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(config.getWikiUrl() + "/api/server/link"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                        .timeout(Duration.ofSeconds(30))
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                if (response.statusCode() == 200) {
                    JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
                    // serverToken is required; if it is absent, the exception path reports the
                    // failure.
                    String token = json.get("serverToken").getAsString();
                    return new LinkServerResult(true, token, null);
                } else {
                    LOGGER.error("Link API error: {} - {}", response.statusCode(), response.body());
                    return new LinkServerResult(false, null, "Failed to link server: " + response.statusCode());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to link server", e);
                return new LinkServerResult(false, null, "Failed to connect to wiki: " + e.getMessage());
            }
        });
    }

    /**
     * Exchange a setup token for a server token.
     * This is called by /wiki link <url> <token> command.
     */
    public CompletableFuture<SetupServerResult> setupServer(String setupToken, String adminUuid, String adminUsername) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("setupToken", setupToken);
                body.addProperty("adminMinecraftUuid", adminUuid);
                body.addProperty("adminUsername", adminUsername);

                // Like linkServer, this sends no Bearer header; the setup token in the body is the
                // only credential.
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(config.getWikiUrl() + "/api/server/setup"))
                        .header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                        .timeout(Duration.ofSeconds(30))
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                if (response.statusCode() == 200) {
                    JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
                    // The server token here is what wikiLink stores and saves into the config on
                    // success.
                    String token = json.get("serverToken").getAsString();
                    // loginUrl is optional in the response
                    String loginUrl = json.has("loginUrl") ? json.get("loginUrl").getAsString() : null;
                    return new SetupServerResult(true, token, loginUrl, null);
                } else if (response.statusCode() == 401) {
                    // A 401 here means the setup token was rejected, not that a server token is
                    // missing.
                    return new SetupServerResult(false, null, null, "Invalid or expired setup token. Restart the wiki server to get a new token.");
                } else {
                    LOGGER.error("Setup API error: {} - {}", response.statusCode(), response.body());
                    return new SetupServerResult(false, null, null, "Failed to setup server: " + response.statusCode());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to setup server", e);
                return new SetupServerResult(false, null, null, "Failed to connect to wiki: " + e.getMessage());
            }
        });
    }

    /**
     * Get a share URL for uploading a screenshot.
     * Returns a URL that opens the wiki's share page.
     */
    public CompletableFuture<ShareUrlResult> getShareUrl(String minecraftUuid, String username) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("minecraftUuid", minecraftUuid);
                body.addProperty("username", username);

                // Same auth and request shape as registerToken, but aimed at the share-token
                // endpoint.
                HttpRequest request = HttpRequest.newBuilder()
                        .uri(URI.create(config.getWikiUrl() + "/api/auth/share-token"))
                        .header("Content-Type", "application/json")
                        .header("Authorization", "Bearer " + config.getServerToken())
                        .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)))
                        .timeout(Duration.ofSeconds(30))
                        .build();

                HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());

                if (response.statusCode() == 200) {
                    JsonObject json = GSON.fromJson(response.body(), JsonObject.class);
                    // shareUrl is required; absence ends in the catch as a connection-failure
                    // message.
                    String shareUrl = json.get("shareUrl").getAsString();
                    return new ShareUrlResult(true, shareUrl, null);
                } else if (response.statusCode() == 401) {
                    return new ShareUrlResult(false, null, "Server not authorized. Please run /wiki link first.");
                } else {
                    LOGGER.error("Share URL API error: {} - {}", response.statusCode(), response.body());
                    return new ShareUrlResult(false, null, "Wiki API error: " + response.statusCode());
                }
            } catch (Exception e) {
                LOGGER.error("Failed to get share URL", e);
                return new ShareUrlResult(false, null, "Failed to connect to wiki: " + e.getMessage());
            }
        });
    }

    /**
     * In every record, success true means the data fields are filled and error is null, and false
     * means the reverse; optional fields such as clientToken or loginUrl may still be null on
     * success.
     */
    public record RegisterTokenResult(boolean success, String loginUrl, String clientToken, String wikiUrl, String error) {}
    public record LinkServerResult(boolean success, String serverToken, String error) {}
    public record SetupServerResult(boolean success, String serverToken, String loginUrl, String error) {}
    public record ShareUrlResult(boolean success, String shareUrl, String error) {}
}
