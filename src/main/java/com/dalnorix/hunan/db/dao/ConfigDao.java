/*
 * Reads and updates key/value configuration rows through SqliteWrapper on
 * ConfigColums.CONTENT_URI, using the "key" and "value" columns. Add and remove methods are empty
 * and return 0 or null, so rows are never created or deleted here. update writes only values that
 * valueVerification accepts, which currently means the log_output key normalised to "on" or "off".
 * defaultConfig holds a log_output default taken from the logger flag in AppFuncCfg.
 */
package com.dalnorix.hunan.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.db.ConfigColums;
import com.dalnorix.hunan.db.SqliteWrapper;

import java.util.HashMap;
import java.util.Map;

public class ConfigDao implements IConfigDao{
    private static final String TAG = ConfigDao.class.getSimpleName();

    public static final String LOG_OUTPUT = "log_output";
    /**
     * Filled once when the class loads; nothing in this class reads it or writes it to the
     * provider.
     */
    public static final Map<String, String> defaultConfig = new HashMap<String, String>();
    static {
        defaultConfig.put(LOG_OUTPUT, AppFuncCfg.FUNCTION_OPEN_LOGGER ? "on" : "off");
    }

    /**
     * No insert happens anywhere in this class; update issues only an update filtered on key,
     * never an insert.
     */
    @Override
    public int addConfig(Context context, String key, String value) {
        return 0;
    }

    @Override
    public String removeConfig(Context context, String value) {
        return null;
    }

    @Override
    public int removeConfig(Context context, int id) {
        return 0;
    }

    @Override
    public void removeAll(Context context) {

    }

    /**
     * Returns the "value" column of the first row whose key matches. It returns null when the
     * context is null or no row matches, and closes the cursor on both paths.
     */
    @Override
    public String findConfig(Context context, String key) {
        String value = null;
        if(context != null) {
            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), ConfigColums.CONTENT_URI,
                    null, "key=?", new String[]{key}, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    value = cursor.getString(cursor.getColumnIndex("value"));
                }
                cursor.close();
            }else {
                Logger.d(TAG , "没有找到相应数据！");
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
        return value;
    }

    /**
     * Returns null only for a null context; if no row has this _id, the map is empty. moveToNext
     * starts before the first row, so every row is visited.
     */
    @Override
    public Map<String, String> findConfig(Context context, int id) {
        Map<String, String> config = null;
        if(context != null) {
            config = new HashMap<String, String>();
            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), ConfigColums.CONTENT_URI,
                    null, "_id=?", new String[]{""+id}, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                     config.put(cursor.getString(cursor.getColumnIndex("key")),
                      cursor.getString(cursor.getColumnIndex("value")));
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return config;
    }

    /**
     * Loads every row into one map; if two rows share a key, the later row's value wins.
     */
    @Override
    public Map<String, String> findAll(Context context) {
        Map<String, String> config = null;
        if(context != null) {
            config = new HashMap<String, String>();
            Cursor cursor = SqliteWrapper.query(context, context.getContentResolver(), ConfigColums.CONTENT_URI,
                    null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    config.put(cursor.getString(cursor.getColumnIndex("key")),
                            cursor.getString(cursor.getColumnIndex("value")));
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }

        return config;
    }

    /**
     * Unsupported keys are dropped with only a debug log. For example, ("log_output", "yes")
     * stores "off", while ("theme", "x") writes nothing.
     */
    @Override
    public void update(Context context, String key, String value) {
        if(context != null) {
            String newValue = valueVerification(key, value);
            if(TextUtils.isEmpty(newValue)) {
                Logger.d(TAG , "update failed key:"+key+",value:"+value);
                return ;
            }
            SqliteWrapper.update(context, context.getContentResolver(), ConfigColums.CONTENT_URI,
                    createPictureContentValues(key, newValue), "key=?", new String[]{key});
        }
    }


    /**
     * Builds the ContentValues for a key/value row.
     */
    private static ContentValues createPictureContentValues(String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("key", key);
        contentValues.put("value", value);
        return contentValues;
    }

    /**
     * Returns the value to store, or null to reject it. For log_output, anything other than
     * exactly "on", including null, becomes "off".
     */
    private String valueVerification(String key, String value ) {
        if(TextUtils.isEmpty(key)){
            return null;
        }
        if(LOG_OUTPUT.equals(key)){
            if("on".equals(value)){
                return "on";
            }else{
                return "off";
            }
        }
        return null;
    }
}
