package me.nordevan.logisticsnetworks.client.screen;

import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.client.ClientControls;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.filter.VirtualFilterType;
import me.nordevan.logisticsnetworks.integration.storage.LinkedStorage;
import me.nordevan.logisticsnetworks.integration.storage.StorageBackend;
import me.nordevan.logisticsnetworks.menu.RecipeCardMenu;
import me.nordevan.logisticsnetworks.network.OpenNodeFilterPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * The recipe card editor. Card changes go through menu edits, and count boxes only ever show the
 * card's own counts unless one is being typed in.
 */
public class RecipeCardScreen extends AbstractContainerScreen<RecipeCardMenu> {

    private static final int COLOR_PANEL = 0xFF1F1F1F;
    private static final int COLOR_BORDER = 0xFF3A3A3A;

    /**
     * One count box is made per cell, so the grid never holds more than this many ingredients.
     */
    private static final int CELLS = 12;
    /** The card never shrinks below this many cells, however empty the recipe. */
    private static final int MIN_CELLS = 5;
    private static final int OUTPUT_X = 8;
    private static final int OUTPUT_Y = 20;
    private static final int BLOCK_X = 108;
    private static final int BLOCK_Y = 21;
    private static final int BLOCK_W = 72;
    /** The recipe-pattern slot, sitting after the output stack. */
    private static final int PATTERN_X = 88;
    private static final int PATTERN_Y = 20;

    private static final int WIDTH = 188;
    private static final int HEIGHT = 252;

    private final EditBox[] counts = new EditBox[CELLS];
    private final IngredientDetailHost host = new IngredientDetailHost(this);
    private final EntryDetailPage page;
    private final boolean patterns;
    private final ItemStack patternIcon;
    private RecipeCardData known;

    public RecipeCardScreen(RecipeCardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.page = new EntryDetailPage(Minecraft.getInstance().font, host);
        // The pattern slot only exists when AE2 or Refined Storage is loaded.
        this.patterns = LinkedStorage.isBackendLoaded(StorageBackend.AE2)
                || LinkedStorage.isBackendLoaded(StorageBackend.REFINED_STORAGE);
        // The AE2 item wins when both backends are loaded. The icon is only drawn while patterns
        // is true.
        this.patternIcon = new ItemStack(
                BuiltInRegistries.ITEM.get(ResourceLocation.parse(LinkedStorage.isBackendLoaded(StorageBackend.AE2)
                        ? "ae2:blank_pattern"
                        : "refinedstorage:pattern")));
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
        // The vanilla labels are moved out of sight; renderBg draws its own.
        this.titleLabelY = 10000;
        this.inventoryLabelY = 10000;
    }

    @Override
    protected void init() {
        super.init();
        // Called again by rebuildWidgets after a resize, which replaces every box. reconcile then
        // refills them from the card.
        for (int i = 0; i < CELLS; i++) {
            counts[i] = (EditBox) addRenderableWidget(
                    RecipeCardCells.countBox(font, leftPos + RecipeCardCells.cellX(i), topPos + RecipeCardCells.cellY(i)));
        }
        reconcile();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        reconcile();
        // A frozen host means the card changed underneath the page, so it closes.
        if (host.frozen() && page.isOpen()) {
            page.close();
        }
        page.tick();
    }

    /**
     * Syncs the count boxes with the menu's card data. A card revision this
     * screen did not make drops focus and freezes the detail host.
     */
    private void reconcile() {
        // This is a reference check, so any new data object counts as a change unless edited() or
        // a click has already recorded it as known.
        if (menu.data() != known) {
            known = menu.data();
            setFocused(null);
            host.freeze();
        }
        List<RecipeCardData.Ingredient> list = menu.data().ingredients();
        for (int i = 0; i < CELLS; i++) {
            counts[i].visible = i < list.size();
            if (counts[i].visible) {
                RecipeCardCells.fit(counts[i], list.get(i));
            }
            // Hidden boxes hold an empty string, so their stale text never reaches commitCount.
            String count = counts[i].visible ? Integer.toString(list.get(i).count()) : "";
            // A focused box is left alone so that text being typed is not overwritten by a sync.
            if (!counts[i].isFocused() && !counts[i].getValue().equals(count)) {
                counts[i].setValue(count);
            }
        }
    }

