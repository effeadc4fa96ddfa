/*
 * Holds app-wide constants: integer codes for messages, votes, exams, trainings, chat and
 * downloads, SharedPreferences key names, local paths and server URLs. Three getters fill static
 * caches for cookie, real name and photo from SharedPreferences through FileUtil on first use, so
 * later calls return the cached value. Every server URL goes through server() while the class
 * initializes, so the bosch.server property must be set before any constant here is first touched,
 * or it has no effect.
 */
package com.pelmevik.bosch.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

/**
 * 统一管理常量
 */
public class Constant {

    public static final int SYS_NOTICE_INBOX = 0;  //站内信
    public static final int SYS_NOTICE_SYS = 1;  //系统消息

    public static final int REC_MESSAGE_NO_READ = 0 ;  //未读
    public static final int REC_MESSAGE_READ = 1 ;  //已读

    public static final Integer LISTVIEW_PAGESIZE = 10;//每次查询10条

    public static final String PERMISSION_BROADCAST = "com.pelmevik.bosch.permission.BROADCAST";//应用内广播，仅同签名应用可收发

    /**
     * 投票状态 0
     */
    public static final int VOTE_TYPE_SINGLE = 0;
    /**
     * 投票状态 1
     */
    public static final int VOTE_TYPE_MULTIPLE = 1;
    /**
     * 投票状态 2
     */
    public static final int VOTE_TYPE_ASK = 2;
    /**
     * 投票状态 3
     */
    public static final int VOTE_TYPE_START = 3;

    /**
     * SharedPreferences存储所需常量
     */
    public static final String SP_NAME = "com.lgx.wkt";
    public static final String SP_NAME_NO_CLEAR = "com.lgx.ztc.noClear";
    public static final String SP_REMEMBER_PASS = "login_remember_pass";
    public static final String SP_USERNAME = "login_key_username";
    public static final String SP_REAL_NAME = "login_real_name";
    /**
     * 用户头像
     */
    public static final String SP_USER_PHOTO = "login_user_photo";
    public static final String SP_PASSWORD = "login_key_password";
    /**
     * 用户登录信息
     */
    public static final String SP_SCHOOL_MAIN_INDEX = "school_main_index_data";
    public static final String SP_SCHOOL = "login_key_school";
    /**
     * 用户学校信息
     */
    public static final String SP_SCHOOL_STR = "login_key_school_str";
    public static final String SP_USER_ID = "login_user_id";
    public static final String SP_LOGIN_COOKIE = "login_key_cookie";
    public static final String SP_LOGIN_USERTYPE = "login_key_userType";
    public static final String SP_GUIDE = "common_key_guide";
    public static final String SP_SYSTEM_MESSAGE= "personal_system_message";

    public static final String SP_CHANGED_PASS = "personal_has_change_pass";

    public static final String SP_EXAM_GUIDE = "exam_guide";

    /**
     * Mutable process-wide caches shared by every caller; userType has no lazy getter in this
     * class.
     */
    public static  String Cookie;
    public static  String photo;
    public static  String realName;
    public static  String userType;
    public static String getCookie(Context context){
      // An empty string counts as missing, so a blank cache rereads SharedPreferences on each
      // call; once a non-empty value is cached, later changes in SharedPreferences are not seen
      // until the field is reset.
      if(Cookie == null || Cookie.equals("")){
        Cookie = FileUtil.getStrFromSp(context, SP_LOGIN_COOKIE);
      }
      return Cookie;
    }
    public static String getRealName(Context context){
      // Same lazy fill as getCookie, using the real-name key.
      if(realName == null || realName.equals("")){
        realName = FileUtil.getStrFromSp(context, SP_REAL_NAME);
      }
      return realName;
    }
    public static String getPhoto(Context context){
      // Same lazy fill as getCookie, using the photo key.
      if(photo == null || photo.equals("")){
        photo = FileUtil.getStrFromSp(context, SP_USER_PHOTO);
      }
      return photo;
    }

    //课程文件类型
    public static final int COURSE_LESSON_FILE_TYPE_SCORM = 0;
    public static final int COURSE_LESSON_FILE_TYPE_IMG = 1;
    public static final int COURSE_LESSON_FILE_TYPE_VIDEO = 2;
    /**
     * Codes are not contiguous: 3 is skipped, so they cannot serve as an array index.
     */
    public static final int COURSE_LESSON_FILE_TYPE_AUDIO = 4;

    /**
     * 聊天类型 文本 0
     */
    public static final int CHAT_TYPE_TEXT = 0;
    /**
     * 聊天类型 图片 1
     */
    public static final int CHAT_TYPE_IMAGE = 1;
    /**
     * 聊天类型 视频 2
     */
    public static final int CHAT_TYPE_VIDEO = 2;
    /**
     * 聊天类型 音频 3
     */
    public static final int CHAT_TYPE_AUDIO = 3;


    /**
     * 考试类型-期末
     */
    public static final int EXAM_TYPE_FINAL = 0;
    /**
     * 考试类型-等级
     */
    public static final int EXAM_TYPE_GRADE = 1;

