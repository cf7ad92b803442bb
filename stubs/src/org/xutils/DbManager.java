// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils;

import android.database.sqlite.SQLiteDatabase;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

/**
 * A SQLite database of @Table entities. A table is created from the entity's @Column fields on first use;
 * rows map to entities by reflection.
 */
public interface DbManager {
    SQLiteDatabase getDatabase();

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    /** The first row of the entity's table, or null when it is empty. */
    <T> T findFirst(Class<T> entityType) throws DbException;

    /** Inserts; fails when a row with the same id exists. */
    void save(Object entity) throws DbException;

    /** Updates the row with the same id in place, or inserts when there is none. */
    void saveOrUpdate(Object entity) throws DbException;

    /** Deletes every row of the entity's table. */
    void delete(Class<?> entityType) throws DbException;

    /** Deletes the row with the entity's id. */
    void delete(Object entity) throws DbException;

    class DaoConfig {
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener dbOpenListener) {
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }

    /** Called once, when the database has been opened (after any upgrade). */
    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    /** Called when the stored version is older than DaoConfig's version. */
    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }
}
