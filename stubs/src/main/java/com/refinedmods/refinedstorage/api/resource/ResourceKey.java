// Stand-in for Refined Storage's ResourceKey: what its storage counts amounts of.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {
}
