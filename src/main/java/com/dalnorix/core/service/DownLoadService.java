package com.dalnorix.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.image.BitmapTools;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.StreamTools;
import com.dalnorix.mgtv.boss.webUrlFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * The task service of the older request chains: API tasks (ApiTask: an Api whose toString() is
 * the URL, an IXmlParser for the answer) and picture tasks (ImageTask), each queued with an id
 * (from 1) and run by worker threads. An API task's URL gets the common EPG arguments
 * (webUrlFormatter); its answer is fetched over HTTP, parsed on the worker thread, and sent to
 * the task's Handler: what = the task's message number, arg1 = the HTTP status (-1 when no answer
 * came), arg2 = the task id, obj = the parsed result (null unless the status is 200 and the parser
 * gave one). A picture task sends its Bitmap (or null) the same way and the picture is put in
 * BitmapCache. Results reach the Handler's looper only; nothing here touches a view.
 *
 * The high queues go before the normal ones. A cancelled task is taken off its queue, or its
 * result is dropped when it is already running. Up to three workers of each kind run; they start
 * with the work and end when there has been none for a while.
 *
 * The process bits of a picture task: 1 - take the picture from BitmapCache when it holds it;
 * 2 - scale the picture to scaledWidth x scaledHeight; 4 - decode it in outPixelFormat (else
 * ARGB_8888).
 */
public class DownLoadService {
	private static final String TAG = "DownLoadService";

	public static final int PROCESS_FROM_CACHE = 1;
	public static final int PROCESS_SCALE = 2;
	public static final int PROCESS_PIXEL_FORMAT = 4;

	private static final int API_THREAD_COUNT = 3;
	private static final int IMAGE_THREAD_COUNT = 3;
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 15000;
	private static final int IMAGE_RETRY = 1;
	/** a worker with nothing to do for this long (ms) ends; a new one starts when work comes */
	private static final long WORKER_IDLE_TIME = 30000;

	private final Context mContext;
	private int nextTaskId = 1;

	private final LinkedList<ApiTask> apiQueue = new LinkedList<ApiTask>();
	private final LinkedList<ApiTask> apiHighQueue = new LinkedList<ApiTask>();
	private final LinkedList<ImageTask> imageQueue = new LinkedList<ImageTask>();
	private final LinkedList<ImageTask> imageHighQueue = new LinkedList<ImageTask>();
	private int apiWorkers = 0;
	private int imageWorkers = 0;
	/** ids of the tasks being run and not cancelled */
	private final Set<Integer> running = new HashSet<Integer>();

	/** answers of API tasks whose Api asks for caching: url -> body, valid until */
	private final Map<String, CachedAnswer> apiCache = new HashMap<String, CachedAnswer>();

	private static class CachedAnswer {
		byte[] body;
		long validUntil;
	}

	private static class Answer {
		int code = -1;
		byte[] body;
	}

