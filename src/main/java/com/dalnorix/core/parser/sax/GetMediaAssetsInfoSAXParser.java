package com.dalnorix.core.parser.sax;

// Reads the categories of a media package, e.g.
// <media_assets name="Films" category_id="1000"><category id="1000" name="All" parent=""
//  item_count="42" img="" ui_style="1"/><category id="1001" name="Drama" parent="1000"
//  item_count="12" img="" ui_style="1"/></media_assets>

import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.MediaAssetsInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a MediaAssetsInfo of the package asked for, with its categories in answer order.
 */
public class GetMediaAssetsInfoSAXParser<T> extends BaseSAXParser<T> {
	private String packageId;
	private MediaAssetsInfo info;

	public GetMediaAssetsInfoSAXParser(String packageId) {
		this.packageId = packageId;
	}

	@Override
	protected DefaultHandler createHandler() {
		info = new MediaAssetsInfo();
		info.package_id = packageId;
		info.cList = new ArrayList<CategoryItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("media_assets")) {
					info.package_name = str(attr, "name", null);
					info.category_id = str(attr, "category_id", null);
				} else if (localName.equalsIgnoreCase("category")) {
					CategoryItem item = new CategoryItem();
					item.id = str(attr, "id", null);
					item.name = str(attr, "name", null);
					item.parent = str(attr, "parent", null);
					item.itemCount = num(attr, "item_count", 0);
					item.img_url = str(attr, "img", null);
					item.uiStyle = num(attr, "ui_style", 0);
					info.cList.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return info;
	}
}
