package com.dalnorix.core.report.enums;

/**
 * Report数据枚举
 *
 */
public enum ReportEnum {
    /**
     * 错误上报
     */
    REPORT_ERROR,
    /**
     * 机顶盒状态上报
     */
    REPORT_DEVICE_STATISTICS,
    /**
     * 在线设备数量上报
     */
    REPORT_ONLINE_DEVICES,
    /**
     * 点播视频上报
     */
    REPORT_VOD_VIDEO,
    /**
     * 回看视频上报
     */
    REPORT_PLAY_BACK_TV_VIDEO,
    /**
     * 时移视频上报
     */
    REPORT_TIMESHIFTED;
}
