/*
 * Builds the server addresses the client calls from three pieces: a version suffix read from the
 * installed package, a plain and a secure base host picked by the build flag, and relative
 * endpoint paths that each end in that suffix. Static initialization runs top to bottom, so the
 * suffix exists before any path constant is built from it. The base hosts are mutable static state
 * that setDebugUrl can redirect at run time. Each getUrl* method joins the current host with its
 * fixed path on every call, so its result follows a later switch. The two web page addresses are
 * settled once at class load and ignore such switches.
 */
package net.bravilix.welook.protocol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;

public class ServerConfig {
	public final static int TIMEOUT = 10000;
	/**
	 * Debug hosts name explicit ports (443 for HTTPS, 81 for HTTP), while release hosts rely on
	 * the scheme defaults. All four end in a slash so paths can be appended directly.
	 */
	public final static String HOST_HTTPS_DEBUG = "https://devserver.example:443/";
	public final static String HOST_HTTP_DEBUG = "http://devserver.example:81/";
	public final static String HOST_HTTPS_RELEASE = "https://203.0.113.10/";
	public final static String HOST_HTTP_RELEASE = "http://203.0.113.10/";
	/**
	 * The release protocol and posting rules addresses are the same page, as are the two debug
	 * ones.
	 */
	public final static String URL_USER_PROTOCOL_RELEASE = "http://203.0.113.10/m/protocol.html";
	public final static String URL_POSTING_RULES_RELEASE = "http://203.0.113.10/m/protocol.html";
	public final static String URL_USER_PROTOCOL_DEBUG = "http://devserver.example:81/m/protocol.html";
	public final static String URL_POSTING_RULES_DEBUG = "http://devserver.example:81/m/protocol.html";

	/**
	 * The only name getUrlByName maps to an address.
	 */
	public final static String TAG_POST_RULE = "prule";

	/**
	 * Holds "/<versionCode>/1" and is appended to every endpoint path below.
	 */
	public final static String VERSION_CODE;

