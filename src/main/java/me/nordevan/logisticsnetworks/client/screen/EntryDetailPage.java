/*
 * Edits one entry at a time, chosen by open, and keeps none of the entry's data itself: every read
 * and change is a Host call keyed by the entry index. The four edit boxes are the only local
 * copies. On each tick, refresh overwrites the slot and raw boxes with the host's saved values
 * unless they are focused, so typed text survives only while a box is focused and takes effect
 * when Enter commits it. layout recomputes box positions from host.panel() before every click and
 * render, because the host can move or resize the panel. Close and side work for every kind of
 * entry; the slot and NBT controls are drawn and clickable only for items.
 */
package me.nordevan.logisticsnetworks.client.screen;

import java.util.List;
import java.util.function.Consumer;

import me.nordevan.logisticsnetworks.client.FilterResourceRenderer;
import me.nordevan.logisticsnetworks.component.NbtCriterion;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.filter.FilterTargetType;
import me.nordevan.logisticsnetworks.filter.NbtPath;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import org.lwjgl.glfw.GLFW;

/**
 * Detail editor for one entry of a list, drawn in the host's panel: the entry's info, its side,
 * its slot expression with the split toggle, and its NBT settings (strict flag, rules, raw NBT).
 * Every change goes through the {@link Host}.
 */
final class EntryDetailPage {
    /**
     * Prefix for the translation keys that text() builds.
     */
    private static final String KEY = "gui.logisticsnetworks.detail.";
    /**
     * The operator button cycles through this list, and the operator field holds the current index
     * into it.
     */
    private static final List<String> OPERATORS = List.of("=", "!=", ">", ">=", "<", "<=");
    /**
     * Row pitch in pixels. inside() makes each hit area 12 px tall, leaving a 2-px gap between
     * rows.
     */
    private static final int ROW = 14;
    /**
     * Rule list rows are 6..10. The new-rule row sits at 7 + RULE_ROWS = 12 and the raw NBT row at
     * 13.
     */
    private static final int RULE_ROWS = 5;
    /**
     * The minimum panel height asked of the host on open; close hands the size back with
     * restoreSize.
     */
    private static final int MIN_HEIGHT = 252;

    /** A list of entries the page can edit. */
    interface Host {
        /** Optional sections of the page that a host can show; a host that edits only settings shows none. */
        enum Part {
            RESOURCE, AMOUNTS
        }

        Rect2i panel();

        void resize(int minWidth, int minHeight);

        void restoreSize();

        Component title(int entry);

        boolean shows(Part part);

        String sideTooltip();

        FilterTargetType kind(int entry);

        String tag(int entry);

        FluidStack fluid(int entry);

        String chemical(int entry);

        ItemStack sample(int entry);

        boolean hasEntry(int entry);

        boolean isNbtOnly(int entry);

        boolean hasNbt(int entry);

        boolean hasConfig(int entry);

        void renderAny(GuiGraphics g, int x, int y);

        void setTag(int entry, String tag, FilterTargetType kind);

        void clearTag(int entry);

        void setItem(int entry, ItemStack stack);

        void setFluid(int entry, FluidStack stack);

        void setChemical(int entry, String chemicalId);

        void clearEntry(int entry);

        void clearItem(int entry);

        void openTagPicker(int entry, FilterTargetType kind, ResourceLocation current, Consumer<String> picked);

        int batch(int entry);

        int stock(int entry);

        void setAmounts(int entry, int batch, int stock);

        IoSide side(int entry);

        void setSide(int entry, IoSide side);

        String slotExpression(int entry);

        void setSlotExpression(int entry, String expression);

        Component slotsToggle(int entry);

        void toggleSlots(int entry);

        boolean nbtStrict(int entry);

        void setNbtStrict(int entry, boolean strict);

        List<NbtCriterion> nbtRules(int entry);

        String nbtRaw(int entry);

        void addNbtRule(int entry, NbtPath path, String operator, String fallbackValue);

        void removeNbtRule(int entry, int ruleIndex);

        void setNbtRuleValue(int entry, int ruleIndex, String value);

        void setNbtRaw(int entry, String raw);

        void clearNbt(int entry);
    }

    private final Font font;
    private final Host host;
    private final EditBox slots;
    private final EditBox path;
    private final EditBox value;
    private final EditBox raw;
    private final List<EditBox> boxes;
    /**
     * -1 means no entry is open, which is what isOpen tests.
     */
    private int entry = -1;
    private int operator;
    /**
     * Index of the first rule shown in the rule rows; mouseScrolled keeps it between 0 and rules -
     * RULE_ROWS.
     */
    private int scroll;
    /** The rule whose value the value box is editing, or -1 while it holds a new rule's value. */
    private int editingRule = -1;

