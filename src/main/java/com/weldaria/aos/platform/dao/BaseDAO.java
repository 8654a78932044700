/*
 * Abstract helper that runs SQL against one table. It builds statements from map keys or arrays
 * with ? placeholders and binds the values in the same order. The database is either given
 * directly or comes from an SQLiteOpenHelper. Writes reopen it when it is closed, and each read
 * closes it after use, so the next call reopens it. Subclasses implement constructElements to turn
 * a query cursor into objects. Deletes, updates and inserts return true once their statement runs;
 * a failing statement throws from execSQL instead.
 */
package com.weldaria.aos.platform.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldaria.aos.platform.data.BaseData;
import com.weldaria.aos.platform.utils.LogUtil;
import com.weldaria.aos.platform.utils.cons.SQLiteConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对sql的一层简单封装，方便模型的操作
 */
public abstract class BaseDAO implements IDAO {
    private SQLiteDatabase db;
    private SQLiteOpenHelper helper;
    private String tableName=null;

    public BaseDAO(SQLiteDatabase db,final String tableName) {
        this.db=db;
        this.tableName=tableName;
    }

    public BaseDAO(SQLiteOpenHelper helper,final String tableName) {
        this.helper=helper;
        if(this.helper!=null){
            // Opened at once, so a DAO built from a helper starts with a writable db.
            this.db=helper.getWritableDatabase();
        }
        this.tableName=tableName;
    }

    public Object[][] getEntryes(Map<String, Object> selections) {
        // Splits the map into parallel key and value arrays in one pass, so column i and argument
        // i match. Example: {name=a, age=3} gives [[name, age], [a, 3]], ordered as the map
        // iterates.
        Object[][] result = new Object[2][];
        String[] keys = new String[selections.size()];
        Object[] values = new Object[selections.size()];
        int i = 0;
        for (Map.Entry<String, Object> e : selections.entrySet()) {
            keys[i] = e.getKey();
            values[i] = e.getValue();
            i++;
        }
        result[0] = keys;
        result[1] = values;
        return result;
    }

    @Override
    public boolean delete(Integer[] values) {
        return this.delete((Object[])values,"_id");
    }

    @Override
    public boolean delete(String[] values) {
        return this.delete((Object[])values,"name");
    }

    @Override
    public boolean delete() {
        // Null values produce a DELETE with no WHERE clause, which clears the table.
        return delete(null,null);
    }

    @Override
    public boolean delete(Object[] values, String condition) {
        StringBuffer sql=new StringBuffer();
        sql=getDeleteSQL(values, condition);
        reopenForWrite();
        // Arguments are bound only when there are values, matching the placeholders that
        // getDeleteSQL writes.
        if (values != null && values.length > 0) {
            db.execSQL(sql.toString(), values);
        } else {
            db.execSQL(sql.toString());
        }
        return true;
    }

    @Override
    public boolean update(Map<String, Object> selections, Map<String, Object> where) {
        boolean result = false;
        StringBuffer sql = null;
        // An empty selections map returns false without opening or touching the database.
        if(selections.size()>0) {
            Object[][] entryes = getEntryes(selections);
            reopenForWrite();
            sql=getUpdateSQL((String[])entryes[0]).append(" ").append(getWhereSQL(where));
            // SET placeholders come before WHERE placeholders, so their arguments are joined in
            // that order. Example: selections {name=b} and where {_id=7} give UPDATE t SET name=?
            // WHERE _id=? with [b, 7]. where.values() follows the same order as the entrySet used
            // to build the WHERE clause.
            db.execSQL(sql.toString(), joinArgs(entryes[1], where.values().toArray()));
            result = true;
        }
        return result;
    }

