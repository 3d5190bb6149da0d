/*
 * Holds the app's shared constants: feature switches, unit conversion factors, database name and
 * version, and server and download addresses. It also has keys and text defaults for stored
 * settings, broadcast action names, and default times for alarms, sleep and heart rate. Finally it
 * gives numeric ids for notification categories, sport modes, BLE states and sleep stages. Other
 * classes read these by name; for example, BaseActivity passes P_TOKEN_ID, P_MEMBER_ID and
 * P_USER_ID to the SQLite helper. Each static final primitive or String is a compile-time constant
 * copied into every class that uses it, so changing one needs those classes rebuilt, while the
 * fields without final can be reassigned at run time.
 */
package com.lanratra.ibraceletplus.pubufitpro;

public class CommonAttributes {

	// 调试信息开关
	public static final boolean DEBUG = true;
	/**
	 * A constant boolean, so code guarded by if (ENABLE_GOOGLE_API) is skipped while it is false;
	 * the stored key P_ENABLE_GOOGLE_API further down is a separate setting, not this flag.
	 */
	public static final boolean ENABLE_GOOGLE_API = false;

	//密码最小长度
	public static final int PWD_LEN_MIN = 6;
	//密码最大长度
	public static final int PWD_LEN_MAX = 16;

	//厘米转英寸
	public static float CM2INCH = 0.3937008f;
	//千克转英镑
	public static float KG2LB = 2.2046225f;
	//公里转英里
	public static float KM2MILE = 0.62137f;
	/**
	 * Like the conversion factors around it, this float is not final, so any class may overwrite
	 * it for every reader. Worked values for those factors: 170 cm times CM2INCH is about 66.93
	 * in, 60 kg times KG2LB is about 132.28 lb, 10 km times KM2MILE is 6.2137 mi, a height of 170
	 * times HEIGHT2STRIDE is 76.5, and 100 m times METER2FEET is 328.084 ft.
	 */
	public static float CALORIEQUOTE = 0.78f;
	//取步幅公式
	public static float HEIGHT2STRIDE = 0.45f;
	//米转英尺
	public static float METER2FEET = 3.28084f;
	//数据库版本
 	public static final int APP_DBVER = 2;
	public static final String APP_DBNAME = "pubufitpro.db";
	//版本编译日期
	public static final String BUILD_NO = "20190218";
	//客户端操作系统
	public static final String OS = "Android";
	public static final String IPSVR_VERSION = "1.0";

	/**
	 * With String.format, hour 9 and minute 5 give "09:05". The padding only adds zeros and never
	 * cuts, so 100 and 5 give "100:05".
	 */
	public static final String FORMAT_TIME_HM = "%1$02d:%2$02d";

	public static final String VERIFY_CODE = "abcdef";
	public static final String VID = "000001001106";

	//SERVER IP
	public static final String SERVER_URL = "http://api.backend.example:8081/";
	/**
	 * SERVER_URL ends with a slash and these service path segments carry none, so SERVER_URL +
	 * IPSVR_URL_MEMBER joins them with exactly one separator.
	 */
	public static final String IPSVR_URL_GPS = "ronaldo-dc";
	public static final String IPSVR_URL_GEAR = "ronaldo-gearcenter";
	public static final String IPSVR_URL_MEMBER = "ronaldo-member";
	public static final String IPSVR_URL = "ronaldo-ipsvr";

	//Preferences Key
	public static final String P_TOKEN_ID = "Token";
	/**
	 * Keys are matched as exact strings, and their case differs from key to key ("Token",
	 * "memberid", "Gender"), so a retyped key must copy the case, and values saved under one key
	 * are not found under another.
	 */
	public static final String P_MEMBER_ID = "memberid";
	public static final String P_USER_ID = "userid";
	public static final String P_USER_NAME = "username";
	public static final String P_UPDATE_USERINFO_STATE = "State";
	public static final String P_UPDATE_USERINFO_LONGITUDE = "Longitude";
	public static final String P_UPDATE_USERINFO_LATITUDE = "Latitude";
	public static final String P_USER_GENDER = "Gender";
	public static final String P_USER_BIRTHDAY = "Birthday";
	public static final String P_NICK_NAME = "nickname";
	public static final String P_USER_WEIGHT = "Weight";
	public static final String P_USER_HEIGHT = "Height";
	public static final String P_USER_DISTANCEUNIT = "DistanceUnit";

