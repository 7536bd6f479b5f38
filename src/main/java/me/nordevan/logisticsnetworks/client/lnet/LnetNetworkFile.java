package me.nordevan.logisticsnetworks.client.lnet;

import java.io.IOException;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

/**
 * A parsed {@code .lnet} file: the network name, one entry per {@code [Label]} node, and a
 * "Line N: ..." note for each line skipped because a mod is missing.
 */
record LnetNetworkFile(String network, List<NodeEntry> nodes, List<String> skipped) {

    /** One node: its label, whether it is shown, and its configuration as a clipboard snapshot. */
    record NodeEntry(String label, boolean visible, CompoundTag clipboardTag) {
    }

    static LnetNetworkFile read(String text, HolderLookup.Provider registries) throws IOException {
        if (!LnetDocument.isV2(text)) throw new IOException("Not an .lnet file: expected '" + LnetDocument.HEADER + "'");
        return LnetDocument.read(text, registries);
    }

    String write(HolderLookup.Provider registries) throws IOException {
        return LnetDocument.write(network, nodes, registries);
    }
}
