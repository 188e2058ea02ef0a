/*
 * Singleton preferences store whose own code only supplies the store name through createName;
 * reading and writing come from SharePrefPrivate. It also holds the key strings callers pass to
 * those inherited methods, such as getString in OkHttpUtils. Each constant is just a key, and the
 * stored entry is named by its string value, not by the constant's name, so some constants share
 * or differ from the spelling their names suggest.
 */
package com.galbenex.zuoyoutv.utils.shareprefs;

/**
 * 默认SharePrefPrivate文件
 */
public final class DefaultSharePreModel extends SharePrefPrivate {
    /**
     * Returned by createName as the name of this store.
     */
    public static final String NAME_DEFAULT = "zuoyou_sharePrefs_default";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static DefaultSharePreModel instance = new DefaultSharePreModel();

    /**
     * Private so that instance stays the only object of this class.
     */
    private DefaultSharePreModel(){
    }

    @Override
    public String createName(){
        return NAME_DEFAULT;
    }

    /**
     * Typed as the base class, so callers see only SharePrefPrivate methods unless they cast.
     */
    public static SharePrefPrivate getInstance(){
        return instance;
    }

    //升级
    public static final String UPDATE_VERSION = "update_version";
    /**
     * Stored under "frit", not under a spelling that follows the constant name.
     */
    public static final String USER_FRIST = "frit";
    public static final String KEY_ACCOUNT_INFO = "key_account_info";
    /**
     * Read by OkHttpUtils through SecurityUtil.decode for the activation token, so the value
     * written here must be in the encoded form.
     */
    public static final String KEY_ACCOUNT_NAME = "key_account_name";
    public static final String KEY_ACCOUNT_PWD = "key_account_pwd";
    public static final String KEY_SETTING_CLEAN_ALL_CACHE = "key_setting_clean_all_cache";
    public static final String KEY_SETTING_DOWNLOAD_AUTO_WITHOUT_WIFI = "key_setting_download_auto_without_wifi";
    public static final String KEY_ALL_MY_PACKAGE = "key_all_my_pakage";
    /**
     * Constant name starts with lowercase "key_"; its value is distinct from that of
     * KEY_SETTING_DOWNLOAD_AUTO_WITHOUT_WIFI.
     */
    public static final String key_SETTING_DOWNLOAD_ONLY_WIFI = "key_setting_download_only_wifi";
    public static final String KEY_FIRST_ENTER = "first_enter";
    public static final String KEY_FIRST_300 = "first_300";
    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEW = "key_is_first_enter_key_adapter_view";
    /**
     * The VIEW2 and VIEWS2 keys, and likewise VIEW3 and VIEWS3, have different values and address
     * separate entries.
     */
    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEW2 = "key_is_first_enter_key_adapter2";
    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEW3 = "key_is_first_enter_key_adapter3";
    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEWS2 = "key_is_first_enter_key_adapters2";
    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEWS3 = "key_is_first_enter_key_adapters3";
    public static final String FISRT_KEYBOARD = "fisrt_keyboard";
    public static final String FISRT_HANDLE = "fisrt_handle";
    /**
     * The value is "keyboarLastTemplate", which differs from LAST_TEMPLATE's "lastTemplate", so
     * the two are separate entries.
     */
    public static final String KEY_BORAD_LAST_TEMPLATE = "keyboarLastTemplate";
    public static final String MALLURL = "mallUrl";
    public static final String WAREVERSION = "wareversion";
    public static final String WAREVERSION2 = "wareversion2";
    public static final String WAREVERSION3 = "wareversion3";
    public static final String GRADID = "gradId";
    public static final String KEY_HANDLE_NAME = "handle_name";
    public static final String PCGUIDE = "pcguide";
    public static final String PUBGMHD = "pubgmhd";
    public static final String PUBGMHDG1 = "pubgmhdg1";
    public static final String PUBGMHDW1 = "pubgmhdw1";
    public static final String PUBGMHDH1 = "pubgmhdh1";
    public static final String ZUOYUOGUIDE = "zuoyuoguide";
    public static final String GAMETIPS = "gametips";
    public static final String HANDLESHOW = "handleshow";
    public static final String HANDLESHOW2 = "handleshow2";
    public static final String HANDLEGRADID = "handlegradid";
    public static final String USERGAG = "usergag";
    public static final String TIPS = "tips";
    public static final String KEY_CODE = "key_code";
    public static final String GAMEACTIVE = "GameActive";
    /**
     * Values are case-sensitive: "injectBeta" and "injectDec" are camel case while "injectnew" is
     * all lowercase.
     */
    public static final String INJECTBETA = "injectBeta";
    public static final String INJECTDEC = "injectDec";
    public static final String INJECTNEW = "injectnew";
    public static final String RECORDTIME = "recordTime";
    public static final String KEYBOARDGUIDE = "keyboardguide";
    public static final String THEMEDIALOG = "ThemeDialog";
    public static final String INGAME = "ingame";
    public static final String KEYBOARD_DFU = "keyboard_dfu";//dfu
    public static final String KEYBOARD_DFU_NEW = "keyboard_dfu_new";//dfu


