/*
 * Adapts one recipe-card ingredient to the shared entry detail page, so that page can show the
 * ingredient and edit its side, slot mask, split mode and NBT constraints. Every getter reads
 * through ingredient(entry), which caches a snapshot from the menu's staged ingredient list unless
 * the page is frozen. Every setter goes through change, which applies an edit to that snapshot,
 * commits it with the menu's edit and notifies the screen. Resource, tag and amount setters do
 * nothing here. track clears the frozen flag for a newly opened detail, and change sets it when an
 * edit shrinks the list.
 */
package me.nordevan.logisticsnetworks.client.screen;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import me.nordevan.logisticsnetworks.component.GeneralFilterEntry;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterItemData;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.NbtFilterData;
import me.nordevan.logisticsnetworks.filter.NbtPath;
import me.nordevan.logisticsnetworks.filter.SlotExpressionUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/// Detail page for a single recipe-card ingredient.
/// Shows read-only ingredient info and edits its config: side, slots and NBT,
/// while amounts are not editable here.
final class IngredientDetailHost implements EntryDetailPage.Host {
    /**
     * Pixel width that title trims the ingredient label to, using the client font.
     */
    private static final int TITLE_W = 110;

    private final RecipeCardScreen screen;
    /**
     * Last ingredient read from the staged list and returned to every getter; it stays null until
     * the first in-range read while tracking.
     */
    private RecipeCardData.Ingredient shown;
    /**
     * While true, ingredient stops refreshing shown and change discards every edit.
     */
    private boolean frozen;

    IngredientDetailHost(RecipeCardScreen screen) {
        this.screen = screen;
    }

    /// Starts following the live ingredient list (a fresh detail was opened).
    void track() {
        frozen = false;
    }

    /// Keeps showing the last ingredient even if edits remove it from the list.
    void freeze() {
        frozen = true;
    }

    boolean frozen() {
        return frozen;
    }

    private RecipeCardData.Ingredient ingredient(int entry) {
        List<RecipeCardData.Ingredient> list =
                screen.getMenu().data().ingredients();
        // The snapshot is refreshed only while tracking and only for an in-range index; entry 3 on
        // a two-ingredient list returns the previous snapshot unchanged.
        if (!frozen && entry >= 0 && entry < list.size()) shown = list.get(entry);
        return shown;
    }

    /// Applies an edit to [entry]'s ingredient and commits it to the staged card; [edit]
    /// returns the updated ingredient.
    private void change(int entry, UnaryOperator<RecipeCardData.Ingredient> edit) {
        // The size is taken before the edit so the check after the commit can spot a removal: 3
        // ingredients before and 2 after sets frozen.
        int size = screen.getMenu().data().ingredients().size();
        // frozen means the page outlived its ingredient; editing the stale snapshot
        // would re-add it
        if (frozen || entry < 0) return;
        // Since frozen is false at this point, ingredient(entry) first refreshes the snapshot from
        // the staged list, so the edit builds on the current staged value.
        RecipeCardData.Ingredient next = edit.apply(ingredient(entry));
        screen.getMenu().edit(data -> data.withIngredient(entry, next));
        // freeze when the edit removed the ingredient from the staged card, so the page
        // keeps showing the last snapshot
        frozen = screen.getMenu().data().ingredients().size() < size;
        screen.edited();
    }

    /// [change] for the NBT sub-config: rebuilds [entry] from the current [NbtConstraints]
    /// through [edit], so each caller edits one field without losing the others.
    private void changeNbt(int entry, UnaryOperator<GeneralFilterEntry.NbtConstraints> edit) {
        change(entry, ingredient -> ingredient.withNbt(edit.apply(ingredient.nbt())));
    }

    @Override
    public Rect2i panel() {
        return screen.pagePanel();
    }

    @Override
    public void resize(int minWidth, int minHeight) {
        screen.resizePage(minWidth, minHeight);
    }

    @Override
    public void restoreSize() {
        screen.resizePage(0, 0);
    }

    @Override
    public Component title(int entry) {
        String full = ingredient(entry).label().getString();
        // The label is cut to TITLE_W pixels with no ellipsis added.
        return Component.literal(Minecraft.getInstance().font.plainSubstrByWidth(full, TITLE_W));
    }

