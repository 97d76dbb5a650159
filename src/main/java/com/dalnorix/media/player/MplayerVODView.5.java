package com.dalnorix.media.player;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;

/**
 * Key handling for the on-demand player overlay. Which overlay gets a remote-control key is
 * decided by the bits in displayViews, tested in a fixed if/else order inside each key branch.
 * Only shown overlays receive a key, and the key-down and key-up orders differ.
 */
public class MplayerVODView extends RelativeLayout {
    private MplayerTitleView title;
    private MplayerSeekBar seekbar;
    private NewCustomGridView gvEpisode;
    private MplayerRecommendView recommendView;
    private MplayerMenuView menuView;
    private MplayerQuitView quitView;

    private PlayerIntentParams pParams = null;


    /**
     * Single-bit flags combined in displayViews. The bit values carry no priority; the order of
     * the if/else tests in dispatchKeyEvent does. The value 1 << 11 keeps every flag within an
     * int.
     */
    private final static int DISPLAY_VIEW_CONTROLL_PANEL = 1 << 2; /* 播放器控制 */
    private final static int DISPLAY_VIEW_MENU = 1 << 6; /* 快捷菜单 */
    private final static int DISPLAY_VIEW_EPISODE = 1 << 3; /* 分集选集界面 */
    private final static int DISPLAY_VIEW_RECOMMEND = 1 << 7; /* 推荐片单页 */
    private final static int DISPLAY_VIEW_ERROR_NOTICE = 1 << 4; /* 错误提醒界面 */
    private final static int DISPLAY_VIEW_QUIT = 1 << 8; /* 退出界面 */
    private final static int DISPLAY_VIEW_TOAST_NOTICE = 1 << 11;  /* toast通知 */
    private final static int DISPLAY_VIEW_RESERVATION_DIALOG = 1 << 5; /* 预约Dialog */

    /**
     * Several bits can be set at once, for example the control panel together with the menu. Each
     * branch acts only on the first set bit that its if/else order reaches.
     */
    private int displayViews = 0; /* 需要显示的界面标志 */

    private boolean isNeedToNotifyContinuosPlay = false;     //是否需要提示续播
    private boolean isNeedToShowRecommendFilms = false;
    private boolean isUserCanceledRecommendFilms = false;

    /**
     * All three counters are reset to 0 by key presses. The panel and general counters are reset
     * on every key down, the quit-view counter only on BACK down.
     */
    private int noOperationTimer = 0;
    private int noOperationTimerForQuitView = 0;
    private int noOperationTimerForControlPannel = 0;

    private boolean isPlayerComplete = false;
    private boolean isPlayerSucceed = false;
    /**
     * One flag shared by all keys, not tracked per key code. It is set on every key down,
     * including unhandled ones, and cleared by the next key up.
     */
    private boolean iskeydown = false;

    private MplayerV2.IMplayerV2Listener lsnr = null;

