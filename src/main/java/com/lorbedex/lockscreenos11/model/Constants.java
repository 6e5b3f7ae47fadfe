/*
 * String keys shared across the app: preference names such as ISLOCK, which the lock-screen
 * service reads at creation to decide whether to take over the screen, plus action names and extra
 * keys for notification intents.
 */
package com.lorbedex.lockscreenos11.model;

public class Constants {
    public static  final  String  PASS_CODE="Passcode";
    public static  final  String  ISLOCK="ISLOCK";
    public static  final  String  VIEWSERVICE_RUNNING="VIEWSERVICE_RUNNING";
    public static  final  String  MOBINAME="MOBINAME";
    public static  final  String  ACCESS="ACCESS";
    public static  final  String  BATTERY="BATTERY";
    public static  final  String  SIGNAL="SIGNAL";
    public static final String SAVE = "SAVE";

    public static class RecieverNotificationService {
        /**
         * Any receiver filtering on this action must use the identical string, so changing it on
         * one side alone stops delivery.
         */
        public static final String KEY_ACTION_RECIEVER_NOTI = "com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_EXAMPLE";
        public static final String KEY_NOTIFICATION_DATA = "key_notification_data";
    }
    public static class ControlNotificationService {

        //register controller notification service
        public static final String KEY_ACTION_CONTROL_SERVICE = "com.lorbedex.lockscreenos11.NOTIFICATION_LISTENER_SERVICE_EXAMPLE";
        /**
         * Same value as the receiver-side KEY_NOTIFICATION_DATA, so either constant names the same
         * extra.
         */
        public static final String KEY_NOTIFICATION_DATA = "key_notification_data";
        //type
        public static final String TYPE_I_GET_LIST = "type_i_get_list";
        public static final String TYPE_I_CLEAR_NOTI = "type_i_clear_noti";
        public static final String TYPE_I_CLEAR_ALL = "type_i_clear_all";

        public static final String PACKAGE_NOTI_CLEAR = "package_noti_clear";
        public static final String ID_NOTY_REMOVE = "id_noty_remove";
    }
    public static final String LIGHT_NOW = "LIGHT_NOW";

}
