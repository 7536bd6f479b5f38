// Stand-in for Minecraft's GuiGraphics: draws nothing, but keeps the text drawn as lines, the
// filled rectangles, and the last tooltip as its lines, so a caller can read what a screen shows.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    /** Each fill as x1, y1, x2, y2, colour. */
    public final List<List<Integer>> fills = new ArrayList<>();
    public List<String> tooltip = List.of();

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(List.of(x1, y1, x2, y2, color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
    }

    private void drawTooltip(List<String> lines) {
        tooltip = List.copyOf(lines);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        drawTooltip(List.of(text.getString()));
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        drawTooltip(lines.stream().map(FormattedCharSequence::text).toList());
    }

    /**
     * The lines are only the hover name and the item's own hover text with the normal flag;
     * Minecraft takes the stack's full tooltip, which adds lines such as enchantments.
     */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        renderComponentTooltip(font, lines, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        drawTooltip(lines.stream().map(Component::getString).toList());
    }
}
