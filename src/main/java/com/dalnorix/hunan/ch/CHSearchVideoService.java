/*
 * Runs a started-only service that takes a video search request from an intent and returns the
 * results through the voice binder. onStartCommand copies the intent's type, title, actor and
 * director into the shared bundle `data`, creates `mStart`, gets the binder singleton and installs
 * `mylistener`. When the binder reports it is bound, the listener registers the auth id and posts
 * the get-category message to `sHandler`. The handler starts a CHSearchAPI thread with `data`,
 * giving it the handler and the search-media code. On that code, processMediaResult passes the
 * list and the filled-in `mStart` to the binder, then unregisters and releases it.
 */
package com.dalnorix.hunan.ch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.changhong.system.voice.search.video.aidls.VoiceStartVideoApp;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchMedia;
import com.changhong.system.voice.search.video.aidls.VoiceVideoSearchSerial;
import com.changhong.system.voice.search.video.binder.IVoiceBinderListener;
import com.changhong.system.voice.search.video.binder.VoiceBinderService;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

public class CHSearchVideoService extends Service {

    private VoiceStartVideoApp mStart = null;
    /**
     * Holds the parameters of the latest start command; a later start replaces it, so a search
     * started afterwards uses the newest values.
     */
    private Bundle data = null;
    private static final String AUTHID = "YOUR_AUTH_ID";
    /**
     * Message codes: 1 starts the search thread and 2 carries its media list back to the same
     * handler.
     */
    private final int MSG_NUM_GET_CATEGORY = 1;
    private final int MSG_NUM_SEARCH_MEDIA = 2;
    private VoiceBinderService mBinder;
    private static final String TAG = "SearchVideoService";
    private static final String TYPE = "type";
    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";
    private static final String PARAM3 = "param3";

    public CHSearchVideoService() {
    }

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind");

        return null;
    }

    @Override
    public void onCreate() {

        Logger.i(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "onStartCommand");
        AppKiller.getInstance().addServices(this);
        // With a null intent, as on a restart, nothing is set up and no search runs.
        if (intent != null) {
            Logger.i(TAG, "intent is not null... ");
            mStart = new VoiceStartVideoApp();
            String mType = intent.getStringExtra(TYPE);
            String mTitle = intent.getStringExtra(PARAM1);
            String mActor = intent.getStringExtra(PARAM2);
            String mDirector = intent.getStringExtra(PARAM3);
            // The bundle reads the extras again under the keys "title", "actor", "director" and
            // "type"; the locals above are only logged.
            data = new Bundle();
            data.putString("title", intent.getStringExtra(PARAM1));
            data.putString("actor", intent.getStringExtra(PARAM2));
            data.putString("director", intent.getStringExtra(PARAM3));
            data.putString("type", intent.getStringExtra(TYPE));
            Logger.i(TAG, "type is " + mType);
            Logger.i(TAG, "title is " + mTitle);
            Logger.i(TAG, "actor is " + mActor);
            Logger.i(TAG, "director is " + mDirector);
            mBinder = VoiceBinderService.getInstance(getBaseContext());
            // The listener is installed last because its callback leads to the handler reading
            // `data`, and later `mStart`, which must already exist.
            mBinder.setBindedListener(mylistener);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    /**
     * Registration is attempted whenever `mBinder` is set, even if `isBinded` is false; that flag
     * is only logged.
     */
    private IVoiceBinderListener mylistener = new IVoiceBinderListener() {

        @Override
        public void onBinded(Context context, boolean isBinded) {
            Logger.i(TAG, "IVoiceBinderListener is " + isBinded);
            Logger.i(TAG, "mBinder is " + mBinder);
            if (mBinder != null) {
                try {
                    mBinder.registerApplication(AUTHID);
                    // This runs only after registerApplication returns; a RemoteException skips
                    // it, so no search starts.
                    sHandler.sendEmptyMessage(MSG_NUM_GET_CATEGORY);
                    Logger.i(TAG, "send message to MSG_NUM_GET_CATEGORY");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * The no-argument Handler attaches to the looper of the thread that constructs the service, so
     * both message cases run on that thread.
     */
    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NUM_GET_CATEGORY:
                    Logger.i(TAG, "the message what MSG_NUM_GET_CATEGORY");
                    // Each get-category message starts a new search thread.
                    CHSearchAPI apiThread = new CHSearchAPI(sHandler);
                    apiThread.setMessageWhat(MSG_NUM_SEARCH_MEDIA);
                    apiThread.setData(data);
                    apiThread.start();
                    break;
                case MSG_NUM_SEARCH_MEDIA:
                    processMediaResult(msg);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Copies `message.obj` into a fresh list when present, so an absent result still sends an
     * empty list. It logs each title with the first serial's URL, or an empty string if there is
     * none. After setEpgList it unregisters and releases the binder, so each start command yields
     * one result delivery.
     */
    private void processMediaResult(Message message) {
        try {
            ArrayList<VoiceVideoSearchMedia> list = new ArrayList<VoiceVideoSearchMedia>();
            initStart();
            if(message != null && message.obj != null) {
                ArrayList<VoiceVideoSearchMedia> templist = (ArrayList<VoiceVideoSearchMedia>) message.obj;
                list.addAll(templist);
            }
            Logger.i(TAG,"result: " + message.obj);
            for(VoiceVideoSearchMedia temp:list) {
                Logger.i(TAG, "name: " + temp.getTitle() + " ," + "id: "
                        + (temp.getSerial().isEmpty() ? "" : ((VoiceVideoSearchSerial) temp.getSerial().get(0)).getUrl()));
            }
            mBinder.setEpgList(list, mStart);
            mBinder.unRegister(AUTHID);
            mBinder.release();
        } catch (RemoteException e) {
                e.printStackTrace();
        }
    }
    /**
     * Fills the launch descriptor sent with the results: start mode "act", action "search", the
     * auth id, target package and activity, and an empty play mode. It needs `mStart` created by
     * onStartCommand with a non-null intent.
     */
    private void initStart() {
        mStart.setStartMode("act");
        mStart.setAction("search");
        mStart.setAppName("芒果互联网电视");
        mStart.setAuthId(AUTHID);
        mStart.setActivity("com.sydevan.tv.voiceSearch.changhong.component.CHVideoPlayerActivity");
        mStart.setPackageName("com.sydevan.tv");
        mStart.setPlayMode("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
