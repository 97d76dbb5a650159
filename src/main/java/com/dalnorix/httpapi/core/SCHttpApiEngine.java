/*
 * Runs HTTP tasks in the background. addTask stamps each task with an id and appends it to a
 * shared FIFO list; two worker threads started by init poll that list. A worker first looks in a
 * shared in-memory compressed cache, otherwise requests up to four times and caches successful
 * bodies. The result goes to the task either on the worker thread or, for UI-safe tasks, through a
 * Handler bound to the thread that called init. init must run before any queued task is picked up,
 * and unInit makes the workers leave their loop.
 */
package com.dalnorix.httpapi.core;

import android.os.Handler;
import android.os.Message;

import com.dalnorix.core.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class SCHttpApiEngine {
	public static final String TAG = "SCHttpApiEngine";
	private static final int API_TASK_NUM = 2;
	/**
	 * Created only by init(true); otherwise UI-safe tasks get no callback.
	 */
	private Handler uiHander = null;
	/**
	 * Incremented only inside the queue lock, so ids are unique and start at 1.
	 */
	private int taskCurrentId;
	/**
	 * Volatile so workers see the change made by unInit on another thread.
	 */
	private volatile boolean exitFlag;
	/**
	 * Guarded by its own monitor in every access.
	 */
	private List<SCHttpApiTask> apiTaskQueue;
	private Thread[] ApiPool;

	private SCHttpApiEngineStat stat = new SCHttpApiEngineStat();

	public SCHttpApiEngine() {
		taskCurrentId = 0;
		exitFlag = false;
		apiTaskQueue = new ArrayList<SCHttpApiTask>();
		ApiPool = new Thread[API_TASK_NUM];
		uiHander = null;
	}

	public void init(boolean isUISafeSupport) {
		if (isUISafeSupport) {
			// The no-argument Handler binds to the calling thread's Looper, so init(true) must be
			// called from a thread that has one.
			uiHander = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Must match the code used in obtainMessage in runTask.
					case 9977:
						SCHttpApiTask task = (SCHttpApiTask) msg.obj;
						if (task != null) {
							task.perform(task.getSCResponse());
						}
						break;
					}
				}
			};
		}
		for (int i = 0; i < ApiPool.length; i++) {
			ApiPool[i] = new Thread(new ApiRunnable());
			ApiPool[i].setName("ApiThread:" + i);
			ApiPool[i].start();
		}
	}

	public void unInit() {
		Logger.i(TAG, "unInit");
		// Threads are not interrupted; each exits after its current task or sleep, and tasks still
		// queued are never run.
		exitFlag = true;
	}

	/**
	 * Returns the new id, or -1 for a null task. The id is set before enqueueing so cancelTask can
	 * match it.
	 */
	public int addTask(SCHttpApiTask task) {
		int taskId = -1;
		if (task != null) {
			synchronized (apiTaskQueue) {
				task.setTaskId(buildNewTaskId());
				task.markInQueueTime();
				apiTaskQueue.add(task);
				Logger.i(TAG, "addTask taskId:" + task.getTaskId() + ", name:" + task.getTaskName() + ", info:" + task.toString());
				taskId = task.getTaskId();
			}
		}
		return taskId;
	}

	/**
	 * Only removes a task still waiting; once getWaitTask has taken it, cancelling has no effect.
	 * Unknown ids are ignored.
	 */
	public void cancelTask(int taskId) {
		Logger.i(TAG, "cancelTask taskId:" + taskId);
		synchronized (apiTaskQueue) {
			for (int i = 0; i < apiTaskQueue.size(); i++) {
				if (apiTaskQueue.get(i).getTaskId() == taskId) {
					apiTaskQueue.remove(i);
					break;
				}
			}
		}
	}

	private int buildNewTaskId() {
		return ++taskCurrentId;
	}

	/**
	 * Takes the oldest task, or returns null when the queue is empty.
	 */
	private SCHttpApiTask getWaitTask() {
		SCHttpApiTask task = null;
		synchronized (apiTaskQueue) {
			if (apiTaskQueue.size() > 0) {
				task = apiTaskQueue.remove(0);
			}
		}
		return task;
	}

	class ApiRunnable implements Runnable {

		@Override
		public void run() {
			Logger.i(TAG, "ApiRunnable thread:" + Thread.currentThread().getName());
			while (!exitFlag) {
				SCHttpApiTask task = getWaitTask();
				if (task != null) {
					runTask(task);
				} else {
					try {
						// Idle workers poll every 10 ms instead of blocking.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Cache first, then up to four request attempts, stopping at the first response with run
		 * state 1. After four failures the last response, possibly a failed one, is still
		 * delivered.
		 */
		public void runTask(SCHttpApiTask task) {
			Logger.i(TAG, "runTask taskId:" + task.getTaskId() + ", Name:" + task.getTaskName() + " , url:" + task.getUrl());
			SCResponse rep = null;
			int tryNum = 0;
			if (task.getCacheLife() > 0) {
				byte[] cache = ApiCache.getCachedData(task.getUrl());
				if (cache != null) {
					SCResponse scResponse = new SCResponse();
					// A cache hit looks like a successful 200 response; only the reason text
					// "cached" marks it.
					scResponse.setHttpCode(HttpURLConnection.HTTP_OK);
					scResponse.setContents(cache);
					scResponse.setRunState(1);
					scResponse.setHttpReason("cached");
					rep = scResponse;
				}
			}

			if (rep == null) {
				do {
					tryNum++;
					rep = SCHttpTools.doRequest(task, 5 * 1000, 10 * 1000);
				} while ((tryNum < 4) && ((rep == null) || (rep.getRunState() != 1)));
				// Only HTTP 200 responses are stored, and only for tasks with a positive cache
				// life.
				if (task.getCacheLife() > 0 && rep != null && rep.getHttpCode() == 200) {
					ApiCache.updateCache(task.getUrl(), rep.getContents(), task.getCacheLife());
				}
			}
			// If every attempt returned null, the task is never performed.
			if (rep != null) {
				task.setSCResponse(rep);
				if (task.getIsUiSafe() == true) {
					if (uiHander != null) {
						Message msg = uiHander.obtainMessage(9977, task);
						uiHander.sendMessage(msg);
					}
				} else {
					task.perform(task.getSCResponse());
				}
			}
		}
	}

	/**
	 * Static, so one URL-keyed cache is shared by every engine. Sizes are counted in compressed
	 * bytes against a 1 MiB limit.
	 */
	private static class ApiCache {
		static private HashMap<String, CacheEntry> cacheMap = new HashMap<String, CacheEntry>();
		static private int cacheSizeLimit = 1048576;
		static private int currentCacheSize = 0;

		/**
		 * Milliseconds from the monotonic clock, so expiry is unaffected by wall-clock changes.
		 */
		private static long timestamp() {
			return System.nanoTime() / 1000000;
		}

		private static class CacheEntry {
			/**
			 * One Deflater and one Inflater per thread id, reset and reused.
			 */
			static HashMap<Long, Deflater> deflaters = new HashMap<Long, Deflater>();
			static HashMap<Long, Inflater> inflaters = new HashMap<Long, Inflater>();

			static Deflater getDeflater() {
				synchronized (deflaters) {
					Deflater deflater;
					Long id = Thread.currentThread().getId();
					deflater = deflaters.get(id);
					if (deflater == null) {
						deflater = new Deflater(Deflater.BEST_SPEED);
						deflaters.put(id, deflater);
					} else {
						deflater.reset();
					}
					return deflater;
				}
			}

			static Inflater getInflater() {
				synchronized (inflaters) {
					Inflater inflater;
					Long id = Thread.currentThread().getId();
					inflater = inflaters.get(id);
					if (inflater == null) {
						inflater = new Inflater();
						inflaters.put(id, inflater);
					} else {
						inflater.reset();
					}
					return inflater;
				}
			}

			public String key;
			public byte[] data;
			public int dataLen;
			/**
			 * Absolute expiry time in timestamp() milliseconds.
			 */
			public long life;

			public CacheEntry(String key, long life, byte[] data) {
				this.key = key;
				this.life = life;
				compressData(data);
			}

			/**
			 * Returns the change in compressed size so the caller can adjust the total: replacing
			 * a 300-byte entry with data that compresses to 500 bytes returns 200. dataLen keeps
			 * the uncompressed length for decodeData.
			 */
			public synchronized int compressData(byte[] data) {
				dataLen = data.length;
				Deflater deflater = getDeflater();
				deflater.setInput(data);
				deflater.finish();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int byteCount;
				while (!deflater.finished()) {
					byteCount = deflater.deflate(buf);
					baos.write(buf, 0, byteCount);
				}
				deflater.reset();
				int oldDataSize = 0;
				if (this.data != null) {
					oldDataSize = this.data.length;
				}
				this.data = baos.toByteArray();
				return this.data.length - oldDataSize;
			}

			/**
			 * Allocates exactly dataLen bytes and returns null if inflation yields a different
			 * count.
			 */
			public synchronized byte[] decodeData() {
				Inflater inflater = getInflater();
				inflater.setInput(data, 0, data.length);
				byte[] decompressedBytes = new byte[dataLen];
				try {
					if (inflater.inflate(decompressedBytes) != dataLen) {
						return null;
					}
				} catch (DataFormatException e) {
					e.printStackTrace();
				}
				inflater.reset();
				return decompressedBytes;
			}
		}

		/**
		 * Expired entries are removed on lookup and subtracted from the total size.
		 */
		public static byte[] getCachedData(String key) {
			CacheEntry entry;
			synchronized (cacheMap) {
				entry = cacheMap.get(key);
			}
			if (entry != null) {
				if (entry.life < timestamp()) {
					Logger.i(TAG, "cache timeout!!! " + entry.life + ", " + entry.data.length + ", " + entry.key);
					synchronized (cacheMap) {
						currentCacheSize -= entry.data.length;
						cacheMap.remove(entry.key);
					}
				} else {
					Logger.i(TAG, "cache hit!!! " + entry.life + ", " + entry.data.length + ", " + entry.key);
					return entry.decodeData();
				}
			}
			return null;
		}

		public static void updateCache(String key, byte[] data, long life) {
			if (data == null || key == null || life <= 0) {
				Logger.i(TAG, "update cache failed!!!");
				return;
			}
			CacheEntry entry;
			// Converts the relative life to a deadline: life 60000 at timestamp 1000 becomes
			// 61000.
			life += timestamp();
			synchronized (cacheMap) {
				entry = cacheMap.get(key);
				if (entry == null) {
					entry = new CacheEntry(key, life, data);
					cacheMap.put(key, entry);
					currentCacheSize += entry.data.length;
					Logger.i(TAG, "new cache " + entry.life + ", " + entry.data.length + ", " + entry.key);
				} else {
					entry.life = life;
					currentCacheSize += entry.compressData(data);
					Logger.i(TAG, "update cache " + entry.life + ", " + entry.data.length + ", " + entry.key);
				}
			}
			// Entries are sorted by deadline and those expiring soonest are dropped until the
			// total falls below the limit. Expired entries among the rest are dropped too.
			if (currentCacheSize >= cacheSizeLimit) {
				synchronized (cacheMap) {
					long curTime = timestamp();
					Object[] entries = cacheMap.values().toArray();
					Arrays.sort(entries, new Comparator<Object>() {
						@Override
						public int compare(Object l, Object r) {
							CacheEntry o = (CacheEntry) l;
							CacheEntry o2 = (CacheEntry) r;
							if (o.life < o2.life) {
								return -1;
							} else if (o.life > o2.life) {
								return 1;
							} else
								return 0;
						}
					});
					for (Object o1 : entries) {
						entry = (CacheEntry) o1;
						if (currentCacheSize >= cacheSizeLimit) {
							Logger.i(TAG, "cache deleted!!! " + entry.life + ", " + entry.data.length + ", " + entry.key);
							currentCacheSize -= entry.data.length;
							cacheMap.remove(entry.key);
						} else if (entry.life < curTime) {
							Logger.i(TAG, "cache timeout(2)!!! " + entry.life + ", " + entry.data.length + ", " + entry.key);
							currentCacheSize -= entry.data.length;
							cacheMap.remove(entry.key);
						}
					}
				}
			}
		}
	}

}