    /**
     * Handles each key in two phases. Seeking and focus moves mostly act on ACTION_DOWN. Opening,
     * closing and confirming overlays act on ACTION_UP. Returns true when the key was consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            // Any key down counts as user activity, so the auto-hide counters start over even for
            // keys handled nowhere below.
            this.iskeydown = true;
            /* 操作归零重新计时 */
            noOperationTimer = 0;
            noOperationTimerForControlPannel = 0;
            Logger.i("MplayerVODView", "onInputEvent() keyDown code:" + event.getKeyCode());
            switch (event.getKeyCode()) {
                // BACK down is deliberately not consumed and returns false. Its real handling
                // happens on BACK up, which still runs because iskeydown was set above.
                case KeyEvent.KEYCODE_BACK:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_BACK");
                    // Only BACK resets the quit-view counter.
                    noOperationTimerForQuitView = 0;
                    return ret;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_MENU) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_MENU");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_EPISODE");

                    } else if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_LEFT  other");
                        // Seeking is blocked while the resume-playback notice is pending or after
                        // playback has completed. The same guard is repeated for every seekbar and
                        // title call below.
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            // Sets the panel bit before forwarding the key, so a later BACK up
                            // closes the panel instead of opening the quit dialog.
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_MENU");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_EPISODE");

                    } else if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_RIGHT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                // On DeviceInfo.isJianPuZhai() devices, up and down first bring up the seekbar and
                // title when they are hidden. Only then is the key passed to the episode grid if
                // it is shown.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        // 显示进度条
                        if ((displayViews & DISPLAY_VIEW_CONTROLL_PANEL) == 0
                                && DeviceInfo.isJianPuZhai()) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.display();
                            title.display();
                        }

                        // The episode grid receives both the down and the up of UP, DOWN and
                        // ENTER. It must tolerate getting each phase separately.
                        if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN  DISPLAY_VIEW_EPISODE");
                            gvEpisode.dispatchKeyEvent(event);
                        } else {

                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_DOWN other");
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP  DISPLAY_VIEW_RECOMMEND");
                    } else {

                        // 显示进度条
                        if ((displayViews & DISPLAY_VIEW_CONTROLL_PANEL) == 0
                                && DeviceInfo.isJianPuZhai()) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.display();
                            title.display();
                        }

                        if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP  DISPLAY_VIEW_EPISODE");
                            gvEpisode.dispatchKeyEvent(event);
                        } else {

                            Logger.i("MplayerVODView", "onInputEvent() keyDown KEY_UP other");
                        }
                    }
                    break;
                // Play/pause is forwarded on both down and up under the same guard, and the down
                // also marks the control panel as shown.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  other");
                    if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                        displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // For ENTER down, the error notice, reservation dialog and quit view swallow
                    // the key without acting on it. Their action happens on ENTER up.
                    if ((displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_ERROR_NOTICE");

                    } else if ((displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((displayViews & DISPLAY_VIEW_QUIT) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_QUIT");

                    } else if ((displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);

                    } else if ((displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_ENTER  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            displayViews |= DISPLAY_VIEW_CONTROLL_PANEL;
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }

                    }
                    break;
                default:
                    Logger.i("MplayerVODView", "onInputEvent() keyDown 事件未被处理");

                    // Unhandled keys return false so they can be handled elsewhere. Note that
                    // iskeydown and the counters were already changed for them.
                    return ret;
            }
            Logger.i("MplayerVODView", "onInputEvent() keyDown 事件被处理");
            ret = true;
        } else if(event.getAction() == KeyEvent.ACTION_UP) {
            Logger.i("MplayerVODView", "onInputEvent() keyUp code:" + event.getKeyCode());

            // A key up with no key down seen since the last up is consumed and ignored. An example
            // is a key still held when this view started receiving events.
            if(!this.iskeydown)  return true;
            this.iskeydown = false;

            switch(event.getKeyCode()) {
                // Digit 0 acts as the menu key on every device except JianPuZhai and HLZH_SC. On
                // those two it is consumed and does nothing.
                case KeyEvent.KEYCODE_0:
                    if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                        break;
                    }
                    // 其他设备上按菜单键处理
                case KeyEvent.KEYCODE_MENU:
                    // The menu keys do nothing when there is no menu view or it reports an item
                    // flag of 0.
                    if (menuView != null && menuView.getItemFlag() != 0) {
                        if ((this.displayViews&DISPLAY_VIEW_MENU) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_MENU");
                            // Closing the menu with the menu key is only enabled with
                            // FUNCTION_ENABLE_NEW_MENU_ACTION. Without that setting, pressing menu
                            // again leaves it open.
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION) {
                                setMenuViewVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_MENU;
                            }
                        }
                        else if((this.displayViews&DISPLAY_VIEW_QUIT) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_QUIT");
                            // Switching from the quit view to the menu also requires that playback
                            // has started successfully. The same rule applies to the episode
                            // branch below.
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION
                                    && isPlayerSucceed) {
                                quitView.setVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_QUIT;
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                        else if ((this.displayViews&DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_ERROR_NOTICE");

                        }
                        else if((this.displayViews&DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_RESERVATION_DIALOG");
                        }
                        else if ((this.displayViews&DISPLAY_VIEW_EPISODE) > 0) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_EPISODE");
                            if (AppFuncCfg.FUNCTION_ENABLE_NEW_MENU_ACTION
                                    && isPlayerSucceed) {
                                setEpisodeVisibility(View.INVISIBLE);
                                this.displayViews &= ~DISPLAY_VIEW_EPISODE;
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                        else if (((this.displayViews&DISPLAY_VIEW_RECOMMEND) > 0)) {
                            Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_MENU DISPLAY_VIEW_RECOMMEND");
                        }
                        else {
                            // The menu opens only once playback has succeeded. Before that the key
                            // is consumed with no effect.
                            if (isPlayerSucceed) {
                                setMenuViewVisibility(View.VISIBLE);
                                this.displayViews |= DISPLAY_VIEW_MENU;
                            }
                        }
                    }
                    break;
                // BACK up closes one layer per press. The order is quit, error, reservation,
                // episode, menu, recommend, resume notice, control panel. When nothing is shown,
                // the quit dialog opens.
                case KeyEvent.KEYCODE_BACK:
                    if ((this.displayViews&DISPLAY_VIEW_QUIT) > 0) {
                        quitView.onInputEvent(event);
                    }
                    else if ((this.displayViews&DISPLAY_VIEW_ERROR_NOTICE)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_ERROR_NOTICE");
                        // The error bit is cleared before doQuitPlay and before the listener is
                        // notified. This keeps a repeated BACK from taking this branch again.
                        this.displayViews &= ~DISPLAY_VIEW_ERROR_NOTICE;
                        doQuitPlay();
                        lsnr.onErrorNoticeViewDisplay(4,"", "", true);
                    }
                    else if ((this.displayViews&DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_EPISODE");
                        setEpisodeVisibility(View.INVISIBLE);
                        this.displayViews &= ~DISPLAY_VIEW_EPISODE;
                    } else if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_CONTROLL_PANEL");
                        setMenuViewVisibility(View.INVISIBLE);
                        this.displayViews &= ~DISPLAY_VIEW_MENU;

                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyDown KEYCODE_BACK  DISPLAY_VIEW_RECOMMEND");
                        // Once the user cancels the recommendation list, both flags keep it from
                        // being offered again.
                        isUserCanceledRecommendFilms = true;
                        isNeedToShowRecommendFilms = false;
                        if (recommendView != null) {
                            recommendView.destroy();
                        }
                        // After playback has completed, closing the recommendations leaves the
                        // player. Otherwise only the list is hidden and playback continues.
                        if(isPlayerComplete) {
                            finishPlayerAndQuit();
                        }else {
                            recommendView.setVisibility(View.INVISIBLE);
                            this.displayViews &= ~DISPLAY_VIEW_RECOMMEND;
                        }
                    } else if ((this.displayViews & DISPLAY_VIEW_TOAST_NOTICE) > 0 && isNeedToNotifyContinuosPlay) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_TOAST_NOTICE");

                        playVideoStartFromHead();


                        isNeedToNotifyContinuosPlay = false;
                    } else if ((this.displayViews & DISPLAY_VIEW_CONTROLL_PANEL) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  DISPLAY_VIEW_CONTROLL_PANEL");
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                        this.displayViews &= ~DISPLAY_VIEW_CONTROLL_PANEL;
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_BACK  other");
                        showQuitDialog();

                        // Marks the quit view as shown, so the next BACK goes to quitView and
                        // further menu and arrow keys are routed to it.
                        this.displayViews |= DISPLAY_VIEW_QUIT;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  other");
                        // 多于一集时显示选集界面
                        if (pParams.nns_mediaIndexList.size() > 1) {
                            setEpisodeVisibility(View.VISIBLE);
                            this.displayViews |= DISPLAY_VIEW_EPISODE;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_UP  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  DISPLAY_VIEW_RECOMMEND");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_DOWN  other");
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Menu, quit and error notice all act on ENTER up, so a held ENTER triggers
                    // them only once.
                    if ((this.displayViews & DISPLAY_VIEW_MENU) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_MENU");
                        menuView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_QUIT");
                        quitView.onInputEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_ERROR_NOTICE");
                        // ENTER on the error notice notifies the listener first and then quits.
                        // BACK does the same two steps in the opposite order.
                        lsnr.onErrorNoticeViewDisplay(4,"", "", true);
                        this.displayViews &= ~DISPLAY_VIEW_ERROR_NOTICE;
                        doQuitPlay();
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_EPISODE");
                        gvEpisode.dispatchKeyEvent(event);
                    } else if ((this.displayViews & DISPLAY_VIEW_RECOMMEND) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  DISPLAY_VIEW_RECOMMEND");
                        recommendView.dispatchKeyEvent(event);
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  other");
                        // ENTER up goes to the seekbar and title under the same guard as the down,
                        // but it does not set the panel bit again.
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }

                    }
                    break;
                // LEFT and RIGHT up have no menu or recommendation branch. With either shown, the
                // up falls through to the seekbar and title.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_EPISODE");

                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_LEFT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if ((this.displayViews & DISPLAY_VIEW_EPISODE) > 0) {

                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_EPISODE");

                    } else if ((this.displayViews & DISPLAY_VIEW_QUIT) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_QUIT");
                    } else if ((this.displayViews & DISPLAY_VIEW_ERROR_NOTICE) > 0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_ERROR_NOTICE");
                    } else if ((this.displayViews & DISPLAY_VIEW_RESERVATION_DIALOG)>0) {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  DISPLAY_VIEW_RESERVATION_DIALOG");
                    } else {
                        Logger.i("MplayerVODView", "onInputEvent() keyUp KEY_RIGHT  other");
                        if (!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                            seekbar.onInputEvent(event);
                            title.onInputEvent(event);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    Logger.i("MplayerVODView", "onInputEvent() keyUp KEYCODE_ENTER  other");
                    if(!isNeedToNotifyContinuosPlay && !isPlayerComplete) {
                        seekbar.onInputEvent(event);
                        title.onInputEvent(event);
                    }
                    break;
                // Unhandled key ups return false after iskeydown has already been cleared.
                default:
                    Logger.i("MplayerVODView", "onInputEvent() keyUp 事件未被处理");
                    return ret;
            }

            Logger.i("MplayerVODView", "onInputEvent() keyUp 事件被处理");
            ret = true;
        }
        return ret;
    }
}
