/*
 * Base Activity for the app's screens that adds managed dialogs, remote-control command handling,
 * system and app broadcast receivers, and hosting of XUL pages. Dialogs follow the platform's
 * showDialog path: onCreateDialog builds a dialog once per id and wires its buttons, cancel and
 * dismiss to onCommDialogEvent, and onPrepareDialog refreshes it before each show from the Bundle
 * and from the msg, type and tempUrl fields. Remote commands reach the IAirCommandListener
 * registered in onCreate; key, text and tip requests are posted to airCommandHandler so the
 * onAirControl* methods run on the main thread, while other messages are answered at once.
 * Receivers are registered in onCreate and onResume and released in onPause and onDestroy, and
 * isRunning is true only from onResume until onPause or onDestroy. The XUL part builds a
 * XulRenderContext whose hooks call overridable xul* methods, which subclasses fill in along with
 * the empty protected hooks.
 */
package com.dalnorix.hunan;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xmlpull.v1.XmlPullParser;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UiPackage;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.net.NetTools;
import com.dalnorix.core.service.NetWorkStatusReceiver;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.ExitDialog;
import com.dalnorix.hunan.widget.MyPorgressDialog;
import com.dalnorix.hunan.widget.ReservationDialog;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.jsdx.GetJSDXTokenId;
import com.dalnorix.jsdx.JSDXResultSave;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.remote_key.AirControlHost;
import com.dalnorix.sccms.api.SccmsApiGetUiPackageTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.remote_key.IAirCommandListener;
import com.dalnorix.service.BroadCastDispather;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.ui.UITools;
import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulDataNode;
import com.dalnorix.xul.XulLayout;
import com.dalnorix.xul.XulManager;
import com.dalnorix.xul.XulPage;
import com.dalnorix.xul.XulRenderContext;
import com.dalnorix.xul.XulUtils;
import com.dalnorix.xul.XulView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses inherit the dialog ids, the remote-command answers and the XUL helpers; implementing
 * ReservationOnClickListener makes each screen the click target of its own reservation dialog.
 */
public class DialogActivity extends Activity implements ReservationDialog.ReservationOnClickListener {
	/**
	 * Dialog ids for showDialog, switched on in onCreateDialog, onPrepareDialog and
	 * onCommDialogEvent; together they take each value from 1 to 10 once. Ids 2 and 4 have no case
	 * in onCreateDialog, so it yields null for them and the platform's showDialog returns false.
	 */
	public static final int DIALOG_EXCEPTION_EXIT = 10;
	public static final int DIALOG_PLAYER_TYPE_ERROR = 1;
    public static final int DIALOG_TYPE_LOGIN_WEB = 4;
    public static final int DIALOG_TYPE_INPUT = 2;
    public static final int DIALOG_TYPE_WEB = 3;
    public static final int DIALOG_TYPE_PROGRESS = 5;
    public static final int DIALOG_TYPE_RESERVATION = 6;
    public static final int DIALOG_TYPE_END = 7;
    public static final int DIALOG_TYPE_COMM = 8;
    public static final int DIALOG_TYPE_PLAYER_ERR = 9;
    /**
     * Tracks the loading dialog only. It is set by showLoaddingDialog and cleared by
     * dismissLoaddingDialog or the back key on that dialog. The reservation receiver reads it to
     * hold back its dialog while loading shows.
     */
    public boolean hasDialog = false;// 是否有dialog显示
    /**
     * Subclasses may set this false before onResume to skip registering the reservation receiver,
     * and with it the matching unregister in onPause.
     */
    protected boolean needRegReservationReceiver = true;
    protected int quitCount = 0;
    private NetWorkStatusReceiver netWorkStatusReceiver = null;
    /**
     * Same object as this; it is the handle passed to AppKiller in onCreate and removed from it in
     * onDestroy.
     */
    public Activity context = this;
    /**
     * Each progress dialog built by onCreateDialog is added here; onDestroy empties the list.
     */
    protected List<MyPorgressDialog> porgressDialogs = new ArrayList<MyPorgressDialog>();
    private static final String TAG = "DialogActivity";

    /**
     * Only logs which subclass is being collected, then defers to Object.finalize.
     */
    @Override
    protected void finalize() throws Throwable {
        Logger.e(TAG, "finalize " + getClass().getSimpleName());

        super.finalize();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Under memory pressure, a screen finishes itself only when its window is inactive and it
        // is not the root of its task, so the task's first screen stays.
        if (!getWindow().isActive() && !isTaskRoot()) {
            finish();
            Logger.e(TAG, "low memory!!! terminate non root inactive activity:" + getClass().getSimpleName());
        }
    }

    // 显示登陆框
    public boolean showLoginDialog() {
        // Shows the web dialog with the login URL; onCreateDialog and onPrepareDialog do not read
        // the empty packageName and ActivityName entries. Returns false when finishing or when
        // showDialog fails.
        if (!isFinishing()) {
            Bundle bd = new Bundle();
            bd.putString("URL", webUrlBuilder.getLoginUrl());
            bd.putString("packageName", "");
            bd.putString("ActivityName", "");
            return showDialog(DIALOG_TYPE_WEB, bd);
        }

        return false;
    }

    /** 显示正在加载对话框 */
    public boolean showLoaddingDialog() {
        // Returns false only while finishing. If a loading dialog is already flagged, it returns
        // true without showing another; otherwise it returns what showDialog returned.
        if (!isFinishing()) {
            Logger.i(TAG, "showLoaddingDialog");
            if (!hasDialog) {
                hasDialog = true;
                // The flag is raised before showDialog and then overwritten with its result, so a
                // failed show leaves it false.
                return hasDialog = showDialog(DIALOG_TYPE_PROGRESS, null);
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Delivers a remote key the way the framework would. The focused view, then each ancestor,
     * gets dispatchKeyEvent until one consumes it; if none does, a D-pad ACTION_DOWN moves focus.
     * While the web dialog shows, the key goes to it instead. Returns true on every path.
     */
    public boolean onAirControlKeyEvent(KeyEvent event) {
        if (webDialog == null || !webDialog.isShowing()) {
            View focusedView = getCurrentFocus();
            // Walks from the focused view up through its View parents. The loop ends at the first
            // consumer, or when a parent is not a View, as with the view root.
            while (focusedView != null) {
                if (focusedView.dispatchKeyEvent(event)) {
                    return true;
                }
                ViewParent parent = focusedView.getParent();
                if (parent instanceof View) {
                    focusedView = (View) parent;
                } else {
                    focusedView = null;
                }
            }

            // 当前页面的view没能处理，系统处理一次
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // -1 marks a key that is not one of the four D-pad directions; such keys and
                // ACTION_UP events move no focus.
                int direction = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        direction = View.FOCUS_UP;
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        direction = View.FOCUS_DOWN;
                        break;

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        direction = View.FOCUS_LEFT;
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        direction = View.FOCUS_RIGHT;
                        break;

                }

                if (direction != -1) {
                    focusedView = getCurrentFocus();
                    // The focused view's own focused rectangle is passed to requestFocus as the
                    // previously focused area, so the next view is chosen relative to where focus
                    // was. With no focused view, the rect stays empty and the loop below does not
                    // run.
                    Rect rc = new Rect();
                    if (focusedView != null) {
                        focusedView.getFocusedRect(rc);
                    }

                    // If the focused view finds no target, or its target refuses focus, the search
                    // is retried from each ancestor in turn; the first successful requestFocus
                    // ends the loop.
                    while (focusedView != null) {
                        View nextFocus = focusedView.focusSearch(direction);
                        if (nextFocus != null) {
                            if (nextFocus.requestFocus(direction, rc)) {
                                break;
                            }
                        }
                        ViewParent parent = focusedView.getParent();
                        if (parent instanceof View) {
                            focusedView = (View) parent;
                        } else {
                            focusedView = null;
                        }
                    }
                }
            }
            // Reports the key as handled even when nothing took it.
            return true;
        } else {
            webDialog.dispatchKeyEvent(event);
            return true;
        }
    }

    /**
     * Remote text goes only to a showing web dialog; otherwise false tells the caller it was not
     * used.
     */
    public boolean onAirControlTextInput(String text) {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.onAirControlTextInput(text);
            return true;
        }
        return false;
    }

