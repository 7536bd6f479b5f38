/*
 * Container screen for a node. The left column lists its channels, and a click sends the chosen
 * index both to the local menu and to the server; the panel and slot frames are painted under the
 * menu's slots. The resources popover edits the selected channel through target, which reads the
 * menu's live state but keeps edits pending until commit passes them to menu.commit in one call.
 * While the popover is open it takes every click, gets the first look at each key and character,
 * and replaces the tooltip.
 */
package me.nordevan.logisticsnetworks.client.screen;

import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.client.ClientControls;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.client.theme.ThemePaint;
import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.item.RecipeCardItem;
import me.nordevan.logisticsnetworks.menu.NodeMenu;
import me.nordevan.logisticsnetworks.network.NetworkActionPayload;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A node's screen: its nine channels (click one to select it), the selected channel's filter
 * slots, the node's upgrade slots, and a button that opens the resources popover for the channel.
 */
public class NodeScreen extends AbstractContainerScreen<NodeMenu> {
    /**
     * Height of a channel row; channel i's row starts 18 + 13·i pixels below the panel top, in
     * clicks and in painting alike.
     */
    private static final int ROW_H = 13;
    /**
     * Panel-relative spot of the resources button; the network-list button sits 16 pixels below
     * it.
     */
    private static final int BUTTON_X = 132;
    private static final int BUTTON_Y = 78;

    private final ResourcesPopover popover;

    public NodeScreen(NodeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Uses the client's font directly, since the screen's own font field is only set once the
        // screen is initialised.
        this.popover = new ResourcesPopover(Minecraft.getInstance().font);
        this.imageWidth = 252;
        this.imageHeight = 228;
    }

    /** The popover's view of the selected channel. */
    private final ResourcesPopover.Target target = new ResourcesPopover.Target() {
        private ClipboardSnapshot.ChannelState state() {
            return menu.state(menu.channel());
        }

        // Staging: an empty list or -1 means nothing is pending, and the live channel state is
        // read instead.
        private final List<Integer> pendingBatches = new ArrayList<>();
        private int pendingTypes = -1;
        private int pendingSets = -1;

        /** The selected channel's batches, or the changed ones until they are committed. */
        private List<Integer> batches() {
            return pendingBatches.isEmpty() ? state().batches() : pendingBatches;
        }

        @Override public int types() { return pendingTypes >= 0 ? pendingTypes : state().types(); }
        @Override public void setTypes(int mask) { pendingTypes = mask; }
        @Override public int available() { return menu.availableTypes(); }
        @Override public int batch(ChannelType type) { return batches().get(type.ordinal()); }

        @Override
        public void setBatch(ChannelType type, int value) {
            // The first edit copies all current batches, so the types not being edited keep their
            // values once the list is staged.
            if (pendingBatches.isEmpty()) pendingBatches.addAll(state().batches());
            pendingBatches.set(type.ordinal(), value);
        }

        @Override
        public int cap(ChannelType type) {
            // Caps wider than an int are clamped for this int view, so a 3,000,000,000 cap reads
            // as 2,147,483,647; energyCap returns the full long.
            return (int) Math.min(Integer.MAX_VALUE, NodeUpgradeData.getOperationCap(type, menu.speedStacks()));
        }

        @Override public long energyCap() { return NodeUpgradeData.getOperationCap(ChannelType.ENERGY, menu.speedStacks()); }
        @Override public int recipeSets() { return pendingSets >= 0 ? pendingSets : state().recipeSets(); }
        @Override public void setRecipeSets(int sets) { pendingSets = sets; }
        @Override public boolean exporting() { return state().mode() == ChannelMode.EXPORT; }
        @Override public boolean hasCard() { return RecipeCardItem.anyIn(menu.selectedFilters()); }

        @Override
        public void commit() {
            // Sends the staged or current values together. The batch list is copied so that
            // clearing the staging below cannot change what was passed, and afterwards every read
            // falls back to the menu's state.
            menu.commit(types(), List.copyOf(batches()), recipeSets());
            pendingTypes = -1;
            pendingSets = -1;
            pendingBatches.clear();
        }
    };

