/*
 * Table-level operations that BaseDAO implements by building SQL from column maps and arrays.
 */
package com.weldaria.aos.platform.dao;

import android.database.Cursor;

import java.util.List;
import java.util.Map;

/**
 * 
 * @todo 对标准sql的一个进一步简化
 */
public interface IDAO {

	boolean delete(Integer[] values);

	boolean delete(String[] values);
	
	boolean delete(Object[] values,String condition);
	
	boolean delete();

	boolean update(Map<String,Object> selections,Map<String, Object> where);
	
	boolean add(Map<String,Object> selections,Map<String, Object> where);

	boolean insert(Map<String, Object> selections);

	List<Object> get();

	List<Object> get(int id);

	List<Object> get(String name);

	List<Object> get(Map<String,String> selections, int condition);

	void close();

	public void destroy();
	

	public int getMaxRow(String primaryKey);
		
	/**
	 * BaseDAO passes each query's cursor here and closes it afterwards, so implementations only
	 * need to read the rows.
	 */
	List<Object> constructElements(Cursor cursor);
}
