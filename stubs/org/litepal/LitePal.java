// Stand-in for LitePal (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A model class is kept in the table named by its lower-case simple name, one column per
 * non-static, non-transient field; its "id" field is the row id.
 */
public class LitePal {

    private static SQLiteOpenHelper sHelper;
    /** Tables already made in this database, so the CREATE runs once per table. */
    private static final Set<String> sTables = ConcurrentHashMap.newKeySet();

    public static void initialize(Context context) {
        sTables.clear();
        // The database version stays 1 and onUpgrade does nothing, whereas LitePal upgrades its
        // tables when the version in litepal.xml rises.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次用到时建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(table(modelClass), null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                models.add(read(cursor, modelClass));
            }
        }
        return models;
    }

    /**
     * Null when there is no row with that id.
     */
    public static <T> T find(Class<T> modelClass, long id) {
        try (Cursor cursor = getDatabase().query(table(modelClass), null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor, modelClass) : null;
        }
    }

    /**
     * The table of modelClass, created if it does not exist yet.
     */
    public static String table(Class<?> modelClass) {
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        if (sTables.contains(table)) {
            return table;
        }
        // CREATE TABLE IF NOT EXISTS leaves a table that already exists unchanged, so a field
        // added to a model after its table was made gets no column here, and read then fails in
        // getColumnIndexOrThrow for that field.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
        }
        getDatabase().execSQL(sql.append(')').toString());
        sTables.add(table);
        return table;
    }

    /**
     * The stored fields of modelClass and its superclasses below LitePalSupport, made accessible.
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        // Only these types get a column; fields of any other type, such as boxed numbers or Date,
        // are neither stored nor read, whereas LitePal stores those as well.
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == double.class || type == float.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static <T> T read(Cursor cursor, Class<T> modelClass) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(model, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (type == double.class) {
                    field.setDouble(model, cursor.getDouble(index));
                } else if (type == float.class) {
                    field.setFloat(model, cursor.getFloat(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
