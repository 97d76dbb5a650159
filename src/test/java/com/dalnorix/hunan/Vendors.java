package com.dalnorix.hunan;

import android.app.Application;
import android.content.Intent;

import com.changhong.system.voice.search.video.aidls.VoiceStartVideoApp;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchSerial;
import com.changhong.system.voice.search.video.binder.VoiceBinderService;
import com.huawei.iptv.remote.framework.LiveRoomServer;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * The vendors' part for the runner's lines, played plainly:
 * "huawei send JSON" / "huawei query JSON" hand a phone's message to the app that is registered
 * with the Huawei live-room server (app type huawei.vihome.iptv);
 * "changhong results" lists what the app handed to the Changhong voice system, and
 * "changhong pick N" starts the app for result N as the voice system does (its activity, action,
 * index and the result's serial urls).
 */
public class Vendors {
	public static final String HUAWEI_APP_TYPE = "huawei.vihome.iptv";

	public static void command(String[] w, String line, Host host) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (w[0].equals("huawei") && w.length > 2) {
			String json = line.split("\\s+", 3)[2];
			if (w[1].equals("query")) {
				System.out.println("phone got: " + LiveRoomServer.getInstance(app, null).phoneQuery(HUAWEI_APP_TYPE, json));
			} else {
				System.out.println(LiveRoomServer.getInstance(app, null).phoneSend(HUAWEI_APP_TYPE, json, "") ? "delivered" : "no app registered");
			}
		} else if (w[0].equals("changhong") && w.length > 1) {
			VoiceBinderService voice = VoiceBinderService.getInstance(app);
			ArrayList<VoiceVideoSearchMedia> list = voice.getEpgList();
			if (list == null) {
				System.out.println("no results handed over");
			} else if (w[1].equals("pick") && w.length > 2) {
				host.start(pick(voice.getStartApp(), list, Integer.parseInt(w[2])));
			} else {
				for (int i = 0; i < list.size(); i++) {
					System.out.println("result " + i + ": " + list.get(i).getTitle() + " " + list.get(i).getSerial().get(0).getUrl());
				}
				System.out.println(list.size() + " results, " + voice.getStartApp());
			}
		}
	}

	public static Intent pick(VoiceStartVideoApp start, ArrayList<VoiceVideoSearchMedia> list, int n) {
		ArrayList<String> urls = new ArrayList<String>();
		for (VoiceVideoSearchSerial s : list.get(n).getSerial()) {
			urls.add(s.getUrl());
		}
		Intent intent = new Intent(start.getAction()).setClassName(RuntimeEnvironment.getApplication(), start.getActivity());
		intent.putExtra("index", 0);
		intent.putExtra("urls", urls.toArray(new String[0]));
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