    EntryDetailPage(Font font, Host host) {
        this.font = font;
        this.host = host;
        this.slots = new EditBox(font, 0, 0, 76, 12, Component.empty());
        this.path = new EditBox(font, 0, 0, 70, 12, Component.empty());
        this.value = new EditBox(font, 0, 0, 50, 12, Component.empty());
        this.raw = new EditBox(font, 0, 0, 142, 12, Component.empty());
        // Length caps on the path, value and raw boxes; the slot box keeps EditBox's default cap.
        this.path.setMaxLength(512);
        this.value.setMaxLength(1024);
        this.raw.setMaxLength(4096);
        // Focus changes, typing and key handling all walk this list. Clicks, Enter and Escape
        // unfocus every box before focusing at most one, so only one box is focused at a time.
        this.boxes = List.of(slots, path, value, raw);
    }

    boolean isOpen() {
        return entry >= 0;
    }

    /**
     * Opening resets scroll, leaves any rule edit and empties the new-rule boxes. The slot and raw
     * boxes are then filled from the host by refresh.
     */
    void open(int entry) {
        this.entry = entry;
        scroll = 0;
        editingRule = -1;
        boxes.forEach(box -> box.setFocused(false));
        path.setValue("");
        value.setValue("");
        // Only a minimum height is requested here; close undoes it with restoreSize.
        host.resize(0, MIN_HEIGHT);
        refresh();
    }

    void close() {
        entry = -1;
        host.restoreSize();
    }

    /** Unfocused boxes follow the entry, so they show what was last saved. */
    void tick() {
        if (isOpen()) refresh();
    }

    /**
     * Focused boxes are skipped so a tick never wipes text the user is typing. A null raw NBT from
     * the host shows as an empty box.
     */
    private void refresh() {
        if (!slots.isFocused()) slots.setValue(host.slotExpression(entry));
        String saved = host.nbtRaw(entry);
        if (!raw.isFocused()) raw.setValue(saved == null ? "" : saved);
    }

    private boolean items() {
        return host.kind(entry) == FilterTargetType.ITEMS;
    }

    /** Row {@code index} of the panel, counted from its top. */
    private int rowY(int index) {
        // Rows start 4 px below the panel top; for example, rowY(3) is 4 + 3 * 14 = 46 px down.
        return host.panel().getY() + 4 + index * ROW;
    }

    private int left() {
        return host.panel().getX() + 4;
    }

    /**
     * Places the slot box on row 3, the path and value boxes on row 12 and the raw box on row 13,
     * relative to the panel's current position.
     */
    private void layout() {
        slots.setPosition(left() + 50, rowY(3));
        path.setPosition(left(), rowY(7 + RULE_ROWS));
        value.setPosition(left() + 100, rowY(7 + RULE_ROWS));
        raw.setPosition(left() + 30, rowY(8 + RULE_ROWS));
    }

    private static boolean inside(double x, double y, int left, int top, int width) {
        return x >= left && x < left + width && y >= top && y < top + ROW - 2;
    }

    boolean mouseClicked(double x, double y, int action) {
        Rect2i panel = host.panel();
        // Returning false for clicks outside the panel lets the host handle them.
        if (!panel.contains((int) x, (int) y)) return false;
        layout();
        // Every click first unfocuses all boxes. Clicking away from a box therefore saves nothing,
        // and the next tick replaces an unsaved slot or raw text with the saved value.
        for (EditBox box : boxes) box.setFocused(false);
        // The close hit area is 10 px wide at the top right, over the "x" drawn at width - 12.
        if (inside(x, y, panel.getX() + panel.getWidth() - 14, rowY(0), 10)) {
            close();
            return true;
        }
        if (inside(x, y, left() + 50, rowY(2), 60)) {
            ClickSound.play();
            // The use button (action 1) steps the side backward; any other action steps it
            // forward.
            host.setSide(entry, stepSide(host.side(entry), action == 1 ? -1 : 1));
            return true;
        }
        // Non-item entries offer only close and side, so any other click inside the panel is
        // consumed and does nothing.
        if (!items()) return true;
        // Boxes are tested before the labels next to them, so a click on a box only focuses it.
        for (EditBox box : boxes) {
            if (box.isMouseOver(x, y)) {
                box.setFocused(true);
                return true;
            }
        }
        if (inside(x, y, left() + 130, rowY(3), 44)) {
            ClickSound.play();
            host.toggleSlots(entry);
        } else if (inside(x, y, left() + 50, rowY(5), 60)) {
            ClickSound.play();
            host.setNbtStrict(entry, !host.nbtStrict(entry));
        } else if (inside(x, y, left() + 120, rowY(5), 60)) {
            ClickSound.play();
            host.clearNbt(entry);
        } else if (inside(x, y, left() + 74, rowY(7 + RULE_ROWS), 24)) {
            ClickSound.play();
            operator = Math.floorMod(operator + (action == 1 ? -1 : 1), OPERATORS.size());
        } else if (inside(x, y, left() + 154, rowY(7 + RULE_ROWS), 16)) {
            ClickSound.play();
            addRule();
        } else {
            // Any remaining click may land on a rule row or its remove button.
            clickRule(x, y);
        }
        return true;
    }

