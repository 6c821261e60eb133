/*
 * Declares the storage contract for user actions: add one, or fetch all with a given action code.
 */
package com.melteza.statistics.collect.db;

import com.melteza.statistics.collect.datatype.ActionTypePE;

import java.util.List;

public abstract class CollectDaoPE {
    public abstract void add(ActionTypePE pa);

    public abstract List<ActionTypePE> getAll(String actionCode);
}
