package com.dalnorix.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.widget.InstantTextTip;
import com.dalnorix.ui.UITools;
import java.util.ArrayList;

/**
 * An overlay over the video that hosts one control widget at a time. Widgets are chosen by
 * videoType and targetMode, and mShowingPlayerWidget tracks the active one.
 */
public class PlayerControl extends RelativeLayout{
    private PlayerIntentParams playerInfo;                      // 播放数据信息
    private Context mContext;
    private BasePlayerWidget mShowingPlayerWidget;
    private ImageView imgInfomationTips;                        // 全局提示图片
    private BasePlayerWidget.PlayTaskListener mPlayTaskListener;

    private BasePlayerWidget playBillView;
    private BasePlayerWidget channelView;
    private BasePlayerWidget playerDetailedView;
    private BasePlayerWidget timeshiftView;
    private SurfaceMediaPlayer controll;
    private SurfaceMediaPlayer IVideoView;
    private Button btFuncIndexorPlayBill;

    // 时移预览的标记
    private boolean isTimeshiftPreviewing = false;

    // 时移浮层标题
    private String titleNameCn;
    private String titleNameEn;

    private int targetMode;
    private int currentMode;

    // 是否从首页海报进入
    private boolean isFromMainPoster;

    private boolean isInPrepare;

    int screenMode;
    /**
     * 节目单视图初始化
     */
    private void initPlayBillView(){
        // Widgets are created lazily on first use and added hidden (GONE). Later calls only mark
        // the existing one as showing.
        if (playBillView == null) {
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            if (AppFuncCfg.FUNCTION_ENABLE_NEW_REPLAY) {
                playBillView = new NewMediaGuideView(mContext);
            } else {
                playBillView = new MediaGuideView(mContext);
            }
            playBillView.setOnPlayTaskListener(mPlayTaskListener);
            // Each widget receives a clone of playerInfo rather than the field itself.
            playBillView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, App.OperationHeight(480));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(90);
            addView(playBillView, lp);
            playBillView.setVisibility(GONE);
            Logger.i("SPlayer.Control", "initDetailedView BasePlayerWidget Init Ok ");
        }
        mShowingPlayerWidget = playBillView;
        Logger.i("SPlayer.Control", "initDetailedView BasePlayerWidget设置数据ok ");
    }

    /**
     * 频道视图初始化
     */
    private void initChannelView(){
        if(channelView == null){
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            channelView = new MediaplayChannelView(mContext);
            channelView.setOnPlayTaskListener(mPlayTaskListener);
            channelView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            LayoutParams lp = new LayoutParams(App.OperationHeight(300), App.OperationHeight(547));
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(95);
            addView(channelView, lp);
            channelView.setVisibility(GONE);
        }
        mShowingPlayerWidget = channelView;
    }

    /**
     * 分集列表视图初始化
     */
    private void initDetailedView(){
        if(playerDetailedView == null){
            Logger.i("SPlayer.Control", "initDetailedView");
            if (!AppFuncCfg.isMgVersion2)
                btFuncIndexorPlayBill.setVisibility(View.VISIBLE);
            playerDetailedView = new PlayerDetailedView(mContext);
            playerDetailedView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
            playerDetailedView.setOnPlayTaskListener(mPlayTaskListener);
            LayoutParams lp = new LayoutParams(App.OperationHeight(240), App.OperationHeight(386));
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = App.OperationHeight(100);
            lp.rightMargin = App.OperationHeight(20);
            addView(playerDetailedView, lp);
            playerDetailedView.setVisibility(GONE);
            Logger.i("SPlayer.Control", "initDetailedView end");
        } else {
            Logger.i("SPlayer.Control", "initDetailedView 刷新UI");
            // Only a PlayerDetailedView has updateUI, so the refresh path is limited to that type.
            if (playerDetailedView instanceof PlayerDetailedView) {
                playerDetailedView.setPlayIntentParams((PlayerIntentParams) playerInfo.clone());
                ((PlayerDetailedView) playerDetailedView).updateUI(playerInfo.nns_index);
            }
        }
        mShowingPlayerWidget = playerDetailedView;
        Logger.i("SPlayer.Control", "initDetailedView PlayerDetailedView设置数据ok ");
    }

    /**
     * 直播时移视图初始化
     */
    private void initTimeshiftView() {
        Logger.i("SPlayer.Control", "initTimeShiftView");
        initTimeshiftViewCommon();
        // The default channel is applied only once. Clearing videoId stops later calls from
        // forcing the same channel again.
        if (playerInfo.nns_videoInfo.videoId != null && isFromMainPoster == true) {
            ((MediaTimeshiftView) timeshiftView).setDefaultChannel(playerInfo.nns_videoInfo.videoId);
            playerInfo.nns_videoInfo.videoId = null;
        }
        timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
        // The preview layout is applied only once per entry into preview. The field is set to true
        // below, so repeated calls only refresh the params.
        if (!isTimeshiftPreviewing) {
            // 把播放器放到预览区域
            ((MediaTimeshiftView) timeshiftView).showFullScreen();
            LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
            // Preview box: 870x513 at (390,100). The loading tip and instant tip are moved to sit
            // over it.
            layoutParams.leftMargin = App.Operation(390.0F);
            layoutParams.topMargin = App.Operation(100.0F);
            layoutParams.width = App.Operation(870.0F);
            layoutParams.height = App.Operation(513.0F);
            LayoutParams loadTipLayoutParams = (LayoutParams) getLoadingTip().getLayoutParams();
            loadTipLayoutParams.leftMargin = App.Operation(775.0F);
            loadTipLayoutParams.topMargin = App.Operation(290.0F);
            layoutParams = (LayoutParams) getInstantTip().getLayoutParams();
            layoutParams.leftMargin = App.Operation(1095.0F);
            layoutParams.topMargin = App.Operation(120.0F);
            getInstantTip().requestLayout();
            IVideoView.requestLayout();
            IVideoView.bringToFront();
            getLoadingTip().bringToFront();
            getInstantTip().bringToFront();
            timeshiftView.setVisibility(VISIBLE);
            // 隐藏界面
            hideControlUI();
            isTimeshiftPreviewing = true;
            timeshiftView.requestFocus();
            // No sliding widget is tracked while previewing; the timeshift view holds focus
            // itself.
            mShowingPlayerWidget = null;
            Logger.i("SPlayer.Control", "initTimeShiftView request focus");
        }
    }

    public void setTimeShiftViewTitleName(String nameCn, String nameEn) {
        // Empty names keep the previous title instead of clearing it.
        if (!TextUtils.isEmpty(nameCn)) {
            titleNameCn = nameCn;
        }
        if (!TextUtils.isEmpty(nameEn)) {
            titleNameEn = nameEn;
        }
        // 已经初始化时进行刷新
        if (timeshiftView != null && timeshiftView instanceof MediaTimeshiftView) {
            ((MediaTimeshiftView) timeshiftView).setTitleName(titleNameCn, titleNameEn);
        }
    }

    /**
     * 初始化全屏截面/局部截面公用代码
     */
    private void initTimeshiftViewCommon() {
        // 时移初始化
        if (timeshiftView == null) {
            timeshiftView = new MediaTimeshiftView(mContext);
            timeshiftView.setOnPlayTaskListener(mPlayTaskListener);
            ((MediaTimeshiftView) timeshiftView).setTitleName(titleNameCn, titleNameEn);
            addView(timeshiftView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The reset means the first initTimeshiftView call after creation always passes its
            // !isTimeshiftPreviewing check and applies the preview layout. That holds even though
            // initCustomizeUI set the field to true just before.
            isTimeshiftPreviewing = false;
            // 不需要缓冲样式
            getLoadingTip().hide();
            getInstantTip().hide();
            getInstantTip().setKeyStrListener(new InstantTextTip.KeyStrListener() {
                @Override
                public void onKeyStrEvent(String keyStr) {
                    // keyStr must be all digits; any other text makes parseInt throw
                    // NumberFormatException. The listener is registered only when the timeshift
                    // view is first created.
                    int cid = Integer.parseInt(keyStr);
                    Logger.i("SPlayer.Control", "instant switch channel - " + cid);
                    // If the channel is not found, the tip turns red, hides after 2 s and a toast
                    // is shown.
                    if (!((MediaTimeshiftView) timeshiftView).switchChannel(cid)) {
                        getInstantTip().setTextColor(Color.RED);
                        getInstantTip().delayHide(2 * 1000);
                        UITools.ShowCustomToast(mContext, "不存在当前频道");
                    }
                }
            });
        }
    }

    /**
     * 直播时移视图初始化，只有列表
     */
    private void initTimeshiftViewFullscreen(){
        Logger.i("SPlayer.Control", "initTimeshiftViewFullscreen");
        initTimeshiftViewCommon();
        timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
        ((MediaTimeshiftView) timeshiftView).showListOnly();
        resetToFullscreenUILayout();
        mShowingPlayerWidget = timeshiftView;
        isTimeshiftPreviewing = false;
        // Scaling is applied only while playing, since the video width and height are otherwise
        // likely to be 0.
        if (controll.isPlaying())
            updateVideoScaler();
    }

    /**
     * 按屏幕模式更新播放器布局
     */
    private void updateVideoLayout(){
        LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
        // Mode 1 is a centered 960x720 box, with a left margin of (1280-960)/2 = 160. Any other
        // value fills the full 1280x720.
        if(screenMode == 1){
            layoutParams.leftMargin = App.Operation(160.0F);
            layoutParams.topMargin = App.Operation(0.0F);
            layoutParams.width = App.Operation(960.0F);
            layoutParams.height = App.Operation(720.0F);
        }else {
            layoutParams.leftMargin = App.Operation(0.0F);
            layoutParams.topMargin = App.Operation(0.0F);
            layoutParams.width = App.Operation(1280.0F);
            layoutParams.height = App.Operation(720.0F);
        }
        IVideoView.requestLayout();
        Logger.i("SPlayer.Control", "updateVideoLayout " + screenMode);
    }

    /**
     * 按视频宽高动态更新视频大小
     */
    private void updateVideoScaler() {
        if (AppFuncCfg.FUNCTION_ENABLE_VIDEO_AUTO_SIZE) {
            int width = controll.getVideoWidth();
            int heigh = controll.getVideoHeight();
            // In timeshift mode 6 while previewing, the video sits in the 870x513 preview box.
            // Auto-scaling here would overwrite that layout with a full-screen one.
            if (currentMode == 6 && isTimeshiftPreviewing)
                return;
            // The player reports 0 before the video size is known. In that case the layout is left
            // unchanged and only a log line is written.
            if (width > 0 && heigh > 0) {
                float scaler;
                // This fits the video inside the 1280x720 area, keeping aspect ratio and centering
                // it. For 1920x800: 1.5 > 1.11, so the scaler is 1280/1920 ≈ 0.667, giving
                // 1280x533 with a topMargin of (720-533)/2 ≈ 93.
                if ((width / 1280f) > (heigh / 720f)) {
                    //以宽为准
                    scaler = 1280f / width;
                } else {
                    //以高为准
                    scaler = 720f / heigh;
                }
                Logger.i("SPlayer.Control", "updateVideoScaler " + scaler + " width:" + (width * scaler) + "/" + width + " heigh:" + (heigh * scaler) + "/" + heigh);
                LayoutParams layoutParams = (LayoutParams) IVideoView.getLayoutParams();
                layoutParams.leftMargin = App.Operation((1280f - width * scaler) / 2);
                layoutParams.topMargin = App.Operation((720f - heigh * scaler) / 2);
                layoutParams.width = App.Operation(width * scaler);
                layoutParams.height = App.Operation(heigh * scaler);
                IVideoView.requestLayout();
            } else {
                Logger.i("SPlayer.Control", "updateVideoScaler failed!! width:" + width + " heigh:" + heigh);
            }
        }
    }

    /**
     * 把播放器界面恢复到全屏播放的状态
     */
    private void resetToFullscreenUILayout() {
        // The video box is restored first, then z-order is set so the video, then this control,
        // then the instant tip end on top.
        updateVideoLayout();
        LayoutParams layoutParams = (LayoutParams) getInstantTip().getLayoutParams();
        layoutParams.leftMargin = App.Operation(1140.0F);
        layoutParams.topMargin = App.Operation(0.0F);
        // 不需要缓冲样式
        getLoadingTip().hide();
        getInstantTip().requestLayout();
        IVideoView.bringToFront();
        bringToFront();
        getInstantTip().bringToFront();
    }

    /**
     * bitmap must not be null, since its size is read directly. The view is sized to the bitmap
     * scaled by App.Operation and drawn with FIT_XY.
     */
    private void setImgInfomationTipsBitmap(Bitmap bitmap) {
        int width = App.Operation(bitmap.getWidth());
        int height = App.Operation(bitmap.getHeight());

        ViewGroup.LayoutParams camLayout =  imgInfomationTips.getLayoutParams();
        if (camLayout == null) {
            camLayout = new LinearLayout.LayoutParams(width, height);
        } else {
            camLayout.width = width;
            camLayout.height = height;
        }
        imgInfomationTips.setScaleType(ImageView.ScaleType.FIT_XY);
        imgInfomationTips.setImageBitmap(bitmap);
    }

    public void initCustomizeUI(PlayerIntentParams info) {
        Logger.i("SPlayer.Control", "initCustomizeUI start ");
        // 点播详细信息初始化
        if (info.nns_videoInfo.videoType == 0) {  // 点播类
            Logger.i("SPlayer.Control", "initCustomizeUI  点播类view，videoType = 0");
            boolean isNeedIndexBtn = false;
            Logger.i("SPlayer.Control", "initCustomizeUI  nns_videoInfo.indexCount:" + info.nns_videoInfo.indexCount);

            // A previous timeshift session leaves the video in the preview box and the timeshift
            // view on screen. Both are restored or hidden before VOD controls are shown.
            if (timeshiftView != null) {
                // 电影播放之前是时移状态则先回收
                resetToFullscreenUILayout();
                // currentMode follows targetMode only when leaving timeshift here; other paths
                // leave it unchanged.
                currentMode = targetMode;
                timeshiftView.setVisibility(View.GONE);
                timeshiftView.clearFocus();
            }
            // The index button is needed for more than one episode. A single episode also needs it
            // when its media list has both HD and STD entries, which gives a quality choice.
            if (info.nns_videoInfo.indexCount > 1)
                isNeedIndexBtn = true;
            // Every link in the chain is null-checked, so a missing index list or media list
            // simply means no button.
            if(!isNeedIndexBtn && info.nns_videoInfo.indexCount == 1 && info.nns_videoInfo.indexList != null
                    && info.nns_videoInfo.indexList.size() > 0 && info.nns_videoInfo.indexList.get(0) != null &&
                    info.nns_videoInfo.indexList.get(0).mediaInfo != null){
                Logger.i("SPlayer.Control", "initCustomizeUI  check");
                boolean hasHD = false, hasSTD = false;
                ArrayList<MediaInfo> mediaInfo = info.nns_videoInfo.indexList.get(0).mediaInfo;
                for(MediaInfo item : mediaInfo){
                    if("HD".equalsIgnoreCase(item.type)){
                        hasHD = true;
                    }else if("STD".equalsIgnoreCase(item.type)){
                        hasSTD = true;
                    }else if("LOW".equalsIgnoreCase(item.type)){
                    }
                }
                Logger.i("SPlayer.Control", "initCustomizeUI hasHD:" + hasHD + ", hasSTD:" + hasSTD);
                if(hasHD && hasSTD)
                    isNeedIndexBtn = true;
            }
            if (isNeedIndexBtn) {
                Logger.i("SPlayer.Control", "initCustomizeUI  刷新到分集列表view");
                initDetailedView();
                btFuncIndexorPlayBill.setText("选集");
            }
            if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                if (!isSupport3D()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl-no.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl.png"));
                }
            } else if (DeviceInfo.isHMD()) {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_haimeidi.png"));
            } else {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed.png"));
            }
        } else if (info.nns_videoInfo.videoType == 1) { // 直播类
            Logger.i("SPlayer.Control", "playerInintCustomizeUI  直播类view，videoType = 1");
            // Live content picks its widget by targetMode: 3 for playbill, 5 for channel list, 6
            // for timeshift.
            if (targetMode == 3) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新到节目单view");
                if (timeshiftView != null) {
                    // 直播播放之前是时移状态则先回收
                    resetToFullscreenUILayout();
                    currentMode = targetMode;
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
                initPlayBillView();
                btFuncIndexorPlayBill.setText("节目单");
                if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                    if (!isSupport3D()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_tcl-no.png"));
                    } else {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_tcl.png"));
                    }
                } else if (DeviceInfo.isHMD()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill_haimeidi.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_playbill.png"));
                }
            } else if (targetMode == 5) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新到频道列表view");
                if (timeshiftView != null) {
                    // 直播播放之前是时移状态则先回收
                    resetToFullscreenUILayout();
                    currentMode = targetMode;
                    timeshiftView.setVisibility(View.GONE);
                    timeshiftView.clearFocus();
                }
                initChannelView();
                btFuncIndexorPlayBill.setText("换频道");
                if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                    if (!isSupport3D()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl-no.png"));
                    } else {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl.png"));
                    }
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel.png"));
                }
            } else if (targetMode == 6) {
                Logger.i("SPlayer.Control", "playerInintCustomizeUI  刷新时移列表view");
                btFuncIndexorPlayBill.setText("换频道");
                btFuncIndexorPlayBill.setVisibility(View.GONE);
                // The tips image goes by priority: no pause support, then not seekable, then
                // device type.
                if (isDisenableTimeShift()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_none_pauseable.png"));
                } else {
                    if (!isProgressSeekable()) {
                        setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_none_seekable.png"));
                    } else {
                        if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                            if (!isSupport3D()) {
                                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl-no.png"));
                            } else {
                                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_tcl.png"));
                            }
                        } else if (DeviceInfo.isHMD()) {
                            setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel_haimeidi.png"));
                        } else {
                            setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_channel2.png"));
                        }
                    }
                }
                // The local copy holds the preview state the timeshift view should end up in. When
                // the view does not exist yet, the field is set to the opposite of that target so
                // the comparison below always differs. Exactly one of the two init paths then runs
                // and creates the view.
                boolean _isTimeshiftPreviewing = isTimeshiftPreviewing;
                if (timeshiftView == null) {
                    // Preview is used when there is no videoInfo or videoId, or when entered from
                    // the home poster. Otherwise the list-only fullscreen view is used. No-preview
                    // mode overrides both and forces fullscreen.
                    if (playerInfo.nns_videoInfo == null || TextUtils.isEmpty(playerInfo.nns_videoInfo.videoId) || isFromMainPoster) {
                        _isTimeshiftPreviewing = true;
                    } else {
                        _isTimeshiftPreviewing = false;
                    }
                    // 无预览模式下不显示时移预览界面
                    if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE)
                        _isTimeshiftPreviewing = false;
                    isTimeshiftPreviewing = !_isTimeshiftPreviewing;
                }
                // This only differs on first creation or when the target state changes. If both
                // agree, the timeshift view is already set up correctly and only gets fresh intent
                // params.
                if (_isTimeshiftPreviewing != isTimeshiftPreviewing) {
                    if (_isTimeshiftPreviewing) {
                        initTimeshiftView();
                    } else {
                        initTimeshiftViewFullscreen();
                        // Focus is requested before hiding, so the view keeps focus while GONE
                        // until it is shown.
                        timeshiftView.requestFocus();
                        timeshiftView.setVisibility(View.GONE);
                        // 不在准备阶段时停止加载
                        if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE) {
                            // Loading is stopped only outside the prepare phase, so a pending
                            // prepare is not cut short.
                            if (!isInPrepare) {
                                stopLoading();
                            }
                        }
                    }
                } else {
                    timeshiftView.setPlayIntentParams((PlayerIntentParams)playerInfo.clone());
                }
            }
        }
        else {
            // 默认状态
            Logger.e("SPlayer.Control", "playerInintCustomizeUI 显示默认状态,videoType未知 ");
            if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
                if (!isSupport3D()) {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl-no.png"));
                } else {
                    setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed_tcl.png"));
                }
            } else {
                setImgInfomationTipsBitmap(BitmapCache.getInstance(mContext).getBitmapFromCache("player_infomation_detailed.png"));
            }
            Logger.i("SPlayer.Control", "playerInintCustomizeUI end ");
        }
    }
}
