/*
 * Builds a paged channel grid with one page per category, placing each channel once under every
 * category in its '|'-separated list. init configures page headers, item layout and colours, and
 * installs a draw listener that, for channels whose capability contains "TSTV" on the two checked
 * device types, paints a per-item background carrying a badge and keeps the title clear of it.
 * addItem appends to channelItemList in call order, so an index into all grid items can be looked
 * up in that list. setSelectedItem uses this to mark every copy of the same channel id across
 * categories, and the click listener converts page-local positions to those indexes before
 * notifying and selecting.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ChannelItemInfoV2;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Channel grid with one page per category. A channel listed under several categories appears once
 * on each of those pages, and channelItemList receives one entry per item added to the grid.
 */
public class NewChannelListView extends NewCustomGridView {
	private List<String> categoryList = new ArrayList<String>();
	private List<ChannelItemInfoV2> channelItemList = new ArrayList<ChannelItemInfoV2>();
	private Comparator<Object> itemComparator;
	private ContentProperties contentProperties;
	private PagerProperties pagerProperties;

	/**
	 * Field initializers run after the super constructor and before init, so resources are
	 * available here and these bitmaps exist before the draw listener can use them; they are
	 * decoded once and reused on every draw.
	 */
	private final Bitmap overlayForFocus = BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_focus_background);

	private final Bitmap overlayForSelect = BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_selected_background);

	private final Bitmap timeshiftForFocus = BitmapFactory.decodeResource(getResources(), R.drawable.grid_item_timeshift_focus);

	private final Bitmap timeshiftForNormal = BitmapFactory.decodeResource(getResources(), R.drawable.grid_item_timeshift_normal);

	public NewChannelListView(Context context) {
		super(context);
		init();
	}

	public NewChannelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewChannelListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Object getItemData(int channelSelectedIndex) {
		return getItemFromAll(channelSelectedIndex);
	}

	private void init() {
		pagerProperties = new PagerProperties();
		contentProperties = new ContentProperties();
		pagerProperties.setPagerType(PagerProperties.PagerType.SCROLL);
		setPagerProperties(pagerProperties);
		setContentProperties(contentProperties);

		// The JianPuZhai branch uses a plain colour background and 400-wide items, and other
		// devices use a background image and 257-wide items; pager and content widths are set from
		// the same branch so headers and items line up.
		if (DeviceInfo.isJianPuZhai()) {
			setBackgroundResource(R.color.menu_item_background_normal);
		} else {
			setBackgroundImage(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_background));
		}

		pagerProperties.setItemHeight(App.Operation(72.0F));
		if (DeviceInfo.isJianPuZhai()) {
			pagerProperties.setItemWidth(App.Operation(400.0F));
		} else {
			pagerProperties.setItemWidth(App.Operation(257.0F));
		}
		pagerProperties.setItemTextSize(App.Operation(30.0F));
		pagerProperties.setItemTextColor(-1291845633);
		pagerProperties.setMarginTop(App.Operation(10.0F));

		pagerProperties.setIndicatorLeft(BitmapFactory.decodeResource(getResources(), R.drawable.timeshit_channel_list_left_arrow));
		pagerProperties.setIndicatorRight(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_right_arrow));

		contentProperties.setItemHeight(App.Operation(57.0F));
		if (DeviceInfo.isJianPuZhai()) {
			contentProperties.setItemWidth(App.Operation(400.0F));
		} else {
			contentProperties.setItemWidth(App.Operation(257.0F));
		}
		contentProperties.setItemTextColor(-1711276033);
		contentProperties.setItemFocusedTextColor(0xFFFFFFFF);
		contentProperties.setItemSelectedTextColor(0xFFFFFFFF);
		contentProperties.setDetailTextColor(-1291845633);
		contentProperties.setDetailFocusedTextColor(0xFFFFFFFF);
		contentProperties.setDetailSelectedTextColor(0xFFFFFFFF);
		contentProperties.setItemTextSize(App.Operation(22.0F));
		contentProperties.setDetailTextSize(App.Operation(22.0F));
		contentProperties.setTextAlign(Paint.Align.LEFT);
		contentProperties.setItemMarginTop(App.Operation(8.0F));
		contentProperties.setMarginTop(App.Operation(10.0F));
		contentProperties.setMarginBottom(App.Operation(15.0F));
		contentProperties.setTextPadding(App.Operation(10.0F));
		contentProperties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_LEFT);
		contentProperties.setMultiSelect(true);

		// Runs for each item as it is drawn and adjusts the given rects and holders in place
		// rather than returning values.
		contentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
					@Override
					public void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect, Rect backgroundRect,
										   Paint.Align textAlign, int textSize, int textColor, int detailTextSize,
										   int detailTextColor, Properties.BitmapHolder backgroundImage,
										   Bitmap itemPic, SpannableStringBuilder title,
										   SpannableStringBuilder detail, int position,
										   Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {

						// The detail text goes into a 44-wide slot starting 50 in from the item's
						// left edge, centred vertically, and the title starts 10 past that slot.
						int left = itemRect.left + App.Operation(50.0F);
						detailRect.left = left;
						detailRect.right = left + App.Operation(44.0F);
						detailRect.offsetTo(left, itemRect.centerY() - detailRect.height() / 2);

						titleRect.offsetTo(detailRect.right + App.Operation(10.0F), itemRect.centerY() - titleRect.height() / 2);

						ChannelItemInfoV2 cinfo = (ChannelItemInfoV2) data;
						// The cast assumes every item's data is a ChannelItemInfoV2, which holds
						// because addItem passes one as the item object.
						if (cinfo.capability.contains("TSTV") && (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC())) {
							Bitmap overlay = null;
							Bitmap timeshift;
							ChannelItemInfoV2 seletedItem = (ChannelItemInfoV2) getSelectedItemData();
							// Focus wins over selection: a focused item gets the focus overlay and
							// focus badge, the selected channel (matched by name, ignoring case)
							// gets the selected overlay with the focus badge, and any other item
							// gets no overlay and the normal badge.
							if (position == getFocusedItemPosition()) {
								overlay = overlayForFocus;
								timeshift = timeshiftForFocus;
							} else if (cinfo.name.equalsIgnoreCase(seletedItem.name)) {
								overlay = overlayForSelect;
								timeshift = timeshiftForFocus;
							} else {
								timeshift = timeshiftForNormal;
							}

							// Item background with the selection overlay and the timeshift badge on the right
							Bitmap timeshiftBg = Bitmap.createBitmap(itemRect.width(), itemRect.height(), timeshift.getConfig());
							Canvas canvas = new Canvas(timeshiftBg);
							if (overlay != null) {
								Rect r = new Rect(itemRect);
								// The rect is rebased to the new bitmap's origin.
								r.top = App.Operation(0.0F);
								r.bottom = itemRect.height();
								r.left = 0;
								r.right = itemRect.width();
								canvas.drawBitmap(overlay, null, r, null);
							}
							// The badge's right edge sits 40 in from the item's right edge; for
							// example, an item 257 wide with a badge 30 wide gives timeshiftLeft =
							// 257 - 30 - 40 = 187, measured from the bitmap's origin.
							int timeshiftLeft = itemRect.width() - timeshift.getWidth() - App.Operation(40.0F);
							canvas.drawBitmap(timeshift, timeshiftLeft, App.Operation(5.0F), null);

							// timeshiftLeft is relative to the new bitmap, so itemRect.left is
							// added before comparing with the title; a title running into the
							// badge is cut 8 short of it and forced to marquee so the full name
							// can still scroll into view.
							if (titleRect.right > itemRect.left + timeshiftLeft) {
								titleRect.right = itemRect.left + timeshiftLeft - App.Operation(8.0F);
								if (forceMarquee != null) {
									forceMarquee.setValue(true);
								}
							}

							// The holder hands the composed bitmap back to the grid as this item's
							// background.
							backgroundImage.setValue(timeshiftBg);

						} else {
                            // Without a badge the title only has to stop 45 short of the item's
                            // right edge, again switching to marquee when cut.
                            int titleRight = itemRect.right - App.Operation(45.0F);
                            if (titleRect.right > titleRight) {
                                titleRect.right = titleRight;
                                if (forceMarquee != null) {
                                    forceMarquee.setValue(true);
                                }
                            }
                        }
					}
					});

		contentProperties.setIndicatorBottom(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_bottom_arrow));
		contentProperties.setIndicatorTop(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_top_arrow));
		contentProperties.setItemSelectedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_selected_background));
		contentProperties.setItemFocusedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.timeshift_channel_list_focus_background));

		NinePatchDrawable scrollBarImage = (NinePatchDrawable) getResources().getDrawable(R.drawable.episode_scroll_bar);
		contentProperties.setVerticalScrollBarImage(scrollBarImage);
		contentProperties.setVerticalScrollBarEnabled(true);
		contentProperties.setVerticalScrollIndicatorEnabled(true);
	}

	private int channelWidth, channelHeight, titleOffset;

	/**
	 * Only channelWidth, channelHeight and titleOffset are stored from these arguments before a
	 * redraw is requested.
	 */
	public void setItemGrid(int paddingLeft, int paddingRight, int idxBkgWidth, int idxBkgHeight, int namePadding, int itemHeight) {
		channelWidth = idxBkgWidth;
		channelHeight = idxBkgHeight;
		titleOffset = namePadding;
		invalidate();
	}

	public void hideCategory(boolean b) {

	}

	public void changeToAllCategory() {
		setSelectedPage(1);
	}

	/**
	 * Each category in the '|'-separated string gets its own copy of the item; for "News|Sports",
	 * News and Sports get one entry each, and any category not seen before first gets a new page.
	 */
	public void addItem(int itemType, String detail, String vipStr, String title, String categories, ChannelItemInfoV2 itemObj) {
		String[] categoryArray = categories.split("\\|");
		for (String category : categoryArray) {
			if (!categoryList.contains(category)) {
				addCategory(category);
			}
			// The page index comes from categoryList.indexOf, which matches the page order because
			// addCategory appends to categoryList and adds a page together.
			addItem(title, detail, categoryList.indexOf(category), itemObj);
			// One entry per copy keeps channelItemList in the same order as the addItem calls,
			// which setSelectedItem relies on when indexing it.
			channelItemList.add(itemObj);
		}
	}

	public void enableLoopFocus(boolean b) {
		contentProperties.setLoopFocusEnabled(b);
	}

	public void removeAllItems() {
		clearData();
		clearFocus();
	}

	/**
	 * Calling this directly for a category already in categoryList adds a second page, and indexOf
	 * in addItem still resolves to the first one.
	 */
	public void addCategory(String category) {
		categoryList.add(category);
		addPage(category);
	}

	public void setCategoryDisplayEnabled(boolean b) {

	}

	public void setCategoryBackground(int channel_list_category_background) {

	}

	public void setCategoryLeftArrow(int channel_left_arrow) {

	}

	public void setCategoryRightArrow(int channel_right_arrow) {

	}

	public String getCurrentCategoryId() {
		// The category id is read from the item at position 0, so it reflects whichever item
		// getItem returns there.
		ChannelItemInfoV2 cInfo = (ChannelItemInfoV2) getItem(0);
		return cInfo.categoryId;
	}

	public int getSelectedItem() {
		return getSelectedItemPosition();
	}

	public int findItem(Comparable<Object> comparable) {
		return -1;
	}

	public void setSelectedItem(Comparable<Object> comparable) {

	}

	// Selects the item and marks every entry of the same channel in all categories
	@Override
	public void setSelectedItem(int i) {
		setSelectedItemInAll(i);
		List<Integer> positions = new ArrayList<Integer>();
		// i is an index across all categories, as produced by getItemPositionInAllItems in the
		// click listener.
		ChannelItemInfoV2 channelItemInfo = channelItemList.get(i);
		int j = 0;
		// Every index with the same id is collected; a channel added under News at index 3 and
		// under Sports at index 12 yields positions [3, 12], so both copies show as selected.
		for (ChannelItemInfoV2 channel : channelItemList){
			if (channel.id.equals(channelItemInfo.id)){
				positions.add(j);
			}
			j++;
		}
		setMultipleSelection(positions);
	}

	public void setComparator(Comparator<Object> comparator) {
		itemComparator = comparator;
	}

	public Comparator<Object> getItemComparator() {
		return itemComparator;
	}


	public void setOnItemClickedListener(final ChannelListView.OnItemClickedListener channelOnItemClickedListener) {
		setOnItemSelectedItemListener(new OnItemSelectedListener() {
			@Override
			public void onPageSelected(int page) {
			}

			@Override
			public void onItemSelected(int position) {
				// The page-local position is converted first, so the listener and setSelectedItem
				// both receive the index across all categories, and the listener is told before
				// the selection is updated.
				int i = getItemPositionInAllItems(position);
				channelOnItemClickedListener.onItemClicked(i, getItem(position));
				setSelectedItem(i);
			}
		});
	}
}
