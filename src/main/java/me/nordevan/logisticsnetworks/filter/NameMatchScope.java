package me.nordevan.logisticsnetworks.filter;

/** Where a name filter looks for its expression. */
public enum NameMatchScope {
    NAME, TOOLTIP, BOTH
}
