package me.nordevan.logisticsnetworks.filter;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import me.nordevan.logisticsnetworks.component.FilterSettingsData;
import me.nordevan.logisticsnetworks.component.GeneralFilterConfig;
import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

/** Reads general filters: their entries, settings and NBT rules. */
public final class FilterItemData {
    /** Slots of a small filter. */
    public static final int SMALL_CAPACITY = 9;

    private FilterItemData() {
    }

    /** Filter entries read during one operation, so each filter stack is decoded once. */
    public static final class ReadCache {
        private final Map<ItemStack, List<GeneralFilterEntry>> entries = new IdentityHashMap<>();

        public List<GeneralFilterEntry> entries(ItemStack filter) {
            return entries.computeIfAbsent(filter, stack -> {
                GeneralFilterConfig config = stack.get(LogisticsDataComponents.FILTER_ENTRIES.get());
                return config == null ? List.of() : config.entries();
            });
        }
    }

    public static ReadCache createReadCache() {
        return new ReadCache();
    }

    public static boolean isFilterItem(ItemStack stack) {
        return stack.is(Registration.SMALL_FILTER.get());
    }

    public static int getCapacity(ItemStack stack) {
        return isFilterItem(stack) ? SMALL_CAPACITY : 0;
    }

    public static boolean isBlacklist(ItemStack stack, ReadCache cache) {
        return isFilterItem(stack) && FilterSettingsData.get(stack).blacklist();
    }

    /** The recipe cards a filter slot holds: the card itself, or the cards among a filter's entries. */
    public static List<RecipeCardData> recipeCards(ItemStack filter) {
        if (RecipeCardItem.is(filter)) return List.of(RecipeCardData.of(filter));
        if (!isFilterItem(filter)) return List.of();
        return createReadCache().entries(filter).stream()
                .filter(entry -> entry.item() != null && entry.item().item().value() instanceof RecipeCardItem)
                .map(entry -> RecipeCardData.of(entry.item().toStack())).toList();
    }

    public static boolean hasRecipeCard(ItemStack filter) {
        return !recipeCards(filter).isEmpty();
    }

    public static int indexOfRule(List<NbtCriterion> rules, NbtCriterion rule) {
        return rules.indexOf(rule);
    }

    /**
     * Whether the stack's components meet the constraints: its rules (all, or any with
     * matchAny) and the raw SNBT, which the components must contain. No rules and no raw text
     * match every stack; raw text that does not parse matches none.
     */
    public static boolean matchesNbt(GeneralFilterEntry.NbtConstraints nbt, ItemStack stack,
                                     HolderLookup.Provider registries) {
        if (nbt.rules().isEmpty() && nbt.raw().isBlank()) return true;
        CompoundTag components = NbtFilterData.components(stack, registries);
        if (!nbt.rules().isEmpty()) {
            boolean matched = nbt.matchAny()
                    ? nbt.rules().stream().anyMatch(rule -> rule.test(rule.path().resolve(components)))
                    : nbt.rules().stream().allMatch(rule -> rule.test(rule.path().resolve(components)));
            if (!matched) return false;
        }
        if (nbt.raw().isBlank()) return true;
        try {
            CompoundTag wanted = new CompoundTag();
            CompoundTag parsed = TagParser.parseTag(nbt.raw());
            for (String key : parsed.getAllKeys()) {
                wanted.put(NbtPath.componentKey(key), parsed.get(key));
            }
            return contains(components, wanted);
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    /** Whether {@code actual} holds everything in {@code wanted}: keys, list members and values. */
    private static boolean contains(Tag actual, Tag wanted) {
        if (wanted instanceof CompoundTag want) {
            return actual instanceof CompoundTag have && want.getAllKeys().stream()
                    .allMatch(key -> have.get(key) != null && contains(have.get(key), want.get(key)));
        }
        if (wanted instanceof ListTag want) {
            return actual instanceof ListTag have
                    && want.stream().allMatch(w -> have.stream().anyMatch(h -> contains(h, w)));
        }
        if (wanted instanceof NumericTag want && actual instanceof NumericTag have) {
            return want.getAsDouble() == have.getAsDouble();
        }
        return wanted.equals(actual);
    }
}
