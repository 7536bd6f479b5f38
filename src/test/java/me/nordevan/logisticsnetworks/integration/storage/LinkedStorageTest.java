/*
 * Runs logistics nodes against storage networks that sit behind interface blocks. An AE2 interface
 * and a Refined Storage tiered interface each supply one recipe-card set of iron and Mekanism
 * hydrogen. Two nodes fronting one grid move nothing, and energy reaches a block's own energy
 * capability even when that block also fronts a grid. A processing pattern on the cursor fills the
 * card editor. All tests share one host, level and network registry held in static fields, and
 * node() and sendOneSet() build the nodes and blocks. Each test calls loadMods() first, and
 * set-ups that place blocks bump nextX so they land on fresh positions.
 */
package me.nordevan.logisticsnetworks.integration.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import appeng.api.config.Actionable;
import appeng.api.crafting.PatternDetailsHelper;
import appeng.api.stacks.AEFluidKey;
import appeng.api.stacks.AEItemKey;
import appeng.api.stacks.GenericStack;
import appeng.blockentity.misc.InterfaceBlockEntity;
import appeng.me.Grid;
import com.refinedmods.refinedstorage.api.network.impl.node.iface.InterfaceExportState;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.root.RootStorage;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;
import com.refinedmods.refinedstorage.mekanism.ChemicalResource;
import com.ultramega.cabletiers.common.iface.TieredInterfaceNetworkNode;

import me.nordevan.logisticsnetworks.client.screen.RecipeCardScreen;
import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.registration.Registration;

