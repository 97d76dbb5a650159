/*
 * Hands out one cached FunctionButton per episode number and type from a single shared instance.
 * Cached buttons are built once, with title, id and type. On reuse, a button is detached from its
 * old parent and deselected so the caller can add it somewhere new. Only the two episode play
 * types are built; every other type, and any index of 0 or less, returns null.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.dalnorix.core.http.BitmapCache;

import java.util.HashMap;
import java.util.Map;

public class FunctionButtonFactory {
	private static FunctionButtonFactory mFactory = null;
	private Context mContext;
	/**
	 * Buttons cached by episode index: play-type ones under the index, media-type ones under the
	 * type and the index, so each type keeps its own button.
	 */
	private Map<String, FunctionButton> buttons = new HashMap<String, FunctionButton>();

	private FunctionButtonFactory(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's context is kept, and every button built later uses it. Contexts
	 * passed in later calls are ignored.
	 */
	public synchronized static FunctionButtonFactory getInstance(Context context) {
		if (mFactory == null)
			mFactory = new FunctionButtonFactory(context);
		return mFactory;

	}

	/**
	 * For example, index 3 of TYPE_INDEX_PLAY uses key "3", title "第3集" and view id 2.
	 * TYPE_MEDIA_INDEX_PLAY uses key "5_3".
	 */
	public FunctionButton getFunctionButton(int Type, int index) {
		FunctionButton button = null;
		switch (Type) {
		case FunctionButton.TYPE_INDEX_PLAY:
			if (index > 0) {
				button = buttons.get(String.valueOf(index));
				if (button == null) {
					button = new FunctionButton(mContext);
					// Slot 0 is null, so the icon shows only while the button is selected.
					button.setIcon(null, BitmapCache.getInstance(mContext).getBitmapFromCache("function_play_f.png"), BitmapCache.getInstance(mContext)
							.getBitmapFromCache("function_play_p.png"));
					button.setTitleName("第" + index + "集");
					button.setDefaultBackgroundId(0);
					// View ids are zero-based: episode 1 gets id 0.
					button.setId(index - 1);
					button.setButtonType(FunctionButton.TYPE_INDEX_PLAY);
					buttons.put(String.valueOf(index), button);
				} else {
					// A View can have only one parent, and adding one that is still attached
					// throws IllegalStateException, so it is removed first.
					ViewGroup v = (ViewGroup) button.getParent();
					if (v != null) {
						v.removeView(button);
					}
					// Clears any selected look left over from the button's last use.
					button.setSelected(false);
				}

			}
			break;
		case FunctionButton.TYPE_MEDIA_INDEX_PLAY:
			if (index > 0) {
				button = buttons.get(Type + "_" + index);
				if (button == null) {
					button = new FunctionButton(mContext);
					// No icons are set, so these buttons show only their title.
					button.setTitleName("第" + index + "集");
					button.setDefaultBackgroundId(0);
					button.setId(index - 1);
					button.setButtonType(FunctionButton.TYPE_MEDIA_INDEX_PLAY);
					buttons.put(Type + "_" + index, button);
				} else {
					ViewGroup v = (ViewGroup) button.getParent();
					if (v != null) {
						v.removeView(button);
					}
					button.setSelected(false);
				}

			}
			break;
		default:
			break;
		}
		return button;
	}
}
