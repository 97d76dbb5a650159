/*
 * Describes the key/value settings table config_table for DBProvider: its name, its columns with
 * their SQL types, and the content URI it is served under.
 */
package com.dalnorix.hunan.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's key/value settings (ConfigDao), one row per key.
 */
public class ConfigColums extends DataBaseColumns {

    public static final String TABLE_NAME = "config_table";
    public static final String KEY = "key";
    public static final String VALUE = "value";
    /**
     * The last path segment is the table name; DBProvider.table() matches it against
     * getTableName().
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dalnorix.hunan.database/" + TABLE_NAME);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        // DBHelper.onCreate joins these entries into the CREATE TABLE column list, such as "key
        // text", in HashMap order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("_id", "Integer primary key autoincrement not null");
        map.put(KEY, "text");
        map.put(VALUE, "text");
        return map;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
}