import me.ramidzkh.mekae2.ae2.MekanismKey;
import mekanism.api.Action;
import mekanism.api.MekanismAPI;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalHandler;
import mekanism.common.capabilities.Capabilities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class LinkedStorageTest {
    private static final ExampleHost HOST = ExampleHost.start();
    private static final ServerLevel LEVEL = HOST.server.overworld();
    private static final NetworkRegistry NETWORKS = NetworkRegistry.get(HOST.server);
    /**
     * A one-unit hydrogen stack, used only as the chemical key for grid and storage inserts and
     * lookups; the amounts come from those calls.
     */
    private static final ChemicalStack HYDROGEN = new ChemicalStack(
            MekanismAPI.CHEMICAL_REGISTRY.get(ResourceLocation.fromNamespaceAndPath("mekanism", "hydrogen")), 1);
    /**
     * Base x for placed blocks: each set-up adds 10 before placing its first block and puts the
     * second 5 further on, so a set-up starting from 11000 uses x 11010 and 11015.
     */
    private static int nextX = 11000;

    /**
     * Called first by every test and by sendOneSet, naming the ids of the mods whose storage and
     * chemical types this file uses.
     */
    private static void loadMods() {
        ExampleHost.start("ae2", "appmek", "mekanism", "refinedstorage", "refinedstorage_mekanism_integration", "cabletiers");
    }

    /** A machine's chemical tank. */
    private static final class Tank implements IChemicalHandler {
        /**
         * Holds one chemical and its amount; EMPTY until the first executed insert.
         */
        ChemicalStack stored = ChemicalStack.EMPTY;

        public int getChemicalTanks() { return 1; }
        public ChemicalStack getChemicalInTank(int tank) { return stored; }
        public void setChemicalInTank(int tank, ChemicalStack stack) { stored = stack; }
        public long getChemicalTankCapacity(int tank) { return 10_000; }
        public boolean isValid(int tank, ChemicalStack stack) { return true; }

        public ChemicalStack insertChemical(int tank, ChemicalStack stack, Action action) {
            // A different chemical is refused whole by handing back the full stack; an empty tank
            // or the same chemical is accepted whole, returning EMPTY.
            if (!stored.isEmpty() && !ChemicalStack.isSameChemical(stored, stack)) return stack;
            // Only an executing action changes the tank, so a simulated insert of 100 reports full
            // success and leaves stored as it was.
            if (action.execute()) stored = stack.copyWithAmount(stored.getAmount() + stack.getAmount());
            return ChemicalStack.EMPTY;
        }

        public ChemicalStack extractChemical(int tank, long amount, Action action) {
            // Takes at most what is stored, e.g. asking 250 of 100 stored yields 100 and leaves 0.
            long taken = Math.min(amount, stored.getAmount());
            ChemicalStack out = stored.copyWithAmount(taken);
            if (action.execute()) stored = stored.copyWithAmount(stored.getAmount() - taken);
            // Reports EMPTY rather than a zero-amount copy when nothing was taken.
            return taken == 0 ? ChemicalStack.EMPTY : out;
        }
    }

    /**
     * Spawns a node on the top face of pos, registers it, joins it to network, puts a chemical
     * upgrade in upgrade slot 0 and sets up channel 0 with the given mode and one recipe set.
     */
    private static LogisticsNodeEntity node(LogisticsNetwork network, BlockPos pos, ChannelMode mode) {
        LogisticsNodeEntity node = Registration.NODE.get().create(LEVEL);
        node.attach(pos, Direction.UP);
        LEVEL.addFreshEntity(node);
        NETWORKS.logisticsNetworks$registerNode(node);
        NETWORKS.join(node, network);
        node.getUpgrades().setItem(0, new ItemStack(Registration.CHEMICAL_UPGRADE.get()));
        ChannelData channel = node.getChannel(0);
        channel.setEnabled(true);
        channel.setMode(mode);
        // Each test ticks the host once, so the channel is set to act with a delay of 1.
        channel.setTickDelay(1);
        channel.setRecipeSets(1);
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(List.of(
                RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2),
                RecipeCardData.Ingredient.ofChemical("mekanism:hydrogen", 100)), Optional.empty(), false));
        // Only an export node gets the card as filter 0, asking 2 iron ingots and 100 of hydrogen
        // per set; import nodes keep an empty filter.
        if (mode == ChannelMode.EXPORT) channel.setFilter(0, card);
        return node;
    }

    /** A card channel on a node facing {@code storage} sends one set into a machine; the machine's items and gas. */
    private static List<Long> sendOneSet(BlockEntity storage) {
        loadMods();
        // The name uses nextX before it is bumped, so each call gets a distinct network name.
        LogisticsNetwork network = NETWORKS.create("linked " + nextX);
        // The storage block goes at the new nextX and the machine 5 blocks on; the machine has no
        // block entity, only item and chemical capabilities registered at its position.
        BlockPos source = new BlockPos(nextX += 10, 64, 0);
        LEVEL.setBlockEntity(source, storage);
        node(network, source, ChannelMode.EXPORT);
        BlockPos machine = new BlockPos(nextX + 5, 64, 0);
        ItemStackHandler items = new ItemStackHandler(2);
        Tank tank = new Tank();
        LEVEL.setCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK, machine, side -> items);
        LEVEL.setCapability(Capabilities.CHEMICAL_BLOCK, machine, side -> tank);
        node(network, machine, ChannelMode.IMPORT);
        HOST.tick();
        // Returns the iron in the machine's first slot and its hydrogen, so one delivered set
        // reads as [2, 100].
        return List.of((long) items.getStackInSlot(0).getCount(), tank.stored.getAmount());
    }

    @Test
    void anAe2InterfaceSendsASetWithItsChemical() {
        loadMods();
        Grid grid = new Grid();
        grid.insert(AEItemKey.of(new ItemStack(Items.IRON_INGOT)), 10, Actionable.MODULATE, null);
        grid.insert(MekanismKey.of(HYDROGEN), 1000, Actionable.MODULATE, null);
        // The grid starts with 10 iron and 1000 hydrogen; one set takes 2 and 100, leaving the 8
        // and 900 checked below.
        assertEquals(List.of(2L, 100L), sendOneSet(new InterfaceBlockEntity(grid)));
        assertEquals(8, grid.get(AEItemKey.of(new ItemStack(Items.IRON_INGOT))));
        assertEquals(900, grid.get(MekanismKey.of(HYDROGEN)));
    }

    @Test
    void aRefinedStorageTieredInterfaceSendsASetWithItsChemical() {
        loadMods();
        RootStorage storage = new RootStorage();
        storage.insert(ItemResource.ofItemStack(new ItemStack(Items.IRON_INGOT)), 10, com.refinedmods.refinedstorage.api.core.Action.EXECUTE);
        storage.insert(ChemicalResource.ofChemicalStack(HYDROGEN), 1000, com.refinedmods.refinedstorage.api.core.Action.EXECUTE);
        // An export state reporting zero slots and no requested resource, handed to the tiered
        // interface node.
        InterfaceExportState everything = new InterfaceExportState() {
            public int getSlots() { return 0; }
            public ResourceKey getRequestedResource(int slot) { return null; }
        };
        assertEquals(List.of(2L, 100L), sendOneSet(new com.refinedmods.refinedstorage.common.iface.InterfaceBlockEntity(
                new TieredInterfaceNetworkNode(storage, everything))));
        // Only the chemical side is checked against the storage here: 1000 minus one set's 100.
        assertEquals(900, storage.get(ChemicalResource.ofChemicalStack(HYDROGEN)));
    }

    @Test
    void twoNodesOnOneStorageNetworkMoveNothing() {
        loadMods();
        Grid grid = new Grid();
        grid.insert(AEItemKey.of(new ItemStack(Items.IRON_INGOT)), 10, Actionable.MODULATE, null);
        grid.insert(MekanismKey.of(HYDROGEN), 1000, Actionable.MODULATE, null);
        LogisticsNetwork network = NETWORKS.create("loop");
        BlockPos first = new BlockPos(nextX += 10, 64, 0);
        BlockPos second = new BlockPos(nextX + 5, 64, 0);
        // Both interfaces front the same grid, so whatever the sender took would only be offered
        // back into that grid.
        LEVEL.setBlockEntity(first, new InterfaceBlockEntity(grid));
        LEVEL.setBlockEntity(second, new InterfaceBlockEntity(grid));
        LogisticsNodeEntity sender = node(network, first, ChannelMode.EXPORT);
        ItemStack ironOnly = new ItemStack(Registration.RECIPE_CARD.get());
        ironOnly.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(
                List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2)), Optional.empty(), false));
        // A second, iron-only card in filter 1 gives the channel a set it could fill without any
        // chemical.
        sender.getChannel(0).setFilter(1, ironOnly);
        node(network, second, ChannelMode.IMPORT);
        HOST.tick();
        // Telemetry for both the item and chemical lanes must stay 0 after the tick.
        assertEquals(0, sender.getChannel(0).getTelemetry().moved(ChannelType.ITEM));
        assertEquals(0, sender.getChannel(0).getTelemetry().moved(ChannelType.CHEMICAL));
    }

    @Test
    void energyReachesTheOwnStorageOfABlockThatFrontsLinkedStorage() {
        loadMods();
        LogisticsNetwork network = NETWORKS.create("energy");
        BlockPos battery = new BlockPos(nextX += 10, 64, 0);
        BlockPos machine = new BlockPos(nextX + 5, 64, 0);
        // A full battery that can give and take 50,000 per call.
        EnergyStorage charged = new EnergyStorage(50_000, 50_000, 50_000);
        // The machine starts empty and may receive up to 50,000 per call.
        EnergyStorage machineEnergy = new EnergyStorage(50_000, 50_000, 0);
        LEVEL.setCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, battery, side -> charged);
        // The machine block also fronts an empty AE2 grid; its own energy capability is still the
        // one expected to fill.
        LEVEL.setBlockEntity(machine, new InterfaceBlockEntity(new Grid()));
        LEVEL.setCapability(net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK, machine, side -> machineEnergy);
        // Clearing filter 0 removes the card node() put there, so this export channel carries no
        // recipe.
        node(network, battery, ChannelMode.EXPORT).getChannel(0).setFilter(0, ItemStack.EMPTY);
        node(network, machine, ChannelMode.IMPORT);
        HOST.tick();
        // 10,000 arrives in the one tick, below both storages' 50,000 limits.
        assertEquals(10_000, machineEnergy.getEnergyStored());
    }

    @Test
    void aPatternOnTheCursorFillsTheCard() {
        loadMods();
        HOST.server.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.RECIPE_CARD.get()));
        // Using the blank card in hand opens the editor, which the test then takes from the client
        // screen.
        HOST.server.player.getMainHandItem().getItem().use(LEVEL, HOST.server.player, InteractionHand.MAIN_HAND);
        RecipeCardScreen screen = (RecipeCardScreen) HOST.client.screen;
        // Carries a processing pattern of 3 iron and 250 mB water that makes 2 stone.
        screen.getMenu().setCarried(PatternDetailsHelper.encodeProcessingPattern(new GenericStack[] {
                new GenericStack(AEItemKey.of(new ItemStack(Items.IRON_INGOT)), 3),
                new GenericStack(AEFluidKey.of(new FluidStack(Fluids.WATER, 1)), 250)},
                new GenericStack[] {new GenericStack(AEItemKey.of(new ItemStack(Items.STONE)), 2)}));
        // Centres a 188-by-252 panel in a 480-by-320 screen: left 146, top 34, so the click lands
        // at 238, 58.
        int left = (480 - 188) / 2;
        int top = (320 - 252) / 2;
        screen.mouseClicked(left + 92, top + 24, 0);
        // The card in hand now lists the pattern's inputs as ingredients, its output as the
        // result, and blocking off.
        assertEquals(new RecipeCardData(List.of(RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 3),
                        RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 250))),
                        Optional.of(StackSnapshot.of(new ItemStack(Items.STONE, 2))), false),
                RecipeCardData.of(HOST.server.player.getMainHandItem()));
    }
}
