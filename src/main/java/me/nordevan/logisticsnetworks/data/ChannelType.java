package me.nordevan.logisticsnetworks.data;

/** The resource kinds a channel can carry, one bit each in a type mask. */
public enum ChannelType {
    ITEM, FLUID, ENERGY, CHEMICAL, SOURCE;

    public static final int ALL = (1 << values().length) - 1;

    public int bit() {
        return 1 << ordinal();
    }

    public boolean in(int mask) {
        return (mask & bit()) != 0;
    }
}
