package com.dalnorix.hunan.opendownload.encrypt;

import com.dalnorix.core.domain.GetSecretKeysInfo;
import com.dalnorix.core.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the keys that the server hands out at start-up for the URL encryption (N41_A_1), by key
 * id; a later answer replaces a key of the same id.
 */
public class EncryptLogic {
	private static final String TAG = "EncryptLogic";
	private static final Map<String, GetSecretKeysInfo.SecretKey> keys = new HashMap<String, GetSecretKeysInfo.SecretKey>();

	public static synchronized void addEncryptData(GetSecretKeysInfo info) {
		if (info == null || info.keys == null) {
			return;
		}
		for (GetSecretKeysInfo.SecretKey key : info.keys) {
			if (key != null && key.id != null) {
				keys.put(key.id, key);
			}
		}
		Logger.i(TAG, "addEncryptData keys:" + keys.size());
	}
}
