package com.dalnorix.hunan.ch;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchSerial;
import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.TimeSearchActivity;
import com.dalnorix.sccms.api.SccmsApiSearchVideoByPinyinTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;

/**
 * The Changhong voice search: searches the films whose names hold the spoken title (else actor,
 * else director) in the app's packages, and posts them to the handler as a message with the given
 * what and an ArrayList of VoiceVideoSearchMedia, each with one serial whose url is the video id.
 * With no keyword, or when the search fails, the message carries no list.
 */
public class CHSearchAPI extends Thread {
	private static final String TAG = "CHSearchAPI";
	private static final int PAGE_SIZE = 20;
	private final Handler handler;
	private int what;
	private Bundle data;

	public CHSearchAPI(Handler handler) {
		this.handler = handler;
	}

	public void setMessageWhat(int what) {
		this.what = what;
	}

	public void setData(Bundle data) {
		this.data = data;
	}

	@Override
	public void run() {
		String keyword = data.getString("title");
		if (TextUtils.isEmpty(keyword)) {
			keyword = data.getString("actor");
		}
		if (TextUtils.isEmpty(keyword)) {
			keyword = data.getString("director");
		}
		if (TextUtils.isEmpty(keyword)) {
			Logger.e(TAG, "no keyword");
			handler.obtainMessage(what).sendToTarget();
			return;
		}
		Logger.i(TAG, "search " + keyword);
		String packages = GlobalLogic.getInstance().isAppInterfaceReady() ? TimeSearchActivity.getSearchAllPackageIds() : "";
		ServerApiManager.i().APISearchVideoByChinese(packages, keyword, 0, PAGE_SIZE,
				new SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener() {
					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, SearchStruct result) {
						ArrayList<VoiceVideoSearchMedia> list = new ArrayList<VoiceVideoSearchMedia>();
						for (SearchListItem item : result.sItemList) {
							VoiceVideoSearchSerial serial = new VoiceVideoSearchSerial();
							serial.setUrl(item.video_id);
							VoiceVideoSearchMedia media = new VoiceVideoSearchMedia();
							media.setTitle(item.name);
							media.getSerial().add(serial);
							list.add(media);
						}
						handler.obtainMessage(what, list).sendToTarget();
					}

					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err) {
						Logger.e(TAG, "search failed " + err);
						handler.obtainMessage(what).sendToTarget();
					}
				});
	}
}
