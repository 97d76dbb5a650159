/*
 * Loads that the app asks of a WebView (loadUrl, and goBack when there is a page to go back to)
 * are queued in a static list. Host.settle drains that list through pump. Each load is read from
 * the app's assets or fetched over HTTP, parsed into a Page kept per WebView, and announced to the
 * app's WebViewClient, and the body's onload calls are then made. The start command's runner reads
 * the newest shown page through describe, and acts on it through link, submit and command. The
 * static queue, page map and sequence counter are shared by every WebView in the process; reset
 * empties the queue and the map between tests.
 */
package com.dalnorix.hunan;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: the box's browser, played plainly, since Robolectric's WebView fetches nothing. As a
 * shadow of WebView (robolectric.properties names it) it keeps Robolectric's ShadowWebView and
 * queues the app's loads; Host.settle hands them on: an http page is fetched from the server,
 * its text, links and forms are kept, the app's WebViewClient hears onPageStarted and
 * onPageFinished, and the calls of the app's JavaScript interfaces in the body's onload are made.
 * A "javascript:" load is logged as a call. A link followed, a GET form and a redirect go first
 * to the app's shouldOverrideUrlLoading, as a WebView's do (a POST form does not); only what the
 * app leaves is loaded.
 */
@Implements(WebView.class)
public class HostWeb extends ShadowWebView {
	/**
	 * Each entry is {WebView, url, push}. push is false for a back step, whose url is already in
	 * the history.
	 */
	private static final List<Object[]> loads = new ArrayList<>();
	/**
	 * The last page shown in each WebView. The keys are weak, so a view that is collected drops
	 * out.
	 */
	private static final Map<WebView, Page> pages = new WeakHashMap<>();
	/**
	 * Counts parses across all views; the page with the highest value is the newest.
	 */
	private static int seq = 0;

	/**
	 * The real WebView that this shadow belongs to.
	 */
	@RealObject
	private WebView view;

	/** A page as the browser shows it. */
	static class Page {
		String url;
		String title = "";
		String onload = "";
		int seq;
		/**
		 * A newline for each block or BR tag and a space before each run of text, so describe can
		 * split it into lines.
		 */
		final StringBuilder text = new StringBuilder();
		/**
		 * Each entry is {trimmed link text, absolute URL}.
		 */
		final List<String[]> links = new ArrayList<>();
		final List<Form> forms = new ArrayList<>();
	}

	static class Form {
		String action;
		String method;
		/**
		 * Kept in document order for the query string. A repeated name keeps its first place and
		 * its last value.
		 */
		final Map<String, String> fields = new LinkedHashMap<>();
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		// The superclass records the load as Robolectric's shadow does. The queued entry is what
		// actually loads, once pump runs.
		super.loadUrl(url, additionalHttpHeaders);
		loads.add(new Object[] {view, url, true});
	}

