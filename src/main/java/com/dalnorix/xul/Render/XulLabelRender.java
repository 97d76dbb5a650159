/*
 * Renders a text label: a view whose type is "item" and class is "label" gets this renderer, which
 * reads text and font settings during layout and draws them either as one line or as several
 * lines. For one line it can cut the text to whole characters, add an ellipsis, scroll it as a
 * marquee or play a zoom-and-fade animation when the text changes. For several lines it wraps the
 * text, adds ellipses, scrolls with the up and down keys and draws a scroll thumb. syncTextInfo
 * fills the fields that drawing, multilineLayout, onKeyEvent and preprocessPosRect read, and it
 * clears _lines so the wrapped lines are rebuilt on the next multi-line draw. Each animation moves
 * one step per draw and calls markDirtyView to ask for another frame.
 */
package com.dalnorix.xul.Render;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dalnorix.xul.Graphics.XulDC;
import com.dalnorix.xul.Prop.XulAttr;
import com.dalnorix.xul.Prop.XulStyle;
import com.dalnorix.xul.Utils.XulPropParser;
import com.dalnorix.xul.XulItem;
import com.dalnorix.xul.XulRenderContext;
import com.dalnorix.xul.XulUtils;
import com.dalnorix.xul.XulView;

import java.util.ArrayList;
import java.util.HashSet;

public class XulLabelRender extends XulViewRender {
	private static final String TAG = XulLabelRender.class.getSimpleName();
	/**
	 * Font size in pixels: syncTextInfo sets it to the style value, or 12, times the context x
	 * scalar.
	 */
	float _fontSize = 12;
	int _fontColor = 0xff000000;
	float _fontWeight = 0;
	float _fontShadowX = 0;
	float _fontShadowY = 0;
	float _fontShadowSize = 0;
	int _fontShadowColor = 0;
	/**
	 * Alignment fractions that share out the unused space: with viewWidth 100, text width 60 and
	 * _fontAlignX 0.5, the text starts at 20.
	 */
	float _fontAlignY = 0;
	float _fontAlignX = 0;
	String _text = "";
	/**
	 * When the text overflows, single-line drawing stops after the last character that fits
	 * completely.
	 */
	boolean _fixHalfChar = false;
	boolean _multiline = false;
	boolean _autoWrap = false;
	boolean _drawEllipsis = false;
	/**
	 * Measured text size in pixels, rounded up. multilineLayout overwrites both values at draw
	 * time.
	 */
	int _textWidth;
	int _textHeight;
	/**
	 * ceil(bottom - top) of the paint's font metrics.
	 */
	int _textLineHeight;
	/**
	 * -1 means idle. Values 0 to 15 are the frames of the text-change animation, and 0 is set when
	 * the text changes.
	 */
	int _textChangeAnimationStep = -1;
	int _textChangeAnimationType = 0;
	/**
	 * -1 means the marquee is stopped or waiting for its runnable. A value of 0 or more is the
	 * scroll distance in pixels.
	 */
	float _marqueePosition = -1;
	/**
	 * Advance width of each character, with the same indexes as _text. The array only grows, so it
	 * can be longer than the text.
	 */
	float[] _textWidths;
	float _ellipsisWidth;
	/**
	 * Font metrics top, which lies above the baseline and so is normally negative. Subtracting it
	 * from a line's top edge gives the baseline y that drawText needs.
	 */
	float _textBaseLineTop;

	// characters that should not start a line
	private static HashSet<Character> _chSetA = new HashSet<Character>();
	// characters that should not end a line
	private static HashSet<Character> _chSetB;

	/**
	 * One laid-out line: the characters [head, tail) of _text, plus the x offset and the y of its
	 * top edge inside the content area. Because yPos starts at -_textBaseLineTop, the first line's
	 * yOffset is 0, and each later line adds _textLineHeight.
	 */
	private static class _lineInfo {
		int head = 0;
		int tail = 0;
		float yOffset = 0;
		float xOffset = 0;

		public _lineInfo(int head, int tail, float xOffset, float yOffset) {
			this.head = head;
			this.tail = tail;
			this.xOffset = xOffset;
			this.yOffset = yOffset;
		}
	}

