package com.witness.utils.db.mapper;

import android.database.Cursor;

import com.witness.utils.annotation.ColumnOrder;
import com.witness.utils.db.annotation.Column;
import com.witness.utils.db.annotation.KeyColumn;
import com.witness.utils.db.annotation.Table;
import com.witness.utils.db.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Maps @Table classes to table rows: names, column fields and cursor rows. */
public final class EntityMapper {
    private EntityMapper() {
    }

    public static String getTableName(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        return t == null ? cls.getSimpleName() : t.name();
    }

    /** Column name of a field, or null when it is not a stored column. */
    public static String columnName(Field f) {
        if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
            return null;
        }
        Column c = f.getAnnotation(Column.class);
        if (c != null) {
            return c.name();
        }
        KeyColumn k = f.getAnnotation(KeyColumn.class);
        return k == null ? null : k.name();
    }

    /** The stored fields of cls and its superclasses, in @ColumnOrder order where given. */
    public static List<Field> columns(Class<?> cls) {
        List<Field> r = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (columnName(f) != null) {
                    f.setAccessible(true);
                    r.add(f);
                }
            }
        }
        Collections.sort(r, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return order(a) - order(b);
            }
        });
        return r;
    }

    private static int order(Field f) {
        ColumnOrder o = f.getAnnotation(ColumnOrder.class);
        return o == null ? Integer.MAX_VALUE / 2 : o.value();
    }

    /** One new instance of cls per cursor row, its column fields set from the columns of that name. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(Class<?> cls, Cursor cursor) throws Exception {
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        List<Field> fields = columns(cls);
        java.lang.reflect.Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        while (cursor.moveToNext()) {
            Object o = ctor.newInstance();
            for (Field f : fields) {
                int i = cursor.getColumnIndex(columnName(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == long.class || t == Long.class) {
                    f.set(o, cursor.getLong(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(o, cursor.getInt(i));
                } else {
                    f.set(o, cursor.getString(i));
                }
            }
            list.add((T) o);
        }
        return list;
    }
}
