/*
 * Turns a category name from the incoming intent into an activity launch intent, and chooses the
 * target while the command is built. If the app interface is ready, getCategoryItemIntent replaces
 * the intent. It first looks the name up with DialogActivity.findMenuItem, then falls back to
 * toCategory, which searches the metadata groups from GlobalLogic. Otherwise the intent goes to
 * SplashActivity with isbroadcast. execute only starts whichever intent was built.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.uilogic.ActivityAdapter;

import java.util.ArrayList;

public class ShowCategoryByNameCommand extends Command {
	private static final String TAG = ShowCategoryByNameCommand.class.getSimpleName();
	private static final int VERTICAL = 0;
	private static final int HORIZONTAL = 1;
	private Context context;
	private Intent intent;
	
	public ShowCategoryByNameCommand(Context context,Intent data) {
		super(new String[]{TAG});
		this.context = context;
		// context must be assigned first, because BindIntent passes it to setClass and to the
		// helpers that build new intents.
		this.intent = BindIntent(data);
	}
	
	private Intent BindIntent(Intent data) {
		data.putExtra("cmd_is_from_out", "cmd_is_from_out");
		data.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_category");
		data.setClass(context, ActivityAdapter.getInstance().getVideoListActivity());
		Logger.i(TAG,"tcl_BindIntent");
	    // The readiness check runs once, at construction. A command built before the app is ready
	    // keeps its SplashActivity target even if it is executed later.
	    if (GlobalLogic.getInstance().isAppInterfaceReady()) {
	    	// This branch returns a new intent, so the flags, Cmd and class set on data just above
	    	// do not carry over. Only the category extra is read from data.
	    	data = getCategoryItemIntent(data.getStringExtra("category"));
    		
		} else {
			data.setClass(context, SplashActivity.class);
			data.putExtra("isbroadcast", true);
		}
		return data;
	}

	@Override
	public void execute(Object scene) {
		if (context == null || intent == null) {
		    return;
		}
		String packet_id = intent.getStringExtra("packet_id");
		Logger.i(TAG,"intent="+intent);
		
		context.startActivity(intent);
	}
	
	
	/**
	 * Scans groups of type "menu" or the second accepted type, page by page, and returns on the
	 * first item whose name equals category, adding that item's category_id and packet_id. Matches
	 * in "menu" groups also get EXCLUDE_FROM_RECENTS. With no match, or no groups, the intent
	 * still targets SplashActivity with the category Cmd but carries no ids. category must be
	 * non-null; the one caller passes only a non-empty name.
	 */
	private Intent toCategory(String category) {
		Logger.i(TAG,"tcl_toCategory");
		Intent mintent=new Intent();
		mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mintent.putExtra("cmd_is_from_out", "cmd_is_from_out");
		mintent.putExtra("Cmd", "com.dalnorix.hunan.cmd.common.show_category");
		ArrayList<MetadataGoup> metadataGoup=GlobalLogic.getInstance().getN3A2MetaGroups();
		mintent.setClass(context, SplashActivity.class);
		mintent.putExtra("isbroadcast", true);
		String type;
		MetadataInfo info;
		if (metadataGoup != null) {
			for (MetadataGoup metadata : metadataGoup) {
				type = metadata.type;
				if("menu".equals(type)){
				    Logger.i(TAG,"tcl_toCategory menu");
					ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
					for (MetadataGroupPageIndex metadataGroupPageIndex : meta_index_list) {
						ArrayList<MetadataInfo> meta_item_list = metadataGroupPageIndex.meta_item_list;
						for (MetadataInfo metadataInfo : meta_item_list) {
							if(category.equals(metadataInfo.name)){
								info=metadataInfo;
								Logger.i(TAG,"MetadataInfo="+info.toString());
								mintent.putExtra("category_id", info.category_id);
								mintent.putExtra("packet_id", info.packet_id);
								mintent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								return mintent;
							}
						}
					}
				}else if("tclcategory".equals(type)){
					Logger.i(TAG, "toCategory  tclcategory type:" + type + "  category:" + category);
					ArrayList<MetadataGroupPageIndex> meta_index_list = metadata.meta_index_list;
					for (MetadataGroupPageIndex metadataGroupPageIndex : meta_index_list) {
						ArrayList<MetadataInfo> meta_item_list = metadataGroupPageIndex.meta_item_list;
						for (MetadataInfo metadataInfo : meta_item_list) {
							if(category.equals(metadataInfo.name)){
								info=metadataInfo;
								Logger.i(TAG,"MetadataInfo="+info.toString());
								mintent.putExtra("category_id", info.category_id);
								mintent.putExtra("packet_id", info.packet_id);
								Logger.i(TAG,"toCategory  tclcategory TO MOIVElIST");
								return mintent;
							}
						}
					}
				}
			}
		}else {
		    Logger.i(TAG,"metadataGoup is null");
        }
		return mintent;
	}
	/**
	 * Maps ui styles 3, 5 and 6 to HORIZONTAL (1), and every other value to VERTICAL (0).
	 */
	private int getPicStyle(int uiStyle) {
		switch (uiStyle) {
		case 3:
		case 5:
		case 6:
			return HORIZONTAL;
		default:
			return VERTICAL;
		}
	}
	
	/**
	 * An empty name gives a bare SplashActivity intent with no Cmd. Otherwise, a non-empty
	 * media_asset_id from the found menu item becomes packet_id. If none is found, the intent from
	 * toCategory replaces this one.
	 */
	private  Intent getCategoryItemIntent(String name) {
		Intent mManIntent;
		if (TextUtils.isEmpty(name)) {
			mManIntent = new Intent();
			mManIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			mManIntent.setClass(context, SplashActivity.class);
			mManIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
		} else {
			String PacketId = "";
			mManIntent = new Intent();
			mManIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			mManIntent.setClass(context, SplashActivity.class);
			mManIntent.putExtra("cmd_is_from_out", "cmd_is_from_out");
			mManIntent.putExtra("Cmd", "com.dalnorix.hunan.cmd.common.show_category");
			Bundle bundle = DialogActivity.findMenuItem(new String[] { name },
					null, null);
			if (bundle != null) {
				Bundle args = bundle.getBundle("args");
				if (args != null) {
					PacketId = args.getString("media_asset_id");
				}
			}
			if (!TextUtils.isEmpty(PacketId)) {
				mManIntent.putExtra("packet_id", PacketId);
			} else {
				mManIntent = toCategory(name);
			}
		}

		return mManIntent;
	}
}