	static {
		// Both sets are filled once, when the class loads, and are only read by the auto-wrap step
		// of multilineLayout.
		_chSetA.add(',');
		_chSetA.add('.');
		_chSetA.add('`');
		_chSetA.add('!');
		_chSetA.add('?');
		_chSetA.add(')');
		_chSetA.add('}');
		_chSetA.add(']');
		_chSetA.add(':');
		_chSetA.add(';');
		_chSetA.add('>');

		_chSetA.add((char) 0x3002);
		_chSetA.add((char) 0xff0c);
		_chSetA.add((char) 0xff1f);
		_chSetA.add((char) 0x201d);
		_chSetA.add((char) 0xff1b);
		_chSetA.add((char) 0xff1a);
		_chSetA.add((char) 0x300b);
		_chSetA.add((char) 0xff09);
		_chSetA.add((char) 0x3001);
		_chSetA.add((char) 0xff1e);
		_chSetA.add((char) 0xff3d);
		_chSetA.add((char) 0xff0e);
		_chSetA.add((char) 0xff0c);
		_chSetA.add((char) 0xff07);
		_chSetA.add((char) 0xfe52);
		_chSetA.add((char) 0xfe5c);
		_chSetA.add((char) 0xfe5e);
		_chSetA.add((char) 0x2032);
		_chSetA.add((char) 0x2022);
		_chSetA.add((char) 0xff5d);
		_chSetA.add((char) 0x2019);
		_chSetA.add((char) 0x2026);
		_chSetA.add((char) 0x3009);
		_chSetA.add((char) 0x3009);
		_chSetA.add((char) 0x300b);
		_chSetA.add((char) 0x300d);
		_chSetA.add((char) 0x300f);
		_chSetA.add((char) 0x3011);
		_chSetA.add((char) 0x3015);
		_chSetA.add((char) 0x3017);
		_chSetA.add((char) 0x301e);

		_chSetB = new HashSet<Character>();
		_chSetB.add('(');
		_chSetB.add('<');
		_chSetB.add('[');
		_chSetB.add('{');
		_chSetB.add((char) 0x00b1);
		_chSetB.add((char) 0x2018);
		_chSetB.add((char) 0x201c);
		_chSetB.add((char) 0x2039);
		_chSetB.add((char) 0x2208);
		_chSetB.add((char) 0x220f);
		_chSetB.add((char) 0x2211);
		_chSetB.add((char) 0x2215);
		_chSetB.add((char) 0x2220);
		_chSetB.add((char) 0x2227);
		_chSetB.add((char) 0x2228);
		_chSetB.add((char) 0x2229);
		_chSetB.add((char) 0x222a);
		_chSetB.add((char) 0x222b);
		_chSetB.add((char) 0x222b);
		_chSetB.add((char) 0x222e);
		_chSetB.add((char) 0x2234);
		_chSetB.add((char) 0x2235);
		_chSetB.add((char) 0x2264);
		_chSetB.add((char) 0x2265);
		_chSetB.add((char) 0x2266);
		_chSetB.add((char) 0x2267);
		_chSetB.add((char) 0x226e);
		_chSetB.add((char) 0x226f);
		_chSetB.add((char) 0x223d);
		_chSetB.add((char) 0x2248);
		_chSetB.add((char) 0x224c);
		_chSetB.add((char) 0x2260);
		_chSetB.add((char) 0x2261);
		_chSetB.add((char) 0x2299);
		_chSetB.add((char) 0x22bf);
		_chSetB.add((char) 0x22a5);
		_chSetB.add((char) 0x3008);
		_chSetB.add((char) 0x300a);
		_chSetB.add((char) 0x300c);
		_chSetB.add((char) 0x300e);
		_chSetB.add((char) 0x3010);
		_chSetB.add((char) 0x3014);
		_chSetB.add((char) 0x3016);
		_chSetB.add((char) 0x301d);
		_chSetB.add((char) 0xfe59);
		_chSetB.add((char) 0xfe5b);
		_chSetB.add((char) 0xfe5d);
		_chSetB.add((char) 0xfe64);
		_chSetB.add((char) 0xff08);
		_chSetB.add((char) 0xff1c);
		_chSetB.add((char) 0xff1d);
		_chSetB.add((char) 0xff1e);
		_chSetB.add((char) 0xff3b);
		_chSetB.add((char) 0xff5b);
	}

	/**
	 * Each view built through the factory gets its own renderer instance, so all the fields below
	 * hold state for one label.
	 */
	public static void register() {
		XulRenderFactory.registerBuilder("item", "label", new XulRenderFactory.RenderBuilder() {
			@Override
			XulViewRender createRender(XulRenderContext ctx, XulView view) {
				// The assert runs only when Java assertions are enabled, so the check does not
				// happen otherwise.
				assert view instanceof XulItem;
				return new XulLabelRender(ctx, view);
			}
		});
	}

	public XulLabelRender(XulRenderContext ctx, XulView view) {
		super(ctx, view);
	}

	@Override
	public void draw(XulDC dc, Rect rect, int xBase, int yBase) {
		if (!_isVisible) {
			return;
		}
		// The base render draws first, so the text is painted over whatever it draws.
		super.draw(dc, rect, xBase, yBase);
		drawText(dc, rect, xBase, yBase);
	}

