/*
 * Builds a vertical on-screen player menu whose rows are chosen by a bit mask of ITEM_ flags. Each
 * row is an inner MenuItemView that shows a name and a state text it can cycle through. Rows are
 * created with no children; setStyle gives each one a top, middle, bottom or single style, and
 * applying a style is what builds the row's text views and fills them from its name and
 * description array. Key events arrive through onInputEvent: up and down move selectedPosition
 * through the rows, and through an advertisement slot at -1 when one can take focus. Enter
 * advances the selected row's state and reports it to the listener set by init. The mask, the row
 * fields and selectedPosition are shared by all these paths, so rows are added or removed through
 * addItemFlag, removeItemFlag or setItemFlag to keep them in step.
 */
package com.dalnorix.media.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.AdvertisementView;

/**
 * 播放器菜单
 */
public class MplayerMenuView extends LinearLayout {
    private static final String TAG = "MplayerMenuView";

    //公用状态描述
    public static final int STATE_16_X_9 = 0;
    /**
     * Ratio, definition and on/off states reuse the values 0 and 1, so a state is an index into
     * the row's description array rather than a unique code; 0 is the first entry of every default
     * array.
     */
    public static final int STATE_4_X_3 = 1;
    public static final int STATE_HD = 0;
    public static final int STATE_SD = 1;
    public static final int STATE_ON = 0;
    public static final int STATE_OFF = 1;
    //菜单项Flag
    public static final int ITEM_JUMP_HEAD_OR_TAIL = 0x01;
    /**
     * Each flag is one bit, so flags combine with |; the default mask below, 0x01|0x02|0x08, is
     * 0x0B and shows the jump, ratio and definition rows.
     */
    public static final int ITEM_CHANGE_SCREEN_RATIO = 0x02;
    public static final int ITEM_OPEN_COMMENT = 0x04;
    public static final int ITEM_CHANGE_VIDEO_DEFINITION = 0x08;
    public static final int ITEM_AUDIO_TRACK = 0x10;
    public static final int ITEM_SOUND_TRACK = 0x20;
    public static final int ITEM_SUBTITLE = 0x40;

    //默认菜单项
    private int itemFlag = ITEM_JUMP_HEAD_OR_TAIL | ITEM_CHANGE_SCREEN_RATIO | ITEM_CHANGE_VIDEO_DEFINITION;
    /**
     * Index of the selected row; in changeSelectedV2 the value -1 means the advertisement holds
     * focus instead of a row.
     */
    private int selectedPosition = -1;
    /**
     * Each field holds the last row created for its flag; the setters below reach rows only
     * through these fields, after checking the flag bit.
     */
    private MenuItemView menuJumpHeadOrTail;
    private MenuItemView menuChangeScreenRatio;
    private MenuItemView menuOpenComment;
    private MenuItemView menuChangeVideoDefinition;
    private MenuItemView menuAudioTrack;
    private MenuItemView menuSoundTrack;
    private MenuItemView menuSubtitle;

    /**
     * Used by setStyleType when rows rebuild their contents.
     */
    Context context;

    /**
     * Added to selectedPosition to move the selection one row up or down.
     */
    private final int DIRECTION_UP = -1;
    private final int DIRECTION_DOWN = 1;

    private IMplayerMenuViewListener lsnr;
    /**
     * When set and able to take focus, up/down navigation includes it as an extra slot before the
     * first row.
     */
    private AdvertisementView mAdview;

    public MplayerMenuView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Uses the given mask in place of the default; e.g. ITEM_SUBTITLE | ITEM_SOUND_TRACK builds
     * only those two rows, sound track first, because initViews adds rows in fixed flag order.
     */
    public MplayerMenuView(Context context, int itemFlag) {
        super(context);
        this.context = context;
        this.itemFlag = itemFlag;
        initViews();
    }

    public MplayerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 判断是否存在flag菜单项
     */
    public Boolean hasItem(int flag) {
        // With several bits in flag this is true if any one of them is present.
        return (this.itemFlag & flag) != 0;
    }

