/*
 * Each server tick, refreshes every network and then, for every valid node in it, runs each export
 * channel that is enabled, permitted by redstone and due. A run either routes recipe sets through
 * RecipeChannel when the channel's filters hold a recipe card, or pushes energy to the import
 * channels with the same index. Those targets are ordered by orderTargets and limited by canReach.
 * The tick builds one reachability map and one capability cache and shares both with every run it
 * starts. The remaining static helpers turn import refs into nodes, order and filter targets, and
 * choose slots for item insertion.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.NodeRef;
import me.nordevan.logisticsnetworks.data.RedstoneMode;
import me.nordevan.logisticsnetworks.data.ServerRackLinks;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.logic.async.ThreadGuard;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the networks each server tick: every enabled export channel whose delay has passed and
 * whose redstone mode allows it moves recipe sets (when its filters hold recipe cards) or energy
 * into the network's import channels with the same number.
 */
public final class TransferEngine {
    private TransferEngine() {
    }

    /** A node's import channel. */
    public record ImportTarget(LogisticsNodeEntity node, ChannelData channel) {
    }

    /** An item target; {@code targetPos} is left unset by recipe routing. */
    public record ItemTransferTarget(IItemHandler handler, @Nullable BulkItemHandler bulkHandler,
                                     ItemStack[] importFilters, FilterMode importFilterMode,
                                     TransferAmountRules amountRules, boolean hasItemNbtFilter,
                                     @Nullable BlockPos targetPos, boolean hasImportSlotMapping) {
    }

    public record FluidTransferTarget(IFluidHandler handler, ItemStack[] filters, FilterMode mode) {
    }

    /** A handler that takes a whole stack at once rather than slot by slot. */
    public interface BulkItemHandler {
        /** What did not fit. */
        ItemStack insert(ItemStack stack, boolean simulate);
    }

    public static void tick(MinecraftServer server) {
        // Bound first, so ThreadGuard.requireServerThread checks made during this tick compare
        // against the thread that runs it.
        ThreadGuard.bindServerThread();
        NetworkRegistry registry = NetworkRegistry.get(server);
        // Every registered node id maps to true here; canReach and energy read this map, and an id
        // missing from it counts as false.
        Map<UUID, Boolean> dimensionalCache = new HashMap<>();
        registry.nodes().keySet().forEach(id -> dimensionalCache.put(id, true));
        TransferCapabilityCache caps = new TransferCapabilityCache();
        // Every network is refreshed against the current node map before any transfer in this tick
        // runs.
        registry.networks().forEach(network -> network.refresh(registry.nodes()));
        // Iterates copies of the network list and of each node list, so the loops are not
        // disturbed if a transfer changes those collections.
        for (LogisticsNetwork network : List.copyOf(registry.networks())) {
            // One NetworkImports per network serves all its export channels, bundling the node
            // map, the network's server rack links and the shared reachability map.
            NetworkImports imports = new NetworkImports(network, registry.nodes(),
                    ServerRackLinks.get(server).linksOf(network.getId()), registry, server, dimensionalCache);
            for (UUID id : List.copyOf(network.getNodes())) {
                LogisticsNodeEntity node = registry.nodes().get(id);
                // Ids whose entity is gone from the registry, or whose node is no longer valid,
                // are skipped.
                if (node == null || !node.isValidNode()) continue;
                for (int index = 0; index < LogisticsNodeEntity.CHANNELS; index++) {
                    ChannelData channel = node.getChannel(index);
                    // The due check runs last, so it is reached only for enabled export channels
                    // whose redstone condition holds.
                    if (channel.isEnabled() && channel.getMode() == ChannelMode.EXPORT && allowed(node, channel)
                            && channel.due(server.getTickCount())) {
                        run(node, index, channel, imports, dimensionalCache, caps);
                    }
                }
            }
        }
    }

    /**
     * IGNORED always passes, HIGH needs a signal at the attached block, and any other mode needs
     * no signal. For example, a LOW channel with a powered neighbour gives true == false, so it
     * does not run.
     */
    private static boolean allowed(LogisticsNodeEntity node, ChannelData channel) {
        boolean powered = node.level().hasNeighborSignal(node.getAttachedPos());
        return channel.getRedstoneMode() == RedstoneMode.IGNORED || powered == (channel.getRedstoneMode() == RedstoneMode.HIGH);
    }

