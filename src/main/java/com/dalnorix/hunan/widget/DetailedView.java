/*
 * An abstract vertical panel that shows a video's details as single-line, ellipsized text rows.
 * The constructor adds the description row and then calls initViews, where a subclass creates and
 * adds whichever labeled rows it uses. Rows it leaves null are skipped by fillData,
 * setDefaultColor, clearn and setFullScreenStyle. fillData renders each row as a white label
 * followed by the value.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.hunan.App;

public abstract class DetailedView extends LinearLayout {

	protected static final int DEFAULT_COLOR = 0xFF646464;
	/**
	 * Not final: constructors read it when they run, so a change affects only panels created
	 * afterwards.
	 */
	protected static int DEFAULT_FONTSIZE = 17;
	protected static final int LINE_SPACE = 6;
	/**
	 * Width in pixels given to the description row, which subclasses also pass when adding their
	 * own rows.
	 */
	protected int maxWidth;
	protected Context context;
	protected TextView description, director, actor, type, area, time, artist,
			host, number;
	private int textSize = DEFAULT_FONTSIZE;

	private boolean fullScreenStyle = false;

	public boolean isFullScreenStyle() {
		return fullScreenStyle;
	}

	public void setFullScreenStyle(boolean fullScreenStyle) {
		this.fullScreenStyle = fullScreenStyle;
		// Passing false only records the flag; rows already hidden or made single-line stay that
		// way.
		if (fullScreenStyle) {
			description.setVisibility(View.GONE);
			if (actor != null) {
				actor.setSingleLine();
				actor.setLineSpacing(1, 1);
			}
			if (director != null) {
				director.setVisibility(View.GONE);
			}
		}
	}

	public DetailedView(Context context, int maxWidth) {
		this(context, maxWidth, DEFAULT_FONTSIZE);
	}

	public DetailedView(Context context, int maxWidth, int textSize) {
		super(context);
		// The size applies to getDefaultView calls of this instance only.
		this.textSize = textSize;
		this.context = context;
		this.maxWidth = maxWidth;
		this.setOrientation(LinearLayout.VERTICAL);
		description = getDefaultView();
		addView(description, maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		// initViews runs inside this constructor, before any subclass field initializer or
		// constructor body. Overrides can therefore rely only on context, maxWidth, textSize and
		// description.
		initViews();
	}

	protected TextView getDefaultView() {
		TextView view = new TextView(context);
		view.setSingleLine();
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(textSize));
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextColor(DEFAULT_COLOR);
		return view;
	}

	public void setDescription(String txt) {
		// Empty or null text hides the row, so it takes no space in the vertical layout.
		if (TextUtils.isEmpty(txt)) {
			description.setVisibility(View.GONE);
		} else {
			description.setVisibility(View.VISIBLE);
		}
		description.setText(txt);
	}

	public abstract void initViews();

	/**
	 * Each row is written only if its view exists, and info must not be null. artist and host
	 * reuse the actor and director values.
	 */
	public final void fillData(VideoInfo info) {
		if (director != null) {
			director.setText(getHtmlString("导演：", info.director));
		}
		if (actor != null) {
			actor.setText(getHtmlString("主演：", info.actor));
		}
		if (type != null) {
			type.setText(getHtmlString("类型：", info.kind));
		}
		if (area != null) {
			area.setText(getHtmlString("地区：", info.area));
		}
		if (time != null) {
			// showTime is cut to its first four characters and followed by 年; a null showTime
			// leaves only the label.
			time.setText(getHtmlString("上映时间：", info.showTime == null ? "" : getYear(info.showTime) + "年"));
		}
		if (artist != null) {
			artist.setText(getHtmlString("艺人：", info.actor));
		}
		if (host != null) {
			host.setText(getHtmlString("主持人：", info.director));
		}
		if (number != null) {
			// indexCurrent + 1 is taken as the latest episode. With indexCount 10, indexCurrent 9
			// shows the total only, while indexCurrent 4 shows updated to 5 of 10.
			if (info.indexCurrent + 1 >= info.indexCount) {
				number.setText(getHtmlString("集数：", "共" + info.indexCount + "集"));
			} else {
				number.setText(getHtmlString("集数：",
						"更新至" + (info.indexCurrent + 1) + "集，共"
								+ info.indexCount + "集"));
			}
		}

	}

	/**
	 * Keeps the first four characters; text of four or fewer characters is returned unchanged.
	 */
	private String getYear(String time) {
		if (!TextUtils.isEmpty(time) && time.length() > 4) {
			return time.substring(0, 4);
		}
		return time;
	}

	/**
	 * Only the label sits inside the font tag, so the value keeps the color set on the view.
	 */
	private final Spanned getHtmlString(String title, String txt) {
		StringBuffer sb = new StringBuffer("<font color='white'>");
		sb.append(title).append("</font>").append(txt);
		return Html.fromHtml(sb.toString());
	}

	/**
	 * Changes only the value text; labels stay white because their color comes from the HTML.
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
	 * Visibility is left unchanged, so a description hidden by setDescription stays hidden while
	 * it holds the loading text.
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
}
