// Stand-in for Minecraft's Registry: ids to values, their holders, and tags read from the
// classpath (data/<namespace>/tags/<registry>/<path>.json) the first time they are asked for.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public class Registry<T> {
    /** Every registry made, so the host can post a registration event for each. */
    public static final List<Registry<?>> ALL = new ArrayList<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Optional<HolderSet.Named<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        ALL.add(this);
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        Holder.Reference<V> holder = new Holder.Reference<>(ResourceKey.create(registry.key, id), value);
        // Registering a second value under an id already used replaces it in byId here, and the
        // old value still maps to its holder in byValue. Minecraft's registry refuses a duplicate
        // key.
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        registry.tags.clear();
        return value;
    }

    public @Nullable ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    public @Nullable T get(@Nullable ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Optional<T> getOptional(@Nullable ResourceLocation id) {
        return Optional.ofNullable(byId.get(id)).map(Holder::value);
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Stream<T> stream() {
        return byId.values().stream().map(Holder::value);
    }

    public Codec<Holder<T>> holderByNameCodec() {
        return ResourceLocation.CODEC.flatXmap(id -> getHolder(id).<DataResult<Holder<T>>>map(DataResult::success)
                        .orElseGet(() -> DataResult.error(() -> "Unknown registry key " + id)),
                holder -> {
                    ResourceLocation id = getKey(holder.value());
                    return id != null ? DataResult.success(id) : DataResult.error(() -> "Unregistered " + holder);
                });
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    /** The tags that hold the value, in no set order. */
    public Stream<TagKey<T>> getTagsOf(Holder<T> holder) {
        return tagFiles().stream().map(id -> TagKey.create(key, id))
                .filter(tag -> getTag(tag).map(set -> set.contents().stream()
                        .anyMatch(member -> member.value() == holder.value())).orElse(false));
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, this::loadTag);
    }

    private String tagFolder() {
        ResourceLocation id = key.location();
        return id.getNamespace().equals("minecraft") ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    private Optional<HolderSet.Named<T>> loadTag(TagKey<T> tag) {
        ResourceLocation id = tag.location();
        String file = "data/" + id.getNamespace() + "/tags/" + tagFolder() + "/" + id.getPath() + ".json";
        var in = Registry.class.getClassLoader().getResourceAsStream(file);
        if (in == null) return Optional.empty();
        List<Holder<T>> members = new ArrayList<>();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString()
                        : value.getAsString();
                if (entry.startsWith("#")) {
                    getTag(TagKey.create(key, ResourceLocation.parse(entry.substring(1))))
                            .ifPresent(inner -> members.addAll(inner.contents()));
                } else {
                    // In this stub an entry whose id is not registered is silently left out, and
                    // the "required" flag of an object entry is ignored. Minecraft fails to load a
                    // tag that has a missing required reference.
                    getHolder(ResourceLocation.parse(entry)).ifPresent(members::add);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Bad tag file " + file, e);
        }
        return Optional.of(new HolderSet.Named<>(tag, List.copyOf(members)));
    }

    /** Ids of the tag files of this registry, found through the class path's folders. */
    private List<ResourceLocation> tagFiles() {
        List<ResourceLocation> found = new ArrayList<>();
        try {
            var roots = Registry.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                var root = roots.nextElement();
                if (!root.getProtocol().equals("file")) continue;
                var data = Path.of(root.toURI());
                try (var namespaces = Files.list(data)) {
                    for (var namespace : namespaces.toList()) {
                        var folder = namespace.resolve("tags").resolve(tagFolder());
                        if (!Files.isDirectory(folder)) continue;
                        try (var files = Files.walk(folder)) {
                            files.filter(f -> f.toString().endsWith(".json")).forEach(f -> {
                                String path = folder.relativize(f).toString().replace('\\', '/');
                                found.add(ResourceLocation.fromNamespaceAndPath(
                                        namespace.getFileName().toString(),
                                        path.substring(0, path.length() - 5)));
                            });
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