    /**
     * Answers a remote command by writing into params or by sending a broadcast. getDeviceInfo,
     * and getUserInfo while a user is logged in, fill params and return true. playVideo returns
     * true once its broadcast is sent. Any other command, including getUserInfo with no user
     * logged in, returns false.
     */
    public boolean onAirControlMessage(String cmd, Bundle params) {
        if ("getDeviceInfo".equals(cmd)) {
            params.putString("name", Build.MODEL);
            params.putString("id", NetTools.getLANMac());
            params.putString("os_version", Build.FINGERPRINT);
            params.putString("app_version", MgtvVersion.getVersion());
            params.putString("mac", NetTools.getLANMac());
            params.putString("factory", String.valueOf(MgtvVersion.getFactoryCode()));
        } else if ("getUserInfo".equals(cmd) && GlobalLogic.getInstance().isUserLogined()) {
            params.putString("token", GlobalLogic.getInstance().getWebToken());
            params.putString("id", GlobalLogic.getInstance().getUserId());
            params.putString("name", GlobalLogic.getInstance().getUserName());
        } else if ("playVideo".equals(cmd)) {
            String type = params.getString("type");
            String videoId = params.getString("video_id");
            String videoIndex = params.getString("video_index");
            String videoPlayUIStyle = params.getString("ui_style");
            String playTime = params.getString("init_play_pos");

            String day = params.getString("day");
            String yyyyMMddhhmmss = params.getString("begin");
            String duration = params.getString("time_len");

            // The play request is a broadcast that setPackage limits to this app's own package;
            // nothing is sent if the checks below fail.
            Intent intent = new Intent("com.dalnorix.hunan.mgtv");
            intent.setPackage(getPackageName());
            intent.putExtra("cmd_ex", "play_video");
            // Both video_id and type are required; an empty or absent one ends the command with
            // false.
            if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(type)) {
                Logger.e(TAG, "onAirControlMessage error!!! videoId/type is empty. " + videoId + "/" + type);
                return false;
            }
            intent.putExtra("play_video_direct", 1);
            intent.putExtra("video_id", videoId);
            // vod sends video_type 0 with the episode index. voda, tstv and live send video_type
            // 1, a begin time made by joining the day and begin strings, and time_len as the
            // duration. Any other type returns false.
            if ("vod".equals(type)) {
                intent.putExtra("video_type", 0);
                intent.putExtra("video_index", videoIndex);
            } else if ("voda".equals(type) || "tstv".equals(type) || "live".equals(type)) {
                intent.putExtra("video_type", 1);
                intent.putExtra("video_begin_time", day + yyyyMMddhhmmss);
                intent.putExtra("video_duration", duration);
            } else {
                Logger.e(TAG, "onAirControlMessage error!!! unsupported video type " + type);
                return false;
            }
            // The start position and UI style are optional and are added only when given.
            if (!TextUtils.isEmpty(playTime))
                intent.putExtra("played_time", playTime);
            if (!TextUtils.isEmpty(videoPlayUIStyle))
                intent.putExtra("video_ui_style", videoPlayUIStyle);
            // cmd_is_from_out is the same extra name that gotoMainActivityIfFromOut looks for in a
            // screen's intent.
            intent.putExtra("__not_clear_task", 1);
            intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
            sendBroadcast(intent);
            return true;
        } else {
            return false;
        }
        // Reached only after the getDeviceInfo or getUserInfo branch has filled params.
        return true;
    }

    /**
     * Shows a remote tip as a custom Toast. The text comes from params' text entry, and pos
     * chooses one of nine gravities; an absent or unknown pos keeps the Toast's default position.
     * Each gravity reuses the offsets the Toast already has.
     */
    public void onAirControlShowTip(String tip, Bundle params) {
        LayoutInflater inflater = LayoutInflater.from(this);

        LinearLayout ly = (LinearLayout) inflater.inflate(R.layout.show_toast, null);
        ly.setBackgroundResource(R.drawable.ninepatch);

        WindowManager.LayoutParams params2 = new WindowManager.LayoutParams();
        // The tip box has a fixed 452 by 223 size and a text size of 24, each passed through
        // App.Operation.
        params2.height = App.Operation(223f);
        params2.width = App.Operation(452f);

        ly.setLayoutParams(params2);

        String text = params.getString("text");
        String pos = params.getString("pos");
        String show_time = params.getString("show_time");
        try {
            Integer.parseInt(show_time);
        } catch (Exception e) {
        }

        Toast toast = new Toast(this);
        TextView tv = (TextView) ly.findViewById(R.id.tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24f));

        tv.setMaxEms(60);
        tv.setShadowLayer(3, 1, 1, Color.BLACK);
        tv.setText(text);
        tv.setSingleLine();
        toast.setView(ly);

        if ("center".equals(pos)) {
            toast.setGravity(Gravity.CENTER, toast.getXOffset(), toast.getYOffset());
        } else if ("left_top".equals(pos)) {
            toast.setGravity(Gravity.LEFT | Gravity.TOP, toast.getXOffset(), toast.getYOffset());
        } else if ("right_top".equals(pos)) {
            toast.setGravity(Gravity.RIGHT | Gravity.TOP, toast.getXOffset(), toast.getYOffset());
        } else if ("left_bottom".equals(pos)) {
            toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, toast.getXOffset(), toast.getYOffset());
        } else if ("right_bottom".equals(pos)) {
            toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, toast.getXOffset(), toast.getYOffset());
        } else if ("left_center".equals(pos)) {
            toast.setGravity(Gravity.LEFT | Gravity.CENTER, toast.getXOffset(), toast.getYOffset());
        } else if ("right_center".equals(pos)) {
            toast.setGravity(Gravity.RIGHT | Gravity.CENTER, toast.getXOffset(), toast.getYOffset());
        } else if ("center_top".equals(pos)) {
            toast.setGravity(Gravity.CENTER | Gravity.TOP, toast.getXOffset(), toast.getYOffset());
        } else if ("center_bottom".equals(pos)) {
            toast.setGravity(Gravity.CENTER | Gravity.BOTTOM, toast.getXOffset(), toast.getYOffset());
        }

        toast.show();
    }

    // 关闭加载框
    public void dismissLoaddingDialog() {
        // Does nothing while finishing. Otherwise it dismisses the progress dialog only if it is
        // flagged as shown, and clears the flag either way.
        if (!isFinishing()) {
            if (hasDialog) {
                dismissDialog(DIALOG_TYPE_PROGRESS);
            }
            hasDialog = false;
        }
    }

    /**
     * Reports the hasDialog flag rather than asking the dialog whether it shows.
     */
    public boolean isLoaddingDialogShowed() {
        return hasDialog;
    }

    // 创建对话框
    @Override
    protected Dialog onCreateDialog(final int dialogMode, Bundle args) {
        // The platform calls this once per id, on the first showDialog. The dialog is then kept
        // and reused, and onPrepareDialog runs before each show. An id with no case gives null.
        Logger.i(TAG, "onCreateDialog id:" + dialogMode);
        Dialog dlgBuf = null;

        // Maps a button to onCommDialogEvent's event code: negative is 0 and positive is 1. Cancel
        // sends -1 and dismiss sends -2 through the listeners below. Each call also carries the
        // dialog id captured from dialogMode.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    onCommDialogEvent((Dialog) dialog, 0, dialogMode);
                }

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onCommDialogEvent((Dialog) dialog, 1, dialogMode);
                }
            }
        };

        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                onCommDialogEvent((Dialog) dialog, -1, dialogMode);
            }
        };

        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCommDialogEvent((Dialog) dialog, -2, dialogMode);
            }
        };

        switch (dialogMode) {
        // The exception and player-type errors are OK-only notices. Their Message comes from args,
        // so args must not be null for these and the other notice ids. Any button or a cancel
        // makes onCommDialogEvent end the app or the screen.
        case DIALOG_EXCEPTION_EXIT:
            dlgBuf = new CommDialog(this, R.style.dialogNoTitle);
            ((CommDialog) dlgBuf).setMessage(args.getString("Message"));
            ((CommDialog) dlgBuf).setTitle("提示");
            ((CommDialog) dlgBuf).setType(CommDialog.TYPE_BUTTON_OK);
            ((CommDialog) dlgBuf).setOnCancelListener(onCancelListener);
            ((CommDialog) dlgBuf).setNegativeButton(onClickListener);
            ((CommDialog) dlgBuf).setPositiveButton(onClickListener);
            dlgBuf.setOnDismissListener(onDismissListener);
            break;
        case DIALOG_PLAYER_TYPE_ERROR:
            dlgBuf = new CommDialog(this, R.style.dialogNoTitle);
            ((CommDialog) dlgBuf).setMessage(args.getString("Message"));
            ((CommDialog) dlgBuf).setTitle("提示");
            ((CommDialog) dlgBuf).setType(CommDialog.TYPE_BUTTON_OK);
            ((CommDialog) dlgBuf).setOnCancelListener(onCancelListener);
            ((CommDialog) dlgBuf).setNegativeButton(onClickListener);
            ((CommDialog) dlgBuf).setPositiveButton(onClickListener);
            dlgBuf.setOnDismissListener(onDismissListener);
            break;

        // The web dialog is kept in webDialog, which the remote key and text paths and
        // showWebDialog read. tempUrl keeps this first URL as the fallback that onPrepareDialog
        // uses when a later show carries no URL.
        case DIALOG_TYPE_WEB:

            dlgBuf = new WebDialog(this, R.style.dialogNoTitle);
            dlgBuf.setCanceledOnTouchOutside(false);
            webDialog = ((WebDialog) dlgBuf);
            ((WebDialog) dlgBuf).setURL(args.getString("URL"));
            tempUrl = args.getString("URL");
            Logger.d(TAG, "重新加载了url");
            ((WebDialog) dlgBuf).setOnQuitWebListener(new WebDialog.onQuitWebListener() {
                @Override
                public void QuitWeb() {
                    // Quitting the web page asks the screen to refresh its own views and
                    // broadcasts reload_view for other receivers.
                    refreshViews();
                    sendBroadcast(new Intent("reload_view"));
                }
            });

            dlgBuf.setOnCancelListener(onCancelListener);
            dlgBuf.setOnDismissListener(onDismissListener);
            break;
        // The loading dialog is not cancelable, so the back key would not close it; the key
        // listener below cancels it itself.
        case DIALOG_TYPE_PROGRESS:
            dlgBuf = new MyPorgressDialog(this, R.style.dialogNoTitle);
            ((MyPorgressDialog) dlgBuf).setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(final DialogInterface dialog, final int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // On back key down, the dialog is cancelled, which also fires the cancel
                        // listener's onCommDialogEvent with -1. The flag is then cleared, and
                        // subclasses are told through onProgressDialogDismissWithBackPressed.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.cancel();
                            hasDialog = false;
                            onProgressDialogDismissWithBackPressed();
                        }
                    }
                    // Returns false, so this listener does not mark the key event as consumed.
                    return false;
                }
            });
            ((MyPorgressDialog) dlgBuf).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String message = "正在加载中...";
            ((MyPorgressDialog) dlgBuf).setMessage(message);
            ((MyPorgressDialog) dlgBuf).setCancelable(false);
            ((MyPorgressDialog) dlgBuf).setIndeterminate(false);
            // Adding happens only here, at creation, so a kept dialog that is shown again is not
            // added a second time.
            porgressDialogs.add((MyPorgressDialog) dlgBuf);
            ((MyPorgressDialog) dlgBuf).setOnCancelListener(onCancelListener);
            ((MyPorgressDialog) dlgBuf).setOnDismissListener(onDismissListener);
            break;

        // The reservation dialog reports clicks to this activity through onReservationClick. It
        // gets no cancel or dismiss listener, so its events never reach onCommDialogEvent.
        case DIALOG_TYPE_RESERVATION:
            ReservationDialog reservationDialog = new ReservationDialog(this, R.style.dialogNoTitle);
            reservationDialog.setListener(this);
            dlgBuf = reservationDialog;
            break;

        // The exit question's text is chosen here from the device checks, not from args. Its
        // positive button dismisses the dialog and then ends the whole app through AppKiller.
        case DIALOG_TYPE_END:
            dlgBuf = new ExitDialog(this, R.style.dialogNoTitle);
            if (DeviceInfo.isFJYD()) {
                ((ExitDialog) dlgBuf).setMessage(R.string.exit_apply);
            } else if (DeviceInfo.isScC1NewZealand()) {
                ((ExitDialog) dlgBuf).setMessage(R.string.exit_yootv);
            } else {
                ((ExitDialog) dlgBuf).setMessage(R.string.exit_app);
            }
            ((ExitDialog) dlgBuf).setPositiveButtonListener(new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppKiller.getInstance().killApp();
                }
            });
            break;
        // The general notice takes its button type from args' Type here. onPrepareDialog runs
        // right after and sets the type from the type field, so that field decides what shows.
        case DIALOG_TYPE_COMM:
            dlgBuf = new CommDialog(this, R.style.dialogNoTitle);
            // msg keeps the last message shown, for getMsg.
            msg = args.getString("Message");
            ((CommDialog) dlgBuf).setMessage(args.getString("Message"));
            ((CommDialog) dlgBuf).setType(args.getInt("Type"));
            ((CommDialog) dlgBuf).setTitle("提示");
            ((CommDialog) dlgBuf).setOnCancelListener(onCancelListener);
            ((CommDialog) dlgBuf).setNegativeButton(onClickListener);
            ((CommDialog) dlgBuf).setPositiveButton(onClickListener);
            dlgBuf.setOnDismissListener(onDismissListener);
            break;

        // Same as the exception notice but without a title; any button or a cancel finishes this
        // screen.
        case DIALOG_TYPE_PLAYER_ERR:
            dlgBuf = new CommDialog(this, R.style.dialogNoTitle);
            ((CommDialog) dlgBuf).setMessage(args.getString("Message"));
            ((CommDialog) dlgBuf).setType(CommDialog.TYPE_BUTTON_OK);
            ((CommDialog) dlgBuf).setOnCancelListener(onCancelListener);
            ((CommDialog) dlgBuf).setNegativeButton(onClickListener);
            ((CommDialog) dlgBuf).setPositiveButton(onClickListener);
            dlgBuf.setOnDismissListener(onDismissListener);
            break;
        }

        return dlgBuf;
    }

    /**
     * Hook for subclasses, called after the back key has closed the loading dialog; empty here.
     */
    protected void onProgressDialogDismissWithBackPressed() {
    }

    /**
     * Refreshes a kept dialog before each show. A web dialog loads the args URL, or tempUrl when
     * that is empty, and is left alone when args is null. A comm dialog takes the args Message and
     * the type field, and a player error takes the args Message. A reservation dialog adds the
     * time when already showing, and sets it otherwise.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        Logger.i(TAG, "onPrepareDialog id:" + id);
        super.onPrepareDialog(id, dialog, args);
        String url = null;
        if (id == DIALOG_TYPE_WEB) {
            WebDialog wDialog = (WebDialog) dialog;
            if (args != null) {
                url = args.getString("URL");
                if (TextUtils.isEmpty(url))
                    url = tempUrl;
                wDialog.loadUrl(url);
            }
        }
        if (id == DIALOG_TYPE_COMM) {
            CommDialog cDialog = (CommDialog) dialog;

            msg = args.getString("Message");
            cDialog.setMessage(msg);
            cDialog.setType(type);
            cDialog.setTitle("提示");
        }
        if (id == DIALOG_TYPE_PLAYER_ERR) {
            CommDialog pDialog = (CommDialog) dialog;

            msg = args.getString("Message");
            pDialog.setMessage(msg);
        }

        if (id == DIALOG_TYPE_RESERVATION) {
            // A second showDialog for a reservation dialog that is already showing runs this
            // method again, which is why the showing case is kept apart.
            if (dialog.isShowing()) {
                ((ReservationDialog) dialog).addReservation(args.getLong("Time"));
            } else {
                ((ReservationDialog) dialog).setReservation(args.getLong("Time"));
            }

            Logger.i("reservation", "显示预约对话框！");
        }

    }

    /**
     * The last Message shown by the comm or player-error dialog, or whatever setMsg stored.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * msg and type feed the comm dialog in onPrepareDialog; type stays 5 until setType changes it.
     */
    private String msg;
    private int type = 5;
    /**
     * Fallback URL for the web dialog. It is set when the dialog is created, by setUrl, and on
     * each showWebDialog path that reaches showDialog.
     */
    private String tempUrl;

    /**
     * Registers the home-key, popup and network receivers, adds the screen to AppKiller, sets
     * App's screen size fields when screen sizing is on, and registers the remote command
     * listener. onDestroy undoes each of these.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        registerReceiver(popupReceiver, new IntentFilter("com.dalnorix.hunan.popup_dialog"));
        context = this;
        Logger.d(TAG, this.getClass().getSimpleName() + "-------------onCreate");
        // Paired with delActivity in onDestroy, using the same context object.
        AppKiller.getInstance().addActivity(this.context);
        netWorkStatusReceiver = new NetWorkStatusReceiver(this);
        IntentFilter filter = new IntentFilter("CHECK_NETWORK");
        registerReceiver(netWorkStatusReceiver, filter);
        // With screen sizing on, any height other than 672 takes the real display size. A height
        // of 1008 also passes here, so UITools gets the real size, and the block further down then
        // replaces App's fields with 1920 by 1080.
        if (getResources().getDisplayMetrics().heightPixels != 672 && AppFuncCfg.FUNCTION_SCREEN_SIZE) {
            UITools.init(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            App.SCREEN_WIDTH = getResources().getDisplayMetrics().widthPixels;
            App.SCREEN_HEIGHT = getResources().getDisplayMetrics().heightPixels;
            // The scale is the smaller of the height and width ratios to 1280 by 720; at 1280 by
            // 720 both are 1.
            App.mainScale = Math.min(App.SCREEN_HEIGHT / 720, App.SCREEN_WIDTH / 1280);
            Logger.i(TAG, "SCREEN_WIDTHon=：" + App.SCREEN_WIDTH + "SCREEN_HEIGHT=" + App.SCREEN_HEIGHT);
        }

        // 672 / 1008 高度按 720p / 1080p 处理
        if (getResources().getDisplayMetrics().heightPixels == 672 && AppFuncCfg.FUNCTION_SCREEN_SIZE) {
            // A 672-pixel height is treated as 720p: App's size becomes 1280 by 720, and
            // UITools.init is not called.
            App.SCREEN_WIDTH = 1280;
            App.SCREEN_HEIGHT = 720;
            App.mainScale = Math.min(App.SCREEN_HEIGHT / 720, App.SCREEN_WIDTH / 1280);
        }

        if (getResources().getDisplayMetrics().heightPixels == 1008 && AppFuncCfg.FUNCTION_SCREEN_SIZE) {
            App.SCREEN_WIDTH = 1920;
            App.SCREEN_HEIGHT = 1080;
            App.mainScale = Math.min(App.SCREEN_HEIGHT / 720, App.SCREEN_WIDTH / 1280);
        }

    // Created on onCreate's thread, the main thread, so every message runs an onAirControl* method
    // there: what 0 is a key, 1 text, 2 a message with its Bundle and 3 a tip.
    Handler airCommandHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    onAirControlKeyEvent((KeyEvent) msg.obj);
                    break;
                }
                case 1: {
                    onAirControlTextInput((String) msg.obj);
                    break;
                }
                case 2: {
                    onAirControlMessage((String) msg.obj, msg.getData());
                    break;
                }
                case 3: {
                    onAirControlShowTip((String) msg.obj, msg.getData());
                    break;
                }
            }
        }
    };

        // The listener registered with AirControlHost below. Each call answers false while the
        // screen is finishing, and text input also answers false while the screen is not running.
        _airCommandListener = new IAirCommandListener.Stub() {
            @Override
            public boolean onKeyEvent(KeyEvent e) throws RemoteException {
                if (isFinishing()) {
                    return false;
                }

                if (!isRunning) {
                    return false;
                }

                return false;
            }

            @Override
            public boolean onTextInput(String text) throws RemoteException {
                if (isFinishing()) {
                    return false;
                }

                if (!isRunning) {
                    return false;
                }

                // Text is posted to the main thread rather than handled on the calling thread;
                // true only means it was queued.
                Message msg = airCommandHandler.obtainMessage(1);
                msg.obj = text;
                airCommandHandler.sendMessage(msg);
                return true;
            }

            @Override
            public boolean onMessage(String msg, Bundle params) throws RemoteException {
                if (isFinishing()) {
                    return false;
                }
                boolean result = false;
                // showTip is queued to the main thread with params as the message data. Every
                // other command runs onAirControlMessage at once on the calling thread, and its
                // result goes back to the caller. This method does not check isRunning.
                if ("showTip".equals(msg)) {
                    Message uiMsg = airCommandHandler.obtainMessage(3);
                    uiMsg.obj = msg;
                    uiMsg.setData(params);
                    airCommandHandler.sendMessage(uiMsg);
                    result = true;
                } else {
                    result = onAirControlMessage(msg, params);
                }
                return result;
            }
        };
        // Unregistered in onDestroy, which runs once per screen instance.
        AirControlHost.registerAirCommandListener(_airCommandListener);
    }

    /**
     * Held so onDestroy can unregister the same listener object.
     */
    private IAirCommandListener _airCommandListener;

    /**
     * Reservation receiver, registered in onResume and unregistered in onPause, so it acts only
     * while the screen is in front. It shows the reservation dialog for the broadcast's Time, 0 if
     * absent, when ReservationService counts at least one reservation for that time.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long playTime = intent.getLongExtra("Time", 0);
            Bundle args = new Bundle();
            args.putLong("Time", playTime);

            Logger.i("reservation", "接收到预约广播：" + "time" + playTime + ",sysTime:" + System.currentTimeMillis());
            int count = ReservationService.getinstance().checkReservationCount(playTime);
            if (count > 0) {
                // The dialog is held back while the screen is finishing or the loading dialog is
                // flagged; the broadcast is then only logged and nothing retries it.
                if (!isFinishing() && !hasDialog) {
                    showDialog(DIALOG_TYPE_RESERVATION, args);
                    // Called after showDialog so subclasses can update their own reservation
                    // views.
                    reservationDataChage();
                } else {
                    Logger.i("reservation", "已有对话框在前面，不再弹出!");
                }
            }
        }
    };

    /** An urgent push message (MqttConnectService.popMessageBox) shows over the front screen. */
    private BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered from onCreate, so every live screen receives the popup, but only the one
            // in front shows it.
            if (!isRunning) {
                return;
            }
            // A new CommDialog is made for each broadcast, outside the managed ids, so no listener
            // reaches onCommDialogEvent and several can stack. The title joins title and hint with
            // two spaces; an absent extra joins as the word null.
            CommDialog dialog = new CommDialog(DialogActivity.this, R.style.dialogNoTitle);
            dialog.setTitle(intent.getStringExtra("com.dalnorix.hunan.DILAOG_TITLE") + "  "
                    + intent.getStringExtra("com.dalnorix.hunan.DIALOG_HINT"));
            dialog.setMessage(intent.getStringExtra("com.dalnorix.hunan.DILAOG_CONTENT"));
            dialog.setType(intent.getIntExtra("com.dalnorix.hunan.DILAOG_TYPE", CommDialog.TYPE_BUTTON_OK));
            dialog.show();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, this.getClass().getSimpleName() + "-------------onStart");
    }

    /**
     * True from onResume until onPause or onDestroy; the remote listener's text path and the popup
     * receiver check it.
     */
    private boolean isRunning = false;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, this.getClass().getSimpleName() + "-------------onResume");
        IntentFilter filter;

        isRunning = true;

        // With factory code 900011008, the reservation receiver goes through BroadCastDispather
        // with a Handler on the main thread; other devices use plain registerReceiver. onPause
        // makes the same choice, so each register meets its own unregister.
        if (900011008 == DeviceInfo.getFactory()) {
            if (needRegReservationReceiver) {
                filter = new IntentFilter("com.dalnorix.hunan.service.reservation_action");
                BroadCastDispather.getInstance().registerReceiver(this, new Handler(), receiver, filter);
            }

        } else {
            if (needRegReservationReceiver) {
                filter = new IntentFilter("com.dalnorix.hunan.service.reservation_action");
                registerReceiver(receiver, filter);
                Logger.i(TAG, "DialogActivity onResume regReservationRecever");

            }
        }
    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS by its reason extra: homekey goes to onHomePressed and
     * recentapps to onHomeLongPressed. Other reasons, or no reason, do nothing. It stays
     * registered from onCreate to onDestroy, so it fires even while the screen is stopped.
     */
    private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";

        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent
                        .getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    Logger.i(TAG, "Intent.ACTION_CLOSE_SYSTEM_DIALOGS action:" + action + ",reason:" + reason);
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // 短按Home键
                        onHomePressed();

                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // 长按Home键
                        onHomeLongPressed();
                    }
                }
            }
        }

    };

    /**
     * Shows the exit question unless the screen is finishing; onCreateDialog chooses its text.
     */
    protected void endApp() {
        Bundle args = new Bundle();
        if (DeviceInfo.isFJYD()) {
            args.putInt("Message", R.string.exit_apply);
        } else {
            args.putInt("Message", R.string.exit_app);// 询问是否退出程序
        }
        if (!isFinishing())
            showDialog(DIALOG_TYPE_END, args);

    }

    /**
     * Clears isRunning first, so remote text and popups stop at once. It then unregisters the
     * reservation receiver by the same factory-code rule as onResume.
     */
    @Override
    protected void onPause() {
        Logger.d(TAG, this.getClass().getSimpleName() + "-------------onPause");
        isRunning = false;
        // Skipped when needRegReservationReceiver is false, matching onResume. An error from
        // unregistering, such as for a receiver that was never registered, is logged and ignored.
        if (receiver != null && needRegReservationReceiver) {
            try {
                if (900011008 == DeviceInfo.getFactory()) {
                    BroadCastDispather.getInstance().unregisterReceiver(receiver);
                } else {
                    unregisterReceiver(receiver);
                }
                Logger.i(TAG, "onPause unregisterReceiver");
            } catch (Exception e) {
                Logger.i(TAG, "onPause unregisterReceiver Exception");
            }

        }
        super.onPause();
    }

    /**
     * Hook called after the reservation dialog is shown; empty here.
     */
    protected void reservationDataChage() {

    }

    /**
     * Hook called when the web dialog's page is quit; empty here.
     */
    protected void refreshViews() {

    }

    /**
     * Sets the fallback URL that onPrepareDialog loads when a web dialog show carries none.
     */
    public void setUrl(String url) {
        Logger.i(TAG, "setUrl url:" + url);
        this.tempUrl = url;
    }

    /**
     * Null until the first web dialog show creates it; onCreateDialog is the only place in this
     * class that sets it.
     */
    protected WebDialog webDialog;

    /**
     * Releases what onCreate set up: the remote listener, the home and popup receivers, the
     * AppKiller entry and the network receiver.
     */
    @Override
    protected void onDestroy() {
        Logger.d(TAG, this.getClass().getSimpleName() + "-------------onDestroy");
        porgressDialogs.clear();
        isRunning = false;
        if (_airCommandListener != null) {
            AirControlHost.unregisterAirCommandListener(_airCommandListener);
        }
        // The home and popup receivers are unregistered in one try block whose errors are ignored.
        try {
            unregisterReceiver(homeReceiver);
            unregisterReceiver(popupReceiver);
        } catch (Exception e) {

        }
        AppKiller.getInstance().delActivity(this.context);
        // Nulled after unregistering, so a repeated call does not unregister it twice.
        if (this.netWorkStatusReceiver != null) {
            unregisterReceiver(netWorkStatusReceiver);
            this.netWorkStatusReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the web dialog and returns the screen's webDialog, which may be null if none has been
     * created yet. On JSDX devices the auth path is taken when a refresh is flagged (the flag is
     * cleared first) or no user is logged in. That path may fetch a token first, so the dialog may
     * appear only later.
     */
    public Dialog showWebDialog(String url, WebDialog.onQuitWebListener listener) {
        WebDialog webDialog;
        if (DeviceInfo.isJSDX() && JSDXResultSave.isRefresh) {
            JSDXResultSave.isRefresh = false;
            showJSDXAuthDialog(url, listener);
            webDialog = this.webDialog;
        } else if (DeviceInfo.isJSDX() && !GlobalLogic.getInstance().isUserLogined()) {
            showJSDXAuthDialog(url, listener);
            webDialog = this.webDialog;
        } else {
            Bundle args = new Bundle();
            args.putString("URL", url);
            if (!isFinishing()) {
                // tempUrl becomes the login URL, so an empty url makes onPrepareDialog load the
                // login page.
                setUrl(webUrlBuilder.getLoginUrl());
                showDialog(DIALOG_TYPE_WEB, args);
            }
            // A given quit listener is set on the kept dialog; a null listener changes nothing.
            if (this.webDialog != null && listener != null) {
                this.webDialog.setOnQuitWebListener(listener);
            }
            webDialog = this.webDialog;
        }
        return webDialog;
    }

    /**
     * 显示鉴权框，token 过期时先重新获取
     */
    public void showJSDXAuthDialog(final String url, final WebDialog.onQuitWebListener listener) {
        // With an expired token, a new one is requested. When its TOKENID message arrives, the
        // method runs again with the same url and listener and checks expiry anew. Otherwise the
        // web dialog is shown right away, with url as its fallback.
        if (JSDXResultSave.getInstance().isexpired()) {
            GetJSDXTokenId.getInstance(this).getTokenId(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case TOKENID:
                        showJSDXAuthDialog(url, listener);
                        break;
                    }
                }
            }, TOKENID);
        } else {
            Bundle args = new Bundle();
            args.putString("URL", url);
            if (!isFinishing()) {
                setUrl(url);
                showDialog(DIALOG_TYPE_WEB, args);
            }
            if (webDialog != null && listener != null) {
                webDialog.setOnQuitWebListener(listener);
            }
        }
    }

    /**
     * Message code that ties the token reply to the handler in showJSDXAuthDialog.
     */
    private static final int TOKENID = 0;

    /**
     * Shared reaction to the managed dialogs' events: 0 negative button, 1 positive, -1 cancel, -2
     * dismiss. Any of the first three finishes the screen on a player error (ids 1 and 9) and ends
     * the app on the exception notice (id 10). Dismiss and other ids do nothing. Returns true on
     * every path.
     */
    public Boolean onCommDialogEvent(Dialog dlg, int event, int dialogMode) {
        // 处理对话框事件
        if (event == 0 || event == -1) {
            switch (dialogMode) {
            case DIALOG_PLAYER_TYPE_ERROR:
                finish();
                break;
            case DIALOG_TYPE_PLAYER_ERR:
                finish();
                break;
            case DIALOG_EXCEPTION_EXIT:
                AppKiller.getInstance().killApp();
                break;
            default:
                break;
            }
        }

        if (event == 1) {
            switch (dialogMode) {
            case DIALOG_PLAYER_TYPE_ERROR:
                finish();
                break;
            case DIALOG_TYPE_PLAYER_ERR:
                finish();
                break;
            case DIALOG_EXCEPTION_EXIT:
                AppKiller.getInstance().killApp();
                break;
            default:
                break;
            }

        }

        return true;
    }

    /**
     * After delay milliseconds, runs the shell's input keyevent command with keyCode as a separate
     * process. The Handler is made on the calling thread, so the caller must be on a thread with a
     * Looper, such as the main thread. The process is started and not waited for; a start failure
     * only prints its stack trace.
     */
    public void inputKeyEvent(final int keyCode, final int delay) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    ProcessBuilder builder = new ProcessBuilder("input", "keyevent", String.valueOf(keyCode));
                    builder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, delay);

    }

    /**
     * For a screen opened from outside, whose intent has cmd_is_from_out, starts MainActivity with
     * the N3A2 meta groups and returns true, finishing this screen if killcurpage is set. On the
     * four excluded device kinds, or without the extra, it does nothing and returns false.
     */
    public boolean gotoMainActivityIfFromOut(boolean killcurpage) {
        Logger.d("lx", "getIntent().hasExtra(EventCmd.CMD_IS_FROM_OUT)= " + getIntent().hasExtra("cmd_is_from_out"));

        if (!DeviceInfo.isDXJD() && !DeviceInfo.isBDYB() && !DeviceInfo.isTclBox() && !DeviceInfo.isTclMango() && getIntent().hasExtra("cmd_is_from_out")) {

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("MetadataInfo", GlobalLogic.getInstance().getN3A2MetaGroups());
            startActivity(intent);
            if (killcurpage) {
                DialogActivity.this.finish();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * On CH-factory devices, once this screen stops and the string from
     * GeneralUtils.getTopActivity no longer contains com.dalnorix, the whole app ends; a null
     * result leaves it running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger.d("onHomePressed", "handle home keyevent !!!");
        if (DeviceInfo.isFactoryCH()) {
            String contxt = GeneralUtils.getTopActivity(this);
            if (contxt != null && !contxt.contains("com.dalnorix")) {
                AppKiller.getInstance().killApp();
            }
        }

    }

    /* home长按事件 */
    public void onHomeLongPressed() {

    }

    /* home单击事件 */
    public void onHomePressed() {
        // On the listed device kinds, a short Home press ends the whole app; elsewhere it is only
        // logged.
        Logger.d("onHomePressed", "handle home keyevent !!!");
        if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango() || DeviceInfo.isPLE() || DeviceInfo.isFactoryCH() || DeviceInfo.isJINYUN() || DeviceInfo.isYGR() || DeviceInfo.isTclBox()) {
            AppKiller.getInstance().killApp();
        }
    }

    /**
     * The start-up metadata's entry named by one of names (and, when attrName is given, whose
     * attrName is attrValue), as a Bundle whose "args" Bundle holds the entry's attributes, or
     * null when there is none.
     */
    public static Bundle findMenuItem(String[] names, String attrName, String attrValue) {
        // The metadata bytes are parsed again on every call.
        byte[] metaData = GlobalLogic.getInstance().getMetaData();
        if (metaData == null || names == null) {
            return null;
        }
        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(metaData), "UTF-8");
            // Walks every parser event; the first start tag that passes the filter below wins,
            // whatever its tag name.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // A tag is skipped unless its name attribute is one of names and, when attrName is
                // set, its attrName attribute equals attrValue as a string. A null attrValue
                // becomes "null" and matches only that literal. E.g. names {"a"}, attrName "type",
                // attrValue "x" takes the first tag with name="a" and type="x".
                if (type != XmlPullParser.START_TAG || !java.util.Arrays.asList(names).contains(parser.getAttributeValue(null, "name"))
                        || (attrName != null && !String.valueOf(attrValue).equals(parser.getAttributeValue(null, attrName)))) {
                    continue;
                }
                // args holds every attribute of the tag, name included.
                Bundle args = new Bundle();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    args.putString(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                Bundle item = new Bundle();
                item.putString("name", parser.getAttributeValue(null, "name"));
                item.putBundle("args", args);
                return item;
            }
        } catch (Exception e) {
            // A parse error is logged and gives null, as no match does.
            Logger.e(TAG, "findMenuItem " + e);
        }
        return null;
    }

    /**
     * The media package that the start-up metadata names for an action, e.g.
     * "m_open_tstv_page", or "" when it names none.
     */
    public static String getMediaAssetId(String action) {
        byte[] metaData = GlobalLogic.getInstance().getMetaData();
        if (metaData == null || action == null) {
            return "";
        }
        try {
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(metaData), "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only action tags count, and the first one whose name matches decides. Its
                // media_asset_id is returned, or "" when it has none, even if a later action tag
                // of the same name has one.
                if (type == XmlPullParser.START_TAG && "action".equals(parser.getName())
                        && action.equals(parser.getAttributeValue(null, "name"))) {
                    String id = parser.getAttributeValue(null, "media_asset_id");
                    return id == null ? "" : id;
                }
            }
        } catch (Exception e) {
            // A parse error is logged and gives "".
            Logger.e(TAG, "getMediaAssetId " + e);
        }
        return "";
    }

    @Override
    public void onReservationClick(PlayerIntentParams mPlayerIntentParams) {
        // Starts the player for the reservation the user picked, kept out of the recent-apps list.
        Intent mIntent = new Intent(this, Mplayer.class);
        mIntent.putExtra("PINTENT", mPlayerIntentParams);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(mIntent);
    }

    // ------------------------------------------------------------------ the XUL pages (com.dalnorix.xul)

    /** The XUL page of this screen, once initXul made it. */
    protected XulRenderContext _xulRenderContext;

    /**
     * Whether the screen is between onResume and onPause.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Builds the XUL page without setting it as the screen's content.
     */
    protected void initXul(String pageId) {
        initXul(pageId, false);
    }

    /**
     * Makes the XUL page pageId and reads its data; xulOnRenderIsReady follows once its views
     * are bound. showPage makes the page the screen's content.
     */
    protected void initXul(String pageId, boolean showPage) {
        // The context's hooks forward to this class's overridable xul* methods; onPageMissing runs
        // xulLoadPages when pageId is not loaded yet.
        _xulRenderContext = new XulRenderContext(this, pageId) {
            @Override
            protected InputStream getAppData(String path) {
                return xulGetAppData(path);
            }

            @Override
            protected void onPageMissing(String id) {
                xulLoadPages(id);
            }

            @Override
            protected boolean doAction(XulView view, String action, String type, String command, Object userdata) {
                return xulDoAction(view, action, type, command, userdata);
            }

            @Override
            protected void onReady() {
                // The title stored by an earlier xulUpdateTitle is applied again now that the
                // title views exist, before subclasses hear that the page is ready.
                xulUpdateTitle(_xulTitle[0], _xulTitle[1]);
                xulOnRenderIsReady();
            }
        };
        if (showPage) {
            setContentView(_xulRenderContext.getView());
        }
        // Readiness is reported later through onReady, so callers use xulIsReady or
        // xulOnRenderIsReady rather than assume the layout exists when this returns.
        _xulRenderContext.start();
    }

    /**
     * Loads the UI package's layouts (fetched here when the start-up has not fetched the package),
     * then, if the page is still missing, the assets' xul/ pages. Runs on the XUL worker thread.
     */
    private void xulLoadPages(String pageId) {
        // With no UI package yet, the request is made on the main thread while this worker thread
        // waits for it.
        if (GlobalLogic.getInstance().getUiPackage() == null) {
            // Counted down on success and on error, so the wait ends as soon as the request
            // finishes either way.
            final CountDownLatch fetched = new CountDownLatch(1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ServerApiManager.i().APIGetUiPackage(DeviceInfo.getMGTVVersion(), "", new SccmsApiGetUiPackageTask.ISccmsApiGetUiPackageTaskListener() {
                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, UiPackage result) {
                            // Stored in GlobalLogic, so later calls skip the fetch.
                            GlobalLogic.getInstance().setUiPackage(result);
                            fetched.countDown();
                        }

                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err) {
                            fetched.countDown();
                        }
                    });
                }
            });
            try {
                // Waits at most 20 seconds. On timeout or interrupt, loading goes on with whatever
                // package GlobalLogic holds, possibly none.
                fetched.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger.w(TAG, "ui package: " + e);
            }
        }
        UiPackage uiPackage = GlobalLogic.getInstance().getUiPackage();
        // Each layout is read from its URL; a failed one is logged and skipped, and the rest still
        // load.
        if (uiPackage != null && uiPackage.ui_layout_list != null) {
            for (UiPackage.UiLayout layout : uiPackage.ui_layout_list) {
                try {
                    XulManager.loadXul(new URL(layout.url).openStream(), layout.url);
                } catch (IOException e) {
                    Logger.w(TAG, "ui layout " + layout.url + ": " + e);
                }
            }
        }
        try {
            // The whole xul asset folder is loaded only when pageId is still unknown after the
            // package layouts; otherwise the loop runs over an empty array. Any IOException ends
            // the asset loop at that file.
            for (String name : XulManager.getPage(pageId) == null ? getAssets().list("xul") : new String[0]) {
                XulManager.loadXul(getAssets().open("xul/" + name), "xul/" + name);
            }
        } catch (IOException e) {
            Logger.w(TAG, "xul assets: " + e);
        }
    }

    /**
     * False before initXul, and until the context reports ready.
     */
    protected boolean xulIsReady() {
        return _xulRenderContext != null && _xulRenderContext.isReady();
    }

    /**
     * Hook called on ready, after the title is applied; empty here.
     */
    protected void xulOnRenderIsReady() {
    }

    /** The data of the page's file:///.app/PATH bindings; read on the XUL worker thread. */
    protected InputStream xulGetAppData(String path) {
        // Gives no app data here; subclasses supply it.
        return null;
    }

    /** A view's action (e.g. "click", type "usr_cmd"); true when handled. */
    protected boolean xulDoAction(XulView view, String action, String type, String command, Object userdata) {
        // Returns false for every action here, so no action counts as handled.
        return false;
    }

    protected XulView xulFindViewById(String id) {
        // Null when no page has been made or its layout is not there yet.
        XulLayout layout = _xulRenderContext == null ? null : _xulRenderContext.getLayout();
        return layout == null ? null : XulPage.findItemById(layout, id);
    }

    /**
     * Null rather than an empty list when there is no layout.
     */
    protected ArrayList<XulView> xulFindViewsByClass(String cls) {
        XulLayout layout = _xulRenderContext == null ? null : _xulRenderContext.getLayout();
        return layout == null ? null : XulPage.findItemsByClass(layout, cls);
    }

    protected void xulRequestFocus(XulView view) {
        // Views not attached to a layout are ignored.
        if (view != null && view.getRootLayout() != null) {
            view.getRootLayout().requestFocus(view);
        }
    }

    /**
     * Saved focus targets for nested areas, last pushed on top; xulPopFocus takes from the end.
     */
    private final ArrayList<XulView> _xulFocusStack = new ArrayList<XulView>();

    /** Keeps saved as the focus that xulPopFocus gives back, and moves the focus into target. */
    protected void xulPushFocus(XulView saved, XulView target) {
        // The saved view is pushed even when null; popping it later focuses nothing.
        _xulFocusStack.add(saved);
        // For an area, focus goes to its first focusable view in getAllViews order; if it has
        // none, the area itself gets the request.
        if (target instanceof XulArea) {
            for (XulView v : ((XulArea) target).getAllViews()) {
                if (v.isFocusable()) {
                    xulRequestFocus(v);
                    return;
                }
            }
        }
        xulRequestFocus(target);
    }

    protected void xulPopFocus() {
        // Popping an empty stack does nothing; each pop undoes one push.
        if (!_xulFocusStack.isEmpty()) {
            xulRequestFocus(_xulFocusStack.remove(_xulFocusStack.size() - 1));
        }
    }

    /** The title that the page shows once it is ready. */
    private final String[] _xulTitle = new String[2];

    /** The page's title views: "page_title" and "page_title_ext". */
    protected void xulUpdateTitle(String title, String extTitle) {
        // The titles are stored first, so onReady can apply them again when the page is not ready
        // at this call.
        _xulTitle[0] = title;
        _xulTitle[1] = extTitle;
        String[][] texts = {{"page_title", title}, {"page_title_ext", extTitle}};
        for (String[] t : texts) {
            XulView view = xulFindViewById(t[0]);
            // A view that does not exist yet, or a null text, leaves that title as it is.
            if (view != null && t[1] != null) {
                view.setAttr("text", t[1]);
                view.resetRender();
            }
        }
    }

    /** Loads the page anew (its layout changed) and shows it in the place of the old one. */
    protected void refreshXulRenderContext(String pageId) {
        // shown is true when the current page's view has a parent. A page that was on screen is
        // then set as content again, and a hidden one stays hidden.
        boolean shown = _xulRenderContext != null && _xulRenderContext.getView().getParent() != null;
        XulManager.clear();
        initXul(pageId, shown);
    }

    /** Reads the page's binding again and binds it anew. */
    protected void refreshBindingData(String bindingId) {
        // Does nothing before initXul.
        if (_xulRenderContext != null) {
            _xulRenderContext.refreshBinding(bindingId);
        }
    }

    /** The pages of this build carry no language resource of their own: ActivityAdapter's strings stand. */
    protected void initCommonLanguageResource() {
    }

    /** An argument list, <a><k>key</k><v>value</v></a>..., and the node's attributes, as a Bundle. */
    protected Bundle xulArgListToBundle(XulDataNode node) {
        // Attributes go in first and the <a> pairs after, so a pair whose key matches an attribute
        // name wins: attribute id="x" with <a><k>id</k><v>y</v></a> gives id "y". Children that
        // are not <a>, or lack k or v, are skipped.
        Bundle args = new Bundle();
        for (Map.Entry<String, String> attr : node.getAttributes().entrySet()) {
            args.putString(attr.getKey(), attr.getValue());
        }
        for (XulDataNode arg : node.getChildren()) {
            if ("a".equals(arg.getName()) && arg.getChildNode("k") != null && arg.getChildNode("v") != null) {
                args.putString(arg.getChildNode("k").getValue(), arg.getChildNode("v").getValue());
            }
        }
        return args;
    }

    /**
     * Opens the screen of a XUL page's command: "m_open_detail_page" (video_id, video_type,
     * ui_style), "m_open_list_page" (a menu item: packet_id, category_id, name, action_type, ex_url),
     * "m_open_playbill_recom_page" (media_asset_id, video_id: the channel, begin_time
     * yyyyMMddHHmmss) and "m_user_manager_page".
     */
    protected void startActivityByCommand(String command, Bundle args) {
        // All commands share one MetadataInfo built from the args; keys a command does not use
        // stay null.
        MetadataInfo info = new MetadataInfo();
        info.name = args.getString("name");
        info.packet_id = args.getString("packet_id");
        info.category_id = args.getString("category_id");
        info.action_type = args.getString("action_type");
        info.video_id = args.getString("video_id");
        info.video_type = args.getString("video_type");
        info.uiStyle = XulUtils.parseInt(args.getString("ui_style"), 0);
        Intent intent;
        if ("m_open_detail_page".equals(command)) {
            intent = new Intent(this, NewDetailedPageActivity.class);
            intent.putExtra("videoId", info.video_id);
            intent.putExtra("videoType", XulUtils.parseInt(info.video_type, 0));
            intent.putExtra("uiStyle", info.uiStyle);
            intent.putExtra("mMetadataInfo", info);
        } else if ("m_open_list_page".equals(command)) {
            // The classic home's category button of the item's action type opens its screen.
            info.url = args.getString("ex_url");
            // The list page opens through MainActivity's category button for this item; if no
            // button is made for it, nothing opens. This branch returns without the flag and the
            // startActivity below.
            com.dalnorix.hunan.widget.MainCategoryButton button = MainActivity.newCategoryButton(this, info);
            if (button != null) {
                button.setMetadataInfo(info);
                MainActivity.openCategory(this, button);
            }
            return;
        } else if ("m_open_playbill_recom_page".equals(command)) {
            info.packet_id = args.getString("media_asset_id");
            // begin_time is split into date (the first 8 digits) and begin_time (the next 6). E.g.
            // "12345678901234" gives "12345678" and "901234". A shorter value, or a missing one
            // (which becomes "null"), adds neither extra.
            String begin = String.valueOf(args.getString("begin_time"));
            intent = new Intent(this, ReplayActivity.getReplayActivityClass());
            intent.putExtra("MetaDataInfo", info);
            intent.putExtra("DefaultChannel", info.video_id);
            if (begin.length() >= 14) {
                intent.putExtra("date", begin.substring(0, 8));
                intent.putExtra("begin_time", begin.substring(8, 14));
            }
        } else if ("m_user_manager_page".equals(command)) {
            intent = new Intent(this, ActivityAdapter.getInstance().getUserCenterActivity());
        } else {
            Logger.w(TAG, "startActivityByCommand: unknown command " + command);
            return;
        }
        // Every screen started here stays out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }
}