    /**
     * Pushes focused, edited counts to the server. Runs on Enter and on every path
     * that leaves the screen, so typing a count and closing does not lose it.
     */
    private void commitCount() {
        List<RecipeCardData.Ingredient> list = menu.data().ingredients();
        for (int i = 0; i < CELLS; i++) {
            String value = counts[i].getValue();
            // Only the focused box of a listed ingredient with some text is taken.
            if (!counts[i].isFocused() || i >= list.size() || value.isEmpty()) {
                continue;
            }
            int index = i;
            int count = Integer.parseInt(value);
            // A count below 1 is not written. Unfocusing and then reconciling puts the card's
            // stored count back in the box; typing 0 and pressing Enter shows the old count again.
            if (count >= 1) {
                menu.edit(d -> d.withIngredient(index, d.ingredients().get(index).withCount(count)));
            }
        }
        // Focus is dropped first, because reconcile only rewrites unfocused boxes.
        setFocused(null);
        reconcile();
    }

    /** Called after the page edited the card, so the change is not taken as an outside one. */
    void edited() {
        known = menu.data();
    }

    /** The region the detail page draws into. */
    Rect2i pagePanel() {
        // Inset 4 on the sides, 20 at the top and 4 at the bottom; at the base size this gives
        // 180x228.
        return new Rect2i(leftPos + 4, topPos + 20, imageWidth - 8, imageHeight - 24);
    }

    /**
     * Sizes the frame to at least the given size, never below the base size,
     * and rebuilds the widgets when it changes.
     */
    void resizePage(int minWidth, int minHeight) {
        // The frame never shrinks below the base size. For example, resizePage(150, 300) gives
        // 188x300.
        int pageWidth = Math.max(WIDTH, minWidth);
        int pageHeight = Math.max(HEIGHT, minHeight);
        if (pageWidth == imageWidth && pageHeight == imageHeight) {
            return;
        }
        imageWidth = pageWidth;
        imageHeight = pageHeight;
        // Rebuilding runs init, which makes new count boxes at the new position.
        rebuildWidgets();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // -1 means the button is bound to no card action; such clicks still reach super.
        int action = ClientControls.resolveMouseAction(button);
        if (page.isOpen()) {
            // A click the page does not take closes it.
            if (action != -1 && !page.mouseClicked(mouseX, mouseY, action)) {
                page.close();
            }
            // While the page is open every click is consumed, so slots underneath never take it.
            return true;
        }

        // A pending typed count is saved before the click can change the ingredient list.
        commitCount();
        boolean handled = action != -1 && clickCard((int) mouseX - leftPos, (int) mouseY - topPos, action);
        // Edits made by this click are not an outside change.
        known = menu.data();
        return handled || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // While the page is open, drags and releases are swallowed along with clicks.
        return page.isOpen() || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return page.isOpen() || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (page.isOpen()) {
            return page.mouseScrolled(mouseX, mouseY, scrollY);
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (page.isOpen()) {
            return page.charTyped(codePoint, modifiers);
        }
        return super.charTyped(codePoint, modifiers);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (page.isOpen()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                page.escape();
            } else {
                page.keyPressed(keyCode, scanCode, modifiers);
            }
            return true;
        }
        // Only the first focused box takes the key; it consumes every key except Escape.
        for (EditBox box : counts) {
            if (!box.isFocused()) {
                continue;
            }
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                commitCount();
                // super closes the screen and that path commits as well.
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                commitCount();
            } else {
                box.keyPressed(keyCode, scanCode, modifiers);
            }
            return true;
        }
        // With no count box focused, keys bound to card actions act at the cursor.
        int action = ClientControls.resolveKeyAction(keyCode, scanCode);
        // The key acts as a click at the current cursor, in frame coordinates.
        if (action != -1 && clickCard(
                (int) ClientControls.cursorX(minecraft) - leftPos,
                (int) ClientControls.cursorY(minecraft) - topPos,
                action)) {
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        if (page.isOpen()) {
            page.close();
        }
        commitCount();
        // Each target sends the player somewhere else, so super.onClose runs only for a card
        // opened by itself.
        if (menu.isNodeTarget()) {
            // Opened from a node's filter, so closing returns there.
            PacketDistributor.sendToServer(new OpenNodeFilterPayload(
                    menu.entityId(), menu.channel(), menu.filterSlot(), VirtualFilterType.EXISTING));
            return;
        }
        if (menu.isEntryTarget()) {
            // Opened from an entry, so the menu's button 0 takes the player back.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 0);
            return;
        }
        super.onClose();
    }

