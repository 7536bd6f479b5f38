/*
 * Client screen that lists the server's networks and sends the player's choices back as
 * NetworkActionPayload messages. show opens it from a SyncNetworkListPayload or, if it is already
 * open, swaps in the new entries. exported handles an export reply by writing the file. On every
 * click and every frame the visible rows are rebuilt from the entries through the search box and
 * NetworkGroups, so a row index means the same row in mouseClicked and render. Notes only
 * accumulate, and the newest ones are drawn at the bottom.
 */
package me.nordevan.logisticsnetworks.client.screen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.nordevan.logisticsnetworks.client.lnet.LnetNetworkFile;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.client.theme.ThemePaint;
import me.nordevan.logisticsnetworks.network.NetworkActionPayload;
import me.nordevan.logisticsnetworks.network.NetworkSnapshotsPayload;
import me.nordevan.logisticsnetworks.network.SyncNetworkListPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The server's networks, grouped by the text before the first '/'. Clicking a network puts the
 * node the list was opened from in it; a typed name makes a new one. The selected network can be
 * exported to or imported from its .lnet file, or shown as a graph.
 */
public class NetworkListScreen extends Screen {
    private static final String KEY = "gui.logisticsnetworks.networks.";
    private static final int W = 220;
    private static final int H = 250;
    /**
     * Most wrapped note lines shown; 4 lines at 10 pixels fill the strip from top+210 down to the
     * panel's bottom edge at top+250.
     */
    private static final int NOTE_LINES = 4;
    private static final int ROW = 12;
    private static final int ROWS = 12;
    /**
     * Array position is the index press switches on (0 new, 1 export, 2 import, 3 graph) and also
     * picks the grid cell, two buttons per line.
     */
    private static final String[] BUTTONS = {"new", "export", "import", "graph"};

    /**
     * Node the list was opened for; a negative id means no node, so picking a network only selects
     * it.
     */
    private final int entityId;
    private List<SyncNetworkListPayload.NetworkEntry> entries;
    private final List<String> notes = new ArrayList<>();
    private EditBox search;
    private EditBox name;
    /**
     * Kept across refreshes; rows are matched to it by id, not by reference.
     */
    private SyncNetworkListPayload.NetworkEntry selected;

    private NetworkListScreen(SyncNetworkListPayload payload) {
        super(Component.translatable(KEY + "title"));
        this.entityId = payload.entityId();
        this.entries = payload.networks();
        this.notes.addAll(payload.notes());
    }

    /** Opens the list, or refreshes the open one. */
    public static void show(SyncNetworkListPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // A refresh keeps the search text, the selection and the widgets, replaces the entries and
        // adds the new notes after the old ones.
        if (minecraft.screen instanceof NetworkListScreen open) {
            open.entries = payload.networks();
            open.notes.addAll(payload.notes());
        } else {
            minecraft.setScreen(new NetworkListScreen(payload));
        }
    }

    /** Writes an exported network to its file, and says where on the open list. */
    public static void exported(NetworkSnapshotsPayload payload) {
        String note;
        try {
            // The note shows whatever export returns once it has written the file; any IOException
            // becomes a failure note instead.
            note = "Exported to " + LnetNetworkFile.export(payload.network(), payload.nodes(),
                    Minecraft.getInstance().level.registryAccess());
        } catch (IOException e) {
            note = "Export failed: " + e.getMessage();
        }
        // The file is written even when no list is open, but the note is then dropped.
        if (Minecraft.getInstance().screen instanceof NetworkListScreen open) open.notes.add(note);
    }

    private int left() {
        return (width - W) / 2;
    }

    private int top() {
        return (height - H) / 2;
    }

    @Override
    protected void init() {
        search = addRenderableWidget(new EditBox(font, left() + 6, top() + 18, W - 12, 12, Component.empty()));
        name = addRenderableWidget(new EditBox(font, left() + 6, top() + 36 + ROWS * ROW, 120, 12, Component.empty()));
    }

    private List<NetworkGroups.Row> rows() {
        // An empty query matches every entry, since every name contains the empty string; the flag
        // passed on says whether a search is active.
        String query = search.getValue().strip().toLowerCase(Locale.ROOT);
        return NetworkGroups.rows(entries.stream()
                .filter(entry -> entry.name().toLowerCase(Locale.ROOT).contains(query)).toList(), !query.isEmpty());
    }

    private int buttonX(int index) {
        // Two columns 44 pixels apart starting at left+130, just right of the 120-pixel name box;
        // index 3 lands at left+174, top+194.
        return left() + 130 + (index % 2) * 44;
    }

