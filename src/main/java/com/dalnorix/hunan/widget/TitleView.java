/*
 * Builds a horizontal top bar entirely in code: an optional logo group, a Chinese and an English
 * title, a weighted spacer, a category logo, a switch bar that hosts the weather view, and a
 * clock. setType moves the bar between a home layout and a category layout by changing visibility,
 * height, padding and background. It edits the layout params that init installs, so it relies on
 * those params still being present. getWeather queues a network task whose result returns to
 * mHandler as MSG_WEATHER; that handler fills the weather view and queues an icon download, which
 * returns as MSG_IMG. destroy tears down the children, the switch bar, the handler and the clock.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.WeatherItem;
import com.dalnorix.core.domain.WeatherList;
import com.dalnorix.core.epgapi.params.GetWeatherParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.parser.sax.GetWeatherSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.ArrayList;

public class TitleView extends LinearLayout {
    private static final String TAG = TitleView.class.getSimpleName();
    /**
     * Values accepted by setType; any other value leaves the bar unchanged.
     */
    public static final int TYPE_HOME =0;    //主页主topbar
    public static final int TYPE_CATEGROY = 1;  //栏目topbar

    /**
     * Message codes that the tasks deliver to mHandler through setMessageNumber, so the handler
     * can tell a weather result from an icon result.
     */
    public static final int MSG_WEATHER =257;
    public static final int MSG_IMG =258;

    /**
     * Added as child 0 of mSwitchBar rather than of this bar, so it moves with the switch bar.
     */
    private WeatherView weatherView;

    /** Home Page ONLY */
    private DigitalClock dateView;

    /** END Home Page ONLY*/

    private ImageView categoryLogo;

    /**
     * Always created, but only added to the bar when FUNCTION_DISPLAY_LOGO_AND_TELL is set;
     * setType can still toggle its visibility either way.
     */
    private LogoView mLogo;
    /**
     * Every access is behind a null check, so the bar works whether or not it is set.
     */
    private ImageView logo2;
    private TextView txtTypeCn;
    private TextView txtTypeEn;
    private SwitchBar mSwitchBar;

    private Context mContext;
    
    /**
     * The context is stored before init runs, because init creates every child view from mContext.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TitleView(Context context){
          super(context);
       mContext=context;
       init();

    }
    
    public void setWifiType(int type){
    	if(mSwitchBar!=null){
            mSwitchBar.setWifiType(type);
    	}
    }
    
    public void setBluetoohType(int type){
    	if(mSwitchBar!=null){
    		mSwitchBar.setBluetoothSwitch(type);
    	}
    }

    /**
     * txtTypeCn and txtTypeEn are created in init, so these accessors work from construction
     * onward.
     */
    public void setTitleNameCN(String titleName){
        txtTypeCn.setText(titleName);
    }

    public String getTitleNameCN(){
        // Appending "" turns the CharSequence returned by getText into a String.
        return txtTypeCn.getText()+"";
    }

    public void setTitleNameEN(String titleName){
        txtTypeEn.setText(titleName);
    }

    public String getTitleNameEN(){
        return txtTypeEn.getText()+"";
    }

    public void showDate(){
        if(dateView!=null){
            dateView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDate(){
        if(dateView!=null){
            dateView.setVisibility(View.GONE);
        }
    }

    public void showWeather(){
        if(weatherView!=null){
            weatherView.setVisibility(View.VISIBLE);
        }
    }

    public void hideWeather(){
        if(weatherView!=null){
            weatherView.setVisibility(View.GONE);
        }
    }

    /**
     * Release builds hide both titles and show the logos. Other builds show a blue debug label of
     * the form "<build kind>-<platform>" instead. For example, NC_Beta on the Test platform gives
     * "内部测试版-测试平台".
     */
    public void setAndShowHomePageTitle(){
        if (MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.Release){   //正式版：隐藏所有标题字，开启logo显示
            txtTypeCn.setVisibility(View.GONE);
            txtTypeEn.setVisibility(View.GONE);
            mLogo.setVisibility(View.VISIBLE);
            if(logo2 != null){
                logo2.setVisibility(View.VISIBLE);
            }
        } else {    //测试版，开发版：设置标题
            String versionType;
            if (     MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Release
                  || MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Beta
                  || MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Debug
            ){
                versionType = "内部测试版";
                // Internal builds also empty the logo group, so only the debug label remains.
                mLogo.removeAllViews();
            }
            else {
                versionType = "测试版";
            }
            String playform;
            if (MgtvUrl.getServerPlatform() == MgtvUrl.ServerPlatform.Release){
                playform = "正式平台";
            }
            else if (MgtvUrl.getServerPlatform() == MgtvUrl.ServerPlatform.Test){
                playform = "测试平台";
            }
            else {
                playform = "开发平台";
            }

            txtTypeCn.setText(versionType+"-"+playform);
            // ARGB value: fully opaque blue.
            txtTypeCn.setTextColor(0xff0000ff);
            txtTypeCn.setVisibility(View.VISIBLE);
            txtTypeEn.setVisibility(View.GONE);
        }
    }

    /**
     * Each branch sets padding, height and background again, so switching between types does not
     * leave values behind from the previous type. The exception is the home height and background,
     * which change only when the logo feature flag is on.
     */
    public void setType(int typeFlag){
        switch (typeFlag){
            case TYPE_HOME:
                setAndShowHomePageTitle();

                showDate();
                showWeather();
                hideCategoryLogo();

                if(AppFuncCfg.FUNCTION_DISPLAY_LOGO_AND_TELL){
                    Log.i(TAG,"AppFuncCfg.FUNCTION_LOG_AND_TELL  ");
                    mLogo.setVisibility(View.VISIBLE);
                    if(logo2 != null){
                        logo2.setVisibility(View.VISIBLE);
                    }
                    // Changes the height field of the existing params object in place. This needs
                    // getLayoutParams to be non-null, and init guarantees that.
                    this.getLayoutParams().height = App.OperationHeight(71);
                    this.setBackgroundResource(R.drawable.mainpage_title);
                }
                if(AppFuncCfg.FUNCTION_DISPLAY_SPACE_FRAME){
                    // Insets are scaled through App.Operation: 15 left, 8 top, 40 right, 0 bottom.
                    this.setPadding(App.Operation(15.0f),App.Operation(8.0f),App.Operation(40.0f),0);
                }else{
                    this.setPadding(0,0,0,0);
                }
                break;
            case TYPE_CATEGROY:
                this.setPadding(0,0,0,0);

                hideDate();
                hideWeather();
                if(AppFuncCfg.FUNCTION_DISPLAY_LOGO_AND_TELL){
                    mLogo.setVisibility(View.GONE);
                    if(logo2 != null){
                        logo2.setVisibility(View.GONE);
                    }
                }

                // The category logo stays hidden on the device variant that also skips weather
                // requests in getWeather.
                if (DeviceInfo.isScC1NewZealand()) {
                    hideCategoryLogo();
                } else {
                    showCategoryLogo();
                }
                txtTypeCn.setVisibility(View.VISIBLE);
                txtTypeEn.setVisibility(View.VISIBLE);
                txtTypeCn.setTextColor(0xFFFFFFFF);
                txtTypeEn.setTextColor(0xFFFFFFFF);
                // The category bar uses the same scaled height, 82, that init gives the bar at
                // construction.
                this.getLayoutParams().height = App.OperationHeight(82);
                this.setBackgroundResource(R.drawable.title_bg);
                break;
        }
    }

    private void hideCategoryLogo() {
        if (categoryLogo != null) {
            categoryLogo.setVisibility(GONE);
        }
    }

    private void showCategoryLogo() {

        if (categoryLogo != null) {
            categoryLogo.setVisibility(VISIBLE);
        }

    }

    /**
     * The order of the addView calls sets the left-to-right order: logo group (only if the flag is
     * set), Chinese title, English title, spacer, category logo, switch bar, clock.
     */
    private void init(){
        final int height = App.OperationHeight(82);  //EPG 顶部高度
        // RelativeLayout params pinned to the parent's top, so the bar expects a RelativeLayout
        // parent. setType edits the height of these same params later.
        RelativeLayout.LayoutParams mLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , height);
        mLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        LayoutParams lp = null;

        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setLayoutParams(mLp);

        {
            mLogo = new LogoView(mContext);

            if(AppFuncCfg.FUNCTION_DISPLAY_LOGO_AND_TELL) {
                // Device checks are independent ifs, so a later match overwrites an earlier one.
                // If both isSC_C1 and isSHYD were true, the right logo would end as yidong_new.
                mLogo.setLeftLogo(R.drawable.logo_my);

                if (DeviceInfo.isGXYD()) {
                    mLogo.setLeftLogo(R.drawable.logo_china_mobile);
                    if (MgtvVersion.getReleaseType() != MgtvVersion.ReleaseType.Release) {
                        mLogo.setRightLogo(R.drawable.logo_mg_test);
                    } else {
                        mLogo.setRightLogo(R.drawable.logo_my);
                    }
                }
                if (DeviceInfo.isXinjiangCBC()) {
                    mLogo.setLeftLogo(R.drawable.logo_china_mobile);
                }

                if (DeviceInfo.isSC_C1()) {
                    mLogo.setRightLogo(R.drawable.aostv);
                }

                if (DeviceInfo.isSHYD()) {
                    mLogo.setRightLogo(R.drawable.yidong_new);
                }
                
                if (DeviceInfo.isFJYD()) {
                    mLogo.setRightLogo(R.drawable.yidong_new);
                }

                if (DeviceInfo.isHunanTT() || DeviceInfo.isYNTT()) {
                    mLogo.setRightLogo(R.drawable.tietong_logo);
                }

                if (DeviceInfo.isJLLT()) {
                    mLogo.setRightLogo(R.drawable.liantong);
                }

                if (DeviceInfo.isYNYD()) {
                    mLogo.setRightLogo(R.drawable.yunnan_yidong_logo);
                }

                if (DeviceInfo.isDXJD()) {
                    mLogo.setRightLogo(R.drawable.dxtietong_logo);
                }

                // Both dimensions come from the LogoView's own size and are scaled through
                // OperationHeight, which keeps the aspect ratio the same on any screen.
                lp = new LayoutParams(App.OperationHeight(mLogo.getViewWidth()),
                        App.OperationHeight(mLogo.getViewHeight()));
                lp.leftMargin = App.OperationWidth(40);
                lp.gravity = Gravity.CENTER_VERTICAL;
                this.addView(mLogo, lp);
            }
        }

        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        txtTypeCn = new TextView(mContext);
        txtTypeEn = new TextView(mContext);
        lp1.leftMargin =App.OperationHeight(60);
        this.addView(txtTypeCn,lp1);    //第一个标题
        lp2.leftMargin =App.OperationHeight(4);
        lp2.topMargin = App.OperationHeight(6);
        this.addView(txtTypeEn,lp2);

        // Sizes are set in raw pixels because the values have already been scaled by
        // OperationHeight.
        txtTypeCn.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(30));
        txtTypeEn.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(20));

        View view = new View(mContext);    //spacer that takes the remaining width
        // Added with width 0 and the full bar height. Its weight is set to 1 at the end of init,
        // so it absorbs the leftover width and pushes the category logo, switch bar and clock to
        // the right edge.
        this.addView(view, 0, height);

        categoryLogo = new ImageView(mContext);
        categoryLogo.setImageResource(R.drawable.logo_white);
        // Scaled to 136 by 46 with a scaled right margin of 10. The cast works because addView has
        // just given it LinearLayout params.
        this.addView(categoryLogo, App.Operation(136.0f), App.Operation(46.0f));
        ((LinearLayout.LayoutParams) categoryLogo.getLayoutParams()).rightMargin = App.Operation(10.0f);

        { //switch bar
            mSwitchBar = new SwitchBar(mContext);
            LinearLayout.LayoutParams switchBarLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            switchBarLp.gravity = Gravity.CENTER;
            switchBarLp.rightMargin = App.OperationHeight(30);

            dateView = new DigitalClock(mContext);
            dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(44));
            // Hidden by default; only the TYPE_HOME branch of setType shows it.
            dateView.setVisibility(View.GONE);
            dateView.setTextColor(0xff515151);  //灰色

            LinearLayout.LayoutParams lp5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp5.rightMargin = App.OperationHeight(35);

            // The switch bar is added before the clock, so the clock ends up as the rightmost
            // child. Inserting the weather view at index 0 places it leftmost inside the switch
            // bar.
            this.addView(mSwitchBar, switchBarLp);
            weatherView = new WeatherView(mContext);
            mSwitchBar.addView(weatherView, 0);

            this.addView(dateView, lp5);

            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = 1;
        }

    }

    /**
     * Skipped on the same device variant that hides the category logo. Otherwise it builds a
     * request for the current city id, pairs it with a SAX parser, and sends the result to
     * mHandler as MSG_WEATHER. If the app has no task service, nothing is queued. Exceptions are
     * printed and then dropped.
     */
    public void getWeather(){

        if (DeviceInfo.isScC1NewZealand()) {
            return;
        }

        String cityId = GlobalEnv.getInstance().getCityId();
        Logger.d("CityId="+cityId);
        GetWeatherParams api=new GetWeatherParams(cityId);
        IXmlParser<ArrayList<WeatherList>> parser = new GetWeatherSAXParser<ArrayList<WeatherList>>();
        ApiTask task = new ApiTask();
        task.setApi(api);
        task.setParser(parser);
        task.setHandler(mHandler);
        task.setMessageNumber(MSG_WEATHER);
        try{
            DownLoadService service=App.getInstance().getTaskService();
            if(service!=null){
                service.addTask(task);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Created with no Looper argument, so messages are handled on the thread that constructed the
     * view.
     */
    Handler mHandler = new Handler() {
                // Holds the most recent weather result between messages.
                private WeatherList weatherLists;

         @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_WEATHER) {
                if(weatherView!=null){
                    // A null result reports the application error code "1002009" without a dialog
                    // and leaves the weather view as it is.
                    if (msg.obj == null) {
                        ApplicationException applicationException =new ApplicationException(mContext,"1002009");
                        applicationException.setShowDialog(false);
                        applicationException.start();
                    } else {
                        weatherLists = (WeatherList) msg.obj;
                        // Only the first entry of listWeatherIndex is used. An empty or missing
                        // list hides the weather view.
                        if(weatherLists == null || weatherLists.listWeatherIndex == null || weatherLists.listWeatherIndex.size() == 0){
                            Logger.d("收到返回天气数据"+(weatherLists == null)+"");
                            weatherView.setVisibility(View.GONE);
                            return;//天气not available
                        }
                        WeatherItem item = weatherLists.listWeatherIndex.get(0);
                        // If either temperature equals -9999, the view is hidden instead of
                        // showing that value.
                        if(item.temp_low == -9999 || item.temp_high == -9999){
                            weatherView.setVisibility(View.GONE);
                            return;
                        }
                        weatherView.setVisibility(View.VISIBLE);
                        // For example, a low of 5 and a high of 12 gives "5℃/12℃".
                        String temp = item.temp_low+"℃/"+item.temp_high+"℃";
                        weatherView.setTemp(temp);
                        // The city name and the description are separated by two spaces.
                        String info = weatherLists.name+"  "+item.desc;
                        weatherView.setInfo(info);
                        //now get weather's icon
                        ImageTask task=new ImageTask();
                        // The icon is fetched as a second task through the same handler, so it
                        // arrives after the text and fills in the image later.
                        task.setHandler(mHandler);
                        task.setMessageNumber(MSG_IMG);
                        task.setUrl(item.img_url);
                        Logger.d("图片url="+item.img_url);
                        App.getInstance().getTaskService().addTask(task);
                    }
                }

            } else if(msg.what == MSG_IMG){

                // A null bitmap is ignored, so the previous icon stays.
                if(msg.obj != null){
                    Logger.d("收到天气图片");
                    Bitmap map = (Bitmap) msg.obj;
                    weatherView.setImg(map);
                }

            }

        }

    };

    /**
     * After this call mHandler and dateView are null, and the bar has no children.
     */
    public void destroy() {
        Logger.i(TAG, "destroy TitleView");

        removeAllViews();
        mSwitchBar.destroy();

        mHandler = null;
        dateView = null;
    }
}
