/*
 * Wraps a native IHAPlayer engine in the MediaPlayerAdapter interface. registerFactory installs a
 * factory that opens DmpBase, creates the engine on the given SurfaceHolder and wraps it; release
 * later frees the engine and closes DmpBase. Most playback calls pass straight to the engine, and
 * each listener setter wraps the caller's listener so callbacks report this adapter rather than
 * the engine. setDataSource holds the real logic: it parses the URL query with MyURLEncodedUtils,
 * and when DeviceInfo marks the URL as timeshift it rewrites the query, sets timeshift properties
 * from SystemTimeManager's server time and gives the engine a combined URL string.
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
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.service.SystemTimeManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.message.BasicNameValuePair;

public class JLLTMplayerAdapter extends MediaPlayerAdapter {
    private static final String TAG = JLLTMplayerAdapter.class.getSimpleName();

    /**
     * Set once by the private constructor. The factory only constructs the adapter with a non-null
     * engine, so every method here can dereference it without a check.
     */
    IHAPlayer hwPlayer;
    /**
     * Cleared and then possibly set by each setDataSource call. It chooses between the timeshift
     * and the plain branch.
     */
    boolean isTimeShift = false;

    /**
     * The factory registered here is the only caller of the private constructor.
     */
    public static void registerFactory() {
        registerAdapterFactory(new AdapterFactory() {
            @Override
            public MediaPlayerAdapter create(Context ctx, SurfaceHolder holder) {

                // DmpBase is opened before the engine is created and closed below if creation
                // fails. Each adapter that is returned therefore holds one open, which release
                // closes.
                DmpBase.Open(ctx);
                DmpLog.OpenLogCatLog();// 同步日志到logcat
                DmpBase.SetLogLevel(0);

                IHAPlayer hwPlayer = null;
                try {
                    // Both calls take the same value 4. An exception from either call is printed
                    // and leaves hwPlayer null, which takes the close-and-return-null path below.
                    MediaFactory.SetSurfaceHolderFormat(ctx, holder, 4);// 配置surfaceview
                    hwPlayer = MediaFactory.Create(ctx, 4, "");// 创建播放器
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (hwPlayer == null) {
                    DmpBase.Close();
                }
                // A null return means the caller gets no adapter; DmpBase is already closed at
                // this point.
                return hwPlayer == null ? null : new JLLTMplayerAdapter(hwPlayer);
            }
        });
    }

    private JLLTMplayerAdapter(IHAPlayer hwPlayer) {
        Logger.i(TAG, "Create HWPlayer!!");
        this.hwPlayer = hwPlayer;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener l) {
        if (l == null) {
            hwPlayer.setOnPreparedListener(null);
        }

        // A wrapper is installed even when l is null, and it then does nothing. Every wrapper in
        // the setters below passes JLLTMplayerAdapter.this, so listeners receive the adapter and
        // never the raw engine.
        hwPlayer.setOnPreparedListener(new IHAPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IHAPlayer player) {
                if (l != null) {
                    l.onPrepared(JLLTMplayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener l) {
        if (l == null) {
            hwPlayer.setOnVideoSizeChangedListener(null);
        }

        hwPlayer.setOnVideoSizeChangedListener(new IHAPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IHAPlayer player, int width, int height) {
                if (l != null) {
                    l.onVideoSizeChanged(JLLTMplayerAdapter.this, width, height);
                }
            }
        });
    }

    @Override
    public void setOnInfoListener(final OnInfoListener l) {
        if (l == null) {
            hwPlayer.setOnInfoListener(null);
        }

        hwPlayer.setOnInfoListener(new IHAPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IHAPlayer player, int what, int extra) {
                // With no listener the event is reported as not handled (false).
                return l == null ? false : l.onInfo(JLLTMplayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        if (l == null) {
            hwPlayer.setOnSeekCompleteListener(null);
        }

        hwPlayer.setOnSeekCompleteListener(new IHAPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IHAPlayer player) {
                if (l != null) {
                    l.onSeekComplete(JLLTMplayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener l) {
        if (l == null) {
            hwPlayer.setOnCompletionListener(null);
        }

        hwPlayer.setOnCompletionListener(new IHAPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IHAPlayer player) {
                if (l != null) {
                    l.onCompletion(JLLTMplayerAdapter.this);
                }
            }
        });
    }

    @Override
    public void setOnErrorListener(final OnErrorListener l) {
        if (l == null) {
            hwPlayer.setOnErrorListener(null);
        }

        hwPlayer.setOnErrorListener(new IHAPlayer.OnErrorListener() {
            @Override
            public boolean onError(IHAPlayer player, int what, int extra) {
                // With no listener the error is reported as not handled (false), and the engine
                // decides what follows.
                return l == null ? false : l.onError(JLLTMplayerAdapter.this, what, extra);
            }
        });
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener l) {
        if (l == null) {
            hwPlayer.setOnBufferingUpdateListener(null);
        }

        hwPlayer.setOnBufferingUpdateListener(new IHAPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IHAPlayer player, int percent) {
                // Each update is logged, even when no listener is set.
                Logger.i(TAG, "onBufferingUpdate : " + percent);
                if (l != null) {
                    l.onBufferingUpdate(JLLTMplayerAdapter.this, percent);
                }
            }
        });
    }

    @Override
    public void setDisplay(SurfaceView view) {
        hwPlayer.setDisplay(view);
    }

    /**
     * This method and the control calls around it forward directly to the engine, and any
     * exception it throws reaches the caller.
     */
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
    public void setDataSource(Context ctx, Uri playUrl) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // Stays 0 unless a playSeek parameter is parsed.
        long seekTargetTime = 0;
        isTimeShift = false;

        String timeshiftURLStr = playUrl.toString();
        Logger.i(TAG, "setDataSource HWPlayer timeshift URL:" + timeshiftURLStr);
        try {
            ArrayList<NameValuePair> newParams = new ArrayList<NameValuePair>();
            // The query is read raw and decoded pair by pair. A URL with no query gives an empty
            // list, so the rebuilt URL has no query.
            List<NameValuePair> queryParams = MyURLEncodedUtils.parse(URI.create(playUrl.toString()), "utf-8");
            for (NameValuePair v : queryParams) {
                if (DeviceInfo.isFJYD()) {
                    // For isFJYD, only servicetype=2 marks timeshift and is rewritten to 1. Any
                    // other servicetype value falls through and is copied unchanged.
                    if (v.getName().equalsIgnoreCase("servicetype") && v.getValue().equals("2")) {
                        isTimeShift = true;
                        newParams.add(new BasicNameValuePair("servicetype", "1"));
                        continue;
                    }
                } else if (DeviceInfo.isJLLT()) {
                    // For isJLLT, servicetype=1 marks timeshift and stays 1. When neither
                    // DeviceInfo check is true, servicetype is copied as-is and isTimeShift stays
                    // false.
                    if (v.getName().equalsIgnoreCase("servicetype") && v.getValue().equals("1")) {
                        isTimeShift = true;
                        newParams.add(new BasicNameValuePair("servicetype", "1"));
                        continue;
                    }
                }

                // playSeek is removed from the rebuilt query in every case; only its parsed time
                // is kept.
                if (v.getName().equalsIgnoreCase("playSeek")) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss-");
                    // The value must begin with fourteen digits followed by '-', and any text
                    // after the dash is ignored. It is parsed in the device's default time zone,
                    // then 28,800,000 ms is added. A value that does not fit throws
                    // ParseException, which lands in the catch below.
                    seekTargetTime = simpleDateFormat.parse(v.getValue()).getTime() + (8 * 3600 * 1000);
                    continue;
                }

                // timezone is dropped from the rebuilt query without being read.
                if (v.getName().equalsIgnoreCase("timezone")) {
                    continue;
                }
                // Worked example: on an isFJYD device the query
                // "servicetype=2&playSeek=…&timezone=8&a=b" is rebuilt as "servicetype=1&a=b".
                newParams.add(v);
            }

            // Names and values decoded by parse are URL-encoded again here. A parameter with an
            // empty value is written as "name=".
            StringBuilder builder = new StringBuilder();
            for (NameValuePair v : newParams) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                if (!TextUtils.isEmpty(v.getName())) {
                    builder.append(URLEncoder.encode(v.getName(), "utf-8"));
                    builder.append('=');
                    if (!TextUtils.isEmpty(v.getValue())) {
                        builder.append(URLEncoder.encode(v.getValue(), "utf-8"));
                    }
                }
            }
            // Scheme, host, port, path and fragment come from the original Uri; only the query is
            // replaced.
            URI uri = URIUtils.createURI(playUrl.getScheme(),
                    playUrl.getHost(), playUrl.getPort(),
                    playUrl.getPath(), builder.toString(), playUrl.getFragment());

            // The engine receives the rewritten URL, then '|', then the original URL string.
            timeshiftURLStr = uri.toString() + "|" + timeshiftURLStr;
        } catch (Exception e) {
            // A bad URI, a date that does not parse or an encoding failure all end here.
            // timeshiftURLStr then stays the original string, and isTimeShift keeps whatever value
            // the loop had reached.
            e.printStackTrace();
        }

        // isTimeShift is cleared at the start of each call and set to true above only for a
        // timeshift URL.
        if (isTimeShift) {
            hwPlayer.setProperties(HASetParam.VIDEO_TYPE, 2);
            long currentServerTime = SystemTimeManager.getCurrentServerTime();
            // The millisecond difference between server and device time, minus 8 hours in
            // milliseconds. Example: with the server 1,000 ms ahead, the result is 1,000 -
            // 28,800,000 = -28,799,000.
            hwPlayer.setProperties(HASetParam.TIME_DIFF_UTC, (currentServerTime - System.currentTimeMillis()) - (8 * 60 * 60 * 1000));
            // The difference is in milliseconds from the seek target to server time now; for
            // example, a target 600,000 ms in the past gives 600,000. The int cast holds the value
            // exactly only up to Integer.MAX_VALUE ms, about 24.8 days.
            int seekDiffTime = 0;
            if (seekTargetTime > 0) {
                seekDiffTime = (int) (currentServerTime - seekTargetTime);
            }
            hwPlayer.setProperties(HASetParam.TSTV_LENGTH, seekDiffTime);
            hwPlayer.setProperties(HASetParam.HISTORY_PLAY_POINT, 1);

            Logger.i(TAG, "HWPlayer timeshift URL:" + timeshiftURLStr);
            hwPlayer.setDataSource(ctx, timeshiftURLStr);
        } else {
            hwPlayer.setProperties(HASetParam.VIDEO_TYPE, 0);
            // The plain branch passes the original URL unchanged, so the rebuilt query is not used
            // here.
            hwPlayer.setDataSource(ctx, playUrl.toString());
        }
    }

    /**
     * setAudioStreamType and setScreenOnWhilePlaying, like reset, setLooping and setVolume below,
     * make no engine call. isLooping always reports false.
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

    /**
     * The engine is released first and DmpBase closed second, which balances the Open done in the
     * factory.
     */
    @Override
    public void release() {
        Logger.i(TAG, "Release HWPlayer!!");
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

    public static class MyURLEncodedUtils {

        /**
         * Only "name=value" pairs are kept. Pairs without '=' and pairs with an empty name are
         * skipped, while an empty value is kept as "". A null or empty query gives a new empty
         * list.
         */
        public static List<NameValuePair> parse(URI uri, String charset) {
            String query = uri.getRawQuery();

            if (query != null && !query.isEmpty()) {

                List<NameValuePair> result = new ArrayList<NameValuePair>();
                // Example: "a=1&flag&b=x%20y" yields a="1" and b="x y", with flag dropped. Since
                // '=' may appear inside a value, "k=v=w" yields k="v=w".
                Pattern p = Pattern.compile("([^&=]+)=([^&]*)");
                Matcher m = p.matcher(query);
                while (m.find()) {
                    String k = m.group(1);
                    String v = m.group(2);

                    String nk;
                    String nv;
                    try {
                        // URLDecoder also turns '+' into a space. If the charset is unsupported,
                        // decoding falls back to the platform default.
                        nk = URLDecoder.decode(k, charset);
                    } catch (UnsupportedEncodingException e) {
                        nk = URLDecoder.decode(k);
                    }

                    if (v != null) {
                        try {
                            nv = URLDecoder.decode(v, charset);
                        } catch (UnsupportedEncodingException e) {
                            nv = URLDecoder.decode(v);
                        }
                    } else {
                        nv = v;
                    }

                    result.add(new BasicNameValuePair(nk, nv));
                }
                return result;
            } else {
                return new ArrayList<NameValuePair>();
            }
        }

        /**
         * Joins the pairs as name=value with '&' and URL-encodes each part, so a space becomes
         * '+'. A null list gives null. Example: [("a","x y"),("b","")] becomes "a=x+y&b=".
         */
        public static String format(ArrayList<NameValuePair> newParams, String charset) {
            if (newParams == null) {
                return null;
            }

            StringBuilder builder = new StringBuilder();

            for (NameValuePair v : newParams) {
                String qk = null;
                try {
                    qk = URLEncoder.encode(v.getName(), charset);
                } catch (UnsupportedEncodingException e) {
                    qk = URLEncoder.encode(v.getName());
                }

                if (builder.length() > 0) {
                    builder.append("&");
                }
                builder.append(qk);
                builder.append("=");
                // An empty or null value still writes "name=". Unlike the loop in setDataSource,
                // an empty name is written too.
                if (!TextUtils.isEmpty(v.getValue())) {
                    String qv = null;

                    try {
                        qv = URLEncoder.encode(v.getValue(), charset);
                    } catch (UnsupportedEncodingException e) {
                        qv = URLEncoder.encode(v.getValue());
                    }
                    builder.append(qv);
                }
            }
            return builder.toString();
        }
    }
}
