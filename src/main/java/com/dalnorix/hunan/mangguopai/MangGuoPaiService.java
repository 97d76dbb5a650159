/*
 * Static helpers that store a phone number and an id in the app's "shared_config" preferences, and
 * read an Android system property by running getprop.
 */
package com.dalnorix.hunan.mangguopai;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MangGuoPaiService {
	/**
	 * Each call opens the same preferences file and commits synchronously, so the value is on disk
	 * when the method returns.
	 */
	public static void putPhoneNunber(String number) {
		String imgotv_config_sp="shared_config";
		String imgotv_servicePhone_key="persist.sys.services.phone";
		SharedPreferences sharedpre=App.getInstance().getSharedPreferences(imgotv_config_sp, Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor=sharedpre.edit();
		editor.putString(imgotv_servicePhone_key, number);
		editor.commit();
	}

	public static void putGDID(String GDId) {
		String imgotv_config_sp="shared_config";
		String imgotv_gdid="persist.sys.net.id";
		SharedPreferences sharedpre=App.getInstance().getSharedPreferences(imgotv_config_sp, Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor=sharedpre.edit();
		editor.putString(imgotv_gdid, GDId);
		editor.commit();
		Logger.i("test", "put GDID:"+GDId);
	}

	/**
	 * Returns the first output line of "getprop name", or null when the command fails with an
	 * IOException or prints nothing. The process is destroyed in every case.
	 */
	public static String getProp(String name){
		String result = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("getprop "+name);
			InputStreamReader ir = new InputStreamReader(p.getInputStream());  
			BufferedReader input = new BufferedReader(ir);
			try {
				result = input.readLine();
			} finally {
				input.close();
			}
		} catch (IOException e) {
            e.printStackTrace();
        } finally {
			if (p != null) {
				p.destroy();
			}
		}
		return result;
	}
}
