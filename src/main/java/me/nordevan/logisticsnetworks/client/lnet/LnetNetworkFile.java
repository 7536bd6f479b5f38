package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.component.ComponentCodecs;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.neoforged.fml.loading.FMLPaths;

/**
 * A parsed {@code .lnet} file: the network name, one entry per {@code [Label]} node, and a
 * "Line N: ..." note for each line skipped because a mod is missing.
 */
public record LnetNetworkFile(String network, List<NodeEntry> nodes, List<String> skipped) {

    /** One node: its label, whether it is shown, and its configuration as a clipboard snapshot. */
    public record NodeEntry(String label, boolean visible, CompoundTag clipboardTag) {
    }

    static LnetNetworkFile read(String text, HolderLookup.Provider registries) throws IOException {
        if (!LnetDocument.isLnetFile(text)) throw new IOException("Not an .lnet file: expected '" + LnetDocument.HEADER + "'");
        return LnetDocument.read(text, registries);
    }

    String write(HolderLookup.Provider registries) throws IOException {
        return LnetDocument.write(network, nodes, registries);
    }

    /** The .lnet file of a network, in the game directory's logisticsnetworks folder. */
    public static Path file(String network) {
        return FMLPaths.GAMEDIR.get().resolve("logisticsnetworks")
                .resolve(network.replaceAll("[^A-Za-z0-9._-]", "_") + ".lnet");
    }

    /** Writes a network's nodes to its file; returns the file. */
    public static Path export(String network, List<ClipboardSnapshot> nodes, HolderLookup.Provider registries)
            throws IOException {
        List<NodeEntry> entries = nodes.stream().map(node -> new NodeEntry(node.label(), node.visible(),
                (CompoundTag) ComponentCodecs.encode(NodeClipboardConfig.CODEC, registries, node))).toList();
        Path file = file(network);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new LnetNetworkFile(network, entries, List.of()).write(registries));
        return file;
    }

    /** Reads a network's file. */
    public static LnetNetworkFile load(String network, HolderLookup.Provider registries) throws IOException {
        return read(Files.readString(file(network)), registries);
    }

    /** The nodes of the file as snapshots. */
    public List<ClipboardSnapshot> snapshots(HolderLookup.Provider registries) throws IOException {
        List<ClipboardSnapshot> snapshots = new ArrayList<>();
        for (NodeEntry node : nodes) {
            snapshots.add(NodeClipboardConfig.CODEC.parse(registries.createSerializationContext(NbtOps.INSTANCE),
                    node.clipboardTag()).getOrThrow(IOException::new));
        }
        return snapshots;
    }
}
