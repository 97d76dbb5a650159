/*
 * Fetches recommended videos page by page from the widget API and broadcasts each one to
 * OttWidgetProvider, together with its fourth image decoded as a bitmap. onHandleIntent asks
 * getTotalCount for the item total, advances a page cursor kept in the widget_page shared
 * preferences, downloads that page and passes the JSON to parserJson. parserJson builds
 * WidgetVideoInfo objects, and asyncFetchImage starts one AsyncTask per item; each task broadcasts
 * its item, bitmap and index when its download ends. After each fetch, a background thread sleeps
 * ten seconds and calls onHandleIntent(null), so the cycle repeats for the life of the process.
 */
package com.dalnorix.ui.haier;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.dalnorix.config.MgtvUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetService extends IntentService {


    /**
     * Number of items requested per page; it also caps how many image downloads asyncFetchImage
     * starts.
     */
    private static final int pageSize = 7;

    /**
     * Set once the ten second poll chain has started, so later starts do not add another chain.
     */
    private static volatile boolean polling;

    public WidgetService() {
        super("WidgetService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("lx", "WidgetService----onCreate");
    }

    /**
     * Requests a one-item page only to read video_total_count from the response. If the request or
     * the parsing fails it returns 0, and the page count then becomes 0 as well.
     */
    private int getTotalCount() {
        int video_total_count = 0;
        try {
            String url = MgtvUrl.server("http://widget-api.example") + "/mgtv/FactoryIndex?Func=GetRecommendHome&PageSize=1";
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response;
            response = httpClient.execute(httpGet);
            String jsonString = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonString);
            video_total_count = jsonObject.getInt("video_total_count");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video_total_count;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("lx", "WidgetService----onHandleIntent");

        int totalCount = getTotalCount();

        Log.d("lx", "totalCount="+totalCount);

        // Ceiling division: 15 items give 15 / 7 = 2, plus 1 for the remainder, so 3 pages.
        int totalPage = totalCount / pageSize + (totalCount % pageSize == 0 ? 0:1);
        int currentPage = getSharedPreferences("widget_page", Context.MODE_PRIVATE).getInt("currentPage", 0);
        // The stored cursor wraps to 0 once it reaches totalPage and otherwise moves on by one.
        // With 3 pages and nothing stored yet, successive rounds request pages 1, 2, 3, 0, 1 and
        // so on.
        if (totalPage <= currentPage) {
            currentPage = 0;
        } else {
            ++currentPage;
        }
        // commit writes synchronously, so the next round reads the cursor saved here.
        getSharedPreferences("widget_page", Context.MODE_PRIVATE).edit().putInt("currentPage", currentPage).commit();

        String url = String.format(MgtvUrl.server("http://widget-api.example") + "/mgtv/FactoryIndex?Func=GetRecommendHome&PageSize=%d&PageNo=%d", pageSize, currentPage);
        Log.d("lx", "url="+url);
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpClient.execute(httpGet);
            String jsonString = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonString);
            parserJson(jsonObject);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Poll the next page again after ten seconds, keeping a single chain per process
        if (intent != null && polling) {
            return;
        }
        polling = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Passing null lets this chained call get past the polling check and schedule the
                // next round. The call runs on this plain thread, not on the IntentService worker.
                onHandleIntent(null);
            }
        }.start();

    }

    /**
     * Reads the first video_count entries of video_infos into WidgetVideoInfo objects. The
     * top-level getString and getInt calls only check that those fields exist, because their
     * values are discarded. A missing or mistyped field, or a video_count larger than the array,
     * throws JSONException; that skips the image fetch for the whole page and returns false.
     */
    private boolean parserJson(JSONObject jsonObject) {

        List<WidgetVideoInfo> widgetVideoInfos = new ArrayList<WidgetVideoInfo>();
        boolean parserSuccess = true;
        try {
            jsonObject.getString("src_identification");
            jsonObject.getInt("version_time");
            jsonObject.getInt("video_total_count");
            int video_count = jsonObject.getInt("video_count");
            JSONArray videoInfos = jsonObject.getJSONArray("video_infos");
            for (int i = 0; i < video_count; ++i) {
                JSONObject jsonInfo = (JSONObject) videoInfos.get(i);
                WidgetVideoInfo info = new WidgetVideoInfo();
                info.video_id = jsonInfo.getString("video_id");
                info.video_name = jsonInfo.getString("video_name");
                info.video_kind = JSONArrayToStringArray((JSONArray) jsonInfo.get("video_kind"));
                info.video_ui_style = jsonInfo.getInt("video_ui_style");
                info.video_img_list = getVideoImageUrls((JSONObject) jsonInfo.get("video_img_list"));
                info.video_actors = JSONArrayToStringArray((JSONArray) jsonInfo.get("video_actors"));
                info.video_duration = jsonInfo.getInt("video_duration");
                info.video_director = JSONArrayToStringArray((JSONArray) jsonInfo.get("video_director"));
                info.video_description = jsonInfo.getString("video_description");
                info.video_desc = jsonInfo.getString("video_desc");
                widgetVideoInfos.add(info);

                Intent intentLx = new Intent();
                intentLx.putExtra("video_info", info);
                ComponentName componentNameLx = new ComponentName(this, OttWidgetProvider.class);
            }
            asyncFetchImage(widgetVideoInfos);
        } catch (JSONException e) {
            e.printStackTrace();
            parserSuccess = false;
        }
        return parserSuccess;
    }

    /**
     * Copies each element as a string. The returned array always has the input's length, and any
     * element that getString rejects stays null.
     */
    public String[] JSONArrayToStringArray(JSONArray jsonArray) {
        String[] arr = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                arr[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    /**
     * Sizes the array by the number of keys in the object, then fills slots 0 to 4 from
     * video_img_url_1 to video_img_url_5 in order. A missing key stops the filling at that point
     * and leaves the later slots null.
     */
    public String[] getVideoImageUrls(JSONObject jsonObject) {
        String[] urls = new String[jsonObject.length()];
        try {
            urls[0] = jsonObject.getString("video_img_url_1");
            urls[1] = jsonObject.getString("video_img_url_2");
            urls[2] = jsonObject.getString("video_img_url_3");
            urls[3] = jsonObject.getString("video_img_url_4");
            urls[4] = jsonObject.getString("video_img_url_5");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Starts at most pageSize downloads, one per item, using only image slot 3 (video_img_url_4).
     * Items with fewer than four image entries get no task and no broadcast.
     */
    private void asyncFetchImage(final List<WidgetVideoInfo> infos) {
        int size = Math.min(pageSize, infos.size());
        for (int i = 0; i < size; ++i) {
            // Copied into a final local so that each task's onPostExecute reports its own item's
            // position.
            final int x = i;
            AsyncTask<String, Void, Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... strings) {
                    String urldisplay = strings[0];
                    Bitmap mIcon11 = null;
                    try {
                        InputStream in = new URL(urldisplay).openStream();
                        try {
                            mIcon11 = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.getMessage());
                        e.printStackTrace();
                    }
                    return mIcon11;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // Delivered explicitly to OttWidgetProvider with the item, the decoded bitmap
                    // (possibly null) and the item's index within the page.
                    Intent intentLx = new Intent();
                    intentLx.putExtra("video_info", infos.get(x));
                    ComponentName componentNameLx = new ComponentName(WidgetService.this, OttWidgetProvider.class);
                    intentLx.setComponent(componentNameLx);
                    intentLx.putExtra("bitmap", bitmap);
                    intentLx.putExtra("index", x);
                    sendBroadcast(intentLx);
                }
            };
            if (infos.get(i).video_img_list.length > 3) {
                task.execute(infos.get(i).video_img_list[3]);
            }
        }
    }
}
