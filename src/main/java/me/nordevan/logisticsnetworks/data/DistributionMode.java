/*
 * Ways a channel picks among targets; new channels default to PRIORITY.
 */
package me.nordevan.logisticsnetworks.data;

public enum DistributionMode {
    PRIORITY, NEAREST_FIRST, FARTHEST_FIRST, ROUND_ROBIN, PRIORITY_ROBIN
}
