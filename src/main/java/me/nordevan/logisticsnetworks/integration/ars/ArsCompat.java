package me.nordevan.logisticsnetworks.integration.ars;

import net.neoforged.fml.ModList;

/** Ars Nouveau's source, reached only while it is loaded. */
public final class ArsCompat {
    private ArsCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded("ars_nouveau");
    }
}
