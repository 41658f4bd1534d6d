// Stand-in for Fabric Loader's FabricLoader (Fabric Loader is served by no registry here): entry
// points from each fabric.mod.json on the classpath, and the config folder, config/ unless set.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path configDir = Path.of("config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    /**
     * Fabric Loader has no such setter, and its config folder is fixed under the game directory.
     */
    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) throws IOException, ReflectiveOperationException {
        List<T> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
                    // Each call builds new instances and accepts only plain string entries,
                    // whereas Fabric Loader also accepts object entries that name an adapter.
                    entrypoints.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        }
        return entrypoints;
    }
}