	/** The box's browser takes and shows the focus as any focusable view does (Robolectric's refuses it). */
	@Implementation
	protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// @Direct runs ViewGroup's real focus code, bypassing ShadowWebView's handling.
		return reflector(ViewGroupFocus.class, view).requestFocus(direction, previouslyFocusedRect);
	}

	@Implementation
	protected View findFocus() {
		return reflector(ViewGroupFocus.class, view).findFocus();
	}

	@ForType(ViewGroup.class)
	interface ViewGroupFocus {
		@Direct
		boolean requestFocus(int direction, Rect previouslyFocusedRect);

		@Direct
		View findFocus();
	}

	@Implementation
	protected void goBack() {
		// Read before super.goBack moves the history. Afterwards getOriginalUrl names the entry
		// gone back to, which is queued without pushing it again.
		boolean back = canGoBack();
		super.goBack();
		if (back) {
			loads.add(new Object[] {view, getOriginalUrl(), false});
		}
	}

	@Resetter
	public static void reset() {
		// Runs between tests, so a load queued in one test is never pumped in the next.
		ShadowWebView.reset();
		loads.clear();
		pages.clear();
	}

	/** Does the loads that the app asked for since the last call. */
	public static void pump(List<String> log) {
		// Loads queued while this runs, such as one made from onPageFinished, join the same list
		// and are done in this call, in order.
		while (!loads.isEmpty()) {
			Object[] load = loads.remove(0);
			WebView v = (WebView) load[0];
			String url = (String) load[1];
			if (url.startsWith("javascript:")) {
				// "javascript:" is eleven characters long. The script itself is not run, only
				// logged.
				log.add("web js " + url.substring(11));
			} else if (!((HostWeb) Shadow.extract(v)).wasDestroyCalled()) {
				open(v, url, null, (Boolean) load[2], log);
			}
		}
	}

	private static WebViewClient client(WebView v) {
		WebViewClient c = ((HostWeb) Shadow.extract(v)).getWebViewClient();
		// Without an app client, a plain WebViewClient stands in; it takes no navigation and
		// ignores errors.
		return c != null ? c : new WebViewClient();
	}

	/** A navigation that the page makes: the app's WebViewClient may take it. */
	static void navigate(WebView v, String url, List<String> log) {
		// true means the app handled the URL itself, and nothing is loaded.
		boolean taken = client(v).shouldOverrideUrlLoading(v, url);
		log.add("web navigate " + url + (taken ? " (the app took it)" : ""));
		if (!taken) {
			open(v, url, null, true, log);
		}
	}

	@SuppressWarnings("deprecation")
	private static void open(WebView v, String url, String post, boolean push, List<String> log) {
		WebViewClient client = client(v);
		if (url.startsWith("file:///android_asset/")) {
			// A page of the app's own assets, as the box's browser reads it.
			try (InputStream in = v.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
				log.add("web asset " + url);
				show(v, url, new String(in.readAllBytes(), StandardCharsets.UTF_8), push, log);
			} catch (Exception e) {
				log.add("web error " + url + ": " + e);
				client.onReceivedError(v, WebViewClient.ERROR_FILE_NOT_FOUND, e.toString(), url);
			}
			return;
		}
		// Any other scheme, such as a custom app scheme, gets the unsupported-scheme error without
		// a request.
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			log.add("web cannot load " + url);
			client.onReceivedError(v, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME", url);
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Redirects are not followed by the connection, so each one goes through navigate and
			// the app's shouldOverrideUrlLoading.
			c.setInstanceFollowRedirects(false);
			if (post != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream o = c.getOutputStream()) {
					o.write(post.getBytes(StandardCharsets.UTF_8));
				}
			}
			int code = c.getResponseCode();
			log.add("web " + (post != null ? "POST " : "GET ") + url + " " + code);
			String location = c.getHeaderField("Location");
			if (code / 100 == 3 && location != null) {
				navigate(v, resolve(url, location), log);
				return;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// A 4xx or 5xx body is shown as the page, as a browser shows it, with no
			// onReceivedError. The error stream may be null, which leaves the body empty.
			try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
				if (in != null) {
					in.transferTo(body);
				}
			}
			// The body is always decoded as UTF-8, whatever charset the response names.
			show(v, url, body.toString("UTF-8"), push, log);
		} catch (Exception e) {
			log.add("web error " + url + ": " + e);
			// Every exception here, a parse failure included, reaches the app as ERROR_CONNECT.
			client.onReceivedError(v, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
	}

	private static void show(WebView v, String url, String html, boolean push, List<String> log) throws Exception {
		Page p = parse(html, url);
		// The page is stored before the callbacks, so anything they read through page or describe
		// already sees it.
		pages.put(v, p);
		if (push) {
			((HostWeb) Shadow.extract(v)).pushEntryToHistory(url);
		}
		WebViewClient client = client(v);
		// Started and finished come back to back, with no favicon and no time between them.
		client.onPageStarted(v, url, null);
		client.onPageFinished(v, url);
		callOnload(v, p, log);
	}

	private static String resolve(String base, String href) {
		try {
			// A base or href that URI cannot parse gives the trimmed href as it stands.
			return new URI(base).resolve(href.trim()).toString();
		} catch (Exception e) {
			return href.trim();
		}
	}

	static Page parse(String html, final String url) throws Exception {
		final Page p = new Page();
		p.url = url;
		p.seq = ++seq;
		// The third argument is ignoreCharSet: true stops a META charset from aborting the parse.
		new ParserDelegator().parse(new StringReader(html), new HTMLEditorKit.ParserCallback() {
			private String href;
			private StringBuilder linkText;
			private Form form;
			private boolean title;
			private boolean hidden;

			@Override
			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.A) {
					href = attr(a, "href");
					linkText = new StringBuilder();
				} else if (t == HTML.Tag.FORM) {
					form = new Form();
					// A form without an action posts back to the page's own URL.
					form.action = resolve(url, attr(a, "action").isEmpty() ? url : attr(a, "action"));
					// A form without a method is a GET. The method is lower-cased so submit can
					// compare it with "post".
					form.method = attr(a, "method").isEmpty() ? "get" : attr(a, "method").toLowerCase();
					p.forms.add(form);
				} else if (t == HTML.Tag.TITLE) {
					title = true;
				} else if (t == HTML.Tag.STYLE || t == HTML.Tag.SCRIPT) {
					hidden = true;
				} else if (t == HTML.Tag.BODY) {
					// Only the body's onload is kept; handlers on other elements are not read.
					p.onload = attr(a, "onload");
				} else if (t.isBlock() || t == HTML.Tag.BR) {
					p.text.append('\n');
				}
			}

			@Override
			public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				// Only named inputs inside an open form count. Their type is not checked, and a
				// missing value becomes "".
				if (t == HTML.Tag.INPUT && form != null && !attr(a, "name").isEmpty()) {
					form.fields.put(attr(a, "name"), attr(a, "value"));
				} else if (t == HTML.Tag.BR) {
					p.text.append('\n');
				}
			}

			@Override
			public void handleEndTag(HTML.Tag t, int pos) {
				if (t == HTML.Tag.A && linkText != null) {
					// A link needs a start tag first. A missing href is resolved from "" against
					// the page URL.
					p.links.add(new String[] {linkText.toString().trim(), resolve(url, href)});
					linkText = null;
				} else if (t == HTML.Tag.FORM) {
					form = null;
				} else if (t == HTML.Tag.TITLE) {
					title = false;
				} else if (t == HTML.Tag.STYLE || t == HTML.Tag.SCRIPT) {
					hidden = false;
				} else if (t.isBlock()) {
					p.text.append('\n');
				}
			}

			@Override
			public void handleText(char[] data, int pos) {
				// Text inside style or script is dropped.
				if (hidden) {
					return;
				}
				if (title) {
					// Title text goes only to the title, never to the page text.
					p.title += new String(data);
					return;
				}
				// The leading space keeps adjacent runs from merging; describe later collapses
				// repeated whitespace.
				p.text.append(' ').append(data);
				if (linkText != null) {
					linkText.append(data);
				}
			}
		}, true);
		return p;
	}

	private static String attr(MutableAttributeSet a, String name) {
		// Matches the attribute key's name case-insensitively and returns the first match as a
		// string, or "" when there is none.
		for (java.util.Enumeration<?> e = a.getAttributeNames(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (k.toString().equalsIgnoreCase(name)) {
				return String.valueOf(a.getAttribute(k));
			}
		}
		return "";
	}

	/** The body's onload calls of the app's JavaScript interfaces, e.g. jsInterface.reSetWindow(800,480). */
	private static void callOnload(WebView v, Page p, List<String> log) {
		// For "jsInterface.reSetWindow(800,480)", group 1 is jsInterface, group 2 is reSetWindow
		// and group 3 is "800,480". Several calls in one onload are each matched. An argument list
		// ends at its first ')'.
		Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\(([^)]*)\\)").matcher(p.onload);
		while (m.find()) {
			log.add("web page calls " + m.group());
			// Looked up by the name the app gave in addJavascriptInterface. An unknown name calls
			// nothing and leaves only the log line.
			Object target = ((HostWeb) Shadow.extract(v)).getJavascriptInterface(m.group(1));
			// Arguments are split on every comma, quoted ones included; an empty list means no
			// arguments.
			String[] args = m.group(3).trim().isEmpty() ? new String[0] : m.group(3).split(",");
			for (Method method : target == null ? new Method[0] : target.getClass().getMethods()) {
				// A WebView lets a page call only the methods marked @JavascriptInterface.
				if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.length
						|| !method.isAnnotationPresent(JavascriptInterface.class)) {
					continue;
				}
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					String a = args[i].trim();
					Class<?> type = method.getParameterTypes()[i];
					// int, long and boolean parameters are parsed. Any other type gets the text
					// with a leading and a trailing quote removed, so 'abc' becomes abc.
					values[i] = type == int.class ? (Object) Integer.parseInt(a)
							: type == long.class ? (Object) Long.parseLong(a)
							: type == boolean.class ? (Object) Boolean.parseBoolean(a)
							: a.replaceAll("^['\"]|['\"]$", "");
				}
				try {
					method.setAccessible(true);
					method.invoke(target, values);
				} catch (Exception e) {
					// For an exception thrown inside the app's method, the cause is that method's
					// own exception.
					log.add("web call failed: " + e.getCause());
				}
				// Only the first method that matches is called.
				break;
			}
		}
	}

	private static Activity activityOf(WebView v) {
		Context c = v.getContext();
		// Unwraps wrappers, such as a dialog's themed context, down to the Activity; it returns
		// null when there is none.
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return c instanceof Activity ? (Activity) c : null;
	}

	/** The web view of the front activity (or of its dialog) that shows the newest page. */
	static WebView current(Activity front) {
		WebView best = null;
		for (Map.Entry<WebView, Page> e : pages.entrySet()) {
			WebView v = e.getKey();
			// Among attached, shown, undestroyed views of the front activity, the highest seq
			// wins: pages numbered 3 and 5 give the view showing 5.
			if (v.isAttachedToWindow() && v.isShown() && activityOf(v) == front
					&& !((HostWeb) Shadow.extract(v)).wasDestroyCalled()
					&& (best == null || pages.get(best).seq < e.getValue().seq)) {
				best = v;
			}
		}
		return best;
	}

	static Page page(Activity front) {
		WebView v = current(front);
		return v == null ? null : pages.get(v);
	}

	/** The shown page: its address, title, text, links and form fields, for the runner's report. */
	static String describe(Activity front) {
		Page p = page(front);
		if (p == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder("web: " + p.url + "\n  title: " + p.title.trim() + "\n  text:");
		for (String line : p.text.toString().split("\n")) {
			if (!line.trim().isEmpty()) {
				// Each nonblank line appears in brackets with its whitespace collapsed, for
				// example " [Sign in] [Welcome]".
				sb.append(" [").append(line.trim().replaceAll("\\s+", " ")).append(']');
			}
		}
		for (String[] link : p.links) {
			sb.append("\n  link [").append(link[0]).append("] ").append(link[1]);
		}
		for (Form f : p.forms) {
			sb.append("\n  form ").append(f.method).append(' ').append(f.action).append(':');
			for (Map.Entry<String, String> e : f.fields.entrySet()) {
				sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return sb.append('\n').toString();
	}

	/** Follows the shown page's link whose text is (or else holds) the given text. */
	static void link(Activity front, String text, List<String> log) {
		Page p = page(front);
		String[] found = null;
		for (String[] l : p == null ? new ArrayList<String[]>() : p.links) {
			// An exact match wins, even after a link that only contains the text. Among containing
			// links, only the first is kept.
			if (l[0].equals(text) || (found == null && l[0].contains(text))) {
				found = l;
			}
		}
		if (found == null) {
			log.add("web: no link " + text);
			return;
		}
		// Goes through shouldOverrideUrlLoading, as a clicked link does.
		navigate(current(front), found[1], log);
	}

	/** Submits the shown page's first form that has all the given fields, with their values. */
	static void submit(Activity front, Map<String, String> values, List<String> log) throws Exception {
		Page p = page(front);
		for (Form f : p == null ? new ArrayList<Form>() : p.forms) {
			// A form is chosen only if it has every given name; a given name the form lacks skips
			// that form.
			if (!f.fields.keySet().containsAll(values.keySet())) {
				continue;
			}
			// Given values replace the form's own, in the form's field order.
			Map<String, String> all = new LinkedHashMap<>(f.fields);
			all.putAll(values);
			StringBuilder q = new StringBuilder();
			for (Map.Entry<String, String> e : all.entrySet()) {
				// URLEncoder turns a space into '+': user "a b" and an empty pass give
				// "user=a+b&pass=".
				q.append(q.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			// A POST skips shouldOverrideUrlLoading, as a WebView's does, and its URL is pushed to
			// the history.
			if (f.method.equals("post")) {
				open(current(front), f.action, q.toString(), true, log);
			} else {
				// The query is appended after '&' when the action already has a '?'.
				navigate(current(front), f.action + (f.action.contains("?") ? "&" : "?") + q, log);
			}
			return;
		}
		log.add("web: no form with " + values.keySet());
	}

	/** A runner line "web link TEXT" or "web submit NAME=VALUE ...". */
	static void command(String line, Activity front, List<String> log) throws Exception {
		// Splits off the command word from the rest, e.g. "submit user=a pass=b". A bare "link"
		// with no text falls to the unknown-line case.
		String[] w = line.trim().split("\\s+", 2);
		if (w[0].equals("link") && w.length > 1) {
			link(front, w[1], log);
		} else if (w[0].equals("submit")) {
			Map<String, String> values = new LinkedHashMap<>();
			for (String nv : w.length > 1 ? w[1].split("\\s+") : new String[0]) {
				int eq = nv.indexOf('=');
				// A word without '=' gets an empty value. Only the first '=' splits, so "q=a=b"
				// gives q = "a=b".
				values.put(eq < 0 ? nv : nv.substring(0, eq), eq < 0 ? "" : nv.substring(eq + 1));
			}
			submit(front, values, log);
		} else {
			log.add("web: unknown line " + line);
		}
	}
}
