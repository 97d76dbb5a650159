package com.dalnorix;

/**
 * The OTT proxy's answer about one of its streams (OTTTV.getStreamInfo): the HTTP status of the
 * query, the proxy's return code and, when the stream is known, its index, whether it is a plain
 * tunnel and its read rate in kbit/s.
 */
public class GetStreamInfoResult {
	public int httpcode;
	public Result result = new Result();
	public Stream stream;

	public static class Result {
		public int ret;
		public String reason;

		@Override
		public String toString() {
			return "Result [ret=" + ret + ", reason=" + reason + "]";
		}
	}

	public static class Stream {
		public int index;
		public int is_proxy_tunnel;
		public int flow_r_kbps;

		@Override
		public String toString() {
			return "Stream [index=" + index + ", is_proxy_tunnel=" + is_proxy_tunnel + ", flow_r_kbps=" + flow_r_kbps + "]";
		}
	}

	@Override
	public String toString() {
		return "GetStreamInfoResult [httpcode=" + httpcode + ", result=" + result + ", stream=" + stream + "]";
	}
}