	/**
	 * _multiline comes from the "multi-line" attribute, read in syncTextInfo.
	 */
	public void drawText(XulDC dc, Rect rect, int xBase, int yBase) {
		if (_multiline) {
			drawTextMultiLine(dc, rect, xBase, yBase);
		} else {
			drawTextSingleLine(dc, rect, xBase, yBase);
		}
	}
	
	/**
	 * Scroll offsets added to every line. onKeyEvent keeps _scrollTargetY between viewHeight -
	 * _textHeight and 0, and _scrollY moves toward it over the following draws.
	 */
	int _scrollX;
	int _scrollY;
	int _scrollTargetY;

	public void drawTextMultiLine(XulDC dc, Rect rect, int xBase, int yBase) {
		if (!_isVisible || TextUtils.isEmpty(_text)) {
			return;
		}
		dc.save();
		// The origin moves to the top-left corner of the padded content area, so line offsets are
		// relative to it.
		dc.translate(_screenX + xBase + _rect.left + _padding.left, _screenY + yBase + _rect.top + _padding.top);
		if (Math.abs(_scalarX - 1) > 0.01 || Math.abs(_scalarY - 1) > 0.01) {
			// The scale is blended in by _scaleStep/16: _scalarX 1.2 at step 8 gives 1.1. The
			// pivot is the align fraction of the rect size.
			float scalarX = (float) (1 + (_scalarX - 1) * ((float) _scaleStep / 16));
			float scalarY = (float) (1 + (_scalarY - 1) * ((float) _scaleStep / 16));
			float xAlignPx = (float) (_rect.width() * _scalarXAlign);
			float yAlignPx = (float) (_rect.height() * _scalarYAlign);
			dc.scale(scalarX, scalarY, xAlignPx, yAlignPx);
		}

		Paint defPaint = _getTextPaint();
		int viewWidth = _rect.width() -_padding.left - _padding.right;
		int viewHeight = _rect.height() -_padding.top - _padding.bottom;

		dc.clipRect(0, 0, viewWidth, viewHeight);

		// Builds lines only when syncTextInfo has cleared _lines, so the wrap width is the one
		// from the first draw after a sync.
		multilineLayout(defPaint, viewWidth, viewHeight);
		int xOffset = _scrollX;
		int yOffset = _scrollY;
		for (int i = 0; i < _lines.size(); ++i) {
			_lineInfo lineInfo = _lines.get(i);
			float curLineYOffset = lineInfo.yOffset + yOffset;
			// Lines fully above the view are skipped, and the loop stops at the first line below
			// it.
			if (curLineYOffset + _textLineHeight < 0) {
				continue;
			}
			if (curLineYOffset > viewHeight) {
				break;
			}

			float curLineXOffset = xOffset + lineInfo.xOffset;

			// Without auto-wrap, every line may be cut and given an ellipsis. With auto-wrap, only
			// the first line reaching past viewHeight by this test is drawn that way, and then
			// drawing stops.
			if (_drawEllipsis && (!_autoWrap || curLineYOffset + _textLineHeight - _textBaseLineTop > viewHeight)) {
				int lineTail = lineInfo.tail;
				float lineWidth = 0;
				for (int pos = lineInfo.head; pos < lineInfo.tail; ++pos) {
					float chWidth = _textWidths[pos];
					// lineWidth > 0 keeps at least one character on the line. With widths 30,
					// ellipsis 10 and viewWidth 100, the third character gives 60+30+10 >= 100, so
					// two characters are drawn and the ellipsis starts at 60.
					if (lineWidth > 0 && (curLineXOffset + lineWidth + chWidth + _ellipsisWidth >= viewWidth)) {
						lineTail = pos;
						break;
					}
					lineWidth += chWidth;
				}
				dc.drawText(_text, lineInfo.head, lineTail, curLineXOffset, curLineYOffset - _textBaseLineTop, defPaint);
				// With auto-wrap the ellipsis is always drawn on that last line. Without auto-wrap
				// it is drawn only if characters were cut.
				if (_autoWrap || lineTail < lineInfo.tail) {
					dc.drawText("\u2026", 0, 1, curLineXOffset + lineWidth, curLineYOffset - _textBaseLineTop, defPaint);
				}
				if (_autoWrap) {
					break;
				}
			} else {
				dc.drawText(_text, lineInfo.head, lineInfo.tail, curLineXOffset, curLineYOffset - _textBaseLineTop, defPaint);
			}
		}
		dc.restore();

		// No thumb is drawn in auto-wrap-with-ellipsis mode, where onKeyEvent also refuses to
		// scroll.
		if (!_autoWrap || !_drawEllipsis) {
			if (_textHeight > viewHeight) {
				// The thumb height is in proportion to the visible part: with view 200 and text
				// 800 it is 50. At _scrollY -600, (200-50)*600/600 = 150, which puts the thumb at
				// the bottom.
				float fResizeThumbHeight = (float)viewHeight / _textHeight * viewHeight;
				float fThumbPosOffset;
				// The thumb is at least 4 pixels high, and the divisor is kept at 1 or more.
				if (fResizeThumbHeight < 4) {
					fResizeThumbHeight = 4;
					float totalScrollRange = _textHeight - _textHeight * fResizeThumbHeight / viewHeight;
					if (totalScrollRange < 1) {
						totalScrollRange = 1;
					}
					fThumbPosOffset = (viewHeight - fResizeThumbHeight)*Math.abs(_scrollY)/totalScrollRange;
				} else {
					fThumbPosOffset = (viewHeight - fResizeThumbHeight)*Math.abs(_scrollY)/(_textHeight - viewHeight);
				}
				// The context's shared paint gets its colour and shadow set again each time it is
				// used.
				Paint scrollerPaint = XulRenderContext.getDefSolidShadowPaint();
				scrollerPaint.setColor(0xFF808080);
				scrollerPaint.setShadowLayer(2, 0, 0, 0xFF000000);
				// This is drawn after restore, so it uses screen coordinates. The thumb is 8 units
				// wide, scaled by the context x scalar, and sits just right of the content area.
				dc.drawRoundRect(_screenX + xBase + _rect.right -_padding.right, _screenY + yBase + _rect.top + _padding.top + fThumbPosOffset, (float)(8*_ctx.getXScalar()), fResizeThumbHeight, 2, 2, scrollerPaint);
			}
		}

		// Easing halves the gap while it is over 4 pixels, then moves 2 pixels or less per frame.
		// Going from 0 to -36 takes the steps -18, -27, -31, -33, -35 and -36, with a redraw
		// requested each time.
		if (_scrollTargetY != _scrollY) {
			int dY = _scrollY - _scrollTargetY;
			if (Math.abs(dY) > 4) {
				dY = dY/2;
			} else if (dY > 0) {
				dY = Math.min(dY, 2);
			} else {
				dY = Math.max(dY, -2);
			}
			_scrollY -= dY;
			markDirtyView();
		}
	}

