package com.dalnorix.player;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.aoshi.AoShiKeyCode;

import java.lang.reflect.Field;

/**
 * BasePlayer自定义控制UI
 */
public class PlayerControl extends RelativeLayout {

    private int taskInterval;

    /**
     * brief 上一集，下一集，选集按钮
     */
    private Button btFuncIndexorPlayBill;

    /**
     * brief 定制的播放器界面 预留给直播功能使用
     */
    private BasePlayerWidget timeshiftView;

    private BasePlayerWidget playerDetailedView;

    private PlayerIntentParams playerInfo;

    long eventKeyDownTime;
    long eventKeyUpTime;

    private SurfaceMediaPlayer controll;

    private boolean isControlUIVisable;

    /**
     * 播放模式，6 为时移
     */
    private int currentMode;

    private boolean isTimeshiftPreviewing;

    private boolean atLast10Sec;
    private boolean userDissmissUIControlAtLast10Sec;

    private int currentBuyVipState;
    private Runnable currentBuyVipRunnable;

    private boolean isPlayerSuccesd;



    public boolean processAoShiMS801KeyEvent(KeyEvent ev) {
        // Only in timeshift mode on AoShi. The key code is tried first and the raw scan code
        // second, so either form of the program keys selects an item.
        if (DeviceInfo.isAoShi() && currentMode == 6) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                if (DeviceInfo.isAoShi() && code == AoShiKeyCode.PREV_PROGRAM) {
                    ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                    return true;
                } else if (DeviceInfo.isAoShi() && code == AoShiKeyCode.NEXT_PROGRAM) {
                    ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                    return true;
                }
                code = ev.getScanCode();
                if (DeviceInfo.isAoShi() && code == AoShiKeyCode.PREV_PROGRAM_SCANCODE) {
                    ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                    return true;
                } else if (DeviceInfo.isAoShi() && code == AoShiKeyCode.NEXT_PROGRAM_SCANCODE) {
                    ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * ***********************************HMD播放器处理播放，暂停 ****************************
     */

    /**
     * @param ev KeyEvent
     */
    public void processHMDPlayAndPauseEvent(KeyEvent ev) {
        // Play/pause is ignored until playback has succeeded.
        if (isPlayerSuccesd) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == ev.getKeyCode()) {
                    if (controll.isPlaying()) {
                        doPauseVideo();
                    } else {
                        doStartVideo();
                    }
                    showControlUI();
                }
            }
        }
    }

    int screenMode = 0;


    public boolean processHMDKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isHMD()) {
            processHMDPlayAndPauseEvent(ev);
            // During timeshift preview MENU is ignored. Play/pause above was already handled on
            // every key.
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        // screenMode alternates between 0 and 1, for example 1 becomes 2 % 2 = 0.
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }


    public boolean processBDYBKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isBDYB()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }


    public boolean processBSLKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isBSL()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }


    public boolean processSWTKeyEvent(KeyEvent ev) {
        if (DeviceInfo.isSWT()) {
            if (currentMode == 6 && isTimeshiftPreviewing) {
            } else if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                int code = ev.getKeyCode();
                switch (code) {
                    case KeyEvent.KEYCODE_MENU:
                        // 控制播放器的窗口显示与全屏显示模式
                        screenMode++;
                        screenMode = screenMode % 2;
                        updateVideoLayout();
                        break;
                }
            }
        }
        return false;
    }


    public boolean processTPSTPlayAndPauseEvent(KeyEvent event) {
        // Acts only on JiuShi devices after playback succeeded, and always returns false.
        if (DeviceInfo.isJiuShi() && isPlayerSuccesd) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode()) {
                    if (controll.isPlaying()) {
                        doPauseVideo();
                    } else {
                        doStartVideo();
                    }
                    showControlUI();
                }
            }
        }
        return false;
    }

    public boolean processJiuShiMS801KeyEvent(KeyEvent ev) {
        if (ev.getAction() == KeyEvent.ACTION_DOWN) {
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    playPrevIndex(false);
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    playNextIndex(false);
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_REWIND: { // 快退键
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown REWIND");
                    // Key-down and key-up times are stored for rewind and forward.
                    eventKeyDownTime = System.currentTimeMillis();
                    doEnterRewind();
                    return true;
                }

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown FORWARD");
                    eventKeyDownTime = System.currentTimeMillis();
                    doEnterForward();
                    return true;
                }
            }
        } else if (ev.getAction() == KeyEvent.ACTION_UP) {
            switch (ev.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_REWIND: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp REWIND");
                    eventKeyUpTime = System.currentTimeMillis();
                    break;
                }

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp FORWARD");
                    eventKeyUpTime = System.currentTimeMillis();
                    break;
                }

                default: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                    return false;
                }
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件被处理");
            return true;
        }

        return false;
    }


    private Context mContext;


    boolean canHandleEvent;

    private BasePlayerWidget mShowingPlayerWidget;


    /**
     * 上次用户输入时间
     */
    private long lastUserInputTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        this.lastUserInputTime = System.currentTimeMillis();
        // Outside timeshift mode (6) the instant tip is never consulted. In mode 6 it sees the key
        // first, and a consumed key restarts its auto-complete delay at 3000 ms and goes no
        // further.
        if(currentMode != 6 ||  !getInstantTip().processKeyPress(event)){
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                            event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                // ENTER or center runs the pending buy-VIP action only while the state is 2 and an
                // action is set, and the key is then consumed.
                if (currentBuyVipState == 2 &&  currentBuyVipRunnable != null) {
                    Logger.i("SPlayer.Control", "show buy vip info: currentBuyVipState == SHOW_BUY_VIP_TIP && currentBuyVipRunnable != null");
                    currentBuyVipRunnable.run();
                    return true;
                }

            }
        } else {
            getInstantTip().setAutoCompleteDelay(3000);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 通过反射读取 KEYCODE_TCL_MORE，读取失败时使用 4083
     *
     * @return
     */
    private int getTCLForceMGOKeycode() {
        // The key code is looked up by reflection on every call, and any failure, such as the
        // field not existing, falls back to 4083.
        try {
            Class<?> clz = Class.forName("android.view.KeyEvent");
            Field f_KEYCODE_FORCE_MGO = clz.getField("KEYCODE_TCL_MORE");
            f_KEYCODE_FORCE_MGO.setAccessible(true);
            int code = (Integer) f_KEYCODE_FORCE_MGO.get(null);
            Logger.d("SPlayer.Control", "found KEYCODE_TCL_FORCE_MGO=" + code);
            return code;
        } catch (Exception e) {
            int kcode = 4083;
            Logger.d("SPlayer.Control",
                    "not found KEYCODE_TCL_FORCE_MGO, default=4064, Exception=" + e.getMessage());
            return kcode;
        }
    }


    private int lastKeyDownCode;
    private boolean isEventStopPlayer;

    public boolean onHandingInputEvent(KeyEvent event) {
        boolean isControlVisableWhenCall;
        if(DeviceInfo.isTclMango()){
          // The reflective lookup runs only for key-down events, because the action check comes
          // first.
          if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==  getTCLForceMGOKeycode() && currentMode == 6){
              Logger.d("SPlayer.Control","on MENU key down in timeshift");
              // In timeshift this key sends a MENU_UP broadcast. The key itself then goes on
              // through normal handling.
              getContext().sendBroadcast(new Intent("android.intent.action.MENU_UP"));
          }
        }

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            // Recorded on every key-down so that BACK key-up handling further down quits only when
            // the same press began as BACK, not when BACK is released after another key.
            lastKeyDownCode = event.getKeyCode();
        }
        this.lastUserInputTime = System.currentTimeMillis();

        // In timeshift the instant tip is checked before the control UI may be shown, and again
        // below after it.
        if (currentMode == 6 && getInstantTip().processKeyPress(event)) {
                getInstantTip().setAutoCompleteDelay(3000);
                return true;
        }

        // Captured before the auto-show step below can change visibility, so the BACK, UP, DOWN
        // and ENTER handlers see the UI state the key arrived with.
        isControlVisableWhenCall = isControlUIVisable();
        Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet code:" + event.getKeyCode());

        checkShowTCL3DMenu(event);

        // BACK closes player menus only when isMgVersion2 is set and the UI or timeshift list is
        // up and no timeshift preview is running. The extension widget is closed first, and the
        // control UI only when no widget is showing.
        if ((isControlVisableWhenCall || isTimeshiftListVisible())
                && !(currentMode == 6 && (
                // 时移预览 拦截
                isTimeshiftPreviewing)
        )
                && AppFuncCfg.isMgVersion2 && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//为了让返回只操作播放器中的菜单
            // Clearing the remembered key-down here keeps the matching BACK key-up from quitting
            // the player, so one BACK press only closes the menu or control UI.
            lastKeyDownCode = 0;
            if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
                mShowingPlayerWidget.setVisibility(View.GONE);
                return true;
            } else {
                // Remembers that the user closed the controls during the last 10 seconds.
                if(atLast10Sec){
                    userDissmissUIControlAtLast10Sec = true;
                }
                hideControlUI();
                // On BDYB a BACK that hides the controls also leaves the player.
                if (DeviceInfo.isBDYB()) {
                    finishPlayerAndQuit();
                }
                return true;
            }
        }

        if (currentMode == 6) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // In timeshift the first left/right press only brings up the controls. It is
                    // swallowed while the list is open or isEventStopPlayer is set, and with the
                    // controls already visible it falls through to the seek handling below.
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if(isTimeshiftListVisible()){
                            return true;
                        }
                        if(isEventStopPlayer){
                            return true;
                        }
                        if (!isControlUIVisable()) {
                            showControlUI();
                            return true;
                        }
                    }
                    break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // With both full-screen channel-list flags on, OK opens the list.
                        // Otherwise it toggles play/pause and shows the controls if they were
                        // hidden.
                        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST
                                &&
                                AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST) {
                            if (!isTimeshiftListVisible()) {
                                showTimeshiftList();
                                return true;
                            }
                        } else {
                            togglePlayPause();
                            if (!isControlUIVisable()) {//直播的控制界面
                                showControlUI();
                                return true;
                            }
                        }
                        break;
                }
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Up and down switch timeshift items only when neither the list nor a preview is
                // showing. DOWN selects the previous item and UP the next one, unless the flag
                // makes them open the list.
                if (!isTimeshiftListVisible() && !isTimeshiftPreviewing) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (AppFuncCfg.FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST
                                    && !isTimeshiftListVisible()) {
                                showTimeshiftList();
                            } else {
                                ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
                                showControlUI();
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (AppFuncCfg.FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST
                                    && !isTimeshiftListVisible()) {
                                showTimeshiftList();
                            } else {
                                ((MediaTimeshiftView) timeshiftView).selectNextItem(true);
                                showControlUI();
                            }
                            return true;
                    }
                }
            }
        } else if (mShowingPlayerWidget != null
                && mShowingPlayerWidget.getVisibility() == View.VISIBLE
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Outside timeshift, any key but BACK while an extension widget is visible only
            // refreshes the controls and is left unconsumed.
            Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet 扩展UI显示中，不处理 按键!");
            showControlUI();
            return false;
        }

        // Any key shows hidden controls except BACK under isMgVersion2 and timeshift without
        // preview, which is handled above.
        if (!isControlUIVisable() &&!(event.getKeyCode() == KeyEvent.KEYCODE_BACK && AppFuncCfg.isMgVersion2) &&
                !((currentMode == 6 && !isTimeshiftPreviewing))) {
            // On TCL devices only left, right, center and enter reveal the controls.
            if ((DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango())
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    ) {
                //暂停/播放和左右D-PAD键显示控制界面
                showControlUI();
            } else if (
                    (!(DeviceInfo.isBSL() || DeviceInfo.isSWT() || DeviceInfo.isBDYB()) || event.getKeyCode() != KeyEvent.KEYCODE_MENU)//处理只属于一些盒子的界面显示事件
                    && (!DeviceInfo.isBSL() || (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP))
                    ) {
                showControlUI();
            }
        }

        if (currentMode == 6 && getInstantTip().processKeyPress(event)) {
                getInstantTip().setAutoCompleteDelay(3000);
                return true;
        }
        // Device handlers run in this fixed order and the first to return true ends the dispatch.
        // The BDYB, BSL, SWT, HMD, HuaWei and TPST handlers always return false, so their side
        // effects happen and the key still reaches the switch below.
        if (processAoShiMS801KeyEvent(event)) {
            return true;
        }

        // This handler has no device check, so on every device it consumes media previous/next and
        // rewind/fast-forward keys before the generic switch sees them.
        if (processJiuShiMS801KeyEvent(event)) {
            return true;
        }

        if (processBDYBKeyEvent(event)) {
            return true;
        }

        if (processBSLKeyEvent(event)) {
            return true;
        }


        if (processSWTKeyEvent(event)) {
            return true;
        }

        if (processHMDKeyEvent(event)) {
            return true;
        }

        if (processHuaWeiKeyEvent(event)) {
            return true;
        }
        if (processTPSTPlayAndPauseEvent(event)) {
            return true;
        }


        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.i("SPlayer.Control", "onHandingInputEvent.keyDown code:" + event.getKeyCode());

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    return processKeyDownBack(isControlVisableWhenCall);
                }

                case KeyEvent.KEYCODE_DPAD_UP: {
                    return processKeyDownUp(isControlVisableWhenCall);
                }

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    return processKeyDownDown(isControlVisableWhenCall);
                }

                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_LEFT");
                    eventKeyDownTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        // HMD uses interval 15 while left/right is held and 99 once it is
                        // released.
                        taskInterval = 15;
                    }
                    doEnterRewind();
                    break;
                }

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_RIGHT");
                    eventKeyDownTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 15;
                    }
                    doEnterForward();
                    break;
                }

                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER: {
                    return processKeyDownEnter(isControlVisableWhenCall);
                }

                default: {
                    Logger.i("SPlayer.Control", "PlayerControl.keyDown 事件未被处理");
                    return false;
                }
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyDown 事件被处理");
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            Logger.i("SPlayer.Control", "onHandingInputEvent.keyUp code:" + event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // Except on HMD and BDYB, BACK key-up quits only in timeshift. In other modes
                    // it is left unconsumed.
                    if (!DeviceInfo.isHMD() && !DeviceInfo.isBDYB()) {
                        if (currentMode == 6) {
                            if (lastKeyDownCode == KeyEvent.KEYCODE_BACK) {
                                finishPlayerAndQuit();
                                return true;
                            }
                        } else {
                            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                            return false;
                        }
                        break;
                    }

                    // On HMD and BDYB, BACK key-up quits only during timeshift preview or when no
                    // controls, list or widget is visible, and only if the press began as BACK.
                    if (((currentMode == 6 && isTimeshiftPreviewing)
                            || (!isControlUIVisable() && !isTimeshiftListVisible() && (mShowingPlayerWidget == null || mShowingPlayerWidget.getVisibility() != View.VISIBLE)))
                            && lastKeyDownCode == KeyEvent.KEYCODE_BACK) {
                        finishPlayerAndQuit();
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp KEY_LEFT");
                    eventKeyUpTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 99;
                    }
                    // FactorySJ stops at the key-up timestamp and skips leaving seek mode, yet the
                    // key still counts as handled.
                    if (DeviceInfo.isFactorySJ()) {
                        break;
                    }
                    if (DeviceInfo.isHMD()) {
                        // HMD performs one final seek step with the released key before seek mode
                        // is left.
                        playerTimerDoRewind(null);
                    }
                    doLeaveRewOrFfwd();
                    break;

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp KEY_RIGHT");
                    eventKeyUpTime = System.currentTimeMillis();
                    if (DeviceInfo.isHMD()) {
                        taskInterval = 99;
                    }
                    if (DeviceInfo.isFactorySJ()) {
                        break;
                    }
                    if (DeviceInfo.isHMD()) {
                        playerTimerDoFarword(null);
                    }
                    doLeaveRewOrFfwd();
                    break;
                default:
                    Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件未被处理");
                    return false;
            }
            Logger.i("SPlayer.Control", "PlayerControl.keyUp 事件被处理");
            return true;
        } else {
            Logger.i("SPlayer.Control", "PlayerControl.onHandingInputEvnet 未捕获的事件类型!");
        }


        // 没有事件处理
        return false;
    }


    /**
     * Toggles playback on HuaWei but returns false, so the key keeps going.
     */
    private boolean processHuaWeiKeyEvent(KeyEvent event) {
        if (DeviceInfo.isHuaWei() &&
                event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (controll.isPlaying()) {
                doPauseVideo();
            } else {
                doStartVideo();
            }
        }
        return false;
    }


    private void showTimeshiftList() {
        // Opens only in timeshift without preview, when not already open and the channel-list flag
        // is on. Focus moves to the list so later D-pad keys go there.
        if (currentMode == 6
                && !isTimeshiftPreviewing
                && !isTimeshiftListVisible()
                && AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST) {
            timeshiftView.setVisibility(View.VISIBLE);

            timeshiftView.requestFocus();
        }
    }


    private boolean isTimeshiftListVisible() {
        // A timeshift view left visible counts as closed while previewing.
        return (currentMode == 6 && !isTimeshiftPreviewing && timeshiftView.getVisibility() == View.VISIBLE);
    }

    /**
     * Sizes come from App scaling. Cancel is hidden, BACK only dismisses, and OK dismisses before
     * leaving the player.
     */
    private void showQuitDialog() {
        Dialog dialog = new Dialog(mContext, R.style.dialogNoTitle);
        dialog.setContentView(R.layout.comm_dialog);
        WindowManager.LayoutParams parames = dialog.getWindow().getAttributes();
        parames.width = App.OperationHeight(467);
        parames.height = App.OperationHeight(320);
        dialog.getWindow().setAttributes(parames);
        View descView = dialog.findViewById(R.id.dialog_desc);
        descView.setPadding(App.OperationHeight(50), App.OperationHeight(25),
                App.OperationHeight(50), App.OperationHeight(25));
        TextView messageText = (TextView) dialog.findViewById(R.id.txt_message);
        messageText.setText("  确定退出播放？");
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22.0F));
        TextView dialogTitle = ((TextView) dialog.findViewById(R.id.dialog_title));
        TextView dialogTitleDesc = ((TextView) dialog.findViewById(R.id.dialog_title_dsc));

        dialogTitle.getLayoutParams().height = App.Operation(53.0F);
        dialogTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24.0F));
        dialogTitle.setPadding(App.Operation(30.0F), 0, App.Operation(8.0F), 0);
        dialogTitle.setText("提示");
        dialogTitleDesc.setText("按\"返回\"键取消");
        ImageButton btnOk = (ImageButton) dialog.findViewById(R.id.ib_ok);
        ((ImageButton) dialog.findViewById(R.id.ib_cancel)).setVisibility(View.GONE);
        btnOk.setImageDrawable(getResources().getDrawable(R.drawable.dialog_btn_ok_selector));
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishPlayerAndQuit();
            }
        });
        btnOk.getLayoutParams().width = App.Operation(115.0F);
        btnOk.getLayoutParams().height = App.Operation(57.0F);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (KeyEvent.KEYCODE_BACK == keyCode) {
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    private boolean processKeyDownUp(boolean isControlVisableWhenCall) {
        Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP");
        // In timeshift UP selects the previous item. Otherwise the detailed widget is refreshed
        // with the current index and shown, but only when it is hidden and canHandleEvent is set.
        if (currentMode == 6 && !isTimeshiftListVisible() && !isTimeshiftPreviewing) {
            Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP");
            ((MediaTimeshiftView) timeshiftView).selectPrevItem(true);
        } else if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() != View.VISIBLE && canHandleEvent) {
            Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP 显示定制界面");
            Logger.i("SPlayer.Control", "initDetailedView 刷新UI");
            if (playerDetailedView instanceof BasePlayerWidget) {
                ((PlayerDetailedView) playerDetailedView).updateUI(playerInfo.nns_index);
            }

            mShowingPlayerWidget.setVisibility(View.VISIBLE);
            mShowingPlayerWidget.requestFocus();
            btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_click);
        } else {
            // Unconsumed when neither case applies.
            return false;
        }
        return true;
    }
}
