/*
 * Fetches the list of UI layouts for an app version and package. getUrl sends both values through
 * arg to the first n3_a_i address. parse decodes the UTF-8 JSON answer into a UiPackage whose
 * ui_layout_list holds one UiLayout per entry, in array order. setListener stores the typed
 * listener in the inherited lsr field.
 */
package com.dalnorix.sccms.api;

// UI layout package of the main page: GET AppInfo.URL_n3_a_i[0] with nns_func=get_ui_package
// &nns_ui_version=<app version>&nns_ui_package=<package name, "" for the default>&nns_output_type=json.
// Answer (JSON), e.g.
// {"ui_layout_list":[{"id":"main","name":"main page","url":"http://host/ui/main.xml",
//  "modify_time":"20240102100000"}]}
// A changed modify_time of the first layout makes the main page rebuild.

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.UiPackage;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetUiPackageTask extends ServerApiParseTask<UiPackage> {
	public interface ISccmsApiGetUiPackageTaskListener extends ServerApiParseTask.Listener<UiPackage> {
	}

	private String uiVersion = null;
	/**
	 * Passed to the query as given. A local of the same name in parse hides this field there.
	 */
	private String uiPackage = null;

	public SccmsApiGetUiPackageTask(String uiVersion, String uiPackage) {
		this.uiVersion = uiVersion;
		this.uiPackage = uiPackage;
	}

	public void setListener(ISccmsApiGetUiPackageTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_ui_package"
				+ arg("nns_ui_version", uiVersion)
				+ arg("nns_ui_package", uiPackage) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_19";
	}

	@Override
	protected UiPackage parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		// This local shadows the uiPackage field, so inside parse the name means the result being
		// built, not the request value.
		UiPackage uiPackage = new UiPackage();
		// The list is set before reading, so a missing or non-array "ui_layout_list" gives an
		// empty list, never null.
		uiPackage.ui_layout_list = new ArrayList<UiPackage.UiLayout>();
		JSONArray layouts = root.optJSONArray("ui_layout_list");
		if (layouts != null) {
			for (int i = 0; i < layouts.length(); i++) {
				// getJSONObject throws on a non-object element, so one bad layout fails the whole
				// parse.
				JSONObject json = layouts.getJSONObject(i);
				UiPackage.UiLayout layout = new UiPackage.UiLayout();
				layout.id = json.optString("id", null);
				layout.name = json.optString("name", null);
				layout.url = json.optString("url", null);
				// modify_time is kept as the raw string, e.g. "20240102100000", with no date
				// parsing here; a missing key gives null.
				layout.modify_time = json.optString("modify_time", null);
				uiPackage.ui_layout_list.add(layout);
			}
		}
		return uiPackage;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
