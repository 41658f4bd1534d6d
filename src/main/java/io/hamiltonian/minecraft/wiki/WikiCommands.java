/*
 * Registers the /wiki command tree and maps each subcommand to one WikiApiClient call, whose
 * result is reported to the player as chat messages. Each handler checks its preconditions right
 * away and returns 0 with an error reply if one fails; otherwise it starts the async request and
 * returns 1 before the outcome is known. Replies to the player come from the thenAccept callback,
 * which runs on whichever thread completes the future rather than within this command call. The
 * link subcommand writes the wiki URL into the shared WikiConfig before its request, and on
 * success stores and saves the server token that the login and share requests send.
 */
package io.hamiltonian.minecraft.wiki;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import io.hamiltonian.minecraft.wiki.network.WikiNetworkingServer;

import java.net.URI;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;
import net.minecraft.class_5250;

public class WikiCommands {
    // Owner permission, required for /wiki link
    private static final class_12087 OWNER_PERMISSION = new class_12087.class_12089(
            class_12094.field_63200
    );

    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // Only the link branch has a requires check; bare /wiki, share and help are open to any
        // source that reaches them.
        dispatcher.register(class_2170.method_9247("wiki")
                .executes(WikiCommands::wikiLogin)
                .then(class_2170.method_9247("link")
                        .requires(source -> source.method_75037().hasPermission(OWNER_PERMISSION))
                        .then(class_2170.method_9244("args", StringArgumentType.greedyString())
                                .executes(WikiCommands::wikiLink)))
                .then(class_2170.method_9247("share")
                        .executes(WikiCommands::wikiShare))
                .then(class_2170.method_9247("help")
                        .executes(WikiCommands::wikiHelp)));
    }

    /**
     * /wiki - Generate a login URL for the wiki
     */
    private static int wikiLogin(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        // When method_43737 returns false, the command refuses with a player-only message before
        // method_44023 is ever called.
        if (!source.method_43737()) {
            source.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        class_3222 player = source.method_44023();
        WikiPlugin plugin = WikiPlugin.getInstance();
        WikiConfig config = plugin.getConfig();

        // Checked before any request, so no HTTP call is made until the config reports itself
        // configured.
        if (!config.isConfigured()) {
            source.method_9213(class_2561.method_43470("Wiki is not configured. An admin needs to run /wiki link <serverName> first."));
            return 0;
        }

        // Hyphens are removed from the id string before it is sent as minecraftUuid.
        String uuid = player.method_5667().toString().replace("-", "");
        // A standard 36-character id with four hyphens becomes 32 characters, and that string is
        // what registerToken sends as minecraftUuid.
        String username = player.method_5477().getString();

        // This progress line is sent before the request starts, because the result arrives later
        // through the callback.
        source.method_9226(() -> class_2561.method_43470("Generating login link...").method_27692(class_124.field_1080), false);

        // The callback reads result.success() to choose between the link messages and the error
        // text carried in the record.
        plugin.getApiClient().registerToken(uuid, username).thenAccept(result -> {
            if (result.success()) {
                try {
                    // URI.create throws IllegalArgumentException on a malformed URL, which the
                    // catch below reports as an invalid login URL.
                    URI loginUri = URI.create(result.loginUrl());

                    // The clickable text carries the parsed URI as its click action, and the hover
                    // text shows the raw string from the response.
                    class_5250 message = class_2561.method_43470("Click here to login to the Wiki")
                            .method_27695(class_124.field_1060, class_124.field_1073)
                            .method_27694(style -> style
                                    .method_10958(new class_2558.class_10608(loginUri))
                                    .method_10949(new class_2568.class_10613(
                                            class_2561.method_43470("Click to open: " + result.loginUrl()))));

                    player.method_64398(class_2561.method_43470("[Wiki] ")
                            .method_27692(class_124.field_1065)
                            .method_10852(message));

                    // The five-minute expiry is fixed text here and is not read from the response.
                    player.method_64398(class_2561.method_43470("This link expires in 5 minutes.")
                            .method_27692(class_124.field_1080));

                    // Send token to client mod for API calls
                    if (result.clientToken() != null && result.wikiUrl() != null) {
                        // This sits inside the try after URI.create, so a malformed login URL also
                        // means the client token is never sent.
                        WikiNetworkingServer.sendClientToken(
                                player, result.wikiUrl(), result.clientToken());
                    }
                } catch (IllegalArgumentException e) {
                    player.method_64398(class_2561.method_43470("[Wiki] ")
                            .method_27692(class_124.field_1061)
                            .method_10852(class_2561.method_43470("Invalid login URL").method_27692(class_124.field_1061)));
                }
            } else {
                // On failure the player sees the record's error string, such as the 401 hint or
                // the status-code message from WikiApiClient.
                player.method_64398(class_2561.method_43470("[Wiki] ")
                        .method_27692(class_124.field_1061)
                        .method_10852(class_2561.method_43470(result.error()).method_27692(class_124.field_1061)));
            }
        });

        // Returns 1 as soon as the request is started, even if it later fails.
        return 1;
    }

    /**
     * /wiki link <url> <token> - Link the server using setup token
     */
    private static int wikiLink(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        // Holds everything typed after "link", for example "A B C".
        String args = StringArgumentType.getString(context, "args");

        // Parse: <url> <token>
        String[] parts = args.split(" ", 2);
        // Splitting with a limit of 2 keeps everything after the first space in the token: "A B C"
        // gives url "A" and token "B C", while a single word gives one part and the usage reply.
        if (parts.length != 2) {
            source.method_9213(class_2561.method_43470("Usage: /wiki link <url> <token>"));
            return 0;
        }

        String url = parts[0].trim();
        String token = parts[1].trim();

        // The argument check runs before the player check, so a non-player with a single word gets
        // the usage message rather than the player-only one.
        if (!source.method_43737()) {
            source.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        class_3222 player = source.method_44023();
        WikiPlugin plugin = WikiPlugin.getInstance();
        WikiConfig config = plugin.getConfig();

        // Set the URL first
        if (url.endsWith("/")) {
            // Only one trailing slash is removed, so the "/api/..." paths appended by
            // WikiApiClient join with a single slash.
            url = url.substring(0, url.length() - 1);
        }
        // This must happen before setupServer, because WikiApiClient reads the URL from the config
        // when it builds the request; save is only called below when the setup succeeds.
        config.setWikiUrl(url);

        // Same hyphen stripping as in wikiLogin, so the wiki receives the same id format from
        // every subcommand.
        String uuid = player.method_5667().toString().replace("-", "");
        String username = player.method_5477().getString();

        source.method_9226(() -> class_2561.method_43470("Setting up wiki connection...").method_27692(class_124.field_1080), false);

        // The setup token from the command is the only credential sent; the admin's id and name go
        // with it in the request body.
        plugin.getApiClient().setupServer(token, uuid, username).thenAccept(result -> {
            if (result.success()) {
                // This token is what registerToken and getShareUrl later send as their Bearer
                // credential, and save persists it.
                config.setServerToken(result.serverToken());
                config.save();

                player.method_64398(class_2561.method_43470("[Wiki] ")
                        .method_27692(class_124.field_1065)
                        .method_10852(class_2561.method_43470("Server linked successfully!").method_27692(class_124.field_1060)));

                player.method_64398(class_2561.method_43470("You are now a wiki admin.").method_27692(class_124.field_1080));

                // Now do the login flow if loginUrl was provided
                if (result.loginUrl() != null) {
                    try {
                        URI loginUri = URI.create(result.loginUrl());

                        class_5250 loginMessage = class_2561.method_43470("Click here to login to the Wiki")
                                .method_27695(class_124.field_1060, class_124.field_1073)
                                .method_27694(style -> style
                                        .method_10958(new class_2558.class_10608(loginUri))
                                        .method_10949(new class_2568.class_10613(
                                                class_2561.method_43470("Click to open: " + result.loginUrl()))));

                        player.method_64398(class_2561.method_43470("[Wiki] ")
                                .method_27692(class_124.field_1065)
                                .method_10852(loginMessage));

                        player.method_64398(class_2561.method_43470("This link expires in 5 minutes.")
                                .method_27692(class_124.field_1080));
                    } catch (IllegalArgumentException e) {
                        // A malformed login URL is not treated as an error, since linking has
                        // already succeeded; the player is pointed to /wiki instead.
                        player.method_64398(class_2561.method_43470("Run /wiki to get a login link.").method_27692(class_124.field_1080));
                    }
                }
            } else {
                // A failed setup leaves the new URL set in the config but does not save it here.
                player.method_64398(class_2561.method_43470("[Wiki] ")
                        .method_27692(class_124.field_1061)
                        .method_10852(class_2561.method_43470(result.error()).method_27692(class_124.field_1061)));
            }
        });

        // Returns 1 once the request is started, before linking is known to have succeeded.
        return 1;
    }

    /**
     * /wiki share - Get a link for sharing a screenshot to the wiki
     */
    private static int wikiShare(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();

        if (!source.method_43737()) {
            source.method_9213(class_2561.method_43470("This command must be run by a player."));
            return 0;
        }

        class_3222 player = source.method_44023();
        WikiPlugin plugin = WikiPlugin.getInstance();
        WikiConfig config = plugin.getConfig();

        // Same gate as wikiLogin, so share links are only requested once the config reports itself
        // configured.
        if (!config.isConfigured()) {
            source.method_9213(class_2561.method_43470("Wiki is not configured. An admin needs to run /wiki link first."));
            return 0;
        }

        String uuid = player.method_5667().toString().replace("-", "");
        String username = player.method_5477().getString();

        // Unlike wikiLogin, no progress line is sent before this request.
        plugin.getApiClient().getShareUrl(uuid, username).thenAccept(result -> {
            if (result.success()) {
                try {
                    // A malformed share URL throws here and is reported by the catch below as a
                    // failed share link.
                    URI shareUri = URI.create(result.shareUrl());

                    class_5250 message = class_2561.method_43470("Click here to share a screenshot")
                            .method_27695(class_124.field_1075, class_124.field_1073)
                            .method_27694(style -> style
                                    .method_10958(new class_2558.class_10608(shareUri))
                                    .method_10949(new class_2568.class_10613(
                                            class_2561.method_43470("Opens the wiki to upload a screenshot"))));

                    player.method_64398(class_2561.method_43470("[Wiki] ")
                            .method_27692(class_124.field_1065)
                            .method_10852(message));

                    // Fixed hint text; nothing here controls what the share page does.
                    player.method_64398(class_2561.method_43470("The file picker will open automatically.")
                            .method_27692(class_124.field_1080));
                } catch (IllegalArgumentException e) {
                    player.method_64398(class_2561.method_43470("[Wiki] ")
                            .method_27692(class_124.field_1061)
                            .method_10852(class_2561.method_43470("Failed to generate share link").method_27692(class_124.field_1061)));
                }
            } else {
                player.method_64398(class_2561.method_43470("[Wiki] ")
                        .method_27692(class_124.field_1061)
                        .method_10852(class_2561.method_43470(result.error()).method_27692(class_124.field_1061)));
            }
        });

        // Returns 1 as soon as the share request is started.
        return 1;
    }

    /**
     * /wiki help - Show help message
     */
    private static int wikiHelp(CommandContext<class_2168> context) {
        // There is no player check here, so help works from any source that can run /wiki.
        class_2168 source = context.getSource();

        source.method_9226(() -> class_2561.method_43470("=== Wiki Plugin Help ===")
                .method_27692(class_124.field_1065), false);

        source.method_9226(() -> class_2561.method_43470("/wiki")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(" - Get a login link for the wiki")
                        .method_27692(class_124.field_1068)), false);

        source.method_9226(() -> class_2561.method_43470("/wiki share")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(" - Share a screenshot to the wiki")
                        .method_27692(class_124.field_1068)), false);

        source.method_9226(() -> class_2561.method_43470("/wiki link <url> <token>")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(" - Link to wiki using setup token (admin)")
                        .method_27692(class_124.field_1068)), false);

        source.method_9226(() -> class_2561.method_43470("/wiki help")
                .method_27692(class_124.field_1054)
                .method_10852(class_2561.method_43470(" - Show this help")
                        .method_27692(class_124.field_1068)), false);

        // An empty line sent as a spacer between the command list and the tip.
        source.method_9226(() -> class_2561.method_43470(""), false);

        // Tip about browser links
        source.method_9226(() -> class_2561.method_43470("Tip: ").method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("If links don't open, enable ").method_27692(class_124.field_1080))
                .method_10852(class_2561.method_43470("Options → Chat Settings → Web Links").method_27692(class_124.field_1068)), false);

        // Always returns 1, since help has no failure path.
        return 1;
    }
}
