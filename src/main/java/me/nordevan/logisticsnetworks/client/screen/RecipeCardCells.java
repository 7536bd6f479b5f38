package me.nordevan.logisticsnetworks.client.screen;

import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.client.ClientControls;
import me.nordevan.logisticsnetworks.client.FilterResourceRenderer;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;

import org.jetbrains.annotations.Nullable;

/// Shared layout/rendering for the recipe card's ingredient cell grid: 88x20 cells
/// on a 2-column grid. The amount box sits right after the icon; fluid/chemical
/// cells get a wider box followed by an `mB` unit label.
final class RecipeCardCells {
    static final int COLOR_SLOT = 0xFF2A2A2A;
    static final int COLOR_SLOT_BORDER = 0xFF444444;
    static final int COLOR_BTN = 0xFF2E2E2E;
    static final int COLOR_BTN_ON = 0xFF2E5E2E;
    static final int COLOR_TEXT = 0xFFE0E0E0;
    static final int COLOR_MUTED = 0xFF999999;
    /// `#` tag badge color.
    private static final int COLOR_TAG = 0xFFFFD24A;

    /// Pencil sprite (8x8) for the edit button.
    private static final ResourceLocation PENCIL =
            ResourceLocation.fromNamespaceAndPath("logisticsnetworks", "textures/gui/recipe_card_pencil.png");

    private static final int GRID_X = 8;
    private static final int GRID_Y = 40;
    private static final int CELL_W = 88;
    private static final int CELL_H = 20;

    /// The `#` tag button: offset from the cell origin.
    static final int TAG_X = 52;
    /// The pencil (edit) button: offset from the cell origin.
    static final int EDIT_X = 72;

    /// Width of the item-entry amount box.
    static final int ITEM_BOX_W = 26;
    /// Width of the fluid/chemical mB box.
    static final int AMOUNT_BOX_W = 36;

    private RecipeCardCells() {
    }

    static int cellX(int index) {
        // Even indexes go in the left column and odd in the right; index 3 gives x = 8 + 88 = 96,
        // y = 40 + 20 = 60.
        return GRID_X + (index % 2) * CELL_W;
    }

    static int cellY(int index) {
        return GRID_Y + (index / 2) * CELL_H;
    }

