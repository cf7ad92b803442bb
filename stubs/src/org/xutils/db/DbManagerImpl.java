// Stand-in for the modified xUtils library (not served by any registry), written for this app.
package org.xutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * x.getDb(config): the database file config's name under the app's databases directory. On open, a stored
 * version older than config's calls the upgrade listener, then the version is stored and the open listener
 * called. A @Table entity's table is created on first use from its @Column fields: String as TEXT;
 * int, long, short, byte, boolean (0/1) and their boxes as INTEGER; float, double and boxes as REAL; the
 * isId column is the PRIMARY KEY.
 */
public final class DbManagerImpl implements DbManager {
    private static final Map<String, DbManagerImpl> OPEN = new HashMap<>();

    private final Context app;
    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<>();

    public static synchronized DbManager getInstance(DaoConfig config) {
        Context app = x.app();
        if (app == null) {
            throw new IllegalStateException("x.Ext.init(Application) has not been called");
        }
        DbManagerImpl db = OPEN.get(config.getDbName());
        // A new Application (as each Robolectric test makes) or a closed database opens the file again.
        if (db == null || db.app != app || !db.database.isOpen()) {
            if (db != null && db.database.isOpen()) {
                db.database.close();
            }
            db = new DbManagerImpl(app, app.getDatabasePath(config.getDbName()));
            OPEN.put(config.getDbName(), db);
            int oldVersion = db.database.getVersion();
            if (oldVersion != 0 && oldVersion < config.getDbVersion() && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(db, oldVersion, config.getDbVersion());
            }
            db.database.setVersion(config.getDbVersion());
            if (config.getDbOpenListener() != null) {
                config.getDbOpenListener().onDbOpened(db);
            }
        }
        return db;
    }

    private DbManagerImpl(Context app, File file) {
        this.app = app;
        file.getParentFile().mkdirs();
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, entityType);
    }

    @Override
    public <T> T findFirst(Class<T> entityType) throws DbException {
        List<T> rows = query(entityType, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public void save(Object entity) throws DbException {
        write(entity, false);
    }

    @Override
    public void saveOrUpdate(Object entity) throws DbException {
        write(entity, true);
    }

    @Override
    public void delete(Class<?> entityType) throws DbException {
        try {
            database.delete(table(entityType), null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void delete(Object entity) throws DbException {
        Field id = idColumn(entity.getClass());
        if (id == null) {
            throw new DbException(entity.getClass().getName() + " has no @Column(isId = true)");
        }
        try {
            database.delete(table(entity.getClass()), quote(id.getAnnotation(Column.class).name()) + " = ?",
                    new String[] {String.valueOf(id.get(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    <T> List<T> query(Class<T> entityType, String limit) throws DbException {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table(entityType), null, null, null, null, null, "rowid", limit)) {
            while (cursor.moveToNext()) {
                T entity = entityType.getDeclaredConstructor().newInstance();
                for (Field field : columns(entityType)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    if (index >= 0 && !(cursor.isNull(index) && field.getType().isPrimitive())) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                rows.add(entity);
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
        return rows;
    }

    /** Inserts the entity; with update, first updates the row with the entity's id in place when there is one. */
    private void write(Object entity, boolean update) throws DbException {
        ContentValues values = new ContentValues();
        try {
            String table = table(entity.getClass());
            for (Field field : columns(entity.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
            Field id = idColumn(entity.getClass());
            Object key = id == null ? null : id.get(entity);
            if (update && key != null && database.update(table, values,
                    quote(id.getAnnotation(Column.class).name()) + " = ?", new String[] {String.valueOf(key)}) > 0) {
                return;
            }
            database.insertOrThrow(table, null, values);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** The entity's table name, creating the table on first use. */
    private String table(Class<?> entityType) throws DbException {
        Table table = entityType.getAnnotation(Table.class);
        if (table == null) {
            throw new DbException(entityType.getName() + " has no @Table");
        }
        synchronized (tables) {
            if (!tables.contains(entityType)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name())).append(" (");
                List<Field> columns = columns(entityType);
                for (int i = 0; i < columns.size(); i++) {
                    Column column = columns.get(i).getAnnotation(Column.class);
                    sql.append(i == 0 ? "" : ", ").append(quote(column.name())).append(' ')
                            .append(sqlType(columns.get(i).getType())).append(column.isId() ? " PRIMARY KEY" : "");
                }
                try {
                    database.execSQL(sql.append(')').toString());
                } catch (RuntimeException e) {
                    throw new DbException(e);
                }
                tables.add(entityType);
            }
        }
        return quote(table.name());
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> columns = new ArrayList<>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }

    private static Field idColumn(Class<?> entityType) {
        for (Field field : columns(entityType)) {
            if (field.getAnnotation(Column.class).isId()) {
                return field;
            }
        }
        return null;
    }

    private static String sqlType(Class<?> type) throws DbException {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == short.class || type == byte.class || type == boolean.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        // Any other field type, such as java.util.Date or byte[], fails here with a DbException;
        // xUtils 3 stores such types through its column converters.
        throw new DbException("unsupported column type " + type.getName());
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getLong(index) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