	/**
	 * Defaults are kept as text like the stored values, so callers parse numbers themselves: "170"
	 * for height and "60" for weight become ints only after Integer.parseInt or similar.
	 */
	public static final String P_USER_ID_DEFAULT = "";
	public static final String P_USER_NAME_DEFAULT = "";
	public static final String P_USER_GENDER_DEFAULT = "1"; //1 male, 0 female
	public static final String P_USER_BIRTHDAY_DEFAULT = "1990-01-01";
	public static final String P_NICK_NAME_DEFAULT = "";
	public static final String P_USER_HEIGHT_DEFAULT = "170";
	public static final String P_USER_WEIGHT_DEFAULT = "60";
	public static final String P_USER_DISTANCEUNIT_DEFAULT = "0"; //0: metric system, 1: imperial system
	/**
	 * These unit codes are Strings, so a stored unit must be compared with equals, not ==, to
	 * match "1".
	 */
	public static final String P_USER_DISTANCEUNIT_US = "1"; //0: metric system, 1: imperial system

	public static final String P_USER_GENDER_FEMALE = "0"; //1 male, 0 female
	public static final String P_USER_PASSPORT_DEFAULT = "";
	public static final String P_USER_STEPSTRIDE = "StepStride";
	public static final String P_USER_STEPSTRIDE_DEFAULT = "60";

	public static final String P_GOAL_STEP = "P_GOAL_STEP";
	public static final String P_GOAL_SPORT = "P_GOAL_SPORT";

	/**
	 * Goal defaults are text too: "4000" steps and "240" for the sport goal need parsing before
	 * arithmetic.
	 */
	public static final String P_GOAL_STEP_DEF = "4000";
	public static final String P_GOAL_SPORT_DEF = "240";

	public static final String P_LAST_TIME_SYNC = "P_LAST_TIME_SYNC";
	public static final String P_SYNC_HISTORY_DAY = "P_SYNC_HISTORY_DAY";
	public static final String P_LAST_TIME_DATA = "P_LAST_TIME_DATA";
	public static final String P_CUR_BLE_STATE = "cur_ble_state";