    private void clickRule(double x, double y) {
        List<NbtCriterion> rules = host.nbtRules(entry);
        // Only the visible rows are tested (scroll to scroll + 4), and never past the end of the
        // rule list.
        for (int row = 0; row < RULE_ROWS && scroll + row < rules.size(); row++) {
            int index = scroll + row;
            // The remove "x" is drawn at left + 162, past the 150-px text area, so its hit area
            // never overlaps the row's edit area. Removing a rule also ends any rule edit, because
            // rule indices shift after the removal.
            if (inside(x, y, left() + 160, rowY(6 + row), 10)) {
                ClickSound.play();
                host.removeNbtRule(entry, index);
                editingRule = -1;
                return;
            }
            if (inside(x, y, left(), rowY(6 + row), 150)) {
                // The value box takes the rule's value; Enter saves it back to this rule.
                editingRule = index;
                value.setValue(rules.get(index).value().toString());
                value.setFocused(true);
                return;
            }
        }
    }

    private void addRule() {
        // A blank path adds nothing and leaves both boxes as typed.
        if (path.getValue().isBlank()) return;
        // The path is parsed leniently, and the value box text goes along as the fallback value.
        // Both boxes are emptied only after the host has been called.
        host.addNbtRule(entry, NbtPath.parseLenient(path.getValue()), OPERATORS.get(operator), value.getValue());
        path.setValue("");
        value.setValue("");
    }

    private static IoSide stepSide(IoSide side, int step) {
        // null (no side) comes before the six faces; ALL and NONE are not offered for one ingredient.
        int index = side == null || side.direction() == null ? 0 : side.ordinal() + 1;
        // There are seven positions: 0 is null, and n maps to IoSide.values()[n - 1]. A backward
        // step from null wraps through floorMod to 6, the sixth face. A side with no direction
        // counts as 0, so a forward step from it gives the first face.
        int next = Math.floorMod(index + step, 7);
        return next == 0 ? null : IoSide.values()[next - 1];
    }

