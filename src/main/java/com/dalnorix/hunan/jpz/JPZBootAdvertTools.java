package com.dalnorix.hunan.jpz;

import android.content.Context;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The list of boot adverts for the JPZ box: filled as the adverts are downloaded, written to a
 * file of the app (a serialized list) by serializeList(), and read back from it by the
 * boot-advert provider, which may run before the adverts of this start are there.
 */
public class JPZBootAdvertTools {
	private static final String TAG = "JPZBootAdvertTools";
	private static final String FILE_NAME = "jpz_boot_advert.dat";

	private static JPZBootAdvertTools instance = null;
	private final ArrayList<BootAdvertContentProviderEntity> list = new ArrayList<BootAdvertContentProviderEntity>();

	public static synchronized JPZBootAdvertTools i() {
		if (instance == null) {
			instance = new JPZBootAdvertTools();
		}
		return instance;
	}

	/** Adds an advert, in place of the one of the same id. */
	public synchronized void addData(BootAdvertContentProviderEntity entity) {
		if (entity == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == entity.getId()) {
				list.set(i, entity);
				return;
			}
		}
		list.add(entity);
	}

	/** The adverts of this start, or those last written when there are none yet; null if none. */
	@SuppressWarnings("unchecked")
	public synchronized ArrayList<BootAdvertContentProviderEntity> getAllData() {
		if (!list.isEmpty()) {
			return new ArrayList<BootAdvertContentProviderEntity>(list);
		}
		File file = getFile();
		if (file == null || !file.exists()) {
			return null;
		}
		FileInputStream fileIn = null;
		ObjectInputStream in = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return (ArrayList<BootAdvertContentProviderEntity>) in.readObject();
		} catch (Exception e) {
			Logger.e(TAG, "getAllData " + e);
			return null;
		} finally {
			close(in);
			close(fileIn);
		}
	}

	/** Writes the adverts to the file. */
	public synchronized void serializeList() {
		File file = getFile();
		if (file == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(new ArrayList<BootAdvertContentProviderEntity>(list));
			file.setReadable(true, false);
			Logger.i(TAG, "serializeList " + list.size());
		} catch (Exception e) {
			Logger.e(TAG, "serializeList " + e);
		} finally {
			close(out);
		}
	}

	private static File getFile() {
		Context context = App.getAppContext();
		return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