	//	BroadcastReceiver调用
	private static final String ACTION_PREFIX = "pubufitpro";
	/**
	 * Each action is ACTION_PREFIX joined with no separator, so this one is
	 * "pubufitproBLESTATECHANGED_BROADCAST". Senders and receivers should both use the constant
	 * rather than a retyped string.
	 */
	public static final String ACTION_NOTIFY_BLE_STATE_CHANGED = ACTION_PREFIX + "BLESTATECHANGED_BROADCAST";
	public static final String ACTION_NOTIFY_BATTERY_DATA = ACTION_PREFIX + "BATTERYDATA_BROADCAST";
	public static final String ACTION_NOTIFY_RUN_DATA = ACTION_PREFIX + "RUN_DATA_BROADCAST";
	public static final String ACTION_NOTIFY_WALK_DATA = ACTION_PREFIX + "WALK_DATA_BROADCAST";
	public static final String ACTION_NOTIFY_BLOOD_DATA = ACTION_PREFIX + "BLOOD_DATA_BROADCAST";
	public static final String ACTION_NOTIFY_SCAN_DEVICE_DATA = ACTION_PREFIX + "SCANDEVICEDATA_BROADCAST";
	public static final String ACTION_NOTIFY_QUITE = ACTION_PREFIX + "NOTIFY_QUITE";
	public static final String ACTION_NOTIFY_SENSOR_DATA =  ACTION_PREFIX+"SENSORDATA_BROADCAST";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_VERSION = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_VERSION";
	public static final String ACTION_NOTIFY_NLS = ACTION_PREFIX + "ACTION_NOTIFY_NLS";
	public static final String ACTION_NOTIFY_CHECK_CRC = ACTION_PREFIX + "ACTION_NOTIFY_CHECK_CRC";
	public static final String ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS = ACTION_PREFIX + "ACTION_NOTIFY_BLE_SET_ALARM_SUCCESS";
	public static final String ACTION_NOTIFY_BLE_SET_PERSONAL_INFO = ACTION_PREFIX + "ACTION_NOTIFY_BLE_SET_PERSONAL_INFO";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_START = ACTION_PREFIX + "ACTION_NOTIFY_BLE_SYNC_DATA_START";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATA_END = ACTION_PREFIX + "ACTION_NOTIFY_BLE_SYNC_DATA_END";
	public static final String ACTION_NOTIFY_BLE_SYNC_DATE_TIME = ACTION_PREFIX + "ACTION_NOTIFY_BLE_SYNC_DATE_TIME";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_START";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_DOWNLOAD_SUCCESS";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_SUCCESS";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_ERROR";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_START";
	public static final String ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING = ACTION_PREFIX + "ACTION_NOTIFY_SERVER_FIRMWARE_UPGRADE_PROCEEDING";
	public static final String ACTION_DEVICE_ACTION = ACTION_PREFIX + "DEVICE_ACTION";
	public static final String ACTION_NOTIFY_LOACTION_CHANGED = ACTION_PREFIX + "LOACTION_CHANGED";
	public static final String ACTION_NOTIFY_FUNCTION_CHANGED = ACTION_PREFIX + "FUNCTION_CHANGED";
	public static final String ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION = ACTION_PREFIX + "ACTION_NOTIFY_DEVICE_FIRMWARE_VERSION";
	/**
	 * The stored text reads ACTION_START_HISTORY_START although the field is named
	 * ACTION_SYNC_HISTORY_START, and only the text takes part when an intent action is compared.
	 */
	public static final String ACTION_SYNC_HISTORY_START = ACTION_PREFIX + "ACTION_START_HISTORY_START";
	public static final String ACTION_SYNC_HISTORY_END = ACTION_PREFIX + "ACTION_START_HISTORY_END";

	//////////////////////////////////////////////////////////////////
	// ALARM
	//////////////////////////////////////////////////////////////////
	public static final int alarm_type_interval = 4;
	/**
	 * The alarm kinds in this group use each int from 0 to 6 exactly once, and the kinds declared
	 * further down start at 256, so the two groups never share a value.
	 */
	public static final int alarm_type_simple = 1;
	public static final int alarm_type_drink = 3;
	public static final int alarm_type_sedentary = 5;
	public static final int alarm_type_reminder = 6;
	public static final int alarm_type_pill = 2;
	public static final int alarm_type_quite = 0;
	/**
	 * Quiet hours run from 22:00 to 08:00, so the start is later than the end and a check for
	 * "inside" must wrap past midnight: 23:30 and 07:00 fall inside, 12:00 does not.
	 */
	public static final int QUITE_START_HOUR = 22;
	public static final int QUITE_START_MINTUE = 0;
	public static final int QUITE_END_HOUR = 8;
	public static final int QUITE_END_MINTUE = 0;

	/**
	 * These three kinds sit just above the 0 to 6 range, at 256, 257 and 258.
	 */
	public static final int alarm_type_night = 257;
	public static final int alarm_type_noon = 256;
	public static final int alarm_type_heart = 258;

	public static final int ALARM_DEFAULT_WEEK = 31;
	public static final int ALARM_DEFAULT_SNOOZE = 5;
	public static final int ALARM_DEFAULT_SNOOZE_REPEAT = 5;
	public static final int ALARM_DEFAULT_ENABLE = 0; //1: on; 0: off
	/**
	 * The default window runs 9:00 to 17:00, with the start before the end, so it needs no
	 * midnight wrap and lasts 8 hours.
	 */
	public static final int ALARM_DEFAULT_START_HOUR =  9;
	public static final int ALARM_DEFAULT_START_MINUTE = 0;
	public static final int ALARM_DEFAULT_END_HOUR =  17;
	public static final int ALARM_DEFAULT_END_MINUTE = 0;

