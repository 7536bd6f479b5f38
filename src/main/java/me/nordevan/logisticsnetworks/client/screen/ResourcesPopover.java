package me.nordevan.logisticsnetworks.client.screen;

import java.util.Locale;

import com.mojang.blaze3d.platform.InputConstants;

import me.nordevan.logisticsnetworks.client.ClientControls;
import me.nordevan.logisticsnetworks.client.theme.ChannelTint;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.client.theme.ThemePaint;
import me.nordevan.logisticsnetworks.data.ChannelType;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Popover listing the node's channels: a toggle per channel and, when exporting, a per-channel amount.
 */
final class ResourcesPopover {

    static final int W = 164;
    private static final int ROW_H = 13;
    private static final int HEADER_H = 15;
    /** The recipe-set row sits one past the channels. */
    private static final int SETS_ROW = ChannelType.values().length;
    /**
     * This is the ceiling for recipe sets. Values at or over it store as 0 (unlimited).
     */
    private static final int MAX_SETS = 1024;

    /** Adapter to the open node menu. */
    interface Target {
        int types();
        void setTypes(int mask);

        int available();

        int batch(ChannelType type);
        void setBatch(ChannelType type, int value);

        /** The channel's ceiling — a preset at or over it stores as 0 (unlimited). */
        int cap(ChannelType type);
        /** The energy ceiling, shown on the energy row. */
        long energyCap();

        int recipeSets();
        void setRecipeSets(int sets);

        /** Whether the gear is in export mode — batches only matter there. */
        boolean exporting();

        boolean hasCard();

        void commit();
    }

    private final Font font;
    private Target target;
    private boolean open;
    private int x;
    private int y;

    /** The cell being typed; {@link #editRow} is {@link ChannelType#ordinal} or {@link #SETS_ROW}. */
    private EditBox edit;
    private int editRow = -1;

    private long lastClick;
    private int lastClickRow = -1;
    private String tip;

    ResourcesPopover(Font font) {
        this.font = font;
    }

    boolean isOpen() {
        return open;
    }

    void open(Target target, int x, int y) {
        this.target = target;
        this.x = x;
        this.y = y;
        open = true;
    }

    void close() {
        stopEdit(false);
        open = false;
    }

    void render(GuiGraphics g, Theme t, int mx, int my) {
        if (!open) {
            return;
        }
        g.pose().pushPose();
        // This is raised on z so the popover draws above the node screen beneath it.
        g.pose().translate(0.0F, 0.0F, 400.0F);
        g.fill(x - 1, y - 1, x + W + 1, y + height() + 1, t.borderStrong());
        g.fill(x, y, x + W, y + height(), t.surface());
        g.drawString(font, ResourceLabels.tr("title"), x + 4, y + 4, t.textMuted(), false);

        ThemePaint.button(g, font, x + W - 60, y + 2, 27, 11, ResourceLabels.tr("all"),
                inside(mx, my, x + W - 60, y + 2, 27, 11), t);
        ThemePaint.button(g, font, x + W - 31, y + 2, 27, 11, ResourceLabels.tr("none"),
                inside(mx, my, x + W - 31, y + 2, 27, 11), t);

        // This is reset each frame. It is set only by a hovered chip, so the tooltip disappears
        // when the mouse leaves one.
        tip = null;
        for (int row = 0; row < rows(); row++) {
            renderRow(g, t, row, y + HEADER_H + row * ROW_H, mx, my);
        }
        if (edit != null) {
            edit.render(g, mx, my, 0f);
        }
        if (tip != null) {
            g.renderTooltip(font, Component.literal(tip), mx, my);
        }
        g.pose().popPose();
    }

    /** @return true if the click was consumed (inside, or it dismissed the popover). */
    boolean click(double mx, double my, int action) {
        if (!open) {
            return false;
        }
        // Clicks on the open typing box go to it and keep it open. The button is passed as 0
        // whatever was pressed.
        if (edit != null && edit.isMouseOver(mx, my)) {
            edit.mouseClicked(mx, my, 0);
            return true;
        }
        // Any click that lands outside the open box commits what was typed before the click is
        // handled. A click elsewhere in the popover therefore saves the edit first.
        stopEdit(true);
        if (!inside(mx, my, x, y, W, height())) {
            close();
            return true;
        }
        // All / None set the channels in one click.
        if (inside(mx, my, x + W - 60, y + 2, 56, 11)) {
            ClickSound.play();
            // None clears every channel bit, including ones not in the available mask.
            target.setTypes(mx < x + W - 31 ? ChannelType.ALL : 0);
            target.commit();
            return true;
        }
        // The row comes from the offset below the header: a click 30 px below the popover top
        // gives (30 - 15) / 13 = 1, the second row.
        int row = (int) (my - y - HEADER_H) / ROW_H;  // truncates toward zero, so clicks above the rows are checked separately
        if (my < y + HEADER_H || row >= rows()) {
            return true;
        }
        ClickSound.play();
        // The right 64 px of a row is the amount area. Clicks there never toggle the channel.
        if (mx >= x + W - 64) {
            if (editable(row)) {
                amountClick(row, action);
            }
        } else if (row < SETS_ROW) {
            // The toggle flips this channel's bit even when the channel is locked; only the
            // drawing marks it as unavailable.
            target.setTypes(target.types() ^ ChannelType.values()[row].bit());
        }
        target.commit();
        return true;
    }

