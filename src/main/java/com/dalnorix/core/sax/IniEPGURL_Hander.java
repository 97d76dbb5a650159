/*
 * SAX handler for the startup EPG document that fills two kinds of state. Elements named n3_a_*
 * and n7_a write their "url" attributes straight into static AppInfo fields. "item" elements
 * become MetadataInfo objects: outside a "data" element only menu and banner items go into the
 * flat metaList, and inside it items are nested into pages, pages into groups, and groups into
 * meta_group_list. Items of "service" groups are also collected and handed to AppInfo.setUserInfo
 * when the document ends.
 */
package com.dalnorix.core.sax;

import android.text.TextUtils;

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.EPGMetaInfo;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IniEPGURL_Hander extends DefaultHandler {
	private EPGMetaInfo mEpgMetaInfo;
	private MetadataInfo metaInfo;
	private MetadataGoup metadataGoup;
	private MetadataGroupPageIndex metadataGroupPageIndex;
	private ArrayList<MetadataInfo> info;
	/**
	 * True between the start and end of a "data" element; it decides which of the two item layouts
	 * startElement reads and whether endElement files the item into a page.
	 */
	boolean isData = false;
	
	@Override
	public void startDocument() throws SAXException {
		// Created only when null, so parsing a second document with the same handler adds to the
		// earlier results instead of replacing them.
		if(mEpgMetaInfo == null)
			mEpgMetaInfo = new EPGMetaInfo();
		if(info == null)
			info = new ArrayList<MetadataInfo>();
		super.startDocument();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		// Each tag fills a fixed slot: n3_a_a to n3_a_e fill indexes 0 to 4, n3_a_g fills 5 and
		// n3_a_h fills 6.
		if(localName.equalsIgnoreCase("n3_a_a")){
			AppInfo.URL_n3_a_i[0] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n3_a_b")){
			AppInfo.URL_n3_a_i[1] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n3_a_c")){
			AppInfo.URL_n3_a_i[2] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n3_a_d")){
			AppInfo.URL_n3_a_i[3] = attr.getValue("url");
			Logger.d(" ---> 初始化      N3_A_D总入口地址获取成功");
		}else if(localName.equalsIgnoreCase("n3_a_e")){
			AppInfo.URL_n3_a_i[4] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n3_a_g")){
			AppInfo.URL_n3_a_i[5] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n3_a_h")){
			AppInfo.URL_n3_a_i[6] = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("n7_a")){
			AppInfo.URL_n7_a = attr.getValue("url");
		}else if(localName.equalsIgnoreCase("item")){
			if(!isData){//非数据项
				if("menu".equals(attr.getValue("group"))||
						"banner".equals(attr.getValue("group"))){//只要menu与banner的数据(其整理到metaList中)
					
					// Items outside data use the attribute names image, image1 and image2 and are
					// complete here, so endElement does not handle them.
					metaInfo = new MetadataInfo();
					metaInfo.type = attr.getValue("type");
					metaInfo.packet_type = attr.getValue("packet_type");
					metaInfo.packet_id = attr.getValue("packet_id");
					metaInfo.category_id = attr.getValue("category_id");
					metaInfo.action_type = attr.getValue("action_type");
					metaInfo.name = attr.getValue("name");
					metaInfo.img_url = attr.getValue("image");
					metaInfo.img_url1 = attr.getValue("image1");
					metaInfo.img_url2 = attr.getValue("image2");
					metaInfo.group = attr.getValue("group");
					metaInfo.url = attr.getValue("url");
					metaInfo.ad = attr.getValue("ad");
					Logger.d("url---=:"+metaInfo.url);
					mEpgMetaInfo.metaList.add(metaInfo);
				}
			}else{
				metaInfo = new MetadataInfo();
				// The item is added before its fields are set; those later writes still show in
				// the list because it holds the same object.
				if("service".equalsIgnoreCase(metadataGoup.type)){
					info.add(metaInfo);
				}
				metaInfo.img_url = attr.getValue("img0");
				metaInfo.img_url1 = attr.getValue("img1");
				metaInfo.img_url2 = attr.getValue("img2");
				metaInfo.packet_type = attr.getValue("type");
				metaInfo.video_id = attr.getValue("video_id");
				metaInfo.video_type = attr.getValue("video_type");
				metaInfo.video_index = attr.getValue("video_index");
				metaInfo.name = attr.getValue("name");
				metaInfo.info = attr.getValue("info");
				metaInfo.packet_id = attr.getValue("packet_id");
				metaInfo.category_id = attr.getValue("category_id");
				metaInfo.action_type = attr.getValue("action_type");
				metaInfo.url = attr.getValue("ex_url");
				metaInfo.ad = attr.getValue("ad");
				metaInfo.begin_time = attr.getValue("begin_time");
				metaInfo.time_len = attr.getValue("time_len");
				try {
					// Integer.parseInt throws NumberFormatException for a missing attribute as
					// well as for bad text, so order="3" gives 3 while a missing or "abc" order
					// gives -1; ui_style below works the same way.
					metaInfo.order = Integer.parseInt(attr.getValue("order"));
				} catch (NumberFormatException e) {
					metaInfo.order = -1;
				}
				try {
					metaInfo.uiStyle = Integer.parseInt(attr.getValue("ui_style"));
				} catch (NumberFormatException e) {
					metaInfo.uiStyle = -1;
				}
			}
		}else if(localName.equalsIgnoreCase("group")){
			// Pages and items are attached to whichever group and page were opened most recently,
			// so this assumes group holds page and page holds item.
			metadataGoup = new MetadataGoup();
			metadataGoup.type = attr.getValue("type");
			metadataGoup.meta_index_list = new ArrayList<MetadataGroupPageIndex>();
		}else if(localName.equalsIgnoreCase("page")){
			metadataGroupPageIndex = new MetadataGroupPageIndex();
			try {
				metadataGroupPageIndex.page_index=Integer.parseInt(attr.getValue("page"));
			} catch (NumberFormatException e) {
				metadataGroupPageIndex.page_index = -1;
			}
			metadataGroupPageIndex.meta_item_list=new ArrayList<MetadataInfo>();
		}else if(localName.equalsIgnoreCase("data")){
			isData = true;
			Logger.e(mEpgMetaInfo.meta_group_list.toString());
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Attaching happens on the closing tags: a group joins the result when it ends, a page
		// joins its group, and a data item joins its page.
		if(localName.equalsIgnoreCase("group")){
			Logger.e("结束一个Group group:" + metadataGoup.toString());
			
			if(mEpgMetaInfo.meta_group_list != null){
				mEpgMetaInfo.meta_group_list.add(metadataGoup);
			}
		}else if(localName.equalsIgnoreCase("page")){
			Logger.e("结束一个page page:" + metadataGroupPageIndex.toString());
			
			if(metadataGoup != null&& metadataGoup.meta_index_list!=null){
				metadataGoup.meta_index_list.add(metadataGroupPageIndex);
			}
		}else if(localName.equalsIgnoreCase("data")){
			isData = false;
			
			
		}else if(localName.equalsIgnoreCase("item")){
			if(isData){
				if(metadataGroupPageIndex != null && metadataGroupPageIndex.meta_item_list != null){
					metadataGroupPageIndex.meta_item_list.add(metaInfo);
				}
			}
			
		}
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		AppInfo.setUserInfo(info);
		// TextUtils.isEmpty is true for both null and "", so any slot whose tag never appeared,
		// such as index 2 when n3_a_c is absent, is set to "" and logged.
		for(int i=0;i<AppInfo.URL_n3_a_i.length;i++){
			if(TextUtils.isEmpty(AppInfo.URL_n3_a_i[i])){
				AppInfo.URL_n3_a_i[i] = "";
				Logger.e("Init_EPG_URL", "checkResult URL_n3_a_i["+i+"] is empty");
			}
		
		}
		super.endDocument();
	}
	public EPGMetaInfo getmEpgMetaInfo() {
		return mEpgMetaInfo;
	}
	public ArrayList<MetadataGoup> getEpgMetadataGroup(){
		return mEpgMetaInfo.meta_group_list;
	}
	/**
	 * Returns the live list of menu and banner items, so changes by the caller show in
	 * getmEpgMetaInfo as well.
	 */
	public ArrayList<Serializable> getMetaList() {
		Logger.e("meta_group=" + mEpgMetaInfo.meta_group_list.toString());
		Logger.e("meta_old_list = " + mEpgMetaInfo.metaList.toString());
		return mEpgMetaInfo.metaList;
	}
}