	public static final int ALARM_SEDENTARY_SNOOZE = 45;

	/**
	 * The night window runs from 21:00 to 08:00 and so crosses midnight: 3 hours before midnight
	 * plus 8 after gives 11 hours.
	 */
	public static final int SLEEP_NIGHT_START_HOUR =  21;
	/**
	 * 00 is an octal literal in Java and equals 0; the same form with the digits 8 or 9, such as
	 * 08, would not compile.
	 */
	public static final int SLEEP_NIGHT_START_MIN =  00;
	public static final int SLEEP_NIGHT_END_HOUR = 8;
	public static final int SLEEP_NIGHT_END_MIN = 0;
	/**
	 * The noon window runs from 13:00 to 14:00, 60 minutes, and does not cross midnight.
	 */
	public static final int SLEEP_NOON_START_HOUR = 13;
	public static final int SLEEP_NOON_START_MIN = 0;
	public static final int SLEEP_NOON_END_HOUR = 14;
	public static final int SLEEP_NOON_END_MIN = 0;

	public static final int HEARTRATE_ENABLE = 0;
	public static final int HEARTRATE_SNOOZE = 2;
	public static final int HEARTRATE_SNOOZE_REPEAT = 60;
	/**
	 * A window from 00:00 to 23:59 spans 23 * 60 + 59 = 1439 minutes, the whole day except its
	 * last minute.
	 */
	public static final int HEARTRATE_START_HOUR =  00;
	public static final int HEARTRATE_START_MIN =  00;
	public static final int HEARTRATE_END_HOUR = 23;
	public static final int HEARTRATE_END_MIN = 59;

	//////////////////////////////////////////////////////////////////
	// ANCS
	//////////////////////////////////////////////////////////////////
	public static final int ANCS_CATEGORYID_NONE = 0;
	/**
	 * ANCS_CATEGORYID_NONE and ANCS_CATEGORYID_PHONE both hold 0, so comparing an id with either
	 * gives the same result, and a switch cannot list both as case labels.
	 */
	public static final int ANCS_CATEGORYID_PHONE = 0;
	public static final int ANCS_CATEGORYID_SMS = 1;
	public static final int ANCS_CATEGORYID_WEIXIN = 2;
	public static final int ANCS_CATEGORYID_MQQ = 3;
	public static final int ANCS_CATEGORYID_FACEBOOK = 4;
	public static final int ANCS_CATEGORYID_SKYPE = 5;
	public static final int ANCS_CATEGORYID_TWITTER = 6;
	public static final int ANCS_CATEGORYID_WHATISAPP = 7;
	public static final int ANCS_CATEGORYID_LINE = 8;
	public static final int ANCS_CATEGORYID_KAKAOTALK = 9;

	public static final int TYPE_HEART = 1;
	public static final int TYPE_BLOOD_PRESSURE = 4;
	public static final int TYPE_OXYGEN = 15;
	public static final int TYPE_FATIGUE = 13;

	/**
	 * These two defaults are text while the ones below are booleans. Boolean.parseBoolean turns
	 * the text into a boolean and returns false for anything other than "true" in any case.
	 */
	public static final String ENABLE_SMS_NOTIFY_DEFAULT = "false";
	public static final String ENABLE_CALL_NOTIFY_DEFAULT = "false";

	public static final boolean ENABLE_WECHAT_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_MOBILEQQ_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_FACEBOOK_NOTIFY_DEFAULT = false;



	public static final boolean ENABLE_TWITTER_NOTIFY_DEFAULT = false;

	public static final boolean ENABLE_WHATSAPP_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_LINE_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_KAKAOTALK_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_MESSENGER_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_INSTAGRAM_NOTIFY_DEFAULT = false;
	public static final boolean ENABLE_SKYPE_NOTIFY_DEFAULT = false;

	/**
	 * With String.format, the two arguments are joined by one space, first argument first.
	 */
	public static final String PHONENAME_FMT = "%1$s %2$s";

	public static final String P_TEMP_BATTERY = "P_TEMP_BATTERY";

