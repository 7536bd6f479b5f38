// Stand-in for Minecraft's EditBox: one line of editable text with a cursor, a filter and a
// maximum length.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private Predicate<String> filter = text -> true;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    private void insert(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        if (next.length() <= maxLength && filter.test(next)) {
            value = next;
            cursor += text.length();
        }
    }

    private void delete(int from, int to) {
        String next = value.substring(0, from) + value.substring(to);
        if (filter.test(next)) {
            value = next;
            cursor = from;
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // Unlike Minecraft's EditBox, which takes only characters allowed in chat, this accepts
        // the section sign.
        if (!visible || !isFocused() || Character.isISOControl(codePoint)) return false;
        insert(String.valueOf(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        // Only these four keys act here; Minecraft's EditBox also handles Home, End, Shift
        // selection and Ctrl copy, cut, paste and select-all.
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> {
                if (cursor > 0) delete(cursor - 1, cursor);
            }
            case InputConstants.KEY_DELETE -> {
                if (cursor < value.length()) delete(cursor, cursor + 1);
            }
            case InputConstants.KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case InputConstants.KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean over = isMouseOver(mouseX, mouseY);
        setFocused(over);
        return over;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
        }
        graphics.drawString(font, value + (isFocused() ? "_" : ""), x + (bordered ? 4 : 0), y + (bordered ? 2 : 0),
                textColor, true);
    }
}
