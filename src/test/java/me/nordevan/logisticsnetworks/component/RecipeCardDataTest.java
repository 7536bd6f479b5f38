/*
 * Checks RecipeCardData in three ways: how sanitized() cleans up invalid, duplicate and surplus
 * rows; how Ingredient.matches treats exact items, strictness and tags with NBT rules; and that
 * CODEC round-trips every kind of row through NBT.
 */
package me.nordevan.logisticsnetworks.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.NbtPath;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecipeCardDataTest {
    /**
     * Passed to every matches call below; the tag test still expects birch planks to match with
     * this empty access.
     */
    private static final RegistryAccess REGISTRIES = RegistryAccess.EMPTY;

    @BeforeAll
    static void registries() {
        // Starts the host once, before any test in the class builds stacks or components.
        ExampleHost.start();
    }

    private static RecipeCardData card(List<RecipeCardData.Ingredient> rows, ItemStack output) {
        // Every card built here is blocking, so the sanitize test can see that the flag survives.
        return new RecipeCardData(rows, Optional.of(StackSnapshot.of(output)), true);
    }

    @Test
    void sanitizedDropsInvalidMergesSameKeysAndKeepsTwelve() {
        List<RecipeCardData.Ingredient> rows = new ArrayList<>();
        rows.add(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.STONE), 3000));
        // An air item, an empty fluid and a chemical id with a space, capitals and "!" are each
        // dropped as invalid.
        rows.add(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.AIR), 1));
        rows.add(RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.EMPTY, 100)));
        rows.add(RecipeCardData.Ingredient.ofChemical("Bad Id!", 5));
        // This second stone row has stack size 7 but must share a key with the first stone row and
        // merge into it.
        rows.add(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.STONE, 7), 3000));
        // The 13 iron rows differ only in slot, so none of them merge.
        for (int slot = 0; slot < 13; slot++) {
            rows.add(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 1)
                    .withSlots(List.of(slot)));
        }
        RecipeCardData clean = card(rows, new ItemStack(Items.AIR)).sanitized();

        // The kept rows are the merged stone row plus iron rows for slots 0 to 10, which is 1 + 11
        // = 12. If the two stone rows had stayed apart, the last kept slot would be 9.
        assertEquals(12, clean.ingredients().size());
        assertEquals(RecipeCardData.MAX_COUNT, clean.ingredients().getFirst().count());
        assertEquals(List.of(10), clean.ingredients().getLast().slots());
        // An air output becomes empty, while blocking is kept.
        assertTrue(clean.output().isEmpty());
        assertTrue(clean.blocking());
    }

    @Test
    void matchesExactStrictAndTagWithNbtRule() {
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        ItemStack marked = plain.copy();
        marked.set(LogisticsDataComponents.FILTER_SETTINGS.get(), new FilterSettings(FilterTargetType.FLUIDS, true));

        RecipeCardData.Ingredient exact = RecipeCardData.Ingredient.ofItem(plain, 1);
        // ofItem rows are strict by default, so a copy carrying an extra component fails to match
        // until strict is turned off.
        assertTrue(exact.strict());
        assertTrue(exact.matches(plain, REGISTRIES));
        assertFalse(exact.matches(marked, REGISTRIES));
        assertFalse(exact.matches(new ItemStack(Items.STONE), REGISTRIES));
        RecipeCardData.Ingredient loose = exact.withNbt(GeneralFilterEntry.NbtConstraints.EMPTY.withStrict(false));
        assertTrue(loose.matches(marked, REGISTRIES));

        // The rule requires filter_settings.blacklist to equal byte 1, and a FilterSettings built
        // with true satisfies it below.
        NbtCriterion blacklisted = new NbtCriterion(
                NbtPath.parseLenient("logisticsnetworks:filter_settings.blacklist"), "=", new NumericTag((byte) 1));
        RecipeCardData.Ingredient tag = RecipeCardData.Ingredient
                .ofTag(ResourceLocation.withDefaultNamespace("planks"), 2)
                .withNbt(GeneralFilterEntry.NbtConstraints.EMPTY.withRules(List.of(blacklisted)));
        ItemStack planks = new ItemStack(Items.BIRCH_PLANKS);
        // Birch planks are in the tag but lack the component, so the rule fails. Adding the
        // component makes them match, while stone with the same component fails the tag.
        assertFalse(tag.matches(planks, REGISTRIES));
        planks.set(LogisticsDataComponents.FILTER_SETTINGS.get(), new FilterSettings(FilterTargetType.ITEMS, true));
        assertTrue(tag.matches(planks, REGISTRIES));
        ItemStack notPlanks = new ItemStack(Items.STONE);
        notPlanks.set(LogisticsDataComponents.FILTER_SETTINGS.get(), new FilterSettings(FilterTargetType.ITEMS, true));
        assertFalse(tag.matches(notPlanks, REGISTRIES));
    }

    @Test
    void codecRoundTripsEveryKindOfRow() {
        ItemStack named = new ItemStack(Items.DIAMOND_SWORD);
        named.set(LogisticsDataComponents.FILTER_SETTINGS.get(), new FilterSettings(FilterTargetType.CHEMICALS, false));
        NbtCriterion rule = new NbtCriterion(NbtPath.parseLenient("damage"), ">=", new NumericTag(3));
        // One row of each kind, with slots, split, side and full NBT constraints set, must encode
        // to NBT and parse back equal.
        RecipeCardData data = card(List.of(
                RecipeCardData.Ingredient.ofItem(named, 2).withSlots(List.of(0, 1)).withSplit(true)
                        .withSide(Optional.of(IoSide.NORTH)),
                RecipeCardData.Ingredient.ofTag(ResourceLocation.withDefaultNamespace("planks"), 4)
                        .withNbt(new GeneralFilterEntry.NbtConstraints(List.of(rule), true, Optional.of(false), "{a:1b}")),
                RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 1000)),
                RecipeCardData.Ingredient.ofChemical("mekanism:hydrogen", 250)), new ItemStack(Items.STONE));

        Tag saved = RecipeCardData.CODEC.encodeStart(NbtOps.INSTANCE, data).getOrThrow();
        assertEquals(data, RecipeCardData.CODEC.parse(NbtOps.INSTANCE, saved).getOrThrow());
    }
}
