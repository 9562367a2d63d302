package com.witness.utils.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.mapper.EntityMapper;

import java.lang.reflect.Field;

/** Entity-level access to the database: tables from @Table classes, rows from their objects. */
public class DbConnection {
    private final SQLiteDatabase db;

    DbConnection(SQLiteDatabase db) {
        this.db = db;
    }

    public SQLiteDatabase getSQLiteDatabase() {
        return db;
    }

    /** Inserts entity into table (its @Table name when null); returns the row id, -1 on failure. */
    public long insert(Object entity, String table) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Field f : EntityMapper.columns(entity.getClass())) {
            KeyColumn k = f.getAnnotation(KeyColumn.class);
            if (k == null || !k.autoIncrement()) {
                put(cv, EntityMapper.columnName(f), f.get(entity));
            }
        }
        return db.insert(name(entity, table), null, cv);
    }

    /** Updates the row whose key column matches entity's key; true when a row changed. */
    public boolean update(Object entity, String table) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        String where = null;
        String[] args = null;
        for (Field f : EntityMapper.columns(entity.getClass())) {
            String col = EntityMapper.columnName(f);
            if (f.isAnnotationPresent(KeyColumn.class)) {
                where = col + "=?";
                args = new String[]{String.valueOf(f.get(entity))};
            } else {
                put(cv, col, f.get(entity));
            }
        }
        return where != null && db.update(name(entity, table), cv, where, args) > 0;
    }

    public boolean updateValues(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args) > 0;
    }

    public void createTable(Class<?> cls) {
        createTableNamed(EntityMapper.getTableName(cls), cls);
    }

    public void createTableNamed(String name, Class<?> cls) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Field f : EntityMapper.columns(cls)) {
            Class<?> t = f.getType();
            sb.append(sep).append(EntityMapper.columnName(f)).append(
                    t == String.class ? " TEXT" : " INTEGER");
            KeyColumn k = f.getAnnotation(KeyColumn.class);
            if (k != null) {
                sb.append(k.autoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        db.execSQL(sb.append(')').toString());
    }

    private static String name(Object entity, String table) {
        return table != null ? table : EntityMapper.getTableName(entity.getClass());
    }

    private static void put(ContentValues cv, String col, Object v) {
        if (v == null) {
            cv.putNull(col);
        } else if (v instanceof Long) {
            cv.put(col, (Long) v);
        } else if (v instanceof Integer) {
            cv.put(col, (Integer) v);
        } else {
            cv.put(col, v.toString());
        }
    }
}
