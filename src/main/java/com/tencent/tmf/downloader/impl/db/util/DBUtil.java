/*
 * Derives table names from the @Entity annotation and maps Java type names to SQLite column types.
 */
package com.tencent.tmf.downloader.impl.db.util;

import com.tencent.tmf.downloader.impl.db.annotation.Entity;

/**
 * Table and column naming for the reflective downloader tables.
 */
public class DBUtil {

    /**
     * The @Entity table name, or the simple class name when it has none.
     */
    public static String getTableName(Class<?> clazz) {
        Entity entity = clazz.getAnnotation(Entity.class);
        // An empty tableName counts as unset; a nested class yields only its own simple name.
        if (entity == null || entity.tableName().isEmpty()) {
            return clazz.getSimpleName();
        }
        return entity.tableName();
    }

    /**
     * The SQLite column type, with its leading space, for a field type's simple name.
     */
    public static String getColumnType(String simpleName) {
        // Boxed and primitive names map alike. Any unlisted name, such as "String" or "char",
        // falls to " text", and a null name throws NullPointerException.
        switch (simpleName) {
            case "int":
            case "Integer":
            case "long":
            case "Long":
            case "short":
            case "Short":
            case "byte":
            case "Byte":
            case "boolean":
            case "Boolean":
                // Booleans are stored as integers.
                return " integer";
            case "float":
            case "Float":
            case "double":
            case "Double":
                return " real";
            case "byte[]":
                return " blob";
            default:
                return " text";
        }
    }
}
