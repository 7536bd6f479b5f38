/*
 * Converts Mekanism chemical stacks to and from AE keys, and returns null whenever the "appmek"
 * mod is absent. The mod check runs once and is cached. Calls into MekanismKey are kept in the
 * nested Keys class and reached only after the check passes.
 */
package me.nordevan.logisticsnetworks.integration.appmek;

import appeng.api.stacks.AEKey;

import me.ramidzkh.mekae2.ae2.MekanismKey;

import mekanism.api.chemical.ChemicalStack;

import net.neoforged.fml.ModList;

import org.jetbrains.annotations.Nullable;

public final class AppMekCompat {

    /**
     * A null value means the mod list has not been checked yet.
     */
    private static Boolean loaded = null;
    private AppMekCompat() {}

    public static boolean isLoaded() {
        if (loaded == null) loaded = ModList.get().isLoaded("appmek");
        return loaded;
    }

    public static @Nullable AEKey key(ChemicalStack stack) {
        return isLoaded() && !stack.isEmpty() ? Keys.of(stack) : null;
    }

    public static @Nullable ChemicalStack stack(AEKey key, long amount) {
        // A zero or negative amount yields null, as does a missing mod.
        return isLoaded() && amount > 0 ? Keys.stack(key, amount) : null;
    }

    private static final class Keys {

        static AEKey of(ChemicalStack stack) {
            return MekanismKey.of(stack);
        }

        static @Nullable ChemicalStack stack(AEKey key, long amount) {
            // A key that is not a chemical key yields null.
            return key instanceof MekanismKey chemical ? chemical.withAmount(amount) : null;
        }
    }
}
