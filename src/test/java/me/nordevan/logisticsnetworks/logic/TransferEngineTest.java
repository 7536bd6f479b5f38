/*
 * Exercises how the transfer engine moves recipe-card sets, fluids and energy between machines
 * joined to logistics networks. machine() registers item, fluid and energy capabilities at a
 * position and places a node on its top face through the node item, as a player would; sender()
 * fills one with iron and water and gives its export channel the card. Each test builds fresh
 * networks, places blocks relative to nextX, ticks the shared host and checks what each machine
 * then holds. Cases cover whole sets only, each distribution mode, blocking cards, rollback of a
 * failed lane, dropping unplaceable items, an even energy split and reaching a linked network.
 */
package me.nordevan.logisticsnetworks.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import me.nordevan.logisticsnetworks.component.LogisticsDataComponents;
import me.nordevan.logisticsnetworks.component.RecipeCardData;
import me.nordevan.logisticsnetworks.component.StackSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelMode;
import me.nordevan.logisticsnetworks.data.DistributionMode;
import me.nordevan.logisticsnetworks.data.LogisticsNetwork;
import me.nordevan.logisticsnetworks.data.NetworkRegistry;
import me.nordevan.logisticsnetworks.data.ServerRackLinks;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ExampleHost;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

class TransferEngineTest {
    private static final ExampleHost HOST = ExampleHost.start();
    private static final ServerLevel LEVEL = HOST.server.overworld();
    private static final NetworkRegistry NETWORKS = NetworkRegistry.get(HOST.server);
    /**
     * Starts at 0; sender() and the energy test add 100, and targets sit 1 to 30 blocks beyond, so
     * scenarios in the shared level do not overlap.
     */
    private static int nextX;

    /** A block with a chest, a tank and a battery, and a node placed on its top face. */
    private record Machine(LogisticsNodeEntity node, ItemStackHandler items, FluidTank tank, EnergyStorage energy) {
        ChannelData channel() {
            return node.getChannel(0);
        }
    }

