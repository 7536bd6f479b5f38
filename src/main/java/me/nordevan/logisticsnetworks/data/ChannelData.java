/*
 * Holds the mutable settings of one node channel, its filter stacks, an optional recipe
 * round-robin cursor and a Telemetry counter of moved amounts. The due method gates runs by the
 * tick delay and remembers the tick of the last run. It should be called once per attempted run,
 * with every tick taken from the same clock.
 */
package me.nordevan.logisticsnetworks.data;

import java.util.Arrays;

import me.nordevan.logisticsnetworks.logic.PriorityRobin;

import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** One of a node's nine channels: its settings, filter slots and what it has moved. */
public final class ChannelData {
    /**
     * Number of filter stacks per channel; it sizes the filters array and the loops that copy
     * filters.
     */
    public static final int FILTER_SLOTS = 6;

    private boolean enabled;
    private ChannelMode mode = ChannelMode.IMPORT;
    /**
     * Every type bit starts set, so a new channel carries all ChannelType kinds.
     */
    private int types = ChannelType.ALL;
    /**
     * Indexed by ChannelType ordinal. Every entry starts at 0, which means the type's cap.
     */
    private final int[] batches = new int[ChannelType.values().length];
    private int recipeSets;
    private int tickDelay = 20;
    private IoSide ioSide = IoSide.UP;
    private RedstoneMode redstoneMode = RedstoneMode.IGNORED;
    private DistributionMode distributionMode = DistributionMode.PRIORITY;
    private FilterMode filterMode = FilterMode.MATCH_ANY;
    private int priority;
    private String name = "";
    private boolean resourceRoundRobin;
    /**
     * Holds the stacks themselves; setFilter stores whatever it is given without copying.
     */
    private final ItemStack[] filters = new ItemStack[FILTER_SLOTS];
    @Nullable
    private PriorityRobin.Cursor recipeRobinCursor;
    private final Telemetry telemetry = new Telemetry();
    /**
     * Starts far in the past, so the first due call passes for any tick delay. Half of
     * Long.MIN_VALUE keeps tick - lastRun from overflowing when the tick is non-negative.
     */
    private long lastRun = Long.MIN_VALUE / 2;

    /**
     * Every slot starts as the empty stack, so readers of the filter array never see null.
     */
    public ChannelData() {
        Arrays.fill(filters, ItemStack.EMPTY);
    }

    /** Amounts moved per channel type, and the last resource moved. */
    public static final class Telemetry {
        private final long[] moved = new long[ChannelType.values().length];
        @Nullable
        private FlowResource last;

        /**
         * Keeps only the latest resource and replaces the previous one.
         */
        public void recordResource(FlowResource resource, long amount) {
            last = resource;
        }

        /**
         * Adds to the running total for that type. Nothing in this class resets the totals.
         */
        public void record(ChannelType type, long amount) {
            moved[type.ordinal()] += amount;
        }

        public long moved(ChannelType type) {
            return moved[type.ordinal()];
        }

        public @Nullable FlowResource last() {
            return last;
        }
    }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }
    public ChannelMode getMode() { return mode; }
    public void setMode(ChannelMode value) { mode = value; }
    public int getTypes() { return types; }
    public void setTypes(int value) { types = value; }
    /** The batch per operation of a type; 0 means the type's cap. */
    public int getBatch(ChannelType type) { return batches[type.ordinal()]; }
    public void setBatch(ChannelType type, int value) { batches[type.ordinal()] = value; }
    /** Recipe sets per operation; 0 means no limit. */
    public int getRecipeSets() { return recipeSets; }
    public void setRecipeSets(int value) { recipeSets = value; }
    public int getTickDelay() { return tickDelay; }
    public void setTickDelay(int value) { tickDelay = value; }
    public IoSide getIoSide() { return ioSide; }
    public void setIoSide(IoSide value) { ioSide = value; }
    public RedstoneMode getRedstoneMode() { return redstoneMode; }
    public void setRedstoneMode(RedstoneMode value) { redstoneMode = value; }
    public DistributionMode getDistributionMode() { return distributionMode; }
    public void setDistributionMode(DistributionMode value) { distributionMode = value; }
    public FilterMode getFilterMode() { return filterMode; }
    public void setFilterMode(FilterMode value) { filterMode = value; }
    public int getPriority() { return priority; }
    public void setPriority(int value) { priority = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public boolean isResourceRoundRobin() { return resourceRoundRobin; }
    public void setResourceRoundRobin(boolean value) { resourceRoundRobin = value; }
    /** The six filter slots, empty stacks where nothing sits. */
    public ItemStack[] getFilterItems() { return filters; }
    /**
     * The slot must be 0 to 5, or the array access throws.
     */
    public void setFilter(int slot, ItemStack stack) { filters[slot] = stack; }
    public @Nullable PriorityRobin.Cursor getRecipeRobinCursor() { return recipeRobinCursor; }
    public void setRecipeRobinCursor(PriorityRobin.Cursor value) { recipeRobinCursor = value; }
    public Telemetry getTelemetry() { return telemetry; }

    /** Whether the channel's delay has passed at {@code tick}; if so, the run is counted from it. */
    public boolean due(long tick) {
        // With a delay of 20 and a last run at tick 100, tick 119 gives 19 and returns false,
        // while tick 120 gives 20 and runs. A delay of 0 or less passes every call.
        if (tick - lastRun < tickDelay) return false;
        // Only a passing call moves lastRun, so refused calls do not push the next run back.
        lastRun = tick;
        return true;
    }
}