	public void drawTextSingleLine(XulDC dc, Rect rect, int xBase, int yBase) {
		if (!_isVisible || TextUtils.isEmpty(_text)) {
			return;
		}
		dc.save();
		// Only the screen position goes into the translation. The rect and padding are added into
		// xOff and yOff below.
		float x = _screenX + xBase;
		float y = _screenY + yBase;
		dc.translate(x, y);
		if (Math.abs(_scalarX - 1) > 0.01 || Math.abs(_scalarY - 1) > 0.01) {
			float scalarX = (float) (1 + (_scalarX - 1) * ((float) _scaleStep / 16));
			float scalarY = (float) (1 + (_scalarY - 1) * ((float) _scaleStep / 16));
			float xAlignPx = (float)(_rect.width() * _scalarXAlign);
			float yAlignPx = (float)(_rect.height() * _scalarYAlign);
			dc.scale(scalarX, scalarY, xAlignPx, yAlignPx);
		}

		Paint defPaint = _getTextPaint();
		int viewWidth = _rect.width() -_padding.left - _padding.right;
		int viewHeight = _rect.height() -_padding.top - _padding.bottom;
		int cuTextWidth = _textWidth;
		int lastChar = _text.length();
		// Finds the longest prefix whose width, plus the ellipsis width when one is drawn, fits.
		// With widths 30, no ellipsis and viewWidth 100, this gives 3 characters and cuTextWidth
		// 90. If even the first character does not fit, both values keep their full-text settings.
		if ((_fixHalfChar || _drawEllipsis) && _textWidth > viewWidth) {
			float curW = 0;
			float deltaW = 0;
			if (_drawEllipsis) {
				deltaW = _ellipsisWidth;
			}
			for (int i = 0; i < _text.length(); ++i) {
				curW += _textWidths[i];
				if (curW + deltaW <= viewWidth) {
					cuTextWidth = XulUtils.ceilToInt(curW);
					lastChar = i + 1;
				} else {
					break;
				}
			}
		}
		float xOff = ((viewWidth - cuTextWidth) * _fontAlignX);
		float yOff = ((viewHeight - _textHeight) * _fontAlignY);
		if (_textWidth >= viewWidth || _textHeight >= viewHeight) {
			dc.clipRect(_rect.left + _padding.left, _rect.top + _padding.top, viewWidth, viewHeight);
		}

		// Text that fills or overflows the view is left-aligned whatever the font-align setting.
		if (cuTextWidth >= viewWidth) {
			xOff = 0;
		}
		xOff = _rect.left + _padding.left + xOff;
		// Subtracting the metrics top turns the top edge into the baseline.
		yOff = _rect.top + _padding.top + yOff - _textBaseLineTop;
		if (_marqueeSpeed != 0 && _marqueePosition >= 0 && _textWidth >= viewWidth) {
			int space;
			// A positive space is in pixels. Otherwise it is a negated percentage of the view
			// width: -20 with viewWidth 300 gives 60.
			if (_marqueeSpace > 0) {
				space = _marqueeSpace;
			} else {
				space = -viewWidth * _marqueeSpace / 100;
			}
			xOff -= _marqueePosition;
			// The first copy is drawn while any part of it is visible. A second copy follows it
			// after the gap, once that copy's start enters the view.
			if (_textWidth - _marqueePosition > 0) {
				dc.drawText(_text, 0, _text.length(), xOff, yOff, defPaint);
			}
			if (_textWidth - _marqueePosition + space < viewWidth) {
				dc.drawText(_text, 0, _text.length(), _textWidth + xOff + space, yOff, defPaint);
			}
			dc.restore();
			// The step per frame shrinks as the speed grows: text height 30 and speed 100 give 6
			// pixels per draw.
			float delta = _textHeight * 20.0f / _marqueeSpeed;
			// After one text width plus the gap, the second copy sits where the first began. The
			// scroll then restarts at 0 straight away, or, when the interval is over 30, waits at
			// -1 until the runnable runs after the interval.
			if (_textWidth + space <= _marqueePosition + delta) {
				if (_marqueeInterval > 30) {
					_marqueePosition = -1;
					_ctx.uiRun(_marqueeRunnable, _marqueeInterval);
				} else {
					_marqueePosition = 0;
				}
			} else {
				_marqueePosition += delta;
			}
			markDirtyView();
		} else {
			// Draws the fitted prefix, and the ellipsis goes right after it at cuTextWidth.
			dc.drawText(_text, 0, lastChar, xOff, yOff, defPaint);
			if (_textWidth > viewWidth && _drawEllipsis) {
				dc.drawText("\u2026", 0, 1, xOff + cuTextWidth, yOff, defPaint);
			}
			dc.restore();
			// Draws an extra copy that grows from 1x toward 2x size and fades from alpha 153
			// toward 0. At step 8 it is 1.5x with alpha 76. The shared paint's size, alignment and
			// alpha are set again by the next _getTextPaint, since setColor also sets alpha.
			if (_textChangeAnimationType == 1 && _marqueeSpeed == 0 && _textChangeAnimationStep >= 0 && _textChangeAnimationStep < 16) {
				float scaler = (float) _textChangeAnimationStep / 16;
				defPaint.setTextSize(_fontSize * (1f + scaler));
				defPaint.setAlpha((int) (255f * (1f - scaler) * 0.6));
				defPaint.setTextAlign(Paint.Align.CENTER);
				// restore has already run, so the screen position is added back into the
				// coordinates.
				dc.drawText(_text, 0, _text.length(),
						_screenX + xOff + xBase + _textWidth / 2, _screenY + yOff + yBase + _textHeight * (1f + scaler) / 12f, defPaint);
				++_textChangeAnimationStep;
				markDirtyView();
				if (_textChangeAnimationStep >= 16) {
					_textChangeAnimationStep = -1;
				}
			}
		}
	}

