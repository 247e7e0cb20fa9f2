/*
 * Holds the app's shared static state and constants: a login profile kept in the "mmyp_user_info"
 * SharedPreferences file, a map of unread counts per module, the last known location, request
 * codes, error codes and server addresses. saveUserInfo writes the profile and marks the user as
 * logged in, while getUserInfoFromSp and Info read it back, so both sides must use the same keys.
 * After login, setRongAlias and setJpushAlias take the profile from a LoginHandler to connect
 * RongIM and register a JPush alias. The url class builds every address once, when it is first
 * loaded, from a system property or built-in defaults.
 */
package com.elterel.user.constant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elterel.user.json.LoginHandler;
import com.elterel.user.model.UserInfo;
import com.elterel.user.util.FileUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 存储App的一些基本常量
 *
 */
public class App {

	/**
	 * Shared static bitmap; nothing in this class sets or reads it, so its lifetime depends
	 * entirely on the code that assigns it.
	 */
	public static Bitmap bmp;
	/**
	 * Mutable static state shared by every caller in the process; the six keys here are the only
	 * ones this class ever puts.
	 */
	public static Map<String, Integer> messageTip = new HashMap<String, Integer>();// 各模块未读消息提示数

	static {
		// The same six keys are reset in resetMessageTip, so a key added here must be added there
		// too or it will never be cleared.
		messageTip.put("msg_my_appointment", 0);
		messageTip.put("msg_news_center", 0);
		messageTip.put("msg_my_consult", 0);
		messageTip.put("msg_news", 0);
		messageTip.put("msg_recommend_you", 0);
		messageTip.put("msg_information", 0);
	}

	/**
	 * Overwrites the whole stored profile and sets the login flag in the same edit, so the flag
	 * and the fields always change together.
	 */
	public static void saveUserInfo(Context mContext, UserInfo userInfo) {
		SharedPreferences sp = mContext.getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// This is the only place in this class that sets the login flag, and nothing here sets it
		// back to false; Info.getIsLogin reads it.
		ed.putBoolean("mmyp_is_login", true);
		// SharedPreferences treats a null string value as a removal, so a null field is read back
		// by getUserInfoFromSp as an empty string rather than null.
		ed.putString("mmyp_user_age", userInfo.getAge());
		ed.putString("mmyp_user_birth", userInfo.getBirthday());
		ed.putString("mmyp_user_code", userInfo.getCode());
		ed.putString("mmyp_user_head", userInfo.getHeadPhotoPath());
		ed.putInt("mmyp_user_sex", userInfo.getSex());
		ed.putString("mmyp_user_name", userInfo.getUserName());
		ed.putString("mmyp_user_tel", userInfo.getTel());
		ed.putString("mmyp_rc_key", userInfo.getImAppKey());
		ed.putString("mmyp_user_rc_id", userInfo.getPatIMID());
		ed.putString("mmyp_rc_secret", userInfo.getImAppSecret());
		// commit writes synchronously and returns only after the file is updated, so a read right
		// after this call sees the new values.
		ed.commit();
	}

	/**
	 * Rebuilds a fresh UserInfo on every call; the key names must match those in saveUserInfo
	 * exactly, or the value silently falls back to its default.
	 */
	public static UserInfo getUserInfoFromSp(Context mContext) {
		SharedPreferences sp = mContext.getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		userInfo.setAge(sp.getString("mmyp_user_age", ""));
		userInfo.setBirthday(sp.getString("mmyp_user_birth", ""));
		userInfo.setCode(sp.getString("mmyp_user_code", ""));
		userInfo.setHeadPhotoPath(sp.getString("mmyp_user_head", ""));
		// Sex is the only numeric field; -1 means nothing has been stored yet, since saveUserInfo
		// always writes whatever getSex returns.
		userInfo.setSex(sp.getInt("mmyp_user_sex", -1));
		userInfo.setUserName(sp.getString("mmyp_user_name", ""));
		userInfo.setTel(sp.getString("mmyp_user_tel", ""));
		userInfo.setPatIMID(sp.getString("mmyp_user_rc_id", ""));
		userInfo.setImAppKey(sp.getString("mmyp_rc_key", ""));
		userInfo.setImAppSecret(sp.getString("mmyp_rc_secret", ""));
		return userInfo;
	}

