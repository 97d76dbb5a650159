/*
 * Names a city and holds its days as WeatherItem entries. listWeatherIndex has no default and
 * stays null until it is filled.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The weather of a city, first day first.
 */
public class WeatherList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public ArrayList<WeatherItem> listWeatherIndex;

	@Override
	public String toString() {
		return "WeatherList [name=" + name + ", listWeatherIndex=" + listWeatherIndex + "]";
	}
}
