/*
 * Fabric entry point that creates the plugin's shared objects once and exposes them through a
 * static instance. onInitialize loads one WikiConfig and hands that same object to the API client
 * and to the networking registration, then hooks command registration and the server start and
 * stop events.
 */
package io.hamiltonian.minecraft.wiki;

import io.hamiltonian.minecraft.wiki.network.WikiNetworkingServer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WikiPlugin implements ModInitializer {
    public static final String MOD_ID = "wiki-plugin";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static WikiPlugin instance;
    private WikiConfig config;
    private WikiApiClient apiClient;
    private MinecraftServer server;

    @Override
    public void onInitialize() {
        // Set first so that getInstance, which the command handlers call, returns this object.
        instance = this;
        LOGGER.info("Wiki Plugin initializing...");

        // Load config
        config = new WikiConfig();
        // Loaded before the API client and networking receive the config, so both see the stored
        // URL and token.
        config.load();

        // Initialize API client
        apiClient = new WikiApiClient(config);

        // Register networking
        WikiNetworkingServer.register(config);

        // Register commands
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            WikiCommands.register(dispatcher);
        });

        // Store server reference when it starts
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // getServer returns null before the server starts and again after it stops.
            this.server = server;
            LOGGER.info("Wiki Plugin ready! Use /wiki to get started.");
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            this.server = null;
        });
    }

    public static WikiPlugin getInstance() {
        return instance;
    }

    public WikiConfig getConfig() {
        return config;
    }

    public WikiApiClient getApiClient() {
        return apiClient;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
