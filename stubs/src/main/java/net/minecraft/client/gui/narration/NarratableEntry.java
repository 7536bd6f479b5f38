// Stand-in for Minecraft's NarratableEntry (narration is not read aloud here).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
