// Stand-in for NeoForge's DeferredHolder: a registry entry known by id before it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceLocation id;
    private Registry<R> registry;

    DeferredHolder(ResourceLocation id) {
        this.id = id;
    }

    void bind(Registry<R> registry) {
        this.registry = registry;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        R value = registry == null ? null : registry.getOptional(id).orElse(null);
        // An unbound holder throws IllegalStateException here, while NeoForge throws
        // NullPointerException.
        if (value == null) throw new IllegalStateException("Registry entry not present: " + id);
        return (T) value;
    }

    @Override
    public R value() {
        return get();
    }
}