	/**
	 * Runs only when the view's data has changed. It reads the attributes and styles, scales sizes
	 * by the context scalars and measures the text.
	 */
	private void syncTextInfo() {
		if (!_isDataChanged) {
			return;
		}
		XulAttr textAttribute = _view.getAttr("text");
		if (textAttribute != null && textAttribute.getValue() != null) {
			String newText = textAttribute.getStringValue();
			// A changed text starts the animation at step 0. The end of this method cancels it
			// again if the view has no text-change animation style.
			if (!_text.equals(newText)) {
				_textChangeAnimationStep = 0;
			}
			_text = newText;
		} else {
			_text = "";
		}
		XulStyle fontSizeStyle = _view.getStyle("font-size");
		XulStyle fontColorStyle = _view.getStyle("font-color");
		XulStyle fontWeightStyle = _view.getStyle("font-weight");
		XulStyle fontShadowStyle = _view.getStyle("font-shadow");
		XulStyle fontAlignStyle = _view.getStyle("font-align");
		XulStyle textChangeAnimation = _view.getStyle("animation-text-change");
		XulStyle fixHalfCharStyle = _view.getStyle("fix-half-char");
		if (fixHalfCharStyle != null) {
			XulPropParser.xulParsedStyle_FixHalfChar val = (XulPropParser.xulParsedStyle_FixHalfChar) fixHalfCharStyle.getParsedValue();
			_fixHalfChar = val.val;
		} else {
			_fixHalfChar = false;
		}
		
		double xScalar = _ctx.getXScalar();
		double yScalar = _ctx.getYScalar();

		if (fontSizeStyle != null) {
			XulPropParser.xulParsedStyle_FontSize fontSize = (XulPropParser.xulParsedStyle_FontSize) fontSizeStyle.getParsedValue();
			_fontSize = (float) (fontSize.val * xScalar);
		} else {
			_fontSize = (float) (12 * xScalar);
		}

		if (fontColorStyle != null) {
			XulPropParser.xulParsedStyle_FontColor fontColor = (XulPropParser.xulParsedStyle_FontColor) fontColorStyle.getParsedValue();
			_fontColor = fontColor.val;
		} else {
			_fontColor = 0xff000000;
		}

		if (fontWeightStyle != null) {
			XulPropParser.xulParsedStyle_FontWeight fontWeight = (XulPropParser.xulParsedStyle_FontWeight) fontWeightStyle.getParsedValue();
			_fontWeight = (float) (fontWeight.val * xScalar);
		} else {
			_fontWeight = (float) (1 * xScalar);
		}

		// Shadow size and colour are cleared on every sync, so removing the style turns the shadow
		// off. The old offsets remain, but _getTextPaint ignores them when the size is 0.
		_fontShadowSize = 0;
		_fontShadowColor = 0;
		if (fontShadowStyle != null) {
			XulPropParser.xulParsedStyle_FontShadow fontShadow = (XulPropParser.xulParsedStyle_FontShadow) fontShadowStyle.getParsedValue();
			_fontShadowX = (float) (fontShadow.xOffset * xScalar);
			_fontShadowY = (float) (fontShadow.yOffset * yScalar);
			_fontShadowSize = (float) (fontShadow.size * xScalar);
			_fontShadowColor = fontShadow.color;
		}
		if (fontAlignStyle != null) {
			XulPropParser.xulParsedStyle_FontAlign fontAlign = (XulPropParser.xulParsedStyle_FontAlign) fontAlignStyle.getParsedValue();
			_fontAlignX = fontAlign.xAlign;
			_fontAlignY = fontAlign.yAlign;
		} else {
			_fontAlignX = 0f;
			_fontAlignY = 0f;
		}

		// Only the exact string "true" turns on this flag and the two below it.
		if ("true".equals(_view.getAttrString("multi-line"))) {
			_multiline = true;
		} else {
			_multiline = false;
		}

		if ("true".equals(_view.getAttrString("auto-wrap"))) {
			_autoWrap = true;
		} else {
			_autoWrap = false;
		}

		if ("true".equals(_view.getAttrString("ellipsis"))) {
			_drawEllipsis = true;
		} else {
			_drawEllipsis = false;
		}

		// The paint gets the new font values before it is measured, because the metrics depend on
		// the text size.
		Paint defPaint = _getTextPaint();
		Paint.FontMetrics fontMetrics = defPaint.getFontMetrics();

		_textBaseLineTop = fontMetrics.top;
		_textLineHeight = XulUtils.ceilToInt(fontMetrics.bottom - fontMetrics.top);

		// Clearing _lines makes multilineLayout rebuild the wrapped lines on the next draw.
		_lines = null;

		do {
			if (TextUtils.isEmpty(_text)) {
				_textWidth = 0;
				_textHeight = 0;
				break;
			}
			if (_textWidths == null || _textWidths.length < _text.length()) {
				_textWidths = new float[_text.length()];
			}
			// The ellipsis is measured into slot 0 before the text widths overwrite the array.
			defPaint.getTextWidths("\u2026", _textWidths);
			_ellipsisWidth = _textWidths[0];

			defPaint.getTextWidths(_text, _textWidths);
			// Multi-line width is the widest part between '\n' characters, and height is the
			// number of lines times the line height. '\r' adds no width.
			if (_multiline) {
				float width = 0;
				int line_count = 1;
				_textWidth = 0;
				for (int i = 0; i < _text.length(); ++i) {
					char c = _text.charAt(i);
					if (c == '\r') {
						continue;
					}
					if (c == '\n') {
						_textWidth = Math.max(_textWidth, XulUtils.ceilToInt(width));
						width = 0;
						++line_count;
					}
					width += _textWidths[i];
				}
				_textWidth = Math.max(_textWidth, XulUtils.ceilToInt(width));
				_textHeight = (_textLineHeight) * line_count;
			} else {
				float textWidth = 0;
				for (int i = 0; i < _text.length(); ++i) {
					textWidth += _textWidths[i];
				}
				_textWidth = XulUtils.ceilToInt(textWidth);
				_textHeight = _textLineHeight;
			}
		} while (false);

		XulAttr attrTextMarquee = _view.getAttr("marquee");
		if (attrTextMarquee != null) {
			// Marquee settings apply only to single-line text. When the speed changes, speed 0
			// stops the marquee. Any other speed schedules the shared runnable after the delay,
			// and the runnable starts scrolling only if the marquee is still stopped.
			XulPropParser.xulParsedAttr_Text_Marquee marquee = (XulPropParser.xulParsedAttr_Text_Marquee) attrTextMarquee.getParsedValue();
			if (!_multiline) {
				_marqueeDelay = marquee.delay;
				_marqueeInterval = marquee.interval;
				_marqueeSpace = marquee.space;

				if (marquee.speed != _marqueeSpeed) {
					_marqueeSpeed = marquee.speed;
					if (_marqueeSpeed == 0) {
						if (_marqueePosition != 0) {
							markDirtyView();
						}
						_marqueePosition = -1;
					} else {
						if (_marqueeRunnable == null) {
							_marqueeRunnable = new Runnable() {
								@Override
								public void run() {
									if (_marqueeSpeed != 0 && _marqueePosition < 0) {
										_marqueePosition = 0;
										markDirtyView();
									}
								}
							};
						}
						_ctx.uiRun(_marqueeRunnable, _marqueeDelay);
					}
				}
			}
		} else if (_marqueeSpeed != 0 || _marqueePosition >= 0 || _multiline){
			_marqueeSpeed = 0;
			_marqueePosition = -1;
			if (_marqueeSpeed != 0 && _marqueePosition >= 0) {
				markDirtyView();
			}
		}

		do {
			// Any non-null value of "animation-text-change" turns the animation on.
			if (textChangeAnimation == null || textChangeAnimation.getValue() == null) {
				_textChangeAnimationType = 0;
				break;
			}
			_textChangeAnimationType = 1;
		} while (false);
		// Only a freshly started step 0 is kept. Any other value, including an animation in
		// progress, goes back to -1 on every sync.
		if (_textChangeAnimationType == 1 && _textChangeAnimationStep == 0){
			markDirtyView();
		} else {
			_textChangeAnimationStep = -1;
		}
	}

