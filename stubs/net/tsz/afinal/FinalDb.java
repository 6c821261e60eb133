// Stand-in for afinal's FinalDb: an SQLite database whose tables are made from entity classes.
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A table holds one class: its name comes from {@link Table}, else the class name
 * with dots turned into underscores; each instance field is a column of the same name, and a
 * field named "id" or "_id" is the primary key.
 */
public class FinalDb {

    private final SQLiteDatabase db;

    private FinalDb(SQLiteDatabase db) {
        this.db = db;
    }

    public static FinalDb create(Context context, String dbName) {
        return new FinalDb(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Creates the table of the entity's class unless the database has it already. */
    public void a(Object entity) {
        Class<?> type = entity.getClass();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
        boolean first = true;
        for (Field f : type.getDeclaredFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            String column = columnType(f.getType());
            sql.append(f.getName()).append(' ');
            if ("id".equals(f.getName()) || "_id".equals(f.getName())) {
                sql.append("INTEGER".equals(column) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : column + " PRIMARY KEY");
            } else {
                sql.append(column);
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        if (table != null) {
            return table.name();
        }
        return type.getName().replace('.', '_');
    }

    private static String columnType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