	public DownLoadService(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public int addTask(ApiTask task) {
		return queueApi(task, apiQueue);
	}

	public int addTask(ImageTask task) {
		return queueImage(task, imageQueue);
	}

	public int addHighTask(ImageTask task) {
		return queueImage(task, imageHighQueue);
	}

	/** Drops an API task: it is taken off its queue, or its result is not sent. */
	public void cancelApiTask(int taskId) {
		synchronized (apiQueue) {
			removeApi(apiQueue, taskId);
			removeApi(apiHighQueue, taskId);
		}
		synchronized (running) {
			running.remove(Integer.valueOf(taskId));
		}
	}

	/** Drops a picture task: it is taken off its queue, or its result is not sent. */
	public void cancelImageTask(int taskId) {
		synchronized (imageQueue) {
			removeImage(imageQueue, taskId);
			removeImage(imageHighQueue, taskId);
		}
		synchronized (running) {
			running.remove(Integer.valueOf(taskId));
		}
	}

	/** Drops every picture task waiting in the high queue. */
	public void clearHighQueue() {
		synchronized (imageQueue) {
			imageHighQueue.clear();
		}
	}

	private synchronized int newTaskId() {
		int id = nextTaskId++;
		if (nextTaskId <= 0) {
			nextTaskId = 1;
		}
		return id;
	}

	private int queueApi(ApiTask task, LinkedList<ApiTask> queue) {
		if (task == null) {
			return -1;
		}
		int id = newTaskId();
		task.setTaskId(id);
		synchronized (apiQueue) {
			queue.addLast(task);
			apiQueue.notifyAll();
			if (apiWorkers < API_THREAD_COUNT) {
				apiWorkers++;
				Thread t = new Thread(new ApiWorker(), "DownLoadService-api");
				t.setDaemon(true);
				t.start();
			}
		}
		return id;
	}

	private int queueImage(ImageTask task, LinkedList<ImageTask> queue) {
		if (task == null) {
			return -1;
		}
		int id = newTaskId();
		task.setTaskId(id);
		synchronized (imageQueue) {
			queue.addLast(task);
			imageQueue.notifyAll();
			if (imageWorkers < IMAGE_THREAD_COUNT) {
				imageWorkers++;
				Thread t = new Thread(new ImageWorker(), "DownLoadService-image");
				t.setDaemon(true);
				t.start();
			}
		}
		return id;
	}

	private static void removeApi(LinkedList<ApiTask> queue, int taskId) {
		Iterator<ApiTask> it = queue.iterator();
		while (it.hasNext()) {
			if (it.next().getTaskId() == taskId) {
				it.remove();
			}
		}
	}

	private static void removeImage(LinkedList<ImageTask> queue, int taskId) {
		Iterator<ImageTask> it = queue.iterator();
		while (it.hasNext()) {
			if (it.next().getTaskId() == taskId) {
				it.remove();
			}
		}
	}

	/** The next API task, or null (and the worker is to end) after WORKER_IDLE_TIME without one. */
	private ApiTask takeApiTask() throws InterruptedException {
		synchronized (apiQueue) {
			long end = System.currentTimeMillis() + WORKER_IDLE_TIME;
			while (apiHighQueue.isEmpty() && apiQueue.isEmpty()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					apiWorkers--;
					return null;
				}
				apiQueue.wait(left);
			}
			ApiTask task = apiHighQueue.isEmpty() ? apiQueue.removeFirst() : apiHighQueue.removeFirst();
			synchronized (running) {
				running.add(Integer.valueOf(task.getTaskId()));
			}
			return task;
		}
	}