	// 连接融云并在收到消息时广播未读更新
	public static void setRongAlias(final Context context, LoginHandler loginHandler) {
		// Does nothing when the handler is null, when it has no user, or when the IM id is null or
		// empty.
		if (loginHandler != null) {
			try {
				UserInfo userInfo = loginHandler.getUserInfo();
				if (userInfo != null && userInfo.getPatIMID() != null && !userInfo.getPatIMID().equals("")) {
					// The IM id is passed to connect as is; a success or failure only produces a
					// log line, so callers get no signal back from this method.
					RongIM.connect(userInfo.getPatIMID(), new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String userId) {
							Log.d("tag", "App融云连接成功：" + userId);
						}

						@Override
						public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
							Log.d("tag", "App融云连接失败：" + errorCode);
						}
					});
					// The listener is registered right after connect is started, without waiting
					// for onSuccess, so it is in place even if the connection fails.
					RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {
						@Override
						public void onReceived(RongIMClient.Message message, int left) {
							// Every received message sends the same broadcast action, whatever its
							// content or the remaining count, leaving receivers to recount unread
							// messages themselves.
							context.sendBroadcast(new Intent("com.elterel.user.update.rc.private.unread"));
						}
					});
				}
			} catch (Exception e) {
				// 融云连接异常时忽略
			}
		}
	}

	// 以手机号设置极光推送别名
	public static void setJpushAlias(Context context, LoginHandler loginHandler) {
		// Same guards as setRongAlias: a null handler, a null user, or an empty phone number
		// leaves JPush untouched.
		if (loginHandler != null) {
			UserInfo userInfo = loginHandler.getUserInfo();
			if (userInfo != null && userInfo.getTel() != null && !userInfo.getTel().equals("")) {
				// Debug mode and init run on every call, not once per process.
				JPushInterface.setDebugMode(true);
				JPushInterface.init(context);
				// Limits the notifications JPush keeps shown to the latest one.
				JPushInterface.setLatestNotificationNumber(context, 1);
				// The alias is the fixed prefix plus the phone number; for example, tel
				// "13800000000" gives "mmyp13800000000". The result code only reaches the log.
				JPushInterface.setAlias(context, "mmyp" + userInfo.getTel(), new TagAliasCallback() {
					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						Log.d("tag", code + "|" + alias);
					}
				});
			}
		}
	}

	/**
	 * Sets each known module's count back to 0 rather than clearing the map, so lookups by these
	 * keys keep returning 0 instead of null.
	 */
	public static void resetMessageTip() {
		messageTip.put("msg_my_appointment", 0);
		messageTip.put("msg_news_center", 0);
		messageTip.put("msg_my_consult", 0);
		messageTip.put("msg_news", 0);
		messageTip.put("msg_recommend_you", 0);
		messageTip.put("msg_information", 0);
	}

	/**
	 * Read helpers over the stored profile, plus a contacts flag kept in the separate
	 * "mmyp_sys_info" file.
	 */
	public static final class Info {
		/**
		 * Returns false until saveUserInfo has run at least once on this device.
		 */
		public static boolean getIsLogin(Context context) {
			return context.getSharedPreferences("mmyp_user_info", Context.MODE_PRIVATE).getBoolean("mmyp_is_login", false);
		}

		/**
		 * Delegates to getUserInfoFromSp, so it has the same defaults: empty strings, and -1 for
		 * sex.
		 */
		public static UserInfo getUserInfo(Context context) {
			return App.getUserInfoFromSp(context);
		}

		/**
		 * Defaults to false, so contacts count as allowed until a read in getMyContacts fails.
		 */
		public static boolean isForbidContactsBook(Context mContext) {
			return mContext.getSharedPreferences("mmyp_sys_info", Context.MODE_PRIVATE).getBoolean("mmyp_sys_contacts_book_forbid", false);
		}

		/**
		 * Written synchronously with commit, so a following isForbidContactsBook call sees the new
		 * value.
		 */
		public static void setForbidContactsBook(Context mContext, boolean flag) {
			SharedPreferences sp = mContext.getSharedPreferences("mmyp_sys_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean("mmyp_sys_contacts_book_forbid", flag);
			ed.commit();
		}

		// 读取通讯录号码（去掉空格、横线和+86），以逗号分隔；读取失败时标记通讯录被禁止
		public static StringBuffer getMyContacts(Context context) {
			// Each number is followed by a comma, including the last; for example, two contacts
			// give "13800000000,13900000000,". No contacts give an empty buffer.
			StringBuffer myContacts = new StringBuffer();
			try {
				for (String s : FileUtil.getPhoneContacts(context)) {
					// Spaces go first, then hyphens, then "+86" wherever it appears; for example,
					// "+86 138-0000-0000" becomes "+86138-0000-0000", then "+8613800000000", then
					// "13800000000".
					String p = s.replaceAll(" ", "").replaceAll("-", "").replaceAll("[+]86", "");
					myContacts.append(p + ",");
				}
				// Reached only if the whole loop finished, so a successful read clears a forbid
				// flag left by an earlier failure.
				setForbidContactsBook(context, false);
				return myContacts;
			} catch (Exception e) {
				// Any exception, including one thrown partway through the loop, sets the flag; the
				// buffer returned below may then hold the numbers appended before the failure.
				setForbidContactsBook(context, true);
			}
			return myContacts;
		}
	}

	/**
	 * Integer codes with no behavior of their own; their meaning comes only from the code that
	 * compares against them.
	 */
	public static final class function {
		public static final int CHECK_TEL_REGIST = 2;// 检测手机号是否已经注册
		public static final int CHECK_USERNAME_REGIST = 3;// 检测用户姓名是否已经注册
		public static final int GET_VALIDATE_CODE = 1;// 获取验证码
		
		public static final int GET_DOCTORS_BY_FRIEND = 6;// 根据朋友圈获取医生
		public static final int GET_DOCTORS_BY_FRIEND_MORE = 7;// 根据朋友圈获取医生更多
		public static final int GET_DOCTORS_BY_HOSPITAL_OR_RECOMMEND = 8;// 根据医院或推荐获取医生
		public static final int GET_DOCTORS_BY_HOSPITAL_OR_RECOMMEND_MORE = 9;// 根据医院或推荐获取医生更多
		
		public static final int GET_MY_VISITY = 10;// 获取我的就诊记录
		public static final int GET_MY_VISITY_MORE = 11;// 获取我的就诊记录更多

		public static final int GET_MY_CASE = 12;// 获取我的病例
		public static final int GET_MY_CASE_MORE = 13;// 获取我的病例更多
		
		public static final int GET_MY_CONSULT = 14;// 获取我的问诊
		public static final int GET_MY_CONSULT_MORE = 15;// 获取我的问诊更多
		
		public static final int GET_CONSULT_CONTENT = 16;// 获取问诊记录
		public static final int GET_CONSULT_CONTENT_MORE = 17;// 获取问诊记录更多
		
		public static final int GET_MY_NEWS = 18;// 获取我的消息
		public static final int GET_MY_NEWS_MORE = 19;// 获取我的消息更多
		
		public static final int GET_MY_INFORMATION = 20;// 获取我的资讯信息
		public static final int GET_MY_INFORMATION_MORE = 21;// 获取我的资讯信息更多
		
		public static final int GET_SYS_INFORMATION = 22;// 获取系统资讯
		public static final int GET_SYS_INFORMATION_MORE = 23;// 获取系统资讯更多
		
		public static final int RESET_PASSWORD = 24;// 重置密码
		public static final int REL_BIND_TEL = 25;// 重新绑定手机号
		
		public static final int GET_DOCTOR_APPRAISE = 25;// 获取医生评价
		public static final int GET_DOCTOR_APPRAISE_MORE = 26;// 获取医生评价更多
		
		public static final int GET_CONSULT_CONTECT = 26;// 获取问诊联系人列表
		public static final int GET_CONSULT_CONTECT_MORE = 27;// 获取问诊联系人列表     更多
		
		public static final int GET_SEARCHED_DOCTOR = 28;// 搜索医生
		public static final int GET_SEARCHED_DOCTOR_MORE = 29;// 搜索医生     更多

		public static final int REGISTER = 30;// 注册
		public static final int CHANGE_HEAD = 31;// 更新头像
		
		public static final int SAVE_CASE = 32;// 保存或添加一个病历
		public static final int SAVE_CONSULT = 33;// 保存或添加一个问诊
		public static final int CONSULT_REPLY = 34;// 问诊回复
		
		public static final int HOME = 35;// go 2 home
		public static final int SAVE_FEED_BACK = 36;// 保存或修改一个反馈意见
		
		public static final int SAVE_EVALUATON = 37;// 保存评价

		public static final int LOGIN = 38;// 登录
		public static final int CHANGE_PWD = 39;// 修改密码
		public static final int ADD_DOCTOR_FRIEND = 40;// 添加为医生好友
		public static final int GET_DOCTOR_INFO = 41;// 获取医生信息
		
		public static final int GET_HOSPITAL_INFO = 42;// 获取医院信息
		public static final int DEL_FRIEND = 43;// 删除好友

		public static final int GET_CITY = 44;// 地理位置-获取所有城市
		public static final int GET_NEARBY_HOSPITAL= 4;// 附近医院
		public static final int GET_NEARBY_HOSPITAL_MORE= 5;// 附近医院更多
		public static final int GET_LOCATION = 45;// 地理位置-获取我的位置信息
		
		
		public static final int WELCOME_END = 46;// 欢迎end
		public static final int PHOTO_CUT = 47;// 裁剪图片
		
		public static final int EDIT_BASE_INFO = 48;// 修改基本信息
		public static final int SELECT_CANCEL_COUNT= 49;// 查询爽约次数
		
		public static final int GET_FRIEND_DOCTORS= 50;// 获取好友医生
		
		public static final int SEARCH_HOS_DOC= 51;// 主界面搜索
		
		public static final int SHARE_SUCCESS= 52;// 分享成功
		
		public static final int SHARE_FAIL= 53;// 分享失败
		public static final int SHARE_CANCEL= 54;// 分享取消
		
		public static final int GET_VOUCHERS= 55;// 活动
		public static final int GET_CAMPAIGN_ITEM= 56;// 活动
		
		public static final int GET_MY_APPOINTMENTS= 57;// 我的预约
		public static final int GET_DOCTOR_SCHEDULE= 58;// 医生日历
		public static final int DEL_APPOINTMENT= 59;// 删除预约
		
		public static final int GET_APPOINTMENT_ITEM= 60;// 预约项目选择列表
		public static final int SAVE_APPOINTMENT= 61;// 预约增加
		public static final int MARK_EVALUATED=62;
		public static final int VAL_IS_EVALUATED=63;
		public static final int GET_VISITY_INFO = 64;//获取就诊详细
		public static final int GET_EVALUATION_BY_VISITY_ID = 65;//获取就诊评价
		public static final int GET_APP_SHARE_TEMPLET = 66;//APP分享模板
		
		/**
		 * These two sit at 1001 and 1002, well apart from the 1 to 66 range used above.
		 */
		public static final int TAKE_PHOTO = 1001;
		public static final int TAKE_LOCAL = 1002;

	}

	/**
	 * Error kinds numbered 1 to 4; like the codes above, they carry meaning only where other code
	 * checks them.
	 */
	public static final class error {
		public static final int SERVER_ERROR = 1;// 服务器错误
		public static final int NO_CONNECTION_ERROR = 2;// 无网络连接
		public static final int TIME_OUT_ERROR = 3;// 连接超时异常
		public static final int OTHER_ERROR = 4;// 其他错误
	}

	/**
	 * Process-wide last location, starting as empty strings; this class never writes these fields,
	 * so readers must handle the empty case.
	 */
	public static final class location {
		public static String lat = "";
		public static String lon = "";
		public static String addr = "";
	}

	/**
	 * Not final, so any code can change the page size for all later requests in the process.
	 */
	public static final class screen {
		public static int PAGE_SIZE = 10;
	}

	/**
	 * All fields below are static finals set when this class is first loaded, so the system
	 * property must be set before any of them is first read; a later change has no effect.
	 */
	public static final class url {
		// The setting elterel.server (a JVM system property) points every address at another server.
		private final static String SERVER = System.getProperty("elterel.server");
		/**
		 * When the property is set, PLATFORM is the property value itself, without any path added.
		 */
		public final static String PLATFORM = SERVER != null ? SERVER : "http://203.0.113.10";
		public final static String BASE_URL = (SERVER != null ? SERVER : "http://203.0.113.10:8085") + "/patient-web";
		/**
		 * The default head images come from PLATFORM, not BASE_URL, so they are served without the
		 * "/patient-web" path.
		 */
		public final static String DOC_HEAD_DEFAULT = PLATFORM + "/images/logo/logo_doctor_default.png";
		public final static String USER_HEAD_DEFAULT = PLATFORM + "/images/logo/logo_user_default.png";
		
		public final static String GET_VALIDATE_CODE = BASE_URL + "/user/register/getValCode";// 获得验证码
		public final static String CHECK_TEL_REGISITED = BASE_URL + "/user/register/valTel";// 检查手机号是否注册
		public final static String USER_REGISIT = BASE_URL + "/user/register";// 注册
		public final static String CHENAGE_USER_HEAD = BASE_URL + "/user/updateHead";// 更改头像
		
		public final static String USER_HOME = BASE_URL + "/doctor/search/index";// 首页
		public final static String FEED_BACK = BASE_URL + "/user/saveFeedback";// 保存反馈

		public final static String GET_DOCTORS_BY_FRIEND = BASE_URL + "/doctor/search/friends";// 根据朋友圈获取医生
		public final static String NEARBY_HOSPITAL = BASE_URL + "/doctor/search/hospital";// 附近医院
		public final static String GET_DOCTOR_BY_HOSPITAL_OR_RECOMMEND = BASE_URL + "/doctor/search";// 根据医院或推荐获取推荐			
		public final static String GET_MY_VISITY = BASE_URL + "/visit/list";// 获取我的就诊记录
		public final static String GET_MY_CASE = BASE_URL + "/medical/list";// 获取我的病例
		public final static String GET_MY_CONSULT = BASE_URL + "/question/list";// 获取我的问诊
		public final static String GET_CONSULT_CONTENT_INFO = BASE_URL + "/question/listContects";// 获取问诊记录
		public final static String GET_CONSULT_INFO = BASE_URL + "/question/getInfo";// 问诊纪录
		public final static String GET_MY_NEWS = BASE_URL + "/message/listMyMsg";// 获取个人消息
		public final static String GET_MY_NEWS_INFO = BASE_URL + "/message/getInfo";// 个人消息详情
		public final static String GET_MY_INFORMATION = BASE_URL + "/message/listDocInfo";// 获取我的资讯信息
		public final static String GET_SYS_INFORMATION = BASE_URL + "/message/listSysInfo";// 获取系统资讯

		public final static String UPDATE_PWD = BASE_URL + "/user/updatePwd";// 修改密码
		public final static String REL_BIND_TEL = BASE_URL + "/user/reBindTel";// 重新绑定手机号码，不受之前绑定手机号码是否收到重新绑定验证码的影响
		public final static String UPDATE_ADDR = BASE_URL + "/app/download";// 应用下载地址

		public final static String GET_CASE_INFO = BASE_URL + "/medical/getInfo";// 我的病例详细
		public final static String GET_EVALUATION_BY_ID = BASE_URL + "/visit/getEvaluation";// 我的评价
		public final static String GET_EVALUATION_BY_VISITY_ID = BASE_URL + "/visit/listEvaluations";// 就诊评价
		public final static String GET_DOCTOR_CALENDAR = BASE_URL + "/doctor/selectSchedules";// 医生日历

		public final static String DEL_CASE = BASE_URL + "/medical/delete";// 删除病例
		public final static String DEL_MY_NEWS = BASE_URL + "/message/delete";// 删除消息
		public final static String DEL_CONSULT = BASE_URL + "/question/delete";// 删除问诊
		public final static String DEL_FRIEND = BASE_URL + "/doctor/deleteFriend";// 删除好友
		public final static String RESET_PASSWORD = BASE_URL + "/user/resetPwd";
		

		public final static String USER_LOGIN = BASE_URL + "/user/login";// 登陆
		
		public final static String SAVE_FEEDBACK = BASE_URL + "/user/saveFeedback";//保存或编辑一个反馈
		public final static String SAVE_CASE = BASE_URL + "/medical/save";// 保存或编辑一个病历
		public final static String SAVE_CONSULT = BASE_URL + "/question/save";// 保存或编辑一个问诊
		public final static String CONSULT_REPLY = BASE_URL + "/question/reply";// 问诊回复
		public final static String SAVE_EVALUATON = BASE_URL + "/visit/saveEvaluation";// 保存评价

		public final static String GET_DOCTOR_INFO = BASE_URL + "/doctor/search/getInfo";// 获取医生信息
		public final static String GET_HOSPITAL_INFO = BASE_URL + "/doctor/getHosInfo";// 获取医院信息
		public final static String GET_DOCTOR_APPRAISE = BASE_URL + "/doctor/selectEvals";// 获取医生评价
		public final static String GET_CONSULT_CONTECT = BASE_URL + "/question/listContects";// 获取问诊联系人列表
		public final static String GET_APPOINTMENT_INFO = BASE_URL + "/appointment/getInfo";// 预约信息

		public final static String COM_PROPAGANDA = PLATFORM + "/platform-web/share/patientApp";// 分享使用app模板
		public final static String EXEMPTION = PLATFORM + "/platform-web/share/policy";// 免责声明
		/**
		 * A full address that ignores the server property; it ends with an empty location
		 * parameter, so callers must append the coordinates.
		 */
		public final static String GET_MY_LOCATION= "http://api.map.baidu.com/geocoder?output=json&key=YOUR_BAIDU_MAP_KEY&location=";
		public final static String GET_CITY = BASE_URL + "/doctor/selectCities";
		
		public final static String EDIT_BASE_INFO=BASE_URL+"/user/updateInfo";
		
		public final static String SELECT_CANCEL_COUNT=BASE_URL+"/appointment/selectCancelCount";
		public final static String GET_FRIEND_DOCTORS=BASE_URL+"/doctor/selectFriends";
		public final static String ADD_DOCTOR_FRIEND=BASE_URL+"/doctor/applyFriends";
		
		public final static String SEARCH_HOS_DOC=BASE_URL+"/doctor/find";
		/**
		 * Also fixed, so it ignores the server property.
		 */
		public final static String GET_ADDRESS_BY_GPS = "http://lbs.juhe.cn/api/getaddressbylngb";
		
		public final static String GET_CAMPAIGN_ITEM= BASE_URL+"/user/vouchers";
		public final static String GET_VOUCHERS= BASE_URL+"/user/getVouchers";
		public final static String GET_MY_APPOINTMENT= BASE_URL+"/appointment/list";
		public final static String DEL_APPOINTMENT= BASE_URL+"/appointment/delete";
		
		public final static String GET_APPOINTMENT_ITEM= BASE_URL+"/appointment/listItems";
		public final static String SAVE_APPOINTMENT= BASE_URL+"/appointment/save";
		public final static String MARK_EVALUATED= BASE_URL+"/visit/markEvaluated";
		public final static String VAL_IS_EVALUATED= BASE_URL+"/visit/valIsEvaluated";
		public final static String GET_VISITY_INFO = BASE_URL + "/visit/getInfo";//获取就诊详细
		public final static String GET_APP_SHARE_TEMPLET =BASE_URL+"/user/patShareApp"; //APP分享模板
	}
}
