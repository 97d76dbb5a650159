package com.dalnorix.core.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Maps each key to a list of values, appending rather than replacing.
 */
public class KeyForMultValue<T, V> extends HashMap<T, List<V>> {

	/**
	 * 将键值对存入HashMap中
	 * @param key 键名
	 * @param value 键对应的值
	 */
	public List<V> putAll(T key, V value){
		if(!super.containsKey(key)){//判断是否是字段中不存在的键
			super.put(key, new Vector<V>());//将键名和新建的List对象存入HashMap对象
		}
		List<V> list = super.get(key);//通过键名获取字段中的List对象
		list.add(value);	//将值存入List
		return list;
	}
	
	/**
	 * 根据键名获取对应的值
	 * @param key 键名
	 * @return List
	 */
	public List<V> get(Object key){
		return super.get(key);
	}
	
	/**
	 * 移除所有字段
	 */
	public void clear(){
		super.clear();
	
	}
	
	/**
	 * 根据键名移除字段
	 * @param key
	 */
	public void removeKey(T key){
		super.remove(key);
	}

	private static final long serialVersionUID = 1L;
}
