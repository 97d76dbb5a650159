package com.dalnorix.hunan.msgsys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * The message system's values in private SharedPreferences files.
 */
public class SharedPreferencesUtil {
	/** What getString returns for a key that the file does not hold. */
	public static final String SP_ITEM_IS_EMTPY = "SP_ITEM_IS_EMTPY";

	/** Writes keys.get(i) = values.get(i) for each i, in one commit; false if the lists differ in size. */
	public static boolean setStrings(Context context, String sp, List<String> keys, List<String> values) {
		if (keys == null || values == null || keys.size() != values.size()) {
			return false;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.size(); i++) {
			editor.putString(keys.get(i), values.get(i));
		}
		return editor.commit();
	}

	public static String getString(Context context, String sp, String key) {
		return context.getSharedPreferences(sp, Context.MODE_PRIVATE).getString(key, SP_ITEM_IS_EMTPY);
	}

	public static boolean setBoolean(Context context, String sp, String key, boolean value) {
		return context.getSharedPreferences(sp, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