	/** The next picture task, or null (and the worker is to end) after WORKER_IDLE_TIME without one. */
	private ImageTask takeImageTask() throws InterruptedException {
		synchronized (imageQueue) {
			long end = System.currentTimeMillis() + WORKER_IDLE_TIME;
			while (imageHighQueue.isEmpty() && imageQueue.isEmpty()) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					imageWorkers--;
					return null;
				}
				imageQueue.wait(left);
			}
			ImageTask task = imageHighQueue.isEmpty() ? imageQueue.removeFirst() : imageHighQueue.removeFirst();
			synchronized (running) {
				running.add(Integer.valueOf(task.getTaskId()));
			}
			return task;
		}
	}

	/** Sends the result unless the task was cancelled meanwhile. */
	private void deliver(int taskId, Handler handler, int what, int code, Object obj) {
		synchronized (running) {
			if (!running.remove(Integer.valueOf(taskId))) {
				Logger.i(TAG, "task " + taskId + " cancelled, result dropped");
				return;
			}
		}
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, code, taskId, obj);
		handler.sendMessage(msg);
	}

	private class ApiWorker implements Runnable {
		@Override
		public void run() {
			while (true) {
				ApiTask task;
				try {
					task = takeApiTask();
				} catch (InterruptedException e) {
					synchronized (apiQueue) {
						apiWorkers--;
					}
					return;
				}
				if (task == null) {
					return;
				}
				try {
					runApiTask(task);
				} catch (Throwable e) {
					Logger.e(TAG, "api task " + task + " failed:" + e);
					deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), -1, null);
				}
			}
		}
	}

	private class ImageWorker implements Runnable {
		@Override
		public void run() {
			while (true) {
				ImageTask task;
				try {
					task = takeImageTask();
				} catch (InterruptedException e) {
					synchronized (imageQueue) {
						imageWorkers--;
					}
					return;
				}
				if (task == null) {
					return;
				}
				try {
					runImageTask(task);
				} catch (Throwable e) {
					Logger.e(TAG, "image task " + task + " failed:" + e);
					deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), -1, null);
				}
			}
		}
	}

	private void runApiTask(ApiTask task) {
		Api api = task.getApi();
		if (api == null) {
			deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), -1, null);
			return;
		}
		String url = webUrlFormatter.i().formatUrl(api.toString(), api.getApiName());
		boolean useCache = task.isCacheEnable() && api.getCacheValidTime() > 0;
		Answer answer = null;
		if (useCache) {
			synchronized (apiCache) {
				CachedAnswer cached = apiCache.get(url);
				if (cached != null && cached.validUntil > System.currentTimeMillis()) {
					answer = new Answer();
					answer.code = 200;
					answer.body = cached.body;
					Logger.i(TAG, api.getApiName() + " answered from cache");
				}
			}
		}
		if (answer == null) {
			int tries = 1 + Math.max(0, api.getRetryNum());
			for (int i = 0; i < tries; i++) {
				answer = fetch(url);
				if (answer.code > 0) {
					break;
				}
			}
			if (useCache && answer.code == 200 && answer.body != null) {
				CachedAnswer cached = new CachedAnswer();
				cached.body = answer.body;
				cached.validUntil = System.currentTimeMillis() + api.getCacheValidTime();
				synchronized (apiCache) {
					apiCache.put(url, cached);
				}
			}
		}
		Logger.i(TAG, "task " + task.getTaskId() + " " + api.getApiName() + " http code:" + answer.code);
		Object result = null;
		IXmlParser<?> parser = task.getParser();
		if (answer.code == 200 && answer.body != null && parser != null) {
			try {
				result = parser.parser(new ByteArrayInputStream(answer.body));
			} catch (Exception e) {
				Logger.e(TAG, api.getApiName() + " parse error:" + e);
				result = null;
			}
		}
		deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), answer.code, result);
	}

	private void runImageTask(ImageTask task) {
		String url = task.getUrl();
		int process = task.getProcess();
		boolean scale = (process & PROCESS_SCALE) != 0 && task.getScaledWidth() > 0 && task.getScaledHeight() > 0;
		int width = scale ? task.getScaledWidth() : 0;
		int height = scale ? task.getScaledHeight() : 0;
		Bitmap.Config config = (process & PROCESS_PIXEL_FORMAT) != 0 && task.getOutPixelFormat() != null
				? task.getOutPixelFormat() : Bitmap.Config.ARGB_8888;
		if (url == null || url.length() == 0) {
			deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), -1, null);
			return;
		}
		String key = scale ? url + "#" + width + "x" + height : url;
		BitmapCache cache = BitmapCache.getInstance(mContext);
		if ((process & PROCESS_FROM_CACHE) != 0) {
			Bitmap cached = cache.getBitmapFromCache(key);
			if (cached != null) {
				deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), 200, cached);
				return;
			}
		}
		Answer answer = null;
		for (int i = 0; i <= IMAGE_RETRY; i++) {
			answer = fetch(url);
			if (answer.code > 0) {
				break;
			}
		}
		Bitmap bitmap = null;
		if (answer.code == 200 && answer.body != null) {
			bitmap = BitmapTools.decodeStream(new ByteArrayInputStream(answer.body), config, width, height);
			if (bitmap != null) {
				cache.addBitmapToMemoryCache(key, bitmap);
			} else {
				Logger.e(TAG, "picture not decoded:" + url);
			}
		}
		deliver(task.getTaskId(), task.getHandler(), task.getMessageNumber(), answer.code, bitmap);
	}

	/**
	 * GET url. code is the HTTP status (200 for a non-HTTP URL that could be read), -1 when no
	 * answer came; body is the whole answer body when there is one.
	 */
	private Answer fetch(String url) {
		Answer answer = new Answer();
		HttpURLConnection http = null;
		InputStream in = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
			if (conn instanceof HttpURLConnection) {
				http = (HttpURLConnection) conn;
				http.setInstanceFollowRedirects(true);
				http.setRequestMethod("GET");
				int code = http.getResponseCode();
				in = code >= 400 ? http.getErrorStream() : http.getInputStream();
				answer.body = in == null ? null : StreamTools.getBytes(in);
				answer.code = code;
			} else {
				in = conn.getInputStream();
				answer.body = StreamTools.getBytes(in);
				answer.code = 200;
			}
		} catch (Exception e) {
			Logger.e(TAG, "fetch " + url + " failed:" + e);
			answer.code = -1;
			answer.body = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (http != null) {
				http.disconnect();
			}
		}
		return answer;
	}
}
