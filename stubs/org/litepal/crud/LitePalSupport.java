// Stand-in for LitePal (org.litepal): only the members this app calls, on Android's SQLite.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Base of the stored models; the subclass needs an int or long "id" field.
 */
public class LitePalSupport {

    /**
     * Inserts the first time (id 0) and writes the new row id into the id field; with an id set,
     * updates that row.
     */
    public boolean save() {
        try {
            String table = LitePal.table(getClass());
            Field idField = null;
            ContentValues values = new ContentValues();
            for (Field field : LitePal.columns(getClass())) {
                Object value = field.get(this);
                if (field.getName().equals("id")) {
                    idField = field;
                } else if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).doubleValue());
                } else {
                    values.put(field.getName(), (String) value);
                }
            }
            long id = ((Number) idField.get(this)).longValue();
            if (id > 0) {
                return LitePal.getDatabase().update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0;
            }
            id = LitePal.getDatabase().insert(table, null, values);
            if (id == -1) {
                return false;
            }
            if (idField.getType() == int.class) {
                idField.setInt(this, (int) id);
            } else {
                idField.setLong(this, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
