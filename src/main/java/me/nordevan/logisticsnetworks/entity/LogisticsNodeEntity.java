package me.nordevan.logisticsnetworks.entity;

import java.util.UUID;

import me.nordevan.logisticsnetworks.data.ChannelData;
import me.nordevan.logisticsnetworks.data.IoSide;
import me.nordevan.logisticsnetworks.item.WornWrench;
import me.nordevan.logisticsnetworks.menu.NodeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A node on a face of a block: nine channels, its upgrades, a label and the network it is in. */
public class LogisticsNodeEntity extends Entity {
    public static final int CHANNELS = 9;
    public static final int UPGRADE_SLOTS = 6;

    private final ChannelData[] channels = new ChannelData[CHANNELS];
    private final SimpleContainer upgrades = new SimpleContainer(UPGRADE_SLOTS);
    private BlockPos attachedPos = new BlockPos(0, 0, 0);
    private String label = "";
    private boolean visible = true;
    @Nullable
    private UUID networkId;

    public LogisticsNodeEntity(EntityType<? extends LogisticsNodeEntity> type, Level level) {
        super(type, level);
        for (int i = 0; i < CHANNELS; i++) channels[i] = new ChannelData();
    }

    /** Fixes the node to the block at {@code pos}; its channels face {@code face}, it is labelled by the position. */
    public void attach(BlockPos pos, Direction face) {
        attachedPos = pos;
        label = pos.toShortString();
        for (ChannelData channel : channels) channel.setIoSide(IoSide.of(face));
    }

    public BlockPos getAttachedPos() { return attachedPos; }
    public ChannelData getChannel(int index) { return channels[index]; }
    public SimpleContainer getUpgrades() { return upgrades; }
    public String getLabel() { return label; }
    public void setLabel(String value) { label = value; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean value) { visible = value; }
    public @Nullable UUID getNetworkId() { return networkId; }
    public void setNetworkId(@Nullable UUID value) { networkId = value; }

    /** A wrench, held or drawn, opens the node's screen at its first channel. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (WornWrench.orDrawn(player, player.getItemInHand(hand)).isEmpty()) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) NodeMenu.open(serverPlayer, this, 0);
        return InteractionResult.sidedSuccess(level().isClientSide());
    }

    /** Nodes carried on a Create contraption are mounted; placed nodes never are. */
    public boolean isMountedOnCreate() {
        return false;
    }

    /** In the world and in a network. */
    public boolean isValidNode() {
        return !isRemoved() && networkId != null;
    }
}
