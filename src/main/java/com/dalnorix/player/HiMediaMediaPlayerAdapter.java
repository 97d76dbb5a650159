package com.dalnorix.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.dalnorix.core.utils.Logger;

/**
 * The player of HiMedia (HMD) boxes. Their platform MediaPlayer is the chip maker's, so this adapter
 * drives android.media.MediaPlayer as the system adapter does; it is registered before the system
 * one on HMD devices only.
 */
public class HiMediaMediaPlayerAdapter extends SystemMediaPlayerAdapter {
    private static final String TAG = HiMediaMediaPlayerAdapter.class.getSimpleName();

    public static void registerFactory() {
        registerAdapterFactory(new AdapterFactory() {
            @Override
            public MediaPlayerAdapter create(Context ctx, SurfaceHolder holder) {
                return new HiMediaMediaPlayerAdapter();
            }
        });
    }

    private HiMediaMediaPlayerAdapter() {
        super();
        Logger.i(TAG, "Create HiMedia player!!");
    }
}