	public static final String P_TEMP_DISTANCE = "P_TEMP_DISTANCE";
	public static final String P_TEMP_STEP = "P_TEMP_STEP";
	public static final String P_TEMP_CALORIE = "P_TEMP_CALORIE";

	public static final String P_TEMP_STEP_TIMESTAMP = "P_TEMP_STEP_TIMESTAMP";
	public static final String P_TEMP_HEARTRATE_MAX = "P_TEMP_HEARTRATE_MAX";
	public static final String P_TEMP_HEARTRATE_MIN = "P_TEMP_HEARTRATE_MIN";

	public static final String P_TEMP_HEARTRATE = "P_TEMP_HEARTRATE";
	public static final String P_TEMP_STEP_TIME = "P_TEMP_STEP_TIME";

	/**
	 * The three link states are distinct ints in order from disconnected through connecting to
	 * connected.
	 */
	public static final int BLE_DISCONNECT = 0;
	public static final int BLE_CONNECTING = 1;
	public static final int BLE_CONNECTED = 2;

	public static final String P_CONTROL_CAMERA_DEFAULT = "true";
	/**
	 * Only the log path ends with a slash, so a file name can be appended to it directly, while
	 * the image and firmware paths need one added, as in P_IMAGE_PATH + "/" + P_IMAGE_HEADIMG.
	 */
	public static final String P_LOG_PATH = "/pubufitpro/log/";
	public static final String P_IMAGE_PATH = "/pubufitpro/imgs";
	public static final String P_IMAGE_HEADIMG_TEMP = "headimg_temp.jpg";
	public static final String P_IMAGE_HEADIMG = "headimg.jpg";
	public static final String P_IMAGE_SHARE = "share.jpg";
	public static final String P_FIRMWARE_PATH = "/pubufitpro/firmware";
	public static final String P_FIRMWARE_bin = "firmware.bin";
	/**
	 * Takes two placeholders that String.format fills in order. upgrade_xml below takes one, and
	 * user_manual takes two plain %s followed by a literal 1.
	 */
	public static final String fw_upgrade_xml = "http://download.backend.example/apps/smartband/pubufitpro/fwupdater/%1$s/%2$s/update.json";
	public static final String upgrade_xml = "http://download.backend.example/apps/smartband/pubufitpro/autoupdater/%1$s/update.json";
	public static final String user_manual = "http://download.backend.example:8181/docs/pubufitpro/an_%s_%s1";

	/**
	 * Exact package-name text, so a match needs string equality through equals; these fields are
	 * not final and can be reassigned at run time.
	 */
	public static String NOTIFICATION_PACKAGE_MMS = "com.android.mms";
	public static String NOTIFICATION_PACKAGE_EMAIL = "com.android.email";
	public static String NOTIFICATION_PACKAGE_TWITTER = "com.twitter.android";
	public static String NOTIFICATION_PACKAGE_SKYPE = "com.skype";
	public static String NOTIFICATION_PACKAGE_WHATSAPP = "com.whatsapp";
	public static String NOTIFICATION_PACKAGE_LINE = "jp.naver.line.android";
	public static String NOTIFICATION_PACKAGE_KAKAOTALK = "com.kakao.talk";
	public static String NOTIFICATION_PACKAGE_SNAPCHAT = "com.snapchat.android";
	public static String NOTIFICATION_PACKAGE_WECHAT = "com.tencent.mm";
	public static String NOTIFICATION_PACKAGE_FACEBOOK = "com.facebook";
	public static String NOTIFICATION_PACKAGE_INSTAGRAM = "com.instagram.android";
	public static String NOTIFICATION_PACKAGE_MOBILEQQ = "com.tencent.mobileqq";


	public static final String FUNCTION_HEART = "FUNCTION_HEART";
	public static final String FUNCTION_BLOOD = "FUNCTION_BLOOD";
	public static final String FUNCTION_SPORT = "FUNCTION_SPORT";
	public static final String FUNCTION_LOST = "FUNCTION_LOST";


