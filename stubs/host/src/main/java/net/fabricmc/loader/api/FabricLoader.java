package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.metadata.ModMetadata;

// Stand-in for Fabric Loader: the mods are every fabric.mod.json on the class path (plus the built-in minecraft, java,
// fabricloader); the config folder comes from the system property fabric.configDir, else ./config.
public interface FabricLoader {
    static FabricLoader getInstance() {
        return Loader.INSTANCE;
    }

    Path getConfigDir();

    boolean isModLoaded(String id);

    Collection<ModContainer> getAllMods();

    /** Instances of the classes a mod names for this entrypoint, mod by mod in class path order. */
    <T> List<T> getEntrypoints(String key, Class<T> type);

    final class Loader implements FabricLoader {
        static final Loader INSTANCE = new Loader();

        private final Map<String, Mod> mods = new LinkedHashMap<>();

        private record Mod(String id, String name, JsonObject json) implements ModContainer, ModMetadata {
            public ModMetadata getMetadata() {
                return this;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        private Loader() {
            for (String builtin : List.of("minecraft", "java", "fabricloader")) mods.put(builtin, new Mod(builtin, builtin, new JsonObject()));
            try {
                Enumeration<URL> found = ClassLoader.getSystemResources("fabric.mod.json");
                while (found.hasMoreElements()) {
                    try (Reader in = new InputStreamReader(found.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                        String id = json.get("id").getAsString();
                        mods.putIfAbsent(id, new Mod(id, json.has("name") ? json.get("name").getAsString() : id, json));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public Path getConfigDir() {
            // This is a relative path unless the property is set, while Fabric Loader gives the
            // config folder inside the game directory.
            return Path.of(System.getProperty("fabric.configDir", "config"));
        }

        @Override
        public boolean isModLoaded(String id) {
            return mods.containsKey(id);
        }

        @Override
        public Collection<ModContainer> getAllMods() {
            return new ArrayList<>(mods.values());
        }

        @Override
        public <T> List<T> getEntrypoints(String key, Class<T> type) {
            List<T> list = new ArrayList<>();
            for (Mod mod : mods.values()) {
                JsonObject entrypoints = mod.json().getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(key)) continue;
                for (JsonElement e : entrypoints.getAsJsonArray(key)) {
                    // Each value is read as a plain class name and built with its no-argument
                    // constructor, while Fabric Loader also accepts class::field and class::method
                    // values and other language adapters.
                    String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                    try {
                        list.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException("Entrypoint " + name + " of " + mod.id() + " could not be created", ex);
                    }
                }
            }
            return list;
        }
    }
}
