package me.nordevan.logisticsnetworks.client.theme;

import me.nordevan.logisticsnetworks.data.ChannelType;

/** The colour of each channel type, for swatches and dots. */
public final class ChannelTint {
    private ChannelTint() {
    }

    public static int hue(ChannelType type) {
        return switch (type) {
            case ITEM -> 0xFFD8B23C;
            case FLUID -> 0xFF3C7FD8;
            case ENERGY -> 0xFFD83C3C;
            case CHEMICAL -> 0xFF6ED83C;
            case SOURCE -> 0xFFB03CD8;
        };
    }
}