	static {
		PackageInfo pi = null;
		try {
			// Runs when the class is first touched, so App.getInstance() must already return the
			// application object by then.
			pi = App.getInstance().getPackageManager()
					.getPackageInfo(App.getInstance().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		// The second number is always 1; for versionCode 23 the result is "/23/1".
		VERSION_CODE = String.format("/%d/%d", pi.versionCode, 1);

	}

	/**
	 * Returns the current value, which setDebugUrl may have replaced since class load.
	 */
	public static String getHost() {
		return HOST;
	}

	/**
	 * Both getHostDebug and getHostRelease give the fixed plain HTTP addresses, not the secure
	 * ones, and are unaffected by setDebugUrl.
	 */
	public static String getHostDebug() {
		return HOST_HTTP_DEBUG;
	}

	public static String getHostRelease() {
		return HOST_HTTP_RELEASE;
	}

	public static String getHostHttps() {
		return HOST_HTTPS;
	}

	public static int getTimeout() {
		return TIMEOUT;
	}

	/**
	 * Starting values follow BuildFlags.isOnLineVersion(): release addresses when it is true,
	 * debug addresses otherwise. These fields are not final, so setDebugUrl can reassign them.
	 */
	public static String HOST = BuildFlags.isOnLineVersion() ? HOST_HTTP_RELEASE
			: HOST_HTTP_DEBUG,
			HOST_HTTPS = BuildFlags.isOnLineVersion() ? HOST_HTTPS_RELEASE
					: HOST_HTTPS_DEBUG;

	/**
	 * Final and set once in the static block below, so they keep the build flag choice even after
	 * setDebugUrl changes the hosts.
	 */
	public final static String URL_USER_PROTOCOL;
	public final static String URL_POSTING_RULES;
	static {
		URL_USER_PROTOCOL = BuildFlags.isOnLineVersion() ? URL_USER_PROTOCOL_RELEASE
				: URL_USER_PROTOCOL_DEBUG;
		URL_POSTING_RULES = BuildFlags.isOnLineVersion() ? URL_POSTING_RULES_RELEASE
				: URL_POSTING_RULES_DEBUG;
	}

	public static String getUrlUserProtocol() {
		return URL_USER_PROTOCOL;
	}

	public static String getUrlPostingRules() {
		return URL_POSTING_RULES;
	}

	/**
	 * TextUtils.equals compares by content and accepts null, so any name other than "prule",
	 * including null, yields null.
	 */
	public static String getUrlByName(String url_name) {
		if (TextUtils.equals(url_name, TAG_POST_RULE))
			return getUrlPostingRules();

		return null;
	}

	/**
	 * Holds the last bare host given to setDebugUrl. Only the fallback branch writes it, so
	 * choosing the stock debug or release host leaves the earlier value in place.
	 */
	public static String debug_url = null;

	/**
	 * Switches both base hosts together so plain and secure requests go to the same server.
	 */
	public static void setDebugUrl(String url) {

		// Only an exact match of the whole plain HTTP address string selects a stock pair. Passing
		// the HTTPS form, or the address without its trailing slash, falls into the custom branch.
		if (TextUtils.equals(url, HOST_HTTP_DEBUG)) {
			HOST = HOST_HTTP_DEBUG;
			HOST_HTTPS = HOST_HTTPS_DEBUG;
		} else if (TextUtils.equals(url, HOST_HTTP_RELEASE)) {
			HOST = HOST_HTTP_RELEASE;
			HOST_HTTPS = HOST_HTTPS_RELEASE;
		} else {
			debug_url = url;
			HOST = "http://" + url + ":81/";
			HOST_HTTPS = "https://" + url + ":443/";
		}

	}

	/**
	 * 配置
	 */
	public final static String URL_CONFIG = "util/config" + VERSION_CODE;

	/**
	 * 登录
	 */
	public final static String URL_LOGIN = "user/login" + VERSION_CODE;

	/**
	 * Paths carry no leading slash because every host ends in one. They are built once at class
	 * load, after VERSION_CODE, so "user/logout" becomes "user/logout/23/1" for versionCode 23.
	 */
	public final static String URL_LOGOUT = "user/logout" + VERSION_CODE;

	public final static String URL_ALIVE_CHECK = "user/keepalive"
			+ VERSION_CODE;

	public final static String URL_ACCOUNT_EXIST_CHECK = "user/check"
			+ VERSION_CODE;

	/**
	 * 第三方接入登录
	 */
	public final static String URL_THIRD_LOGIN = "user/sso" + VERSION_CODE;
	/**
	 * 用户注册
	 */
	public final static String URL_REGISTER = "user/register" + VERSION_CODE;
	/**
	 * 绑定手机
	 */
	public final static String URL_BIND_PHONE = "user/mobile/bind"
			+ VERSION_CODE;
	/**
	 * 绑定手机确认
	 */
	public final static String URL_BIND_PHONE_CONFIRM = "user/mobile/confirm"
			+ VERSION_CODE;
	/**
	 * 解绑
	 */
	public final static String URL_UNBIND = "user/unbind" + VERSION_CODE;
	/**
	 * 获取验证码
	 */
	public final static String URL_GET_CODE = "user/mobile/validate"
			+ VERSION_CODE;
	/**
	 * 地标关注
	 */
	public final static String URL_LOC_FAV_ADD = "locfav/add" + VERSION_CODE;
	/**
	 * 地标取消关注
	 */
	public final static String URL_LOC_FAV_DEL = "locfav/del" + VERSION_CODE;
	/**
	 * 关注列表
	 */
	public final static String URL_LOC_FAV_LIST = "locfav/list" + VERSION_CODE;
	/**
	 * 话题关注
	 */
	public final static String URL_TOPIC_FAV_ADD = "topic/fav/add"
			+ VERSION_CODE;
	/**
	 * 话题取消关注
	 */
	public final static String URL_TOPIC_FAV_DEL = "topic/fav/del"
			+ VERSION_CODE;
	/**
	 * 话题关注列表
	 */
	public final static String URL_TOPIC_FAV_LIST = "topic/fav/list"
			+ VERSION_CODE;
	/**
	 * 用户信息修改
	 */
	public final static String URL_MODIFY_USER_INFO = "user/info"
			+ VERSION_CODE;
	/**
	 * 设置密码
	 */
	public final static String URL_SET_PASSWORD = "user/pwd" + VERSION_CODE;
	/**
	 * 获取用户信息
	 */
	public final static String URL_GET_USER_INFO = "user/view" + VERSION_CODE;

	/**
	 * 获取他人贴
	 */
	public final static String URL_USER_TOPIC_LIST = "topic/user"
			+ VERSION_CODE;

	/**
	 * 获取他人低调贴
	 */
	public final static String URL_USER_TOPICP_LIST = "topic/pmode"
			+ VERSION_CODE;
	/**
	 * 删除贴子
	 */
	public final static String URL_USER_TOPIC_DELETE = "topic/del"
			+ VERSION_CODE;
	/**
	 * 回复通知
	 */
	public final static String URL_NOTIFY_REPLY = "notify/reply"
			+ VERSION_CODE;
	/**
	 * 收藏喜欢通知
	 */
	public final static String URL_NOTIFY_LIKE = "notify/like" + VERSION_CODE;
	/**
	 * 消息通知
	 */
	public final static String URL_NOTIFY_MESSAGE = "notify/message"
			+ VERSION_CODE;
	/**
	 * 发表贴子
	 */
	public final static String URL_PUBLISH_TOPIC = "topic/post" + VERSION_CODE;
	/**
	 * 发表贴子图片
	 */
	public final static String URL_PUBLISH_TOPIC_IMAGE = "topic/img"
			+ VERSION_CODE;
	/**
	 * 贴子追加
	 */
	public final static String URL_APPEND_TOPIC = "topic/append"
			+ VERSION_CODE;
	/**
	 * 贴子简化接口
	 */
	public final static String URL_TOPIC_TINY = "topic/list" + VERSION_CODE;
	/**
	 * 贴子详细版
	 */
	public final static String URL_TOPIC_LITE = "topic/lite" + VERSION_CODE;
	/**
	 * 贴子详情
	 */
	public final static String URL_TOPIC_DETAIL = "topic/detail" + VERSION_CODE;
	/**
	 * 评论发送
	 */
	public final static String URL_PUBLISH_REPLY = "reply/post" + VERSION_CODE;
	/**
	 * 回复列表
	 */
	public final static String URL_REPLY_LIST = "reply/list" + VERSION_CODE;
	/**
	 * 子回复列表
	 */
	public final static String URL_REPLY_SUB_LIST = "reply/sub/list"
			+ VERSION_CODE;
	/**
	 * 评论 查看自己的
	 */
	public final static String URL_USER_REPLY_LIST = "reply/user"
			+ VERSION_CODE;
	/**
	 * 点赞
	 */
	public final static String URL_TOPIC_LIKE = "topic/like" + VERSION_CODE;
	/**
	 * 评论点赞
	 */
	public final static String URL_REPLY_LIKE = "reply/like" + VERSION_CODE;
	/**
	 * 获取上传token
	 */
	public final static String URL_GET_UPLOAD_TOKEN = "util/uptoken"
			+ VERSION_CODE;
	/**
	 * 上传地理位置
	 */
	public final static String URL_UPLOAD_LOCATION = "user/location"
			+ VERSION_CODE;
	/**
	 * 上传log
	 */
	public final static String URL_UPLOAD_LOG = "util/log" + VERSION_CODE;
	/**
	 * 用手机号找回密码
	 */
	public final static String URL_RETRIEVE_PW_BY_PHONE = "user/mobile/reset"
			+ VERSION_CODE;
	/**
	 * 用邮箱找回密码
	 */
	public final static String URL_RETRIEVE_PW_BY_EMAIL = "user/email/validate"
			+ VERSION_CODE;
	/**
	 * 举报
	 */
	public final static String URL_REPORT = "util/report" + VERSION_CODE;
	/**
	 * 活动
	 */
	public final static String URL_ACTIVITY_LIST = "activity/list"
			+ VERSION_CODE;
	/**
	 * 活动贴子列表
	 */
	public final static String URL_ACTIVITY_TOPIC_LIST = "activity/topic"
			+ VERSION_CODE;
	/**
	 * 关注
	 */
	public final static String URL_FRIEND = "social/relation/list"
			+ VERSION_CODE;
	/**
	 * 按关注排序的朋友列表接口
	 */
	public final static String URL_FRIEND_LITE = "social/relation/lite"
			+ VERSION_CODE;

	/**
	 * 修改备注
	 */
	public final static String URL_MODIFY_FRIEND = "social/relation/update"
			+ VERSION_CODE;
	/**
	 * 推荐用户
	 */
	public final static String URL_RECOMMEND_USER = "user/recomm"
			+ VERSION_CODE;
	/**
	 * 获取话题列表
	 */
	public final static String URL_RECOMMEND_TOPIC = "social/following/topic"
			+ VERSION_CODE;
	/**
	 * 广告
	 */
	public final static String URL_ADVER_LIST = "headline/list" + VERSION_CODE;

	/**
	 * Each getter reads the host at call time and appends its fixed path. This one uses the secure
	 * host, as do all the others except the activity, headline, config, recommended user, reply
	 * list, reply sub list and topic read getters, which use the plain host.
	 */
	public static String getUrlAccountExistCheck() {
		return getHostHttps() + URL_ACCOUNT_EXIST_CHECK;
	}

	public static String getUrlActivityList() {
		return getHost() + URL_ACTIVITY_LIST;
	}

	public static String getUrlActivityTopicList() {
		return getHost() + URL_ACTIVITY_TOPIC_LIST;
	}

	public static String getUrlAdverList() {
		return getHost() + URL_ADVER_LIST;
	}

	public static String getUrlAliveCheck() {
		return getHostHttps() + URL_ALIVE_CHECK;
	}

	public static String getUrlAppendTopic() {
		return getHostHttps() + URL_APPEND_TOPIC;
	}

	public static String getUrlBindPhone() {
		return getHostHttps() + URL_BIND_PHONE;
	}

	public static String getUrlBindPhoneConfirm() {
		return getHostHttps() + URL_BIND_PHONE_CONFIRM;
	}

	public static String getUrlConfig() {
		return getHost() + URL_CONFIG;
	}

	public static String getUrlFriend() {
		return getHostHttps() + URL_FRIEND;
	}

	public static String getUrlFriendLite() {
		return getHostHttps() + URL_FRIEND_LITE;
	}

	public static String getUrlGetCode() {
		return getHostHttps() + URL_GET_CODE;
	}

	public static String getUrlGetUploadToken() {
		return getHostHttps() + URL_GET_UPLOAD_TOKEN;
	}

	public static String getUrlGetUserInfo() {
		return getHostHttps() + URL_GET_USER_INFO;
	}

	public static String getUrlLocFavAdd() {
		return getHostHttps() + URL_LOC_FAV_ADD;
	}

	public static String getUrlLocFavDel() {
		return getHostHttps() + URL_LOC_FAV_DEL;
	}

	public static String getUrlLocFavList() {
		return getHostHttps() + URL_LOC_FAV_LIST;
	}

	public static String getUrlLogin() {
		return getHostHttps() + URL_LOGIN;
	}

	public static String getUrlLogout() {
		return getHostHttps() + URL_LOGOUT;
	}

	public static String getUrlModifyFriend() {
		return getHostHttps() + URL_MODIFY_FRIEND;
	}

	public static String getUrlModifyUserInfo() {
		return getHostHttps() + URL_MODIFY_USER_INFO;
	}

	public static String getUrlNotifyLike() {
		return getHostHttps() + URL_NOTIFY_LIKE;
	}

	public static String getUrlNotifyMessage() {
		return getHostHttps() + URL_NOTIFY_MESSAGE;
	}

	public static String getUrlNotifyReply() {
		return getHostHttps() + URL_NOTIFY_REPLY;
	}

	public static String getUrlPublishReply() {
		return getHostHttps() + URL_PUBLISH_REPLY;
	}

	public static String getUrlPublishTopic() {
		return getHostHttps() + URL_PUBLISH_TOPIC;
	}

	public static String getUrlPublishTopicImage() {
		return getHostHttps() + URL_PUBLISH_TOPIC_IMAGE;
	}

	public static String getUrlRecommendTopic() {
		return getHostHttps() + URL_RECOMMEND_TOPIC;
	}

	/**
	 * Unlike the neighbouring user and social getters, this one builds on the plain host.
	 */
	public static String getUrlRecommendUser() {
		return getHost() + URL_RECOMMEND_USER;
	}

	public static String getUrlRegister() {
		return getHostHttps() + URL_REGISTER;
	}

	public static String getUrlReplyLike() {
		return getHostHttps() + URL_REPLY_LIKE;
	}

	public static String getUrlReplyList() {
		return getHost() + URL_REPLY_LIST;
	}

	public static String getUrlReplySubList() {
		return getHost() + URL_REPLY_SUB_LIST;
	}

	public static String getUrlReport() {
		return getHostHttps() + URL_REPORT;
	}

	public static String getUrlRetrievePwByEmail() {
		return getHostHttps() + URL_RETRIEVE_PW_BY_EMAIL;
	}

	public static String getUrlRetrievePwByPhone() {
		return getHostHttps() + URL_RETRIEVE_PW_BY_PHONE;
	}

	public static String getUrlSetPassword() {
		return getHostHttps() + URL_SET_PASSWORD;
	}

	public static String getUrlThirdLogin() {
		return getHostHttps() + URL_THIRD_LOGIN;
	}

	/**
	 * Topic reads (detail here, lite and tiny below, and the two user topic lists at the end) use
	 * the plain host, while topic posting, appending, deleting, liking and favourites use the
	 * secure one.
	 */
	public static String getUrlTopicDetail() {
		return getHost() + URL_TOPIC_DETAIL;
	}

	public static String getUrlTopicFavAdd() {
		return getHostHttps() + URL_TOPIC_FAV_ADD;
	}

	public static String getUrlTopicFavDel() {
		return getHostHttps() + URL_TOPIC_FAV_DEL;
	}

	public static String getUrlTopicFavList() {
		return getHostHttps() + URL_TOPIC_FAV_LIST;
	}

	public static String getUrlTopicLike() {
		return getHostHttps() + URL_TOPIC_LIKE;
	}

	public static String getUrlTopicLite() {
		return getHost() + URL_TOPIC_LITE;
	}

	public static String getUrlTopicTiny() {
		return getHost() + URL_TOPIC_TINY;
	}

	public static String getUrlUnbind() {
		return getHostHttps() + URL_UNBIND;
	}

	public static String getUrlUploadLocation() {
		return getHostHttps() + URL_UPLOAD_LOCATION;
	}

	public static String getUrlUploadLog() {
		return getHostHttps() + URL_UPLOAD_LOG;
	}

	public static String getUrlUserReplyList() {
		return getHostHttps() + URL_USER_REPLY_LIST;
	}

	public static String getUrlUserTopicDelete() {
		return getHostHttps() + URL_USER_TOPIC_DELETE;
	}

	public static String getUrlUserTopicList() {
		return getHost() + URL_USER_TOPIC_LIST;
	}

	public static String getUrlUserTopicpList() {
		return getHost() + URL_USER_TOPICP_LIST;
	}

}
