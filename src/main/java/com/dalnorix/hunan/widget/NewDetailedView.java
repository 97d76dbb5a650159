/*
 * Builds a vertical detail panel for one video: a description line on top, then rows that a
 * subclass creates in initViews(). fillData(VideoInfo) fills those rows. Director, actor, artist
 * and host names become clickable, underlined, focusable TextViews in horizontal layouts, with "/"
 * separators and explicit focus ids. The other rows get HTML text with a white prefix. Clicking a
 * name opens VIPListActivity for that person. setDownId() and setOnAddViewOkListener() must be
 * called before fillData(), because it reads both while it builds the name views.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.domain.VideoRoleInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.VIPListActivity;

/**
 * 描述详情类
 */
public abstract class NewDetailedView extends LinearLayout {

    /**
     * The font size of views built without one; the three-argument constructor sets the size of
     * its own view only.
     */
    private static final String TAG = "NewDetailedView";
    protected static int DEFAULT_FONTSIZE = 17;
    protected static final int LINE_SPACE = 6;
    /**
     * Opaque ARGB gray applied to plain rows, and first applied to name buttons before
     * getDefaultButton() replaces it.
     */
    protected static final int DEFAULT_COLOR = 0xff646464;

    protected Context context;
    /**
     * Assigned in the constructor before getDefaultView() and initViews() run, so every view built
     * there, and later in fillData(), is sized from it through App.Operation as a pixel size.
     */
    private int fontSize = DEFAULT_FONTSIZE;

    /**
     * A subclass creates only the rows it needs; fillData(), setDefaultColor() and clearn() skip
     * the null ones. fillData() reassigns director, actor, artist and host to each name or
     * separator view it creates, so afterwards those fields reference the last view added to their
     * row, not the label.
     */
    protected TextView description, area, number, type, actor, director,
            artist, host, time;

    public boolean isExitApp() {
        return exitApp;
    }

    public void setExitApp(boolean exitApp) {
        this.exitApp = exitApp;
    }

    /**
     * Forwarded unchanged as the "exit_app" extra when a name is clicked.
     */
    private boolean exitApp;
    private boolean fullScreenStyle = false;

    /**
     * Pixel width given to addView() for the description and for each row a subclass adds.
     */
    protected int maxWidth;
    /**
     * Horizontal containers that receive the name buttons and separators; fillData() reads their
     * child counts to wire up and down focus between rows.
     */
    protected LinearLayout layout_director, layout_host, layout_actor,
            layout_artist, actorLayout, artistLayout;
    protected HorizontalScrollView hScrollVew, hArtistScrollVew;
    /**
     * Focus target for moving down out of the name rows; stays 0 until setDownId() is called.
     */
    private int downId;
    /**
     * Shared by every name button. The text is trimmed because director and actor names are padded
     * with spaces. The tag is the VideoRoleInfo set in fillData(), and it supplies the labelID
     * extra.
     */
    View.OnClickListener mOnclick = new OnClickListener() {
        public void onClick(View v) {
            String str = ((TextView) v).getText().toString().trim();
            VideoRoleInfo info = (VideoRoleInfo) v.getTag();
            Logger.i(TAG, "onClick str:" + str);
            Intent intent = new Intent();
            intent.setClass(context, VIPListActivity.class);
            intent.putExtra("exit_app", exitApp);
            intent.putExtra("actor",str);
            intent.putExtra("labelID", info.labelID);
            // Keeps the opened list activity out of the recent-tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);

        }
    };

    public boolean isFullScreenStyle() {
        return fullScreenStyle;
    }

    /**
     * Only a true value changes views: it hides the description and makes the actor row
     * single-line. Passing false just stores the flag.
     */
    public void setFullScreenStyle(boolean fullScreenStyle) {
        this.fullScreenStyle = fullScreenStyle;
        if (fullScreenStyle) {
            description.setVisibility(GONE);
            if (actor != null) {
                actor.setSingleLine();
                actor.setLineSpacing(1f, 1f);
            }
        }
    }

    public NewDetailedView(Context context, int maxWidth) {
        this(context, maxWidth, DEFAULT_FONTSIZE);
    }

    /**
     * The order matters: fontSize, context and maxWidth must be set before getDefaultView() and
     * initViews() read them. Because initViews() runs from this constructor, subclass field
     * initializers have not run yet when it executes.
     */
    public NewDetailedView(Context context, int maxWidth, int fontSize) {
        super(context);
        this.fontSize = fontSize;
        this.context = context;
        this.maxWidth = maxWidth;
        setOrientation(LinearLayout.VERTICAL);
        description = getDefaultView();
        addView(description, maxWidth, LayoutParams.WRAP_CONTENT);
        initViews();
    }

