/*
 * Defines key/value configuration storage where each call takes a Context. Entries can be looked
 * up by key, by row id or all at once, and updated by key.
 */
package com.dalnorix.hunan.db.dao;

import android.content.Context;

import java.util.Map;

public interface IConfigDao {


    int addConfig(Context context, String key, String value);

    String removeConfig(Context context, String value);

    int removeConfig(Context context, int id);

    void removeAll(Context context);


    String findConfig(Context context, String key);

    Map<String,String> findConfig(Context context, int id);

    Map<String,String> findAll(Context context);

    void update(Context context, String key, String value);


}