	/**
	 * Speed 0 means no marquee. The delay and interval are passed to uiRun before the first scroll
	 * and between loops, and the space is the gap between copies.
	 */
	Runnable _marqueeRunnable;
	int _marqueeSpeed = 0;
	int _marqueeDelay = 500;
	int _marqueeInterval = 500;
	int _marqueeSpace = 60;

	/**
	 * Walks the text once and splits it into lines at each '\n'. With auto-wrap it also splits
	 * where the running width reaches viewWidth.
	 */
	private void multilineLayout(Paint defPaint, int viewWidth, int viewHeight) {
		do {
			if (_lines != null) {
				break;
			}
			_lines = new ArrayList<_lineInfo>();
			float lineWidth = 0;
			float xStart = 0;
			float yPos = -_textBaseLineTop;
			_textWidth = 0;
			int lineHead = 0;
			char prevCh = 0;
			int textLength = _text.length();
			boolean drawing = true;
			for (int i = 0; drawing && i < textLength; ++i) {
				char c = _text.charAt(i);
				if (c == '\r') {
					prevCh = 0;
					continue;
				}
				if (c == '\n') {
					lineWidth = 0;
					// The line ends before the '\n', and the next line starts after it.
					_lines.add(new _lineInfo(lineHead, i, xStart, _textBaseLineTop + yPos));
					yPos += _textLineHeight;
					lineHead = i + 1;
					prevCh = 0;
					continue;
				}
				lineWidth += _textWidths[i];
				// Without auto-wrap only newlines end a line, so long lines run past the view and
				// are clipped.
				if (xStart + lineWidth < viewWidth || !_autoWrap) {
					prevCh = c;
					continue;
				}
				// By default the break falls before character i. If i cannot start a line and the
				// previous character can end one, or if the previous character cannot end a line,
				// the break moves back one. For "abcd," with widths 10 and viewWidth 50, this
				// gives "abc" and then "d," with width 20.
				int lineTail = i;
				if (_autoWrap) {
					lineWidth = 0;
					if (i - lineHead > 1) {
						if (_chSetA.contains(c)) {
							if (prevCh == 0 || _chSetA.contains(prevCh)) {
								// no action
							} else {
								lineTail = i - 1;
								lineWidth = _textWidths[lineTail];
							}
						} else if (prevCh != 0 && _chSetB.contains(prevCh)) {
							lineTail = i - 1;
							lineWidth = _textWidths[lineTail];
						}
					}
					lineWidth += _textWidths[i];
				}
				_lines.add(new _lineInfo(lineHead, lineTail, xStart, _textBaseLineTop + yPos));
				yPos += _textLineHeight;
				// No character is dropped at a wrap, because the new line begins exactly at the
				// tail.
				lineHead = lineTail;
				prevCh = 0;
				continue;
			}
			// yPos started at -top, so this equals the lines added so far times the line height. A
			// remaining tail adds one more line, and a final '\n' adds no empty line.
			_textHeight = XulUtils.ceilToInt(_textBaseLineTop + yPos);
			if (textLength > lineHead) {
				_textHeight += _textLineHeight;
				_lines.add(new _lineInfo(lineHead, textLength, xStart, _textBaseLineTop + yPos));
			}
			// With auto-wrap the reported width is the whole view width.
			if (_autoWrap) {
				_textWidth = viewWidth;
			}
		} while (false);
	}

