package cn.evledex.library.database.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One table column and the entity field (with its setter, if any) that holds it.
 */
public class ColumnInfo {

	private final String columnName;
	private final Field field;
	private final Method setMethod;

	public ColumnInfo(String columnName, Field field, Method setMethod) {
		this.columnName = columnName;
		this.field = field;
		this.setMethod = setMethod;
	}

	public String getColumnName() {
		return columnName;
	}

	public Field getField() {
		return field;
	}

	public Method getSetMethod() {
		return setMethod;
	}
}
