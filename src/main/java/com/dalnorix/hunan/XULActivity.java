package com.dalnorix.hunan;

import android.os.Bundle;

/** A screen that shows the XUL page named by the extra "xulPageId". */
public class XULActivity extends DialogActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initXul(getIntent().getStringExtra("xulPageId"), true);
	}
}