    @Override
    public void removed() {
        if (page.isOpen()) {
            page.close();
        }
        // Also commits when the screen goes away without onClose.
        commitCount();
        super.removed();
    }

    /**
     * One action on the card surface: set or clear the output, fill from a
     * pattern, toggle blocking, fill or clear a cell, open a page or cycle a tag.
     * Every change goes through a menu edit.
     */
    private boolean clickCard(int x, int y, int action) {
        // Action 0 fills and action 1 clears, in every region below.
        ItemStack carried = menu.getCarried();

        if (RecipeCardCells.inside(x, y, OUTPUT_X, OUTPUT_Y, 16, 16)) {
            ClickSound.play();
            if (action == 1) {
                menu.edit(d -> d.withOutput(Optional.empty()));
            } else if (!carried.isEmpty()) {
                menu.edit(d -> d.withOutput(Optional.of(StackSnapshot.of(carried.copyWithCount(1)))));
            }
            return true;
        }
        // Regions are tested in order. The output, pattern and blocking areas come before the cell
        // grid, and the grid before the pencil and tag buttons.
        if (patterns && RecipeCardCells.inside(x, y, PATTERN_X, PATTERN_Y, 16, 16)) {
            ClickSound.play();
            // Only a left click with something on the cursor fills the card.
            if (action == 0 && !carried.isEmpty()) {
                fillFromPattern(carried);
            }
            return true;
        }
        if (RecipeCardCells.inside(x, y, BLOCK_X, BLOCK_Y, BLOCK_W, 14)) {
            ClickSound.play();
            menu.edit(d -> d.withBlocking(!d.blocking()));
            return true;
        }

        List<RecipeCardData.Ingredient> list = menu.data().ingredients();
        int cell = RecipeCardCells.slotAt(x, y, droppableCells());
        if (cell >= 0) {
            ClickSound.play();
            // A right-click on an empty cell does nothing but is still consumed.
            if (action == 1 && cell < list.size()) {
                // Right-click removes the ingredient.
                menu.edit(d -> d.withoutIngredient(cell));
            } else if (action == 0 && !carried.isEmpty() && ClientControls.modifier1Down()) {
                // With modifier 1 held, the carried stack's contents go in
                // instead of the item itself.
                dropResource(cell, RecipeCardCells.contents(carried));
            } else if (action == 0 && !carried.isEmpty()) {
                dropIngredient(cell, carried);
            }
            return true;
        }

        int pencil = RecipeCardCells.editButtonAt(x, y, list.size());
        if (pencil >= 0) {
            ClickSound.play();
            // This runs before the page opens; a host left frozen would make containerTick close
            // the page on the next tick.
            host.track();
            page.open(pencil);
            return true;
        }
        int tag = RecipeCardCells.itemButtonAt(x, y, list, 52);
        if (tag >= 0) {
            ClickSound.play();
            menu.edit(d -> d.withIngredient(tag, d.ingredients().get(tag).nextTag()));
            return true;
        }
        return false;
    }

