/*
 * Serves a node's configuration screen on both sides. On the server the filter slots read the
 * node's live filter arrays; on the client a null node makes them read copies taken from the
 * snapshot that open encoded. Selecting a channel through clickMenuButton only changes the index
 * the filter container reads, so the same six slots show the new channel at once. Channel settings
 * edited on the client are stored in its copy by commit and sent as a NodeChannelPayload carrying
 * this menu's container id. writeChannel applies such values to the node and does nothing where
 * the node is absent.
 */
package me.nordevan.logisticsnetworks.menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import me.nordevan.logisticsnetworks.component.ClipboardSnapshot;
import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.ChannelType;
import me.nordevan.logisticsnetworks.data.NodeClipboardConfig;
import me.nordevan.logisticsnetworks.entity.LogisticsNodeEntity;
import me.nordevan.logisticsnetworks.network.NodeChannelPayload;
import me.nordevan.logisticsnetworks.registration.Registration;
import me.nordevan.logisticsnetworks.upgrade.NodeUpgradeData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * A node's menu: the selected channel's six filter slots (slots 0-5), the node's upgrade slots
 * (6-11) and the player's inventory. The client keeps a copy of the node's channels; a channel's
 * new types, batches and recipe sets go to the server.
 */
public class NodeMenu extends AbstractContainerMenu {
    /**
     * Encodes and decodes the snapshot with registry access; open and client must use this same
     * codec at the same buffer position.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ClipboardSnapshot> SNAPSHOT =
            ByteBufCodecs.fromCodecWithRegistries(NodeClipboardConfig.CODEC);

    /**
     * Null on the client, where the menu is built from the buffer rather than from the entity.
     */
    @Nullable
    private final LogisticsNodeEntity node;
    private final int entityId;
    private final Container upgrades;
    private final boolean mounted;
    /**
     * A mutable copy, so commit can replace one channel's state.
     */
    private final List<ClipboardSnapshot.ChannelState> channels;
    /**
     * Client copies of every channel's filters, all empty except where the snapshot names a stack.
     */
    private final ItemStack[][] filters;
    private int channel;

    /** Filter slots of whichever channel is selected. */
    private record Slots(Supplier<ItemStack[]> stacks) implements Container {
        public int getContainerSize() {
            return stacks.get().length;
        }

        public ItemStack getItem(int slot) {
            return stacks.get()[slot];
        }

        public void setItem(int slot, ItemStack stack) {
            stacks.get()[slot] = stack;
        }
    }

