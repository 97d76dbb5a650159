package com.dalnorix.media.player;

import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

/**
 * Remembers which server requests the player still waits for, each by its task id, a label and the
 * video it was made for; a reply whose task is not remembered (a request made before the last
 * clear) is stale and is dropped by the caller.
 */
public class ApiTaskControl {
	private static final String TAG = "ApiTaskControl";

	private static class TaskLabel {
		final int taskId;
		final String label;
		final String videoId;

		TaskLabel(int taskId, String label, String videoId) {
			this.taskId = taskId;
			this.label = label;
			this.videoId = videoId;
		}
	}

	private final ArrayList<TaskLabel> tasks = new ArrayList<TaskLabel>();

	public ApiTaskControl() {
	}

	public synchronized void clear() {
		tasks.clear();
	}

	public synchronized void addTaskLabel(int taskId, String label, String videoId) {
		Logger.i(TAG, "addTaskLabel taskId:" + taskId + ", label:" + label + ", videoId:" + videoId);
		tasks.add(new TaskLabel(taskId, label, videoId));
	}

	/**
	 * True when the task is remembered for this video.
	 */
	public synchronized boolean checkTaskValid(int taskId, String videoId) {
		for (TaskLabel t : tasks) {
			if (t.taskId == taskId && (t.videoId == null ? videoId == null : t.videoId.equals(videoId))) {
				return true;
			}
		}
		Logger.i(TAG, "checkTaskValid taskId:" + taskId + ", videoId:" + videoId + " is not current");
		return false;
	}
}