    public static final String LASTDEVICENAME = "lastDeviceName";
    public static final String APP_LAUNCH_TIME = "appLaunchTime";
    public static final String DFU = "dfu";//dfu 升级
    public static final String KEY_DEVICE_ID = "key_device_id";
    public static final String WHITEPOTION = "whitepotion";
    public static final String CONNECT_K1 = "connect_k1";
    public static final String PHONEINFO = "phoneInfos";
    public static final String APPINFO = "appInfo";
    public static final String LANGUAGE = "language";
    public static final String THEME = "theme";
    public static final String IS_FIRST_SHOW_DELECT = "is_first_show_delect";
    public static final String SKIP_TIME = "skiptime";
    public static final String PUBGMHDBD3NH = "pubgmhdbd3nh";
    public static final String PUBGMHDBF3 = "pubgmhdbf3";
    /**
     * All three constants here have the value "youzan_token", so a write through any one of them
     * replaces what the other two read.
     */
    public static final String YOUZAN_COOKIEKEY = "youzan_token";
    public static final String YOUZAN_COOKIEVALUE = "youzan_token";
    public static final String YOUZAN_TOKEN = "youzan_token";
    public static final String LOGIN_IS_THIRD = "is_login_third";
    public static final String THIRD_LOGIN_IS_SHOW = "third_login_is_show";
    public static final String GESTURE_SWITCH ="gestureSwitch";

    public static final String NEVER_CONNECT_WINDOW = "never_connect_window";
    public static final String NO_SUPPORT_CONNECT_WINDOW = "no_support_connect_window";
    public static final String CONNECT_BLUE_TIP_WINDOW = "connect_blue_tip_window";
    public static final String GATT_WINDOW = "gatt_window";
    public static final String CLOSE_WINDOW = "close_window";
    public static final String APP_INJECT_MODE = "app_inject_mode";
    public static final String VIRTUAL_TOGGLE = "virtual_toggle";

    public static final String SPLASH_UIR = "splash_uir";
    public static final String SPLASH_IMG_PATH = "splash_img_path";
    public static final String SHOW_TOAST = "show_toast";

    public static final String INJECT_FAIR_WINDOW = "inject_fair_window";

    public static final String KEY_IS_FIRST_ENTER_KEY_ADAPTER_VIEWG = "key_is_first_enter_key_adapter_viewg";
    public static final String KEY_IS_FIRST_LOOK = "key_is_first_look";
    /**
     * The value ends in "look2" although the constant name ends in "LOOKS".
     */
    public static final String KEY_IS_FIRST_LOOKS = "key_is_first_look2";
    public static final String THREE_LOOK = "three_look";
    //鼠标设置相关
    public static final String MOUSE_SPEED = "mouse_speed";
    public static final String OPEN_MOUSE = "open_mouse";
    public static final String DEVICE_NAME_TYPE = "device_name_type";
    public final static String FIRST_EDIT_GESTURE = "first_edit_gesture";
    public final static String TEMPLATE_LAST_ID = "template_last_id";
    public final static String CHAT_ROBOT_LAST_DEV = "chat_robot_last_dev";
    /**
     * The value is upper case, matching the constant name exactly.
     */
    public final static String PUBGMHD2585N2S = "PUBGMHD2585N2S";

    public final static String HASNOTCH = "HasNotch";

    // 注入键盘默认模板加载是否完毕
    public final static String INJECT_FIRST_INSTALL = "inject_first_install";
    public final static String SELECTINJECT = "selectinject";
    public final static String BUY_URL = "buy_url";
    /**
     * Stored under "bagPosition", whatever the spelling of the constant name.
     */
    public final static String BAG_PSIOTION = "bagPosition";
    public final static String LAST_TEMPLATE = "lastTemplate";//上次模板加载的
    public final static String SET_INJECT = "set_inject";
    /**
     * A separate entry from GRANT_SCREENSHOT_PERMISSION just below.
     */
    public final static String GRANT_SCREENSHOT_INTENT = "grant_screenshot_intent";
    // 是否授权截图权限
    public final static String GRANT_SCREENSHOT_PERMISSION = "grant_screenshot_permission";
    public static final String SHOW_AD_TIME = "show_ad_time";
    public static final String SHOW_AD_GAME = "show_ad_game";
    /**
     * Mixed-case value "SPLASH_Ad"; keys match case-sensitively, so a lowercase spelling names a
     * different entry.
     */
    public static final String SPLASH_AD = "SPLASH_Ad";

    // sdk spm key define
    public final static String SDK_BANNER_OPEN = "sdkBannerOpen";//banner广告开关
    public final static String SDK_START_SCREEN_OPEN = "sdkStartScreenOpen";//开机广告开关
    public final static String SDK_START_SCREEN_OPEN_TIME = "sdkStartScreenOpenTime";//开机广告时间
    public final static String SDK_RECOMMEND_OPEN = "sdkRecommendOpen";//推荐信息流广告开关


}
