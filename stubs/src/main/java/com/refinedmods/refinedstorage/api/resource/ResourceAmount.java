// Stand-in for Refined Storage's ResourceAmount.
package com.refinedmods.refinedstorage.api.resource;

public record ResourceAmount(ResourceKey resource, long amount) {
}
