/*
 * Runs a caller-supplied job through MyAsyncTask and passes its result, tagged with a
 * caller-chosen code, to a callback.
 */
package com.dalnorix.hunan.domain;

import com.dalnorix.hunan.service.MyAsyncTask;

/**
 * @ClassName: ApiSynTask
 * @Description:在子线程执行任务的方法
 */
public class ApiSynTask {
	public interface IDoTask<Params> {
		Object doInBackground(@SuppressWarnings("unchecked") Params... params);
	}

	public static interface IPostExecture {
		void onPostExecute(Object ret, int taskId);

	}

	/**
	 * resultCode is not seen by the job; it comes back unchanged as taskId so one callback can
	 * tell several run calls apart. A null dotask yields a null result, and a null postTask drops
	 * the result.
	 */
	public static <Params, Result> void run(final IDoTask<Params> dotask, final IPostExecture postTask, final int resultCode,
			@SuppressWarnings("unchecked") Params... params) {

		new MyAsyncTask<Params, Void, Object>() {

			@Override
			protected Object doInBackground(Params... params) {
				if (dotask != null) {
					return dotask.doInBackground(params);
				} else {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {

				if (postTask != null) {
					postTask.onPostExecute(result, resultCode);
				}
			}
		}.execute(params);

	}
}