    private static void run(LogisticsNodeEntity node, int index, ChannelData channel, NetworkImports imports,
                            Map<UUID, Boolean> dimensionalCache, TransferCapabilityCache caps) {
        int speed = NodeUpgradeData.speedStacks(node.getUpgrades());
        // A recipe card in the filters takes precedence: such a channel never moves energy, even
        // when its types include energy.
        if (RecipeCardItem.anyIn(channel.getFilterItems())) {
            List<ImportTarget> targets = RecipeChannel.receivers(imports.get(ChannelType.ITEM, index),
                    imports.get(ChannelType.FLUID, index), imports.get(ChannelType.CHEMICAL, index));
            // A recipe-set limit of zero or less means no limit; a limit of 4 allows up to four
            // sets this run.
            int budget = channel.getRecipeSets() > 0 ? channel.getRecipeSets() : Integer.MAX_VALUE;
            RecipeChannel.transfer(node, (ServerLevel) node.level(), channel, targets, budget, speed,
                    dimensionalCache, caps, true);
        } else if (ChannelType.ENERGY.in(NodeUpgradeData.effectiveTypes(node, channel))) {
            energy(node, channel, imports.get(ChannelType.ENERGY, index), speed, dimensionalCache, caps);
        }
    }

    /** Energy to the targets: split evenly under equal distribution, else target by target in order. */
    private static void energy(LogisticsNodeEntity node, ChannelData channel, List<ImportTarget> imports, int speed,
                               Map<UUID, Boolean> dimensionalCache, TransferCapabilityCache caps) {
        // Without an energy handler on the source's IO side nothing moves and no telemetry is
        // recorded.
        IEnergyStorage source = caps.findEnergyHandler(node, channel.getIoSide());
        if (source == null) return;
        boolean sameDim = dimensionalCache.getOrDefault(node.getUUID(), false);
        // Drops the source node itself, nodes it cannot reach, nodes without an energy handler and
        // the source's own storage. It keeps each remaining handler once, so two import nodes on
        // one storage are not fed twice.
        List<IEnergyStorage> targets = orderTargets(imports, channel, node, ChannelType.ENERGY).stream()
                .filter(target -> target.node() != node && canReach(node, target.node(), sameDim, dimensionalCache))
                .map(target -> caps.findEnergyHandler(target.node(), target.channel().getIoSide()))
                .filter(Objects::nonNull).filter(target -> target != source).distinct().toList();
        long cap = NodeUpgradeData.getOperationCap(ChannelType.ENERGY, speed);
        // The channel's batch can only lower the upgrade cap: with a cap of 1000, a batch of 250
        // gives 250, while a batch of 0 leaves 1000.
        long budget = channel.getBatch(ChannelType.ENERGY) > 0 ? Math.min(cap, channel.getBatch(ChannelType.ENERGY)) : cap;
        long moved = 0;
        if (channel.getDistributionMode() == DistributionMode.ROUND_ROBIN) {
            moved = EnergyMove.deal(source, targets, budget);
        } else {
            // Targets are filled in order, each offered what is left: with a budget of 1000, if
            // the first accepts 600 the second is offered 400.
            for (IEnergyStorage target : targets) moved += EnergyMove.move(source, target, budget - moved);
        }
        // Recorded even when nothing moved, so the telemetry sees a zero for this run.
        channel.getTelemetry().record(ChannelType.ENERGY, moved);
    }

    /**
     * Looks each ref's node up in the given map, keeps only present, valid nodes, and pairs each
     * with its own channel at the same index.
     */
    static List<ImportTarget> resolveImports(List<NodeRef> refs, int channel, Map<UUID, LogisticsNodeEntity> nodes) {
        List<ImportTarget> targets = new ArrayList<>();
        for (NodeRef ref : refs) {
            LogisticsNodeEntity node = nodes.get(ref.node());
            if (node != null && node.isValidNode()) targets.add(new ImportTarget(node, node.getChannel(channel)));
        }
        return targets;
    }

