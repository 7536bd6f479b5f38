package me.nordevan.logisticsnetworks.upgrade;

import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.integration.ars.ArsCompat;
import me.nordevan.logisticsnetworks.integration.mekanism.MekanismCompat;
import me.nordevan.logisticsnetworks.registration.Registration;

import net.minecraft.world.Container;
import net.minecraft.world.item.Item;

/**
 * What a node's upgrades allow: items and fluids always, energy unless the node is mounted,
 * chemicals and source with their upgrade while their mod is loaded; and how much one operation
 * moves, which each speed upgrade raises by the base amount.
 */
public final class NodeUpgradeData {
    private NodeUpgradeData() {
    }

    private static long base(ChannelType type) {
        return switch (type) {
            case ITEM -> 64;
            case ENERGY -> 10_000;
            default -> 1_000;
        };
    }

    public static long getOperationCap(ChannelType type, int speedStacks) {
        return base(type) * (1L + speedStacks);
    }

    private static int count(Container upgrades, Item upgrade) {
        int count = 0;
        for (int slot = 0; slot < upgrades.getContainerSize(); slot++) {
            if (upgrades.getItem(slot).is(upgrade)) count += upgrades.getItem(slot).getCount();
        }
        return count;
    }

    public static int speedStacks(Container upgrades) {
        return count(upgrades, Registration.SPEED_UPGRADE.get());
    }

    /** The types a node with these upgrades may carry at all, as a mask. */
    public static int availableTypes(Container upgrades, boolean mounted) {
        int types = ChannelType.ITEM.bit() | ChannelType.FLUID.bit();
        if (!mounted) types |= ChannelType.ENERGY.bit();
        if (MekanismCompat.isLoaded() && count(upgrades, Registration.CHEMICAL_UPGRADE.get()) > 0) {
            types |= ChannelType.CHEMICAL.bit();
        }
        if (ArsCompat.isLoaded() && count(upgrades, Registration.SOURCE_UPGRADE.get()) > 0) types |= ChannelType.SOURCE.bit();
        return types;
    }

    public static int effectiveTypes(LogisticsNodeEntity node, ChannelData channel) {
        return channel.getTypes() & availableTypes(node.getUpgrades(), node.isMountedOnCreate());
    }
}
