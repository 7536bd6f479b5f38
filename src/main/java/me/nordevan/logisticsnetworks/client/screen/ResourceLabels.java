package me.nordevan.logisticsnetworks.client.screen;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Locale;

import me.nordevan.logisticsnetworks.client.theme.ChannelTint;
import me.nordevan.logisticsnetworks.client.theme.Theme;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.integration.ars.ArsCompat;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Formatting for the resource-channel rows: totals, suffixes and translations. */
final class ResourceLabels {

    /**
     * The shared translation prefix for every key built by tr and summary.
     */
    private static final String KEY = "gui.logisticsnetworks.node.resources.";
    /**
     * Indexed by tier. Long.MAX_VALUE has 19 digits, giving tier 6 ("E"), so every long fits.
     */
    private static final String[] SUFFIX = {"", "k", "M", "B", "T", "P", "E"};

    private ResourceLabels() {}

    /** A short summary of which channel types are enabled. */
    static String summary(int types) {
        if (types == ChannelType.ALL) {
            return tr("summary.all");
        }
        if (types == 0) {
            return tr("summary.none");
        }
        // The arguments are the number of enabled bits and the total number of types.
        return Component.translatable(KEY + "summary.some", Integer.bitCount(types), ChannelType.values().length)
                .getString();
    }

    /** The presence dots: one square per type, hued when the type is enabled. */
    static void dots(GuiGraphics g, int dx, int dy, int types, Theme t) {
        for (ChannelType type : ChannelType.values()) {
            // Each dot is 3x3, and the 4-pixel step leaves a one-pixel gap between dots.
            g.fill(dx, dy, dx + 3, dy + 3, type.in(types) ? ChannelTint.hue(type) : t.borderStrong());
            dx += 4;
        }
    }

    static String typeName(ChannelType type) {
        return Component.translatable(
                        "gui.logisticsnetworks.channel_type." + type.name().toLowerCase(Locale.ROOT))
                .getString();
    }

    /** Why a type is locked: energy needs mounting, the others a mod or an upgrade. */
    static String lockReason(ChannelType type) {
        if (type == ChannelType.ENERGY) {
            return tr("locked.mounted");
        }
        // Energy returns above, so any type other than chemical is judged by Ars being loaded.
        boolean modLoaded = type == ChannelType.CHEMICAL ? MekanismCompat.isLoaded() : ArsCompat.isLoaded();
        return tr((modLoaded ? "locked.upgrade." : "locked.mod.") + type.name().toLowerCase(Locale.ROOT));
    }

    static String tr(String key) {
        return Component.translatable(KEY + key).getString();
    }

    /** Shortens amounts of 1000 and up with a k/M/B/... suffix, rounding down. */
    static String amount(long value) {
        // Negative values are also returned as is, which keeps them away from log10 below.
        if (value < 1000) {
            return String.valueOf(value);
        }
        // magnitude is the digit count minus one. For example, 1500 gives 3, tier 1.
        int magnitude = (int) Math.log10(value);
        int tier = magnitude / 3;
        // At least two significant digits are kept, so a one-digit head still shows a decimal. For
        // example, 1500 becomes "1.5k", 12345 becomes "12k", 999999 becomes "999k", and 1000
        // becomes "1k" once zeros are stripped.
        int digits = Math.max(2, magnitude % 3 + 1);
        return new BigDecimal(value)
                        .round(new MathContext(digits, RoundingMode.DOWN))
                        .movePointLeft(3 * tier)
                        .stripTrailingZeros()
                        .toPlainString()
                + SUFFIX[tier];
    }
}