    boolean keyPressed(int key, int scan, int modifiers) {
        if (!open) {
            return false;
        }
        // While a cell is being typed, every key is consumed. Enter commits, Escape discards, and
        // the rest go to the box.
        if (edit != null) {
            if (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_NUMPADENTER) {
                stopEdit(true);
            } else if (key == InputConstants.KEY_ESCAPE) {
                stopEdit(false);
            } else {
                edit.keyPressed(key, scan, modifiers);
            }
            return true;
        }
        if (key == InputConstants.KEY_ESCAPE) {
            close();
            return true;
        }
        return false; // Other keys fall through to the node screen
    }

    boolean charTyped(char c, int modifiers) {
        if (edit == null) {
            return false;
        }
        // Characters the expression parser would not accept are dropped but still reported as
        // consumed, so they never reach the node screen.
        if (ArithmeticExpression.accepts(c)) {
            edit.charTyped(c, modifiers);
        }
        return true;
    }

    // ====== Rendering ======

    private void renderRow(GuiGraphics g, Theme t, int row, int ry, int mx, int my) {
        if (inside(mx, my, x, ry, W, ROW_H)) {
            g.fill(x, ry, x + W, ry + ROW_H, 0x22FFFFFF);
        }
        if (row == SETS_ROW) {
            g.drawString(font, ResourceLabels.tr("recipe_sets"), x + 20, ry + 3, t.text(), false);
            if (editRow != row) {
                chip(g, t, row, ry, mx, my);
            }
            return;
        }

        ChannelType type = ChannelType.values()[row];
        boolean on = type.in(target.types());
        boolean locked = !type.in(target.available());

        // Checkbox, then a swatch in the channel's hue.
        g.fill(x + 4, ry + 3, x + 11, ry + 10, t.borderStrong());
        g.fill(x + 5, ry + 4, x + 10, ry + 9, on ? t.accent() : t.surfaceSunken());
        g.fill(x + 14, ry + 4, x + 17, ry + 9, ChannelTint.hue(type));

        g.drawString(font, ResourceLabels.typeName(type), x + 20, ry + 3,
                on && !locked ? t.text() : t.textSubtle(), false);

        if (locked) {
            // The lock reason is trimmed to the width left after the channel name and margins, so
            // the two never overlap.
            String reason = font.plainSubstrByWidth(ResourceLabels.lockReason(type),
                    W - 30 - font.width(ResourceLabels.typeName(type)));
            g.drawString(font, reason, x + W - 4 - font.width(reason), ry + 3, t.textSubtle(), false);
        } else if (target.exporting() && editRow != row) {
            chip(g, t, row, ry, mx, my);
        }
    }

    /** The right-side amount chip — full number on hover. */
    private void chip(GuiGraphics g, Theme t, int row, int ry, int mx, int my) {
        String label = amountLabel(row, false);
        int w = font.width(label) + 8;
        int cx = x + W - 4 - w;
        if (inside(mx, my, cx, ry + 2, w, 9)) {
            tip = amountLabel(row, true);
        }
        g.fill(cx, ry + 2, cx + w, ry + ROW_H - 2, t.surfaceSunken());
        g.drawString(font, label, cx + 4, ry + 3, t.text(), false);
    }

    // ====== Editing ======

