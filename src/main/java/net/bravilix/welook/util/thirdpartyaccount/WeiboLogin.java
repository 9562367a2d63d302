package net.bravilix.welook.util.thirdpartyaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.e.a.b.g_2;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.d.k;
import com.witness.utils.Logger;

import java.io.File;

import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.ui.common.BaseActivity;
import net.bravilix.welook.util.CallbackListener;
import net.bravilix.welook.util.ThirdPartyLoginBase;

/**
 * Weibo sign-in and topic sharing. The context passed in is cast to Activity here and to
 * BaseActivity on request errors, so it must be both.
 */
public class WeiboLogin extends ThirdPartyLoginBase implements ThirdPartyLogin {
	com.sina.weibo.sdk.a.b_2 token;
	LoginListener listener;
	Context context;
	private com.sina.weibo.sdk.a.a_2 authInfo;
	private com.sina.weibo.sdk.a.a.a_2 ssoHandler;
	private com.sina.weibo.sdk.c.b_2 usersApi;
	public WeiboLogin(Context context){
		this.context = context;
		authInfo = new com.sina.weibo.sdk.a.a_2(context, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Throws ClassCastException if the context is not an Activity.
		ssoHandler = new com.sina.weibo.sdk.a.a.a_2((Activity) context, authInfo);
	}
	/**
	 * Results are dropped silently until performLogin has set a listener.
	 */
	void notifyLogin(int error, AccountInfo info){
		Logger.debug("WeiboLogin", "notifyLogin:"+error);
		if(listener!=null){
			listener.onLoginResult(error, info);
		}
	}
	void notifyUserInfo(int error, UserInfo info){
		Logger.debug("WeiboLogin", "notifyUserInfo:"+error+","+info);
		if(listener!=null){
			listener.onUserInfoResult(error, info);
		}
	}
	/**
	 * Reports 0 with a filled UserInfo, or -2 with null when the response is empty, cannot be
	 * parsed, or the request fails.
	 */
	private com.sina.weibo.sdk.net.g requestListener = new com.sina.weibo.sdk.net.g() {
	    @Override
	    public void a(String response) {  
	        if (!TextUtils.isEmpty(response)) {  
	        	Logger.info("WeiboLogin", response);
	        	com.sina.weibo.sdk.c.a.a_2 user = com.sina.weibo.sdk.c.a.a_2.a(response);
	        	if(user!=null){
	        		Logger.error("WeiboLogin", "user:"+user);
	        		UserInfo userInfo = new UserInfo();
	        		// Any value other than "m", including null, maps to FEMALE.
	        		userInfo.setSex(TextUtils.equals(user.n, "m")? UserInfo.Sex.MALE.getValue():UserInfo.Sex.FEMALE.getValue());
	        		// Falls back to the second name field when the first is empty. The avatar line
	        		// below follows the same pattern.
	        		userInfo.setNickname(TextUtils.isEmpty(user.c_3)? user.d:user.c_3);
	        		userInfo.setAvatar(TextUtils.isEmpty(user.B)? user.A:user.B);
	        		notifyUserInfo(0, userInfo);
	        	}else{
	        		Logger.error("WeiboLogin", "user =null:"+response);
	        		notifyUserInfo(-2, null);
	        	}
	        } else {  
	        	notifyUserInfo(-2, null);
	        }  
	    }
		@Override
		public void a(com.sina.weibo.sdk.b.c arg0) {
			((BaseActivity) context).showErrorMessage("WeiboException e");
			Logger.error("WeiboLogin", arg0.getMessage());
			notifyUserInfo(-2, null);
		}
	};
	
	@Override
	public void runLogin() {
		// Does nothing until the auth listener has stored a token, and then no callback fires at
		// all.
		if(token!=null){
			usersApi = new com.sina.weibo.sdk.c.b_2(context, "YOUR_WEIBO_APP_KEY", token);
			// Throws NumberFormatException if this value is null or not numeric.
			long uid = Long.parseLong(token.b());
			Logger.debug("WeiboLogin", token.b()+","+token.d());
    		usersApi.a(uid, requestListener);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host activity must forward its results here, or the SSO flow never reaches the auth
		// listener.
		if (ssoHandler != null) {
            ssoHandler.a(requestCode, resultCode, data);
        }
	}
	@Override
	public void performLogin(Activity activity, LoginListener listener) {
		// Replaces any earlier listener, so only the latest caller receives results.
		this.listener = listener;
		Logger.debug("WeiboLogin", "doLoginReal"+token);
		ssoHandler.a(new WeiboAuthListener(this));
	}
	
	public void shareTopic(Activity activity, Topic topic){
		// 1. 初始化微博的分享消息
        WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = k.a();
		mediaObject.d_3 = topic.getTitle();
		mediaObject.e = topic.getContent();
		String cover = topic.getCover();
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(cover)){
			// Uses the cached cover file only if it exists on disk. Otherwise the launcher icon is
			// attached.
			File oldFile = com.e.a.c.a_2.a(cover, g_2.a().d());
			if(oldFile != null && oldFile.exists()){
				bitmap = BitmapFactory.decodeFile(oldFile.getAbsolutePath());
			}
		}
		if(bitmap == null){
			 bitmap = BitmapFactory.decodeResource(
		                activity.getResources(), R.drawable.ic_launcher);
		}
		if(bitmap != null){
			mediaObject.a(bitmap);
		}
        mediaObject.a = topic.getShareUrl();

        com.sina.weibo.sdk.api.a_2 weiboMessage = new com.sina.weibo.sdk.api.a_2();
        // 分享文本消息
        TextObject textObject = new TextObject();
        textObject.g = topic.getContent();
        weiboMessage.a = textObject;
        weiboMessage.c = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        com.sina.weibo.sdk.api.a.e request = new com.sina.weibo.sdk.api.a.e();
        // Uses the current time in milliseconds as the request identifier.
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = weiboMessage;
        
        com.sina.weibo.sdk.a.a_2 mAuthInfo = new com.sina.weibo.sdk.a.a_2(activity, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // 3. 发送请求消息到微博，唤起微博分享界面
        com.sina.weibo.sdk.api.a.d mWeiboShareAPI = i.a(activity, "YOUR_WEIBO_APP_KEY");
        // On failure, the activity must implement CallbackListener. It gets app_not_installed and
        // no request is sent.
        if(!mWeiboShareAPI.a()){
        	((CallbackListener)activity).onErrorCode(R.string.app_not_installed);
        	return;
        }
        mWeiboShareAPI.b();
        mWeiboShareAPI.a(activity, request);
	}
	/**
	 * Weibo results arrive through onActivityResult, so intents are ignored here.
	 */
	@Override
	public void handleIntent(Intent intent) {
	}
}
