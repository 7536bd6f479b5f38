package me.nordevan.logisticsnetworks.filter;

/** What a filter's entries and tags select. */
public enum FilterTargetType {
    ITEMS, FLUIDS, CHEMICALS
}
