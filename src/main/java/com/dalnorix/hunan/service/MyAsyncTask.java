package com.dalnorix.hunan.service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own background task, in the form of the platform's AsyncTask: doInBackground runs on
 * a shared pool of worker threads, onPostExecute on the main thread.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/** Must be called on the main thread. */
	public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
