package com.dalnorix.hunan.ch;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchSerial;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.domain.VideoRoleInfo;
import com.dalnorix.core.domain.VideoRoleList;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.TimeSearchActivity;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.sccms.api.SccmsApiGetFilmListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiSearchActorsAndDirectorsByPinyinTask;
import com.dalnorix.sccms.api.SccmsApiSearchVideoByPinyinTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Changhong voice search: searches the films whose names hold the spoken title in the app's
 * packages, else the films of the spoken actor (else director) through that person's label, and
 * posts them to the handler as a message with the given what and an ArrayList of
 * VoiceVideoSearchMedia, each with one serial whose url is the video id. On a cold start the EPG
 * data is loaded first (InitApiData). With no keyword, or when the loading or the search fails, the
 * message carries no list.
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
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			search();
			return;
		}
		// a cold start: the EPG addresses first, as the pages opened from outside fetch them
		handler.post(new Runnable() {
			@Override
			public void run() {
				InitApiData init = new InitApiData(App.getAppContext(), false);
				init.setOnApiOkListener(new InitApiData.onApiOKListener() {
					@Override
					public void onApiOk(int result) {
						search();
					}

					@Override
					public void onNeedFinishActivity() {
						onGetApiDataError();
					}

					@Override
					public void onGetApiDataError() {
						Logger.e(TAG, "no EPG data");
						handler.obtainMessage(what).sendToTarget();
					}
				});
				init.getApiData();
			}
		});
	}

	private void search() {
		String keyword = data.getString("title");
		if (!TextUtils.isEmpty(keyword)) {
			searchByName(keyword);
			return;
		}
		boolean actor = !TextUtils.isEmpty(data.getString("actor"));
		keyword = actor ? data.getString("actor") : data.getString("director");
		if (TextUtils.isEmpty(keyword)) {
			Logger.e(TAG, "no keyword");
			handler.obtainMessage(what).sendToTarget();
			return;
		}
		searchByPerson(keyword, actor);
	}

	private void searchByName(String keyword) {
		Logger.i(TAG, "search " + keyword);
		String packages = GlobalLogic.getInstance().isAppInterfaceReady() ? TimeSearchActivity.getSearchAllPackageIds() : "";
		ServerApiManager.i().APISearchVideoByChinese(packages, keyword, 0, PAGE_SIZE,
				new SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener() {
					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, SearchStruct result) {
						ArrayList<VoiceVideoSearchMedia> list = new ArrayList<VoiceVideoSearchMedia>();
						for (SearchListItem item : result.sItemList) {
							list.add(media(item.video_id, item.name));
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

	/** As the actor list screen does: the person by the initials of the name, then the films of the person's label. */
	private void searchByPerson(final String name, final boolean actor) {
		Logger.i(TAG, "search " + (actor ? "actor " : "director ") + name);
		ServerApiManager.i().APISearchActorsAndDirectorsByPinyin(PinYinUtil.getFirstSpell(name),
				new SccmsApiSearchActorsAndDirectorsByPinyinTask.ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener() {
					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, VideoRoleList result) {
						String labelId = null;
						List<VideoRoleInfo> roles = actor ? result.actorList : result.directorList;
						if (roles != null) {
							for (VideoRoleInfo role : roles) {
								if (role.hasLabel != 0 && name.equals(role.name)) {
									labelId = role.labelID;
								}
							}
						}
						if (TextUtils.isEmpty(labelId)) {
							handler.obtainMessage(what, new ArrayList<VoiceVideoSearchMedia>()).sendToTarget();
							return;
						}
						ServerApiManager.i().APIGetFilmListByLabel(labelId, 0, 0, PAGE_SIZE, "time",
								new SccmsApiGetFilmListByLabelTask.ISccmsApiGetFilmListByLabelTaskListener() {
									@Override
									public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
										ArrayList<VoiceVideoSearchMedia> list = new ArrayList<VoiceVideoSearchMedia>();
										for (FilmListItem item : result.filmList) {
											list.add(media(item.video_id, item.film_name));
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

					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err) {
						Logger.e(TAG, "search failed " + err);
						handler.obtainMessage(what).sendToTarget();
					}
				});
	}

	private static VoiceVideoSearchMedia media(String videoId, String name) {
		VoiceVideoSearchSerial serial = new VoiceVideoSearchSerial();
		serial.setUrl(videoId);
		VoiceVideoSearchMedia media = new VoiceVideoSearchMedia();
		media.setTitle(name);
		media.getSerial().add(serial);
		return media;
	}
}
