/*
 * Builds the horizontal row of MainMenuButton tiles for the main screen and turns their clicks
 * into activity launches or launches of other installed packages. initViews creates the tiles in a
 * fixed left-to-right order, gated by AppFuncCfg feature flags and DeviceInfo device checks. It
 * assigns the resource ids that D-pad focus rules point at and registers this bar as the click
 * listener. Callers then retarget focus with setNextUPViews, disable or restore tiles with
 * setErrorMode and closeErrorMode, and call refershButton after login state changes.
 * toLoginUserCenter and refershButton share isLogin, so a login started from outside opens the
 * user center once the next refresh sees the user logged in.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.AppsActivity;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.LauncherAppsActivity;
import com.dalnorix.hunan.MessageBoardActivity;
import com.dalnorix.hunan.MyMediaActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.SearchActivity;
import com.dalnorix.hunan.ServiceActivity;
import com.dalnorix.hunan.TimeSearchActivity;
import com.dalnorix.hunan.UserCenterActivity;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.ui.setting.UISettingsActivity;

public class MainMenuBar extends LinearLayout implements View.OnClickListener {
    private MainMenuButton btnManager;
    private MainMenuButton btnMyList;
    private MainMenuButton btnSerach;
    private MainMenuButton btnService;
    private MainMenuButton btnMessageBoard;
    /**
     * Set to true whenever the login web dialog is shown from onClick or toLoginUserCenter;
     * nothing in this class clears it, so any reset has to come from outside.
     */
    public boolean clickFlag = false;

    private MainMenuButton btnSet;
    private MainMenuButton btnPlayer;
    private MainMenuButton btnHuawei;
    /**
     * Pending request to open the user center after login: set only by toLoginUserCenter, then
     * consumed and cleared by refershButton in its logged-in branch.
     */
    private boolean isLogin;
    private MainMenuButton btnMyMedia;
    private Context mContext = null;
    /**
     * Read by initViews to pick the two-argument MainMenuButton constructor for the settings and
     * btnHuawei tiles. Only the XML constructor sets it, and it does so before initViews runs so
     * the choice takes effect.
     */
    boolean isErorMode;
    private final static String TAG = "MainMenuBar";

    /**
     * This constructor leaves isErorMode false, so its tiles keep default colors; mContext is
     * assigned inside initViews.
     */
    public MainMenuBar(Context context) {
        super(context);
        initViews(context);
    }

    public MainMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        isErorMode = true;
        initViews(context);
    }

    /**
     * Points the up-focus of every tile that exists at the given view id, so pressing up from any
     * entry lands on the same target. Tiles skipped by flags or device checks are null and passed
     * over.
     */
    public void setNextUPViews(int id) {
        if (btnSerach != null) {
            btnSerach.setNextFocusUpId(id);
            Logger.i(TAG, "btnSerach setNextUPViews()");
        }

        if (btnManager != null) {
            btnManager.setNextFocusUpId(id);
            Logger.i(TAG, "btnManager setNextUPViews()");

        }

        if (btnService != null) {
            btnService.setNextFocusUpId(id);
            Logger.i(TAG, "btnService setNextUPViews()");
        }

        if (btnMyList != null) {
            btnMyList.setNextFocusUpId(id);
        }

        if (btnSet != null) {
            btnSet.setNextFocusUpId(id);
            Logger.i(TAG, "btnSet setNextUPViews()");
        }
        if (btnMessageBoard != null) {
            btnMessageBoard.setNextFocusUpId(id);
            Logger.i(TAG, "btnMessageBoard setNextUPViews()");
        }
        if (btnHuawei != null) {
            btnHuawei.setNextFocusUpId(id);
            Logger.i(TAG, "btnMessageBoard setNextUPViews()");
        }
        if (btnPlayer != null) {
            btnPlayer.setNextFocusUpId(id);
        }

    }

    /**
     * Re-reads login state from GlobalLogic and rewrites btnManager's bitmap, focus text,
     * background resource and title to match. It returns early when initViews has not yet created
     * the tile.
     */
    public void refershButton() {
        if (btnManager == null) {
            return;
        }
        if (!GlobalLogic.getInstance().isUserLogined()) {
            btnManager.setBackgroundBitmap(BitmapCache.getInstance(mContext)
                    .getBitmapFromCache("manager.png"));
            btnManager.setFocuseName(getContext().getString(R.string.main_menu_bar_login));
            // A map of 0 clears the logged-in background, which also makes MainMenuButton center
            // the unselected title instead of right-aligning it.
            btnManager.setMap(0);
            btnManager.setTitle(getContext().getString(R.string.main_menu_bar_login));
            btnManager.invalidate();
        } else {
            // Same rule as initViews: on these devices the logged-in entry is hidden but keeps its
            // place among the children.
            if (DeviceInfo.isJSDX() || DeviceInfo.isHunanYOUXIANCW()) {
                btnManager.setVisibility(GONE);
            } else {
                btnManager.setBackgroundBitmap(BitmapCache.getInstance(mContext)
                        .getBitmapFromCache("mananger1.png"));
                String user_name = GlobalLogic.getInstance().getUserName();
                btnManager.setFocuseName(getContext().getString(R.string.main_menu_bar_usercenter));
                btnManager.setMap(R.drawable.logined);
                btnManager.setTitle(user_name);
                btnManager.invalidate();

                // Finishes the toLoginUserCenter flow: the first refresh after login replays the
                // manager click, then clears the flag so later refreshes do not reopen the user
                // center.
                if (isLogin) {
                    onClick(btnManager);
                    isLogin = false;
                }
            }

        }

    }

    /**
     * The order of the addView calls fixes the tile order: manager, my list, search, service,
     * settings, message board, apps, then btnHuawei. Each tile is 146 by 80, scaled by
     * App.OperationHeight. btnManager, btnMyList and btnSerach are always created, even when
     * btnManager is not added, so later methods use them without null checks.
     */
    public void initViews(Context context) {
        if (AppFuncCfg.FUNCTION_DISPLAY_SPACE_FRAME) {
            this.setPadding(App.Operation(40.0F), 0, 0, App.Operation(8.0F));
        }
        mContext = context;
        // 初始化按钮
        btnManager = new MainMenuButton(context);
        btnManager.setId(R.id.main_login_button);
        // main_login_button marks the leftmost focusable tile, and its left-focus points at itself
        // so the D-pad cannot leave the bar on the left. Device branches below move this id to
        // btnMyList and set btnManager's id to 0 when btnManager is hidden or unfocusable.
        btnManager.setNextFocusLeftId(R.id.main_login_button);

        btnManager.setsingle();
        // On these devices the title scrolls and the id is dropped, because the tile becomes an
        // unfocusable label further down.
        if (DeviceInfo.isFJYD() || DeviceInfo.isYNYD()) {
            btnManager.setTextMarquee(true);
            btnManager.setId(0);
        }

        if (DeviceInfo.isTclMango()) {
            btnManager.setTextMarquee(true);
        }

        if (!GlobalLogic.getInstance().isUserLogined()) {
            btnManager.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("manager.png"));
            btnManager.setTitle(context.getString(R.string.main_menu_bar_login));
            btnManager.setOnClickListener(this);
            if (AppFuncCfg.FUNCTION_USER_CENTER) {
                addView(btnManager, App.OperationHeight(146), App.OperationHeight(80));
            }
        } else {
            btnManager.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("mananger1.png"));
            String user_name = GlobalLogic.getInstance().getUserName();

            // The cast holds because MainMenuButton adds its TextView to itself, and it is a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) btnManager.getmTextView().getLayoutParams());
            lp.addRule(RelativeLayout.ALIGN_LEFT);
            btnManager.setMap(R.drawable.logined);
            btnManager.setTitle(user_name);
            btnManager.setFocuseName(context.getString(R.string.main_menu_bar_usercenter));
            // Here the logged-in tile gets no click listener; it is also made unfocusable below,
            // so it only shows the user name.
            if (!DeviceInfo.isFJYD() && !DeviceInfo.isYNYD()) {
                btnManager.setOnClickListener(this);
            }
            if (AppFuncCfg.FUNCTION_USER_CENTER) {
                addView(btnManager, App.OperationHeight(146), App.OperationHeight(80));
            }
            if (DeviceInfo.isJSDX() || DeviceInfo.isHunanYOUXIANCW()) {
                btnManager.setVisibility(GONE);
            }
        }

        btnMyList = new MainMenuButton(context);
        btnMyList.setBackgroundBitmap(BitmapCache.getInstance(context)
                .getBitmapFromCache("mylist.png"));
        btnMyList.setTitle(context.getString(R.string.main_menu_bar_mymedia));
        btnMyList.setOnClickListener(this);
        addView(btnMyList, App.OperationHeight(146), App.OperationHeight(80));

        // With the manager tile hidden, btnMyList takes main_login_button, so focus rules that
        // target that id reach the first visible tile.
        if (DeviceInfo.isSHYDorGXYD() || DeviceInfo.isJLLT()) {
            btnManager.setVisibility(GONE);
            btnManager.setId(0);
            btnMyList.setId(R.id.main_login_button);
        }

        if (DeviceInfo.isFJYD() || DeviceInfo.isYNYD()) {
            // setFocusable(false) in MainMenuButton greys the text, so white has to be set after
            // it to keep the name readable.
            btnManager.setFocusable(false);
            btnManager.getmTextView().setTextColor(Color.WHITE);

            btnMyList.setId(R.id.main_login_button);
            btnMyList.setNextFocusLeftId(R.id.main_login_button);

        }

        if (DeviceInfo.isScC1NewZealand()) {
            btnManager.setVisibility(GONE);
            btnManager.setId(0);
            btnMyList.setId(R.id.main_login_button);
            btnMyList.setNextFocusLeftId(R.id.main_login_button);
        }

        btnSerach = new MainMenuButton(context);
        btnSerach.setBackgroundBitmap(BitmapCache.getInstance(context)
                .getBitmapFromCache("serach.png"));
        btnSerach.setTitle(context.getString(R.string.main_menu_bar_search));
        btnSerach.setOnClickListener(this);
        addView(btnSerach, App.OperationHeight(146), App.OperationHeight(80));

        // btnService stays null on this device, and every later use checks for that.
        if (!DeviceInfo.isScC1NewZealand()) {
            btnService = new MainMenuButton(context);
            btnService.setId(R.id.main_menu_btn_service);
            btnService.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("service.png"));
            btnService.setTitle(context.getString(R.string.main_menu_bar_service));
            btnService.setOnClickListener(this);
            addView(btnService, App.OperationHeight(146), App.OperationHeight(80));
        }

        if (AppFuncCfg.FUNCTION_SETTING_BUTTON) {
            // True only when the bar was inflated from XML, where the two-argument constructor set
            // the flag before this call.
            if (isErorMode) {
                btnSet = new MainMenuButton(context, true);
            } else {
                btnSet = new MainMenuButton(context);
            }
            btnSet.setId(R.id.main_menu_btn_setting);
            btnSet.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("setting.png"));

            btnSet.setTitle("设置");

            btnSet.setOnClickListener(this);
            addView(btnSet, App.OperationHeight(146), App.OperationHeight(80));
        }

        if (AppFuncCfg.FUNCTION_MESSAGE_BOARD) {
            btnMessageBoard = new MainMenuButton(context);
            btnMessageBoard.setId(R.id.main_menu_btn_messageboard);
            btnMessageBoard.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("message_board_bg.png"));

            btnMessageBoard.setTitle("留言板");

            btnMessageBoard.setOnClickListener(this);
            addView(btnMessageBoard, App.OperationHeight(146), App.OperationHeight(80));
        }

        if (AppFuncCfg.FUNCTION_APPLICATION_BUTTON) {
            btnPlayer = new MainMenuButton(context);
            btnPlayer.setId(R.id.main_menu_btn_player);
            btnPlayer.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("jiushi_apps.png"));
            // The same text goes to title and focus name, so the label does not change when the
            // tile gains focus.
            if (DeviceInfo.isSC()) {
                btnPlayer.setTitle("应用中心");
                btnPlayer.setFocuseName("应用中心");
            } else {
                btnPlayer.setTitle("芒果应用");
                btnPlayer.setFocuseName("芒果应用");
            }
            btnPlayer.setOnClickListener(this);
            addView(btnPlayer, App.OperationHeight(146), App.OperationHeight(80));
        }
        if (DeviceInfo.isHuaWei()) {
            if (isErorMode) {
                btnMyMedia = new MainMenuButton(context, true);
            } else {
                btnMyMedia = new MainMenuButton(context);
            }
            if (isErorMode) {
                btnHuawei = new MainMenuButton(context, true);
            } else {
                btnHuawei = new MainMenuButton(context);
            }
            btnHuawei.setId(R.id.main_menu_btn_huawei);
            btnHuawei.setBackgroundBitmap(BitmapCache.getInstance(context)
                    .getBitmapFromCache("huawei_apps.png"));
            btnHuawei.setTitle("应用专区");

            btnHuawei.setOnClickListener(this);
            addView(btnHuawei, App.OperationHeight(146), App.OperationHeight(80));
        }

        // 最后一个按钮向右时焦点停在自身
        if (btnHuawei != null) {
            btnHuawei.setNextFocusRightId(btnHuawei.getId());
        } else if (btnPlayer != null) {
            btnPlayer.setNextFocusRightId(R.id.main_menu_btn_player);
        } else if (btnMessageBoard != null) {
            btnMessageBoard.setNextFocusRightId(R.id.main_menu_btn_messageboard);
        } else if (btnSet != null) {
            btnSet.setNextFocusRightId(R.id.main_menu_btn_setting);
        } else if (btnService != null) {
            btnService.setNextFocusRightId(R.id.main_menu_btn_service);
        }
        if (DeviceInfo.isScC1NewZealand()) {
            // Search has no id elsewhere; giving it one lets its right-focus point at itself on
            // this device, where the service tile is absent.
            btnSerach.setId(R.id.main_menu_btn_search);
            btnSerach.setNextFocusRightId(R.id.main_menu_btn_search);
        }
        // 最后一个按钮向右时焦点移到消息提示
        if (AppFuncCfg.isMgVersion2 && AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON) {
            if (btnHuawei != null) {
                btnHuawei.setNextFocusRightId(R.id.message_tip_view);
            } else if (btnPlayer != null) {
                btnPlayer.setNextFocusRightId(R.id.message_tip_view);
            } else if (btnMessageBoard != null) {
                btnMessageBoard.setNextFocusRightId(R.id.message_tip_view);
            } else if (btnSet != null) {
                btnSet.setNextFocusRightId(R.id.message_tip_view);
            } else if (btnService != null) {
                btnService.setNextFocusRightId(R.id.message_tip_view);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by reference against the tile fields, so only tiles built in
        // initViews trigger anything. Branches that use getLaunchIntentForPackage do nothing when
        // it returns null, which happens when the package is not installed.
        Logger.d("id=" + v.getId());
        if (v == btnSerach) {
            Logger.d("跳到搜索页面");
            if (AppFuncCfg.isMgVersion2) {
                Intent intent = new Intent(mContext, TimeSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }

        }
        else if (v == btnManager) {
            String web_token = GlobalLogic.getInstance().getWebToken();
            // An empty web token means not logged in, so the login page opens in a dialog; this
            // cast requires mContext to be a DialogActivity or it throws ClassCastException.
            if (TextUtils.isEmpty(web_token)) {
                ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
                clickFlag = true;
            } else {
                Logger.i(TAG, "用户中心，显示");
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
            return;
        }
        else if (v == btnService) {
            Logger.i(TAG, "点击了服务界面");
            Intent intent = new Intent(mContext, ServiceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        } else if (v == btnSet) {
            Logger.i(TAG, "点击了设置");
            try {
                // The factory code picks the settings screen, and any exception from the launch is
                // only logged. Example: factory 900013001 with isMgVersion2 true matches none of
                // the three codes and opens the system Settings screen.
                if (DeviceInfo.getFactory() == 900013001
                        && !AppFuncCfg.isMgVersion2) {
                    Intent intent = new Intent(mContext, UISettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    mContext.startActivity(intent);
                } else if (DeviceInfo.getFactory() == 900013002) {
                    Intent intent = mContext
                            .getPackageManager()
                            .getLaunchIntentForPackage("com.booslink.mango_tv_a20_setting");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } else if (DeviceInfo.getFactory() == 900105001) {
                    Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                            "com.geeya_ott.systemset");
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } else {
                    mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "启动设置失败");
            }

        } else if (v == btnPlayer) {
            // AoShi devices open LauncherAppsActivity instead of AppsActivity; neither intent
            // excludes itself from recents.
            if (DeviceInfo.isAoShi()) {
                mContext.startActivity(new Intent(mContext, LauncherAppsActivity.class));
            } else {
                mContext.startActivity(new Intent(mContext, AppsActivity.class));
            }
        } else if (v == btnMyList) {
            Intent intent = new Intent(mContext, MyMediaActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        } else if (v == btnHuawei) {
            // 华为的应用专区
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                    "com.huawei.iptv.stb.localapps");
            if (intent != null) {
                mContext.startActivity(intent);
            }
        } else if (v == btnMyMedia) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
                    "com.huawei.iptv.stb.dlna");
            if (intent != null) {
                mContext.startActivity(intent);
            }
        } else if (v == btnMessageBoard) {
            mContext.startActivity(new Intent(mContext, MessageBoardActivity.class));
        }
    }

    /**
     * Makes the same token check as the manager click, and also sets isLogin so refershButton
     * opens the user center once login succeeds. A direct launch carries the cmd_is_from_out
     * extra.
     */
    public void toLoginUserCenter() {
        String web_token = GlobalLogic.getInstance().getWebToken();
        if (TextUtils.isEmpty(web_token)) {
            ((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
            clickFlag = true;
            isLogin = true;
        } else {
            Logger.i(TAG, "用户中心，显示");
            Intent intent = new Intent(mContext, UserCenterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("cmd_is_from_out", "cmd_is_from_out");
            mContext.startActivity(intent);
        }

    }

    /**
     * Launches the package through the application context and shows a short toast when the
     * package has no launch intent.
     */
    private static void toPlayerApp(String packageName) {
        Logger.i(TAG, "toJiuShiApp packageName:" + packageName);
        PackageManager pm = App.getInstance()
                .getApplicationContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            App.getInstance().getApplicationContext()
                    .startActivity(intent);
        } else {
            Toast.makeText(
                    App.getInstance().getApplicationContext(),
                    "应用暂未集成,敬请期待!", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * MainMenuButton.setFocusable also switches clickability and greys the text, so these four
     * tiles stop taking focus and clicks. Settings, message board and the other tiles stay active.
     */
    public void setErrorMode() {
        btnManager.setFocusable(false);
        btnMyList.setFocusable(false);
        btnSerach.setFocusable(false);
        if (btnService != null) {
            btnService.setFocusable(false);
        }
    }

    /**
     * Re-enables the same four tiles; MainMenuButton then colors their text 0xFFD7E3F4 rather than
     * the initial 0xFFEFEFEF.
     */
    public void closeErrorMode() {
        btnManager.setFocusable(true);
        btnMyList.setFocusable(true);
        btnSerach.setFocusable(true);
        if (btnService != null) {
            btnService.setFocusable(true);
        }
    }
}
