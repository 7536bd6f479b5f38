/*
 * One resource kind's part of a set move: place calls fit, then move, then rollback or commit.
 */
package me.nordevan.logisticsnetworks.logic;

import org.jetbrains.annotations.Nullable;

public interface RecipeLane {
    int available(int sets);

    int fit(int target, int sets);

    boolean move(int target, int sets);

    void rollback(int target);

    void commit(int target, @Nullable RecipeSets.Listener listener);
}
