/*
 * Holds a record as a string-keyed attribute map. The allowed keys live in one static list shared
 * by every instance and subclass, and init seeds that list with id, name, parentId and index.
 * setValue and getValue reject any key that is not yet registered, so a subclass must call addKey
 * or addKeys before it stores its own fields. The typed getters read the integer fields back and
 * turn an absent value into -1.
 */
package com.weldaria.aos.platform.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaseData {

	/**
	 * 　名称key
	 */
	public final static String NAME = "name";

	/**
	 * keys table identity field key <br>
	 * default [id,name,parentId,index]
	 */
	private static final ArrayList<String> keys = new ArrayList<String>();

	public static final String ID = "id";

	public static final String PARENT_ID = "parentId";

	public static final String INDEX = "index";

	/**
	 * Either a fresh HashMap or the caller's map from the map constructor, held without copying.
	 */
	private Map<String, Object> attributes;

	public BaseData() {
		init();
	}

	public BaseData(Map<String, Object> map) {
		init(map);
	}

	public BaseData(int id) {
		init();
		setId(id);
	}

	public BaseData(int id, String name) {
		init();
		setId(id);
		setName(name);
	}

	public BaseData(int id, String name, int parentid) {
		init();
		setId(id);
		setName(name);
		setParentid(parentid);
	}

	public BaseData setValue(String key, Object value)
			throws IllegalArgumentException {
		// A key missing from the shared list throws instead of being stored, e.g. setValue("age",
		// 3) fails until some instance has called addKey("age").
		if (keys.indexOf(key) >= 0) {
			attributes.put(key, value);
			return this;
		} else {
			throw new IllegalArgumentException("key not found:," + "key:" + key);
		}
	}

	public Object getValue(String key) throws IllegalArgumentException {
		if (keys.indexOf(key) >= 0) {
			return attributes.get(key);
		} else {
			throw new IllegalArgumentException();
		}
	}

	protected void init() {
		init(new HashMap<String, Object>());
	}

	/**
	 * The four default keys are registered again on every construction, but addKey ignores
	 * duplicates, so the list keeps one entry for each.
	 */
	protected void init(Map<String, Object> map) {
		attributes = map;
		addKey(ID);
		addKey(NAME);
		addKey(PARENT_ID);
		addKey(INDEX);
	}

	protected boolean addKey(String key) {
		if (keys.indexOf(key) < 0) {
			keys.add(key);
			return true;
		} else {
			return false;
		}
	}

	protected void addKeys(String[] keys) {
		for (String key : keys) {
			addKey(key);
		}
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public String getName() {
		return (String) attributes.get(NAME);
	}

	public BaseData setName(String name) {
		setValue(NAME, name);
		return this;
	}

	public int getId() {
		// An unset id reads as -1: new BaseData().getId() returns -1, while new
		// BaseData(5).getId() returns 5.
		return ((Integer) getValue(ID)) == null ? -1 : (Integer) getValue(ID);
	}

	public BaseData setId(int id) {
		return setId(Integer.valueOf(id));
	}

	public BaseData setId(Integer id) {
		setValue(ID, id);
		return this;
	}

	public int getIndex() {
		return ((Integer) getValue(INDEX)) == null ? -1 : (Integer) getValue(INDEX);
	}

	public BaseData setIndex(int index) {
		return setIndex(Integer.valueOf(index));
	}

	public BaseData setIndex(Integer index) {
		setValue(INDEX, index);
		return this;
	}

	public int getParentid() {
		return ((Integer) getValue(PARENT_ID)) == null ? -1 : (Integer) getValue(PARENT_ID);
	}

	public BaseData setParentid(int parentid) {
		return setParentid(Integer.valueOf(parentid));
	}

	public BaseData setParentid(Integer parentid) {
		setValue(PARENT_ID, parentid);
		return this;
	}

	@Override
	public String toString() {
		return attributes.toString();
	}
	/**
	 * 新建一个Map<br>
	 * 并将数据保存到该map中
	 * @return
	 */
	public Map<String, Object> toMap() {
		// A shallow copy, so changes to the returned map do not touch this record, unlike
		// getAttributes, which returns the live map.
		return new HashMap<String, Object>(attributes);
	}

}
