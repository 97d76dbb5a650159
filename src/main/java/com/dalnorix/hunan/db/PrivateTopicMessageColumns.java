package com.dalnorix.hunan.db;

import android.net.Uri;

/**
 * The messages of this box's private topic: the same columns as the public topic's table.
 */
public class PrivateTopicMessageColumns extends PublicTopicMessageColumns {

    public static final String TABLE_NAME = "private_topic_msg_table";
    private static final Uri CONTENT_URI = Uri.parse("content://com.dalnorix.hunan.database/" + TABLE_NAME);

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public static Uri getUri() {
        return CONTENT_URI;
    }
}