    /** Nearest or farthest first by distance to the source, else by priority. */
    static List<ImportTarget> orderTargets(List<ImportTarget> targets, ChannelData channel,
                                           LogisticsNodeEntity source, ChannelType type) {
        // Squared distance gives the same order as true distance without a square root; the stream
        // sort is stable, so equally distant targets keep their input order.
        Comparator<ImportTarget> nearest = Comparator.comparingDouble(
                target -> target.node().getAttachedPos().distSqr(source.getAttachedPos()));
        return targets.stream().sorted(switch (channel.getDistributionMode()) {
            case NEAREST_FIRST -> nearest;
            case FARTHEST_FIRST -> nearest.reversed();
            // Every other mode, round robin included, uses BridgedImports.ORDER.
            default -> BridgedImports.ORDER;
        }).toList();
    }

    /** Nodes in one level always reach each other; across levels, both must be dimensional. */
    static boolean canReach(LogisticsNodeEntity source, LogisticsNodeEntity target, boolean sameDim,
                            Map<UUID, Boolean> dimCache) {
        // && binds tighter than ||, so the cross-level case needs both the source's flag and the
        // target's map entry, which counts as false when absent.
        return source.level() == target.level() || sameDim && dimCache.getOrDefault(target.getUUID(), false);
    }

    static boolean isSameItemStorage(ServerLevel level, BlockPos pos, ServerLevel targetLevel, BlockPos targetPos) {
        // Levels are compared by reference and positions by value, so the same coordinates in
        // another level are a different storage.
        return level == targetLevel && pos.equals(targetPos);
    }

    /** Wait rather than skip when no target was usable, a mounted one was in the way and none is stationary. */
    static boolean shouldPauseForUnavailableMountedTargets(boolean usable, boolean mountedBlocker, boolean stationary) {
        return !usable && mountedBlocker && !stationary;
    }

    /**
     * The slots the target's slot-mapped filter entries allow the stack into; null when no mapped
     * entry matches it.
     */
    static @Nullable boolean[] computeImportAllowedSlots(IItemHandler handler, ItemStack[] filters, FilterMode mode,
                                                         ItemStack stack, HolderLookup.Provider provider,
                                                         @Nullable Object context, FilterItemData.ReadCache cache) {
        // The array is created only once a mapped entry matches and is sized to the handler's slot
        // count, so a null result means the slot mappings impose no restriction.
        boolean[] allowed = null;
        for (ItemStack filter : filters) {
            for (GeneralFilterEntry entry : cache.entries(filter)) {
                // Entries with no mapped slots, and entries that do not match the stack, add
                // nothing.
                if (entry.slotMapping().slots().isEmpty() || !FilterLogic.matchesItem(entry, stack, provider, -1)) continue;
                if (allowed == null) allowed = new boolean[handler.getSlots()];
                // Mapped slots past the handler's size are dropped: with 9 slots and a mapping of
                // {2, 12}, only slot 2 is allowed.
                for (int slot : entry.slotMapping().slots()) if (slot < allowed.length) allowed[slot] = true;
            }
        }
        return allowed;
    }

    /** Inserts into the allowed slots (null: any), stacking onto like stacks first; returns the rest. */
    static ItemStack insertItemWithAllowedSlots(IItemHandler handler, @Nullable BulkItemHandler bulk, ItemStack stack,
                                                boolean simulate, @Nullable boolean[] allowed) {
        // The bulk handler is used only when no slot restriction applies, since it cannot be told
        // which slots to fill.
        if (bulk != null && allowed == null) return bulk.insert(stack, simulate);
        ItemStack rest = stack;
        // Pass 0 offers the stack only to occupied slots and pass 1 only to empty ones, so like
        // stacks are topped up before new slots are started; both loops stop once nothing is left.
        for (int pass = 0; pass < 2 && !rest.isEmpty(); pass++) {
            for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
                // Slots beyond the allowed array's length count as not allowed.
                if (allowed != null && (slot >= allowed.length || !allowed[slot])) continue;
                if (handler.getStackInSlot(slot).isEmpty() == (pass == 0)) continue;
                rest = handler.insertItem(slot, rest, simulate);
            }
        }
        return rest;
    }
}
