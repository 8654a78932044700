/*
 * Generic data access for one entity class through an xUtils DbUtils created from the context.
 * Finders filter with Selector on a column and value, and writers save, update or delete entities.
 * Each method catches DbException and prints its stack trace, so finders then return null and
 * writers return as if they had finished. Only saveListData wraps its work in a transaction.
 */
package com.weldaria.aos.platform.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 *基本DAO操作
 * @param <T>
 */
public class BaseDaos<T> implements DataDao<T>{
	private Context context;
	private DbUtils dbUtils;
	private Class<T> entityClass;
	private static BaseDaos dao;

	public BaseDaos(Context context,Class<T> clazz){
		this.context = context;
		this.entityClass = clazz;
		dbUtils = DbUtils.create(context);
	}

	@Override
	public ArrayList<T> findAllData() {
		ArrayList data = null;
		try {
			// The result is cast to ArrayList, and stays null after a DbException.
			data = (ArrayList)dbUtils.findAll(entityClass);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return  data;
	}

	@Override
	public T findData(String uid) {
		T data = null;
		try {
			// Matches the fixed uid column and returns the first row, or null.
			data =dbUtils.findFirst(Selector.from(entityClass).where("uid","=",uid));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public T findData(String key, int value) {
		T data = null;
		try {
			data =dbUtils.findFirst(Selector.from(entityClass).where(key,"=",value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public T findData(String key, String value) {
		T data = null;
		try {
			data =dbUtils.findFirst(Selector.from(entityClass).where(key,"=",value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public ArrayList<T> findData(String key,String operator, Object value) {
		ArrayList data = null;
		try {
			// The operator is passed through as written, for example ">" to select rows above the
			// value.
			data = (ArrayList)dbUtils.findAll(Selector.from(entityClass)
					.where(key,operator,value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return  data;
	}

	@Override
	public void saveData(T data) {
		try {
			dbUtils.save(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveListData(List<T> data) {
		try {
			// The loop stops at the first DbException; rows saved before it are rolled back. The
			// table is made before the transaction, so a rollback cannot take it away.
			dbUtils.createTableIfNotExist(entityClass);
			dbUtils.getDatabase().beginTransaction();
			try {
				for (int i = 0 ; i<data.size();i++){
					dbUtils.save(data.get(i));
				}
				dbUtils.getDatabase().setTransactionSuccessful();
			} finally {
				dbUtils.getDatabase().endTransaction();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateData(T data) {
		try {
			// Uses saveOrUpdate, so the entity is written whether or not it was stored before.
			dbUtils.saveOrUpdate(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteData(T data) {
		try {
			dbUtils.delete(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAllData(List<T> list) {
		try {
			dbUtils.deleteAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteAllData(Class clazz) {
		try {
			// Clears every row of the given class's table, which need not be this DAO's entity
			// class.
			dbUtils.deleteAll(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


}