    private void amountClick(int row, int action) {
        // The double-click timing uses wall-clock time, so it is not tied to game ticks.
        long now = System.currentTimeMillis();
        // Two clicks on the same row within 250 ms open the typing box instead of stepping. The
        // first click of that pair has already stepped the value once.
        boolean twice = row == lastClickRow && now - lastClick < 250;
        lastClick = now;
        lastClickRow = row;
        if (twice) {
            startEdit(row);
            return;
        }
        if (ClientControls.modifier3Down()) {
            // Modifier+left click jumps to the cap (unlimited); any other button drops to 1.
            store(row, action == 0 ? cap(row) : 1);
            return;
        }
        // An unlimited value of 0 is treated as the ceiling before stepping. A right click on
        // unlimited therefore steps down from the cap (for example 1024 - 1 = 1023 recipe sets),
        // and a left click lands at or past the cap, which stores back as unlimited.
        int current = value(row) <= 0 ? cap(row) : value(row);
        int step = ClientControls.modifier1Down() ? 8 : 1;
        store(row, current + (action == 0 ? step : -step));
    }

    private void startEdit(int row) {
        int ry = y + HEADER_H + row * ROW_H;
        edit = new EditBox(font, x + W - 66, ry + 1, 62, ROW_H - 2, Component.empty());
        edit.setMaxLength(32);
        edit.setValue(String.valueOf(value(row) <= 0 ? cap(row) : value(row)));
        edit.setFocused(true);
        editRow = row;
    }

    /** Commit or drop the open typing box. A bad expression leaves the value untouched. */
    private void stopEdit(boolean save) {
        if (edit == null) {
            return;
        }
        if (save) {
            try {
                // Only a NumberFormatException is caught. In that case nothing is stored or
                // committed, but the box still closes.
                store(editRow, ArithmeticExpression.evaluate(edit.getValue().trim()));
                target.commit();
            } catch (NumberFormatException ignored) {
            }
        }
        edit = null;
        editRow = -1;
    }

    /** A value at or over the row's ceiling stores as 0 (unlimited). */
    private void store(int row, int value) {
        // Anything at or over the ceiling becomes 0, and anything under 1 is raised to 1. So a
        // decrement from 1 stays at 1, and typing 0 or a negative number stores 1, never
        // unlimited.
        int stored = value >= cap(row) ? 0 : Math.max(1, value);
        if (row == SETS_ROW) {
            target.setRecipeSets(stored);
        } else {
            target.setBatch(ChannelType.values()[row], stored);
        }
    }

    private boolean editable(int row) {
        if (row == SETS_ROW) {
            return true;
        }
        ChannelType type = ChannelType.values()[row];
        // Energy's amount is not editable here.
        return target.exporting() && type != ChannelType.ENERGY && type.in(target.available());
    }

    /** The stored number behind a row; {@code 0} means unlimited. */
    private int value(int row) {
        return row == SETS_ROW ? target.recipeSets() : target.batch(ChannelType.values()[row]);
    }

    /** A row's ceiling — also what "unlimited" shows as, because that is what it means. */
    private int cap(int row) {
        return row == SETS_ROW ? MAX_SETS : target.cap(ChannelType.values()[row]);
    }

    private String amountLabel(int row, boolean full) {
        boolean energy = row < SETS_ROW && ChannelType.values()[row] == ChannelType.ENERGY;
        // The energy row always shows the energy ceiling, not a stored batch, because its amount
        // is not editable here. Other rows show the ceiling when their stored value is 0
        // (unlimited).
        long value = energy ? target.energyCap() : value(row) <= 0 ? cap(row) : value(row);
        // Long.MAX_VALUE reads as unlimited.
        String amount = value == Long.MAX_VALUE
                ? Component.translatable("tooltip.logisticsnetworks.upgrade.unlimited").getString()
                : full ? String.format(Locale.ROOT, "%,d", value) : ResourceLabels.amount(value);
        // Channel rows name their unit; the recipe-set row is a bare number.
        if (row == SETS_ROW) {
            return amount;
        }
        return switch (ChannelType.values()[row]) {
            case FLUID -> Component.translatable("gui.logisticsnetworks.node.value.batch.fluid", amount).getString();
            case ENERGY -> Component.translatable("gui.logisticsnetworks.node.value.batch.energy", amount).getString();
            case CHEMICAL -> Component.translatable("gui.logisticsnetworks.node.value.batch.chemical", amount).getString();
            case SOURCE -> Component.translatable("gui.logisticsnetworks.node.value.batch.source", amount).getString();
            default -> amount;
        };
    }

    // ====== Layout ======

    private int rows() {
        // The recipe-set row exists only while exporting with a card fitted. Row indices therefore
        // run 0..SETS_ROW inclusive in that case, and 0..SETS_ROW-1 otherwise.
        return target.exporting() && target.hasCard() ? SETS_ROW + 1 : SETS_ROW;
    }

    private int height() {
        return HEADER_H + rows() * ROW_H + 2;
    }

    /** Half-open, so abutting rects (the All / None pair) never both claim their shared edge. */
    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }
}