    /**
     * The drop grid: one cell past the listed ingredients, at least
     * {@link #MIN_CELLS} and at most {@link #CELLS}; none while a page is open.
     */
    public int droppableCells() {
        // With the page open there are no cells, so drops and cell tooltips are off.
        if (page.isOpen()) {
            return 0;
        }
        // For example, 0 ingredients give 5 cells, 7 give 8, and 12 give 12.
        return Math.min(CELLS, Math.max(MIN_CELLS, menu.data().ingredients().size() + 1));
    }

    /** The 16x16 screen area of drop cell {@code index}. */
    public Rect2i cellArea(int index) {
        // The one-pixel downward shift matches where renderBg draws the cell.
        return new Rect2i(leftPos + RecipeCardCells.cellX(index), topPos + RecipeCardCells.cellY(index) + 1, 16, 16);
    }

    /** Puts a carried stack, with its count, into drop cell {@code index}. */
    private void dropIngredient(int index, ItemStack stack) {
        // The ingredient takes the carried stack's full count, not 1.
        dropResource(index, RecipeCardData.Ingredient.ofItem(stack, stack.getCount()));
    }

    /**
     * Puts an ingredient into drop cell {@code index}. A cell past the last row
     * appends.
     */
    public void dropResource(int index, RecipeCardData.Ingredient ingredient) {
        // A typed count is saved first, so the edit below builds on it.
        commitCount();
        // With 3 ingredients, a drop on cell 4 is written at index 3 and so appends.
        int at = Math.min(index, menu.data().ingredients().size());
        menu.edit(d -> d.withIngredient(at, ingredient));
    }

    /**
     * Replaces the card's ingredients and output with those read from a
     * recipe-pattern item, keeping the blocking flag. A pattern with no readable
     * ingredients leaves the card untouched.
     */
    private void fillFromPattern(ItemStack pattern) {
        List<RecipeCardData.Ingredient> ingredients =
                LinkedStorage.readPatternIngredients(pattern, minecraft.level);
        // The output is not read either in this case; the card keeps its old output.
        if (ingredients.isEmpty()) {
            return;
        }
        // Only the first output is kept, at its full amount. A pattern with no outputs clears the
        // card's output.
        Optional<StackSnapshot> output =
                LinkedStorage.readPatternOutputs(pattern, minecraft.level).stream()
                        .findFirst()
                        .map(stack -> StackSnapshot.of(stack.item().copyWithCount(stack.amount())));
        menu.edit(d -> new RecipeCardData(ingredients, output, d.blocking()));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (page.isOpen()) {
            renderBackground(graphics, mouseX, mouseY, partialTick);
            // Lifted above the rest of the screen.
            graphics.pose().pushPose();
            // The page is raised so it draws over the screen's items and widgets.
            graphics.pose().translate(0.0F, 0.0F, 300.0F);
            page.render(graphics, mouseX, mouseY);
            graphics.pose().popPose();
            return;
        }

        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // Card tooltips are shown only with an empty cursor, so they do not cover a stack being
        // placed.
        if (menu.getCarried().isEmpty()) {
            renderCardTooltip(graphics, mouseX, mouseY);
        }
    }

