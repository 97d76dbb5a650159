/*
 * Parses a JSON search response from raw bytes into a SearchStruct that holds a total count and
 * one SearchListItem per element of the "item" array. The byte[] overload does all the work, and
 * the InputStream overload returns null. The struct and its list are created once in the
 * constructor and reused, so repeated calls on one instance append to the same list and return the
 * same object.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.JsonUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMediaAssetsItemSAXParserJson<Result> implements IXmlParser<Result> {
	private static final String TAG="SearchMediaAssetsItemSAXParserJson";
	
	private SearchStruct sInfo;
	private SearchListItem fItem;
	/** 构造函数 */
	public SearchMediaAssetsItemSAXParserJson()
	{
		sInfo = new SearchStruct();
		sInfo.sItemList = new ArrayList<SearchListItem>();
	}
	
	@Override
	public Result parser(InputStream is) {
		return null;
	}

	@SuppressWarnings("unchecked")
	public Result parser(byte[] data) {
		if(data == null ){
			return null;
		}
		
		try { 
			// Decodes with the platform default charset.
			String strResult = new String(data);
			JSONObject jsonObject = JsonUtils.getJsonObject(strResult);
			try{
				if(jsonObject.has("count_num")){
					// Read as text and then parsed, so "25" gives 25; a value that is not an
					// integer falls back to 0.
					sInfo.item_num = Integer.valueOf(jsonObject.getString("count_num"));
				}
			}catch(Exception e){
				e.printStackTrace();
				sInfo.item_num = 0;
			}
			
			if(jsonObject.has("item")){
				String aString = jsonObject.getString("item");
				// The "item" value is read as a string and parsed again as an array.
				JSONArray jsonArray = JsonUtils.getJsonArray(aString);
				
				// Any exception inside an item ends the parse through the outer catch, which
				// returns null.
				for(int i=0; i<jsonArray.length(); i++){
					// A fresh item on each pass keeps the list entries distinct.
					fItem = new SearchListItem();
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					
					if(jsonObject2.has("id")){
						fItem.item_id = jsonObject2.getString("id");
					}
						
					if(jsonObject2.has("name")){
						fItem.name = jsonObject2.getString("name");	
					}
					
					if(jsonObject2.has("img_big")){
						fItem.big_img_url = jsonObject2.getString("img_big");
					}
					
					if(jsonObject2.has("img_normal")){
						fItem.normal_img_url = jsonObject2.getString("img_normal");
					}
					
					if(jsonObject2.has("img_small")){
						fItem.small_img_url = jsonObject2.getString("img_small");
					}
					
					if(jsonObject2.has("video_id")){
						fItem.video_id = jsonObject2.getString("video_id");
					}
					
						
					// Each numeric field that is present but unparsable gets a fallback (-1 here,
					// 0 for the rest). A missing key leaves the field at its default.
					if(jsonObject2.has("video_type")){
						try{
							fItem.video_type = Integer.valueOf(jsonObject2.getString("video_type"));
						}catch(Exception e){
							e.printStackTrace();
							fItem.video_type = -1;
						}
					}
						
					if(jsonObject2.has("ui_style")){
						try{
							fItem.ui_style = Integer.valueOf(jsonObject2.getString("ui_style"));
						}catch(Exception e){
							e.printStackTrace();
							fItem.ui_style = 0;
						}
					}
						
					if(jsonObject2.has("play_count")){
						try{
							fItem.play_count = Integer.valueOf(jsonObject2.getString("play_count"));
						}catch(Exception e){
							e.printStackTrace();
							fItem.play_count = 0;
						}
					}
						
					if(jsonObject2.has("user_score")){
						try{
							// Parsed as a float and truncated toward zero, so "8.7" stores 8.
							float userScore = Float.valueOf(jsonObject2.getString("user_score"));
							fItem.user_score = (int) userScore;
						}catch(Exception e){
							e.printStackTrace();
							fItem.user_score = 0;
						}
					}
					
					if(jsonObject2.has("point")){
						try{
							fItem.point = Integer.valueOf(jsonObject2.getString("point"));
						}catch(Exception e){
							e.printStackTrace();
							fItem.point = 0;
						}
					}
						
					if(jsonObject2.has("corner_mark")){
						fItem.corner_mark = jsonObject2.getString("corner_mark");
					}
					
					if(jsonObject2.has("billing")){
						try{
							fItem.billing = Integer.valueOf(jsonObject2.getString("billing"));
						}catch(Exception e){
							e.printStackTrace();
							fItem.billing = 0;
						}
					}
						
					if(jsonObject2.has("media_asset_id")){
						// The media_asset_id value goes into package_id.
						fItem.package_id = jsonObject2.getString("media_asset_id");
					}
					if(jsonObject2.has("category_id")){
						fItem.category_id = jsonObject2.getString("category_id");
					}
						
						
					sInfo.sItemList.add(fItem);
				}
				
			} 
		} catch (Exception e) { 
			e.printStackTrace();
			return null;
		}
		Log.d(TAG, TAG+"解析器解析得到的对象："+"sInfo="+sInfo);
		// The unchecked cast only holds if the caller's Result is SearchStruct or a supertype;
		// otherwise it fails where the caller uses the value.
		return (Result) sInfo;
	}

}
