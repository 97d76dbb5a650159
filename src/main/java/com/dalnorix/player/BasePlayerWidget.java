/*
 * Defines the layout base that player widgets extend, together with the callback interface through
 * which a widget asks its host to play into a container, stop, go fullscreen, show info dialogs
 * and report channel details; subclasses must accept such a listener and the playback parameters.
 */
package com.dalnorix.player;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.PlayerIntentParams;

public abstract class BasePlayerWidget extends LinearLayout {
    public BasePlayerWidget(Context context) {
        super(context);
    }

    public interface PlayTaskListener {
        void playFullscreen();

        void playTask(View container, PlayerIntentParams playerIntentParams);

        void showInfoDialog(int type, Runnable callback);

        void stop();

        void setChannelInfo(String name, String code, String number);

        void notifyManualSwitchChannel();
    }

    protected abstract void setOnPlayTaskListener(PlayTaskListener l);

    protected abstract void setPlayIntentParams(PlayerIntentParams params);
}