	ArrayList<_lineInfo> _lines = null;

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		// && binds tighter than ||, so scrolling is off for single-line text and for auto-wrap
		// with ellipsis.
		if (!_multiline || _autoWrap && _drawEllipsis) {
			return false;
		}
		int linesPerPage = 3;
		int viewHeight = _rect.height() -_padding.top - _padding.bottom;
		if (_textHeight <= viewHeight) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down moves the target three lines, but never lower than viewHeight -
				// _textHeight, so the last line ends at the bottom.
				int minScrollYPos = viewHeight - _textHeight;
				if (_scrollTargetY > minScrollYPos) {
					_scrollTargetY -= _textLineHeight * linesPerPage;
					if (_scrollTargetY < minScrollYPos)
						_scrollTargetY = minScrollYPos;
					markDirtyView();
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (_scrollTargetY < 0) {
					_scrollTargetY += _textLineHeight * linesPerPage;
					// Java's % keeps the sign, so this snaps toward zero: with line height 30,
					// -130 becomes -40 and then -30.
					_scrollTargetY -= _scrollTargetY % _textLineHeight;
					if (_scrollTargetY > 0) {
						_scrollTargetY = 0;
					}
					markDirtyView();
					return true;
				}
				break;
			}
		}
		// Only a key press that actually moves the target is consumed.
		return false;
	}

	@Override
	public void doLayout(int offsetX, int offsetY) {
		// Text metrics are refreshed before the base layout runs.
		syncTextInfo();
		super.doLayout(offsetX, offsetY);
	}

	@Override
	protected void preprocessPosRect(Rect rc) {
		double xScalar = _ctx.getXScalar();
		double yScalar = _ctx.getYScalar();
		// Integer.MAX_VALUE in left or top means unset, which becomes 0. Other values are scaled.
		if (rc.left == Integer.MAX_VALUE) {
			rc.left = 0;
		} else {
			rc.left = XulUtils.roundToInt(rc.left * xScalar);
		}
		if (rc.top == Integer.MAX_VALUE) {
			rc.top = 0;
		} else {
			rc.top = XulUtils.roundToInt(rc.top * yScalar);
		}
		// The offsets are added before right and bottom, because those are computed as sizes added
		// to the shifted left and top.
		rc.left += _offsetX;
		rc.top += _offsetY;
		// MAX_VALUE in right means the width of the text plus padding. MAX_VALUE - 2 passes that
		// width to calMatchedParentWidth. Any other value is a scaled width: left 10, right 100
		// and scalar 1.5 give left 15 and right 165, plus _offsetX.
		if (rc.right == Integer.MAX_VALUE) {
			rc.right = _textWidth + _padding.left + _padding.right + rc.left;
		} else if (rc.right == Integer.MAX_VALUE - 2) {
			rc.right = calMatchedParentWidth(_textWidth + _padding.left + _padding.right + rc.left);
		} else {
			rc.right = XulUtils.roundToInt(rc.right * xScalar) + rc.left;
		}

		if (rc.bottom == Integer.MAX_VALUE) {
			rc.bottom = _textHeight + _padding.top + _padding.bottom + rc.top;
		} else if (rc.bottom == Integer.MAX_VALUE - 2) {
			rc.bottom = calMatchedParentHeight(_textHeight + _padding.top + _padding.bottom + rc.top);
		} else {
			rc.bottom = XulUtils.roundToInt(rc.bottom * yScalar) + rc.top;
		}
	}

	/**
	 * The paint is shared from the context, so every setting is written again on each call. The
	 * shadow paint is used only when the size is nonzero and the colour's alpha is nonzero.
	 */
	private Paint _getTextPaint() {
		Paint defPaint = XulRenderContext.getDefTextPaint();
		if (_fontShadowSize != 0 && (_fontShadowColor & 0xFF000000) != 0) {
			defPaint = XulRenderContext.getDefShadowTextPaint();
			defPaint.setShadowLayer(_fontShadowSize, _fontShadowX, _fontShadowY, _fontShadowColor);
		}
		defPaint.setColor(_fontColor);
		defPaint.setTextSize(_fontSize);
		// The weight here has been scaled by the x scalar in syncTextInfo. Fake bold is on only
		// above 1.
		if (_fontWeight > 1) {
			defPaint.setFakeBoldText(true);
		} else {
			defPaint.setFakeBoldText(false);
		}
		defPaint.setTextAlign(Paint.Align.LEFT);
		return defPaint;
	}

	@Override
	public int getDefaultFocusMode() {
		return 4;
	}
}
