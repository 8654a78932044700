// Stand-in for xUtils 2 Selector, written for this app: a query on one entity's table with one bound condition.
package com.lidroid.xutils.db.sqlite;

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

    /** columnName op ?, the value (a String or an Integer) bound as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        where = " WHERE \"" + columnName + "\" " + op + " ?";
        args = new String[] { String.valueOf(value) };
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
