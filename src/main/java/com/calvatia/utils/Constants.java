/*
 * Shared string constants: key names for user, push-registration, login-state and splash-image
 * values, URL prefixes, tile type identifiers and names for refresh actions.
 */
package com.calvatia.utils;

public class Constants {

    /**
     * Key strings for the signed-in user's id, name, photo, password and token.
     */
    public static final String USERID = "user_id";
    public static final String USERNAME = "user_name";
    public static final String USERPHOTO = "user_photo";
    public static final String PASSWORD = "password";
    public static final String TOKEN = "token";
    public static final String ATTACHMENT_DOWNLOAD_PATH = "/calvatia";
    /**
     * Both detail prefixes end with an empty infoId query value, so the caller appends the item id
     * directly, e.g. prefix plus "42" gives "...info_detail.shtml?infoId=42".
     */
    public static final String NEWS_DETAIL_URL = "http://service.college.portal.example/wx/info/info_detail.shtml?infoId=";
    public static final String INFOR_DETAIL_URL = "http://service.college.portal.example/wx/info/info_detail.shtml?infoId=";

    //磁贴类型
    public static final String PLUGINTYPE_COLLEGE = "College";//智慧学院
    /**
     * Tile type values are case-sensitive identifiers compared as plain strings; the trailing
     * notes name each tile's feature.
     */
    public static final String PLUGINTYPE_KNOWLEDGEREADING = "KnowledgeReading";//知识阅读
    public static final String PLUGINTYPE_KNOWLEDGECHECKPOINT = "KnowledgeCheckpoint";//知识闯关
    public static final String PLUGINTYPE_ADMISSIONQUERY = "AdmissionQuery";//录取查询
    public static final String PLUGINTYPE_ADMISSIONPUSH = "AdmissionPush";//录取推送
    public static final String PLUGINTYPE_SCOREQUERY = "ScoreQuery";//成绩查询
    public static final String PLUGINTYPE_SCOREPUSH = "ScorePush";//成绩推送
    public static final String PLUGINTYPE_STUDENTPRECEDENCE = "StudentPrecedence";//师生优先
    public static final String PLUGINTYPE_FLOW = "Flow";//流程管
    public static final String PLUGINTYPE_INFORMATION = "Information";//信息中心
    public static final String PLUGINTYPE_EXAMQUESTION = "ExamQuestion";//考试答疑
    public static final String PLUGINTYPE_COLLEGEQUESTION = "CollegeQuestion";//学校答疑
    public static final String PLUGINTYPE_CALENDAR = "Calendar";//校历

    //事务刷新
    public static final String REFRESHADDOT = "refreshaddot";
    public static final String RECONNECT_JPUSH = "reconnect_jpush";//连接极光
    public static final String SEND_REGISTRATION_ID = "send_Registration_id";//连接极光
    public static final String HOMEPAGEREDPOINT = "homepageredpoint";
    public static final String REFRESH_COLLEGE_COLLECT = "refresh_college_collect";//刷新学院收藏
    public static final String REFRESH_INFORMATION_COLLECT = "refresh_information_collect";//刷新资讯收藏
    public static final String REFRESH_PLUG_DETAIL = "refresh_plug_detail";//详情界面删除收藏刷新
    public static final String ISQUESTION = "isquestion";

    /**
     * Spelled differently from SEND_REGISTRATION_ID (capital R, no "send_"), so the two strings
     * never compare equal.
     */
    public static final String REGISTRATIONID = "Registration_id";
    //帐号类型
    public static final String IFLOGIN = "iflogin";
    /**
     * IFLOGIN and LOGINSUCCESS are separate keys with different text.
     */
    public static final String LOGINSUCCESS = "userloginsuccess";

    /**
     * Ends in a slash so a file name can be appended directly to form a full address.
     */
    public static final String COLLEGEICON = "http://www.portal.example/images/member/xh/";
    /**
     * Key names for the splash image's address, stored image and type.
     */
    public static final String SPLASHIMGURL = "splash_img_url";
    public static final String SPLASHIMG = "splash_img";
    public static final String SPLASHIMGTYPE = "splash_img_type";
}
