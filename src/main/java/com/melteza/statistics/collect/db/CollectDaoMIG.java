/*
 * Declares the storage contract for email statistics: add one record, or fetch every record with a
 * given flag.
 */
package com.melteza.statistics.collect.db;

import com.melteza.statistics.collect.datatype.StatsEmailTypeMIG;

import java.util.List;

public abstract class CollectDaoMIG {
    public abstract  void add(StatsEmailTypeMIG ma);
    public abstract List<StatsEmailTypeMIG> getAll(String flag);
}
