// Stand-in for xUtils 2 Selector, written for this app: a query on one entity's table with one bound condition.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class Selector {
    private final Class<?> entityType;
    private String where = "";
    private String[] args;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** columnName op ?, the value bound as a parameter; a null value becomes IS NULL ("=") or IS NOT NULL. */
    public Selector where(String columnName, String op, Object value) {
        if (value == null) {
            where = " WHERE \"" + columnName + "\" IS " + ("=".equals(op) ? "NULL" : "NOT NULL");
            args = null;
        } else {
            where = " WHERE \"" + columnName + "\" " + op + " ?";
            args = new String[] { value instanceof Boolean ? ((Boolean) value ? "1" : "0")
                    : value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value) };
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** "" or " WHERE ..." with ? placeholders. */
    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
