// Stand-in for xUtils 2 DbUtils, written for this app: stores entities' int and String fields in SQLite ("entities.db"), one table per class.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Table = @Table name or the class's simple name; columns = the non-static int and String fields (others skipped);
 * the int field "id" is the key, AUTOINCREMENT and not inserted.
 */
public class DbUtils {
    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final HashMap<Class<?>, List<Field>> COLUMNS = new HashMap<Class<?>, List<Field>>();
    private final SQLiteDatabase db;
    private final HashSet<String> tables = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        // The file name differs from xUtils 2, whose create(Context) opens a database named
        // xUtils.db.
        String path = context.getDatabasePath("entities.db").getPath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.db.isOpen()) {
            dbUtils = new DbUtils(context.openOrCreateDatabase("entities.db", Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        try {
            createTable(entityType);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void save(Object entity) throws DbException {
        insert(entity, false);
    }

    /** Replaces the row with the same id, or inserts (an id of 0 is left to AUTOINCREMENT). */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, true);
    }

    /** null when the table does not exist yet. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public synchronized void delete(Object entity) throws DbException {
        if (entity == null || !exists(entity.getClass())) {
            return;
        }
        try {
            db.execSQL("DELETE FROM \"" + table(entity.getClass()) + "\" WHERE id = ?",
                    new Object[] { idField(entity.getClass()).get(entity) });
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities != null) {
            for (Object entity : entities) {
                delete(entity);
            }
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            if (exists(entityType)) {
                db.execSQL("DELETE FROM \"" + table(entityType) + "\"");
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private synchronized void insert(Object entity, boolean replace) throws DbException {
        Class<?> type = entity.getClass();
        try {
            createTable(type);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            ArrayList<Object> args = new ArrayList<Object>();
            for (Field f : columns(type)) {
                Object value = f.get(entity);
                // When the id is 0 the key SQLite generates is not written back into the entity,
                // unlike xUtils 2's saveOrUpdate, which binds it.
                if (f.getName().equals("id") && (!replace || (Integer) value == 0)) {
                    continue;
                }
                cols.append(cols.length() == 0 ? "\"" : ",\"").append(f.getName()).append('"');
                marks.append(marks.length() == 0 ? "?" : ",?");
                args.add(value);
            }
            db.execSQL((replace ? "INSERT OR REPLACE" : "INSERT") + " INTO \"" + table(type) + "\" (" + cols
                    + ") VALUES (" + marks + ")", args.toArray());
        } catch (IllegalAccessException | SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        try {
            if (!exists(type)) {
                return null;
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            ArrayList<T> list = new ArrayList<T>();
            Cursor c = db.rawQuery("SELECT * FROM \"" + table(type) + "\"" + selector.getWhere() + limit,
                    selector.getArgs());
            try {
                while (c.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field f : columns(type)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i >= 0) {
                            f.set(entity, f.getType() == int.class ? (Object) c.getInt(i) : c.getString(i));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                c.close();
            }
            return list;
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    private boolean exists(Class<?> type) {
        String name = table(type);
        if (!tables.contains(name)) {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[] { name });
            try {
                if (c.moveToFirst() && c.getInt(0) > 0) {
                    tables.add(name);
                }
            } finally {
                c.close();
            }
        }
        return tables.contains(name);
    }

    private void createTable(Class<?> type) {
        if (exists(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        for (Field f : columns(type)) {
            sql.append('"').append(f.getName()).append(f.getType() == int.class ? "\" INTEGER" : "\" TEXT")
                    .append(f.getName().equals("id") ? " PRIMARY KEY AUTOINCREMENT," : ",");
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        tables.add(table(type));
    }

    private static String table(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    private static synchronized List<Field> columns(Class<?> type) {
        List<Field> list = COLUMNS.get(type);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    // Only int and String fields become columns, named after the field; xUtils 2
                    // also maps types such as long, boolean and Date through its converters and
                    // honours @Column and @Transient, which are not read here.
                    if (!Modifier.isStatic(m) && (f.getType() == int.class || f.getType() == String.class)) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            COLUMNS.put(type, list);
        }
        return list;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            // Only an int field named exactly id is the key; xUtils 2 also takes an @Id field or
            // one named _id, and allows long or String keys.
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }
}
