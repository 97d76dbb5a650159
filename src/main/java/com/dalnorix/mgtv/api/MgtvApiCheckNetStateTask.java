package com.dalnorix.mgtv.api;

// Checks whether the network needs a portal login: GET webUrlBuilder.getCheckNetStateUrl() (a small page).
// A network without a portal login gives the page itself, e.g. <html><body>ok</body></html>; a portal
// gives a page that sends the browser on, e.g.
// <html><head><meta http-equiv="refresh" content="0;url=http://portal.example/login"></head></html>
// The result is "" when online, otherwise the portal login url.

import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MgtvApiCheckNetStateTask extends ServerApiParseTask<String> {
	public interface IMgtvApiCheckNetStateTaskkListener extends ServerApiParseTask.Listener<String> {
	}

	public MgtvApiCheckNetStateTask() {
	}

	public void setListener(IMgtvApiCheckNetStateTaskkListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		return webUrlFormatter.i().formatUrl(webUrlBuilder.getCheckNetStateUrl(), getTaskName());
	}

	@Override
	public String getTaskName() {
		return "CHECK_NET_STATE";
	}

	@Override
	protected String parse(byte[] data) throws Exception {
		String page = new String(data, "UTF-8");
		Matcher refresh = Pattern.compile("http-equiv\\s*=\\s*[\"']?refresh[^>]*url\\s*=\\s*([^\"'>\\s]+)", Pattern.CASE_INSENSITIVE).matcher(page);
		if (refresh.find()) {
			return refresh.group(1);
		}
		Matcher location = Pattern.compile("location(?:\\.href)?\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE).matcher(page);
		if (location.find()) {
			return location.group(1);
		}
		return "";
	}
}
