package com.dalnorix.core.epgapi;

/**
 * Base of the request-parameter classes. A subclass sets prefix (the base URL), nns_func and its
 * own arguments, and joins them in toString(): prefix ["?"] + nns_func + arguments + suffix.
 * suffix carries the wanted answer format, set by setResultFormat (0 XML, the default; 1 JSON).
 */
public abstract class Api {
	public static final int RESULT_FORMAT_XML = 0;
	public static final int RESULT_FORMAT_JSON = 1;

	/** The kind of request, a number for each API. */
	protected int taksCategory = 0;
	/** The base URL of the API. */
	protected String prefix = "";
	protected StringParams nns_func = new StringParams("nns_func");
	/** The last part of the URL: the answer format. */
	protected String suffix = "";
	/** How long (ms) an answer may be taken from the cache; 0 or -1 means never cached. */
	protected long cacheValidTime = 0;
	/** How many times a failed request is tried again. */
	protected int retryNum = 0;

	private StringParams nns_output_type = new StringParams("nns_output_type");

	public Api() {
		setResultFormat(RESULT_FORMAT_XML);
	}

	public abstract String getApiName();

	/**
	 * @param format 0 for an XML answer, 1 for a JSON answer
	 */
	public void setResultFormat(int format) {
		nns_output_type.setValue(format == RESULT_FORMAT_JSON ? "json" : "xml");
		suffix = nns_output_type.toString();
	}

	public long getCacheValidTime() {
		return cacheValidTime;
	}

	public int getRetryNum() {
		return retryNum;
	}

	@Override
	public String toString() {
		String url = prefix == null ? "" : prefix;
		if (!url.contains("?")) {
			url += "?";
		}
		return url + nns_func + suffix;
	}
}