    /**
     * Subclasses create and add their rows here, below the description.
     */
    public abstract void initViews();

    /**
     * Plain, non-focusable single-line text used for the description, info rows and the
     * artist/host separators.
     */
    protected TextView getDefaultView() {

        TextView view = new TextView(context);

        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.Operation(fontSize));
        view.setTextColor(DEFAULT_COLOR);
        view.setFocusable(false);

        return view;
    }

    /**
     * Clickable name button that starts with a light gray color, turns blue while focused and
     * returns to gray, with its background cleared, when focus leaves.
     */
    protected TextView getDefaultButton() {

        TextView view = new TextView(context);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.Operation(fontSize));
        view.setTextColor(DEFAULT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setClickable(true);
        view.setOnClickListener(mOnclick);
        view.setTextColor(0xffB7B7B7);
        view.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.i(TAG, "onFocusChange   hasFocus +v" + ((TextView) v).getText());
                    ((TextView) v).setTextColor(0xff2B91FF);
                } else {
                    v.setBackgroundResource(0);
                    ((TextView) v).setTextColor(0xffB7B7B7);
                }
            }
        });

        return view;
    }

    protected LinearLayout getDefaultLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        return layout;
    }

    /**
     * Null or empty text hides the line, so it takes no space; the text is set either way.
     */
    public void setDescription(String str) {
        if (TextUtils.isEmpty(str)) {
            description.setVisibility(GONE);
        } else {
            description.setVisibility(VISIBLE);
        }
        description.setText(str);
    }

    /**
     * Rows are filled in a fixed order. Actor focus wiring reads the director row's children, and
     * artist focus reads the host row, so the director and host layouts must exist and any
     * existing name views already sit in them.
     */
    public final void fillData(VideoInfo info) {
        // The label text goes into the view the field held before the loop; each name then gets a
        // new button.
        if (director != null && info.directorList != null) {
            director.setText("导演 : ");
            director.setTextColor(Color.WHITE);
            for (int i = 0; i < info.directorList.size(); i++) {
                if (TextUtils.isEmpty(info.directorList.get(i).name)) {
                    continue;
                }

                director = getDefaultButton();
                director.setSingleLine(true);
                director.setMaxLines(1);
                // The id comes from the list index, so empty names that are skipped still consume
                // an index. The left-focus link below points to index i - 1.
                director.setId(99999 + i);
                director.getPaint().setFlags(director.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                director.setLineSpacing(1f, 1.2f);
                director.setText(" " + info.directorList.get(i).name + " ");
                director.setTag(info.directorList.get(i));
                director.setFocusable(true);
                director.setGravity(Gravity.LEFT);
                // Pointing up-focus at itself keeps focus from leaving the row upward.
                director.setNextFocusUpId(director.getId());
                layout_director.addView(director);

                // If there are no usable actors, down-focus goes to the external downId target.
                // Otherwise the actor loop below redirects it.
                if (info.actorList == null || (info.actorList.size() > 0 && TextUtils.isEmpty(info.actorList.get(0).name))) {
                    director.setNextFocusDownId(downId);
                }

                // The first name is reported to the listener so the caller can, for example, give
                // it focus. Left-focus stops at it.
                if (i == 0) {
                    if (mOnAddViewOkListener != null) {
                        mOnAddViewOkListener.onAddViewOk(director);
                    }
                    director.setNextFocusLeftId(director.getId());
                } else {
                    director.setNextFocusLeftId(99999 + i - 1);
                }
                // The last name traps right-focus. Every other name is followed by a non-focusable
                // "/" view.
                if (i == info.directorList.size() - 1) {
                    director.setNextFocusRightId(director.getId());
                } else {
                    // separator between names
                    director = new TextView(context);
                    director.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            App.Operation(fontSize));
                    director.setText("/");
                    layout_director.addView(director, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
        if (actor != null && info.actor != null) {
            actor.setText("主演 : ");
            actor.setTextColor(Color.WHITE);
            // Actor ids start at 88888 + i. Separators have no ids, so left and right focus jump
            // straight between neighbouring names.
            for (int i = 0; i < info.actorList.size(); i++) {
                if (TextUtils.isEmpty(info.actorList.get(i).name)) {
                    continue;
                }
                actor = getDefaultButton();
                actor.setSingleLine(false);
                actor.setMaxLines(1);
                actor.setLineSpacing(1f, 1.2f);
                actor.getPaint().setFlags(actor.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                actor.setText(" " + info.actorList.get(i).name + " ");
                actor.setTag(info.actorList.get(i));
                actor.setFocusable(true);
                actor.setId(88888 + i);
                actor.setNextFocusDownId(downId);
                layout_actor.addView(actor, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (hScrollVew != null) {
                    hScrollVew.setHorizontalScrollBarEnabled(false);
                }
                // Child 1 of the director row is taken as the up target. A row holding more than
                // one child means at least one name view was added after the first child.
                if (layout_director.getChildCount() > 1) {
                    actor.setNextFocusUpId(layout_director.getChildAt(1).getId());
                } else {
                    actor.setNextFocusUpId(actor.getId());
                }
                if (i == 0) {
                    // Once the first actor exists, every child of the director row moves down to
                    // it, replacing the downId target set above.
                    for (int j = 0; j < layout_director.getChildCount(); j++) {
                        layout_director.getChildAt(j).setNextFocusDownId(actor.getId());
                    }
                    actor.setNextFocusLeftId(actor.getId());
                    if (mOnAddViewOkListener != null) {
                        mOnAddViewOkListener.onAddViewOk(actor);
                    }
                } else {
                    actor.setNextFocusLeftId(88888 + i - 1);
                    actor.setNextFocusRightId(88888 + i + 1);
                }
                if (i == info.actorList.size() - 1) {
                    actor.setNextFocusRightId(actor.getId());
                } else {
                    actor = new TextView(context);
                    actor.setText("/");
                    actor.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(fontSize));
                    layout_actor.addView(actor, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

            }
        }

        if (type != null) {
            type.setText(getHtmlString("类型：", info.kind));
        }

        if (area != null) {
            // A missing area shows only the white "地区：" prefix.
            if (info.area == null) {
                area.setText(getHtmlString("地区：", ""));
            } else {
                area.setText(getHtmlString("地区：", info.area));
            }
        }

        if (time != null) {
            // Only the year is kept. For example, "2015-08-01" becomes "2015" and is shown as
            // "2015年".
            time.setText(getHtmlString("上映时间：",
                    info.showTime == null ? "" : getYear(info.showTime) + "年"));
        }

        Logger.i(TAG, "fillData VideoInfo3 :" + info);
        if (artist != null && info.actor != null) {
            artist.setText("艺人: ");
            artist.setTextColor(Color.WHITE);
            if (hArtistScrollVew != null) {
                hArtistScrollVew.setHorizontalScrollBarEnabled(false);
            }
            // Artists are built from the actor list, with " / " separators made by
            // getDefaultView().
            for (int i = 0; i < info.actorList.size(); i++) {
                if (TextUtils.isEmpty(info.actorList.get(i).name)) {
                    continue;
                }

                artist = getDefaultButton();
                artist.setSingleLine(true);
                artist.setMaxLines(1);
                artist.setId(99999 + i);
                artist.setLineSpacing(1f, 1.2f);
                artist.getPaint().setFlags(artist.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                artist.setText(info.actorList.get(i).name);
                artist.setTag(info.actorList.get(i));
                artist.setFocusable(true);
                artist.setGravity(Gravity.LEFT);
                artist.setNextFocusUpId(artist.getId());
                artist.setNextFocusDownId(downId);
                layout_artist.addView(artist);
                // Up-focus goes to the first host name when the host row holds more than one
                // child.
                if (layout_host != null && layout_host.getChildCount() > 1) {
                    artist.setNextFocusUpId(layout_host.getChildAt(1).getId());
                } else {
                    artist.setNextFocusUpId(artist.getId());
                }
                if (i == 0) {
                    if (mOnAddViewOkListener != null) {
                        mOnAddViewOkListener.onAddViewOk(artist);
                    }
                    if (artist != null) {
                        artist.setNextFocusLeftId(artist.getId());
                    }
                }
                if (i == info.actorList.size() - 1) {
                    artist.setNextFocusRightId(artist.getId());
                } else {
                    artist = getDefaultView();
                    artist.setSingleLine(false);
                    artist.setMaxLines(1);
                    artist.setLineSpacing(1f, 1.2f);
                    artist.setText(" / ");
                    layout_artist.addView(artist, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
        if (host != null) {
            host.setText("主持人 : ");
            host.setTextColor(Color.WHITE);
            // Hosts are built from the director list, in the same way as artists.
            for (int i = 0; i < info.directorList.size(); i++) {
                if (TextUtils.isEmpty(info.directorList.get(i).name)) {
                    continue;
                }
                host = getDefaultButton();
                host.setSingleLine(true);
                host.setMaxLines(1);
                host.setId(99999 + i);
                host.setLineSpacing(1f, 1.2f);
                host.getPaint().setFlags(host.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                host.setText(info.directorList.get(i).name);
                host.setTag(info.directorList.get(i));
                host.setFocusable(true);
                host.setGravity(Gravity.LEFT);
                host.setNextFocusUpId(host.getId());
                host.setNextFocusDownId(downId);
                layout_host.addView(host);
                if (i == 0) {
                    if (mOnAddViewOkListener != null) {
                        mOnAddViewOkListener.onAddViewOk(host);
                    }
                    host.setNextFocusLeftId(host.getId());
                }
                if (i == info.directorList.size() - 1) {
                    host.setNextFocusRightId(host.getId());
                } else {
                    host = getDefaultView();
                    host.setSingleLine(false);
                    host.setMaxLines(1);
                    host.setLineSpacing(1f, 1.2f);
                    host.setText(" / ");
                    layout_host.addView(host, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
            }
        }
        if (number != null) {
            // indexCurrent is treated as zero-based. With indexCurrent 9 and indexCount 20 the
            // result is "更新至10集，共20集". With indexCurrent 19 or higher it is "共20集".
            if (info.indexCurrent + 1 >= info.indexCount) {
                number.setText(getHtmlString("集数：", "共" + info.indexCount + "集"));
            } else {
                number.setText(getHtmlString("集数：", "更新至"
                        + (info.indexCurrent + 1) + "集，共" + info.indexCount
                        + "集"));
            }
        }

    }

    /**
     * Strings of five or more characters are cut to their first four. Null, empty or shorter input
     * is returned as it is.
     */
    private String getYear(String date) {

        if (!TextUtils.isEmpty(date) && date.length() > 4)
            return date.substring(0, 4);

        return date;
    }

    /**
     * The prefix is wrapped in a white font tag. str is appended unescaped, so any markup in it is
     * rendered by Html.fromHtml.
     */
    private final Spanned getHtmlString(String prefix, String str) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color='white'>");
        sb.append(prefix);
        sb.append("</font>");
        sb.append(str);
        return Html.fromHtml(sb.toString());
    }

    /**
     * After fillData(), the name-row fields reference the last name or separator view, so only
     * that view in each such row changes color.
     */
    public void setDefaultColor(int color) {
        description.setTextColor(color);
        if (director != null) {
            director.setTextColor(color);
        }
        if (actor != null) {
            actor.setTextColor(color);
        }
        if (type != null) {
            type.setTextColor(color);
        }
        if (area != null) {
            area.setTextColor(color);
        }
        if (time != null) {
            time.setTextColor(color);
        }
        if (artist != null) {
            artist.setTextColor(color);
        }
        if (host != null) {
            host.setTextColor(color);
        }
        if (number != null) {
            number.setTextColor(color);
        }
    }

    /**
     * The description shows a loading text. The other fields' views get empty text, but the name
     * views already added to the layouts are not removed.
     */
    public void clearn() {
        description.setText("加载中…");
        if (director != null) {
            director.setText("");
        }
        if (actor != null) {
            actor.setText("");
        }
        if (type != null) {
            type.setText("");
        }
        if (area != null) {
            area.setText("");
        }
        if (time != null) {
            time.setText("");
        }
        if (artist != null) {
            artist.setText("");
        }
        if (host != null) {
            host.setText("");
        }
        if (number != null) {
            number.setText("");
        }
    }


    private OnAddViewOkListener mOnAddViewOkListener;

    /**
     * Called with the first name view of each name row as fillData() builds it; a null listener is
     * skipped.
     */
    public void setOnAddViewOkListener(OnAddViewOkListener listener) {
        mOnAddViewOkListener = listener;
    }

    public interface OnAddViewOkListener {
        void onAddViewOk(View view);
    }

    /**
     * Read by fillData() while wiring focus, so it must be set before data is filled.
     */
    public void setDownId(int downId) {
        this.downId = downId;
    }

    public interface OnToListViewListener {
        void onTOListView();
    }

}
