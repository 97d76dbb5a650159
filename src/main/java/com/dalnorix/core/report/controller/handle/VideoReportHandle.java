/*
 * Builds the PlaybackTVReport that ReportTask sends for its playback report types.
 * setPlayStartTime must run first, because every other setter logs and returns while the report is
 * null. Buffer, range and pause intervals are each held in a field between their start and end
 * calls, then added to the report and cleared. Some inconsistent timings set the report back to
 * null, so getParams returns null and ReportTask skips the upload.
 */
package com.dalnorix.core.report.controller.handle;

import android.content.Context;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.report.domain.BaseParams;
import com.dalnorix.core.report.domain.PlayBuffer;
import com.dalnorix.core.report.domain.PlayPause;
import com.dalnorix.core.report.domain.PlayRange;
import com.dalnorix.core.report.domain.PlaybackTVReport;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoReportHandle extends BaseReportHandle {
	public static final String TAG = "ReportHandle";

	private PlaybackTVReport report = null;
	private PlayPause playPause = null;
	private PlayRange playRange = null;
	private PlayBuffer playBuffer = null;

	public VideoReportHandle(Context context) {
		super(context);
	}

	public String getPlaySession() {
		return report.getPlay_session();
	}

	public void setChannelId(String channel_id) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}
		report.setChannel_id(channel_id);
	}

	/**
	 * Merges each type 3 entry with the type 2 entries right after it that share its buffer point.
	 * The type 3 entry takes the follower's end time, and the follower is removed. For example,
	 * [type 3 at point 100, t1–t2; type 2 at point 100, t2–t5; type 2 at point 200] becomes a
	 * point-100 entry spanning t1–t5 plus the point-200 entry. i is not advanced while merging
	 * because removal happens at i + 1. Repeat runs change nothing, since merged entries have no
	 * matching follower left.
	 */
	private void _filterInvalidBufferPoints() {
		if (report != null) {
			ArrayList<PlayBuffer> play_buffering = report.getPlay_buffering();
			if (play_buffering == null) {
				return;
			}
			for (int i = 0; i < play_buffering.size(); i++) {
				PlayBuffer bufInfo = play_buffering.get(i);
				if (bufInfo.getBuffer_type() == 3) {
					while (i + 1 < play_buffering.size()) {
						// 清理丢弃缓冲点范围重叠的缓冲统计
						PlayBuffer nextBufInfo = play_buffering.get(i + 1);
						if (nextBufInfo.getBuffer_type() == 2 &&
								nextBufInfo.getBuffer_point().equals(bufInfo.getBuffer_point())) {
							Logger.i(TAG, "drop next buff info!!!");
							Logger.i(TAG, "drag buffer info: buffer point - " + bufInfo.getBuffer_point() + ", " + bufInfo.getStart_time() + "/" + bufInfo.getEnd_time());
							Logger.i(TAG, "drop buffer info: buffer point - " + nextBufInfo.getBuffer_point() + ", " + nextBufInfo.getStart_time() + "/" + nextBufInfo.getEnd_time());
							bufInfo.fixEnd_time(nextBufInfo.getEnd_time());
							play_buffering.remove(i + 1);
							Logger.i(TAG, "fixed buffer info: buffer point - " + bufInfo.getBuffer_point() + ", " + bufInfo.getStart_time() + "/" + bufInfo.getEnd_time());
						} else {
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public BaseParams getParams() {
		_filterInvalidBufferPoints();
		return report;
	}

	public void setPlayUrl(String url) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}
		if (url == null) {
			Logger.e(TAG, "播放地址不能为空...");
			return;
		}
		try {
			report.setPlay_url(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pattern pattern = Pattern.compile("^http[s]?://([^\\s]*?)[:,/]{1}");
		Matcher matcher = pattern.matcher(url);
		matcher.find();
		String serverIp = "127.0.0.1";
		if (matcher.groupCount() > 0) {
			try {
				serverIp = matcher.group(1);
			} catch (IllegalStateException e) {
			}
		}
		report.setServer_ip(serverIp);
	}

	public void setPlayStartTime() {
		// Each call replaces the report, so anything added to the previous one is no longer
		// reachable from this handle.
		this.report = new PlaybackTVReport(this.mContext);
		Logger.i(TAG, "session: " + report.getPlay_session());
		this.report.setPlay_start_time(Tools.getTimeString());
	}

	public void setPlayEndTime() {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		report.setPlay_end_time(Tools.getTimeString());

		// Equal time strings mean no measurable play time; the report is dropped so the upload is
		// skipped.
		if (report.getPlay_start_time().equals(report.getPlay_end_time())) {
			Logger.e(TAG, "播放器拉起时间大于播放器关闭时间，数据异常。。。停止上报");
			report = null;
		}
	}

	public void setPlayBufferStartTime(BufferEnum bufferEnum, long buffer_point) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		// Overwrites any buffer that was started but not ended.
		this.playBuffer = new PlayBuffer(bufferEnum, this.getPlaySession());
		this.playBuffer.setStart_time();
		this.playBuffer.setBuffer_point(buffer_point, this.getReportEnum());
	}

	/**
	 * 更新当前缓冲的类型与缓冲点
	 * 
	 * @param bufferEnum
	 * @param buffer_point
	 */
	public void updateCurrentPlayBuffer(BufferEnum bufferEnum, long buffer_point) {
		if (playBuffer == null) {
			Logger.e(TAG, "playBuffer 为空，本次更新无效");
			return;
		}

		playBuffer.setBuffer_point(buffer_point, this.getReportEnum());
		playBuffer.setPlayBufferEnum(bufferEnum);
		Logger.i(TAG, "更新 playBuffer 信息成功");
	}

	/**
	 * 设置缓冲结束时间，并将当前缓冲加入上报数据
	 */
	public void setPlayBufferEndTime() {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		if (playBuffer == null || playBuffer.getStart_time() == null
				|| playBuffer.getBuffer_point() == null) {
			Logger.e(TAG, "请先调用 setPlayBufferStartTime 来初始化 playBuffer对象");
			return;
		}

		playBuffer.setEnd_time();

		// Only equality of the converted values matters here. A zero-length drag buffer is kept
		// but retyped. Any other zero-length buffer drops the whole report unless one of the three
		// device checks matches, in which case the buffer is still added.
		long start_time_milsec = Tools.time2sec(playBuffer.getStart_time());
		long end_time_milsec = Tools.time2sec(playBuffer.getEnd_time());

		if ((end_time_milsec == start_time_milsec)
				&& playBuffer.getBuffer_type() == BufferEnum.BUFFER_DRAG
						.getValue()) {
			playBuffer.setBuffer_type(BufferEnum.BUFFER_DRAG_EXCEPTION);
		} else if (end_time_milsec == start_time_milsec) {
			Logger.e(TAG, "缓冲的开始时间 等于 缓冲的结束时间，数据异常，停止上报");
			if (!DeviceInfo.isFJYD() && !DeviceInfo.isHMD() && !DeviceInfo.isJLLT()) {
				report = null;
				return;
			}
		}

		this.report.addPlayBuffer(playBuffer);

		Logger.e(TAG, "addPlayBuffer : size: "
				+ report.getPlay_buffering().size());
		// With the field cleared, a second end call without a new start is rejected by the check
		// above.
		playBuffer = null;
	}

	/**
	 * 设置收视区间开始信息
	 * 
	 * @param start_point
	 */
	public void setPlayRangeStartPoint(long start_point) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		this.playRange = new PlayRange(this.getPlaySession());
		this.playRange.setStart_point(start_point, this.getReportEnum());
	}

	/**
	 * 设置收视区间结束信息
	 * 
	 * @param end_point
	 */
	public void setPlayRangeEndPoint(long end_point) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		if (playRange == null || playRange.getStart_point() == null
				|| playRange.getStart_time() == null) {
			Logger.e(TAG, "请先调用 setPlayRangeStartPoint 来初始化 playRange对象");
			return;
		}
		// The range is only added once both points are set; a second end call is rejected because
		// the field is then cleared.
		this.playRange.setEnd_point(end_point, this.getReportEnum());
		this.report.addPlayRange(playRange);
		this.playRange = null;
	}

	/**
	 * 设置暂停开始信息
	 * 
	 * @param pause_point
	 */
	public void setPauseStartTime(long pause_point) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}

		this.playPause = new PlayPause();
		this.playPause.setPause_point(pause_point, this.getReportEnum());
		/*
		 * 代表处在缓冲区间内
		 */
		if (playBuffer != null) {
			/*
			 * 代表该缓冲还尚未结束
			 */
			if (playBuffer.getEnd_time() == null && playBuffer.getStart_time() != null) {
				// A pause during an open buffer takes over the buffer's start time, and the buffer
				// is discarded, so it is never added as its own entry.
				this.playPause.setStart_time(playBuffer.getStart_time());
				playBuffer = null;
			} else
				this.playPause.setStart_time(Tools.getTimeString());
		} else
			this.playPause.setStart_time(Tools.getTimeString());
	}

	/**
	 * 设置暂停结束信息
	 */
	public void setPauseEndTime() {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}
		// An end call without a matching start is ignored without a log.
		if (playPause == null) {
			return;
		} else if (playPause.getStart_time() == null) {
			return;
		}
		if (playBuffer != null) {

		}
		this.playPause.setEnd_time(Tools.getTimeString());
		report.addPlayPause(playPause);
		playPause = null;
	}

	public void setStartTime(long start_time) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}
		this.report.setStart_time(start_time);
	}

	public void setOffsetTime(long offset_time) {
		if (report == null) {
			Logger.e(TAG, "请先调用 setPlayStartTime 来初始化report对象");
			return;
		}
		this.report.setOffset_time(offset_time);
	}
}
