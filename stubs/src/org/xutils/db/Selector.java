// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.db;

import java.util.List;

import org.xutils.ex.DbException;

/** A query over one entity's table, from DbManager.selector. */
public final class Selector<T> {
    private final DbManagerImpl db;
    private final Class<T> entityType;

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    /** Every row, in insertion order. */
    public List<T> findAll() throws DbException {
        return db.query(entityType, null);
    }
}