	public static final String P_ENABLE_TIME_24 = "P_ENABLE_TIME_24";
	public static final String P_ENABLE_TIME_DEFAULT = "0"; //0: 24hour; 1: 12hour
	public static final String P_ENABLE_LOST = "P_ENABLE_LOST";
	/**
	 * This stored switch default is the text "false", not a boolean, and is read the same way as
	 * the notify defaults above.
	 */
	public static final String P_ENABLE_LOST_DEF = "false";
	public static final String P_ENABLE_NEW_CALL = "Enable_New_Call";
	public static final String P_ENABLE_NEW_SMS = "Enable_New_Sms";

	public static final String P_ENABLE_NEW_WHATSAPP = "P_ENABLE_NEW_WHATSAPP";
	public static final String P_ENABLE_NEW_FACEBOOK = "P_ENABLE_NEW_FACEBOOK";
	public static final String P_ENABLE_NEW_MESSENGER = "P_ENABLE_NEW_MESSENGER";
	public static final String P_ENABLE_NEW_TWITTER = "P_ENABLE_NEW_TWITTER";
	public static final String P_ENABLE_NEW_INSTAGRAM = "P_ENABLE_NEW_INSTAGRAM";
	public static final String P_ENABLE_NEW_LINE = "P_ENABLE_NEW_LINE";
	public static final String P_ENABLE_NEW_KAKAOTALK = "P_ENABLE_NEW_KAKAOTALK";
	public static final String P_ENABLE_NEW_SKYPE = "P_ENABLE_NEW_SKYPE";
	public static final String P_ENABLE_NEW_WECHAT = "P_ENABLE_NEW_WECHAT";
	public static final String P_ENABLE_GOOGLE_API = "P_ENABLE_GOOGLE_API";
	public static final String P_ENABLE_NEW_MOBILEQQ = "P_ENABLE_NEW_MOBILEQQ";

	public static final String OTA_LAST_ADRESS_OLD = "OTA_LAST_ADRESS_OLD";
	public static final String OTA_LAST_ADRESS_NEW = "OTA_LAST_ADRESS_NEW";
	public static final String OTA_LAST_STATE = "OTA_LAST_STATE";
	public static final String OTA_LAST_NAME = "OTA_LAST_NAME";

	public static final String bFirst = "bFirst";
	/**
	 * The run states are three distinct ints, 0 to 2.
	 */
	public static final int RUN_START = 0;
	public static final int RUN_END = 1;
	public static final int RUN_CANCEL = 2;
	public static final int RESULT_SELECT_CITY = 1;
	public static final int REQUEST_RUN = 2;
	//mode
	public static final int mode_all_id = -1;
	public static final int mode_run_id = 0;
	/**
	 * Some mode ids repeat: bicycle and sleep both hold 2, and heart and dance both hold 3, so an
	 * id alone cannot tell those pairs apart.
	 */
	public static final int mode_bicycle_id = 2;
	public static final int mode_walk_id = 1;
	public static final int mode_heart_id = 3;
	public static final int mode_sleep_id = 2;
	public static final int mode_yoga_id = 6;
	public static final int mode_basketball_id = 4;
	public static final int mode_kungfu_id = 7;
	public static final int mode_dance_id = 3;
	public static final int mode_climb_id = 8;
	public static final int mode_golf_id = 9;
	public static final int mode_rest_id = 11;
	public static final int mode_football_id = 5;
	public static final int mode_swim_id = 10;
	/**
	 * The sport ids run from 101 to 105, just above mode_sport_id at 100 and outside the 0 to 11
	 * range of the plain modes.
	 */
	public static final int mode_sport_id = 100;
	public static final int sport_walk = 101;
	public static final int sport_run = 102;
	public static final int sport_bike = 103;
	public static final int sport_climb = 104;
	public static final int sport_swim = 105;
	//GPS
	public static final int GPS_MIDDLE = 10;
	public static final int GPS_STRONG = 5;
	//Sleep Type
	public static final int sleepWake = 0 ;
	public static final int sleepLight = 1 ;
	public static final int sleepDeep = 80 ;

	public static final int TIMEOUT_SERVICE = 10000;

	/**
	 * 300 seconds is 5 minutes, or 300000 when converted to milliseconds.
	 */
	public static final int INTERVAL_SYNC = 300; //300S
}
