// Stand-in for Mekanism's chemical tank item: its stack carries the chemical it holds, which the
// item chemical capability offers as one tank. Registered with Mekanism's chemicals.
package mekanism.common.item;

import com.mojang.serialization.Codec;

import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ChemicalTankItem extends Item {
    public static final long CAPACITY = 64_000;
    /** "id amount". */
    public static final DataComponentType<ChemicalStack> CHEMICAL = Registry.register(
            BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath("mekanism", "chemical"),
            DataComponentType.<ChemicalStack>builder().persistent(Codec.STRING.xmap(text -> new ChemicalStack(
                    MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.parse(text.split(" ")[0])),
                    Long.parseLong(text.split(" ")[1])),
                    stack -> stack.getChemical().getRegistryName() + " " + stack.getAmount())).build());

    public ChemicalTankItem() {
        super(new Item.Properties());
    }

    /** The one tank of a tank stack. */
    public record Tank(ItemStack stack) implements IChemicalHandler {
        public int getChemicalTanks() {
            return 1;
        }

        /**
         * The tank index is ignored here, so every index reads and writes the one tank; Mekanism's
         * handlers give an empty stack for an index out of range.
         */
        public ChemicalStack getChemicalInTank(int tank) {
            return stack.getOrDefault(CHEMICAL, ChemicalStack.EMPTY);
        }

        public void setChemicalInTank(int tank, ChemicalStack chemical) {
            stack.set(CHEMICAL, chemical.isEmpty() ? null : chemical);
        }

        public long getChemicalTankCapacity(int tank) {
            return CAPACITY;
        }

        public boolean isValid(int tank, ChemicalStack chemical) {
            return true;
        }

        public ChemicalStack insertChemical(int tank, ChemicalStack chemical, Action action) {
            ChemicalStack held = getChemicalInTank(tank);
            if (!held.isEmpty() && !ChemicalStack.isSameChemical(held, chemical)) return chemical;
            long taken = Math.min(chemical.getAmount(), CAPACITY - held.getAmount());
            if (action.execute()) setChemicalInTank(tank, chemical.copyWithAmount(held.getAmount() + taken));
            return chemical.copyWithAmount(chemical.getAmount() - taken);
        }

        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            ChemicalStack held = getChemicalInTank(tank);
            long taken = Math.min(amount, held.getAmount());
            if (action.execute()) setChemicalInTank(tank, held.copyWithAmount(held.getAmount() - taken));
            return taken == 0 ? ChemicalStack.EMPTY : held.copyWithAmount(taken);
        }
    }
}
