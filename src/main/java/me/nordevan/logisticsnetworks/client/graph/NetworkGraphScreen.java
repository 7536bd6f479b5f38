/*
 * Draws a received NetworkGraph as nodes spaced evenly on a circle of radius 90 around a point 16
 * px below the screen centre, with each edge as a dotted line and each node filled with a role
 * colour. The screen holds only two pieces of state, the selected channel and the set of enabled
 * resource tabs, and clicks in the header row change them. On every frame, render reads both
 * through GraphChannelFilter to choose which edges to draw and how to colour each node, so nothing
 * has to be recomputed after a click.
 */
package me.nordevan.logisticsnetworks.client.graph;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.nordevan.logisticsnetworks.client.theme.ChannelTint;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.client.theme.ThemePaint;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.graph.GraphNode;
import me.nordevan.logisticsnetworks.data.graph.NetworkGraph;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A network's nodes on a circle with the channels between them, shown for one channel (cycled
 * 1..9 and all) and the resource types whose tabs are on; each node marked as sender, receiver
 * or both.
 */
public class NetworkGraphScreen extends Screen {
    /**
     * Indexed by the value GraphChannelFilter.roles returns, which must lie in 0..3 to pick one of
     * these four fills.
     */
    private static final int[] ROLE_COLORS = {0xFF555555, 0xFF55CC55, 0xFF5599FF, 0xFFFFCC33};

    private final NetworkGraph graph;
    /**
     * Every resource tab starts enabled and the channel starts at ALL, so the first frame shows
     * the whole network.
     */
    private final Set<ChannelType> tabs = EnumSet.allOf(ChannelType.class);
    private int channel = GraphChannelFilter.ALL;

    public NetworkGraphScreen(NetworkGraph graph) {
        super(Component.literal(graph.network()));
        this.graph = graph;
    }

    public static void show(NetworkGraph graph) {
        Minecraft.getInstance().setScreen(new NetworkGraphScreen(graph));
    }

    /**
     * Node i sits at angle 2πi/n; Math.max(1, n) avoids dividing by zero when the graph is empty.
     * Example with 4 nodes: node 1 is at 90°, so cos gives 0 and x is the horizontal centre, while
     * y() puts it 90 px below the circle's centre.
     */
    private int x(int node) {
        return width / 2 + (int) (90 * Math.cos(2 * Math.PI * node / Math.max(1, graph.nodes().size())));
    }

    private int y(int node) {
        return height / 2 + 16 + (int) (90 * Math.sin(2 * Math.PI * node / Math.max(1, graph.nodes().size())));
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // These hit areas must match the rectangles render draws: the channel button at x 6..66
        // and one 60-px tab every 62 px from x 72, all in the row y 20..32.
        if (mouseY >= 20 && mouseY < 32 && mouseX >= 6 && mouseX < 66) {
            channel = GraphChannelFilter.next(channel);
            return true;
        }
        for (ChannelType type : ChannelType.values()) {
            int tx = 72 + type.ordinal() * 62;
            if (mouseY >= 20 && mouseY < 32 && mouseX >= tx && mouseX < tx + 60) {
                // Set.remove returns false when the tab was off, so this single line toggles it
                // either way.
                if (!tabs.remove(type)) tabs.add(type);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Theme theme = Theme.DARK;
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 6, 6, theme.text(), false);
        ThemePaint.button(graphics, font, 6, 20, 60, 12, channel == GraphChannelFilter.ALL ? "All" : "Ch " + (channel + 1),
                false, theme);
        for (ChannelType type : ChannelType.values()) {
            int tx = 72 + type.ordinal() * 62;
            graphics.fill(tx, 20, tx + 60, 32, tabs.contains(type) ? ChannelTint.hue(type) : theme.surfaceSunken());
            graphics.drawString(font, type.name().toLowerCase(Locale.ROOT), tx + 3, 22, theme.text(), false);
        }
        for (NetworkGraph.Edge edge : graph.edges()) {
            if (!GraphChannelFilter.carries(edge, channel)) continue;
            // Each edge is drawn as 21 two-pixel dots placed by integer interpolation. Dots 17..20
            // use the brighter text colour, so the to() end of the edge stands out from its from()
            // end.
            for (int step = 0; step <= 20; step++) {
                int px = x(edge.from()) + (x(edge.to()) - x(edge.from())) * step / 20;
                int py = y(edge.from()) + (y(edge.to()) - y(edge.from())) * step / 20;
                graphics.fill(px, py, px + 2, py + 2, step > 16 ? theme.text() : theme.textMuted());
            }
        }
        for (int node = 0; node < graph.nodes().size(); node++) {
            GraphNode member = graph.nodes().get(node);
            // Roles are computed for this node alone by passing it as a one-element list, under
            // the current channel and the enabled tabs.
            int role = GraphChannelFilter.roles(List.of(member), channel, tabs);
            graphics.fill(x(node) - 5, y(node) - 5, x(node) + 5, y(node) + 5, ROLE_COLORS[role]);
            graphics.drawString(font, member.label(), x(node) - font.width(member.label()) / 2, y(node) + 7,
                    theme.text(), false);
        }
    }
}