    private void renderCardTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        List<RecipeCardData.Ingredient> list = menu.data().ingredients();
        int cell = RecipeCardCells.slotAt(x, y, droppableCells());
        if (cell >= 0) {
            graphics.renderComponentTooltip(font,
                    RecipeCardCells.tooltip(cell < list.size() ? list.get(cell) : null), mouseX, mouseY);
            return;
        }
        int pencil = RecipeCardCells.editButtonAt(x, y, list.size());
        if (pencil >= 0) {
            graphics.renderComponentTooltip(font, RecipeCardCells.editTooltip(list.get(pencil)), mouseX, mouseY);
            return;
        }
        int tag = RecipeCardCells.itemButtonAt(x, y, list, 52);
        if (tag >= 0) {
            graphics.renderTooltip(font, Component.translatable(
                    "gui.logisticsnetworks.recipe_card.tag_toggle"), mouseX, mouseY);
        } else if (RecipeCardCells.inside(x, y, BLOCK_X, BLOCK_Y, BLOCK_W, 14)) {
            graphics.renderTooltip(font, font.split(Component.translatable(
                    "gui.logisticsnetworks.recipe_card.blocking.tooltip"), 180), mouseX, mouseY);
        } else if (RecipeCardCells.inside(x, y, OUTPUT_X, OUTPUT_Y, 16, 16)) {
            // The full stack tooltip of the output.
            menu.data().output().ifPresent(output -> graphics.renderTooltip(font, output.toStack(), mouseX, mouseY));
        } else if (patterns && RecipeCardCells.inside(x, y, PATTERN_X, PATTERN_Y, 16, 16)) {
            graphics.renderComponentTooltip(font, List.of(
                    Component.translatable("gui.logisticsnetworks.recipe_card.pattern"),
                    Component.translatable("gui.logisticsnetworks.recipe_card.pattern.tooltip")
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int lp = leftPos;
        int tp = topPos;
        var data = menu.data();

        // The border fill and the panel one pixel inside it form a one-pixel frame.
        graphics.fill(lp, tp, lp + imageWidth, tp + imageHeight, COLOR_BORDER);
        graphics.fill(lp + 1, tp + 1, lp + imageWidth - 1, tp + imageHeight - 1, COLOR_PANEL);
        graphics.drawCenteredString(font, title, lp + imageWidth / 2, tp + 6, RecipeCardCells.COLOR_TEXT);

        RecipeCardCells.slot(graphics, lp + OUTPUT_X, tp + OUTPUT_Y);
        data.output().ifPresent(output -> graphics.renderItem(output.toStack(), lp + OUTPUT_X, tp + OUTPUT_Y));
        graphics.drawString(font, Component.translatable("gui.logisticsnetworks.recipe_card.output"),
                lp + OUTPUT_X + 20, tp + OUTPUT_Y + 4, RecipeCardCells.COLOR_MUTED, false);

        if (patterns) {
            RecipeCardCells.slot(graphics, lp + PATTERN_X, tp + PATTERN_Y);
            graphics.renderItem(patternIcon, lp + PATTERN_X, tp + PATTERN_Y);
            // A translucent shade over the icon, raised so it draws above the item.
            graphics.pose().pushPose();
            graphics.pose().translate(0.0F, 0.0F, 200.0F);
            graphics.fill(lp + PATTERN_X, tp + PATTERN_Y, lp + PATTERN_X + 16, tp + PATTERN_Y + 16, 0xAA2A2A2A);
            graphics.pose().popPose();
        }

        graphics.fill(lp + BLOCK_X, tp + BLOCK_Y, lp + BLOCK_X + BLOCK_W, tp + BLOCK_Y + 14, RecipeCardCells.COLOR_SLOT_BORDER);
        graphics.fill(lp + BLOCK_X + 1, tp + BLOCK_Y + 1, lp + BLOCK_X + BLOCK_W - 1, tp + BLOCK_Y + 13,
                data.blocking() ? RecipeCardCells.COLOR_BTN_ON : RecipeCardCells.COLOR_BTN);
        graphics.drawCenteredString(font,
                Component.translatable(data.blocking() ? "tooltip.logisticsnetworks.recipe_card.blocking_on"
                        : "tooltip.logisticsnetworks.recipe_card.blocking_off"),
                lp + BLOCK_X + BLOCK_W / 2, tp + BLOCK_Y + 3, RecipeCardCells.COLOR_TEXT);

        // The same count as hit testing, so every drawn cell can take a drop.
        for (int i = 0; i < droppableCells(); i++) {
            RecipeCardCells.cell(graphics, font, lp + RecipeCardCells.cellX(i), tp + RecipeCardCells.cellY(i) + 1,
                    i < data.ingredients().size() ? data.ingredients().get(i) : null);
        }

        graphics.drawString(font, playerInventoryTitle, lp + 13, tp + 172 - 11, RecipeCardCells.COLOR_MUTED, false);
        for (Slot slot : menu.slots) {
            RecipeCardCells.slot(graphics, lp + slot.x, tp + slot.y);
        }
    }
}