    boolean mouseScrolled(double x, double y, double scrollY) {
        // One wheel notch moves one row, and scrolling up lowers scroll. Example: with 8 rules,
        // max is 3, so scroll stays within 0..3.
        int max = Math.max(0, host.nbtRules(entry).size() - RULE_ROWS);
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(scrollY)));
        return true;
    }

    /**
     * Characters go to the first focused box only. Returning false when no box is focused leaves
     * the key to the host.
     */
    boolean charTyped(char codePoint, int modifiers) {
        for (EditBox box : boxes) {
            if (box.isFocused()) return box.charTyped(codePoint, modifiers);
        }
        return false;
    }

    /** Enter saves the focused box; other keys edit it. */
    void keyPressed(int keyCode, int scanCode, int modifiers) {
        // Keys other than Enter are passed to the focused box, if any, and commit nothing.
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER) {
            boxes.stream().filter(EditBox::isFocused).findFirst()
                    .ifPresent(box -> box.keyPressed(keyCode, scanCode, modifiers));
            return;
        }
        // The branches are tested in order, so Enter in the value box saves an edited rule's value
        // when a rule is being edited and adds a new rule otherwise.
        if (slots.isFocused()) {
            host.setSlotExpression(entry, slots.getValue());
        } else if (raw.isFocused()) {
            host.setNbtRaw(entry, raw.getValue());
        } else if (value.isFocused() && editingRule >= 0) {
            host.setNbtRuleValue(entry, editingRule, value.getValue());
            editingRule = -1;
            value.setValue("");
        } else if (path.isFocused() || value.isFocused()) {
            addRule();
        }
        // After any Enter all boxes unfocus and refresh reloads the slot and raw boxes, so they
        // show what the host actually stored.
        boxes.forEach(box -> box.setFocused(false));
        refresh();
    }

    /** Escape leaves a focused box first, and closes the page after. */
    void escape() {
        // Leaving a box discards its unsaved slot or raw text through refresh. Path and value text
        // stay, because refresh does not touch those boxes.
        if (boxes.stream().anyMatch(EditBox::isFocused)) {
            boxes.forEach(box -> box.setFocused(false));
            editingRule = -1;
            refresh();
        } else {
            close();
        }
    }

    private Component text(String key) {
        return Component.translatable(KEY + key);
    }

    void render(GuiGraphics g, int mouseX, int mouseY) {
        Rect2i panel = host.panel();
        layout();
        // The panel background is filled first so the info row and controls draw over it.
        g.fill(panel.getX(), panel.getY(), panel.getX() + panel.getWidth(), panel.getY() + panel.getHeight(), 0xFF262626);
        renderInfo(g);
        g.drawString(font, "x", panel.getX() + panel.getWidth() - 12, rowY(0), RecipeCardCells.COLOR_TEXT, false);
        IoSide side = host.side(entry);
        g.drawString(font, text("side"), left(), rowY(2), RecipeCardCells.COLOR_MUTED, false);
        g.drawString(font, side == null ? Component.translatable("tooltip.logisticsnetworks.recipe_card.side_node")
                : Component.translatable("gui.logisticsnetworks.direction." + side.key()), left() + 50, rowY(2),
                RecipeCardCells.COLOR_TEXT, false);
        if (items()) {
            g.drawString(font, text("slots"), left(), rowY(3), RecipeCardCells.COLOR_MUTED, false);
            slots.render(g, mouseX, mouseY, 0);
            g.drawString(font, host.slotsToggle(entry), left() + 130, rowY(3), RecipeCardCells.COLOR_TEXT, false);
            g.drawString(font, text("nbt"), left(), rowY(5), RecipeCardCells.COLOR_MUTED, false);
            g.drawString(font, text(host.nbtStrict(entry) ? "strict_on" : "strict_off"), left() + 50, rowY(5),
                    RecipeCardCells.COLOR_TEXT, false);
            g.drawString(font, text("clear_nbt"), left() + 120, rowY(5), RecipeCardCells.COLOR_TEXT, false);
            List<NbtCriterion> rules = host.nbtRules(entry);
            for (int row = 0; row < RULE_ROWS && scroll + row < rules.size(); row++) {
                NbtCriterion rule = rules.get(scroll + row);
                g.drawString(font, font.plainSubstrByWidth(rule.path() + " " + rule.operator() + " " + rule.value(),
                        150), left(), rowY(6 + row), scroll + row == editingRule ? 0xFFFFFF55 : RecipeCardCells.COLOR_TEXT, false);
                g.drawString(font, "x", left() + 162, rowY(6 + row), 0xFFFF5555, false);
            }
            path.render(g, mouseX, mouseY, 0);
            g.drawString(font, OPERATORS.get(operator), left() + 78, rowY(7 + RULE_ROWS), RecipeCardCells.COLOR_TEXT, false);
            value.render(g, mouseX, mouseY, 0);
            g.drawString(font, "+", left() + 158, rowY(7 + RULE_ROWS), 0xFF55FF55, false);
            g.drawString(font, text("raw"), left(), rowY(8 + RULE_ROWS), RecipeCardCells.COLOR_MUTED, false);
            raw.render(g, mouseX, mouseY, 0);
        }
        // The side tooltip is drawn last so it appears over the rest of the panel.
        if (inside(mouseX, mouseY, left() + 50, rowY(2), 60)) {
            g.renderTooltip(font, Component.translatable(host.sideTooltip()), mouseX, mouseY);
        }
    }

    private void renderInfo(GuiGraphics g) {
        int x = left();
        int y = rowY(0);
        // A fluid or chemical swatch is tried first. The item sample is drawn whenever nothing was
        // drawn: for item entries, empty fluids and chemicals that are missing or have no tint.
        boolean drawn = switch (host.kind(entry)) {
            case FLUIDS -> FilterResourceRenderer.renderFluid(g, host.fluid(entry), x, y);
            case CHEMICALS -> host.chemical(entry) != null
                    && FilterResourceRenderer.renderChemical(g, host.chemical(entry), x, y);
            case ITEMS -> false;
        };
        if (!drawn) g.renderItem(host.sample(entry), x, y);
        host.renderAny(g, x, y);
        g.drawString(font, host.title(entry), x + 20, y + 4, RecipeCardCells.COLOR_TEXT, false);
        String tag = host.tag(entry);
        // Tags appear on row 1 under the title, prefixed with "#".
        if (tag != null) g.drawString(font, "#" + tag, x + 20, rowY(1) + 2, 0xFFFFAA00, false);
    }
}