    static boolean inside(int x, int y, int left, int top, int width, int height) {
        // Bounds are half-open: left and top are inside, left + width and top + height are not.
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    static void slot(GuiGraphics graphics, int x, int y) {
        // The border fill is one pixel larger on each side than the 16x16 slot fill drawn over it,
        // leaving a 1px frame.
        graphics.fill(x - 1, y - 1, x + 17, y + 17, COLOR_SLOT_BORDER);
        graphics.fill(x, y, x + 16, y + 16, COLOR_SLOT);
    }

    static void icon(GuiGraphics graphics, RecipeCardData.Ingredient ingredient, int x, int y) {
        boolean rendered = switch (ingredient.kind()) {
            // Fluid and chemical renderers report whether they drew; when they did not, the
            // ingredient's item icon is drawn instead.
            case FLUID -> FilterResourceRenderer.renderFluid(graphics, ingredient.fluidStack(1000), x, y);
            case CHEMICAL -> FilterResourceRenderer.renderChemical(
                    graphics,
                    ingredient.chemical().orElseThrow(),
                    x,
                    y);
            case ITEM -> false;
        };
        if (!rendered) graphics.renderItem(ingredient.icon(), x, y);
    }

    /// Index of the grid cell under ([x], [y]), or -1.
    static int slotAt(int x, int y, int cells) {
        for (int i = 0; i < cells; i++)
            if (inside(x, y, cellX(i), cellY(i) + 1, 16, 16)) return i;
        return -1;
    }

    /// Index of the button at [offset] in the cell under ([x], [y]), or -1: item cells only.
    static int itemButtonAt(int x, int y, List<RecipeCardData.Ingredient> list, int offset) {
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).kind() == RecipeCardData.Kind.ITEM
                    && inside(x, y, cellX(i) + offset, cellY(i) + 2, 14, 14)) return i;
        return -1;
    }

    /// Index of the pencil (edit) button at ([x], [y]), or -1: every ingredient.
    static int editButtonAt(int x, int y, int ingredients) {
        for (int i = 0; i < ingredients; i++)
            if (inside(x, y, cellX(i) + EDIT_X, cellY(i) + 2, 14, 14)) return i;
        return -1;
    }

    /// Hover tooltip for a cell: name, config summary, then action hints. [null]
    /// yields only the contents hint.
    static List<Component> tooltip(@Nullable RecipeCardData.Ingredient ingredient) {
        Component hint = Component.translatable(
                "gui.logisticsnetworks.recipe_card.contents_hint",
                ClientControls.MODIFIER_1.getTranslatedKeyMessage()).withStyle(ChatFormatting.GRAY);
        if (ingredient == null) return List.of(hint);
        List<Component> lines = new ArrayList<>();
        lines.add(ingredient.label());
        ingredient.settingLabels().forEach(label -> lines.add(label.withStyle(ChatFormatting.GRAY)));
        lines.add(Component.translatable("gui.logisticsnetworks.recipe_card.remove_hint")
                .withStyle(ChatFormatting.GRAY));
        lines.add(hint);
        return lines;
    }

    /// Edit-button tooltip: the live config summary plus the edit action.
    static List<Component> editTooltip(RecipeCardData.Ingredient ingredient) {
        List<Component> lines = new ArrayList<>(List.of(ingredient.sideLabel()));
        if (ingredient.kind() == RecipeCardData.Kind.ITEM) {
            // item config: slot mask + NBT filter
            lines.add(ingredient.slotsLabel());
            lines.add(ingredient.nbtLabel());
        }
        lines.add(Component.translatable("gui.logisticsnetworks.recipe_card.edit_hint")
                .withStyle(ChatFormatting.GRAY));
        return lines;
    }

    static EditBox countBox(Font font, int x, int y) {
        EditBox box = new EditBox(font, x + 21, y + 5, 26, 10, Component.empty());
        box.setBordered(false);
        box.setTextColor(COLOR_TEXT);
        // Only digits are accepted, but the empty string is allowed so the box can be cleared
        // while typing.
        box.setFilter(value -> value.isEmpty() || value.matches("\\d+"));
        return box;
    }

    static void fit(EditBox box, RecipeCardData.Ingredient ingredient) {
        boolean narrow = ingredient.kind() == RecipeCardData.Kind.ITEM;
        box.setWidth(narrow ? ITEM_BOX_W : AMOUNT_BOX_W);
        // Items allow at most 4 digits (up to 9999), fluids and chemicals 7 digits (up to 9999999
        // mB), matching the narrower and wider boxes.
        box.setMaxLength(narrow ? 4 : 7);
    }

    /// Ingredient for a dropped/picked item: its fluid or chemical contents if it
    /// holds any, otherwise the item itself.
    static RecipeCardData.Ingredient contents(ItemStack stack) {
        // A stack holding a fluid takes precedence over a chemical, and either takes precedence
        // over the item itself.
        FluidStack fluid = FluidUtil.getFluidContained(stack).orElse(FluidStack.EMPTY);
        String chemical = MekanismCompat.getChemicalIdFromItem(stack);
        if (!fluid.isEmpty()) return RecipeCardData.Ingredient.ofFluid(fluid);
        if (chemical != null) return RecipeCardData.Ingredient.ofChemical(chemical, 1000L);
        return RecipeCardData.Ingredient.ofItem(stack, stack.getCount());
    }

    /// Renders one cell at ([x], [y]): slot frame, resource icon, tag badge, amount
    /// box frame, then the `#` tag button (items) or an `mB` label (fluids/chemicals),
    /// and the pencil edit button.
    static void cell(
            GuiGraphics graphics, Font font, int x, int y, @Nullable RecipeCardData.Ingredient ingredient) {
        slot(graphics, x, y);
        if (ingredient == null) return;
        icon(graphics, ingredient, x, y);
        boolean item = ingredient.kind() == RecipeCardData.Kind.ITEM;
        int boxW = item ? ITEM_BOX_W : AMOUNT_BOX_W;
        // tag marker drawn above the rendered icon
        if (ingredient.tag().isPresent()) {
            graphics.pose().pushPose();
            // Raising z by 200 keeps the badge above the item model, which renders with depth.
            graphics.pose().translate(0, 0, 200);
            graphics.drawString(font, "#", x + 11, y + 8, COLOR_TAG, true);
            graphics.pose().popPose();
        }
        // The frame spans from 18 to 22 + boxW, so with the item width of 26 it ends at 48, just
        // before the tag button at TAG_X 52.
        graphics.fill(x + 18, y + 2, x + 22 + boxW, y + 14, COLOR_SLOT_BORDER);
        graphics.fill(x + 19, y + 3, x + 21 + boxW, y + 13, COLOR_SLOT);
        if (item) {
            button(graphics, font, x + TAG_X, y + 1, 14, COLOR_BTN, Component.literal("#"));
        } else {
            // The unit label starts right after the frame's right edge; with AMOUNT_BOX_W 36 it
            // sits at x + 60.
            graphics.drawString(font, "mB", x + 24 + boxW, y + 4, COLOR_MUTED, false);
        }
        button(graphics, font, x + EDIT_X, y + 1, 14, ingredient.customized() ? COLOR_BTN_ON : COLOR_BTN, Component.empty());
        // pencil sprite on top: the button is colored by config state but empty,
        // so it always reads as "edit" regardless of how configured the cell is
        graphics.blit(PENCIL, x + EDIT_X + 3, y + 4, 0, 0, 8, 8, 8, 8);
    }

    /// Flat button: border, fill, centered label.
    static void button(GuiGraphics graphics, Font font, int x, int y, int width, int fill, Component label) {
        graphics.fill(x, y, x + width, y + 14, COLOR_SLOT_BORDER);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 13, fill);
        // Label y + 3 centers text vertically in the 14px-high button.
        graphics.drawCenteredString(font, label, x + width / 2, y + 3, COLOR_TEXT);
    }
}
