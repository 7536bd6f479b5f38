/*
 * How a channel treats a redstone signal; new channels start as IGNORED.
 */
package me.nordevan.logisticsnetworks.data;

public enum RedstoneMode {
    IGNORED, HIGH, LOW
}
