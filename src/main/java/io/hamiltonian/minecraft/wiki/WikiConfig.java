/*
 * Keeps the wiki URL and server token in memory and stores them as pretty-printed JSON through
 * Gson, in a file named after the mod ID under Fabric's config folder. load fills this object from
 * the file, and save writes this object's two fields back. isConfigured reports whether both
 * values are present and non-empty.
 */
package io.hamiltonian.minecraft.wiki;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The wiki URL and server token, kept as JSON in wiki-plugin.json in the host's config folder.
 */
public class WikiConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private String wikiUrl;
    private String serverToken;

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(WikiPlugin.MOD_ID + ".json");
    }

    /**
     * Reads the saved file. Without one, both values stay unset.
     */
    public void load() {
        Path path = path();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            // The file is parsed into a separate instance, and its two fields are copied in, so
            // this object stays the one that gets updated.
            WikiConfig saved = GSON.fromJson(reader, WikiConfig.class);
            wikiUrl = saved.wikiUrl;
            serverToken = saved.serverToken;
        } catch (IOException | JsonParseException e) {
            WikiPlugin.LOGGER.error("Failed to load config", e);
        }
    }

    public void save() {
        Path path = path();
        try {
            // This creates the config folder if it is absent. A write failure, like a load
            // failure, is only logged and is never thrown to the caller.
            Files.createDirectories(path.getParent());
            Files.writeString(path, GSON.toJson(this));
        } catch (IOException e) {
            WikiPlugin.LOGGER.error("Failed to save config", e);
        }
    }

    /**
     * Null and empty count as unset, but a value of only spaces counts as set.
     */
    public boolean isConfigured() {
        return wikiUrl != null && !wikiUrl.isEmpty() && serverToken != null && !serverToken.isEmpty();
    }

    public String getWikiUrl() {
        return wikiUrl;
    }

    public void setWikiUrl(String wikiUrl) {
        this.wikiUrl = wikiUrl;
    }

    public String getServerToken() {
        return serverToken;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }
}
