/*
 * Parses a JSON byte payload of related films into a FilmItem holding a total count and a list of
 * FilmListItem entries, returned through an unchecked cast to Result. The constructor creates that
 * FilmItem and its empty list once, and parser(byte[]) fills the same instance on every call, so
 * repeated calls on one parser append to one list and return one object. Most numeric fields are
 * read as strings and converted inside their own try blocks, so a bad value falls back to a
 * default instead of ending the parse.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.interfaces.IXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json版本相关电影 SAX解析器
 *
 */
public class GetRelevantFilmsSAXParserJson<Result> implements IXmlParser<Result> {

    /**
     * Accumulator shared by every call on this parser instance; it is never reset between calls.
     */
    private FilmItem filmItem;
    /**
     * Entry currently being built; a fresh object is assigned at the start of each array element.
     */
    private FilmListItem fItem;

    public GetRelevantFilmsSAXParserJson() {
        filmItem = new FilmItem();
        filmItem.filmList = new ArrayList<FilmListItem>();
    }

    @Override
    public Result parser(InputStream inputStream) {
        // The stream form does no parsing and always returns null; only the byte array form reads
        // data.
        return null;
    }

    public Result parser(byte[] data) {
        FilmItem item = null;
        // Null input or unreadable JSON returns null.
        if (data == null) {
            return (Result) item;
        }
        try {
            // Bytes are decoded with the platform default charset.
            String json = new String(data);
            JSONObject jsonObject = new JSONObject(json);
            try {
                if (jsonObject.has("count_num")) {
                    // For example "12" gives 12, while "abc" throws and the catch sets 0; if the
                    // key is absent, film_num keeps its earlier value.
                    filmItem.film_num = Integer.valueOf(jsonObject.getString("count_num"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                filmItem.film_num = 0;
            }
            if (jsonObject.has("item")) {
                // The item value is fetched as text and then parsed again as an array.
                String jsonString = jsonObject.getString("item");
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    fItem = new FilmListItem();
                    JSONObject o = array.getJSONObject(i);
                    if (o.has("media_asset_id")) {
                        fItem.package_id = o.getString("media_asset_id");
                    }
                    if (o.has("category_id")) {
                        fItem.category_id = o.getString("category_id");
                    }
                    if (o.has("id")) {
                        fItem.item_id = o.getString("id");
                    }
                    if (o.has("name")) {
                        fItem.film_name = o.getString("name");
                    }
                    if (o.has("img_big")) {
                        fItem.big_img_url = o.getString("img_big");
                    }
                    if (o.has("img_normal")) {
                        fItem.normal_img_url = o.getString("img_normal");
                    }
                    if (o.has("img_small")) {
                        fItem.small_img_url = o.getString("img_small");
                    }
                    if (o.has("desc")) {
                        fItem.desc = o.getString("desc");
                    }
                    if (o.has("video_id")) {
                        fItem.video_id = o.getString("video_id");
                    }
                    if (o.has("ui_style")){
                    	// This read sits outside the per-field try blocks, so a non-numeric
                    	// ui_style ends the parse through the outer catch, which returns null.
                    	fItem.uiStyle = o.getInt("ui_style");
                    }
                    if (o.has("corner_mark")) {
                        fItem.corner_mark = o.getString("corner_mark");
                    }

                    try {
                        if (o.has("video_type")) {
                            // An unparseable video_type becomes -1, unlike the other numeric
                            // fields, which fall back to 0.
                            fItem.video_type = Integer.valueOf(o.getString("video_type"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fItem.video_type = -1;
                    }
                    try {
                        if (o.has("billing")) {
                            fItem.billing = Integer.valueOf(o.getString("billing"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fItem.billing = 0;
                    }
                    try {
                        if (o.has("play_count")) {
                            fItem.play_count = Integer.valueOf(o.getString("play_count"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fItem.play_count = 0;
                    }
                    if (o.has("corner_mark")) {
                        fItem.corner_mark = o.getString("corner_mark");
                    }
                    try {
                        if (o.has("user_score")) {
                            // The score is parsed as a float and truncated toward zero, so "7.8"
                            // is stored as 7.
                            float score = Float.valueOf(o.getString("user_score"));
                            fItem.user_score = (int) score;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fItem.user_score = 0;
                    }
                    try {
                        // The JSON key is spelled piont, and its value is stored in point.
                        if (o.has("piont")) {
                            fItem.point = Integer.valueOf(o.getString("piont"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        fItem.point = 0;
                    }
                    // The entry is added only after all fields are read; keys missing from the
                    // element leave FilmListItem's defaults.
                    filmItem.filmList.add(fItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Entries already appended before the failure stay in the shared list and are still
            // there on the next call.
            return null;
        }
        Log.e("GetRelevantFilmsSAXParserJson", "GetRelevantFilmsSAXParserJson解析器解析得到的对象：filmItem=" + filmItem);
        // The returned object is the shared accumulator, not a copy, so later calls change what
        // earlier callers hold.
        return (Result) filmItem;
    }
}
