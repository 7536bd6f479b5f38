// Stand-in for Refined Storage's Action.
package com.refinedmods.refinedstorage.api.core;

public enum Action {
    EXECUTE, SIMULATE
}
