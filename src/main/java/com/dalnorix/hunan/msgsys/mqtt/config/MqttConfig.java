/*
 * Holds the constants the messaging code shares: key strings, the broker and HTTP endpoint
 * addresses, connection timing, message style codes, extra keys and intent actions passed between
 * components, and numeric service status codes. Nearly every value is a literal or a concatenation
 * of literals. The exception is HTTP_POST_ADRESS, which is built once when the class is
 * initialized.
 */
package com.dalnorix.hunan.msgsys.mqtt.config;

import com.dalnorix.config.MgtvUrl;

public class MqttConfig {

    public final static String DETAIL_KEY = "detail";
    //request result
    public static final String MESSAGE_KEY = "message";
    public static final String OPERATOR_KEY = "operator";
    public static final String MAC_KEY = "mac";
    public static final String VERSION_KEY = "version";
    /**
     * The constant's name differs from its value. Code that looks up this key reads or writes a
     * field called "topic".
     */
    public static final String SPECIAL_KEY = "topic";
    public static final String PAGE_KEY = "page";

    public static final String VIDEO_KEY = "video";
    public static final String PASSWORD_KEY = "password";
    public static final String CREDENTAILS_KEY = "credentials";
    public static final String USERNAME_KEY = "username";
    public static final String CLIENT_ID_KEY = "client_id";
    public static final String LEVELS_KEY = "levels";
    public static final String PRIVATE_TOPIC_KEY = "private_topic";
    public static final String PUBLIC_TOPIC_KEY = "public_topic";
    public static final String ADMIN_TOPIC_KEY = "admin_topic";
    private static final String PORT_NUMBER = "1883";
    public static final String BROKER_URI = "tcp://push.example:" + PORT_NUMBER;
    /**
     * This value is not a compile-time constant. It is computed during class initialization from
     * whatever MgtvUrl.server returns for the base address, with "/api/c/v2/skeleton" appended.
     */
    public static final String HTTP_POST_ADRESS =  MgtvUrl.server("http://push.example") + "/api/c/v2/skeleton";
    private static final String HOST_NAME = "push.example";
    public static final String OPERATOR_NAME = "hunan catv";
    public static final String FIRST_CONNECTED_FLAG_NAME = "first_connected";
    public static final String MGTV_CLIENT_SP_NAME = "mgtv_client_sp";

    //Service connection args
    public static final short KEEP_ALIVE = 300;//5 minutes
    /**
     * Both timing values are in seconds: 300 for keep-alive and 30 for timeout. Both fit well
     * inside the range of short.
     */
    public static final short TIMEOUT = 30; //30s time out

    //Message style
    public static final int MESSAGE_BOX_STYLE = 1;
    public static final int MESSAGE_LIST_STYLE = 2;

    //Parcel extras
    public static final String MQTT_SERVICE_CONN_PARAMS_EXTRAS = "com.dalnorix.hunan.CONN_PARAMS";
    public static final String NEW_MSG_KEY = "com.dalnorix.hunan.NEW_MSG_BODY";
    public static final String NEW_MSG_TOPIC_KEY = "com.dalnorix.hunan.NEW_MSG_TOPIC";
    public static final String SERVICE_STATUS_MSG_KEY = "com.dalnorix.hunan.NETWORK_STATUS_MSG";
    public static final String STATUS_CODE_KEY = "com.dalnorix.hunan.STATUS_CODE";
    public static final String MSG_SYS_POPUP_DIALOG_TITLE = "com.dalnorix.hunan.DILAOG_TITLE";
    public static final String MSG_SYS_POPUP_DIALOG_BTN_TITLE = "com.dalnorix.hunan.DILAOG_BTN_TITLE";
    public static final String MSG_SYS_POPUP_DIALOG_CONTENT = "com.dalnorix.hunan.DILAOG_CONTENT";
    public static final String MSG_SYS_POPUP_DIALOG_HINT = "com.dalnorix.hunan.DIALOG_HINT";
    public static final String SYS_POPUP_DIALOG_TYPE = "com.dalnorix.hunan.DILAOG_TYPE";

    //Intent Action
    private static final String INTENT_PREFIX = "com.dalnorix.hunan";
    /**
     * Each action is the prefix plus a suffix, for example "com.dalnorix.hunan.ping".
     */
    public static final String MQTT_SERVICE_PING_INTENT = INTENT_PREFIX + ".ping";
    public static final String NEW_MSG_RECEIVE_INTENT = INTENT_PREFIX + ".new.message";
    public static final String SERVICE_STATUS_ITENT = INTENT_PREFIX + ".network.status";
    public static final String POPUP_DIALOG_INTENT = INTENT_PREFIX + ".popup_dialog";
    public static final String TOPIC_MSG_PUBLISHING_INTENT = INTENT_PREFIX + ".publish_topic_msg";

    //Service status code
    public static final int RECONNECTION_TO_SERVER_INTERVAL = 5;//5s
    public static final int LOCAL_NETWORK_DISCONNECTED = 5001;
    public static final int SERVICE_STATUS_DELIVERY_COMPLETE = 5000;
    public static final int SERVICE_STATUS_SERVER_IS_DOWN = 5003;



}