    /**
     * 判断itemflags是否存在flag菜单项
     */
    public Boolean hasItem(int itemFlags, int flag) {
        return (itemFlags & flag) != 0;
    }


    public int getItemFlag() {
        return itemFlag;
    }

    /**
     * 修改mplayermenuview的item项目
     */
    public void setItemFlag(int itemFlag) {
        // A real change recreates every row as a new instance, so names, descriptions and states
        // set earlier are lost and the selection returns to the first row; an equal mask keeps
        // everything.
        if (this.itemFlag != itemFlag) {
            this.itemFlag = itemFlag;
            initViews();
        }
    }

    /**
     * 增加一个flag对应的菜单项
     */
    public void addItemFlag(int flag) {
        if (hasItem(flag)) {
            Logger.i(TAG, "addItemFlag flag exists");
            return;
        }
        // Only single-bit values match a branch; a combined mask such as 0x03 falls through to the
        // log. The new row is appended at the end, so its place can differ from initViews' order:
        // adding ITEM_OPEN_COMMENT to the default mask puts comments after definition instead of
        // before it.
        if (flag == ITEM_JUMP_HEAD_OR_TAIL) {
            menuJumpHeadOrTail = new JumpHeadOrTailView(getContext());
            addView(menuJumpHeadOrTail);
        } else if (flag == ITEM_CHANGE_SCREEN_RATIO) {
            menuChangeScreenRatio = new ChangeScreenRatio(getContext());
            addView(menuChangeScreenRatio);
        } else if (flag == MplayerMenuView.ITEM_OPEN_COMMENT) {
            menuOpenComment = new OpenComment(getContext());
            addView(menuOpenComment);
        } else if (flag == MplayerMenuView.ITEM_CHANGE_VIDEO_DEFINITION) {
            menuChangeVideoDefinition = new ChangeVideoDefinition(getContext());
            addView(menuChangeVideoDefinition);
        } else if (flag == MplayerMenuView.ITEM_AUDIO_TRACK) {
            menuAudioTrack = new AudioTrackView(getContext());
            addView(menuAudioTrack);
        } else if (flag == MplayerMenuView.ITEM_SOUND_TRACK) {
            menuSoundTrack = new SoundTrackView(getContext());
            addView(menuSoundTrack);
        } else if (flag == MplayerMenuView.ITEM_SUBTITLE) {
            menuSubtitle = new SubtitleView(getContext());
            addView(menuSubtitle);
        } else {
            Logger.i(TAG, "addItemFlag flag error。flag=" + flag);
            return;
        }
        // Restyling builds the new row's text views, since it was created without children, and
        // turns the previous last row from bottom into middle style.
        setStyle();
        // e.g. 0x0B | 0x04 gives 0x0F.
        this.itemFlag = this.itemFlag | flag;
        invalidate();
    }


    /**
     * 删除一个flag对应的菜单项
     */
    public void removeItemFlag(int flag) {
        if (!hasItem(flag)) {
            Logger.i(TAG, "removeItemFlag flag not exists");
            return;
        }
        // As in addItemFlag, only single-bit flags match a branch; the field check skips a row
        // that was never created.
        if (flag == ITEM_JUMP_HEAD_OR_TAIL && menuJumpHeadOrTail != null) {
            removeView(menuJumpHeadOrTail);
        } else if (flag == ITEM_CHANGE_SCREEN_RATIO && menuChangeScreenRatio != null) {
            removeView(menuChangeScreenRatio);
        } else if (flag == MplayerMenuView.ITEM_OPEN_COMMENT && menuOpenComment != null) {
            removeView(menuOpenComment);
        } else if (flag == MplayerMenuView.ITEM_CHANGE_VIDEO_DEFINITION && menuChangeVideoDefinition != null) {
            removeView(menuChangeVideoDefinition);
        } else if (flag == MplayerMenuView.ITEM_AUDIO_TRACK && menuAudioTrack != null) {
            removeView(menuAudioTrack);
        } else if (flag == MplayerMenuView.ITEM_SOUND_TRACK && menuSoundTrack != null) {
            removeView(menuSoundTrack);
        } else if (flag == MplayerMenuView.ITEM_SUBTITLE && menuSubtitle != null) {
            removeView(menuSubtitle);
        } else {
            Logger.i(TAG, "removeItemFlag flag error。flag=" + flag);
            return;
        }
        // Keeps the mask in step with the children; e.g. 0x0B & ~0x02 gives 0x09.
        this.itemFlag = this.itemFlag & ~flag;
        // Gives the new last row the bottom style, or the only remaining row the single style.
        setStyle();
        invalidate();
    }

