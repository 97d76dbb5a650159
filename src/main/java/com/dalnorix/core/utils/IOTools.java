package com.dalnorix.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 文件读写工具
 */
public class IOTools {
	private static final String TAG = "IOTools";

	/**
	 * Serializes obj into file (creating its folder); false on any failure.
	 */
	public static boolean writeObject(File file, Object obj) {
		if (file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "writeObject " + file + " " + e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * The object serialized in file, or null when the file is missing or unreadable.
	 */
	public static Object readObject(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Logger.e(TAG, "readObject " + file + " " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Deletes the files in the folder path (not its sub-folders) last changed before oldTime (ms
	 * since 1970).
	 */
	public static void deletePathFilesOldFile(String path, long oldTime) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		int count = 0;
		for (File f : files) {
			if (f.isFile() && f.lastModified() < oldTime) {
				if (f.delete()) {
					count++;
				}
			}
		}
		Logger.i(TAG, "deletePathFilesOldFile " + path + " deleted:" + count);
	}
}
