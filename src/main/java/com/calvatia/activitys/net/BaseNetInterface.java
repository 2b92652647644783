/*
 * Wraps one shared AsyncHttpClient so that screens can call the app's HTTP endpoints by name. Each
 * endpoint method joins a host constant, a path constant and its arguments into a URL, may fill
 * RequestParams or a JSON StringEntity, and hands the result to one of the generic get or post
 * overloads. Those overloads ask NetWorkUtil about connectivity first; when it reports no usable
 * network they show a toast and send nothing, so the caller's handler is never called. Replies
 * reach the caller's handler asynchronously and are not parsed here. The SECURITYKEY and MOBILE
 * headers on the client are shared state: addHeader sets them, and every later request carries
 * them.
 */
package com.calvatia.activitys.net;

import android.content.Context;

import com.telrolin.util.netstate.NetWorkUtil;
import com.telrolin.widget.CustomToast;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口的基本类，封装了get，post方法
 */
public class BaseNetInterface {
	/**
	 * Single client used by every method in this class. Its URL-encoding setting and default
	 * headers are set in the static block, and this class changes them afterwards only through
	 * addHeader. Anything set on it affects every request made through it.
	 */
	public static AsyncHttpClient client;
	/**
	 * Host for the verification-code command; only getVerForRegisterNew uses it, joined with
	 * SEND_VERCODE. These fields are public and non-final, so assigning a new value at runtime
	 * redirects every later call that reads it.
	 */
	public static String DXYZM_URL_K1K = "https://vercode.example";//验证码
	/**
	 * Host for the register and reset-password commands and for fetching their results, joined
	 * with REGISTER_BY_K1K or UPDATE_PSD_BY_K1K instead of BASE_URL.
	 */
	public static String ZC_URL_K1K = "https://register.example";//注册
	/**
	 * Host for nearly every endpoint below. Each path constant is concatenated straight after it,
	 * so paths begin with '/' and this value must not end with one, or the URL gets a double
	 * slash.
	 */
	public static String BASE_URL = "https://service.example:9002";
	/**
	 * Host for the '/service/college/...' requests whose paths are written inline in the college
	 * methods, such as getCollegeSearchNew and getCollegeInformationNew.
	 */
	public static String BASE_COLLEGE_URL = "https://college-service.example";
	/**
	 * Complete page addresses rather than paths; no method in this class combines them with a
	 * host.
	 */
	public static String URL_PRIVACY = "https://service.example:8081/docs/privacy.html"; // 隐私声明URL
	public static String URL_LICENSE = "https://service.example:8081/docs/license.html"; // 使用协议URL
	/**
	 * Path constants. A trailing '/' marks a path that gets an id or more segments appended; a
	 * path without one is sent as-is or with a query string. Some share a value (INDEXLIST and
	 * INDEX_PLUG_LIST, MOBILE_AD_SERVICE and INFORMATIONAD, COLLEGEFAVORSERVICE and
	 * COLLECTCOLLAGE), so editing one leaves the other unchanged.
	 */
	public static String MY_PLUG_URL = "/pluginService/myPlugin2/";// 获取我的插件
	public static String MY_PLUG_ORDER_URL = "/pluginService/myOrder/";// 获取我的订单
	public static String RECOMMEND_PLUG_URL = "/pluginService/recommendedPlugins/";// 获取推荐插件
	public static String PACKAGE_SERVER = "/pluginPackageService/pagelist/";// 获取插件包列表
	public static String PLUG_SERVER = "/pluginService/pagelist/";// 获取插件列表
	public static String PLUG_DESCRIPTION = "/pluginService/description/";// 获取插件详细描述
	public static String FEEDBACK = "/userFeedBackService/new";// 建议反馈
	public static String PLUG_PACKAGE_DETAIL = "/pluginPackageService/pluginPackage/detail/";// 查询插件包详情
	public static String PLUG_PACKAGE_FAVOR = "/pluginPackageService/favor/";// 收藏／取消收藏该插件包
	public static String PLUG_PACKAGE_FAVOR_COUNT = "/pluginPackageService/favorCount/";// 查询插件包收藏数量
	public static String PLUG_DETAIL = "/pluginService/plugin/detail/";// 查询插件详情
	public static String INDEXLIST = "/pluginService/indexlist/";// 首页推荐的插件
	public static String PLUG_KNOWLEDGE_LIST = "/pluginService/knowledges/list/";// 插件知识列表
	public static String PLUG_KNOWLEDGE_CONTENT = "/pluginService/knowledges/content/";// 知识内容
	public static String PLUG_KNOWLEDGE_KNOWS = "/pluginService/knowledges/known/";// 是否知晓知识
	public static String INDEX_PLUG_LIST = "/pluginService/indexlist/";// 首页下方显示的插件列表
	public static String PLUG_BUY = "/buyService/payInfo/";// 查询插件或插件包的支付详情
	public static String MY_ORDER = "/buyService/myOrder/";// 获取我的订单列表
	public static String PLUG_SEARCH = "/pluginService/search/";// 查询
	public static String PLUG_FAVOR = "/pluginService/favor/";// 收藏／取消收藏插件
	public static String PLUG_FAVOR_COUNT = "/pluginService/favorCount/";// 查询插件收藏数
	public static String PLUG_PACKAGE_ENABLE = "/pluginPackageService/myPluginPackage/enable/";// 开启插件包
	public static String PLUG_PACKAGE_DISABLE = "/pluginPackageService/myPluginPackage/disable/";// 关闭插件包
	public static String PLUG_ENABLE = "/pluginService/myPlugin/enable/";// 开启插件
	public static String PLUG_DISABLE = "/pluginService/myPlugin/disable/";// 关闭插件
	/**
	 * No trailing slash: getPlugCategory appends nothing and sends this path as-is.
	 */
	public static String PLUG_CATEGORY = "/pluginService/category";// 查询插件分类
	public static String PLUG_PAY = "/buyService/pay";// 添加订单
	public static String ORDER_SEARCH = "/buyService/myOrder/search/";// 查询订单
	public static String PLUG_ORDER = "/pluginService/saveOrder/";// 设置插件排序
	public static String PLUG_INDEX_TYPE = "/userService/visitor/indexType";// 首页显示那个模块的插件
	public static String MOBILE_AD_SERVICE = "/mobileAdService/list/";//插件广告
	public static String LOGIN = "/userService/mobileUser/login";//登录
	public static String GETVERSION = "/appService/latestVersion/android";//最新版本号
	public static String HOMEPAGEPLUGIN = "/pluginService/myPlugin3/";//获取插件
	public static String HOMEPAGEFOUCE = "/pluginService/myShortcutList2/";//快捷方式（更多插件）
	public static String SETSHORTCUT = "/pluginService/addtoshortcut";//设置快捷方式
	public static String HOMEPAGEINFORMATION = "/infoRecommendService/list";//首页热点
	public static String HOMEPAGEQUESTION = "/qaService/user/classicQuestions/";//经典问题
	public static String MYQUESTION = "/qaService/user/questions/";//我的问题列表
	public static String MYNEWQUESTION = "/qaService/user/newQuestion";//提交新问题
	public static String QUESTIONDETAIL = "/qaService/user/question/";//获取问题详情
	public static String HOMEPAGEFLOW = "/signflowService/list/";//获取报名过程
	public static String HOMEPAGEFLOWSERVICESTEPS = "/signflowService/steps/";//获取报名步骤
	public static String FLOWPOLICIES = "/signflowService/policies/";//获取步骤内容
	public static String FLOWPOLICIESDETAIL = "/signflowService/policy/";//获取步骤问题
	public static String COLLEGEFAVORSERVICE = "/collegeService_new/myfavors/";//收藏的院校列表
	public static String COLLEGERECOMMEND = "/collegeService_new/recommend/";//推荐院校列表
	public static String BINDSTUDENT = "/userExamineeBindingService/bindlist/";//绑定列表
	public static String BINDSTUDENT2= "/userExamineeBindingService/bindlist2/";//绑定列表
	public static String BIND_STUDENT_NEW = "/userExamineeBindingService/bindlistnew/";//绑定学生
	public static String GET_PLUGINCONFIG = "/pluginService/getPluginConfig/";//获取插件配置
	public static String MODIFYBINDER = "/userExamineeBindingService/rebind/";//修改考生绑定
	public static String MODIFYBINDER_NEW = "/userExamineeBindingService/rebindnew/";//修改绑定考生
	public static String BINDUSER = "/userExamineeBindingService/bind";//绑定考生
	public static String BINDUSER_NEW = "/userExamineeBindingService/bindnew";//绑定考生
	public static String UPDATEPASSWORD = "/userService/mobileUser/updatePasswd";//修改密码
	public static String UPLOADUSERPHOTO = "/userService/mobileUser/uploadheadPortrait/";//提交用户头像
	public static String ENROLLQUESTION = "/qaService/user/recruitmentquestions/";//招生问题列表
	public static String COLLEGEQUESTION = "/qaService/user/collegequestions/";//院校话题列表
	public static String MYSUBSCRIBE = "/pushService/mySubscribe/";//根据UserId查询订阅
	public static String RESETPASSWD = "/userService/mobileUser/resetPasswd/";//重置密码
	public static String SENDPASSWDVERIFICATIONCODE = "/userService/mobileUser/sendPasswdVerificationCode/";//发送验证码
	public static String SENDREGISTERVERIFICATIONCODE = "/userService/mobileUser/sendRegisterVerificationCode/";//发送注册验证码
	/**
	 * Paired with DXYZM_URL_K1K, not BASE_URL, and posted with a JSON body.
	 */
	public static String SEND_VERCODE="/dxyzm-calvatia/cmd";
	public static String REGISTERMOBILENO = "/userService/mobileUser/registerMobileNo";//注册用户
	/**
	 * Command path on ZC_URL_K1K. The matching result is read from this same path followed by '/'
	 * and a command id.
	 */
	public static String REGISTER_BY_K1K="/zc-calvatia/command";//注册
	/**
	 * Reset-password counterpart of REGISTER_BY_K1K, with the same command-then-result shape.
	 */
	public static String UPDATE_PSD_BY_K1K="/zc-calvatia/passwd/command";//重置密码
	public static String REGISTERDETAIL = "/userService/mobileUser/registerDetail";//注册用户(补充用户资料)
	public static String ANDROIDBIND = "/pushService/androidBind";//推送绑定
	public static String INDEXPAGEINFORMATION = "/infoService_new/list/recommend/";//首页热点
	public static String ADDINFORMATIONFAVOR = "/infoFavorService/favor/";//添加收藏
	public static String DELINFORMATIONFAVOR = "/infoFavorService/unfavor/";//删除收藏
	public static String DELCOLLAGEFAVOR = "/collegeFavorService/unfavor/";//删除院校收藏
	public static String ADDCOLLAGEFAVOR = "/collegeFavorService/favor/";//添加收藏
	public static String COLLEGEISFAVOR = "/collegeFavorService/isfavor/";//学校是否收藏
	public static String INFORDETAIL = "/infoService_new/detail/";//资讯详情
	public static String INFORTAB = "/infoService_new/listTab/";//资讯的分类表格
	public static String INFOLIST = "/infoService_new/list/";//资讯列表，哪个类型的
	public static String PUSHID = "/pushService/pushCategory/list/";//获取插件推送信息
	public static String ENABLEPUSH = "/pushService/mySubscribe/enable/";//开启订阅信息
	public static String DISABLEPUSH = "/pushService/mySubscribe/disable/";//关闭订阅信息
	public static String SUBJECTLIST = "/subjectService/listForType/";//哪个类型的专题
	public static String COLLECTINFO = "/infoFavorService/myfavors/";//我收藏的资讯
	public static String COLLECTCOLLAGE = "/collegeService_new/myfavors/";//我收藏的院校
	public static String INFORMATIONAD = "/mobileAdService/list/";//哪个插件id的广告
	public static String MYFAVORCOLLEAGECOUNT = "/collegeFavorService/myfavorCount/";//我的院校收藏总数
	public static String MYFAVORINFORMATIONCOUNT = "/infoFavorService/myfavorCount/";//我的资讯收藏总数
	public static String COLLEGELISTTAB = "/collegeService_new/listTab/";
	public static String COLLEGELISTTABITEM = "/collegeService_new/listTab/list/";
	public static String COLLEGESEARCHRESULTLIST = "/collegeService_new/list/";//搜索高校
	public static String COLLEGEDETAILTAB = "/collegeService_new/collegeTab/";//高校详情Tab
	public static String COLLEGE_DETAIL_INTRODUCTIONANDCONTACT="/collegeService_new/detail/";//高校详情
	public static String COLLEGEDETAILCONTACT="/collegeService_new/contact/";//学校联系人详情
	public static String COLLEGEDETAILRECRUITLIST="/collegeService_new/recruitList/";//招生计划列表
	public static String COLLEGEINFORMATIONDETAIL="/collegeService_new/collegeNewsDetail/";//资讯详情
	public static String COLLEGESCORELIST="/collegeService_new/scoreList/";//学校分数列表
	public static String COLLEGESUBJECT="/collegeService_new/collegeSubject/";//学校科目
	public static String COLLEGESEARCHCONTENT="/collegeService_new/searchContent/";//学校搜索的内容
	public static String SELFDEFINEEVENT="/calendarService/mySelfDefinedEvents/";//自定义日程
	public static String EXAMSCHEDULES="/calendarService/examSchedules/";//默认日程
	public static String EXAMTIMERS="/calendarService/myExamTimers/";//我的日历提醒
	public static String EXAMEVENTS="/calendarService/myExamEvents/";//我的考试事件
	public static String SYSTEMEXAMTIMER="/calendarService/examTimers/";//系统提醒列表
	public static String EVENTRESOURCE="/calendarService/examEventResources/";//该日程的提醒，链接信息列表
	public static String ENABLEEXAMTIMER="/calendarService/myExameTimers/enable/";//开启考试提醒
	public static String DISABLEEXAMTIMER="/calendarService/myExameTimers/disable/";//关闭考试提醒
	/**
	 * Followed by examType and four identity segments in getEnrollState. The newer ENROLL_NEW path
	 * below uses the same segment layout.
	 */
	public static String ENROLL = "/queryService/getState/"; // 招生状态
	public static String ENROLL_NEW = "/queryService/getStatenew/";//新版招生状态
	public static String GETSCORE = "/queryService/getScore/"; // 招生分数线
	/**
	 * Unlike GETSCORE, getScoreNew appends only examType to this path and sends the identity
	 * fields as a query string.
	 */
	public static String GETSCORE_NEW="/queryService/getScorenew/"; // 招生分数线(新版)
	public static String JPUSHBIND="/jpushService/bind"; // 极光绑定
	public static String STUDENTPRECEDENCESERVICE="/studentPrecedenceService/getMainInfo/";//考生填志愿主界面信息
	public static String STUDENTPRECEDENCESERVICEINFO="/studentPrecedenceService/info/";//考生填报志愿
	public static String IMPORTINFO="/studentPrecedenceService/importInfo/";//导入考生信息
	/**
	 * The user id is appended and the body is sent as JSON by updateUser.
	 */
	public static String UPDATEUSER="/userService/mobileUser/";//控制通知
	