    /**
     * [未参加]
     */
    public static final int EXAM_STATUS_WAIT = 0;
    /**
     * [再考一次]
     */
    public static final int EXAM_STATUS_AGAIN = 1;
    /**
     * [已完成]
     */
    public static final int EXAM_STATUS_DONE = 2;
    /**
     * [待批阅]
     */
    public static final int EXAM_STATUS_SIGN = 3;
    /**
     * [全部]
     */
    public static final int EXAM_STATUS_ALL = -1;

    public static final int EXAM_USER_STATUS_NOT_STARTED = 0;
    public static final int EXAM_USER_STATUS_DOING = 1;
    public static final int EXAM_USER_STATUS_TO_READ = 2;
    public static final int EXAM_USER_STATUS_NOT_PASSED = 3;
    public static final int EXAM_USER_STATUS_PASSED = 4;
    public static final int EXAM_USER_STATUS_NOT_ATTEND = 5;
    public static final int EXAM_USER_STATUS_TO_READ_CAN = 6;

    public static final int TRAINING_STATUS_CLOSE  = 0;            //未发布
    public static final int TRAINING_STATUS_APPLY  = 1;            //报名中
    public static final int TRAINING_STATUS_LINE_UP= 2;          //已满员
    /**
     * Two codes, 3 and 5, both mean not started and 4 is not defined here, so a not-started check
     * must test both values.
     */
    public static final int TRAINING_STATUS_NOT_STARTED_1= 3;        //未开始
    public static final int TRAINING_STATUS_NOT_STARTED_2= 5;          //未开始
    public static final int TRAINING_STATUS_DOING  = 6;        //进行中
    public static final int TRAINING_STATUS_END    = 7;              //已完成

    public static final int TRAINING_REG_CAN       = 0;         // 可报名
    public static final int TRAINING_REG_DONE      = 1;        // 已报名

    /**
     * -1 works as an "all" filter rather than a stored sign-in state.
     */
    public static final int TRAINING_SIGN_ALL      = -1;         // 全部
    public static final int TRAINING_SIGN_NOT      = 0;          // 未签到
    public static final int TRAINING_SIGN_DONE     = 1;          // 已签到
    public static final int TRAINING_SIGN_EXPIRED  = 2;          // 已过期

    /**
     * These reuse the values 0 and 1 of TRAINING_SIGN_NOT and TRAINING_SIGN_DONE, so the two
     * groups cannot be told apart by value.
     */
    public static final int TRAINING_SIGN_NOT_STARTED = 0;    // 待签到
    public static final int TRAINING_SIGN_SIGNED      = 1;    // 已签到

    //用户角色
    public static final String TYPE_STUDENT = "Student";

    //图片缓存路径
    @SuppressLint("SdCardPath")
    public static final String SDCARD_PATH_PHOTO = "/data/data/com.pelmevik.bosch/cache/";
    //课业文件下载路径
    public static final String SDCARD_PATH_COURSE_DOWNLOAD = "/data/data/com.pelmevik.bosch/course/";

    /**
     * 课程下载状态
     */
    public static final int DOWNLOAD_STATUS_WAIT       = 1;            //等待
    public static final int DOWNLOAD_STATUS_PAUSE      = 2;             // 暂停
    public static final int DOWNLOAD_STATUS_DOWNLOADING= 3;            //下载中
    public static final int DOWNLOAD_STATUS_DOWNLOADED = 4;          //已下载

    public static final String SDCARD_PATH_APK = "/elleza/apk/";

    /**
     * Resolved once at class initialization, so the DCIM path is fixed for the life of the
     * process.
     */
    public static final String EXTERNAL_SDCARD_PHOTO = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * 版本更新的地址
     */

    public static final String CHECK_VERSION_URL = server("https://download.vendor.example/app/update.txt");

    /**
     * 安装包下载地址
     */
    public static final String UPDATE_APK_URL = server("https://download.vendor.example/app/app.apk");

    /**
     * 系统消息的本机设置
     */
    public static final String SP_SYSTEM_PUSH_VIBRATION = "push_vibration";
    public static final String SP_SYSTEM_PUSH_NOISE = "push_noise";

    public static final String BASE_URL_IP = server("elearning.vendor.example");
    public static final String BASE_URL = server("http://elearning.vendor.example/Mobile/Mobile");
    public static final String UPLOAD_BASE_URL = server("https://resources.vendor.example/");
    /**
     * An override replaces the whole scheme, host and port, so the :88 port here is lost too.
     */
    public static final String SMALL_IMAGE_URL = server("http://resources.vendor.example:88/");

    /**
     * Built from the already rewritten UPLOAD_BASE_URL, so the override carries into it; it must
     * stay below that field because static fields initialize top to bottom.
     */
    public static final String UPLOAD_URL = UPLOAD_BASE_URL + "FS/UpLoadFile?FileType=-1&ServerType=1&DirName=wkt";

    /** 系统属性 bosch.server（如 http://127.0.0.1:8765）设置时，把地址的主机换成本机的服务器；未设置时保持原值 */
    private static String server(String url) {
        // Read on every call, but the calls only happen during class initialization.
        String server = System.getProperty("bosch.server");
        if (server == null) return url;
        int i = url.indexOf("://");
        return i < 0 ? java.net.URI.create(server).getHost() : server + url.substring(url.indexOf('/', i + 3));
    }
}
