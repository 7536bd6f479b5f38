// Stand-in for Minecraft's Entity: an id, a UUID and the level it is in.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static int nextId;
    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;

    protected Entity(Level level) {
        this.level = level;
    }

    protected Entity(EntityType<?> type, Level level) {
        this(level);
    }

    /** A player's right click on this entity with one hand. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Nothing in the host removes an entity. */
    public boolean isRemoved() {
        return false;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getId() {
        return id;
    }
}
