package cn.evledex.library.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.evledex.library.database.annotation.Column;
import cn.evledex.library.database.bean.ColumnInfo;
import cn.evledex.library.util.EvtLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table access for one entity class. Each column of the table is read into and written from the
 * entity field of the same name, or the field whose {@link Column} names it. The column "id" is
 * the autoincrement key: an entity whose id is 0 gets a new one on insert.
 */
public abstract class BaseDao<T, ID> {

	private static final String TAG = "BaseDao";
	private static final String KEY = "id";

	protected SQLiteDatabase database;
	protected Class<T> entityClass;
	protected List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();

	public abstract String getTableName();

	protected abstract String getCreateTableSql();

	/**
	 * Creates the table when missing and maps its columns onto the entity's fields.
	 */
	void init(SQLiteDatabase db, Class<T> clazz) {
		database = db;
		entityClass = clazz;
		db.execSQL(getCreateTableSql());
		Map<String, Field> fields = new HashMap<String, Field>();
		// Walks from the entity class up to, but not including, Object. Subclass fields come
		// first, so if two fields map to one name, the containsKey check keeps the subclass field.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
					continue;
				}
				Column column = f.getAnnotation(Column.class);
				String name = column != null ? column.value() : f.getName();
				if (!fields.containsKey(name)) {
					fields.put(name, f);
				}
			}
		}
		List<ColumnInfo> infos = new ArrayList<ColumnInfo>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + getTableName() + ")", null);
		try {
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("name"));
				Field f = fields.get(name);
				if (f != null) {
					// Lets private fields be read in toValues and written in getResult.
					f.setAccessible(true);
					infos.add(new ColumnInfo(name, f, findSetter(clazz, f)));
				}
			}
		} finally {
			c.close();
		}
		columnInfos = infos;
	}

	/**
	 * Swaps only the handle; the column mapping from init is kept.
	 */
	void setDatabase(SQLiteDatabase db) {
		database = db;
	}

	private static Method findSetter(Class<?> clazz, Field f) {
		// For a field "title" this looks for a public setTitle taking exactly the field's type,
		// inherited methods included; otherwise the result is null.
		String name = "set" + Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
		try {
			return clazz.getMethod(name, f.getType());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	protected boolean checkDbStatus() {
		return database != null && database.isOpen();
	}

	private ContentValues toValues(T entity, boolean withKey) {
		ContentValues values = new ContentValues();
		try {
			for (ColumnInfo info : columnInfos) {
				Object v = info.getField().get(entity);
				String name = info.getColumnName();
				// The key is dropped when withKey is false, or when the id is null or 0, casting
				// it to Number. For example, id 0 leaves "id" out so the database assigns one,
				// while id 42 is written.
				if (KEY.equals(name) && (!withKey || v == null || ((Number) v).longValue() == 0)) {
					continue;
				}
				if (v == null) {
					values.putNull(name);
				} else if (v instanceof Integer) {
					values.put(name, (Integer) v);
				} else if (v instanceof Long) {
					values.put(name, (Long) v);
				} else if (v instanceof Float) {
					values.put(name, (Float) v);
				} else if (v instanceof Double) {
					values.put(name, (Double) v);
				} else if (v instanceof Boolean) {
					// Stored as 1 or 0; getResult reads any non-zero value back as true.
					values.put(name, ((Boolean) v) ? 1 : 0);
				} else if (v instanceof byte[]) {
					values.put(name, (byte[]) v);
				} else {
					// Any other type is stored as its toString() text.
					values.put(name, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			// Reaching this means a mapped field was unreadable; the error is rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return values;
	}

	/**
	 * @return the new row id, or -1 when the insert failed
	 */
	public long insert(T entity) {
		// Follows the key rule in toValues: an id of 0 gets a new row id, and a non-zero id is
		// inserted as given.
		return database.insert(getTableName(), null, toValues(entity, true));
	}

	/**
	 * Inserts all rows in one transaction: false, and nothing stored, when one fails.
	 */
	public boolean batchInsert(List<T> entities) {
		if (!checkDbStatus()) {
			return false;
		}
		boolean ok = false;
		database.beginTransaction();
		try {
			for (T entity : entities) {
				if (database.insert(getTableName(), null, toValues(entity, true)) == -1) {
					// Returning here skips setTransactionSuccessful, so endTransaction in finally
					// rolls back every earlier insert of the batch.
					return false;
				}
			}
			database.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
			// Exceptions thrown in the loop are logged here, and the batch is likewise rolled back
			// because ok stays false.
			EvtLog.w(TAG, e);
		} finally {
			database.endTransaction();
		}
		return ok;
	}

	/**
	 * Writes every column of t except the key into the rows the clause selects.
	 */
	public int update(T t, String whereClause, String[] whereArgs) {
		// withKey is false, so the id column itself is never overwritten.
		return database.update(getTableName(), toValues(t, false), whereClause, whereArgs);
	}

	/**
	 * Writes t into the row that has data's id.
	 */
	public int update(T t, T data) {
		// The id is read through toValues, so an id of 0 or null is missing and the argument
		// becomes the text "null".
		Object id = toValues(data, true).get(KEY);
		return update(t, KEY + "=?", new String[] { String.valueOf(id) });
	}

	public int delete(String whereClause, String[] whereArgs) {
		return database.delete(getTableName(), whereClause, whereArgs);
	}

	/**
	 * Deletes the rows of the given entities, matched by id, in one transaction.
	 */
	public int batchDelete(List<T> entities) throws SQLException {
		int count = 0;
		database.beginTransaction();
		try {
			for (T entity : entities) {
				Object id = toValues(entity, true).get(KEY);
				// Uses the same id rule as update(T, T); each entity adds the number of rows it
				// deleted.
				count += database.delete(getTableName(), KEY + "=?", new String[] { String.valueOf(id) });
			}
			database.setTransactionSuccessful();
		} catch (RuntimeException e) {
			// finally still ends the transaction without success, so no delete of this batch is
			// kept, and the caller gets a checked SQLException.
			throw new SQLException(e);
		} finally {
			database.endTransaction();
		}
		return count;
	}

	public int deleteAll() {
		return database.delete(getTableName(), null, null);
	}

	/**
	 * A null clazz falls back to entityClass. Any reflection failure becomes
	 * IllegalStateException, and the cursor is closed on every path.
	 */
	public List<T> query(String sql, String[] selectionArgs, Class<T> clazz) {
		Cursor cursor = database.rawQuery(sql, selectionArgs);
		try {
			return getResult(cursor, clazz);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	protected List<T> getResult(Cursor cursor, Class<T> clazz) throws IllegalAccessException,
			InstantiationException, InvocationTargetException {
		if (clazz == null) {
			clazz = entityClass;
		}
		List<T> result = new ArrayList<T>();
		while (cursor.moveToNext()) {
			// Needs an accessible no-argument constructor; fields not set below keep the values it
			// gives them.
			T entity = clazz.newInstance();
			for (ColumnInfo info : columnInfos) {
				int index = cursor.getColumnIndex(info.getColumnName());
				// Columns the query did not select are skipped, leaving the field at its
				// constructed value.
				if (index == -1) {
					continue;
				}
				Field f = info.getField();
				Class<?> type = f.getType();
				Object v;
				// SQL NULL becomes null only for object types. A primitive field falls through to
				// its typed getter, so it gets that getter's value for NULL.
				if (cursor.isNull(index) && !type.isPrimitive()) {
					v = null;
				} else if (type == String.class) {
					v = cursor.getString(index);
				} else if (type == long.class || type == Long.class) {
					v = cursor.getLong(index);
				} else if (type == int.class || type == Integer.class) {
					v = cursor.getInt(index);
				} else if (type == float.class || type == Float.class) {
					v = cursor.getFloat(index);
				} else if (type == double.class || type == Double.class) {
					v = cursor.getDouble(index);
				} else if (type == boolean.class || type == Boolean.class) {
					v = cursor.getInt(index) != 0;
				} else if (type == byte[].class) {
					v = cursor.getBlob(index);
				} else {
					v = cursor.getString(index);
				}
				// The field is written directly; the setter found in init is not called here.
				f.set(entity, v);
			}
			result.add(entity);
		}
		return result;
	}
}
