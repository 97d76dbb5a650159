/*
 * Declares the public topic message table: its name, the column-name constants, a map from each
 * column to its SQL type declaration, and the content URI that addresses it. Code that reads or
 * writes these messages uses the constants as column keys.
 */
package com.dalnorix.hunan.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class PublicTopicMessageColumns extends DataBaseColumns {

    public static final String MESSAGE_ID_KEY = "message_id";
    public static final String PUBLISH_TIME_KEY = "publish_time";
    public static final String ACTION_KEY = "action";
    public static final String ACTION_ARGS_KEY = "action_args";
    public static final String TITLE_KEY = "title";
    public static final String BODY_KEY = "body";
    public static final String LAUNCH_IMAGE_KEY = "launch_image";
    public static final String UNREAD_FLAG_KEY = "unread";
    public static final String TABLE_NAME = "public_topic_msg_table";
    public static final String TOPIC_KEY = "topic";

    public static final String ALTER_KEY = "msg_display_style";

    private static final Map<String, String> KEY_MAP = new HashMap<String, String>();
    private static final Uri CONTENT_URI = Uri.parse("content://com.dalnorix.hunan.database/" + TABLE_NAME);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getTableMap() {
        // The map is static and shared by every instance. Each call puts the same eleven keys
        // again, so repeated calls only overwrite values and the map stays at eleven entries.
        KEY_MAP.put("_id", "Integer primary key autoincrement not null");
        KEY_MAP.put(MESSAGE_ID_KEY, "text");
        KEY_MAP.put(PUBLISH_TIME_KEY, "text");
        KEY_MAP.put(ACTION_KEY, "text");
        KEY_MAP.put(ACTION_ARGS_KEY, "text");
        KEY_MAP.put(TITLE_KEY, "text");
        KEY_MAP.put(BODY_KEY, "text");
        KEY_MAP.put(LAUNCH_IMAGE_KEY, "text");
        KEY_MAP.put(ALTER_KEY, "int");
        KEY_MAP.put(UNREAD_FLAG_KEY, "int");
        KEY_MAP.put(TOPIC_KEY, "text");
        return KEY_MAP;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Gives static access to the same URI that getContentUri returns, for callers without an
     * instance.
     */
    public static Uri getUri() {
        return CONTENT_URI;
    }
}
