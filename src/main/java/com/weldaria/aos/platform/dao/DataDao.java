/*
 * Contract for entity-typed storage: lookups by uid, by a key and value, or by a key, operator and
 * value, plus saving, updating and deleting single entities or lists.
 */
package com.weldaria.aos.platform.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据接口
 * @param <T>
 */
public interface DataDao<T> {

    public ArrayList<T> findAllData();
    public T findData(String uid);
    public T findData(String key, int value);
    public T findData(String key, String value);
    public ArrayList<T> findData(String key,String operator, Object value);

    public void saveData(T data);
    public void saveListData(List<T> data);

    public void updateData(T data);

    public void deleteData(T data);
    public void deleteAllData(List<T> list);
    public void deleteAllData(Class clazz);
}
