package com.dalnorix.core.parser.sax;

// Reads the weather of a city, first day first, e.g.
// <weather city="Changsha"><day temp_current="21" temp_high="25" temp_low="15"
//  img="http://.../sun.png" desc="Sunny"/></weather>

import com.dalnorix.core.domain.WeatherItem;
import com.dalnorix.core.domain.WeatherList;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a WeatherList; a temperature that is absent or not a number is -9999.
 */
public class GetWeatherSAXParser<T> extends BaseSAXParser<T> {
	private WeatherList weather;

	@Override
	protected DefaultHandler createHandler() {
		weather = new WeatherList();
		weather.listWeatherIndex = new ArrayList<WeatherItem>();
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("weather")) {
					weather.name = str(attr, "city", null);
				} else if (localName.equalsIgnoreCase("day")) {
					WeatherItem item = new WeatherItem();
					item.temp_current = num(attr, "temp_current", -9999);
					item.temp_high = num(attr, "temp_high", -9999);
					item.temp_low = num(attr, "temp_low", -9999);
					item.img_url = str(attr, "img", null);
					item.desc = str(attr, "desc", null);
					weather.listWeatherIndex.add(item);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return weather;
	}
}
