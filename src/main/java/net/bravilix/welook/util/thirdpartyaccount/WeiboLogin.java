/*
 * Wraps the Weibo SDK for login, profile lookup and sharing. performLogin stores the listener and
 * starts SSO authorization with a WeiboAuthListener. The hosting activity must forward
 * onActivityResult so ssoHandler can finish. The callback then stores the token field and reports
 * through notifyLogin. After that, runLogin uses the token to request the user profile, which
 * requestListener turns into a UserInfo for notifyUserInfo. shareTopic stands apart: it builds a
 * message and hands it to the Weibo app.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.utils.Utility;
import com.witness.utils.Logger;

import java.io.File;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ThirdPartyLoginBase;

public class WeiboLogin extends ThirdPartyLoginBase implements ThirdPartyLogin {
	/**
	 * Written by WeiboAuthListener.onComplete and read by runLogin; it stays null until an
	 * authorization completes.
	 */
	Oauth2AccessToken token;
	/**
	 * Set in performLogin; while it is null, both notify methods drop their results.
	 */
	LoginListener listener;
	Context context;
	private AuthInfo authInfo;
	private SsoHandler ssoHandler;
	private UsersAPI usersApi;
	public WeiboLogin(Context context){
		this.context = context;
		authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The context must be an Activity here, or the cast throws ClassCastException.
		ssoHandler = new SsoHandler((Activity) context, authInfo);
	}
	/**
	 * The codes come from WeiboAuthListener: 0 is success with info, -1 is cancel, -2 is failure
	 * with null info.
	 */
	void notifyLogin(int error, AccountInfo info){
		Logger.debug("WeiboLogin", "notifyLogin:"+error);
		if(listener!=null){
			listener.onLoginResult(error, info);
		}
	}
	/**
	 * Reports 0 with a filled UserInfo, or -2 with null when the profile request or parse fails.
	 */
	void notifyUserInfo(int error, UserInfo info){
		Logger.debug("WeiboLogin", "notifyUserInfo:"+error+","+info);
		if(listener!=null){
			listener.onUserInfoResult(error, info);
		}
	}
	/**
	 * Turns the JSON profile returned by usersApi.show into a UserInfo and reports it via
	 * notifyUserInfo.
	 */
	private RequestListener requestListener = new RequestListener() {
	    @Override
	    public void onComplete(String response) {  
	        if (!TextUtils.isEmpty(response)) {  
	        	Logger.info("WeiboLogin", response);
	        	User user = User.parse(response);
	        	if(user!=null){
	        		Logger.error("WeiboLogin", "user:"+user);
	        		UserInfo userInfo = new UserInfo();
	        		// Only gender "m" maps to MALE; any other value, including empty, maps to
	        		// FEMALE.
	        		userInfo.setSex(TextUtils.equals(user.gender, "m")? UserInfo.Sex.MALE.getValue():UserInfo.Sex.FEMALE.getValue());
	        		// Falls back to name when screen_name is empty, and the avatar line likewise
	        		// falls back from avatar_hd to avatar_large.
	        		userInfo.setNickname(TextUtils.isEmpty(user.screen_name)? user.name:user.screen_name);
	        		userInfo.setAvatar(TextUtils.isEmpty(user.avatar_hd)? user.avatar_large:user.avatar_hd);
	        		notifyUserInfo(0, userInfo);
	        	}else{
	        		Logger.error("WeiboLogin", "user =null:"+response);
	        		notifyUserInfo(-2, null);
	        	}
	        } else {  
	        	notifyUserInfo(-2, null);
	        }  
	    }
		// Casts context to BaseActivity to show a message before reporting -2.
		@Override
		public void onWeiboException(WeiboException arg0) {
			((BaseActivity) context).onMessage("WeiboException e");
			Logger.error("WeiboLogin", arg0.getMessage());
			notifyUserInfo(-2, null);
		}
	};
	
	@Override
	public void runLogin() {
		// This does nothing without a token, so it only works after a successful authorization.
		if(token!=null){
			usersApi = new UsersAPI(context, "YOUR_WEIBO_APP_KEY", token);
			// The uid string must be numeric; otherwise parseLong throws NumberFormatException.
			long uid = Long.parseLong(token.getUid());
			Logger.debug("WeiboLogin", token.getUid()+","+token.getExpiresTime());
    		usersApi.show(uid, requestListener);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this forwarding, ssoHandler never delivers the result to WeiboAuthListener.
		if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}
	@Override
	public void performLogin(Activity activity, LoginListener listener) {
		// Replaces any earlier listener, so only the latest caller hears results.
		this.listener = listener;
		Logger.debug("WeiboLogin", "doLoginReal"+token);
		ssoHandler.authorize(new WeiboAuthListener(this));
	}
	
	/**
	 * The thumbnail is the cover from ImageLoader's disk cache if present, else the launcher icon;
	 * no download happens.
	 */
	public void shareTopic(Activity activity, Topic topic){
		// 1. 初始化微博的分享消息
        WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = topic.getTitle();
		mediaObject.description = topic.getContent();
		String cover = topic.getCover();
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(cover)){
			File oldFile = DiskCacheUtils.findInCache(cover, ImageLoader.getInstance().getDiskCache());
			if(oldFile != null && oldFile.exists()){
				bitmap = BitmapFactory.decodeFile(oldFile.getAbsolutePath());
			}
		}
		if(bitmap == null){
			 bitmap = BitmapFactory.decodeResource(
		                activity.getResources(), R.drawable.ic_launcher);
		}
		if(bitmap != null){
			mediaObject.setThumbImage(bitmap);
		}
        mediaObject.actionUrl = topic.getShareUrl();

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 分享文本消息
        TextObject textObject = new TextObject();
        textObject.text = topic.getContent();
        weiboMessage.textObject = textObject;
        weiboMessage.mediaObject = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Uses the current time in milliseconds as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        AuthInfo mAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // 3. 发送请求消息到微博，唤起微博分享界面
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        // When the Weibo app is missing, the activity must implement CallbackListener to receive
        // app_not_installed, and nothing is sent.
        if(!mWeiboShareAPI.isWeiboAppInstalled()){
        	((CallbackListener)activity).onErrorCode(R.string.app_not_installed);
        	return;
        }
        // registerApp runs before sendRequest on the same API instance.
        mWeiboShareAPI.registerApp();
        mWeiboShareAPI.sendRequest(activity, request);
	}
	/**
	 * Left empty; the Weibo login here completes through onActivityResult instead.
	 */
	@Override
	public void handleIntent(Intent intent) {
	}
}
