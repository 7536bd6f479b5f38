// Stand-in for FML's ModList: which mod ids are loaded. The host (or a test) sets them; this
// mod's own id is always loaded.
package net.neoforged.fml;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Stream;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private Set<String> loaded = Set.of("minecraft", "neoforge", "logisticsnetworks");

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Host side: the other mods present besides the game, NeoForge and this mod. */
    public void setLoaded(String... modIds) {
        loaded = Set.of(Stream.concat(Set.of("minecraft", "neoforge", "logisticsnetworks").stream(),
                Arrays.stream(modIds)).distinct().toArray(String[]::new));
    }
}
