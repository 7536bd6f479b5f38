/*
 * Decides whether items, fluids and chemicals pass a channel's filter stacks, and reports which
 * kinds of filtering are configured at all. Entries of general filters are read through the read
 * cache and sorted by the kind they select; mod and name filters judge items only. Each matcher
 * builds one verdict per filter and hands it to judge, which applies blacklisting and the
 * channel's mode.
 */
package me.nordevan.logisticsnetworks.logic;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Predicate;

import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.NameFilterConfig;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.FilterMode;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.filter.FilterTagUtil;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.ModFilterData;
import me.nordevan.logisticsnetworks.filter.NameFilterData;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * How a channel's filters judge a resource. Each filter that has something to say about the
 * resource's kind gives a verdict (a blocking filter inverts its match); the channel's filter mode
 * needs any or all of them to pass. With no such filter, everything passes.
 */
public final class FilterLogic {
    private FilterLogic() {
    }

    /** The kind an entry selects; an entry with no resource ("any") takes the filter's target. */
    static ChannelType kind(GeneralFilterEntry entry, FilterTargetType target) {
        // Explicit resources win in this order: fluid, then chemical, then item.
        if (entry.fluidId() != null) return ChannelType.FLUID;
        if (entry.chemicalId() != null) return ChannelType.CHEMICAL;
        if (entry.item() != null) return ChannelType.ITEM;
        // A tag uses its own kind only when both the kind and the tag are set; otherwise the
        // filter's target decides, so a blank entry on a fluid filter selects fluids.
        FilterTargetType kind = entry.tagKind() != null && entry.tag() != null ? entry.tagKind() : target;
        // Any target other than fluids or chemicals counts as items.
        return kind == FilterTargetType.FLUIDS ? ChannelType.FLUID
                : kind == FilterTargetType.CHEMICALS ? ChannelType.CHEMICAL : ChannelType.ITEM;
    }

    /** The entries of a general filter that select {@code type}; recipe cards are not entries. */
    private static List<GeneralFilterEntry> entries(ItemStack filter, ChannelType type,
                                                    FilterItemData.ReadCache cache) {
        // The target is read once per filter and used for every entry's kind.
        FilterTargetType target = FilterSettingsData.get(filter).target();
        return cache.entries(filter).stream()
                .filter(entry -> entry.item() == null || !(entry.item().item().value() instanceof RecipeCardItem))
                .filter(entry -> kind(entry, target) == type).toList();
    }

    /**
     * True as soon as one filter has an entry of the kind that satisfies the predicate; an empty
     * filter array gives false.
     */
    private static boolean configured(ItemStack[] filters, FilterItemData.ReadCache cache, ChannelType type,
                                      Predicate<GeneralFilterEntry> entry) {
        for (ItemStack filter : filters) {
            if (entries(filter, type, cache).stream().anyMatch(entry)) return true;
        }
        return false;
    }

    public static boolean hasConfiguredItemFilter(ItemStack[] filters, FilterItemData.ReadCache cache) {
        // Mod and name filters count as configured item filtering even though they hold no
        // entries.
        for (ItemStack filter : filters) {
            if (ModFilterData.isModFilter(filter) || NameFilterData.isNameFilter(filter)) return true;
        }
        return configured(filters, cache, ChannelType.ITEM, entry -> true);
    }

    public static boolean hasConfiguredFluidFilter(ItemStack[] filters, FilterItemData.ReadCache cache) {
        return configured(filters, cache, ChannelType.FLUID, entry -> true);
    }

    public static boolean hasConfiguredChemicalFilter(ItemStack[] filters, FilterItemData.ReadCache cache) {
        return configured(filters, cache, ChannelType.CHEMICAL, entry -> true);
    }

    public static boolean hasConfiguredSlotMapping(ItemStack[] filters, FilterItemData.ReadCache cache) {
        // True when some item entry lists slots to map to.
        return configured(filters, cache, ChannelType.ITEM, entry -> !entry.slotMapping().slots().isEmpty());
    }

    public static boolean hasConfiguredItemNbtFilter(ItemStack[] filters, FilterItemData.ReadCache cache) {
        // NBT filtering counts as configured when an entry has rules or non-blank raw text.
        return configured(filters, cache, ChannelType.ITEM,
                entry -> !entry.nbt().rules().isEmpty() || !entry.nbt().raw().isBlank());
    }