	static {
		// Runs when the class is first loaded, so the client exists before any method here can
		// send a request.
		client = new AsyncHttpClient();
		// With encoding off, the library sends the URL exactly as concatenated. Only plugSearch
		// and orderSearch encode their free-text argument; every other value is joined raw. An
		// argument containing '/', '?', '&' or a space therefore changes the path or query the
		// server sees.
		client.setURLEncodingEnabled(false); //URL 编码由调用方自行处理
		// Both header names are registered at startup so every request carries them; addHeader
		// later supplies the values in use.
		client.addHeader("SECURITYKEY", "");
		client.addHeader("MOBILE", "");
	}

	/**
	 * Sets the two client-wide headers. loopj keeps client headers keyed by name, so calling this
	 * again overwrites the earlier values instead of adding duplicates. The change applies to
	 * every request started afterwards, from any caller.
	 */
	public static void addHeader(String token, String mobile) {
		client.addHeader("SECURITYKEY", token);
		client.addHeader("MOBILE", mobile);
	}

	/**
	 * 以Get 发送请求
	 * 
	 * @param url
	 * @param responseHandler
	 */
	public static void get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		// Two checks in order. If isNetworkConnected is false, the toast asks the user to check
		// the connection; if it is connected but isNetworkAvailable is false, the toast says the
		// network is unavailable. In both cases no request is made and responseHandler gets no
		// callback, not even onFinish, so a caller showing a progress view must handle that case
		// itself.
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// Passing context lets the library group this request with others from the same
				// Context, so they can be cancelled together through the client.
				client.get(context, url, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Get 发送请求
	 * 
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Same offline handling as the two-argument form. Values in params are form-encoded by
		// RequestParams and appended as a query string, unlike text concatenated into url.
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				// The three AsyncHttpResponseHandler forms do not log the URL, unlike the
				// JsonHttpResponseHandler forms below.
				client.get(context, url, params, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Get 发送请求
	 * 
	 * @param context
	 * @param url
	 * @param headers
	 * @param params
	 * @param responseHandler
	 */
	public static void get(Context context, String url, Header[] headers, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// The given headers are added for this request only, on top of the client-wide SECURITYKEY
		// and MOBILE headers.
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.get(context, url, headers, params, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Get 发送请求，返回JSON
	 * 
	 */
	public static void get(Context context, String url, JsonHttpResponseHandler responseHandler) {
		// The JSON-handler forms log the URL before the connectivity check, so the log also lists
		// requests that were never sent.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.get(context, url, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Get 发送请求，返回JSON
	 * 
	 */
	public static void get(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		// Java picks this overload over the AsyncHttpResponseHandler one whenever the handler's
		// static type is JsonHttpResponseHandler. A literal null for params, as in setPlugOrder,
		// therefore lands here.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.get(context, url, params, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Get 发送请求，返回JSON
	 * 
	 */
	public static void get(Context context, String url, Header[] headers, RequestParams params, JsonHttpResponseHandler responseHandler) {
		// Only the base url is logged; the query string built from params and the extra headers do
		// not appear in the log.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.get(context, url, headers, params, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Post 发送MAP
	 * 
	 */
	public static void post(Context context, String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		// Sends params as a form-encoded body. Endpoints with nothing to send pass null, as
		// enablePush does. This is the only four-argument post that takes a
		// JsonHttpResponseHandler, so that null is typed as RequestParams.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.post(context, url, params, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Post 发送JSON
	 * 
	 */
	public static void post(Context context, String url, HttpEntity entity, String contentType, JsonHttpResponseHandler responseHandler) {
		// For a prepared entity such as a JSON string. contentType is passed separately from the
		// entity's own type, and the JSON callers here set both to the same value so they agree.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.post(context, url, entity, contentType, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}
	
	/**
	 * 以Post 发送JSON
	 */
	public static void post(Context context, String url, HttpEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {
		// Same as the JSON-entity form but accepts any AsyncHttpResponseHandler, so registerNew
		// and resetPasswdNew can take a handler that is not JSON-specific.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.post(context, url, entity, contentType, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}

	/**
	 * 以Post 发送JSON
	 * 
	 */
	public static void post(Context context, String url, Header[] headers, HttpEntity entity, String contentType,
			JsonHttpResponseHandler responseHandler) {
		// Per-request headers combined with a prepared entity; the headers are added to the
		// client-wide ones.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.post(context, url, headers, entity, contentType, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}
	
	/**
	 * 以Post 发送请求
	 * 
	 */
	public static void post(Context context, String url, Header[] headers, RequestParams params, String contentType,
			JsonHttpResponseHandler responseHandler) {
		// Form params with an explicit content type and per-request headers, for servers that need
		// a type other than the library default.
		LogUtil.getLogger().d(url);
		if (NetWorkUtil.isNetworkConnected(context)) {
			if (NetWorkUtil.isNetworkAvailable(context)) {
				client.post(context, url, headers, params, contentType, responseHandler);
			} else {
				CustomToast.showToast(context, "当前网络不可用");
			}
		} else {
			CustomToast.showToast(context, "请检查网络连接");
		}
	}
	
	/**
	 * 获取我的插件列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 */
	public static void getMyPlug(Context context, String userID, JsonHttpResponseHandler responseHandler) {
		// The URL is host, path, then userID. For example, userID "42" gives BASE_URL +
		// "/pluginService/myPlugin2/42".
		String requestUrl = BASE_URL + MY_PLUG_URL + userID;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取我的订单列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 */
	public static void getMyPlugOrder(Context context, String userID, JsonHttpResponseHandler responseHandler) {
		// Same shape as getMyPlug with the order path; the user id is the only segment.
		String requestUrl = BASE_URL + MY_PLUG_ORDER_URL + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取推荐插件列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 */
	public static void getRecommendPlug(Context context, String userID, JsonHttpResponseHandler responseHandler) {
		// Only the path differs from getMyPlug; the id goes in unencoded.
		String requestUrl = BASE_URL + RECOMMEND_PLUG_URL + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 根据分类获取插件包列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 * @param examtype
	 * @param curpage
	 */
	public static void getPackagePlugList(Context context, String userID, int examtype,
			int curpage, JsonHttpResponseHandler responseHandler) {
		// Segments are examtype, curpage, then userID. examtype 3, curpage 0 and userID "u1" give
		// "/pluginPackageService/pagelist/3/0/u1". The ints are appended as decimal text, and a
		// negative value would carry its '-' sign into the path.
		String requestUrl = BASE_URL + PACKAGE_SERVER + examtype + "/" + curpage + "/" + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 根据分类获取插件列表
	 * 
	 * @param context
	 * @param userID
	 * @param examtype
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getPlugList(Context context, String userID, int examtype, int curpage,
			JsonHttpResponseHandler responseHandler) {
		// Same segment order as getPackagePlugList but under the plugin path, so the two pages can
		// share paging code.
		String requestUrl = BASE_URL + PLUG_SERVER + examtype + "/" + curpage + "/" + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取插件描述
	 * 
	 * @param context
	 * @param plugID
	 * @param responseHandler
	 */
	public static void getPlugDescription(Context context, long plugID,
			JsonHttpResponseHandler responseHandler) {
		// plugID is a long appended as decimal digits, so it needs no encoding.
		String requestUrl = BASE_URL + PLUG_DESCRIPTION + plugID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 建议反馈
	 * 
	 * @param context
	 * @param userID
	 * @param pluginId
	 * @param feedback
	 * @param responseHandler
	 */
	public static void plugFeedback(Context context, String userID, long pluginId,
			String feedback, JsonHttpResponseHandler responseHandler) {
		// The endpoint takes no path arguments; all data goes in the form body.
		String requestUrl = BASE_URL + FEEDBACK;
		// Three form fields. pluginId is put as a long and sent as its decimal text.
		RequestParams params = new RequestParams();
		params.put("userId", userID);
		params.put("pluginId", pluginId);
		params.put("content", feedback);

		// Builds the form body these params would produce and logs it in decoded form. The read
		// runs on the calling thread before the request is queued.
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(params
					.getEntity(responseHandler).getContent()));
			// Lines are joined with no separator, so multi-line feedback appears as one run in the
			// log.
			String result = "";
			String line = "";
			while ((line = in.readLine()) != null) {
				result += line;
			}
			// The one-argument URLDecoder.decode uses the platform default charset to turn the '+'
			// and '%xx' sequences back into text.
			LogUtil.getLogger().d(URLDecoder.decode(result));
		} catch (IllegalStateException e) {
			// A read failure is only printed, so logging never stops the request.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Runs whether or not the logging read above failed, because both exceptions are caught.
		post(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取插件包详情
	 * 
	 * @param context
	 * @param id
	 * @param userid
	 * @param responseHandler
	 */
	public static void getPlugPackageDetail(Context context, long id, String userid,
			JsonHttpResponseHandler responseHandler) {
		// Order is id then userid. id 7 and userid "u" give
		// "/pluginPackageService/pluginPackage/detail/7/u".
		String requestUrl = BASE_URL + PLUG_PACKAGE_DETAIL + id + "/" + userid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 收藏／取消收藏插件包
	 * 
	 * @param context
	 * @param userID
	 * @param packageID
	 * @param responseHandler
	 */
	public static void plugPackageFavor(Context context, String userID, long packageID,
			JsonHttpResponseHandler responseHandler) {
		// Here userID comes before packageID, the reverse of getPlugPackageDetail. Swapping them
		// sends the ids to the wrong segments without any error on the client side.
		String requestUrl = BASE_URL + PLUG_PACKAGE_FAVOR + userID + "/" + packageID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询插件包收藏数量
	 * 
	 * @param context
	 * @param packageID
	 * @param responseHandler
	 */
	public static void getPlugPackageFavorCount(Context context, long packageID,
			JsonHttpResponseHandler responseHandler) {
		// Only the package id is sent; the count does not depend on the user.
		String requestUrl = BASE_URL + PLUG_PACKAGE_FAVOR_COUNT + packageID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 收藏／取消收藏插件
	 * 
	 * @param context
	 * @param userID
	 * @param pluginID
	 * @param responseHandler
	 */
	public static void plugFavor(Context context, String userID, long pluginID,
			JsonHttpResponseHandler responseHandler) {
		// Same userID-then-id order as plugPackageFavor, under the plugin path.
		String requestUrl = BASE_URL + PLUG_FAVOR + userID + "/" + pluginID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询插件收藏数量
	 * 
	 * @param context
	 * @param pluginID
	 * @param responseHandler
	 */
	public static void getPlugFavorCount(Context context, long pluginID,
			JsonHttpResponseHandler responseHandler) {
		// Counterpart of getPlugPackageFavorCount for a single plugin.
		String requestUrl = BASE_URL + PLUG_FAVOR_COUNT + pluginID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取插件详情
	 * 
	 * @param context
	 * @param id
	 * @param userid
	 * @param responseHandler
	 */
	public static void getPlugDetail(Context context, long id, String userid,
			JsonHttpResponseHandler responseHandler) {
		// Order is id then userid, the same as getPlugPackageDetail.
		String requestUrl = BASE_URL + PLUG_DETAIL + id + "/" + userid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 首页推荐插件列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 */
	public static void getIndexList(Context context, String userID, JsonHttpResponseHandler responseHandler) {
		// INDEXLIST and INDEX_PLUG_LIST hold the same path, so this builds the same URL as
		// getIndexPlugList for the same userID.
		String requestUrl = BASE_URL + INDEXLIST + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取插件知识列表
	 * 
	 * @param context
	 * @param pluginid
	 * @param userid
	 * @param responseHandler
	 */
	public static void getPlugKnowledgeList(Context context, long pluginid, String userid,
			JsonHttpResponseHandler responseHandler) {
		// pluginid before userid. pluginid 5 and userid "a" give
		// "/pluginService/knowledges/list/5/a".
		String requestUrl = BASE_URL + PLUG_KNOWLEDGE_LIST + pluginid + "/" + userid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取知识内容
	 * 
	 * @param context
	 * @param pluginType
	 * @param knowledgeid
	 * @param userid
	 * @param responseHandler
	 */
	public static void getPlugKnowledgeContent(Context context, long pluginType,
			long knowledgeid, String userid, JsonHttpResponseHandler responseHandler) {
		// Three segments: pluginType, knowledgeid, userid. For example, 2, 15 and "u" give
		// "/pluginService/knowledges/content/2/15/u".
		String requestUrl = BASE_URL + PLUG_KNOWLEDGE_CONTENT + pluginType + "/" + knowledgeid
				+ "/" + userid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 首页面下方插件列表
	 * 
	 * @param context
	 * @param userID
	 * @param responseHandler
	 */
	public static void getIndexPlugList(Context context, String userID, JsonHttpResponseHandler responseHandler) {
		// Produces the same URL as getIndexList, because the two path constants are equal.
		String requestUrl = BASE_URL + INDEX_PLUG_LIST + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询插件或插件包支付详情
	 * 
	 * @param context
	 * @param productType
	 * @param id
	 * @param responseHandler
	 */
	public static void getPlugBuy(Context context, int productType, int id,
			JsonHttpResponseHandler responseHandler) {
		// productType comes before id, and both are ints. productType 1 and id 20 give
		// "/buyService/payInfo/1/20".
		String requestUrl = BASE_URL + PLUG_BUY + productType + "/" + id;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 插件搜索
	 * 
	 * @param context
	 * @param condition
	 * @param userID
	 * @param responseHandler
	 */
	public static void plugSearch(Context context, String condition, String userID,
			JsonHttpResponseHandler responseHandler) {
		// condition is the one free-text value in this URL, so it is encoded because the client
		// sends URLs verbatim. The one-argument URLEncoder.encode uses the platform default
		// charset and turns spaces into '+', so "a b" becomes "a+b". userID is appended raw.
		String requestUrl = BASE_URL + PLUG_SEARCH + URLEncoder.encode(condition) + "/" + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 开启插件包
	 * 
	 * @param context
	 * @param userID
	 * @param plugPackageID
	 * @param responseHandler
	 */
	public static void plugPackageEnable(Context context, String userID, long plugPackageID,
			JsonHttpResponseHandler responseHandler) {
		// Enable and disable differ only in path. Both are GETs with userID before the package id.
		String requestUrl = BASE_URL + PLUG_PACKAGE_ENABLE + userID + "/" + plugPackageID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 关闭插件包
	 * 
	 * @param context
	 * @param userID
	 * @param plugPackageID
	 * @param responseHandler
	 */
	public static void plugPackageDisable(Context context, String userID, long plugPackageID,
			JsonHttpResponseHandler responseHandler) {
		// Mirror of plugPackageEnable with the disable path.
		String requestUrl = BASE_URL + PLUG_PACKAGE_DISABLE + userID + "/" + plugPackageID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 开启插件
	 * 
	 * @param context
	 * @param userID
	 * @param plugID
	 * @param responseHandler
	 */
	public static void plugEnable(Context context, String userID, long plugID,
			JsonHttpResponseHandler responseHandler) {
		// Same userID-then-id layout as the package toggles, under the plugin path.
		String requestUrl = BASE_URL + PLUG_ENABLE + userID + "/" + plugID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 关闭插件
	 * 
	 * @param context
	 * @param userID
	 * @param plugID
	 * @param responseHandler
	 */
	public static void plugDisable(Context context, String userID, long plugID,
			JsonHttpResponseHandler responseHandler) {
		// Mirror of plugEnable with the disable path.
		String requestUrl = BASE_URL + PLUG_DISABLE + userID + "/" + plugID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询插件分类
	 * 
	 * @param context
	 * @param responseHandler
	 */
	public static void getPlugCategory(Context context, JsonHttpResponseHandler responseHandler) {
		// Takes no arguments; the path is sent as-is.
		String requestUrl = BASE_URL + PLUG_CATEGORY;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 生成订单
	 * 
	 * @param context
	 * @param userId
	 * @param productType
	 * @param productId
	 * @param payorderno
	 * @param payment
	 * @param buyWayId
	 * @param payWay
	 * @param status
	 * @param responseHandler
	 * @throws UnsupportedEncodingException
	 * @throws JSONException
	 */
	public static void postPlugPay(Context context, String userId, int productType,
			long productId, String payorderno, double payment, long buyWayId, String payWay,
			int status, JsonHttpResponseHandler responseHandler)
			throws UnsupportedEncodingException, JSONException {
		// Logs all eight inputs separated by spaces before the body is built, so they appear even
		// if building the JSON throws.
		LogUtil.getLogger().d(
				userId + " " + productType + " " + productId + " " + payorderno + " " + payment
						+ " " + buyWayId + " " + payWay + " " + status);
		String requestUrl = BASE_URL + PLUG_PAY;
		// The body is a JSON object with these eight keys. put throws JSONException for a NaN or
		// infinite payment, and that exception, like UnsupportedEncodingException, goes to the
		// caller; setShortCut instead catches them.
		JSONObject holder = new JSONObject();
		holder.put("userId", userId);
		holder.put("productType", productType);
		holder.put("productId", productId);
		holder.put("payorderno", payorderno);
		holder.put("payment", payment);
		holder.put("buyWayId", buyWayId);
		holder.put("payWay", payWay);
		holder.put("status", status);
		// The "utf-8" argument sets how the JSON text is turned into bytes; the content type is
		// set separately below and passed to post as well.
		StringEntity entity = new StringEntity(holder.toString(), "utf-8");
		LogUtil.getLogger().d(holder.toString());
		entity.setContentType("application/json; charset=utf-8");
		post(context, requestUrl, entity, "application/json; charset=utf-8", responseHandler);
	}

	/**
	 * 获取我的订单
	 * 
	 * @param context
	 * @param userID
	 * @param currentPage
	 * @param responseHandler
	 */
	public static void getMyOrder(Context context, String userID, int currentPage,
			JsonHttpResponseHandler responseHandler) {
		// Page number comes before userID here, unlike most user-scoped paths. currentPage 2 and
		// userID "9" give "/buyService/myOrder/2/9".
		String requestUrl = BASE_URL + MY_ORDER + currentPage + "/" + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询订单
	 * 
	 * @param context
	 * @param userID
	 * @param condition
	 * @param responseHandler
	 */
	public static void orderSearch(Context context, String userID, String condition,
			JsonHttpResponseHandler responseHandler) {
		// condition is encoded in the same way as in plugSearch; userID is still appended raw.
		String requestUrl = BASE_URL + ORDER_SEARCH + URLEncoder.encode(condition) + "/" + userID;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 设置插件是否知晓
	 * 
	 * @param context
	 * @param knowledgeid
	 * @param userId
	 * @param responseHandler
	 */
	public static void setKnown(Context context, long knowledgeid, String userId,
			JsonHttpResponseHandler responseHandler) {
		// knowledgeid before userId, matching the list and content calls for knowledge items.
		String requestUrl = BASE_URL + PLUG_KNOWLEDGE_KNOWS + knowledgeid + "/" + userId;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 设置插件排序
	 * 
	 * @param context
	 * @param userId
	 * @param order
	 * @param responseHandler
	 */
	public static void setPlugOrder(Context context, String userId, String order,
			JsonHttpResponseHandler responseHandler) {
		// order is placed as a single path segment exactly as the caller built it. Any '/' inside
		// it adds extra segments, because nothing is encoded.
		String requestUrl = BASE_URL + PLUG_ORDER + userId + "/" + order;
		// get logs the URL again, so each call writes it to the log twice.
		LogUtil.getLogger().d(requestUrl);
		get(context, requestUrl, null, responseHandler);
	}

	/**
	 * 获取显示首页的模块
	 * 
	 * @param context
	 * @param responseHandler
	 */
	public static void getIndexPlugType(Context context, JsonHttpResponseHandler responseHandler) {
		// Takes no id; the same path is sent for every user.
		String requestUrl = BASE_URL + PLUG_INDEX_TYPE;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取广告
	 * 
	 * @param context
	 * @param pluginid
	 * @param responseHandler
	 */
	public static void getMobileAdService(Context context,String pluginid, JsonHttpResponseHandler responseHandler) {
		// pluginid is a String, appended unchanged.
		String requestUrl = BASE_URL + MOBILE_AD_SERVICE + pluginid;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 登录
	 * 
	 * @param context
	 * @param mobileNo
	 * @param password
	 * @param responseHandler
	 */
	public static void login(Context context, String mobileNo, String password, JsonHttpResponseHandler responseHandler) {
		// Credentials are sent as a form body, not in the URL.
		String url = BASE_URL + LOGIN;
		RequestParams params = new RequestParams();
		params.put("mobileNo", mobileNo);
		params.put("password", password);
		// The verification code is the same fixed literal on every call; it does not come from the
		// user.
		params.put("verificationCode", "1234");
		post(context, url, params, responseHandler);
	}
	
	 /**
     * 获取最新版本号
     * @param context
     * @param responseHandler
     */
    public static void getVersion(Context context, JsonHttpResponseHandler responseHandler) {
		// Fixed path that includes the platform name; no query is added.
		String requestUrl = BASE_URL + GETVERSION;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取首页插件
	 * 
	 * @param context
	 * @param userid
	 * @param responseHandler
	 */
	public static void getIndexPagerPlugin(Context context, String userid,
			JsonHttpResponseHandler responseHandler) {
		// Only the user id is appended; paging and size are left to the server.
		String requestUrl = BASE_URL + HOMEPAGEPLUGIN + userid;
		get(context, requestUrl, responseHandler);

	}

	/***
	 * 获取快捷方式（更多插件）
	 * 
	 * @param context
	 * @param userid
	 * @param responseHandler
	 */
	public static void getIndexPagerFouce(Context context, String userid,
			JsonHttpResponseHandler responseHandler) {
		// Same shape as getIndexPagerPlugin, with the shortcut path.
		String requestUrl = BASE_URL + HOMEPAGEFOUCE + userid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 该方法获取首页热点
	 * 
	 * @param context
	 * @param templateId
	 * @param responseHandler
	 */
	public static void getIndexPagerInformation(Context context, String templateId,
			JsonHttpResponseHandler responseHandler) {
		// Always asks for the first page (curPage 0) with 3 items. templateId goes in as parameter
		// "t".
		RequestParams params = new RequestParams();
		params.put("pageSize", 3);
		params.put("curPage", 0);
		params.put("t", templateId);
		String requestUrl = BASE_URL + HOMEPAGEINFORMATION;
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 设置快捷方式
	 * 
	 * @param context
	 * @param userid
	 * @param ids
	 * @param responseHandler
	 */
	public static void setShortCut(Context context, String userid, String ids,
			JsonHttpResponseHandler responseHandler) {
		// ids is stored under "pluginids" as one string, not as a JSON array, so its separator
		// format is whatever the caller built.
		String requestUrl = BASE_URL + SETSHORTCUT;
			try {
				JSONObject jsonObject =new JSONObject();
				jsonObject.put("userId", userid);
				jsonObject.put("pluginids", ids);
				// Content type is set on the entity and passed to post, so both carry the same
				// JSON type.
				StringEntity entity = new StringEntity(jsonObject.toString(), "utf-8");
				entity.setContentType("application/json; charset=utf-8");
				post(context, requestUrl, entity,"application/json; charset=utf-8", responseHandler);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 自定义日程
	 * @param context
	 * @param userId
	 * @param examType
	 * @param responseHandler
	 */
	public static void getSelfDefineEvents(Context context, String userId,
										String examType,
										JsonHttpResponseHandler responseHandler) {
		// The query is written by hand, so examType is sent unencoded. getSelfDefineEvent reaches
		// the same path but passes t, with month, through RequestParams.
		String requestUrl = BASE_URL + SELFDEFINEEVENT+ userId+"?t="+examType;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 默认日程
	 * @param context
	 * @param examType
	 * @param month
	 * @param cur
	 * @param responseHandler
	 */
	public static void getExamSchedules(Context context,
										String examType,
										String month,
										int cur,
										JsonHttpResponseHandler responseHandler) {
		// pageSize is fixed at 1. examType "1", month "2020-05" and cur 3 give
		// "/calendarService/examSchedules/1?pageSize=1&curPage=3&month=2020-05".
		String requestUrl = BASE_URL + EXAMSCHEDULES + examType+"?pageSize=1&curPage="+cur+"&month="+month;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 我的日历提醒
	 * @param context
	 * @param userid
	 * @param examType
	 * @param responseHandler
	 */
	public static void getExamTimes(Context context,String userid,String examType,
			JsonHttpResponseHandler responseHandler) {
		// The user id is a path segment and the exam type goes in the hand-written query.
		String requestUrl = BASE_URL + EXAMTIMERS + userid+"?t="+examType;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 我的考试事件
	 * @param context
	 * @param userid
	 * @param examType
	 * @param month
	 * @param responseHandler
	 */
	public static void getExamEvents(Context context,String userid,String examType,String month,
			JsonHttpResponseHandler responseHandler) {
		// Adds month to the query of getExamTimes's layout. month is passed through unformatted,
		// so the caller must supply the form the server expects.
		String requestUrl = BASE_URL + EXAMEVENTS + userid+"?t="+examType+"&month="+month;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 *获取首页问题
	 * @param context
	 * @param collegeId
	 * @param examType
	 * @param curPage
	 * @param pageSize
	 * @param responseHandler
	 */
	public static void getIndexPagerQuestion(Context context,String collegeId,
			String examType, int curPage,int pageSize,
			JsonHttpResponseHandler responseHandler) {
		// collegeId and examType are path segments, followed by paging. collegeId "5", examType
		// "2", curPage 0 and pageSize 10 give
		// "/qaService/user/classicQuestions/5/2?pageSize=10&curPage=0".
		String requestUrl = BASE_URL + HOMEPAGEQUESTION + collegeId+"/"+examType+"?pageSize="+pageSize+"&curPage="+curPage;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取我的问题列表
	 * @param context
	 * @param curPage
	 * @param userId
	 * @param collegeid
	 * @param examtype
	 * @param responseHandler
	 */
	public static void getMyQuestion(Context context,int curPage,String userId,String collegeid,
			   String examtype, JsonHttpResponseHandler responseHandler) {
		// Page size is fixed at 10. The exam type goes last as t; userId and collegeid are path
		// segments.
		String requestUrl = BASE_URL + MYQUESTION + userId+"/"+collegeid
				+"?pageSize=10&curPage="+curPage+"&t="+examtype;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 添加新问题
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void newQuestion(Context context,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// The form fields come entirely from the caller; this only chooses the URL.
		String requestUrl = BASE_URL + MYNEWQUESTION;
		post(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * 获取报名过程
	 * @param context
	 * @param examType
	 * @param size
	 * @param responseHandler
	 */
	public static void getFlowList(Context context,String examType,int size,JsonHttpResponseHandler responseHandler) {
		// size is the only query parameter; no page number is sent.
		String requestUrl = BASE_URL + HOMEPAGEFLOW + examType+"?pageSize="+size;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取报名步骤
	 * @param context
	 * @param flowid
	 * @param responseHandler
	 */
	public static void getFlowStep(Context context,String flowid,JsonHttpResponseHandler responseHandler) {
		// Second step of the flow lookup: getFlowList lists flows, this reads the steps of one
		// flowid, and the two calls below go one level deeper each.
		String requestUrl = BASE_URL + HOMEPAGEFLOWSERVICESTEPS + flowid;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取步骤内容
	 * @param context
	 * @param stepID
	 * @param responseHandler
	 */
	public static void getFlowPolicies(Context context,String stepID,JsonHttpResponseHandler responseHandler) {
		// Reads the policies of one step, by the step id.
		String requestUrl = BASE_URL + FLOWPOLICIES + stepID;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取步骤问题
	 * @param context
	 * @param polociesID
	 * @param responseHandler
	 */
	public static void getFlowPoliciesDetail(Context context,String polociesID,JsonHttpResponseHandler responseHandler) {
		// The deepest level, reading a single policy by its id.
		String requestUrl = BASE_URL + FLOWPOLICIESDETAIL + polociesID;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取收藏院校
	 * @param context
	 * @param userid
	 * @param param
	 * @param responseHandler
	 */
	public static void getCollegeFavor(Context context,String userid,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// Two methods are named getCollegeFavor. This one, with a RequestParams third argument,
		// lists the favourites; the one with a String third argument checks a single college. Java
		// picks between them by that argument's type.
		String requestUrl = BASE_URL + COLLEGEFAVORSERVICE + userid;
		get(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * 推荐院校列表
	 * @param context
	 * @param examType
	 * @param param
	 * @param responseHandler
	 */
	public static void getCollegeRecommend(Context context,String examType,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// Paging or filters come in param from the caller; examType is the only path segment.
		String requestUrl = BASE_URL + COLLEGERECOMMEND + examType;
		get(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * 绑定列表
	 * @param context
	 * @param userid（用户ID）
	 * @param examtype（考试类型）
	 * @param templateid（模板id）
	 * @param responseHandler
	 */
	public static void getBindingStudent(Context context,String userid,
										String examtype,
										String templateid,
										JsonHttpResponseHandler responseHandler) {
		// examtype and templateid go as query parameters, so RequestParams encodes them, while
		// userid stays a raw path segment.
		String requestUrl = BASE_URL + BINDSTUDENT + userid;
		RequestParams params = new RequestParams();
		params.put("examtype", examtype);
		params.put("templateid", templateid);
		get(context,requestUrl,params,responseHandler);
	}
	
	/**
	 * 绑定列表
	 * @param context
	 * @param userid（用户ID）
	 * @param examtype（考试类型）
	 * @param templateid（模板id）
	 * @param responseHandler
	 */
	public static void getBindingStudent2(Context context,String userid,
			String examtype,
			String templateid,
			JsonHttpResponseHandler responseHandler) {
		// Identical to getBindingStudent except for the BINDSTUDENT2 path.
		String requestUrl = BASE_URL + BINDSTUDENT2 + userid;
		RequestParams params = new RequestParams();
		params.put("examtype", examtype);
		params.put("templateid", templateid);
		get(context,requestUrl,params,responseHandler);
	}
	
	
	
	/**
     * 获取绑定的学生信息
     * @param context
     * @param userid
     * @param pluginid:插件ID
     * @param examtype（考试类型）
     * @param templateid（模板id）
     * @param responseHandler
     */
    public static void getBindingStudentsNew(Context context, String userid,String pluginid,
    		 String examtype,String templateid, JsonHttpResponseHandler responseHandler) {
		// Adds pluginid to the two parameters of getBindingStudent, on the newer path.
		String requestUrl = BASE_URL + BIND_STUDENT_NEW + userid;
		RequestParams params = new RequestParams();
		params.put("examtype", examtype);
		params.put("templateid", templateid);
		params.put("pluginid", pluginid);
		get(context, requestUrl, params,responseHandler);
	}
    
    /**
     * 获取插件配置
     * @param context
     * @param pluginid
     * @param responseHandler
     */
    public static void getPluginConfig(Context context, String pluginid, JsonHttpResponseHandler responseHandler) {
		// An empty RequestParams is passed, which routes through the params form of get and sends
		// no query values.
		String requestUrl = BASE_URL + GET_PLUGINCONFIG + pluginid;
		RequestParams params = new RequestParams();
		get(context, requestUrl, params,responseHandler);
	}
	
	/**
	 * 修改绑定用户
	 * @param context
	 * @param param
	 * @param binduserid
	 * @param responseHandler
	 */
	public static void rebindUser(Context context,RequestParams param,
								  String binduserid,
								  JsonHttpResponseHandler responseHandler) {
		// binduserid goes into the path, and the changed fields come from the caller's form
		// params.
		String requestUrl = BASE_URL + MODIFYBINDER + binduserid;
		post(context,requestUrl,param,responseHandler);
	}
	
	/**
     * 修改绑定用户
     * @param context
     * @param param
     * @param binduserid
     * @param responseHandler
     */
    public static void rebindUserNew(Context context, RequestParams param,
            String binduserid, JsonHttpResponseHandler responseHandler) {
		// Newer path, otherwise the same as rebindUser.
		String requestUrl = BASE_URL + MODIFYBINDER_NEW + binduserid;
			post(context, requestUrl, param, responseHandler);
    }
    
	
	/**
	 * 绑定考生数据
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void bindUser(Context context,RequestParams param,
			  JsonHttpResponseHandler responseHandler) {
		// Form post with no path argument; everything is in param.
		String requestUrl = BASE_URL + BINDUSER;
		post(context,requestUrl,param,responseHandler);
	}
	
	 /**
     * 绑定考生数据
     * @param context
     * @param param
     * @param responseHandler
     */
    public static void bindUserNew(Context context,RequestParams param,
        JsonHttpResponseHandler responseHandler) {
		// Same as bindUser on the newer path.
		String requestUrl = BASE_URL + BINDUSER_NEW;
			post(context,requestUrl,param,responseHandler);
    }
    
	
	/**
	 * 修改密码
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void updatePassword(Context context, RequestParams param,
									JsonHttpResponseHandler responseHandler) {
		// The caller supplies all fields in param; nothing is added here.
		String requestUrl = BASE_URL + UPDATEPASSWORD;
		post(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * 提交用户头像
	 * @param context
	 * @param mobileNo
	 * @param param
	 * @param responseHandler
	 */
	public static void uploadHead(Context context,String mobileNo,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// mobileNo is a path segment, and the upload content is whatever param holds.
		String requestUrl = BASE_URL + UPLOADUSERPHOTO + mobileNo;
		post(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * 获取招生问题列表
	 * @param context
	 * @param page
	 * @param userid
	 * @param responseHandler
	 */
	public static void getEnrollQuestion(Context context,int page,String userid,JsonHttpResponseHandler responseHandler) {
		// Page size is fixed at 10, and the page number is sent as curPage.
		String requestUrl = BASE_URL + ENROLLQUESTION + userid+"?pageSize=10&curPage="+page;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取院校话题列表
	 * @param context
	 * @param page
	 * @param userid
	 * @param responseHandler
	 */
	public static void getCollegeQuestion(Context context,int page,String userid,JsonHttpResponseHandler responseHandler) {
		// Same paging as getEnrollQuestion, under the college-topic path.
		String requestUrl = BASE_URL + COLLEGEQUESTION+ userid+"?pageSize=10&curPage="+page;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取订阅
	 * @param context
	 * @param userid
	 * @param responseHandler
	 */
	public static void getMySubscribe(Context context,String userid,JsonHttpResponseHandler responseHandler) {
		// Only the user id is appended.
		String url=BASE_URL+MYSUBSCRIBE+userid;
		get(context, url , responseHandler);
	}
	
	/**
	 * 重置密码
	 * @param context
	 * @param mobileNo
	 * @param param
	 * @param responseHandler
	 */
	public static void resetPasswd(Context context,String mobileNo,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// mobileNo is a path segment, and the remaining fields are form params from the caller.
		String requestUrl = BASE_URL + RESETPASSWD + mobileNo;
		post(context, requestUrl,param,responseHandler);
	}
	/***
	 * 重置密码(新)
	 * @param context
	 * @param mobileNo
	 * @param params
	 * @param responseHandler
	 */
	public static void resetPasswdNew(Context context, String mobileNo, JSONObject params, AsyncHttpResponseHandler responseHandler) {
		// Sends the caller's JSON object as the body. On an encoding failure it only prints the
		// trace and sends nothing.
		try {
			StringEntity entity = new StringEntity(params.toString(), "utf-8");
			// The command is posted to ZC_URL_K1K, not BASE_URL; getResetPasswdNew reads the
			// result under this same path.
			String requestUrl = ZC_URL_K1K+UPDATE_PSD_BY_K1K;
			entity.setContentType("application/json; charset=utf-8");
			post(context, requestUrl, entity, "application/json; charset=utf-8",
					responseHandler);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}
	/***
	 * 获取重置密码结果（新）
	 * @param context	上下文
	 * @param cmdid		命令ID
	 * @param responseHandler
	 */
	public static void getResetPasswdNew(Context context, String cmdid, TextHttpResponseHandler responseHandler) {
		// The result path is the command path plus "/" and cmdid. For example, cmdid "c1" gives
		// ZC_URL_K1K + "/zc-calvatia/passwd/command/c1". With a TextHttpResponseHandler, the null
		// params select the AsyncHttpResponseHandler form of get, which does not log the URL.
		String requestUrl = ZC_URL_K1K+UPDATE_PSD_BY_K1K+"/"+cmdid;
		get(context,requestUrl,null,responseHandler);
	}
	/**
	 * 获取验证码（重置密码）
	 * @param context
	 * @param mobileNo
	 * @param responseHandler
	 */
	public static void getVerForGetpwd(Context context, String mobileNo, JsonHttpResponseHandler responseHandler) {
		// A post with no body: the phone number travels in the path, and the null params select
		// the form-post overload.
		String requestUrl = BASE_URL + SENDPASSWDVERIFICATIONCODE + mobileNo;
		post(context,requestUrl,null,responseHandler);
	}
	/**
	 * 获取验证码（注册）
	 * @param context
	 * @param mobileNo
	 * @param responseHandler
	 */
	public static void getVerForRegister(Context context,String mobileNo,JsonHttpResponseHandler responseHandler) {
		// Registration counterpart of getVerForGetpwd, with the same empty-body post.
		String requestUrl = BASE_URL + SENDREGISTERVERIFICATIONCODE + mobileNo;
		post(context,requestUrl,null,responseHandler);
	}
	
	/**
	 * 获取验证码（注册，新）
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void getVerForRegisterNew(Context context,JSONObject param,JsonHttpResponseHandler responseHandler) {
    // JSON form of the registration code request, sent to DXYZM_URL_K1K.
    try {
      StringEntity entity=new StringEntity(param.toString(),"utf-8");
      // Logs the full JSON body, including any phone number it contains.
      LogUtil.getLogger().d(param.toString());
      entity.setContentType("application/json; charset=utf-8");
      String requestUrl = DXYZM_URL_K1K + SEND_VERCODE;
      // post is inside the try, so when the entity cannot be built no request is sent.
      post(context, requestUrl,entity,"application/json; charset=utf-8", responseHandler);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
	  
	}
	
	/**
	 * 手机注册
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void register(Context context,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// Older form-based registration on BASE_URL; registerNew uses the command host instead.
		String requestUrl = BASE_URL + REGISTERMOBILENO;
		post(context,requestUrl,param,responseHandler);
	}
	/***
	 * 注册(新)
	 * @param context
	 * @param params	参数
	 * @param responseHandler
	 */
	public static void registerNew(Context context,JSONObject params,AsyncHttpResponseHandler responseHandler) {

		// Sends the caller's JSON to the register command path. The result is then read by
		// getRegisterResNew with the command id.
		try {
			StringEntity entity = new StringEntity(params.toString(), "utf-8");
			String requestUrl = ZC_URL_K1K+REGISTER_BY_K1K;
			entity.setContentType("application/json; charset=utf-8");
			post(context, requestUrl, entity, "application/json; charset=utf-8",
							responseHandler);
		} catch (UnsupportedEncodingException e1) {
			// An encoding failure is only printed; no request goes out and the handler is not
			// called.
			e1.printStackTrace();
		}

	}
	/***
	 * 获取注册结果（新）
	 * @param context	上下文
	 * @param cmdid		命令ID
	 * @param responseHandler
	 */
	public static void getRegisterResNew(Context context, String cmdid, TextHttpResponseHandler responseHandler) {
		// Builds the command path plus "/" and cmdid, the same pattern as getResetPasswdNew.
		String requestUrl = ZC_URL_K1K+REGISTER_BY_K1K+"/"+cmdid;
		get(context,requestUrl,null,responseHandler);
	}
	/**
	 * 注册用户资料（补充用户资料）
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void registerDetail(Context context,RequestParams param,JsonHttpResponseHandler responseHandler) {
		// Form post; the extra profile fields come entirely from param.
		String requestUrl = BASE_URL + REGISTERDETAIL;
		post(context,requestUrl,param,responseHandler);
	}
	
	/**
	 * Form post of the caller's push-binding fields to the Android bind path.
	 */
	public static void pushServiceandroidBind(Context context,RequestParams param,JsonHttpResponseHandler responseHandler) {
		String requestUrl = BASE_URL + ANDROIDBIND;
		post(context, requestUrl, param, responseHandler);
	}

	/**
	 * 获取首页展示数据
	 * 
	 * @param context
	 * @param userid
	 * @param examType
	 * @param responseHandler
	 */
	public static void getIndexPageInformation(Context context, String userid, String examType,
			JsonHttpResponseHandler responseHandler) {
		// examType is the path segment; the user and paging go as parameters.
		String requestUrl = BASE_URL + INDEXPAGEINFORMATION + examType;
		RequestParams params = new RequestParams();
		// When StringUtil reports userid empty, the userId parameter is left out entirely instead
		// of being sent blank.
		if (!StringUtil.isEmptyString(userid))
			params.put("userId", userid);
		// Fixed at the first page with 3 items, the same size as getIndexPagerInformation.
		params.put("pageSize", 3);
		params.put("curPage", 0);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 添加资讯收藏
	 * 
	 * @param context
	 * @param userid
	 * @param infoid
	 * @param responseHandler
	 */
	public static void addFavorInformation(Context context, String userid, String infoid,
			JsonHttpResponseHandler responseHandler) {
		// Add and delete differ only in path. Both are GETs with userid before infoid.
		String requestUrl = BASE_URL + ADDINFORMATIONFAVOR + userid + "/" + infoid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 删除资讯收藏
	 * 
	 * @param context
	 * @param userid
	 * @param infoid
	 * @param responseHandler
	 */
	public static void delFavorInformation(Context context, String userid, String infoid,
			JsonHttpResponseHandler responseHandler) {
		// Mirror of addFavorInformation on the unfavor path.
		String requestUrl = BASE_URL + DELINFORMATIONFAVOR + userid + "/" + infoid;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取资讯详情
	 * 
	 * @param context
	 * @param infoid
	 * @param params
	 * @param responseHandler
	 */
	public static void getInfoDetail(Context context, String infoid, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		// Any extra parameters come from the caller; only infoid is added to the path.
		String requestUrl = BASE_URL + INFORDETAIL + infoid;
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取资讯分类列表
	 * 
	 * @param context
	 * @param examtype
	 * @param responseHandler
	 */
	public static void getInfoTab(Context context, String examtype,
			JsonHttpResponseHandler responseHandler) {
		// examtype is the only segment.
		String requestUrl = BASE_URL + INFORTAB + examtype;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取资讯列表
	 * 
	 * @param context
	 * @param userid
	 * @param examtype
	 * @param tabid
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getInfoList(Context context, String userid, String examtype, String tabid,
			int curpage, JsonHttpResponseHandler responseHandler) {
		// examtype comes before tabid in the path. Paging and the optional user go as parameters.
		String requestUrl = BASE_URL + INFOLIST + examtype + "/" + tabid;
		RequestParams params = new RequestParams();
		// Same optional-userId rule as getIndexPageInformation.
		if (!StringUtil.isEmptyString(userid))
			params.put("userId", userid);
		params.put("curPage", curpage);
		// Page size is fixed at 10.
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取插件推送信息
	 * 
	 * @param context
	 * @param pluginid
	 * @param userid
	 * @param responseHandler
	 */
	public static void getPushID(Context context, String pluginid, String userid,
			JsonHttpResponseHandler responseHandler) {
		// pluginid is always in the path.
		String requestUrl = BASE_URL + PUSHID + pluginid;
		// With a user, the id goes as a parameter; without one, the plain get is used, so no empty
		// userId is sent.
		if (!StringUtil.isEmptyString(userid)) {
			RequestParams params = new RequestParams();
			params.put("userId", userid);
			get(context, requestUrl, params, responseHandler);
		} else {
			get(context, requestUrl, responseHandler);
		}
	}

	/**
	 * 开启订阅信息
	 * 
	 * @param context
	 * @param userid
	 * @param pushid
	 * @param responseHandler
	 */
	public static void enablePush(Context context, String userid, String pushid,
			JsonHttpResponseHandler responseHandler) {
		// A post with no body: both ids are path segments, and the null params select the
		// form-post overload.
		String requestUrl = BASE_URL + ENABLEPUSH + userid + "/" + pushid;
		post(context, requestUrl, null, responseHandler);
	}

	/**
	 * 关闭订阅信息
	 * 
	 * @param context
	 * @param userid
	 * @param pushid
	 * @param responseHandler
	 */
	public static void disablePush(Context context, String userid, String pushid,
			JsonHttpResponseHandler responseHandler) {
		// Mirror of enablePush on the disable path.
		String requestUrl = BASE_URL + DISABLEPUSH + userid + "/" + pushid;
		post(context, requestUrl, null, responseHandler);
	}

	/**
	 * 获取专题列表
	 * 
	 * @param context
	 * @param subjectid
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getSubjectList(Context context, String subjectid, int curpage,
			JsonHttpResponseHandler responseHandler) {
		// Page size 10, with the page taken from curpage.
		String requestUrl = BASE_URL + SUBJECTLIST + subjectid;
		RequestParams params = new RequestParams();
		params.put("pageSize", 10);
		params.put("curPage", curpage);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取我收藏的资讯
	 * 
	 * @param context
	 * @param userid
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getCollectInfo(Context context, String userid, int curpage,
			JsonHttpResponseHandler responseHandler) {
		// Paging only; the user id is in the path.
		String requestUrl = BASE_URL + COLLECTINFO + userid;
		RequestParams params = new RequestParams();
		params.put("curPage", curpage);
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取我收藏的高校
	 * 
	 * @param context
	 * @param userid
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getCollectCollage(Context context, String userid, int curpage,
			JsonHttpResponseHandler responseHandler) {
		// COLLECTCOLLAGE has the same value as COLLEGEFAVORSERVICE, so this reaches the same path
		// as getCollegeFavor with fixed paging.
		String requestUrl = BASE_URL + COLLECTCOLLAGE + userid;
		RequestParams params = new RequestParams();
		params.put("curPage", curpage);
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 添加高校收藏
	 * 
	 * @param context
	 * @param userid
	 * @param collageid
	 * @param examType
	 * @param responseHandler
	 */
	public static void addFavorCollage(Context context, String userid, String collageid,
			String examType, JsonHttpResponseHandler responseHandler) {
		// Three segments: userid, collageid, examType. For example, "u", "12" and "1" give
		// "/collegeFavorService/favor/u/12/1".
		String requestUrl = BASE_URL + ADDCOLLAGEFAVOR + userid + "/" + collageid + "/" + examType;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 删除高校收藏
	 * 
	 * @param context
	 * @param userid
	 * @param collageid
	 * @param examType
	 * @param responseHandler
	 */
	public static void delFavorCollage(Context context, String userid, String collageid,
			String examType, JsonHttpResponseHandler responseHandler) {
		// Same three-segment order as addFavorCollage, on the unfavor path.
		String requestUrl = BASE_URL + DELCOLLAGEFAVOR + userid + "/" + collageid + "/" + examType;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 查询资讯广告
	 * 
	 * @param context
	 * @param pluginId
	 * @param responseHandler
	 */
	public static void getInformationAD(Context context, String pluginId,
			JsonHttpResponseHandler responseHandler) {
		// Always the first page with up to 10 items. The path equals MOBILE_AD_SERVICE, which
		// getMobileAdService uses without paging.
		String requestUrl = BASE_URL + INFORMATIONAD + pluginId;
		RequestParams params = new RequestParams();
		params.put("curPage", 0);
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取自定义日程
	 * 
	 * @param context
	 * @param userid
	 * @param examtype
	 * @param month
	 * @param responseHandler
	 */
	public static void getSelfDefineEvent(Context context, String userid, String examtype,
			String month, JsonHttpResponseHandler responseHandler) {
		// The path is the same as getSelfDefineEvents, but t and month go through RequestParams,
		// so they are encoded.
		String requestUrl = BASE_URL + SELFDEFINEEVENT + userid;
		RequestParams params = new RequestParams();
		params.put("t", examtype);
		params.put("month", month);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 删除自定义日程
	 * 
	 * @param context
	 * @param userid
	 * @param eventid
	 * @param responseHandler
	 */
	public static void deleteSelfDefindEvent(Context context, String userid, String eventid,
			JsonHttpResponseHandler responseHandler) {
		// The event id comes before "/delete", and the user goes as a parameter. Deletion is a
		// GET: eventid "9" gives "/calendarService/mySelfDefinedEvents/9/delete?userId=...".
		String requestUrl = BASE_URL + SELFDEFINEEVENT + eventid + "/delete";
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 修改自定义日程
	 * 
	 * @param context
	 * @param userid
	 * @param eventid
	 * @param title
	 * @param content
	 * @param timing
	 * @param examtype
	 * @param responseHandler
	 */
	public static void modifySelfDefineEvent(Context context, String userid, String eventid,
			String title, String content, String timing, String examtype,
			JsonHttpResponseHandler responseHandler) {
		// The event id is in the path, and the form fields are the same five that
		// addSelfDefineEvent sends.
		String requestUrl = BASE_URL + SELFDEFINEEVENT + eventid;
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("name", title);
		params.put("content", content);
		params.put("timing", timing);
		params.put("examtype", examtype);
		post(context, requestUrl, params, responseHandler);
	}

	/**
	 * 添加自定义日程
	 * 
	 * @param context
	 * @param userid
	 * @param title
	 * @param content
	 * @param timing
	 * @param examtype
	 * @param responseHandler
	 */
	public static void addSelfDefineEvent(Context context, String userid, String title,
			String content, String timing, String examtype, JsonHttpResponseHandler responseHandler) {
		// The literal "new" takes the place of an event id, giving
		// "/calendarService/mySelfDefinedEvents/new". An event whose id were the text "new" would
		// map to the same URL as a new event.
		String requestUrl = BASE_URL + SELFDEFINEEVENT + "new";
		RequestParams params = new RequestParams();
		params.put("userId", userid);
		params.put("name", title);
		params.put("content", content);
		params.put("timing", timing);
		params.put("examtype", examtype);
		post(context, requestUrl, params, responseHandler);
	}

	/**
	 * 系统提醒列表
	 * 
	 * @param context
	 * @param userid
	 * @param examtype
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getSystemExamTimer(Context context, String userid, String examtype,
			int curpage, JsonHttpResponseHandler responseHandler) {
		// examtype comes before userid, the reverse of most user-scoped paths here.
		String requestUrl = BASE_URL + SYSTEMEXAMTIMER + examtype + "/" + userid;
		RequestParams params = new RequestParams();
		params.put("curPage", curpage);
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 获取日历事件提醒考生信息
	 * 
	 * @param context
	 * @param eventid
	 * @param curpage
	 * @param responseHandler
	 */
	public static void getExamEventResources(Context context, String eventid, int curpage,
			JsonHttpResponseHandler responseHandler) {
		// Paging is fixed at 10 per page, and eventid is the only segment.
		String requestUrl = BASE_URL + EVENTRESOURCE + eventid;
		RequestParams params = new RequestParams();
		params.put("curPage", curpage);
		params.put("pageSize", 10);
		get(context, requestUrl, params, responseHandler);
	}

	/**
	 * 打开系统提醒
	 * 
	 * @param context
	 * @param userid
	 * @param timerid
	 * @param responseHandler
	 */
	public static void enableExamTimer(Context context, String userid, String timerid,
			JsonHttpResponseHandler responseHandler) {
		// A post with no body: userid and timerid are path segments.
		String requestUrl = BASE_URL + ENABLEEXAMTIMER + userid + "/" + timerid;
		post(context, requestUrl, null, responseHandler);
	}

	/**
	 * 关闭系统提醒
	 * 
	 * @param context
	 * @param userid
	 * @param timerid
	 * @param responseHandler
	 */
	public static void disableExamTimer(Context context, String userid, String timerid,
			JsonHttpResponseHandler responseHandler) {
		// Mirror of enableExamTimer on the disable path.
		String requestUrl = BASE_URL + DISABLEEXAMTIMER + userid + "/" + timerid;
		post(context, requestUrl, null, responseHandler);
	}

	/**
	 * 收藏高校总数
	 * 
	 * @param context
	 * @param userid
	 * @param responseHandler
	 */
	public static void myfavorCollegeCount(Context context, String userid,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + MYFAVORCOLLEAGECOUNT + userid, responseHandler);
	}

	/**
	 * 收藏资讯总数
	 * 
	 * @param context
	 * @param userid
	 * @param responseHandler
	 */
	public static void myfavorInformationCount(Context context, String userid,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + MYFAVORINFORMATIONCOUNT + userid, responseHandler);
	}

	/**
	 * 获取哪个类型的院校tab
	 * 
	 * @param context
	 * @param collegeType
	 * @param responseHandler
	 */
	public static void getCollegeTab(Context context, String collegeType,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGELISTTAB + collegeType, responseHandler);
	}
	
	/**
	 * 获取某个高校类别下的列表
	 * 
	 * @param context
	 * @param listId
	 * @param responseHandler
	 */
	public static void getCollegeTabItem(Context context, String listId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGELISTTABITEM + listId, responseHandler);
	}

	/**
	 * 搜索高校
	 * 
	 * @param context
	 * @param collegeType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeSearch(Context context, String collegeType, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGESEARCHRESULTLIST + collegeType, params, responseHandler);
	}
	
	/**
	 * 搜索高校(新)
	 * 
	 * @param context
	 * @param collegeType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeSearchNew(Context context, String collegeType, String params,
			JsonHttpResponseHandler responseHandler) {
		// If building the entity fails, the entity stays null and the post below still runs with
		// it.
		StringEntity entity = null;
		try {
			entity = new StringEntity(params, "utf-8");
			// This method marks the entity with a UTF-8 content encoding and the plain
			// "application/json" type. The charset then reaches the server only through the
			// content type passed to post.
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The path is written inline against BASE_COLLEGE_URL, and collegeType is not used in the
		// request; the JSON string from the caller carries the query.
		post(context, BASE_COLLEGE_URL + "/service/college/type/list", entity, "application/json;charset=UTF-8", responseHandler);
	}

	/**
	 * 获取高校详情tab
	 * 
	 * @param context
	 * @param collegeType
	 * @param responseHandler
	 */
	public static void getCollegeDetailTab(Context context, String collegeType,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGEDETAILTAB + collegeType, responseHandler);
	}

	/**
	 * 获取高校的详情
	 * 
	 * @param context
	 * @param collegeId
	 * @param responseHandler
	 */
	public static void getCollegeIntroductionAndContact(Context context, String collegeId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGE_DETAIL_INTRODUCTIONANDCONTACT + collegeId, responseHandler);
	}

	/**
	 * 获取高校的联系人详情
	 * 
	 * @param context
	 * @param collegeId
	 * @param responseHandler
	 */
	public static void getCollegeContact(Context context, String collegeId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGEDETAILCONTACT + collegeId, responseHandler);
	}

	/**
	 * 获取高校招生通知内容
	 * 
	 * @param context
	 * @param collegeId
	 * @param examType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeInformation(Context context, String collegeId, String examType,
			RequestParams params, JsonHttpResponseHandler responseHandler) {
		get(context,
				BASE_URL + COLLEGEDETAILRECRUITLIST + collegeId + "/" + examType, params,
				responseHandler);
	}
	
	/**
	 * 获取高校招生通知内容(new)
	 * 
	 * @param context
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeInformationNew(Context context, String params,
			JsonHttpResponseHandler responseHandler) {
		// Same null-entity behaviour as getCollegeSearchNew when encoding fails.
		StringEntity entity = null;
		try {
			entity = new StringEntity(params, "utf-8");
			entity.setContentType("application/json; charset=utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Posts the caller's JSON string to the college news list path on BASE_COLLEGE_URL.
		post(context,
				BASE_COLLEGE_URL + "/service/college/news/list", entity, "application/json; charset=utf-8",
				responseHandler);
	}

	/**
	 * 获取招生通知详情
	 * 
	 * @param context
	 * @param nid
	 * @param responseHandler
	 */
	public static void getCollegeInformationDetail(Context context, String nid,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGEINFORMATIONDETAIL + nid, responseHandler);
	}
	/**
	 * 获取招生通知详情new
	 * 
	 * @param context
	 * @param nid
	 * @param responseHandler
	 */
	public static void getCollegeInformationDetailNew(Context context, String nid,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_COLLEGE_URL + "/service/college/news/detail/" + nid, responseHandler);
	}

	/**
	 * 获取院校投档 
	 * 
	 * @param context
	 * @param collegeId
	 * @param examType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeToudang(Context context, String collegeId, String examType,
			RequestParams params, JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGESCORELIST + collegeId + "/" + examType, params,
				responseHandler);
	}
	
	/**
	 * 获取院校投档
	 * 
	 * @param context
	 * @param collegeId
	 * @param examType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeToudangPici(Context context, String collegeId, String examType,
			RequestParams params, TextHttpResponseHandler responseHandler) {
		get(context, BASE_COLLEGE_URL + "/service/college/toudang/" + collegeId + "?json", params,
				responseHandler);
	}
	
	/**
	 * 获取院校投档
	 * 
	 * @param context
	 * @param collegeId
	 * @param text
	 * @param responseHandler
	 */
	public static void getCollegeToudangXian(Context context, String collegeId, String text,
			TextHttpResponseHandler responseHandler) {
		get(context, BASE_COLLEGE_URL + "/service/college/toudang/score/"+collegeId+"/"+text, null,
				responseHandler);
	}

	/**
	 * 获取学校科目
	 * 
	 * @param context
	 * @param collegeId
	 * @param examType
	 * @param params
	 * @param responseHandler
	 */
	public static void getCollegeSubject(Context context, String collegeId, String examType,
			RequestParams params, JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGESUBJECT + collegeId + "/" + examType, params,
				responseHandler);
	}

	/**
	 * 获取学校老师人数
	 * 
	 * @param context
	 * @param collegeId
	 * @param responseHandler
	 */
	public static void getCollegeTeacherCount(Context context, String collegeId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + "/collegeService/" + collegeId + "/answererCount", responseHandler);
	}
	
	/**
	 * 获取高校搜索类型
	 * @param context
	 * @param listId
	 * @param responseHandler
	 */
	public static void getCollegeSearchOptions(Context context, String listId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + COLLEGESEARCHCONTENT+listId, responseHandler);
	}

	/**
	 * 获取招生状态
	 * 
	 * @param context
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param name
	 * @param responseHandler
	 */
	public static void getEnrollState(Context context, String examType, String sfz, String zkzh,
			String bmh, String name, JsonHttpResponseHandler responseHandler) {
		// Because the expression starts with a String, each '/' char is appended as text rather
		// than added as a number. examType "1", sfz "A", zkzh "B", bmh "C" and name "D" give
		// ENROLL + "1/A/B/C/D". A name with spaces or non-ASCII text goes into the path unencoded.
		String requestUrl = BASE_URL + ENROLL + examType + '/' + sfz + '/' + zkzh + "/" + bmh
				+ '/' + name;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取招生状态(新版)
	 * 
	 * @param context
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param name
	 * @param responseHandler
	 */
	public static void getEnrollStateNew(Context context, String examType, String sfz, String zkzh,
			String bmh, String name, JsonHttpResponseHandler responseHandler) {
		// Same layout as getEnrollState on the newer path.
		String requestUrl = BASE_URL + ENROLL_NEW + examType + '/' + sfz + '/' + zkzh + "/" + bmh
				+ '/' + name;
		get(context, requestUrl, responseHandler);
	}

/**
 * 获取分数线
 * @param context
 * @param examType
 * @param sfz
 * @param zkzh
 * @param bmh
 * @param name
 * @param responseHandler
 */
	public static void getScore(Context context, String examType, String sfz, String zkzh,
			String bmh, String name, JsonHttpResponseHandler responseHandler) {
		// Same five-segment layout as getEnrollState, under the score path.
		String requestUrl = BASE_URL + GETSCORE + examType + '/' + sfz + '/' + zkzh + "/" + bmh
				+ '/' + name;
		get(context, requestUrl, responseHandler);
	}
	
	/**
	 * 获取分数线(新版)
	 * @param context
	 * @param examType
	 * @param sfz
	 * @param zkzh
	 * @param bmh
	 * @param name
	 * @param responseHandler
	 */
	public static void getScoreNew(Context context, String examType, String sfz, String zkzh,
			String bmh, String name, JsonHttpResponseHandler responseHandler) {
		// Only examType is in the path; the rest become query keys sfzh, zkzh, bmh and xm. They
		// are written by hand, so the values are sent unencoded, and an '&' in one would split it.
		String requestUrl = BASE_URL + GETSCORE_NEW + examType + "?sfzh=" + sfz + "&zkzh=" + zkzh
				+ "&bmh="+bmh+"&xm="+name;
		get(context, requestUrl, responseHandler);
	}

	/**
	 * 获取问题详情
	 * 
	 * @param context
	 * @param questionId
	 * @param responseHandler
	 */
	public static void getQuestionDetail(Context context, String questionId,
			JsonHttpResponseHandler responseHandler) {
		get(context, BASE_URL + QUESTIONDETAIL + questionId, responseHandler);
	}

	/**
	 * 绑定极光推送
	 * 
	 * @param context
	 * @param param
	 * @param responseHandler
	 */
	public static void bindJPush(Context context, RequestParams param,
			JsonHttpResponseHandler responseHandler) {
		// Form post of the caller's push-binding fields.
		String requestUrl = BASE_URL + JPUSHBIND;
		post(context, requestUrl, param, responseHandler);
	}
	
	/**
	 * 高校是否收藏
	 * @param context
	 * @param userid
	 * @param collageid
	 * @param responseHandler
	 */
	public static void getCollegeFavor(Context context,String userid,String collageid,JsonHttpResponseHandler responseHandler) {
		// The String third argument selects this overload over the RequestParams one. userid comes
		// before collageid in the path.
		String requestUrl = BASE_URL + COLLEGEISFAVOR + userid + "/" + collageid;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * 获取院校优先，重点，全部列表
	 * @param context
	 * @param examtype
	 * @param sfzh
	 * @param zkzh
	 * @param bmh
	 * @param xm
	 * @param type
	 * @param responseHandler
	 */
	public static void getStudentPrecedence(Context context,
			String examtype,
			String sfzh,
			String zkzh,
			String bmh,
			String xm,
			String type,
			JsonHttpResponseHandler responseHandler) {
		// Five identity segments are followed by pagetype in the query, for example
		// ".../getMainInfo/1/A/B/C/D?pagetype=" plus type.
		String requestUrl=BASE_URL + STUDENTPRECEDENCESERVICE+examtype + "/" + sfzh + "/" + zkzh + "/" + bmh + "/" + xm+"?pagetype="+type;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * examtype and userId are path segments, and templateId goes in a hand-written query. All
	 * three are sent unencoded.
	 */
	public static void importInfo(Context context,String examtype,String userId, String templateId,
			JsonHttpResponseHandler responseHandler) {
		String requestUrl=BASE_URL + IMPORTINFO + examtype+"/"+userId+"?templateId="+templateId;
		get(context,requestUrl,responseHandler);
	}

	/**
	 * 获取院校优先，重点，全部详情
	 * @param context
	 * @param examtype
	 * @param sfzh
	 * @param zkzh
	 * @param bmh
	 * @param xm
	 * @param responseHandler
	 */
	public static void getStudentPrecedenceDetail(Context context,
			String examtype,
			String sfzh,
			String zkzh,
			String bmh,
			String xm,JsonHttpResponseHandler responseHandler) {
		// Same five segments as getStudentPrecedence, on the info path, with no query.
		String requestUrl=BASE_URL + STUDENTPRECEDENCESERVICEINFO + examtype + "/" + sfzh + "/" + zkzh + "/" + bmh + "/" + xm;
		get(context,requestUrl,responseHandler);
	}
	
	/**
	 * Both ids must be numeric text. parseLong and parseInt throw NumberFormatException before any
	 * request is built, and the checked exceptions go to the caller.
	 */
	public static void updateUser(Context context, String userid, String notify,
			JsonHttpResponseHandler responseHandler) throws JSONException, UnsupportedEncodingException {
		// The user id appears twice: as the path segment and, converted to a number, inside the
		// body.
		String requestUrl=BASE_URL + UPDATEUSER + userid;
		JSONObject holder = new JSONObject();
		// Converting to long and int makes the JSON carry numbers, not strings; userid "42" and
		// notify "1" give {"userId":42,"notify":1}.
		holder.put("userId", Long.parseLong(userid));
		holder.put("notify", Integer.parseInt(notify));
		StringEntity entity = new StringEntity(holder.toString(), "utf-8");
		// Logs the body before it is sent, the same way postPlugPay does.
		LogUtil.getLogger().d(holder.toString());
		entity.setContentType("application/json; charset=utf-8");
		// Same JSON post as postPlugPay. The content type is set on the entity and passed to post,
		// so the two match.
		post(context, requestUrl, entity, "application/json; charset=utf-8", responseHandler);
	}
	
}
