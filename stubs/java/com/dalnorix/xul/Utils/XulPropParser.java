// A plain stand-in of the maker's XUL engine (not rebuilt): parses the style and attribute values
// that XulLabelRender reads into the objects it expects.
package com.dalnorix.xul.Utils;

import android.graphics.Color;

public class XulPropParser {
	public static class xulParsedStyle_FontSize {
		public double val;
	}

	public static class xulParsedStyle_FontColor {
		public int val;
	}

	public static class xulParsedStyle_FontWeight {
		public double val;
	}

	public static class xulParsedStyle_FontShadow {
		public float xOffset;
		public float yOffset;
		public float size;
		public int color;
	}

	public static class xulParsedStyle_FontAlign {
		public float xAlign;
		public float yAlign;
	}

	public static class xulParsedStyle_FixHalfChar {
		public boolean val;
	}

	public static class xulParsedAttr_Text_Marquee {
		public int speed;
		public int delay = 500;
		public int interval = 500;
		public int space = 60;
	}

	/**
	 * "font-size" 24, "font-color" #AARRGGBB, "font-weight" 2, "font-shadow" x,y,size,#color,
	 * "font-align" 0.5,0.5, "fix-half-char" true, "marquee" speed,delay,interval,space.
	 */
	public static Object parse(String name, String value) {
		String v = value == null ? "" : value.trim();
		String[] p = v.split(",");
		if ("font-size".equals(name)) {
			xulParsedStyle_FontSize r = new xulParsedStyle_FontSize();
			r.val = number(v, 12);
			return r;
		} else if ("font-color".equals(name)) {
			xulParsedStyle_FontColor r = new xulParsedStyle_FontColor();
			r.val = color(v);
			return r;
		} else if ("font-weight".equals(name)) {
			xulParsedStyle_FontWeight r = new xulParsedStyle_FontWeight();
			r.val = number(v, 1);
			return r;
		} else if ("font-shadow".equals(name)) {
			xulParsedStyle_FontShadow r = new xulParsedStyle_FontShadow();
			r.xOffset = (float) number(p[0], 0);
			r.yOffset = p.length > 1 ? (float) number(p[1], 0) : 0;
			r.size = p.length > 2 ? (float) number(p[2], 0) : 0;
			r.color = p.length > 3 ? color(p[3]) : 0;
			return r;
		} else if ("font-align".equals(name)) {
			xulParsedStyle_FontAlign r = new xulParsedStyle_FontAlign();
			r.xAlign = (float) number(p[0], 0);
			r.yAlign = p.length > 1 ? (float) number(p[1], 0) : 0;
			return r;
		} else if ("fix-half-char".equals(name)) {
			xulParsedStyle_FixHalfChar r = new xulParsedStyle_FixHalfChar();
			r.val = "true".equals(v);
			return r;
		} else if ("marquee".equals(name)) {
			xulParsedAttr_Text_Marquee r = new xulParsedAttr_Text_Marquee();
			r.speed = (int) number(p[0], 0);
			r.delay = p.length > 1 ? (int) number(p[1], 500) : r.delay;
			r.interval = p.length > 2 ? (int) number(p[2], 500) : r.interval;
			r.space = p.length > 3 ? (int) number(p[3], 60) : r.space;
			return r;
		}
		return v;
	}

	private static double number(String v, double def) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static int color(String v) {
		try {
			return Color.parseColor(v.trim().startsWith("#") ? v.trim() : "#" + v.trim());
		} catch (IllegalArgumentException e) {
			return 0xff000000;
		}
	}
}