    private boolean inside(double x, double y, int left, int top, int width, int height) {
        // Bounds are relative to the panel's top-left corner and half-open, so adjacent channel
        // rows never both match.
        return x >= leftPos + left && x < leftPos + left + width && y >= topPos + top && y < topPos + top + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int action = ClientControls.resolveMouseAction(button);
        // An open popover answers every click, even one outside itself, and nothing below gets it.
        if (popover.isOpen()) return popover.click(mouseX, mouseY, action);
        for (int index = 0; index < LogisticsNodeEntity.CHANNELS; index++) {
            if (inside(mouseX, mouseY, 6, 18 + index * ROW_H, 120, ROW_H)) {
                ClickSound.play();
                // Updating the client menu right away moves the highlight at once;
                // handleInventoryButtonClick sends the same index to the server's menu.
                menu.clickMenuButton(minecraft.player, index);
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, index);
                return true;
            }
        }
        if (inside(mouseX, mouseY, BUTTON_X, BUTTON_Y, 70, 12)) {
            ClickSound.play();
            popover.open(target, leftPos + 80, topPos + 20);
            return true;
        }
        if (inside(mouseX, mouseY, BUTTON_X, BUTTON_Y + 16, 70, 12)) {
            ClickSound.play();
            // Carries this node's entity id and an empty argument.
            PacketDistributor.sendToServer(new NetworkActionPayload(NetworkActionPayload.Action.OPEN_LIST,
                    menu.entityId(), ""));
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The popover gets the first look, and only keys it does not consume reach the normal
        // handling, such as closing the screen.
        return popover.keyPressed(keyCode, scanCode, modifiers) || super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        return popover.charTyped(codePoint, modifiers) || super.charTyped(codePoint, modifiers);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Painted after the slots and items so it lies on top; the hovered-slot tooltip is skipped
        // while it is open.
        if (popover.isOpen()) popover.render(graphics, Theme.DARK, mouseX, mouseY);
        else renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        Theme theme = Theme.DARK;
        int lp = leftPos;
        int tp = topPos;
        graphics.fill(lp, tp, lp + imageWidth, tp + imageHeight, theme.borderStrong());
        graphics.fill(lp + 1, tp + 1, lp + imageWidth - 1, tp + imageHeight - 1, theme.surface());
        graphics.drawString(font, title, lp + 6, tp + 6, theme.text(), false);
        for (int index = 0; index < LogisticsNodeEntity.CHANNELS; index++) {
            ClipboardSnapshot.ChannelState state = menu.state(index);
            int y = tp + 18 + index * ROW_H;
            if (index == menu.channel()) graphics.fill(lp + 5, y - 1, lp + 127, y + ROW_H - 1, theme.surfaceSunken());
            // Rows are numbered from 1 and add the channel name when it has one; the label is cut
            // to 40 pixels and the type summary to 60.
            String label = (index + 1) + (state.name().isBlank() ? "" : " " + state.name());
            graphics.drawString(font, font.plainSubstrByWidth(label, 40), lp + 8, y + 2,
                    state.enabled() ? theme.text() : theme.textSubtle(), false);
            graphics.drawString(font, font.plainSubstrByWidth(ResourceLabels.summary(state.types()), 60), lp + 46, y + 2,
                    theme.textMuted(), false);
            ResourceLabels.dots(graphics, lp + 106, y + 4, state.types(), theme);
        }
        // Frames every slot in the menu, player inventory included: an 18-pixel border square with
        // the 16-pixel sunken square inside it, where the item is drawn.
        for (Slot slot : menu.slots) {
            graphics.fill(lp + slot.x - 1, tp + slot.y - 1, lp + slot.x + 17, tp + slot.y + 17, theme.borderStrong());
            graphics.fill(lp + slot.x, tp + slot.y, lp + slot.x + 16, tp + slot.y + 16, theme.surfaceSunken());
        }
        ThemePaint.button(graphics, font, lp + BUTTON_X, tp + BUTTON_Y, 70, 12, ResourceLabels.tr("title"),
                inside(mouseX, mouseY, BUTTON_X, BUTTON_Y, 70, 12), theme);
        ThemePaint.button(graphics, font, lp + BUTTON_X, tp + BUTTON_Y + 16, 70, 12,
                Component.translatable("gui.logisticsnetworks.networks.title").getString(),
                inside(mouseX, mouseY, BUTTON_X, BUTTON_Y + 16, 70, 12), theme);
        graphics.drawString(font, playerInventoryTitle, lp + 45, tp + 135, theme.textMuted(), false);
    }
}
