/*
 * Whether filters must match any one or all; channels default to MATCH_ANY.
 */
package me.nordevan.logisticsnetworks.data;

public enum FilterMode {
    MATCH_ANY, MATCH_ALL
}
