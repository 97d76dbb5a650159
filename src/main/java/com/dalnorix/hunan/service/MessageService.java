package com.dalnorix.hunan.service;

import android.content.Context;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.domain.MessageDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息存储
 *
 * Keeps the system messages that the message dialog shows in a file of the app (a serialized
 * list, oldest first, as the dialog's list gives them back), so that they are there again after a
 * restart.
 */
public class MessageService {
	private static final String TAG = "MessageService";
	private static final String FILE_NAME = "system_message.dat";

	private static MessageService instance = null;

	private final Context context;

	private MessageService(Context context) {
		this.context = context;
	}

	public static synchronized MessageService getinstance() {
		if (instance == null) {
			instance = new MessageService(App.getAppContext());
		}
		return instance;
	}

	private File getFile() {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	/** The stored messages, oldest first; an empty list when there are none. */
	@SuppressWarnings("unchecked")
	public synchronized List<MessageDomain> findAllMessage() {
		List<MessageDomain> list = new ArrayList<MessageDomain>();
		File file = getFile();
		if (!file.exists()) {
			return list;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			list.addAll((List<MessageDomain>) in.readObject());
		} catch (Exception e) {
			Logger.e(TAG, "findAllMessage " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	/** Replaces the stored messages with the given ones. */
	public synchronized void writeFile(List<MessageDomain> messages) {
		ArrayList<MessageDomain> list = new ArrayList<MessageDomain>();
		if (messages != null) {
			list.addAll(messages);
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(getFile()));
			out.writeObject(list);
		} catch (Exception e) {
			Logger.e(TAG, "writeFile " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The greatest local message id stored, or -1 when no message is stored. */
	public int getMaxId() {
		int max = -1;
		for (MessageDomain m : findAllMessage()) {
			if (m.getMessageId() > max) {
				max = m.getMessageId();
			}
		}
		return max;
	}
}
