/*
 * Whether a channel imports or exports; new channels start as IMPORT.
 */
package me.nordevan.logisticsnetworks.data;

public enum ChannelMode {
    IMPORT, EXPORT
}
