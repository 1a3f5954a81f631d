/*
 * Holds the app's fixed values: server addresses for the main API, the live-room API and the live
 * socket, key names for saved preferences and Intent extras, download and logout broadcast names,
 * server response codes, and integer type codes for timeline items, live socket messages and
 * ranking tabs. Every field and method is static, so nothing here needs an instance. The three
 * address getters pick the test or production address from IS_DEBUG, but a JVM system property
 * with the matching name, read at each call, takes precedence over both. The image getters have no
 * such override.
 */
package cn.drabevio.daxue.api;

public class Constants {

    /**
     * 调试开关，上线版本为false
     */
    public static final boolean IS_DEBUG = false;

    /**
     * 正式环境接口地址与测试环境接口地址
     */
    private static final String API_BASE_URL_ONLINE = "http://api.college.example/";
    /**
     * Reached only when IS_DEBUG is true or when the daxue.api property is set to it. With
     * IS_DEBUG false as shown, getApiBaseUrl otherwise returns the production address.
     */
    private static final String API_BASE_URL_TEST = "http://t.api.college.example/";

    /**
     * 通过IS_DEBUG来切换访问的地址；系统属性 daxue.api 优先
     *
     * @return 返回接口基础地址
     */
    public static String getApiBaseUrl() {
        // System.getProperty returns its second argument only when the property is unset. Setting
        // daxue.api before a call changes the address from that call on, whatever IS_DEBUG says.
        // Addresses end in a slash, so relative endpoint paths such as the ones in CourseService
        // can be appended directly.
        return System.getProperty("daxue.api", IS_DEBUG ? API_BASE_URL_TEST : API_BASE_URL_ONLINE);
    }

    /**
     * 缓存目录名称
     */
    public static final String CACHE_ROOT = "qydx";
    /**
     * Each name is a separate folder key beside CACHE_ROOT. Renaming one makes code that builds
     * paths from it look in a new folder, and it will not find what was stored under the old name.
     */
    public static final String CACHE_USER = "user";
    public static final String CACHE_DATA = "data";
    public static final String CACHE_IMAGE = "image";
    public static final String CACHE_UPDATA = "apk";
    public static final String CACHE_HTTP = "http";


    /**
     * SP相关配置
     */
    public static final String SP_LOGIN_ALART = "SP_LOGIN_ALART";
    public static final String IS_PUSH_FORBIDDEN = "IS_PUSH_FORBIDDEN";
    public static final String STOCK_CODE = "stock_code";
    public static final String FRIEND_CIRCLE_GAIN_IMAGE = "FRIEND_CIRCLE_GAIN_IMAGE";
    public static final String CURRENT_AUDIO_PLAY_IMAGE = "CURRENT_AUDIO_PLAY_IMAGE";
    public static final String CURRENT_AUDIO_PLAY_COURSE_NAME = "CURRENT_AUDIO_PLAY_COURSE_NAME";
    /**
     * Stored preference keys are read back by exact text. Changing a value orphans data saved
     * under the old key.
     */
    public static final String SP_LIVE_USER_TOKEN = "usrtoken";                   //用户信息
    public static final String SP_LIVE_TIME_STAMP = "time_stamp";                //服务器时间戳


    /**
     * 直播房间详情中删除的tid
     */
    public static final String LIVE_DETAIL_DELETE_TID = "live_detail_delete_tid";

    /**
     * 微信相关参数
     */
    public static final String WX_APPID = "YOUR_WX_APPID";    //微信开放平台appid

    /**
     * 场景标识
     */
    public static final int EXAM_REQUEST_CODE_0K = 888;
    /**
     * Request and result codes are plain ints compared by value. Any other code used in the same
     * exchange must not reuse 888 or 666, or the two cases cannot be told apart.
     */
    public static final int EXAM_RESULT_CODE_0K = 666;


    /**
     * 服务器返回码标识
     */
    public static final String RESPONSE_CODE_0000 = "0000";
    /**
     * Codes are kept as strings, so matching is by exact text. "0000" and "200" differ only as
     * text, and parsing them to numbers would lose the leading zeros.
     */
    public static final String RESPONSE_CODE_200 = "200";
    /**
     * Also written with a leading zero, so "0403" and "403" do not match as strings.
     */
    public static final String RESPONSE_CODE_0403 = "0403";
    /**
     * Unlike its neighbours, this is a word key rather than a numeric code. It still compares as
     * plain text.
     */
    public static final String RESPONSE_CODE_PROGRESS = "kpoint_progress";
    /**
     * 请求头标记
     */
    protected static final String HttpLogin = "xLogin: 1";
    protected static final String HttpCached = "xCached: 1";