    /**
     * 设置item当前的状态
     *
     * @param state    STATE_16_X_9、STATE_4_X_3、STATE_HD、STATE_SD、STATE_ON、STATE_OFF;有些菜单是on\off级别,有些菜单是hd\sd画质
     */
    public void setItemState(int itemFlag, int state) {
        // itemFlag here is a mask of target rows, not the menu's own mask, so one call can set
        // several rows to the same state index.
        if (hasItem(itemFlag, ITEM_JUMP_HEAD_OR_TAIL) && menuJumpHeadOrTail != null) {
            menuJumpHeadOrTail.setState(state);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_SCREEN_RATIO) && menuChangeScreenRatio != null) {
            menuChangeScreenRatio.setState(state);
        }
        if (hasItem(itemFlag, ITEM_OPEN_COMMENT) && menuOpenComment != null) {
            menuOpenComment.setState(state);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_VIDEO_DEFINITION) && menuChangeVideoDefinition != null) {
            menuChangeVideoDefinition.setState(state);
        }
        if (hasItem(itemFlag, ITEM_AUDIO_TRACK) && menuAudioTrack != null) {
            menuAudioTrack.setState(state);
        }
        if (hasItem(itemFlag, ITEM_SOUND_TRACK) && menuSoundTrack != null) {
            menuSoundTrack.setState(state);
        }
        if (hasItem(itemFlag, ITEM_SUBTITLE) && menuSubtitle != null) {
            menuSubtitle.setState(state);
        }
    }

    /**
     * 设置item当前的状态
     *
     * @param state true on, false off
     */
    public void setItemState(int itemFlag, boolean state) {
        // Maps true to STATE_ON (index 0) and false to STATE_OFF (index 1), and applies it only to
        // the three on/off rows; ratio, definition and track rows are left alone even if their
        // bits are set.
        int stateValue;
        if (state) {
            stateValue = STATE_ON;
        } else {
            stateValue = STATE_OFF;
        }

        if (hasItem(itemFlag, ITEM_JUMP_HEAD_OR_TAIL) && menuJumpHeadOrTail != null) {
            menuJumpHeadOrTail.setState(stateValue);
        }
        if (hasItem(itemFlag, ITEM_OPEN_COMMENT) && menuOpenComment != null) {
            menuOpenComment.setState(stateValue);
        }
        if (hasItem(itemFlag, ITEM_SUBTITLE) && menuSubtitle != null) {
            menuSubtitle.setState(stateValue);
        }
    }

    public void setItemValue(int itemFlag, String... value) {
        if (value == null) {
            return;
        }
        // The whole array goes through the varargs overload, which keeps the current index if it
        // still fits and otherwise resets it to 0; e.g. giving the sound-track row two entries
        // while it shows index 3 returns it to index 0.
        if (hasItem(itemFlag, ITEM_JUMP_HEAD_OR_TAIL) && menuJumpHeadOrTail != null) {
            menuJumpHeadOrTail.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_SCREEN_RATIO) && menuChangeScreenRatio != null) {
            menuChangeScreenRatio.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_OPEN_COMMENT) && menuOpenComment != null) {
            menuOpenComment.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_VIDEO_DEFINITION) && menuChangeVideoDefinition != null) {
            menuChangeVideoDefinition.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_AUDIO_TRACK) && menuAudioTrack != null) {
            menuAudioTrack.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_SOUND_TRACK) && menuSoundTrack != null) {
            menuSoundTrack.setStateDescription(value);
        }
        if (hasItem(itemFlag, ITEM_SUBTITLE) && menuSubtitle != null) {
            menuSubtitle.setStateDescription(value);
        }
    }

    public void setItemName(int itemFlag, String name) {
        // TextUtils.isEmpty also returns true for null, so neither null nor an empty name replaces
        // the current one.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // setName stores the name as well as showing it, so the name survives later restyling.
        if (hasItem(itemFlag, ITEM_JUMP_HEAD_OR_TAIL) && menuJumpHeadOrTail != null) {
            menuJumpHeadOrTail.setName(name);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_SCREEN_RATIO) && menuChangeScreenRatio != null) {
            menuChangeScreenRatio.setName(name);
        }
        if (hasItem(itemFlag, ITEM_OPEN_COMMENT) && menuOpenComment != null) {
            menuOpenComment.setName(name);
        }
        if (hasItem(itemFlag, ITEM_CHANGE_VIDEO_DEFINITION) && menuChangeVideoDefinition != null) {
            menuChangeVideoDefinition.setName(name);
        }
        if (hasItem(itemFlag, ITEM_AUDIO_TRACK) && menuAudioTrack != null) {
            menuAudioTrack.setName(name);
        }
        if (hasItem(itemFlag, ITEM_SOUND_TRACK) && menuSoundTrack != null) {
            menuSoundTrack.setName(name);
        }
        if (hasItem(itemFlag, ITEM_SUBTITLE) && menuSubtitle != null) {
            menuSubtitle.setName(name);
        }
    }

    private void initViews() {
        // Clearing first lets setItemFlag call this again without duplicating rows.
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        // Rows are always added in this flag order, whatever order the bits were set in.
        if (hasItem(ITEM_JUMP_HEAD_OR_TAIL)) {
            menuJumpHeadOrTail = new JumpHeadOrTailView(getContext());
            addView(menuJumpHeadOrTail);
        }
        if (hasItem(ITEM_CHANGE_SCREEN_RATIO)) {
            menuChangeScreenRatio = new ChangeScreenRatio(getContext());
            addView(menuChangeScreenRatio);
        }

        if (hasItem(MplayerMenuView.ITEM_OPEN_COMMENT)) {
            menuOpenComment = new OpenComment(getContext());
            addView(menuOpenComment);
        }
        if (hasItem(MplayerMenuView.ITEM_CHANGE_VIDEO_DEFINITION)) {
            menuChangeVideoDefinition = new ChangeVideoDefinition(getContext());
            addView(menuChangeVideoDefinition);
        }
        if (hasItem(MplayerMenuView.ITEM_AUDIO_TRACK)) {
            menuAudioTrack = new AudioTrackView(getContext());
            addView(menuAudioTrack);
        }
        if (hasItem(MplayerMenuView.ITEM_SOUND_TRACK)) {
            menuSoundTrack = new SoundTrackView(getContext());
            addView(menuSoundTrack);
        }
        if (hasItem(MplayerMenuView.ITEM_SUBTITLE)) {
            menuSubtitle = new SubtitleView(getContext());
            addView(menuSubtitle);
        }
        // Styling must come before selecting: until setStyleType runs a row has no text views and
        // its refresh does nothing.
        setStyle();
        selectedPosition = 0;
        // With no rows getChildAt returns null, so nothing is marked; changeSelected checks the
        // child count before using the index.
        View tempItem = getChildAt(selectedPosition);
        if (null != tempItem) {
            tempItem.setSelected(true);
        }
    }

    /**
     * Walks the rows from last to first: the last child gets the bottom style and every other row
     * the middle style; then the first child is overwritten with top, or single when it is the
     * only child. With three rows the result is top, middle, bottom. Each call rebuilds every
     * row's contents.
     */
    private void setStyle() {
        View view = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (view == null) {
                view = getChildAt(i);
                if (view instanceof MenuItemView) {
                    ((MenuItemView) view).setStyleType(MenuItemView.TYPE_BOTTOM_ITEM);
                }
            } else {
                view = getChildAt(i);
                if (view instanceof MenuItemView) {
                    ((MenuItemView) view).setStyleType(MenuItemView.TYPE_MID_ITEM);
                }
            }
        }

        if (getChildCount() > 0) {
            view = getChildAt(0);
            if (view instanceof MenuItemView) {
                if (getChildCount() == 1) {
                    ((MenuItemView) view).setStyleType(MenuItemView.TYPE_SINGLE_ITEM);
                } else {
                    ((MenuItemView) view).setStyleType(MenuItemView.TYPE_TOP_ITEM);
                }
            }
        }
    }

    public void initSize(int paddingLeft, int paddingRight, int bkgWidth, int bkgHeight) {
    }


    /**
     * processKeyEnter logs and ignores enter presses while no listener is set.
     */
    public void init(IMplayerMenuViewListener lsnr) {
        this.lsnr = lsnr;
    }

    /**
     * A non-null view makes up/down use changeSelectedV2 whenever the view reports it can take
     * focus.
     */
    public void setAdvertisement(AdvertisementView adview) {
        this.mAdview = adview;
    }

    /**
     * One menu row: a fixed-size container holding a name line and a state line, plus optional
     * dividers. state indexes stateDescription, and display updates go through refreshView, which
     * picks the background by style type and selection.
     */
    abstract class MenuItemView extends LinearLayout {
        static final int TYPE_MID_ITEM = 0;
        static final int TYPE_TOP_ITEM = 1;
        static final int TYPE_BOTTOM_ITEM = 2;
        static final int TYPE_SINGLE_ITEM = 3;

        /**
         * Rows follow the TYPE_ values (mid, top, bottom, single); column 0 is the unselected
         * background and column 1 the selected one.
         */
        final int bgResId[][] = {
                {R.drawable.menu_mid_item_n, R.drawable.menu_mid_item_f},
                {R.drawable.menu_top_item_n, R.drawable.menu_top_item_f},
                {R.drawable.menu_bottom_item_n, R.drawable.menu_bottom_item_f},
                {R.drawable.menu_single_item_n, R.drawable.menu_single_item_f}
        };

        final int bgResIdV2[][] = {
                {R.color.transparent, R.color.menu_item_background_selected},
                {R.color.transparent, R.color.menu_item_background_selected},
                {R.color.transparent, R.color.menu_item_background_selected},
                {R.color.transparent, R.color.menu_item_background_selected},
        };

        /**
         * Chosen per row from the two device checks; the alternative table uses the same colours
         * for all four style types.
         */
        final int bgRes[][] = (DeviceInfo.isHLZH_SC() || DeviceInfo.isJianPuZhai()) ? bgResIdV2 : bgResId;

        private int type;//样式：普通的item、上下边带有圆角
        private LinearLayout desContainer;
        private TextView txtName;
        private TextView txtState;

        /**
         * ARGB colours: white with partial alpha when unselected and opaque white when selected.
         */
        private final int NORMAL_COLOR = 0x99ffffff;
        private final int FOCUS_COLOR = 0xffffffff;


        /**
         * Builds no children, so desContainer stays null until setStyleType runs; every row in
         * this file is created this way.
         */
        public MenuItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Builds the contents at once with the given style type.
         */
        public MenuItemView(Context context, int type) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            inflaterView(context, type);
        }

        /**
         * Both fields outlive rebuilds, so initView reuses them instead of the defaults.
         */
        protected String itemName;
        protected String stateDescription[];

        public String[] getStateDescription_2() {
            return stateDescription;
        }

        public void setStateDescription(String... stateDescription) {
            this.stateDescription = stateDescription;
            if (state >= stateDescription.length) {
                state = 0;
            }
            refreshView();
        }

        protected int state = STATE_ON;

        public int getState() {
            return state;
        }

        /**
         * setItemState gives several rows the same index, so it must fit each targeted row's
         * array.
         */
        public void setState(int state) {
            this.state = state;
            refreshView();
        }

        abstract void initView();

        /**
         * Each call discards and rebuilds the row's children.
         */
        public void setStyleType(int type) {
            inflaterView(MplayerMenuView.this.context, type);
        }

        /**
         * Rebuilds the row from scratch: records the style type, adds the container and dividers,
         * creates fresh text views, lets the subclass fill them through initView, then applies
         * background and colours through refreshView.
         */
        private void inflaterView(Context context, int type) {
            removeAllViews();
            this.type = type;

            desContainer = new LinearLayout(getContext());
            desContainer.setOrientation(LinearLayout.VERTICAL);
            desContainer.setGravity(Gravity.CENTER);
            // The container size depends on the two device checks.
            if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                desContainer.setLayoutParams(new LayoutParams(App.Operation(400), App.Operation(94 + 12)));
            } else {
                desContainer.setLayoutParams(new LayoutParams(App.Operation(250), App.Operation(90)));
            }
            addView(desContainer);
            // Default layout: a divider under every row except bottom or single, so rows are
            // separated but nothing follows the last one. For the two checked devices this adds
            // nothing and the next check adds a wider divider for every type except single.
            if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC() || (type == TYPE_BOTTOM_ITEM || type == TYPE_SINGLE_ITEM)) {
            } else {
                addView(buildLineView(), App.Operation(250), App.Operation(1));
            }

            if ((DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) && type != TYPE_SINGLE_ITEM) {
                addView(buildLineView(), App.Operation(400), App.Operation(1));
            }

            txtName = new TextView(context);
            txtState = new TextView(context);

            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
            txtName.getPaint().setFakeBoldText(true);

            txtState.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(30));
            txtState.getPaint().setFakeBoldText(true);
            txtState.setSingleLine();

            // Marquee scrolling of a long state text runs only while the TextView is selected;
            // selecting the row passes selection down to its children.
            txtState.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtState.setPadding(App.OperationHeight(10), 0, App.OperationHeight(10), 0);

            desContainer.addView(txtName, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            desContainer.addView(txtState, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // initView needs the new txtName and txtState, so it must follow their creation.
            initView();
            refreshView();
        }

        private View buildLineView() {
            View vi = new View(getContext());
            vi.setBackgroundColor(0x1effffff);
            return vi;
        }

        /**
         * Needs txtName, so it works only after inflaterView has run.
         */
        public void setName(String name) {
            this.itemName = name;
            txtName.setText(name);
        }

        /**
         * A single String argument picks this overload, which only changes the visible text; the
         * varargs one replaces the array.
         */
        public void setStateDescription(String description) {
            txtState.setText(description);
        }

        /**
         * Refreshes so background and text colours follow selection.
         */
        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            refreshView();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            refreshView();
        }

        /**
         * Wraps to 0 after the last entry; e.g. the four-entry sound-track row goes from 3 to 0,
         * and the one-entry audio-track row always stays at 0.
         */
        public void doNextState() {
            state++;
            if (state >= stateDescription.length) {
                state = 0;
            }
            refreshView();
        }

        private void refreshView() {
            // Without built contents there is nothing to update, so refreshes before setStyleType
            // do nothing.
            if (desContainer == null) {
                return;
            }
            // type picks the table row and selection the column; e.g. a selected bottom row uses
            // bgRes[2][1].
            int bgid = bgRes[type][isSelected() ? 1 : 0];
            desContainer.setBackgroundResource(bgid);

            // state must be a valid index into stateDescription. Replacing the array with a
            // shorter one resets an out-of-range state to 0.
            txtState.setText(stateDescription[getState()]);
            if (isSelected()) {
                txtName.setTextColor(FOCUS_COLOR);
                txtState.setTextColor(FOCUS_COLOR);
            } else {
                txtName.setTextColor(NORMAL_COLOR);
                txtState.setTextColor(NORMAL_COLOR);
            }
            Logger.i(TAG, txtName.getText() + ",isSelected:" + isSelected());
        }
    }


    /**
     * On/off row where index 0 means on; initView runs on every rebuild and supplies defaults only
     * when no array or name was set.
     */
    class JumpHeadOrTailView extends MenuItemView {

        public JumpHeadOrTailView(Context context, int type) {
            super(context, type);
        }

        public JumpHeadOrTailView(Context context) {
            super(context);
        }

        @Override
        void initView() {
            // Keeps an array set earlier by setItemValue across restyling.
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "开", "关"
                };
            }
            if (itemName == null) {
                setName("跳过片头片尾");
            } else {
                setName(itemName);
            }
            // The single String picks the overload that only sets the text, leaving the array and
            // index unchanged.
            setStateDescription(stateDescription[getState()]);
        }
    }

    /**
     * Ratio row; its indices match STATE_16_X_9 and STATE_4_X_3.
     */
    class ChangeScreenRatio extends MenuItemView {
        public ChangeScreenRatio(Context context, int type) {
            super(context, type);
        }

        public ChangeScreenRatio(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "16:9", "4:3"
                };
            }
            if (itemName == null) {
                setName("画面比例");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }


    class OpenComment extends MenuItemView {

        public OpenComment(Context context, int type) {
            super(context, type);
        }

        public OpenComment(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "开", "关"
                };
            }
            if (itemName == null) {
                setName("弹幕");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }

    /**
     * Definition row; its indices match STATE_HD and STATE_SD.
     */
    class ChangeVideoDefinition extends MenuItemView {

        public ChangeVideoDefinition(Context context, int type) {
            super(context, type);
        }

        public ChangeVideoDefinition(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "高清", "标清"
                };
            }
            if (itemName == null) {
                setName("清晰度");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }

    /**
     * One default entry, so enter keeps reporting index 0 until setItemValue supplies more.
     */
    class AudioTrackView extends MenuItemView {

        public AudioTrackView(Context context, int type) {
            super(context, type);
        }

        public AudioTrackView(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "MP3"
                };
            }
            if (itemName == null) {
                setName("选择音轨");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }

    /**
     * Four default entries; enter cycles the index 0, 1, 2, 3 and back to 0.
     */
    class SoundTrackView extends MenuItemView {

        public SoundTrackView(Context context, int type) {
            super(context, type);
        }

        public SoundTrackView(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "立体音", "左声道", "右声道", "混音"
                };
            }
            if (itemName == null) {
                setName("选择声道");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }


    class SubtitleView extends MenuItemView {

        public SubtitleView(Context context, int type) {
            super(context, type);
        }

        public SubtitleView(Context context) {
            super(context);
        }

        @Override
        void initView() {
            if (stateDescription == null) {
                stateDescription = new String[]{
                        "开", "关"
                };
            }
            if (itemName == null) {
                setName("字幕");
            } else {
                setName(itemName);
            }
            setStateDescription(stateDescription[getState()]);
        }
    }

    /**
     * On/off rows report a boolean, true when the new index is not STATE_OFF; the other rows
     * report the new index itself.
     */
    public interface IMplayerMenuViewListener {
        void onSelectJumpHeadOrTail(boolean isOn);

        void onSelectChangeScreenRatio(int state);

        void onSelectOpenComment(boolean isOn);

        void onSelectChangeVideoDefinition(int state);

        void onSelectSoundTrack(int value);

        void onSelectAudioTrack(int value);

        void onSelectSubtitle(boolean isOn);
    }


    /**
     * Down events are consumed without acting, so each press is handled once, on key up, and other
     * actions are left unhandled. On up, back is consumed with no action, up/down move the
     * selection, centre and enter activate, and any other key returns false for the caller to
     * handle.
     */
    public boolean onInputEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.i(TAG, "onInputEvent() keyDown code:" + event.getKeyCode());
            return true;
        }
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        Logger.i(TAG, "onInputEvent() keyUp code:" + event.getKeyCode());

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // The ad slot joins the cycle only while the ad view can take focus.
                if (mAdview != null && mAdview.isCanFocus()) {
                    changeSelectedV2(DIRECTION_UP);
                } else {
                    changeSelected(DIRECTION_UP);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mAdview != null && mAdview.isCanFocus()) {
                    changeSelectedV2(DIRECTION_DOWN);
                } else {
                    changeSelected(DIRECTION_DOWN);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                processKeyEnter();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * When the ad holds focus the press goes to it. Otherwise the selected row advances and the
     * matching listener method gets the new value; e.g. the jump row at index 0 becomes 1 and
     * onSelectJumpHeadOrTail(false) is called. A bad index, no listener or a non-row child only
     * log, leaving the state unchanged.
     */
    private void processKeyEnter() {
        if (mAdview != null && mAdview.isFocus()) {
            mAdview.processKeyEnter();
        } else {
            if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
                Logger.i(TAG, "processKeyEnter error:position:" + selectedPosition + ",count:" + getChildCount());
            } else if (lsnr == null) {
                Logger.i(TAG, "processKeyEnter IMplayerMenuViewListener is null");
            } else if (getChildAt(selectedPosition) instanceof MenuItemView) {
                MenuItemView view = (MenuItemView) getChildAt(selectedPosition);
                // The state changes before the callback, so the listener receives the new value.
                view.doNextState();
                if (view instanceof JumpHeadOrTailView) {
                    lsnr.onSelectJumpHeadOrTail(view.getState() != STATE_OFF);
                } else if (view instanceof ChangeScreenRatio) {
                    lsnr.onSelectChangeScreenRatio(view.getState());
                } else if (view instanceof OpenComment) {
                    lsnr.onSelectOpenComment(view.getState() != STATE_OFF);
                } else if (view instanceof ChangeVideoDefinition) {
                    lsnr.onSelectChangeVideoDefinition(view.getState());
                } else if (view instanceof AudioTrackView) {
                    lsnr.onSelectAudioTrack(view.getState());
                } else if (view instanceof SoundTrackView) {
                    lsnr.onSelectSoundTrack(view.getState());
                } else if (view instanceof SubtitleView) {
                    lsnr.onSelectSubtitle(view.getState() != STATE_OFF);
                }
            } else {
                Logger.i(TAG, "processKeyEnter selectedView type error");
            }
        }
    }

    /**
     * Moves one row with wraparound: with three rows, down from 2 goes to 0 and up from 0 goes to
     * 2. If the index is out of range, e.g. -1 left by changeSelectedV2, down selects the first
     * row and up the last, clearing and then setting that same row.
     */
    private void changeSelected(int direction) {
        if (getChildCount() == 0) {
            return;
        }
        int nextSelected = selectedPosition + direction;
        if (nextSelected >= getChildCount()) {
            nextSelected = 0;
        }
        if (nextSelected < 0) {
            nextSelected = getChildCount() - 1;
        }

        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            if (direction == DIRECTION_DOWN) {
                selectedPosition = 0;
                nextSelected = 0;
            } else {
                selectedPosition = getChildCount() - 1;
                nextSelected = getChildCount() - 1;
            }
        }
        Logger.i(TAG, "changeSelected selectedPosition:" + selectedPosition + ",nextSelected:" + nextSelected);
        getChildAt(selectedPosition).setSelected(false);
        selectedPosition = nextSelected;
        getChildAt(selectedPosition).setSelected(true);
    }


    private void changeSelectedV2(int direction) {
        // Treats -1 as an ad slot before the first row, so with three rows down runs 0, 1, 2, -1,
        // 0 and up from -1 goes to 2. Leaving -1 releases the ad's focus and reaching it gives the
        // ad focus. Called only when mAdview is non-null.
        int nextSelected = selectedPosition + direction;
        if (nextSelected >= getChildCount()) {
            nextSelected = -1;
        }
        // -2 is reached only by moving up from the ad slot.
        if (nextSelected < -1) {
            nextSelected = getChildCount() - 1;
        }

        // The bound check skips clearing a row when the old index is past the last child.
        if (selectedPosition == -1) {
            mAdview.releaseFocus();
        } else if (selectedPosition < getChildCount()) {
            getChildAt(selectedPosition).setSelected(false);
        }

        selectedPosition = nextSelected;

        if (selectedPosition == -1) {
            mAdview.setFocus();
        } else {
            getChildAt(selectedPosition).setSelected(true);
        }
    }

}
