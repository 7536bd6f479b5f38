// Stand-in for Minecraft's RegistryOps: an ops with registry access. Registries here are global,
// so it only hands on to the ops it wraps.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

public class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    public RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T fromPlain(Object value) {
        return delegate.fromPlain(value);
    }

    @Override
    public Object toPlain(T value) {
        return delegate.toPlain(value);
    }
}