    private static Machine machine(LogisticsNetwork network, int x, int priority, ChannelMode mode) {
        BlockPos pos = new BlockPos(x, 64, 0);
        // Built first with a null node so the capability lambdas can read its handlers; the node
        // is filled in on the copy returned at the end. Four item slots, a 1000 mB tank and an
        // empty 10,000 battery.
        Machine machine = new Machine(null, new ItemStackHandler(4), new FluidTank(1000),
                new EnergyStorage(10_000, 10_000, 0));
        LEVEL.setCapability(Capabilities.ItemHandler.BLOCK, pos, side -> machine.items());
        LEVEL.setCapability(Capabilities.FluidHandler.BLOCK, pos, side -> machine.tank());
        LEVEL.setCapability(Capabilities.EnergyStorage.BLOCK, pos, side -> machine.energy());
        ServerPlayer player = HOST.server.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.NODE_ITEM.get()));
        // Places the node as a player's use of the node item on the top face would, then looks it
        // up by position.
        Registration.NODE_ITEM.get().useOn(new UseOnContext(LEVEL, player, InteractionHand.MAIN_HAND, pos, Direction.UP));
        LogisticsNodeEntity node = NETWORKS.logisticsNetworks$getNode(pos);
        NETWORKS.join(node, network);
        node.getChannel(0).setEnabled(true);
        node.getChannel(0).setMode(mode);
        node.getChannel(0).setPriority(priority);
        // Channel 0 is the one every test drives; a delay of 1 lets it act on the next tick.
        node.getChannel(0).setTickDelay(1);
        return new Machine(node, machine.items(), machine.tank(), machine.energy());
    }

    private static ItemStack card(boolean blocking) {
        ItemStack card = new ItemStack(Registration.RECIPE_CARD.get());
        // Each set is 2 iron and 100 mB water, the result is stone and blocking is as given.
        card.set(LogisticsDataComponents.RECIPE_CARD.get(), new RecipeCardData(List.of(
                RecipeCardData.Ingredient.ofItem(new ItemStack(Items.IRON_INGOT), 2),
                RecipeCardData.Ingredient.ofFluid(new FluidStack(Fluids.WATER, 100))),
                Optional.of(StackSnapshot.of(new ItemStack(Items.STONE))), blocking));
        return card;
    }

    /** A sender holding {@code iron} ingots and {@code water} mB, its channel carrying the card. */
    private static Machine sender(LogisticsNetwork network, int iron, int water, boolean blocking) {
        Machine sender = machine(network, nextX += 100, 0, ChannelMode.EXPORT);
        sender.items().setStackInSlot(0, new ItemStack(Items.IRON_INGOT, iron));
        sender.tank().setFluid(new FluidStack(Fluids.WATER, water));
        sender.channel().setFilter(0, card(blocking));
        return sender;
    }

    private static int iron(Machine machine) {
        // Counts only slots 0 and 1.
        return machine.items().getStackInSlot(0).getCount() + machine.items().getStackInSlot(1).getCount();
    }

    @Test
    void movesWholeSetsAndNothingWhenAnIngredientIsShort() {
        LogisticsNetwork network = NETWORKS.create("sets");
        // 5 iron covers two sets of 2 (1000 mB would cover ten), so the target gets 4 iron and 200
        // mB and 1 ingot stays.
        Machine full = sender(network, 5, 1000, false);
        Machine target = machine(network, nextX + 1, 0, ChannelMode.IMPORT);
        HOST.tick();
        assertEquals(4, iron(target));
        assertEquals(200, target.tank().getFluid().getAmount());
        assertEquals(1, iron(full));

        LogisticsNetwork shortNetwork = NETWORKS.create("short");
        // 6 iron would make three sets, but 50 mB is short of one set's 100 mB, so nothing moves.
        Machine poor = sender(shortNetwork, 6, 50, false);
        Machine idle = machine(shortNetwork, nextX + 1, 0, ChannelMode.IMPORT);
        HOST.tick();
        assertEquals(0, iron(idle));
        assertEquals(6, iron(poor));
    }

    /** Iron each of the three targets (at 10, 20 and 30 blocks, priorities 1, 5, 1) holds after two ticks of one set each. */
    private static List<Integer> spread(DistributionMode mode) {
        // The network is named after the mode so each run gets its own.
        LogisticsNetwork network = NETWORKS.create(mode.name());
        Machine sender = sender(network, 64, 1000, false);
        sender.channel().setDistributionMode(mode);
        // Round robin sends three sets in one tick; the others send one set per tick over two
        // ticks, so outcomes total 6 or 4 iron.
        sender.channel().setRecipeSets(mode == DistributionMode.ROUND_ROBIN ? 3 : 1);
        List<Machine> targets = List.of(machine(network, nextX + 10, 1, ChannelMode.IMPORT),
                machine(network, nextX + 20, 5, ChannelMode.IMPORT), machine(network, nextX + 30, 1, ChannelMode.IMPORT));
        HOST.tick();
        if (mode != DistributionMode.ROUND_ROBIN) HOST.tick();
        return targets.stream().map(TransferEngineTest::iron).toList();
    }

    @Test
    void eachDistributionModePicksItsTargets() {
        // Priority sends both sets to the priority-5 target, nearest and farthest pick the targets
        // at 10 and 30, and round robin gives each target one set.
        assertEquals(List.of(0, 4, 0), spread(DistributionMode.PRIORITY));
        assertEquals(List.of(4, 0, 0), spread(DistributionMode.NEAREST_FIRST));
        assertEquals(List.of(0, 0, 4), spread(DistributionMode.FARTHEST_FIRST));
        assertEquals(List.of(2, 2, 2), spread(DistributionMode.ROUND_ROBIN));
        LogisticsNetwork network = NETWORKS.create("robin");
        Machine sender = sender(network, 64, 1000, false);
        // With two equal-priority targets, priority robin serves the target at +10 on the first
        // tick and the one at +20 on the second.
        sender.channel().setDistributionMode(DistributionMode.PRIORITY_ROBIN);
        sender.channel().setRecipeSets(1);
        List<Machine> targets = List.of(machine(network, nextX + 10, 1, ChannelMode.IMPORT),
                machine(network, nextX + 20, 1, ChannelMode.IMPORT));
        HOST.tick();
        assertEquals(List.of(2, 0), targets.stream().map(TransferEngineTest::iron).toList());
        HOST.tick();
        assertEquals(List.of(2, 2), targets.stream().map(TransferEngineTest::iron).toList());
    }

    @Test
    void blockingCardSkipsATargetStillHoldingAnIngredient() {
        LogisticsNetwork network = NETWORKS.create("blocking");
        // A blocking card with 4 iron, enough for two sets.
        sender(network, 4, 1000, true);
        Machine busy = machine(network, nextX + 10, 5, ChannelMode.IMPORT);
        // 1 mB of water left in busy counts as an ingredient still held, so this higher-priority
        // target is passed over.
        busy.tank().setFluid(new FluidStack(Fluids.WATER, 1));
        Machine free = machine(network, nextX + 20, 1, ChannelMode.IMPORT);
        HOST.tick();
        assertEquals(0, iron(busy));
        // Both sets go to the lower-priority free target.
        assertEquals(4, iron(free));
    }

    @Test
    void aFailedLaterLaneRollsBackTheEarlierOnes() {
        LogisticsNetwork network = NETWORKS.create("rollback");
        Machine sender = sender(network, 4, 1000, false);
        BlockPos pos = new BlockPos(nextX + 10, 64, 0);
        ItemStackHandler items = new ItemStackHandler(4);
        LEVEL.setCapability(Capabilities.ItemHandler.BLOCK, pos, side -> items);
        // This tank accepts on simulate but fills nothing for real, and a new tank is made per
        // lookup, so each simulation sees it empty.
        LEVEL.setCapability(Capabilities.FluidHandler.BLOCK, pos, side -> new FluidTank(1000) {
            @Override
            public int fill(FluidStack resource, FluidAction action) {
                return action.simulate() ? super.fill(resource, action) : 0;
            }
        });
        HOST.server.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Registration.NODE_ITEM.get()));
        Registration.NODE_ITEM.get().useOn(new UseOnContext(LEVEL, HOST.server.player, InteractionHand.MAIN_HAND, pos,
                Direction.UP));
        // This node's channel is only enabled; its mode and priority stay as the node starts with
        // them.
        LogisticsNodeEntity refusing = NETWORKS.logisticsNetworks$getNode(pos);
        NETWORKS.join(refusing, network);
        refusing.getChannel(0).setEnabled(true);
        HOST.tick();
        // After the fluid lane fails, the set's iron is back with the sender: it keeps 4 iron and
        // 1000 mB, and the target slot stays empty.
        assertEquals(4, iron(sender));
        assertEquals(ItemStack.EMPTY.getCount(), items.getStackInSlot(0).getCount());
        assertEquals(1000, sender.tank().getFluid().getAmount());
    }

    @Test
    void itemsNeitherSideTakesBackAreDroppedAtTheSource() {
        LogisticsNetwork network = NETWORKS.create("spill");
        Machine sender = sender(network, 2, 1000, false);
        // The sender's block now reports a handler holding 2 iron that refuses every insert, so
        // nothing can go back into it.
        ItemStackHandler output = new ItemStackHandler(1) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return stack;
            }
        };
        output.setStackInSlot(0, new ItemStack(Items.IRON_INGOT, 2));
        LEVEL.setCapability(Capabilities.ItemHandler.BLOCK, sender.node().getAttachedPos(), side -> output);
        Machine target = machine(network, nextX + 10, 0, ChannelMode.IMPORT);
        // The target accepts when simulated and refuses for real, so the set's iron has nowhere to
        // go.
        LEVEL.setCapability(Capabilities.ItemHandler.BLOCK, target.node().getAttachedPos(), side -> new ItemStackHandler(1) {
            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return simulate ? super.insertItem(slot, stack, true) : stack;
            }
        });
        HOST.tick();
        int dropped = 0;
        // Counts every item entity in the shared level; the 2 ingots dropped at the source make up
        // the expected total.
        for (Entity entity : LEVEL.getAllEntities()) {
            if (entity instanceof ItemEntity item) dropped += item.getItem().getCount();
        }
        assertEquals(2, dropped);
    }

    @Test
    void energySplitsEvenlyUnderEqualDistribution() {
        LogisticsNetwork network = NETWORKS.create("energy");
        Machine source = machine(network, nextX += 100, 0, ChannelMode.EXPORT);
        // 900 split three ways gives 300 to each target in one tick.
        source.energy().receiveEnergy(900, false);
        source.channel().setDistributionMode(DistributionMode.ROUND_ROBIN);
        List<Machine> targets = List.of(machine(network, nextX + 10, 0, ChannelMode.IMPORT),
                machine(network, nextX + 20, 0, ChannelMode.IMPORT), machine(network, nextX + 30, 0, ChannelMode.IMPORT));
        HOST.tick();
        assertEquals(List.of(300, 300, 300), targets.stream().map(t -> t.energy().getEnergyStored()).toList());
    }

    @Test
    void reachesTheImportTargetsOfALinkedNetwork() {
        LogisticsNetwork here = NETWORKS.create("here");
        LogisticsNetwork there = NETWORKS.create("there");
        sender(here, 2, 1000, false);
        Machine remote = machine(there, nextX + 10, 0, ChannelMode.IMPORT);
        // Before the link, the remote target on another network gets nothing.
        HOST.tick();
        assertEquals(0, iron(remote));
        // Linking the networks through ServerRackLinks lets the sender's one set (2 iron) reach it
        // on the next tick.
        ServerRackLinks.get(HOST.server).link(here.getId(), there.getId());
        HOST.tick();
        assertEquals(2, iron(remote));
    }
}
