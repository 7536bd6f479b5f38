package me.nordevan.logisticsnetworks.filter;

/** Which filter of a node's slot a screen reopens. */
public enum VirtualFilterType {
    EXISTING
}
