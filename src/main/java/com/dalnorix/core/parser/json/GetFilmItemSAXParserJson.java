/*
 * Turns a JSON reply holding a film count and an "item" array into one FilmItem whose filmList
 * gets one FilmListItem per array entry. Both parser overloads do the same walk; the stream one
 * reads all bytes first. Both fill the single filmItem made with this object, so each call adds to
 * the same list and returns the same object, and film_num keeps its last value when count_num is
 * absent. Text fields are copied with getString, numeric fields read as text fall back to a
 * default on a bad value, and other errors make the call return null.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.StreamTools;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFilmItemSAXParserJson<Result> implements IXmlParser<Result>
{

	private static final String TAG = "GetFilmItemSAXParserJson";
	/**
	 * Holds only the entry being filled in the current loop pass; a fresh one is made per array
	 * element, so entries added to the list are never shared.
	 */
	private FilmListItem fItem;
	/**
	 * Result object shared by every call on this parser instance; it is never replaced, so callers
	 * of successive parses get the same reference.
	 */
	private FilmItem filmItem = new FilmItem();

	/**
	 * 实例化包含所以fItem 的对象:filmItem
	 */
	public GetFilmItemSAXParserJson()
	{
		// The list must exist before parsing, because both overloads add to it without a null
		// check.
		filmItem.filmList = new ArrayList<FilmListItem>();
	}

	/**
	 * Needed for the cast of filmItem to Result at the end; the cast is not checked here, so a
	 * caller whose Result is not FilmItem fails with ClassCastException where it uses the value.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Result parser(InputStream inStream)
	{
		// A null stream or unreadable JSON gives null.
		if (inStream == null)
			return null;

		String jsonString = null;
		JSONObject jsonObjs;
		JSONArray jsonArray;
		try
		{
			// All bytes are read into one String, decoded with the platform default charset,
			// before any JSON parsing.
			jsonString = new String(StreamTools.getBytes(inStream));
			jsonObjs = new JSONObject(jsonString);

			if (jsonObjs.has("count_num"))
			{
				try
				{
					// Read as text and then converted, so "12" gives 12, while "12.5" or "abc"
					// throws and sets film_num to 0 without ending the parse.
					filmItem.film_num = Integer.valueOf(jsonObjs.getString("count_num"));
				} catch (Exception e)
				{
					e.printStackTrace();
					filmItem.film_num = 0;
				}
			}

			// 拿到item
			if (jsonObjs.has("item"))
			{
				String items = jsonObjs.getString("item");
				// "item" is taken as text and parsed again, so it must hold an array; anything
				// else throws to the outer catch, which gives null.
				jsonArray = new JSONArray(items);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// filmList
					fItem = new FilmListItem();
					// A non-object element throws here and the outer catch returns null;
					// FilmListItems already added in this call stay in filmList.
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj.has("media_asset_id"))
					{
						// 包ID
						fItem.package_id = jsonObj.getString("media_asset_id");
					}
					if (jsonObj.has("category_id"))
					{
						// 栏目ID
						fItem.category_id = jsonObj.getString("category_id");
					}
					if (jsonObj.has("id"))
					{
						// itemID
						fItem.item_id = jsonObj.getString("id");
					}
					if (jsonObj.has("name"))
					{
						// 影片名称
						fItem.film_name = jsonObj.getString("name");
					}
					if (jsonObj.has("img_big"))
					{
						// 大图地址
						fItem.big_img_url = jsonObj.getString("img_big");
					}
					if (jsonObj.has("img_normal"))
					{
						// 中图地址
						fItem.normal_img_url = jsonObj.getString("img_normal");
					}
					if (jsonObj.has("img_small"))
					{
						// 小图地址
						fItem.small_img_url = jsonObj.getString("img_small");
					}
					if (jsonObj.has("desc"))
					{
						// 剧照描述信息
						fItem.desc = jsonObj.getString("desc");
					}
					// Unlike the other numeric fields, getInt has no local catch. A value that
					// can't be read as an int ends the whole parse, which gives null.
					if (jsonObj.has("ui_style"))
					{
						// 界面风格
						fItem.uiStyle = jsonObj.getInt("ui_style");
					}
					if (jsonObj.has("corner_mark"))
					{
						// 角标编号
						fItem.corner_mark = jsonObj.getString("corner_mark");
					}
					if (jsonObj.has("video_id"))
					{
						fItem.video_id = jsonObj.getString("video_id");
					}
					if (jsonObj.has("video_type"))
					{
						try
						{
							// 视频类型
							fItem.video_type = Integer.valueOf(jsonObj
									.getString("video_type"));
						} catch (Exception e)
						{
							e.printStackTrace();
							// An unreadable video_type is stored as -1, while the other numeric
							// fields fall back to 0.
							fItem.video_type = -1;
						}
					}
					if (jsonObj.has("play_count"))
					{
						try
						{
							// 播放次数
							fItem.play_count = Integer.valueOf(jsonObj
									.getString("play_count"));
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.play_count = 0;
						}
					}

					if (jsonObj.has("user_score"))
					{
						try
						{
							// 用户打分
							float n = Float
									.valueOf(jsonObj.getString("user_score"));
							// Parsed as a float and then cast, so the fraction is dropped toward
							// zero: "4.7" gives 4 and "-2.5" gives -2.
							fItem.user_score = (int) n;
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.user_score = 0;
						}
					}
					if (jsonObj.has("billing"))
					{
						try
						{
							// 计费方式
							fItem.billing = Integer.valueOf(jsonObj
									.getString("billing"));
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.billing = 0;
						}
					}
					if (jsonObj.has("piont"))
					{
						try
						{
							// 点播 的 积分值
							fItem.point = Integer
									.valueOf(jsonObj.getString("piont"));

						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.point = 0;
						}

					}
					// Added only after all keys are read, so a missing key leaves that field at
					// whatever a new FilmListItem starts with.
					filmItem.filmList.add(fItem);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			// The count_num value and list entries set earlier in this call stay in filmItem even
			// though null is returned.
			return null;
		}

		// Logs the whole result at error level on every successful parse.
		Log.e(TAG, "GetFilmItemSAXParsersJson解析器解析得到的对象1：filmItem=" + filmItem);
		return (Result) filmItem;
	}

	/**
	 * Same walk as the stream overload on bytes already read, and it adds to the same filmItem, so
	 * calls through either overload build one list.
	 */
	public Result parser(byte[] bytes)
	{
		if (bytes == null)
			return null;

		String jsonString = null;
		JSONObject jsonObjs;
		JSONArray jsonArray;
		try
		{
			// Decoded with the platform default charset, as in the stream overload.
			jsonString = new String(bytes);
			jsonObjs = new JSONObject(jsonString);

			if (jsonObjs.has("count_num"))
			{
				try
				{
					filmItem.film_num = Integer.valueOf(jsonObjs.getString("count_num"));
				} catch (Exception e)
				{
					e.printStackTrace();
					filmItem.film_num = 0;
				}
			}

			// 拿到item
			if (jsonObjs.has("item"))
			{
				String items = jsonObjs.getString("item");
				jsonArray = new JSONArray(items);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// filmList
					fItem = new FilmListItem();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj.has("media_asset_id"))
					{
						// 包ID
						fItem.package_id = jsonObj.getString("media_asset_id");
					}
					if (jsonObj.has("category_id"))
					{
						// 栏目ID
						fItem.category_id = jsonObj.getString("category_id");
					}
					if (jsonObj.has("id"))
					{
						// itemID
						fItem.item_id = jsonObj.getString("id");
					}
					if (jsonObj.has("name"))
					{
						// 影片名称
						fItem.film_name = jsonObj.getString("name");
					}
					if (jsonObj.has("img_big"))
					{
						// 大图地址
						fItem.big_img_url = jsonObj.getString("img_big");
					}
					if (jsonObj.has("img_normal"))
					{
						// 中图地址
						fItem.normal_img_url = jsonObj.getString("img_normal");
					}
					if (jsonObj.has("img_small"))
					{
						// 小图地址
						fItem.small_img_url = jsonObj.getString("img_small");
					}
					// As in the stream overload, a bad ui_style makes the whole parse give null.
					if (jsonObj.has("ui_style"))
					{
						// 界面风格
						fItem.uiStyle = jsonObj.getInt("ui_style");
					}
					if (jsonObj.has("corner_mark"))
					{
						// 角标编号
						fItem.corner_mark = jsonObj.getString("corner_mark");
					}
					if (jsonObj.has("desc"))
					{
						// 剧照描述信息
						fItem.desc = jsonObj.getString("desc");
					}
					if (jsonObj.has("video_id"))
					{
						fItem.video_id = jsonObj.getString("video_id");
					}
					if (jsonObj.has("video_type"))
					{
						try
						{
							// 视频类型
							fItem.video_type = Integer.valueOf(jsonObj
									.getString("video_type"));
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.video_type = -1;
						}
					}
					if (jsonObj.has("play_count"))
					{
						try
						{
							// 播放次数
							fItem.play_count = Integer.valueOf(jsonObj
									.getString("play_count"));
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.play_count = 0;
						}
					}

					if (jsonObj.has("billing"))
					{
						try
						{
							// 计费方式
							fItem.billing = Integer.valueOf(jsonObj
									.getString("billing"));
						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.billing = 0;
						}
					}
					if (jsonObj.has("user_score"))
					{
						try
						{
							// 用户打分
							float n = Float
									.valueOf(jsonObj.getString("user_score"));
							fItem.user_score = (int) n;
						} catch (Exception e)
						{
							// Unlike the other fallbacks, this one prints no stack trace; the
							// score simply becomes 0.
							fItem.user_score = 0;
						}
					}

					if (jsonObj.has("piont"))
					{
						try
						{
							// 点播 的 积分值
							fItem.point = Integer
									.valueOf(jsonObj.getString("piont"));

						} catch (Exception e)
						{
							e.printStackTrace();
							fItem.point = 0;
						}

					}
					filmItem.filmList.add(fItem);
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

		Log.e(TAG, "GetFilmItemSAXParsersJson解析器解析得到的对象：filmItem=" + filmItem);
		// Same unchecked cast as the stream overload, returning the shared filmItem.
		return (Result) filmItem;
	}
}
