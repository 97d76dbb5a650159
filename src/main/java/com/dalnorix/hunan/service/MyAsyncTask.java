package com.dalnorix.hunan.service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own background task, in the form of the platform's AsyncTask: doInBackground runs on
 * a shared pool of worker threads, onPreExecute, onProgressUpdate and onPostExecute (or
 * onCancelled) on the main thread.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private volatile boolean cancelled = false;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return true;
	}

	/** Must be called on the main thread. */
	public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = cancelled ? null : doInBackground(params);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled) {
							onCancelled();
						} else {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}
}
