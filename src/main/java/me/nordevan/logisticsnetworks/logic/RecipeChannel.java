/*
 * Runs one pass of a recipe channel. It reads the recipe cards held in the channel's filter slots
 * and opens export handlers on the source node only for the resource kinds those cards use. It
 * then walks the import targets and builds one RecipeEndpoint per usable target, keeping the
 * matching target records in a parallel list. RecipeSets.transfer moves whole sets, and the
 * listener maps each endpoint index back through that parallel list to advance the robin cursor
 * and record telemetry. The result is the number of sets moved, or -1 when the source is unloaded
 * or connect says the pass must pause.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Stream;

import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.filter.ModFilterData;
import me.nordevan.logisticsnetworks.filter.NameFilterData;
import me.nordevan.logisticsnetworks.integration.mekanism.DirectChemicalHandler;
import me.nordevan.logisticsnetworks.integration.storage.DirectStorageHandlers;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

final class RecipeChannel {
    private RecipeChannel() {}
    /**
     * Merges the three per-type target lists into one and drops entries equal to an earlier one,
     * so a target listed under several types appears once. The merged list is then sorted by
     * BridgedImports.ORDER.
     */
    static List<TransferEngine.ImportTarget> receivers(
            List<TransferEngine.ImportTarget> items,
            List<TransferEngine.ImportTarget> fluids,
            List<TransferEngine.ImportTarget> chemicals) {
        return Stream.of(items, fluids, chemicals)
            .flatMap(list -> list.stream())
            .distinct()
            .sorted(BridgedImports.ORDER)
            .toList();
    }

    /**
     * Counts only non-blacklist filter stacks, because each of the three blacklist readers removes
     * its stack first. A channel holding only a blacklist filter therefore reports false. Types
     * other than ITEM, FLUID and CHEMICAL always report false.
     */
    static boolean isFiltered(ChannelData channel, ChannelType type) {
        FilterItemData.ReadCache cache = FilterItemData.createReadCache();
        ItemStack[] filters = Arrays.stream(channel.getFilterItems())
            .filter(s -> !FilterItemData.isBlacklist(s, cache)
                && !ModFilterData.isBlacklist(s, cache)
                && !NameFilterData.isBlacklist(s, cache))
            .toArray(ItemStack[]::new);
        return switch (type) {
            case ITEM -> FilterLogic.hasConfiguredItemFilter(filters, cache);
            case FLUID -> FilterLogic.hasConfiguredFluidFilter(filters, cache);
            case CHEMICAL -> FilterLogic.hasConfiguredChemicalFilter(filters, cache);
            default -> false;
        };
    }

    static int transfer(LogisticsNodeEntity sourceNode, ServerLevel level, ChannelData channel,
                        List<TransferEngine.ImportTarget> targets, int budget, int speedStacks,
                        Map<UUID, Boolean> dimCache, TransferCapabilityCache caps, boolean recordTelemetry) {
        // A mounted source is not tied to a loaded block position, so only a stationary source
        // needs its attached position loaded.
        if (!sourceNode.isMountedOnCreate() && !level.isLoaded(sourceNode.getAttachedPos())) return -1;
        FilterItemData.ReadCache cache = FilterItemData.createReadCache();
        List<RecipeCardData> cards = RecipeSets.cards(channel.getFilterItems());
        Set<RecipeCardData.Kind> kinds = RecipeSets.kinds(cards);
        // The source only gets handlers for the kinds that appear in some card's ingredients.
        RecipeSets.Source source = source(sourceNode, channel, kinds, caps, cache);

        List<RecipeEndpoint> endpoints = new ArrayList<>();
        List<TransferEngine.ImportTarget> refs = new ArrayList<>();
        // connect fills endpoints and refs in the same order, so index i in one names index i in
        // the other. The listener below depends on that pairing.
        if (!connect(sourceNode, level, channel, targets, dimCache, source, cards, kinds, caps, cache, endpoints, refs))
            return -1;
        boolean robin = channel.getDistributionMode() == DistributionMode.PRIORITY_ROBIN;
        // target is the endpoint index reported by RecipeSets. In PRIORITY_ROBIN mode the priority
        // and UUID of the last target that received something become the cursor that connect
        // passes to PriorityRobin.rotate on the next pass.
        RecipeSets.Listener onMove = (target, resource, amount) -> {
            if (robin) {
                TransferEngine.ImportTarget ref = refs.get(target);
                channel.setRecipeRobinCursor(
                    new PriorityRobin.Cursor(ref.channel().getPriority(), ref.node().getUUID()));
            }
            // Telemetry is recorded twice: once per resource, and once per resource type with the
            // same amount.
            if (recordTelemetry) {
                channel.getTelemetry().recordResource(resource, amount);
                channel.getTelemetry().record(resource.type(), amount);
            }
        };
        return RecipeSets.transfer(source, endpoints, cards, budget, speedStacks,
            channel.getDistributionMode(), onMove, level.registryAccess(), cache);
    }

    /**
     * Appends a non-empty endpoint and its target record for each target that passes the checks.
     * It returns false when no target is reachable, or when
     * shouldPauseForUnavailableMountedTargets decides to pause given the flags gathered here.
     */
    private static boolean connect(LogisticsNodeEntity sourceNode, ServerLevel level, ChannelData channel,
                                   List<TransferEngine.ImportTarget> targets, Map<UUID, Boolean> dimCache,
                                   RecipeSets.Source source, List<RecipeCardData> cards,
                                   Set<RecipeCardData.Kind> kinds, TransferCapabilityCache caps,
                                   FilterItemData.ReadCache cache,
                                   List<RecipeEndpoint> endpoints, List<TransferEngine.ImportTarget> refs) {
        BlockPos pos = sourceNode.getAttachedPos();
        // A source UUID missing from dimCache counts as not being in the same dimension.
        boolean sameDim = dimCache.getOrDefault(sourceNode.getUUID(), false);
        boolean reachable = false;
        boolean usable = false;
        boolean mountedBlocker = false;
        boolean stationary = false;
        // In PRIORITY_ROBIN mode the targets are rotated by the saved recipe cursor. Every other
        // mode uses TransferEngine.orderTargets with the ITEM channel type.
        List<TransferEngine.ImportTarget> ordered =
            channel.getDistributionMode() == DistributionMode.PRIORITY_ROBIN
                ? PriorityRobin.rotate(targets, channel.getRecipeRobinCursor(),
                    t -> t.channel().getPriority(), t -> t.node().getUUID())
                : TransferEngine.orderTargets(targets, channel, sourceNode, ChannelType.ITEM);

        for (TransferEngine.ImportTarget target : ordered) {
            LogisticsNodeEntity node = target.node();
            // Skips the source itself and invalid nodes.
            if (node == sourceNode || !node.isValidNode()) continue;
            if (!TransferEngine.canReach(sourceNode, node, sameDim, dimCache)) continue;
            // reachable and stationary are set before the load and storage checks. An unloaded or
            // otherwise skipped target still counts here when deciding whether to pause.
            reachable = true;
            stationary |= !node.isMountedOnCreate();

            ServerLevel targetLevel = (ServerLevel) node.level();
            // An unloaded stationary target is skipped.
            if (!node.isMountedOnCreate() && !targetLevel.isLoaded(node.getAttachedPos())) continue;
            // When neither node is mounted, a target whose attached storage
            // TransferEngine.isSameItemStorage matches with the source's is skipped.
            if (!sourceNode.isMountedOnCreate() && !node.isMountedOnCreate()
                    && TransferEngine.isSameItemStorage(level, pos, targetLevel, node.getAttachedPos())) continue;

            RecipeEndpoint endpoint = endpoint(target, source, cards, kinds, caps, cache);
            // An empty endpoint has no handler of any kind. If it sits on a mounted node, that
            // node is noted as a blocker for the pause decision.
            if (endpoint.isEmpty()) {
                mountedBlocker |= node.isMountedOnCreate();
                continue;
            }
            usable = true;
            endpoints.add(endpoint);
            refs.add(target);
        }
        return reachable && !TransferEngine.shouldPauseForUnavailableMountedTargets(
            usable, mountedBlocker, stationary);
    }

    private static final ItemStack[] NO_FILTERS = new ItemStack[0];

    /**
     * Item, fluid and chemical handlers are each looked up only when a card uses that kind and the
     * node's effective types enable it; otherwise they are null. The item export lookup receives
     * true only when no slot mapping is configured, while the fluid and chemical lookups always
     * receive true. spill pops stacks at the node's attached position in the node's level.
     */
    private static RecipeSets.Source source(LogisticsNodeEntity node, ChannelData channel,
                                            Set<RecipeCardData.Kind> kinds, TransferCapabilityCache caps,
                                            FilterItemData.ReadCache cache) {
        IoSide side = channel.getIoSide();
        boolean unfiltered = !FilterLogic.hasConfiguredSlotMapping(channel.getFilterItems(), cache);
        int types = NodeUpgradeData.effectiveTypes(node, channel);
        boolean chemical = kinds.contains(RecipeCardData.Kind.CHEMICAL) && ChannelType.CHEMICAL.in(types);
        return new RecipeSets.Source(
            kinds.contains(RecipeCardData.Kind.ITEM) && ChannelType.ITEM.in(types)
                ? caps.findItemExportHandler(node, side, unfiltered) : null,
            kinds.contains(RecipeCardData.Kind.FLUID) && ChannelType.FLUID.in(types)
                ? caps.findFluidExportHandler(node, side, true) : null,
            chemical ? caps.findChemicalHandler(node, side, true) : null,
            stack -> Block.popResource(node.level(), node.getAttachedPos(), stack));
    }

    /**
     * A kind is served only when the source holds a handler for it and the target's effective
     * types accept it. The chemical test skips the kinds check because source() already opens a
     * chemical handler only when CHEMICAL is among the kinds. Each served kind gets a default
     * handler on the target channel's own side, plus per-side handlers for every side named by
     * that kind's ingredients.
     */
    private static RecipeEndpoint endpoint(TransferEngine.ImportTarget target, RecipeSets.Source source,
                                           List<RecipeCardData> cards, Set<RecipeCardData.Kind> kinds,
                                           TransferCapabilityCache caps, FilterItemData.ReadCache cache) {
        int accepts = NodeUpgradeData.effectiveTypes(target.node(), target.channel());
        IoSide own = target.channel().getIoSide();
        boolean items = source.items() != null && kinds.contains(RecipeCardData.Kind.ITEM)
            && ChannelType.ITEM.in(accepts);
        boolean fluids = source.fluids() != null && kinds.contains(RecipeCardData.Kind.FLUID)
            && ChannelType.FLUID.in(accepts);
        boolean chemicals = source.chemicals() != null && ChannelType.CHEMICAL.in(accepts);
        return new RecipeEndpoint(
            items ? items(target, own, source.items(), caps, cache) : null,
            items ? sided(cards, RecipeCardData.Kind.ITEM,
                side -> items(target, side, source.items(), caps, cache)) : Map.of(),
            fluids ? fluids(target, own, source.fluids(), caps) : null,
            fluids ? sided(cards, RecipeCardData.Kind.FLUID,
                side -> fluids(target, side, source.fluids(), caps)) : Map.of(),
            chemicals ? chemicals(target, own, source.chemicals(), caps) : null,
            chemicals ? sided(cards, RecipeCardData.Kind.CHEMICAL,
                side -> chemicals(target, side, source.chemicals(), caps)) : Map.of());
    }

    /**
     * Sides whose lookup returns null are left out. For example, two item sides named by the cards
     * with only one resolving gives a map with a single entry.
     */
    private static <T> Map<IoSide, T> sided(List<RecipeCardData> cards, RecipeCardData.Kind kind,
                                            Function<IoSide, T> resolve) {
        Map<IoSide, T> sided = new EnumMap<>(IoSide.class);
        for (IoSide side : RecipeSets.sides(cards, kind)) {
            T to = resolve.apply(side);
            if (to != null) sided.put(side, to);
        }
        return sided;
    }

    /**
     * Returns null when the target has no import handler, when it is the source handler itself, or
     * when DirectStorageHandlers.shareNetwork links the two. A slot-mapped target gets no bulk
     * handler, and its import lookup receives false.
     */
    @Nullable
    private static TransferEngine.ItemTransferTarget items(TransferEngine.ImportTarget target, IoSide side,
                                                           @Nullable IItemHandler from, TransferCapabilityCache caps,
                                                           FilterItemData.ReadCache cache) {
        ItemStack[] filters = target.channel().getFilterItems();
        boolean mapped = FilterLogic.hasConfiguredSlotMapping(filters, cache);
        IItemHandler handler = caps.findItemImportHandler(target.node(), side, !mapped);
        if (handler == null || handler == from || (from != null && DirectStorageHandlers.shareNetwork(from, handler))) return null;
        return new TransferEngine.ItemTransferTarget(handler,
            mapped ? null : caps.findBulkItemHandler(target.node(), handler), filters, target.channel().getFilterMode(),
            TransferAmountRules.collect(NO_FILTERS, filters, cache),
            FilterLogic.hasConfiguredItemNbtFilter(filters, cache), null, mapped);
    }

    /**
     * Uses the same exclusions as items. The import lookup always receives true, and the target's
     * filters and mode are passed as they are.
     */
    @Nullable
    private static TransferEngine.FluidTransferTarget fluids(TransferEngine.ImportTarget target, IoSide side,
                                                            @Nullable IFluidHandler from, TransferCapabilityCache caps) {
        IFluidHandler handler = caps.findFluidImportHandler(target.node(), side, true);
        if (handler == null || handler == from || (from != null && DirectStorageHandlers.shareNetwork(from, handler))) return null;
        return new TransferEngine.FluidTransferTarget(handler, target.channel().getFilterItems(),
            target.channel().getFilterMode());
    }

    /**
     * Mounted targets never get a chemical endpoint. from is not null-checked because endpoint
     * only calls this method when source.chemicals() is set.
     */
    @Nullable
    private static RecipeEndpoint.Chemicals chemicals(TransferEngine.ImportTarget target, IoSide side,
                                                      IChemicalHandler from, TransferCapabilityCache caps) {
        LogisticsNodeEntity node = target.node();
        if (node.isMountedOnCreate()) return null;
        IChemicalHandler handler = caps.findChemicalHandler(node, side, false);
        if (handler == null || handler == from || DirectChemicalHandler.shareNetwork(from, handler)) return null;
        return new RecipeEndpoint.Chemicals(handler, target.channel().getFilterItems(), target.channel().getFilterMode());
    }

}
