/*
 * Tests the mod end to end. Before each test, Fabric's config folder is pointed at a new temporary
 * directory, a local WikiServer is started, and a MinecraftServer is built, which runs the mod's
 * entry point and fires the started event. Commands go through server.execute, either as the
 * player Steve at a chosen permission level or as a console source with no player. Replies are
 * polled from the player's messages, because some of them can arrive after execute returns. Most
 * tests first link to the wiki with a fresh setup token and then check the login, share and help
 * texts, the saved URL, the client token payload and the error replies.
 */
package io.hamiltonian.minecraft.wiki;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.hamiltonian.minecraft.wiki.network.WikiNetworkingServer.ClientTokenPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import wikiserver.WikiServer;

/** Each test starts the mod from fabric.mod.json in the stand-in server, against a stand-in wiki. */
class WikiPluginTest {
    /**
     * Each test gets a new folder, so every test starts with no saved config. A restart within one
     * test still finds the file written earlier in that test.
     */
    @TempDir
    Path configDir;
    private WikiServer wiki;
    private MinecraftServer server;
    private final class_3222 player = new class_3222("Steve");
    /**
     * Collects output from console sources. The tests read it with get(0) right after execute,
     * because those replies arrive before execute returns.
     */
    private final List<class_2561> console = new CopyOnWriteArrayList<>();

    @BeforeEach
    void start() throws Exception {
        // This is set before the server is built, so the mod's config path resolves inside the
        // temporary folder from the start.
        FabricLoader.getInstance().setConfigDir(configDir);
        // Port 0 is passed here, and the tests take the real address from wiki.url.
        wiki = new WikiServer(0);
        server = new MinecraftServer();
    }

    @AfterEach
    void stop() {
        server.stop();
        wiki.stop();
    }

    /**
     * Polls every 20 ms for up to 10 seconds and fails with the given description on a timeout.
     * The condition is checked before the deadline, so a condition that becomes true exactly at
     * the deadline still passes.
     */
    private static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Joins the toString forms, which put each link's URL in angle brackets after its text, for
     * example "Click here to login to the Wiki <url/login?token=…>". This lets the assertions
     * match URLs.
     */
    private String received() {
        return player.messages.stream().map(Object::toString).collect(Collectors.joining("\n"));
    }

    /** Runs a command as the player and waits until it has received the expected text. */
    private String run(int level, String command, String expected) throws InterruptedException {
        // The messages are cleared first, so the wait and the returned text cover only this
        // command's replies.
        player.messages.clear();
        // The level becomes the source's permission level, and replies go to player.method_64398,
        // which appends them to player.messages.
        server.execute(command, new class_2168(player, level, player::method_64398));
        // The failure description includes everything received so far, which shows the actual
        // reply when the expected one never comes.
        await(() -> received().contains(expected), expected + " in:\n" + received());
        return received();
    }

    /**
     * Links at level 4 with a newly issued setup token. The URL is given a trailing slash, while
     * linkSavesTheLinkAndLogsTheAdminIn expects the stored URL to equal wiki.url without that
     * slash.
     */
    private String link() throws InterruptedException {
        return run(4, "wiki link " + wiki.url + "/ " + wiki.newSetupToken(), "This link expires in 5 minutes.");
    }

    @Test
    void startLoadsTheModAndFollowsTheServer() {
        WikiPlugin plugin = WikiPlugin.getInstance();
        assertSame(server, plugin.getServer());
        // The temporary folder holds no config yet, so the plugin must not report itself as
        // configured right after start.
        assertTrue(plugin.getApiClient() != null && !plugin.getConfig().isConfigured());
        // Stopping fires the stopped event, after which the plugin no longer holds the server.
        server.stop();
        assertNull(plugin.getServer());
    }

    @Test
    void linkSavesTheLinkAndLogsTheAdminIn() throws Exception {
        String received = link();
        assertTrue(received.contains("[Wiki] Server linked successfully!\nYou are now a wiki admin.\n"
                + "[Wiki] Click here to login to the Wiki <" + wiki.url + "/login?token="), received);
        assertEquals(wiki.url, WikiPlugin.getInstance().getConfig().getWikiUrl());
    }

