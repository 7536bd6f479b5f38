// Stand-in for Minecraft's GuiGraphics: draws fills, text, item markers, textures and tooltips
// into an image that can be saved as a PNG. The text drawn is also kept as lines, and the last
// tooltip as its lines, so a caller can read what a screen shows.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D canvas;
    private final PoseStack pose = new PoseStack();
    public final List<String> texts = new ArrayList<>();
    public List<String> tooltip = List.of();

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        canvas = image.createGraphics();
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        canvas.setColor(new Color(color, true));
        canvas.fillRect(pose.x() + Math.min(x1, x2), pose.y() + Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        canvas.setColor(new Color(color | (color >>> 24 == 0 ? 0xFF000000 : 0), true));
        canvas.drawString(text, pose.x() + x, pose.y() + y + 8);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color, true);
    }

    /** A 16x16 marker coloured by the item's id, with its first letter. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem()));
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | id.hashCode() & 0xFFFFFF);
        canvas.setColor(Color.WHITE);
        canvas.drawString(id.substring(id.indexOf(':') + 1, id.indexOf(':') + 2).toUpperCase(),
                pose.x() + x + 5, pose.y() + y + 12);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        String file = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return;
            BufferedImage sprite = ImageIO.read(in);
            canvas.drawImage(sprite, pose.x() + x, pose.y() + y, pose.x() + x + width, pose.y() + y + height,
                    (int) u, (int) v, (int) u + width, (int) v + height, null);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void drawTooltip(List<String> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        int width = lines.stream().mapToInt(line -> 6 * line.length()).max().orElse(0);
        fill(x + 10, y - 14, x + 16 + width, y - 10 + 10 * lines.size(), 0xF0100010);
        for (int i = 0; i < lines.size(); i++) {
            canvas.setColor(Color.WHITE);
            canvas.drawString(lines.get(i), pose.x() + x + 13, pose.y() + y - 4 + 10 * i);
        }
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        drawTooltip(List.of(text.getString()), x, y);
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int x, int y) {
        drawTooltip(lines.stream().map(FormattedCharSequence::text).toList(), x, y);
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        renderComponentTooltip(font, lines, x, y);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        drawTooltip(lines.stream().map(Component::getString).toList(), x, y);
    }

    public void save(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }
}
