package com.dalnorix.server.api.manage;

import com.dalnorix.httpapi.core.SCResponse;

/**
 * A task whose answer is read into one result: perform hands its listener the result, or the error
 * of the call or of the reading (an answer with no result is an error too).
 */
public abstract class ServerApiParseTask<T> extends ServerApiTask {
	public interface Listener<T> {
		void onSuccess(ServerApiTaskInfo taskInfo, T result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	protected Listener<T> lsr = null;

	/** The result in the answer's bytes; null when there is none. */
	protected abstract T parse(byte[] data) throws Exception;

	@Override
	public void perform(SCResponse rep) {
		if (lsr == null) {
			return;
		}
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			T result = parse(rep.getContents());
			if (result == null) {
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, "no result in the answer"));
				return;
			}
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}
}