    private void reopenForWrite() {
        // Without a helper, the db is reopened read-write from the path of the closed db object,
        // so that object must still be set.
        if(this.db==null||!this.db.isOpen()){
            this.db=this.helper!=null?this.helper.getWritableDatabase()
                    :SQLiteDatabase.openDatabase(this.db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    private static Object[] joinArgs(Object[] first, Object[] second) {
        Object[] args = new Object[first.length + second.length];
        System.arraycopy(first, 0, args, 0, first.length);
        System.arraycopy(second, 0, args, first.length, second.length);
        return args;
    }
    
    public boolean update(BaseData vo){
    	// Targets the row with the object's id and writes every field that toMap returns.
    	Map<String,Object> where=new HashMap<String,Object>();
    	where.put("_id", vo.getId());
    	return update(vo.toMap(),where);
    }

    @Override
    public boolean add(Map<String, Object> selections, Map<String, Object> where) {
        // A non-empty where leads to update, otherwise to insert. No lookup checks that a matching
        // row exists, and an update that matches nothing still returns true.
        boolean result=where!=null&&where.size()>0;
        if (result) {
            result=update(selections,where);
        }else{
            result=insert(selections);
        }
        return result;
    }

    @Override
    public boolean insert(Map<String, Object> selections) {
        boolean result = false;
        StringBuffer sql = null;
        if(selections.size()>0) {
            Object[][] entryes = getEntryes(selections);
            reopenForWrite();
            // Example: {name=a, age=3} gives INSERT INTO t(name,age)VALUES(?,?) with [a, 3].
            sql=getInsertSQL((String[])entryes[0]);
            db.execSQL(sql.toString(), entryes[1]);
            result = true;
        }
        return result;
    }

    @Override
    public List<Object> get() {
        // Null selections and condition -1 select every row.
        return get(null,-1);
    }

    @Override
    public List<Object> get(int id) {
        HashMap<String,String> m=new HashMap<String, String>();
        m.put("_id",Integer.toString(id));
        // Condition 0 selects the first entry of SQLiteConst.SELECT_CONDITION.
        return get(m,0);
    }

    @Override
    public List<Object> get(String name) {
        HashMap<String,String> m=new HashMap<String, String>();
        m.put("name",name);
        return get(m,0);
    }

    @Override
    public List<Object> get(Map<String,String> selections, int condition) {
        String[] keys = null;
        String[] values = null;
        List<Object> result;
        // Keys and values are copied in map order. With a HashMap, which key filters and which key
        // orders follows hash order, not insertion order.
        if(selections!=null&&selections.size()>0) {
            keys = new String[selections.size()];
            values = new String[selections.size()];
            int i = 0;
            for (Map.Entry<String, String> e : selections.entrySet()) {
                keys[i] = e.getKey();
                values[i] = e.getValue();
                i++;
            }
        }
        // Without a helper, a closed db is reopened read-only from its own path.
        if(this.db==null||!this.db.isOpen()){
            if(this.helper!=null){
                this.db=this.helper.getWritableDatabase();
            }else{
                this.db = SQLiteDatabase.openDatabase(this.db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
        }

        // Only the first entry's value is passed as an argument; the second key is used only for
        // ORDER BY, and any further keys are ignored.
        Cursor cursor = this.db.rawQuery(getSelectSQL(keys, condition).toString(), values==null?null:new String[]{values[0]});
        result = this.constructElements(cursor);
        cursor.close();
        // The db is closed after each read, which is why writes and the next read reopen it first.
        this.close();
        return result;
    }

    /**
     * Runs SQL supplied by the caller with the caller's arguments, reopening and closing the db
     * the same way get does.
     */
    public List<Object> getByCustomSQL(String sql,String[] values) {
        if(this.db==null||!this.db.isOpen()){
            if(this.helper!=null){
                this.db=this.helper.getWritableDatabase();
            }else{
                this.db = SQLiteDatabase.openDatabase(this.db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
        }

        Cursor cursor = this.db.rawQuery(sql, values);
        List<Object> result = this.constructElements(cursor);
        cursor.close();
        this.close();
        return result;
    }

    public StringBuffer getSelectSQL(String[] selections, int condition) {
        StringBuffer result = new StringBuffer();
        // The table name is double-quoted here, unlike in the other builders.
        result.append("SELECT * FROM ").append("\""+this.getTableName()+"\"");
        // A condition outside 0 to 8, or no keys, leaves the query unfiltered.
        if (selections != null && selections.length > 0 && condition >= 0 && condition <= 8) {
            result.append(" WHERE ");
            for (int i = 0; i < selections.length; i++) {
                if (i == 0) {
                    result.append(selections[i]).append(SQLiteConst.SELECT_CONDITION[condition]).append(" ");
                } else if (i == 1) {
                    result.append("ORDER BY ").append(selections[i]).append(",");
                }
            }
            // Drops the last separator. With keys [name, age], the comma after age is removed,
            // giving SELECT * FROM "t" WHERE name followed by SELECT_CONDITION[condition], then
            // ORDER BY age. With one key, the trailing space is removed.
            result.deleteCharAt(result.length() - 1);
        }
        return result;
    }

    public StringBuffer getInsertSQL(String[] selections) {
        StringBuffer result = new StringBuffer();
        result.append("INSERT INTO ").append(this.getTableName());
        // With no keys, the bare INSERT INTO t is returned; insert never asks for that case.
        if (selections != null && selections.length > 0) {
            StringBuffer keys = new StringBuffer();
            keys.append("(");
            StringBuffer values = new StringBuffer();
            values.append("(");

            for (int i = 0; i < selections.length; i++) {
                keys.append(selections[i]).append(",");
                values.append("?,");
            }
            keys.deleteCharAt(keys.length() - 1);
            values.deleteCharAt(values.length() - 1);

            keys.append(")");
            values.append(")");
            result.append(keys);
            result.append("VALUES");
            result.append(values);
        }
        return result;
    }

    public StringBuffer getUpdateSQL(String[] selections) {
        StringBuffer result = new StringBuffer();
        result.append("UPDATE ").append(this.getTableName());
        if (selections != null && selections.length > 0) {
            result.append(" SET ");
            for (int i = 0; i < selections.length; i++) {
                result.append(selections[i]).append("=?,");
            }
            // Example: [name, age] gives UPDATE t SET name=?,age=? once the last comma is removed.
            result.deleteCharAt(result.length() - 1);
        }
        return result;
    }

    public StringBuffer getWhereSQL(Map<String,Object> where) {
        StringBuffer result = new StringBuffer();
        result.append("WHERE ");
        for(Map.Entry<String, Object> e : where.entrySet()) {
        	result.append(e.getKey()).append("=?").append(" AND ");
        }
        // Removes the final " AND " (five characters). For example, {a=1, b=2} gives WHERE a=? AND
        // b=?.
        result.delete(result.length()-5, result.length());
        return result;
    }

    public StringBuffer getDeleteSQL(Object[] selections, String condition) {
        StringBuffer result = new StringBuffer();
        result.append("DELETE FROM ");
        result.append(this.getTableName()).append(" ");
        if (selections != null && selections.length > 0) {
            // A null or empty condition defaults to the _id column. Example: [3, 5] gives DELETE
            // FROM t WHERE _id in (?,?), with the last comma replaced by the closing bracket.
            result.append("WHERE ").append((condition==null||condition.length()==0)?"_id":condition).append(" ").append("in (");
            for (int i = 0; i < selections.length; i++) {
                result.append("?").append(",");
            }
            result.replace(result.length() - 1, result.length(), ")");
        }
        return result;
    }

    @Override
    public void close() {
        // The reference is kept after closing, so the reopen checks detect the closed state
        // through isOpen.
        if(db!=null){
            db.close();
        }
    }

    @Override
    public void destroy() {
        // A failing close is logged and swallowed. With a helper, db is then cleared and reopened
        // through it; without one, the closed db stays, since its path is the only way back.
        try{
            this.close();
        }catch(Exception error){
            LogUtil.trace(error.getStackTrace());
        }
        if(helper!=null){
            db=null;
        }
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        // Changes the table that every later statement and query targets.
        this.tableName = tableName;
    }

    @Override
    public int getMaxRow(String primaryKey) {
        // Returns -1 only when the cursor has no row. This query reopens a db closed by a read or
        // cleared by destroy().
        reopenForWrite();
        Cursor c=this.db.
        		rawQuery(new StringBuffer().
        		append("select max(").
        		append(primaryKey)
        		.append(")from ").
        		append(this.getTableName()).toString(), null);
        boolean b=c.moveToNext();
        int i=b?c.getInt(0):-1;
        c.close();
        return i;
    }
    
    public int getMaxRow(){
    	return getMaxRow("_id");
    }
}
