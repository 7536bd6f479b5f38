package me.nordevan.logisticsnetworks.data;

import java.util.UUID;

/** A node of a network, by id. */
public record NodeRef(UUID node) {
}