    /**
     * 其他符号空白
     */
    public static final String N = "\n";
    public static final String COMMA = ",";
    public static final String COLON = ":";
    public static final String NULL = "";
    public static final String TARGET = "Android";
    public static final String PERCENT = "%";
    public static final String SP_USER_LOGIN_COOKIE = "login_cookie";
    public static final String SP_PASSWORD = "password";
    public static final String SP_ACCOUNT = "account";
    /**
     * Holds the same text as INTENT_DATA_USER_ID below. They are still separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String SP_USER_ID = "user_id";
    public static final String SP_USER_NICKNAME = "user_nickname";

    /**
     * 用户类型
     */
    public static final String INTENT_DATA_USER_TYPE = "user_type";
    /**
     * 用户Id
     */
    public static final String INTENT_DATA_USER_ID = "user_id";
    /**
     * 高级课程类型
     */
    public static final String COURSE_DAKA = "COURSE_DAKA";

    public static final String COURSE_QIYE = "COURSE_QIYE";


    /**
     * 通用下载接口
     */
    public static final String INTENT_UPDATE_PROGRESS = "INTENT_UPDATE_PROGRESS";
    public static final String INTENT_UPDATE_SUCCESS = "INTENT_UPDATE_SUCCESS";
    public static final String INTENT_UPDATE_FAILURE = "INTENT_UPDATE_FAILURE";
    public static final String INTENT_DOWNLOAD_URL = "INTENT_DOWNLOAD_URL";
    public static final String INTENT_DOWNLOAD_KPOINT_POSITION = "INTENT_DOWNLOAD_KPOINT_POSITION";
    public static final String INTENT_DOWNLOAD_TYPE = "INTENT_DOWNLOAD_TYPE";
    public static final String INTENT_DOWNLOAD_TYPE_CANCLE = "INTENT_DOWNLOAD_TYPE_CANCLE";
    public static final String INTENT_DOWNLOAD_TYPE_COURSE = "INTENT_DOWNLOAD_TYPE_COURSE";
    public static final String INTENT_DOWNLOAD_TYPE_DATA = "INTENT_DOWNLOAD_TYPE_DATA";

    /**
     * 下载文件使用
     */
    public static final String DOWNLOAD_DATA_INSERT = "DOWNLOAD_DATA_INSERT";
    /**
     * Only this constant is a dotted action name. The sender and any receiver filtering on it must
     * use the identical string, or the broadcast is not delivered to that receiver.
     */
    public static final String DOWNLOAD_DATA_ACTION = "net.tianjisuan.daxue.http.download.RECEIVER";
    public static final String DOWNLOAD_DATA_PROGRESS = "DOWNLOAD_DATA_PROGRESS";
    public static final String DOWNLOAD_DATA_PROGRESS_INFO = "DOWNLOAD_DATA_PROGRESS_INFO";
    public static final String DOWNLOAD_DATA_INFO = "DOWNLOAD_DATA_INFO";
    public static final String DOWNLOAD_DATA_SUCCESS = "DOWNLOAD_DATA_SUCCESS";
    public static final String DOWNLOAD_DATA_FAILURE = "DOWNLOAD_DATA_FAILURE";
    public static final String DOWNLOAD_DATA_COMPLETE = "DOWNLOAD_DATA_COMPLETE";

    /**
     * 应用内注销通知
     */
    public static final String BROADCAST_LOGOUT = "broadcast_logout";


    /**
     * 数据解密使用
     */
    public static final String DATA_ENCRYPTION_KEY = "YOUR_DATA_ENCRYPTION_KEY";

