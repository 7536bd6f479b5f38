// Stand-in for Minecraft's Language: the en_us.json files of every assets/<namespace>/lang
// folder on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        try {
            var roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                var root = roots.nextElement();
                Path assets = root.getProtocol().equals("jar")
                        ? FileSystems.newFileSystem(root.toURI(), Map.of()).getPath("/assets")
                        : Path.of(root.toURI());
                try (var namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        // Only en_us.json is read here, whatever language is chosen. Minecraft's
                        // client loads the selected language from its resource packs, with en_us
                        // as the fallback.
                        Path file = namespace.resolve("lang/en_us.json");
                        if (!Files.exists(file)) continue;
                        try (var reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(e -> entries.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read language files", e);
        }
    }

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