    @Override
    public boolean shows(EntryDetailPage.Host.Part part) {
        // No optional page part is shown for an ingredient, whatever part is asked about.
        return false;
    }

    @Override
    public String sideTooltip() {
        return "gui.logisticsnetworks.recipe_card.side.tooltip";
    }

    @Override
    public FilterTargetType kind(int entry) {
        // The switch has no default, so adding a Kind constant fails to compile until it is mapped
        // here.
        return switch (ingredient(entry).kind()) {
            case ITEM -> FilterTargetType.ITEMS;
            case FLUID -> FilterTargetType.FLUIDS;
            case CHEMICAL -> FilterTargetType.CHEMICALS;
        };
    }

    @Override
    public String tag(int entry) {
        // Only tag ingredients report an id string; any other ingredient reports null.
        return ingredient(entry).tag().map(tag -> tag.location().toString()).orElse(null);
    }

    @Override
    public FluidStack fluid(int entry) {
        // Fluids are shown as a 1000 mB stack, the same amount RecipeCardCells.icon draws in the
        // grid.
        return ingredient(entry).fluidStack(1000);
    }

    @Override
    public String chemical(int entry) {
        return ingredient(entry).chemical().orElse(null);
    }

    @Override
    public ItemStack sample(int entry) {
        return ingredient(entry).item().map(StackSnapshot::toStack).orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean hasEntry(int entry) {
        // The page always has an ingredient to show, even after it has been frozen.
        return true;
    }

    @Override
    public boolean isNbtOnly(int entry) {
        return false;
    }

    @Override
    public boolean hasNbt(int entry) {
        GeneralFilterEntry.NbtConstraints nbt = ingredient(entry).nbt();
        // A strict flag on its own does not count; there must be at least one structured rule or
        // non-empty raw text.
        return !nbt.rules().isEmpty() || !nbt.raw().isEmpty();
    }

    @Override
    public boolean hasConfig(int entry) {
        // Only NBT settings mark the page as configured; side and slot settings do not.
        return hasNbt(entry);
    }

    @Override
    public void renderAny(GuiGraphics g, int x, int y) {
        // read-only ingredient; there is nothing extra to draw here
    }

    @Override
    public void setTag(int entry, String tag, FilterTargetType kind) {
        // the resource itself is not editable here; only its config is
    }

    @Override
    public void clearTag(int entry) {
    }

    @Override
    public void setItem(int entry, ItemStack stack) {
    }

    @Override
    public void setFluid(int entry, FluidStack stack) {
    }

    @Override
    public void setChemical(int entry, String chemicalId) {
    }

    @Override
    public void clearEntry(int entry) {
    }

    @Override
    public void clearItem(int entry) {
    }

    @Override
    public void openTagPicker(int entry, FilterTargetType kind, ResourceLocation current, Consumer<String> picked) {
    }

    @Override
    public int batch(int entry) {
        // Amounts are not edited on this page, so batch and stock both report 0 and setAmounts
        // ignores its input.
        return 0;
    }

    @Override
    public int stock(int entry) {
        return 0;
    }

    @Override
    public void setAmounts(int entry, int batch, int stock) {
    }

    @Override
    public IoSide side(int entry) {
        // An unset side maps to null, and setSide maps null back to an empty Optional.
        return ingredient(entry).side().orElse(null);
    }

    @Override
    public void setSide(int entry, IoSide side) {
        change(entry, ingredient -> ingredient.withSide(Optional.ofNullable(side)));
    }

    @Override
    public String slotExpression(int entry) {
        return SlotExpressionUtil.formatSlots(ingredient(entry).slots());
    }

    @Override
    public void setSlotExpression(int entry, String expression) {
        // parseMask yields null for text it cannot parse, in which case nothing is committed and
        // the old mask stays.
        BitSet parsed = SlotExpressionUtil.parseMask(expression);
        if (parsed != null) change(entry, ingredient -> ingredient.withSlots(SlotExpressionUtil.bitSetToList(parsed)));
    }

    @Override
    public Component slotsToggle(int entry) {
        return Component.translatable(ingredient(entry).split()
                ? "gui.logisticsnetworks.recipe_card.split"
                : "gui.logisticsnetworks.recipe_card.allowed");
    }

    @Override
    public void toggleSlots(int entry) {
        // Flips between split and allowed slot modes, the two labels slotsToggle shows.
        change(entry, ingredient -> ingredient.withSplit(!ingredient.split()));
    }

    @Override
    public boolean nbtStrict(int entry) {
        return ingredient(entry).strict();
    }

    @Override
    public void setNbtStrict(int entry, boolean strict) {
        changeNbt(entry, nbt -> nbt.withStrict(strict));
    }

    @Override
    public List<NbtCriterion> nbtRules(int entry) {
        return ingredient(entry).nbt().rules();
    }

    @Override
    public String nbtRaw(int entry) {
        String raw = ingredient(entry).nbt().raw();
        // Empty raw text is reported as null so the page treats it as absent.
        return raw.isEmpty() ? null : raw;
    }

    @Override
    public void addNbtRule(int entry, NbtPath path, String operator, String fallbackValue) {
        // autofill the target value from the ingredient's sample item
        ItemStack sample = sample(entry);
        // The rule value is chosen in order: the value at the path in the sample item, then the
        // path's default value, then the parsed fallback text; if all three give null, no rule is
        // added.
        Tag value = sample.isEmpty()
                ? null
                : NbtFilterData.resolvePathValue(sample, path, Minecraft.getInstance().level.registryAccess());
        if (value == null) value = NbtFilterData.getDefaultValue(path.toString());
        if (value == null && !fallbackValue.isEmpty()) value = NbtFilterData.parseValueString(fallbackValue);
        if (value == null) return;
        NbtCriterion added = new NbtCriterion(path, operator, value);
        changeNbt(entry, nbt -> {
            List<NbtCriterion> rules = new ArrayList<>(nbt.rules());
            // When indexOfRule finds a matching rule, the new one replaces it in place instead of
            // being appended a second time.
            int at = FilterItemData.indexOfRule(rules, added);
            if (at >= 0) rules.set(at, added);
            else rules.add(added);
            // the raw text is dropped when this is the first rule
            return nbt.withRules(rules).withRaw(nbt.rules().isEmpty() ? "" : nbt.raw());
        });
    }

    @Override
    public void removeNbtRule(int entry, int ruleIndex) {
        changeNbt(entry, nbt -> {
            List<NbtCriterion> rules = new ArrayList<>(nbt.rules());
            // An out-of-range index leaves the rules as they were, but the unchanged constraints
            // are still committed.
            if (ruleIndex >= 0 && ruleIndex < rules.size()) rules.remove(ruleIndex);
            return nbt.withRules(rules);
        });
    }

    @Override
    public void setNbtRuleValue(int entry, int ruleIndex, String value) {
        Tag parsed;
        try {
            // Wrapping the text as the v field of a compound lets TagParser read it as one SNBT
            // value, so "5b" becomes a byte tag; a parse error leaves the rule untouched.
            parsed = TagParser.parseTag("{v:" + value + "}").get("v");
        } catch (Exception e) {
            return;
        }
        changeNbt(entry, nbt -> {
            List<NbtCriterion> rules = new ArrayList<>(nbt.rules());
            // A stale index returns the constraints unchanged, which change still commits.
            if (ruleIndex < 0 || ruleIndex >= rules.size()) return nbt;
            NbtCriterion rule = rules.get(ruleIndex);
            rules.set(ruleIndex, new NbtCriterion(rule.path(), rule.operator(), parsed));
            return nbt.withRules(rules);
        });
    }

    @Override
    public void setNbtRaw(int entry, String raw) {
        // The raw text is stored exactly as given, with no parsing at this point.
        changeNbt(entry, nbt -> nbt.withRaw(raw));
    }

    /**
     * Fresh constraints are built here instead of edited through with* methods, so every field not
     * passed in is reset.
     */
    @Override
    public void clearNbt(int entry) {
        // wipes every structured and raw matcher but keeps the strict toggle
        changeNbt(entry, nbt -> new GeneralFilterEntry.NbtConstraints(List.of(), false, nbt.strict(), ""));
    }
}
