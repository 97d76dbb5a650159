/*
 * Handles a launch that carries a URL list: with no extras it opens DetailedPageActivity and
 * closes; with a urls array it logs each entry, hands the intent action and the array to
 * CHRedirectHandle, then closes.
 */
package com.sydevan.tv.voiceSearch.changhong.component;

import android.content.Intent;
import android.os.Bundle;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.DetailedPageActivity;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.ch.CHRedirectHandle;

public class CHVideoPlayerActivity extends DialogActivity {
    private static final String TAG = "CHVideoPlayerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chvideoplayer_layout);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Logs true when the intent has no extras.
        Logger.i(TAG, "init" + (bundle == null));
        if (bundle == null) {
            Intent localIntent = new Intent(this, DetailedPageActivity.class);
            // Keeps the detail page out of the recent-tasks list.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            this.startActivity(localIntent);
            finish();
        } else {
            // Defaults to 0 when the extra is absent; it is only logged.
            int index = bundle.getInt("index");
            String[] urls = bundle.getStringArray("urls");
            if (null == urls) {
                // On this path the activity is not finished and stays on its layout.
                Logger.e(TAG, "urls is null");
            } else {
                int length = urls.length;
                Logger.i(TAG, "index is " + index);
                for (int i = 0; i < length; i++) {
                    Logger.i(TAG, "url[" + i + "]" + ": " + urls[i]);
                }
                String action = intent.getAction();
                CHRedirectHandle.processResult(action, urls);
                // Closes only after the handler has returned.
                finish();
            }
        }
    }
}
