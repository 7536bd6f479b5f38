// Stand-in for Minecraft's Level: its entities, which positions are loaded and powered, and
// the capabilities of its blocks (set by the host or a test where a block with them stands).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, Map<BlockCapability<?, ?>, Function<?, ?>>> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final Set<BlockPos> unloaded = new HashSet<>();
    public final Set<BlockPos> powered = new HashSet<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * These are always empty here, while Minecraft's Level gives the registries of its server or
     * connection.
     */
    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public boolean isLoaded(BlockPos pos) {
        return !unloaded.contains(pos);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return powered.contains(pos);
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public @Nullable Entity getEntity(int id) {
        return entities.stream().filter(entity -> entity.getId() == id).findFirst().orElse(null);
    }

    public void setBlockEntity(BlockPos pos, BlockEntity entity) {
        blockEntities.put(pos, entity);
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return isLoaded(pos) ? blockEntities.get(pos) : null;
    }

    /** Host side: the block at {@code pos} offers {@code capability}, per side. */
    public <T, C> void setCapability(BlockCapability<T, C> capability, BlockPos pos, Function<C, T> provider) {
        blocks.computeIfAbsent(pos, p -> new HashMap<>()).put(capability, provider);
    }

    @SuppressWarnings("unchecked")
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, BlockPos pos, @Nullable C context) {
        // Only what setCapability stored is looked up. NeoForge's Level asks the providers
        // registered for the block, block entity or state at pos.
        var provider = (Function<C, T>) blocks.getOrDefault(pos, Map.of()).get(capability);
        return provider == null || !isLoaded(pos) ? null : provider.apply(context);
    }
}