    /** Combines the verdicts of the filters that give one (null: the filter has none). */
    private static boolean judge(ItemStack[] filters, FilterMode mode, Function<ItemStack, Boolean> verdict) {
        // any: some verdict passed; all: no verdict failed; seen: at least one filter gave a
        // verdict.
        boolean any = false;
        boolean all = true;
        boolean seen = false;
        for (ItemStack filter : filters) {
            Boolean match = verdict.apply(filter);
            if (match == null) continue;
            // A blacklist inverts the match, so an item matching a blacklist fails.
            boolean pass = match != FilterSettingsData.get(filter).blacklist();
            seen = true;
            any |= pass;
            all &= pass;
        }
        // With one whitelist that matches and one blacklist that matches, MATCH_ALL gives false
        // and any other mode gives true; with no verdicts at all, everything passes.
        return !seen || (mode == FilterMode.MATCH_ALL ? all : any);
    }

    private static @Nullable Boolean entryVerdict(ItemStack filter, ChannelType type, FilterItemData.ReadCache cache,
                                                  Predicate<GeneralFilterEntry> matches) {
        var entries = entries(filter, type, cache);
        // A filter with no entries of this kind abstains (null) rather than failing, so a
        // fluid-only filter never blocks items.
        return entries.isEmpty() ? null : entries.stream().anyMatch(matches);
    }

    private static boolean tagged(@Nullable String tag, Predicate<ResourceLocation> member) {
        // A tag that normalises to null matches nothing.
        String id = FilterTagUtil.normalizeTag(tag);
        return id != null && member.test(ResourceLocation.parse(id));
    }

    /** Whether the stack passes the filters, in {@code slot} (-1: any slot). */
    public static boolean matchesItemInSlot(ItemStack[] filters, FilterMode mode, ItemStack stack,
                                            HolderLookup.Provider provider, @Nullable Object context,
                                            FilterItemData.ReadCache cache, int slot) {
        // Filter kinds are tried in order: mod filter, then name filter, then general entries.
        return judge(filters, mode, filter -> {
            if (ModFilterData.isModFilter(filter)) {
                // A mod filter matches on the namespace of the item's registry id.
                return ModFilterData.getModFilters(filter).contains(
                        BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace());
            }
            if (NameFilterData.isNameFilter(filter)) {
                // Case-insensitive substring match on the display name. A missing config gives a
                // failed match rather than an abstention.
                NameFilterConfig config = filter.get(LogisticsDataComponents.NAME_FILTER.get());
                return config != null && stack.getHoverName().getString().toLowerCase(Locale.ROOT)
                        .contains(config.expression().toLowerCase(Locale.ROOT));
            }
            return entryVerdict(filter, ChannelType.ITEM, cache, entry -> matchesItem(entry, stack, provider, slot));
        });
    }

    /** One item entry: its item or tag (or anything), its NBT rules, and its slots when a slot is given. */
    static boolean matchesItem(GeneralFilterEntry entry, ItemStack stack, HolderLookup.Provider provider, int slot) {
        // Slots restrict only when a slot is given and the entry lists some: slots {0, 1} reject
        // slot 2 but accept -1.
        if (slot >= 0 && !entry.slotMapping().slots().isEmpty() && !entry.slotMapping().slots().contains(slot)) {
            return false;
        }
        // An item entry needs that exact item, otherwise a tag entry needs tag membership, and an
        // entry with neither matches any item.
        boolean resource = entry.item() != null ? stack.is(entry.item().item())
                : entry.tag() == null || tagged(entry.tag(), id -> stack.is(TagKey.create(Registries.ITEM, id)));
        // NBT rules apply in every case, including an entry that matches any item.
        return resource && FilterItemData.matchesNbt(entry.nbt(), stack, provider);
    }

    public static boolean matchesFluid(ItemStack[] filters, FilterMode mode, FluidStack fluid,
                                       HolderLookup.Provider provider, FilterItemData.ReadCache cache) {
        // Fluid entries store ids as strings, so the fluid's registry id is compared as a string.
        String id = BuiltInRegistries.FLUID.getKey(fluid.getFluid()).toString();
        // Same precedence as for items: an exact fluid id, else a tag, else any fluid.
        return judge(filters, mode, filter -> entryVerdict(filter, ChannelType.FLUID, cache, entry ->
                entry.fluidId() != null ? entry.fluidId().equals(id)
                        : entry.tag() == null || tagged(entry.tag(), tag -> fluid.is(TagKey.create(Registries.FLUID, tag)))));
    }

    public static boolean matchesChemical(ItemStack[] filters, FilterMode mode, @Nullable String chemicalId,
                                          FilterItemData.ReadCache cache) {
        // An entry without a chemical id matches any chemical; a null chemicalId matches only such
        // entries.
        return judge(filters, mode, filter -> entryVerdict(filter, ChannelType.CHEMICAL, cache,
                entry -> entry.chemicalId() == null || entry.chemicalId().equals(chemicalId)));
    }
}
