/*
 * Adapts a vendor IHAPlayer to the app's MediaPlayerAdapter contract so it can be driven like any
 * other playback backend. registerFactory installs a factory that opens the vendor base library,
 * creates the player and wraps it, and release closes that library again, so creation and release
 * are paired per adapter. Listener setters wrap each vendor callback so it reports this adapter
 * rather than the vendor player, and most playback calls forward directly. setDataSource holds the
 * real logic: it detects timeshift URLs, rewrites their query and sets timeshift properties before
 * handing a URL to the player.
 */
package com.dalnorix.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.huawei.dmpbase.DmpBase;
import com.huawei.dmpbase.DmpLog;
import com.huawei.playerinterface.IHAPlayer;
import com.huawei.playerinterface.MediaFactory;
import com.huawei.playerinterface.parameter.HASetParam;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.service.SystemTimeManager;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HWMPlayerAdapter extends MediaPlayerAdapter {
    private static final String TAG = HWMPlayerAdapter.class.getSimpleName();
    /**
     * Wrapped vendor player, set once in the constructor and used by every forwarding call; the
     * factory returns null rather than building an adapter without one.
     */
    IHAPlayer hwPlayer;
    /**
     * Set by setDataSource when the query carries servicetype=2, and reset to false at the start
     * of each call so a later live URL clears it.
     */
    boolean isTimeShift = false;

    /**
     * The constructor is private, so the factory registered here is the only way to obtain an
     * instance.
     */
    public static void registerFactory() {
        registerAdapterFactory(new AdapterFactory() {
            @Override
            public MediaPlayerAdapter create(Context ctx, SurfaceHolder surfaceHolder) {

                // Opens the vendor base library and logcat logging before any player exists; the
                // matching Close is in release or in the failure branch below.
                DmpBase.Open(ctx);
                DmpLog.OpenLogCatLog();
                DmpBase.SetLogLevel(0);
                IHAPlayer hwPlayer = null;
                // Failures in surface setup or player creation are only printed; they leave
                // hwPlayer null and fall through to the check below.
                try {
                    MediaFactory.SetSurfaceHolderFormat(ctx, surfaceHolder, 4);
                    hwPlayer = MediaFactory.Create(ctx, 4, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closing here keeps Open and Close paired when no adapter is returned, and the
                // null result tells the caller this backend could not be created.
                if (hwPlayer == null) {
                    DmpBase.Close();
                    return null;
                }
                return new HWMPlayerAdapter(hwPlayer);
            }
        });
    }

    private HWMPlayerAdapter(IHAPlayer hwPlayer) {
        Logger.i(TAG, "Create HWPlayer!!");
        this.hwPlayer = hwPlayer;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener l) {
        // With a null l the vendor listener is cleared, but a wrapper is still installed right
        // after, and its null check then drops prepared events; every listener setter below
        // follows the same pattern.
        if (l == null) {
            hwPlayer.setOnPreparedListener(null);
        }
        final OnPreparedListener delegate = l;
        // The wrapper passes this adapter, not the vendor player, so callers only ever see
        // MediaPlayerAdapter instances.
        hwPlayer.setOnPreparedListener(new IHAPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IHAPlayer mp) {
                if (delegate != null) {
                    delegate.onPrepared(HWMPlayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        if (l == null) {
            hwPlayer.setOnVideoSizeChangedListener(null);
        }
        final OnVideoSizeChangedListener delegate = l;
        hwPlayer.setOnVideoSizeChangedListener(new IHAPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IHAPlayer mp, int width, int height) {
                if (delegate != null) {
                    delegate.onVideoSizeChanged(HWMPlayerAdapter.this, width, height);
                }
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener l) {
        if (l == null) {
            hwPlayer.setOnInfoListener(null);
        }
        final OnInfoListener delegate = l;
        hwPlayer.setOnInfoListener(new IHAPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IHAPlayer mp, int what, int extra) {
                // Reports false (not handled) when no delegate is set, otherwise whatever the
                // delegate returns.
                return delegate != null && delegate.onInfo(HWMPlayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        if (l == null) {
            hwPlayer.setOnSeekCompleteListener(null);
        }
        final OnSeekCompleteListener delegate = l;
        hwPlayer.setOnSeekCompleteListener(new IHAPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IHAPlayer mp) {
                if (delegate != null) {
                    delegate.onSeekComplete(HWMPlayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener l) {
        if (l == null) {
            hwPlayer.setOnCompletionListener(null);
        }
        final OnCompletionListener delegate = l;
        hwPlayer.setOnCompletionListener(new IHAPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IHAPlayer mp) {
                if (delegate != null) {
                    delegate.onCompletion(HWMPlayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener l) {
        if (l == null) {
            hwPlayer.setOnErrorListener(null);
        }
        final OnErrorListener delegate = l;
        hwPlayer.setOnErrorListener(new IHAPlayer.OnErrorListener() {
            @Override
            public boolean onError(IHAPlayer mp, int what, int extra) {
                // Same rule as onInfo: false without a delegate, otherwise the delegate's answer.
                return delegate != null && delegate.onError(HWMPlayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        if (l == null) {
            hwPlayer.setOnBufferingUpdateListener(null);
        }
        final OnBufferingUpdateListener delegate = l;
        hwPlayer.setOnBufferingUpdateListener(new IHAPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IHAPlayer mp, int percent) {
                // Every buffering percentage is logged, even when no delegate is set.
                Logger.i(TAG, "onBufferingUpdate : " + percent);
                if (delegate != null) {
                    delegate.onBufferingUpdate(HWMPlayerAdapter.this, percent);
                }
            }
        });
    }

    @Override
    public void setDisplay(SurfaceView sh) {
        // Forwards the SurfaceView itself; the holder format was already set on the surface holder
        // by the factory.
        hwPlayer.setDisplay(sh);
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        hwPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        hwPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        hwPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        hwPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        hwPlayer.pause();
    }

    @Override
    public int getVideoWidth() {
        return hwPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return hwPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return hwPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        hwPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(Context ctx, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Stays 0 unless a playSeek parameter parses, which keeps the timeshift length below at 0.
        long playSeekTime = 0;
        isTimeShift = false;
        // Defaults to the original URL, so after an exception the player still gets a usable
        // source; if isTimeShift was already set, the timeshift properties are applied with this
        // original URL.
        String timeshiftURLStr = uri.toString();
        try {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            // Rebuild the query: timeshift service type becomes live, playSeek and timezone are dropped
            List<NameValuePair> params = URLEncodedUtils.parse(URI.create(uri.toString()), "utf-8");
            for (NameValuePair v : params) {
                // The name match ignores case but the value must be exactly "2"; other servicetype
                // values are copied unchanged. Example: servicetype=2&ch=5&timezone=x becomes
                // servicetype=1&ch=5.
                if (v.getName().equalsIgnoreCase("servicetype") && v.getValue().equals("2")) {
                    isTimeShift = true;
                    pairs.add(new BasicNameValuePair("servicetype", "1"));
                } else if (v.getName().equalsIgnoreCase("playSeek")) {
                    // The pattern requires the trailing '-' in the value and parses in the
                    // device's default time zone; a value that does not match throws and aborts
                    // the whole rewrite through the catch below.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss-");
                    Date playSeekDate = df.parse(v.getValue());
                    // A fixed 28800000 ms is added to the parsed instant, giving milliseconds
                    // since the epoch.
                    long playSeekTimeSec = playSeekDate.getTime() + 28800000L;
                    playSeekTime = playSeekTimeSec;
                } else if (!v.getName().equalsIgnoreCase("timezone")) {
                    pairs.add(v);
                }
            }
            StringBuilder sb = new StringBuilder();
            // Pairs are re-encoded as UTF-8 form values; an empty value is written as "name=", and
            // a pair with an empty name contributes no name or value.
            for (NameValuePair v : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                if (TextUtils.isEmpty(v.getName())) {
                    continue;
                }
                sb.append(URLEncoder.encode(v.getName(), "utf-8"));
                sb.append('=');
                if (TextUtils.isEmpty(v.getValue())) {
                    continue;
                }
                sb.append(URLEncoder.encode(v.getValue(), "utf-8"));
            }
            // Scheme, host, port, path and fragment come from the original URI, so only the query
            // differs.
            URI uri2 = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uri.getPath(), sb.toString(), uri.getFragment());
            // The rebuilt URL comes first, then '|' and the original, and the player receives both
            // in one string.
            timeshiftURLStr = uri2.toString() + "|" + timeshiftURLStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isTimeShift) {
            // Timeshift setup sets video type, clock difference, timeshift length and history play
            // point, all before setDataSource.
            hwPlayer.setProperties(HASetParam.VIDEO_TYPE, 2);
            long curServerTimeSeconds = SystemTimeManager.getCurrentServerTime();
            // Passes server time minus device time, less the same 28800000 ms offset used for
            // playSeek.
            hwPlayer.setProperties(HASetParam.TIME_DIFF_UTC, curServerTimeSeconds - System.currentTimeMillis() - 28800000L);
            int hwTimeshiftLen = 0;
            // Length is server time minus the seek point, truncated to int; with no playSeek it
            // stays 0.
            if (playSeekTime > 0) {
                hwTimeshiftLen = (int) (curServerTimeSeconds - playSeekTime);
            }
            hwPlayer.setProperties(HASetParam.TSTV_LENGTH, hwTimeshiftLen);
            hwPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT, 1);
            Logger.i(TAG, "HWPlayer timeshift URL:" + timeshiftURLStr);
            hwPlayer.setDataSource(ctx, timeshiftURLStr);
        } else {
            // Live playback hands the player the unmodified URL.
            hwPlayer.setProperties(HASetParam.VIDEO_TYPE, 0);
            hwPlayer.setDataSource(ctx, uri.toString());
        }
    }

    /**
     * Stream type, screen-on, reset, looping and volume are accepted but do nothing with this
     * backend, and isLooping always reports false.
     */
    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getCurrentPosition() {
        return hwPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return hwPlayer.getDuration();
    }

    @Override
    public void release() {
        Logger.i(TAG, "Release HWPlayer!!");
        // Releases the player before closing the base library opened by the factory, keeping the
        // Open and Close calls paired for this adapter.
        hwPlayer.release();
        DmpBase.Close();
    }

    @Override
    public void reset() {
    }

    @Override
    public void setLooping(boolean looping) {
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }
}
