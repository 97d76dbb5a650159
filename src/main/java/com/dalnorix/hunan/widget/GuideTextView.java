/*
 * A list row for a programme guide that shows a start time, a programme name and a flag icon,
 * inflated from a layout into this horizontal container. Callers set the data through setTime,
 * setName, setReservation, setTimeShift and setCanplay, and the display state through setSelected,
 * setClick and setStyle. Each of these except setCanplay ends in updateViews, which repaints
 * colours, shadows, text sizes, background and icon visibility from the shared fields selected,
 * isClick, before, style, mReservation and timeSift. The two-entry colour, shadow and size arrays
 * are indexed by style, so style must be 0 or 1.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.Reservation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuideTextView extends LinearLayout {
    private Context mContext;

    /**
     * Background drawn while the row is selected; clickBackgroundResId is drawn while the row is
     * clicked but not selected.
     */
    private int focusBackgroundResId = R.drawable.replay_focus;
    private int clickBackgroundResId = R.drawable.replay_click;

    private String time;

    /**
     * Values for style, which is the index into every two-entry colour, shadow and size array in
     * this class; any other value makes updateViews throw ArrayIndexOutOfBoundsException.
     */
    public static final int STYLE_GUIDE_PAGE = 0;
    public static final int STYLE_PLAYER_PAGE = 1;


    /**
     * True when the programme can be played back. It is set only by setCanplay and is used by
     * updateViews to pick timeColor_Before or timeColor_After for an idle row.
     */
    private boolean before;

    /**
     * 是否点播状态色定义
     */
    protected int[] timeColor_LostFocus = new int[]{0xffb0b0b0, 0xffb0b0b0};
    /**
     * 是否点播状态色定义
     */
    protected int[] timeColor_Before = new int[]{0xff0185c1, 0xff999999};
    /**
     * 是否点播状态色定义
     */
    protected int[] timeColor_After = new int[]{0xffbe8b8b, 0xff5b5b5b};
    /**
     * 是否回看状态色定义
     */
    protected int[] timeColor_Normal = new int[]{0xff017fb9, 0xff017fb9};

    protected int[] nameColor_LostFocus = new int[]{0xffafafaf, 0xff999999};

    protected int[] nameColor_Normal = new int[]{0xffafafaf, 0xff999999};

    protected int[] nameColor_Selected = new int[]{0xffffffff, 0xffffffff};

    private static final int SELECTED_COLOR = 0xff000000;

    protected int[] timeColor_Selected = new int[]{0xffffffff, 0xffffffff};

    protected boolean selected = false;

    /**
     * 预约标志
     **/
    private boolean isSetTimer = false;

    /**
     * 聚焦时字号
     */
    protected int[] textSize_Selected = new int[]{App.OperationHeight(24), App
            .OperationHeight(18)};

    /**
     * 不聚焦时字号
     */
    protected int[] textSize_Normal = new int[]{App.OperationHeight(24), App
            .OperationHeight(17)};

    /**
     * 失去焦点时字号
     */
    protected int[] textSize_LostFocus = new int[]{App.OperationHeight(24), App
            .OperationHeight(16)};

    /**
     * 选中粗体阴影颜色
     */
    protected int[] textShadownColor_Selected = new int[]{SELECTED_COLOR, SELECTED_COLOR};
    /**
     * 正常粗体阴影颜色
     */
    protected int[] textShadownColor_normal = new int[]{0xff000000, 0xff000000};

    /**
     * 开始时间
     */
    protected TextView txtTime;
    /**
     * 节目文字
     */
    protected TextView txtName;

    private ImageView imageFlag;

    /**
     * A non-null reservation makes updateViews show the flag icon.
     */
    private Reservation mReservation = null;

    protected int style = 0;

    protected boolean isClick = false;

    /**
     * Time-shift flag; when true, the flag icon is shown even without a reservation.
     */
    private boolean timeSift = false;

    /**
     * Only this constructor forces the name onto one line; the attribute-set constructor leaves
     * the name as it was inflated.
     */
    public GuideTextView(Context context) {
        super(context);
        mContext = context;
        initViews();
        txtName.setSingleLine(true);
    }

    public GuideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public int getFocusBackgroundResId() {
        return focusBackgroundResId;
    }

    public void setFocusBackgroundResId(int focusBackgroundResId) {
        this.focusBackgroundResId = focusBackgroundResId;
    }

    public Reservation getReservation() {
        return mReservation;
    }

    public void setReservation(Reservation res) {
        mReservation = res;
        this.updateViews();
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        this.updateViews();
    }

    /**
     * Returns the click flag set by setClick, not the view's focus state.
     */
    public boolean getFocus() {
        return this.isClick;
    }

    public void setClick(boolean focus) {
        this.isClick = focus;
        this.updateViews();
    }

    public boolean isBefore() {
        return before;
    }

    /**
     * Sets the shadows and background straight away, then updateViews applies the full selected,
     * clicked or idle look, including the background again.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;

        if (selected) {
            txtTime.setShadowLayer(3F, 1F, 1F, SELECTED_COLOR);
            txtName.setShadowLayer(3F, 1F, 1F, SELECTED_COLOR);
            if (style == 1) {
                this.setBackgroundColor(0xff3891ff);
            }
            this.setBackgroundResource(focusBackgroundResId);
        } else if (isClick) {
            this.setBackgroundResource(clickBackgroundResId);
        } else {
            txtTime.setShadowLayer(0f, 0f, 0f, 0x00000000);
            txtName.setShadowLayer(0f, 0f, 0f, 0x00000000);
            this.setBackgroundDrawable(null);
        }

        this.updateViews();
    }

    public boolean getSelected() {
        return this.selected;
    }

    public String getTime() {
        return time;
    }

    /**
     * 根据可播放标志设置是否可回看，取值含义因版本而异
     */
    public void setCanplay(int canPlay) {
        // Maps the play code to before. Under isMgVersion2, codes 1 and 3 mean playable; otherwise
        // codes 1 and 2 do. For example, code 2 gives true in the default mode and false under
        // isMgVersion2.
        if (AppFuncCfg.isMgVersion2) {
            if (canPlay == 1 || canPlay == 3) {
                this.before = true;
            } else {
                this.before = false;
            }
        } else {
            if (canPlay == 1 || canPlay == 2) {
                this.before = true;
            } else {
                this.before = false;
            }
        }

        // The debug flag overrides the mapping and marks the row as not playable.
        if (AppFuncCfg.FUNCTION_MY_ORDER_DEBUG) {
            this.before = false;
        }

        // Colours the time directly without calling updateViews. A clicked row gets the lost-focus
        // grey; otherwise timeColor_Normal is pointed at the same array as the chosen state.
        if (before) {
            if (isClick) {
                txtTime.setTextColor(timeColor_LostFocus[style]);
            } else {
                txtTime.setTextColor(timeColor_Before[style]);
                timeColor_Normal = timeColor_Before;
            }
        } else {
            if (isClick) {
                txtTime.setTextColor(timeColor_LostFocus[style]);
            } else {
                txtTime.setTextColor(timeColor_After[style]);
                timeColor_Normal = timeColor_After;
            }
        }
    }

    /**
     * Expects a yyyyMMddHHmmss stamp. A null or too-short string is caught by both try blocks and
     * leaves the label unchanged.
     */
    public void setTime(String time) {
        this.time = time;
        this.stringToDate(time);

        String resut = null;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
        try {
            // Drops the eight date digits and reformats the rest: a stamp ending in 183000 becomes
            // 18:30:00, which is trimmed below to 18:30.
            resut = sdf.format(sdf2.parse(time.substring(8)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On a parse failure resut stays null, so the previous time text stays on screen.
        if (resut != null) {
            resut = resut.substring(0, 5);
        }

        if (resut != null) {
            this.txtTime.setText(resut);
        }

        this.updateViews();
    }

    public void setName(String name) {
        txtName.setText(name);
        this.updateViews();
    }

    public String getName() {
        return (String) txtName.getText();
    }

    /**
     * Parses the full stamp and falls back to the current time if parsing fails, so it never
     * returns null.
     */
    private Date stringToDate(String date) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date d = null;
        try {
            d = mSimpleDateFormat.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
            d = new Date();
        }
        return d;
    }

    /**
     * Selected takes priority over clicked, and clicked over idle. For example, a row that is both
     * selected and clicked gets the selected colours, the selected size and the focus background.
     */
    private void updateViews() {
        if (selected) {
            txtTime.setTextColor(timeColor_Selected[style]);
            txtTime.setShadowLayer(3F, 1F, 1F, textShadownColor_Selected[style]);
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_Selected[style]);
            txtName.setTextColor(nameColor_Selected[style]);
            txtName.setShadowLayer(3F, 1F, 1F, textShadownColor_Selected[style]);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_Selected[style]);

            this.setBackgroundResource(focusBackgroundResId);
        } else if (isClick) {
            txtTime.setTextColor(timeColor_Selected[style]);
            txtTime.setShadowLayer(3F, 1F, 1F, textShadownColor_normal[style]);
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_Normal[style]);
            this.setBackgroundResource(clickBackgroundResId);

            txtName.setTextColor(nameColor_Selected[style]);
            txtName.setShadowLayer(3F, 1F, 1F, textShadownColor_normal[style]);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_Normal[style]);
        } else {
            // The idle time colour depends on the playable flag set by setCanplay.
            if (before) {
                txtTime.setTextColor(timeColor_Before[style]);
            } else {
                txtTime.setTextColor(timeColor_After[style]);
            }

            txtTime.setShadowLayer(3F, 1F, 1F, textShadownColor_normal[style]);
            txtTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_LostFocus[style]);

            txtName.setTextColor(nameColor_LostFocus[style]);
            txtName.setShadowLayer(3F, 1F, 1F, textShadownColor_normal[style]);
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_LostFocus[style]);

            this.setBackgroundDrawable(null);
        }

        // The flag icon shows when there is a reservation or time shift is on; otherwise it is
        // hidden but keeps its space.
        if (mReservation != null) {
            imageFlag.setVisibility(View.VISIBLE);
        } else if (timeSift) {
            imageFlag.setVisibility(View.VISIBLE);
        } else {
            imageFlag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before any setter, because they all touch the child views found here.
     */
    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.widget_guide_textview,
                this);
        this.setPadding(App.Operation(5f), 0, App.Operation(15f), 0);

        imageFlag = (ImageView) findViewById(R.id.iv_alarm);
        // Sizes come from App scaling calls and are written straight into the inflated layout
        // parameters.
        LayoutParams lp = (LayoutParams) imageFlag.getLayoutParams();
        lp.leftMargin = App.Operation(5f);
        lp.rightMargin = App.OperationHeight(10);
        lp.width = App.Operation(26f);
        lp.height = App.Operation(26f);

        txtTime = (TextView) findViewById(R.id.txt_time);
        txtTime.getPaint().setFakeBoldText(true);
        txtTime.setShadowLayer(0.3f, 2.000000f, 2.000000f, textShadownColor_normal[style]);

        lp = (LayoutParams) txtTime.getLayoutParams();
        lp.rightMargin = App.OperationHeight(8);

        txtName = (TextView) findViewById(R.id.txt_name);
        txtName.getPaint().setFakeBoldText(true);
        txtName.setShadowLayer(0.3f, 2.000000f, 2.000000f, textShadownColor_normal[style]);
        txtName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // style is still its default 0 here, so the flag starts hidden.
        if (style == STYLE_GUIDE_PAGE) {
            imageFlag.setVisibility(View.INVISIBLE);
        }

        this.updateViews();
    }

    public void setTimeShift(boolean b) {
        this.timeSift = b;
        this.updateViews();
    }
}
