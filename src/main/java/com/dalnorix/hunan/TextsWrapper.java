/*
 * Groups two package-visible TextView fields in one holder object with no behavior of its own.
 */
package com.dalnorix.hunan;

import android.widget.TextView;

class TextsWrapper {
	TextView chars_text;
	TextView nums_text;
}