    private NodeMenu(int containerId, Inventory inventory, @Nullable LogisticsNodeEntity node, int entityId, int channel,
                     boolean mounted, ClipboardSnapshot snapshot, Container upgrades) {
        super(Registration.NODE_MENU.get(), containerId);
        this.node = node;
        this.entityId = entityId;
        this.channel = channel;
        this.upgrades = upgrades;
        this.mounted = mounted;
        this.channels = new ArrayList<>(snapshot.channels());
        this.filters = new ItemStack[LogisticsNodeEntity.CHANNELS][ChannelData.FILTER_SLOTS];
        for (ItemStack[] row : filters) Arrays.fill(row, ItemStack.EMPTY);
        snapshot.filters().forEach(filter -> filters[filter.channel()][filter.slot()] = filter.stack().toStack());
        // Reads this.channel at each call, so the slots follow the selection; on the server,
        // writes go straight into the node's filter array.
        Container channelFilters = new Slots(() -> node != null ? node.getChannel(this.channel).getFilterItems()
                : filters[this.channel]);
        // Filter slots take menu indices 0-5, the upgrade slots follow, then the player's
        // inventory; x advances 18 per slot.
        for (int slot = 0; slot < ChannelData.FILTER_SLOTS; slot++) addSlot(new Slot(channelFilters, slot, 132 + slot * 18, 20));
        for (int slot = 0; slot < upgrades.getContainerSize(); slot++) addSlot(new Slot(upgrades, slot, 132 + slot * 18, 52));
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9-35 are the main rows; the hotbar, indices 0-8, is added
                // below them.
                addSlot(new Slot(inventory, 9 + row * 9 + column, 45 + column * 18, 146 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) addSlot(new Slot(inventory, column, 45 + column * 18, 204));
    }

    /** The client side, from what the server wrote in {@link #open}. */
    public static NodeMenu client(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        // Reads in the order open writes: entity id, channel, the mounted flag as an int, then the
        // snapshot.
        int entityId = extraData.readInt();
        int channel = extraData.readInt();
        boolean mounted = extraData.readInt() != 0;
        ClipboardSnapshot snapshot = SNAPSHOT.decode(extraData);
        // The client's upgrade container is rebuilt from the snapshot, so speedStacks and
        // availableTypes work without the entity.
        var upgrades = new SimpleContainer(LogisticsNodeEntity.UPGRADE_SLOTS);
        snapshot.upgrades().forEach(upgrade -> upgrades.setItem(upgrade.slot(), upgrade.stack().toStack()));
        return new NodeMenu(containerId, inventory, null, entityId, channel, mounted, snapshot, upgrades);
    }

    public static void open(ServerPlayer player, LogisticsNodeEntity node, int channel) {
        // Captured once and used both for the server-side menu and for the buffer, so both sides
        // start from the same data.
        ClipboardSnapshot snapshot = NodeClipboardConfig.capture(node, Optional.empty());
        player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new NodeMenu(id, inventory, node, node.getId(),
                channel, node.isMountedOnCreate(), snapshot, node.getUpgrades()), Component.literal(node.getLabel())), buffer -> {
            buffer.writeInt(node.getId());
            buffer.writeInt(channel);
            buffer.writeInt(node.isMountedOnCreate() ? 1 : 0);
            SNAPSHOT.encode(buffer, snapshot);
        });
    }

    public int entityId() { return entityId; }
    public int channel() { return channel; }
    /** Worked out from the upgrade slots each time, so an upgrade put in shows at once. */
    public int speedStacks() { return NodeUpgradeData.speedStacks(upgrades); }
    /**
     * Combines the upgrades with the mounted flag fixed when the menu was created.
     */
    public int availableTypes() { return NodeUpgradeData.availableTypes(upgrades, mounted); }
    public ClipboardSnapshot.ChannelState state(int index) { return channels.get(index); }

    /** The filters of the selected channel as this side sees them. */
    public ItemStack[] selectedFilters() {
        // The first FILTER_SLOTS menu slots are the filter slots, so this reads through the Slots
        // container and follows the selection.
        return slots.subList(0, ChannelData.FILTER_SLOTS).stream().map(Slot::getItem).toArray(ItemStack[]::new);
    }

    /** Selects a channel: its filters fill the filter slots. */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Ids outside the channel range are refused and leave the selection unchanged.
        if (id < 0 || id >= LogisticsNodeEntity.CHANNELS) return false;
        channel = id;
        return true;
    }

    /** Client side: keeps the selected channel's new values and sends them to the server. */
    public void commit(int types, List<Integer> batches, int recipeSets) {
        // Only types, batches and recipe sets are replaced; every other field is copied from the
        // current state.
        ClipboardSnapshot.ChannelState s = channels.get(channel);
        channels.set(channel, new ClipboardSnapshot.ChannelState(s.enabled(), s.mode(), types, batches, recipeSets,
                s.tickDelay(), s.direction(), s.redstoneMode(), s.distributionMode(), s.filterMode(), s.priority(),
                s.name(), s.resourceRoundRobin()));
        // The container id lets the server match the payload to this menu.
        PacketDistributor.sendToServer(new NodeChannelPayload(containerId, channel, types, batches, recipeSets));
    }

    /** Server side: writes a channel's values to the node. */
    public void writeChannel(int index, int types, List<Integer> batches, int recipeSets) {
        // On the client node is null, so this does nothing there.
        if (node == null || index < 0 || index >= LogisticsNodeEntity.CHANNELS) return;
        ChannelData data = node.getChannel(index);
        data.setTypes(types);
        for (ChannelType type : ChannelType.values()) {
            // Batches are indexed by ChannelType ordinal; a shorter list leaves the later types'
            // batches unchanged, so two entries set only the first two types.
            if (type.ordinal() < batches.size()) data.setBatch(type, batches.get(type.ordinal()));
        }
        data.setRecipeSets(recipeSets);
    }

    @Override
    public boolean stillValid(Player player) {
        // The client menu, having no node, is always valid; on the server the menu stops being
        // valid once the node entity is removed.
        return node == null || !node.isRemoved();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing.
        return ItemStack.EMPTY;
    }
}
