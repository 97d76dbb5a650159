package com.dalnorix.core.report.enums;

/**
 * Constant names are lowercase with underscores, so name() returns them exactly as written, e.g.
 * "play_video".
 */
public enum OperationEnum {
    //登录（用户主动通过界面登录行为）
    login,
    //退出（用户主动通过界面退出行为）
    logout,
    //获焦（组件被选中）
    focus_on,
    //点击（组件被点击）
    click_on,
    //进入页面
    enter_page,
    //退出页面
    leave_page,
    //向上滚动
    scroll_prev,
    //向下滚动
    scroll_next,
    //播放
    play_video,
    //快进
    forward_video,
    //快退
    rewind_video,
    //暂停
    pause_video,
    //停止
    stop_video,
    //播放至结尾
    end_video,
    //输入按键
    input_key
}
