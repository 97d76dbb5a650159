package com.dalnorix.core.parser.sax;

// Reads the EPG metadata (N3_A_2) with IniEPGURL_Hander, e.g.
// <epg><n3_a_a url="http://host/api/n3_a_a?"/><item group="menu" type="asset" packet_id="p1"
//  name="Films" image=""/><data><group type="menu"><page page="1"><item name="Films"
//  packet_id="p1" action_type="movie" order="1" ui_style="1"/></page></group></data></epg>

import com.dalnorix.core.sax.IniEPGURL_Hander;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives the ArrayList of MetadataGoup (the groups of the data element); the handler also stores
 * the N3_A_* URLs in AppInfo as it reads them.
 */
public class IniEPGUrlSAXParser<T> extends BaseSAXParser<T> {
	private IniEPGURL_Hander handler;

	@Override
	protected DefaultHandler createHandler() {
		handler = new IniEPGURL_Hander();
		return handler;
	}

	@Override
	protected Object getResult() {
		return handler.getEpgMetadataGroup();
	}
}
