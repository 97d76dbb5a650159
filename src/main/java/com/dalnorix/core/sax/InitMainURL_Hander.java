/*
 * Parses a startup configuration XML with SAX and copies its values into static app settings.
 * Elements such as n2_a carry a url attribute, which startElement writes to AppInfo fields; the
 * first six of them are also written to the AppInfo.url map. Key and value elements form pairs:
 * endElement keeps the trimmed, lower-cased key text, and the text of the following value element
 * is routed by that key to webUrlBuilder, GlobalEnv or AppFuncCfg flags. Pairs whose key element
 * has group="CDN" are also stored in AppInfo.cdnUrl. The fields carry state from one callback to
 * the next, so each value element must follow its key element.
 */
package com.dalnorix.core.sax;

import android.text.TextUtils;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.mgtv.boss.webUrlBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class InitMainURL_Hander extends DefaultHandler{
	
	/**
	 * Lower-cased, trimmed text of the last non-empty key element; it stays set across pairs, so a
	 * key element with empty text leaves the previous key in force for the next value.
	 */
	String key = null;
	String text = null;
	/**
	 * Set to "a" while the current key belongs to the CDN group and to "b" once its value is
	 * stored, so later values go to cdnUrl only after another CDN-group key.
	 */
	private String tempkey;
	/**
	 * Name of the pending CDN key, waiting for its value element.
	 */
	private String tempValue;
	/**
	 * Trimmed group attribute of the last key element that had one.
	 */
	private String group;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// characters() may be called several times for one text node, so chunks are appended. Start
		// and end tags reset text, so a value's text holds only what lies inside its element.
		if (text != null) {
			text += new String(ch, start, length);
		} else {
			text = new String(ch, start, length);
		}
		Logger.d(" ---> " + text);
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		text = null;
		// Element names match case-insensitively and are stored in the map lower-cased, so an
		// element named N2_A is kept under "n2_a".
		if (localName.equalsIgnoreCase("n2_a")) {
			AppInfo.URL_n2_a = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		} else if (localName.equalsIgnoreCase("n3_a_2")) {
			AppInfo.URL_n3_a = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		} else if (localName.equalsIgnoreCase("n7_a")) {
			AppInfo.URL_n7_a = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		}else if (localName.equalsIgnoreCase("n100_a")) {
			AppInfo.URL_n100 = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		}else if (localName.equalsIgnoreCase("n200_a")) {
			AppInfo.URL_n200 = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		}else if (localName.equalsIgnoreCase("n208_a")) {
			AppInfo.URL_n208 = attributes.getValue("url");
			AppInfo.url.put(localName.toLowerCase(),
					attributes.getValue("url"));
		}else if (localName.equalsIgnoreCase("n21_a")) {
			// From here on the url goes only into its AppInfo field, not into the url map.
			AppInfo.URL_n21_a = attributes.getValue("url");
			AppInfo.URL_n21_a = attributes.getValue("url");
			Logger.i("热词搜索接口",AppInfo.URL_n21_a);
			
		}else if (localName.equalsIgnoreCase("n22_a")) {
			AppInfo.URL_n22_a = attributes.getValue("url");
			AppInfo.URL_n22_a = attributes.getValue("url");
			Logger.i("升级主接口",AppInfo.URL_n22_a);
			
		}else if (localName.equalsIgnoreCase("n23_a")) {
			AppInfo.URL_n23_a = attributes.getValue("url");
			AppInfo.URL_n23_a = attributes.getValue("url");
			Logger.i("常见问题主接口",AppInfo.URL_n23_a);
			
		}else if (localName.equalsIgnoreCase("n24_a")) {
			AppInfo.URL_n24_a = attributes.getValue("url");
			AppInfo.URL_n24_a = attributes.getValue("url");
			Logger.i("专题功能主接口", AppInfo.URL_n24_a);
			
		}else if (localName.equalsIgnoreCase("n26_a")) {
			AppInfo.URL_n26_a = attributes.getValue("url");
			AppInfo.URL_n26_a = attributes.getValue("url");
			Logger.i("测速功能主接口", AppInfo.URL_n26_a);
			
		}else if (localName.equalsIgnoreCase("n31_a")) {
			AppInfo.URL_n31_a = attributes.getValue("url");
			Logger.i("微信上报接口",AppInfo.URL_n31_a);
			
		}else if (localName.equalsIgnoreCase("n212_a")) {
			AppInfo.URL_n212_a = attributes.getValue("url");
		}else if (localName.equalsIgnoreCase("n212_b")) {
			AppInfo.URL_n212_b = attributes.getValue("url");
		}else if(localName.equalsIgnoreCase("key")){
			// Only a group of exactly "CDN" after trimming marks the key; "cdn" or any other group
			// leaves tempkey unchanged.
			if(attributes.getValue("group") != null){
				group = attributes.getValue("group").trim();
				if(!TextUtils.isEmpty(group) && "CDN".equals(group)){
					tempkey = "a";
				}
			}
		}
		
	}
	
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Example: a key element with group="CDN" and text " Logo " sets both key and tempValue to
		// "logo".
		if(localName.equalsIgnoreCase("key")){
			if(!TextUtils.isEmpty(text)){
				key = text.trim().toLowerCase();
				if(tempkey != null && tempkey.equalsIgnoreCase("a")){
					tempValue = key;
				}
			}
		}else if(localName.equalsIgnoreCase("value")){
			if(tempkey != null && tempkey.equalsIgnoreCase("a")){
				if(text != null){
					// The value is stored only when the element had text, but the CDN state is
					// reset either way, so the next pair is read as a normal one.
					AppInfo.cdnUrl.put(tempValue, text.trim());
				}
				group = null;
				tempkey = "b";
				tempValue = null;
			}
			// Every value, CDN ones included, is then matched against the known keys below; a key
			// that matches none of them is ignored.
			if(key.equalsIgnoreCase("login")){
				webUrlBuilder.setLoginUrl(text);
			}else if(key.equalsIgnoreCase("test_speed")){
				webUrlBuilder.setSpeedUrl(text);
			}else if(key.equalsIgnoreCase("test_speed_callback")){
				webUrlBuilder.setSpeedCallbackUrl(text);
			}else if(key.equalsIgnoreCase("reserve_notice_delay")){
				// Text is parsed without trimming, so " 600", empty or missing text throws; the
				// default 300 is then kept and still passed to GlobalEnv.
				int time = 300;	// 默认300
				try {
					time = Integer.valueOf(text);
					Logger.i("SAX", "reserve_notice_delay:"+time);
				}catch (NumberFormatException e) {
					Logger.e("SAX", "reserve_notice_delay:"+time);
				}
				GlobalEnv.getInstance().setReservationDelayNotifyTime(time);
			} else if (key.equalsIgnoreCase("free_play_time_percent")){
				// Same pattern as above with a default of 0, which is applied whenever the text is
				// not an integer.
				int freeTime = 0;	// 默认免费时长百分比
				try {
					freeTime = Integer.valueOf(text);
					Logger.i("SAX", "free_play_time_percent:"+freeTime);
				}catch (NumberFormatException e){
					Logger.e("SAX", "free_play_time_percent:"+freeTime);
				}
				GlobalEnv.getInstance().setFreePlaTimePercent(freeTime);
			} else if (key.equalsIgnoreCase("server_telephone")){
				// Empty text leaves the stored phone number as it was.
				if(!TextUtils.isEmpty(text)){
					GlobalEnv.getInstance().setPhoneNumer(text.trim());
				}
			} else if (key.equalsIgnoreCase("weixin_control_disable")){
				// Only the exact text "1" or "0" changes a flag; any other text, including "1 "
				// with a space, keeps the flag's current value.
				if("1".equals(text)){
					Logger.i("SAX", "AirControl disabled!!!");
					AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL = false;
				}else if ("0".equals(text)){
					Logger.i("SAX", "AirControl enabled!!!");
					AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL = true;
				}
			} else if (key.equalsIgnoreCase("weixin_control_disable")){
				if("1".equals(text)){
					Logger.i("SAX", "AirControl disabled!!!");
					AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL = false;
				}else if ("0".equals(text)){
					Logger.i("SAX", "AirControl enabled!!!");
					AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL = true;
				}
			}  else if(key.equalsIgnoreCase("m3u8_live_enable")){
				if("1".equals(text)){
					Logger.i("SAX", "m3u8_live_enable enable!");
					AppFuncCfg.FUNCTION_LIVE_ENABLE_M3U8 = true;
				}else if ("0".equals(text)){
					Logger.i("SAX", "m3u8_live_enable disable!");
					AppFuncCfg.FUNCTION_LIVE_ENABLE_M3U8 = false;
				}
			} else if(key.equalsIgnoreCase("m3u8_tstv_enable")){
				if("1".equals(text)){
					Logger.i("SAX", "m3u8_tstv_enable enable!");
					AppFuncCfg.FUNCTION_TIMESHIFT_ENABLE_M3U8 = true;
				}else if ("0".equals(text)){
					Logger.i("SAX", "m3u8_tstv_enable disable!");
					AppFuncCfg.FUNCTION_TIMESHIFT_ENABLE_M3U8 = false;
				}
			} else if(key.equalsIgnoreCase("m3u8_playbill_enable")){
				if("1".equals(text)){
					Logger.i("SAX", "m3u8_playbill_enable enable!");
					AppFuncCfg.FUNCTION_PLAYBACK_ENABLE_M3U8 = true;
				}else if ("0".equals(text)){
					Logger.i("SAX", "m3u8_playbill_enable disable!");
					AppFuncCfg.FUNCTION_PLAYBACK_ENABLE_M3U8 = false;
				}
			}else if(key.equalsIgnoreCase("m3u8_vod_enable")){
				if("1".equals(text)){
					Logger.i("SAX", "m3u8_vod_enable enable!");
					AppFuncCfg.FUNCTION_VOD_ENABLE_M3U8 = true;
				}else if ("0".equals(text)){
					Logger.i("SAX", "m3u8_vod_enable disable!");
					AppFuncCfg.FUNCTION_VOD_ENABLE_M3U8 = false;
				}
			} else if (key.equalsIgnoreCase("boot_ad_pos_id")) {
				// Empty text leaves the stored ad position id unchanged.
				if(!TextUtils.isEmpty(text)){
					GlobalEnv.getInstance().setBootAdPosId(text.trim());
				}
			}
		}
		text = null;
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