    private int buttonY(int index) {
        return top() + 36 + ROWS * ROW + (index / 2) * 14;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<NetworkGroups.Row> rows = rows();
        // Rows start at top+34, and floor makes a click just above them give -1 rather than 0:
        // mouseY top+58 gives row 2, while top+28 gives -1.
        int row = (int) Math.floor((mouseY - top() - 34) / ROW);
        if (mouseX >= left() && mouseX < left() + W && row >= 0 && row < Math.min(ROWS, rows.size())) {
            ClickSound.play();
            NetworkGroups.Row clicked = rows.get(row);
            // A header row opens or closes its group; an entry row becomes the selection and is
            // sent as PICK when the list belongs to a node.
            if (clicked.header()) {
                NetworkGroups.toggle(clicked.label());
            } else {
                selected = clicked.entry();
                if (entityId >= 0) send(NetworkActionPayload.Action.PICK, selected.id());
            }
            return true;
        }
        for (int index = 0; index < BUTTONS.length; index++) {
            if (mouseX >= buttonX(index) && mouseX < buttonX(index) + 42 && mouseY >= buttonY(index)
                    && mouseY < buttonY(index) + 12) {
                ClickSound.play();
                press(index);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void send(NetworkActionPayload.Action action, String argument) {
        PacketDistributor.sendToServer(new NetworkActionPayload(action, entityId, argument));
    }

    private void press(int index) {
        if (index == 0) {
            // A blank name sends nothing, but the box is cleared either way.
            if (!name.getValue().isBlank()) send(NetworkActionPayload.Action.CREATE, name.getValue());
            name.setValue("");
            return;
        }
        if (selected == null) return;
        switch (index) {
            case 1 -> send(NetworkActionPayload.Action.EXPORT, selected.id());
            // Import looks the file up by the network's name, not its id.
            case 2 -> importFile(selected.name());
            default -> send(NetworkActionPayload.Action.GRAPH, selected.id());
        }
    }

    private void importFile(String network) {
        try {
            var registries = minecraft.level.registryAccess();
            LnetNetworkFile file = LnetNetworkFile.load(network, registries);
            // Messages for parts of the file that were skipped become notes; the rest is sent to
            // the server as one snapshot payload.
            notes.addAll(file.skipped());
            PacketDistributor.sendToServer(new NetworkSnapshotsPayload(file.network(), file.snapshots(registries)));
        } catch (IOException e) {
            notes.add("Import failed: " + e.getMessage());
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Theme theme = Theme.DARK;
        renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(left(), top(), left() + W, top() + H, theme.borderStrong());
        graphics.fill(left() + 1, top() + 1, left() + W - 1, top() + H - 1, theme.surface());
        graphics.drawString(font, title, left() + 6, top() + 6, theme.text(), false);
        List<NetworkGroups.Row> rows = rows();
        for (int i = 0; i < Math.min(ROWS, rows.size()); i++) {
            NetworkGroups.Row row = rows.get(i);
            int y = top() + 34 + i * ROW;
            if (!row.header() && selected != null && row.entry().id().equals(selected.id())) graphics.fill(left() + 4, y, left() + W - 4, y + ROW, theme.surfaceSunken());
            // Headers show an open or closed marker and their count; an entry whose label differs
            // from its full name is indented three spaces, and its node count follows in brackets.
            String text = row.header() ? (row.open() ? "v " : "> ") + row.label() + " (" + row.count() + ")"
                    : (row.label().equals(row.entry().name()) ? "" : "   ") + row.label() + "  [" + row.entry().nodes() + "]";
            graphics.drawString(font, text, left() + 8, y + 2, row.header() ? theme.accent() : theme.text(), false);
        }
        for (int index = 0; index < BUTTONS.length; index++) {
            ThemePaint.button(graphics, font, buttonX(index), buttonY(index), 42, 12,
                    Component.translatable(KEY + BUTTONS[index]).getString(), false, theme);
        }
        // The newest note, cut to the note area, and older notes above it while each fits whole.
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Walks from newest to oldest, wrapping each note to 208 pixels and prepending it so older
        // text sits above newer. With a 2-line newest note and a 3-line one before it, 5 exceeds
        // 4, so only the 2 lines show.
        for (int i = notes.size() - 1; i >= 0; i--) {
            List<FormattedCharSequence> note = font.split(Component.literal(notes.get(i)), W - 12);
            if (lines.size() + note.size() > NOTE_LINES) {
                // Reached with nothing collected only when the newest note alone has more than 4
                // lines, so subList(0, 4) is in range and its first four lines are shown.
                if (lines.isEmpty()) lines.addAll(note.subList(0, NOTE_LINES));
                break;
            }
            lines.addAll(0, note);
        }
        int y = top() + 66 + ROWS * ROW;
        for (FormattedCharSequence line : lines) {
            graphics.drawString(font, line, left() + 6, y, theme.textMuted(), false);
            y += 10;
        }
        // Drawn last so the edit boxes appear on top of the panel.
        super.render(graphics, mouseX, mouseY, partialTick);
    }
}