    @Test
    void wikiGivesALoginLinkAndSendsTheClientToken() throws Exception {
        link();
        String received = run(0, "wiki", "This link expires in 5 minutes.");
        assertTrue(received.contains("Click to open: " + wiki.url + "/login?token="), received);
        // The payload is checked separately from the chat reply, so it gets its own wait.
        await(() -> !player.clientPayloads.isEmpty(), "the client token payload");
        ClientTokenPayload payload = (ClientTokenPayload) player.clientPayloads.get(0);
        assertEquals(wiki.url, payload.wikiUrl());
        assertEquals(36, payload.clientToken().length());
    }

    @Test
    void shareGivesAShareLink() throws Exception {
        link();
        String received = run(0, "wiki share", "The file picker will open automatically.");
        assertTrue(received.contains("Click here to share a screenshot <" + wiki.url + "/share?token="), received);
    }

    @Test
    void helpListsTheCommands() throws Exception {
        run(0, "wiki help", "Web Links");
        // Counts every message received after the clear in run, so one extra or one missing help
        // line fails the test.
        assertEquals(7, player.messages.size());
        assertEquals("/wiki link <url> <token> - Link to wiki using setup token (admin)", player.messages.get(3).getString());
    }

    @Test
    void linkServerGetsAServerTokenTheWikiAccepts() throws Exception {
        WikiConfig config = WikiPlugin.getInstance().getConfig();
        config.setWikiUrl(wiki.url);
        // This gets a server token through the API client without running /wiki link. The
        // 10-second limit makes a request that hangs fail the test.
        WikiApiClient.LinkServerResult result = WikiPlugin.getInstance().getApiClient()
                .linkServer("Survival", "uuid", "Steve").get(10, TimeUnit.SECONDS);
        assertTrue(result.success());
        config.setServerToken(result.serverToken());
        run(0, "wiki share", "The file picker will open automatically.");
    }

    @Test
    void savedLinkSurvivesARestart() throws Exception {
        link();
        WikiPlugin before = WikiPlugin.getInstance();
        // Building a new server runs the entry point again, which gives a new plugin instance that
        // starts with nothing in memory.
        server.stop();
        server = new MinecraftServer();
        assertNotSame(before, WikiPlugin.getInstance());
        // This passes only if the new instance read the link that link() saved to the config file.
        run(0, "wiki", "This link expires in 5 minutes.");
    }

    @Test
    void linkErrors() throws Exception {
        run(4, "wiki link " + wiki.url, "Usage: /wiki link <url> <token>");
        run(4, "wiki link " + wiki.url + " unknown-token", "Invalid or expired setup token.");
        // Level 3 is below what the link branch requires, so no branch matches, and the
        // dispatcher's unknown-command error is the reply.
        run(3, "wiki link " + wiki.url + " " + wiki.newSetupToken(), "Unknown or incomplete command");
        // A null player makes this a console source, which is turned away before any request is
        // made to the wiki.
        server.execute("wiki link " + wiki.url + " " + wiki.newSetupToken(), new class_2168(null, 4, console::add));
        assertEquals("This command must be run by a player.", console.get(0).getString());
    }

    @Test
    void loginAndShareErrors() throws Exception {
        run(0, "wiki", "Wiki is not configured.");
        run(0, "wiki share", "Wiki is not configured.");
        WikiConfig config = WikiPlugin.getInstance().getConfig();
        config.setWikiUrl(wiki.url);
        // The wiki never issued this token, so both commands should get the unauthorized reply.
        config.setServerToken("not-issued");
        run(0, "wiki", "Server not authorized. Please run /wiki link first.");
        run(0, "wiki share", "Server not authorized. Please run /wiki link first.");
        class_2168 consoleSource = new class_2168(null, 4, console::add);
        server.execute("wiki", consoleSource);
        server.execute("wiki share", consoleSource);
        assertEquals(List.of("This command must be run by a player.", "This command must be run by a player."),
                console.stream().map(class_2561::getString).toList());
        // With the wiki stopped, the login request cannot connect, and the player sees the
        // connection error.
        wiki.stop();
        run(0, "wiki", "Failed to connect to wiki");
    }
}