    /**
     * Activity传值
     */
    public static final String INTENT_DATA = "intent_data";               //标识类型
    public static final String INTENT_DATA_AD_URL = "resultURL";          //广告跳转传值
    public static final String INTENT_DATA_INFO = "DATA_INFO";            //数据Model类
    public static final String INTENT_DATA_NAME = "DATA_NAME";            //数据名称，用于在线播放等
    public static final String INTENT_DATA_URL = "DATA_URL";              //数据地址
    public static final String INTENT_DATA_LOGOUT = "logout";             //注销
    public static final String INTENT_DATA_ROOM_ID = "roomId";            //直播房间id
    public static final String INTENT_DATA_MAIN = "main";
    public static final String INTENT_DATA_PUSH_DATA = "pushData";        //推送附加字符串
    public static final String INTENT_DATA_PUSH_ID = "pushId";            //推送Id routerid


    /**
     * 动态内容类型
     */
    public static final int TIMELINE_ONLY_TEXT = 0x00;
    public static final int TIMELINE_TEXT_AND_IMAGE = 0x01;
    public static final int TIMELINE_TEXT_AND_REVIEW = 0x02;
    public static final int TIMELINE_TEXT_AND_LIVE = 0x03;

    /**
     * 图片地址
     */
    private static final String IMAGE_NET = "http://static.college.example";
    private static final String UP_IMAGE_NET = "http://image.college.example/goswf";

    /**
     * Returns the fixed address with no system-property override, unlike the API getters.
     */
    public static String getImageNet() {
        return IMAGE_NET;
    }

    public static String getUpImageNet() {
        return UP_IMAGE_NET;
    }


    /**
     * 腾讯bugly
     */
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";

    /**
     * 点播应用id
     */
    public static final String VOD_APPID = "YOUR_VOD_APPID";


    /**************************************************************
     * 直播间项目接口及地址
     **************************************************************/


    /**
     * 直播api
     */
    private static final String API_BASE_URL_LIVE = "https://api.live.example/";
    /**
     * The live test address is selected only when IS_DEBUG is true, unless daxue.live.api names
     * another one.
     */
    private static final String API_BASE_URL_LIVE_TEST = "https://api.live-test.example/";

    /**
     * LiveSocket
     */
    private static final String API_SOCKET_LIVE = "wss://socket.live.example";
    /**
     * The wss scheme means a TLS-secured WebSocket connection.
     */
    private static final String API_SOCKET_LIVE_TEST = "wss://socket.live-test.example";

    /**
     * SocketType
     */
    public static final int LIVE_SOCKET_RECEIVE_MESSAGE = 0;
    public static final int LIVE_SOCKET_HEART_LINK = 1;
    public static final int LIVE_SOCKET_JOIN_ROOM = 2;
    public static final int LIVE_SOCKET_NOTICE = 3;
    public static final int LIVE_SOCKET_COMMENT = 4;
    public static final int LIVE_SOCKET_REWARD = 5;
    public static final int LIVE_SOCKET_PUSH_GOODS = 6;
    public static final int LIVE_SOCKET_FORBID = 8;
    public static final int LIVE_SOCKET_BUY_GOODS = 10;
    public static final int LIVE_SHARE_WX = 11;
    public static final int LIVE_START_LIVE = 12;
    public static final int LIVE_GET_TIME_STAMP = 13;
    public static final int LIVE_NOTICE_HIDE = 15;
    public static final int LIVE_GOODS_HIDE = 16;

    /**
     * 获取现在正式或者测试环境
     *
     * @return 直播接口基础地址
     */
    public static String getLiveApiBaseUrl() {
        // Works the same way as getApiBaseUrl but reads the daxue.live.api property. With IS_DEBUG
        // false and no property set, it returns the production live address.
        return System.getProperty("daxue.live.api", IS_DEBUG ? API_BASE_URL_LIVE_TEST : API_BASE_URL_LIVE);
    }

    /**
     * 获取Socket地址
     *
     * @return Socket地址
     */
    public static String getLiveSocket() {
        // Reads the daxue.live.socket property first, then falls back on IS_DEBUG to choose
        // between the two socket addresses.
        return System.getProperty("daxue.live.socket", IS_DEBUG ? API_SOCKET_LIVE_TEST : API_SOCKET_LIVE);
    }


    //题型
    public static final int STUDY_RANKING_TYPE_TITLE = 1;
    //本周排名
    public static final int STUDY_RANKING_TYPE_WEEK = 2;
    //全部
    public static final int STUDY_RANKING_TYPE_ALL = 3;
    //学院新闻
    public static final int STUDY_RANKING_TYPE_BOTTOM_1 = 4;
    //常见问题
    public static final int STUDY_RANKING_TYPE_BOTTOM_2 = 5;

}
