package com.dalnorix.hunan.db;

import android.net.Uri;

import java.util.Map;

/**
 * One table of the app's database (DBProvider): its name, its columns with their SQL types, and
 * the content URI under which the provider serves it.
 */
public abstract class DataBaseColumns {

    public abstract String getTableName();

    protected abstract Map<String, String> getTableMap();

    public abstract Uri getContentUri();
}
