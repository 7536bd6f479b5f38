// Stand-in for Minecraft's AbstractContainerScreen: a screen over a menu, its frame centred,
// the slots' items and the carried stack drawn over the background.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelY = 6;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = playerInventory.getDisplayName();
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    protected abstract void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        renderBg(graphics, partialTick, mouseX, mouseY);
        super.render(graphics, mouseX, mouseY, partialTick);
        // No titles are drawn here, unlike Minecraft's screen, which also draws the title and the
        // player inventory label at titleLabelY and inventoryLabelY and highlights the hovered
        // slot.
        for (Slot slot : menu.slots) graphics.renderItem(slot.getItem(), leftPos + slot.x, topPos + slot.y);
        graphics.renderItem(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!menu.getCarried().isEmpty()) return;
        for (Slot slot : menu.slots) {
            int x = mouseX - leftPos - slot.x;
            int y = mouseY - topPos - slot.y;
            if (x >= 0 && y >= 0 && x < 16 && y < 16 && !slot.getItem().isEmpty()) {
                graphics.renderTooltip(font, slot.getItem(), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            double x = mouseX - leftPos - slot.x;
            double y = mouseY - topPos - slot.y;
            // This stub acts only on a left click inside a slot. Minecraft's screen also handles
            // right clicks, shift clicks, drag spreading, and clicks outside the frame that throw
            // out the carried stack.
            if (button == 0 && x >= 0 && y >= 0 && x < 16 && y < 16) {
                minecraft.gameMode.handleInventoryMouseClick(menu.containerId, i, minecraft.player);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public void removed() {
        if (minecraft.player != null) menu.removed(minecraft.player);
    }
}
