/*
 * Process-wide singleton that holds the current account together with lazily built list holders,
 * caches, HTTP clients and per-session flags. getAccount loads the account once from
 * LoginStatusRecorder and attaches the stored UserInfo. isLoggedIn, getUserInfo and getUid all
 * build on that account. init forces a reload of the account and starts the push and advert
 * requests. clearSession and setAccount(null) reset the state for the next login.
 */
package net.bravilix.welook.data.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.App;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.message.AdvertListTask;
import net.bravilix.welook.data.model.DataCache;
import net.bravilix.welook.data.db.PositionDao;
import net.bravilix.welook.data.db.bean.Position;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.AdsListResponse;
import net.bravilix.welook.protocol.bean.AdsRequest;
import net.bravilix.welook.protocol.json_obj.Activity;
import net.bravilix.welook.protocol.json_obj.Advert;
import net.bravilix.welook.protocol.json_obj.Config;
import net.bravilix.welook.protocol.json_obj.Notify_Like;
import net.bravilix.welook.protocol.json_obj.Notify_Reply;
import net.bravilix.welook.protocol.json_obj.RecomendUser;
import net.bravilix.welook.protocol.json_obj.ReplyUser;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.UserInfo;
import net.bravilix.welook.config.MapProvider;
import net.bravilix.welook.config.MapProviderResolver;
import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.config.SscSettings;
import net.bravilix.welook.util.PreferenceHelper;
import net.bravilix.welook.util.thirdpartyaccount.LoginStatusRecorder;
import net.bravilix.welook.util.thirdpartyaccount.ThirdPartyLogin;

import com.witness.utils.Logger;

public class AppSession {

	private static AppSession instance = new AppSession();

	public static AppSession instance() {
		return instance;
	}

	AccountInfo account;

	RefreshListHolder<ReplyUser> replyUsers;
	RefreshListHolder<Notify_Reply> notifyReplies;
	RefreshListHolder<Notify_Like> notifyLikes;
	RefreshListHolder<Position> positions;
	RefreshListHolder<RecomendUser> recommendUsers;

	DataCache dataCache;

	ConversationManager appState;

	UploadManager imageLoader;

	Boolean loginFlag = null;

	Config config;

	SyncHttpClient networkClient;
	SyncHttpClient networkClientSecondary;

	ThirdPartyLogin thirdPartyAccount;
	public MapProvider statsStore;
	public SscSettings statsHelper = new SscSettings();
	public PoiItem2 contactSettings;
	public Bitmap bitmap;
	public TopicLite topic;
	public SortOrder sortSetting;
	public RefreshListHolder<Advert> adverts = new RefreshListHolder<Advert>();
	public Object submit_topic;

	/**
	 * Initial capacity only; no size limit is enforced here.
	 */
	Map<Long, UserInfo> userInfoCache = new HashMap<Long, UserInfo>(1000);

	Map<Long, String> userNames = new HashMap<Long, String>(20);
	HashMap<Long, Boolean> followStates = new HashMap<Long, Boolean>();
	/**
	 * Kept in insertion order, so addPraise can drop the oldest id from the front.
	 */
	List<Long> praisedIds = new LinkedList<Long>();
	Map<Integer, Integer> permissionFlags = new HashMap<Integer, Integer>();
	List<Activity> activities = new ArrayList<Activity>();
	int retryCount = 0;

	int sortMode = 0;

	Boolean logOnFlag = null;

	/**
	 * Returns 0 whenever getUserInfo is null, which includes every logged-out state.
	 */
	public long getUid() {
		UserInfo userInfo = getUserInfo();
		return userInfo != null ? userInfo.getUserid() : 0;
	}

	public UserInfo getUserInfo() {
		AccountInfo accountInfo = getAccount();
		// Even when the account holds a UserInfo, null is returned unless isLoggedIn also passes.
		return accountInfo != null && isLoggedIn() ? accountInfo.getUserInfo()
				: null;
	}

	public RefreshListHolder<Position> getPositions() {
		if (positions == null) {
			positions = new RefreshListHolder<Position>();
			// A new holder starts marked as ended.
			positions.setEnded(true);
		}

		return positions;
	}

	public PositionDao getPositionDao() {
		// Builds a new PositionDao on every call rather than caching one.
		return new PositionDao();
	}

	public RefreshListHolder<RecomendUser> getRecommendUsers() {
		if (recommendUsers == null) {
			recommendUsers = new RefreshListHolder<RecomendUser>();
		}
		return recommendUsers;
	}

	public Map<Long, String> getUserNames() {
		return userNames;
	}

	public HashMap<Long, Boolean> getFollowStates() {
		return followStates;
	}

	public RefreshListHolder<ReplyUser> getReplyUsers() {
		if (replyUsers == null) {
			replyUsers = new RefreshListHolder<ReplyUser>();
		}
		return replyUsers;
	}

	public RefreshListHolder<Notify_Reply> getNotifyReplies() {
		if (notifyReplies == null) {
			notifyReplies = new RefreshListHolder<Notify_Reply>();
		}

		return notifyReplies;
	}

	public RefreshListHolder<Notify_Like> getNotifyLikes() {
		if (notifyLikes == null) {
			notifyLikes = new RefreshListHolder<Notify_Like>();
		}
		return notifyLikes;
	}

	public boolean isLoggedIn() {
		AccountInfo accountInfo = getAccount();
		// All four conditions must hold. For example, an account in LOGIN state with a UserInfo
		// but an empty witToken still counts as logged out.
		return accountInfo != null
				&& accountInfo.getLoginState() == LoginState.LOGIN
				&& accountInfo.getUserInfo() != null
				&& !TextUtils.isEmpty(accountInfo.getWitToken());
	}

	public AccountInfo getAccountInfo() {
		return getAccount();
	}

	public AccountInfo getAccount() {

		if (account == null) {
			// The null check is repeated inside the lock so that two threads racing here build the
			// account only once.
			synchronized (this) {
				if (account != null) {
					return account;
				}
				LoginStatusRecorder recorder = new LoginStatusRecorder(
						App.getContext());
				// The account is then used without a null check, so getLoginInfo(true) must return
				// an object.
				this.account = recorder.getLoginInfo(true);
				// A uid of 0 means no stored user, so userInfo stays unset and isLoggedIn stays
				// false.
				if (account.getUid() != 0) {
					UserInfo userInfo = UserInfo.read(account.getUid());
					Logger.info("Application", "infoExStr:" + userInfo);
					account.setUserInfo(userInfo);
				} else {
					Logger.error("Application", "uid error");
				}
			}
		}
		return account;
	}

	public MapProvider getStats() {
		if (statsStore == null) {
			statsStore = MapProviderResolver.resolve();
		}
		return statsStore;
	}

	public UploadManager getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new UploadManager();
		}
		return imageLoader;
	}

	public DataCache getDataCache() {
		if (dataCache == null) {
			dataCache = new DataCache();
		}
		return dataCache;
	}

	/**
	 * After this, account is a fresh AccountInfo with a null loginState. getAccount therefore does
	 * not reload it, and isLoggedIn reports false until a new login state is set.
	 */
	public void clearSession() {
		instance().getDataCache().clear();
		positions = null;

		LoginStatusRecorder recorder = new LoginStatusRecorder(App.getContext());
		recorder.clearLoginInfo();

		account = new AccountInfo();

		notifyReplies = null;
		notifyLikes = null;
		positions = null;
		replyUsers = null;

		// getDataCache above has already created dataCache, so this check always finds it and
		// clears it a second time.
		if (dataCache != null) {
			dataCache.clear();
		}

		followStates.clear();
		praisedIds.clear();

		appState = null;
		FriendManager.reset();
	}

	public Config getConfig() {
		if (config == null) {
			config = Config.read();
		}
		return config;
	}

	/**
	 * Caches its client in the field networkClientSecondary; the two getters never share an
	 * instance. The timeout is network_timeout in seconds times 1000, so a value of 15 gives 15000
	 * ms for the socket timeout and for the single retry.
	 */
	public SyncHttpClient getNetworkClient() {
		if (networkClientSecondary == null) {
			networkClientSecondary = new SyncHttpClient(true, 80, 443);
			int timeout = instance().getConfig().network_timeout * 1000;
			networkClientSecondary.setTimeout(timeout);
			networkClientSecondary.setMaxConnections(10);
			networkClientSecondary.setMaxRetriesAndTimeout(1, timeout);
		}
		return networkClientSecondary;
	}

	/**
	 * Builds a client with the same settings as getNetworkClient but caches it in the field
	 * networkClient.
	 */
	public SyncHttpClient getNetworkClientSecondary() {
		if (networkClient == null) {
			networkClient = new SyncHttpClient(true, 80, 443);
			int timeout = instance().getConfig().network_timeout * 1000;
			networkClient.setTimeout(timeout);
			networkClient.setMaxConnections(10);
			networkClient.setMaxRetriesAndTimeout(1, timeout);
		}
		return networkClient;
	}

	public ThirdPartyLogin getThirdPartyAccount() {
		return thirdPartyAccount;
	}

	public int getSortMode() {
		return sortMode;
	}

	public boolean isLogOn() {
		// The preference is read only on the first call. After that, setLogOn, which
		// AccountInfo.onResult calls, is the only thing that changes the answer.
		if (logOnFlag == null) {
			logOnFlag = PreferenceHelper.readBoolean(App.getContext(),
					"log_on");
		}
		return logOnFlag;
	}

	public boolean isFirstRun() {
		// Reports true until setLoginFlag is given a non-null value.
		return loginFlag == null;
	}

	public ConversationManager getState() {
		if (appState == null) {
			appState = new ConversationManager();
		}
		return appState;
	}

	public synchronized void init() {
		statsHelper.load(App.getContext());
		// Clearing account makes the isLoggedIn call below go through getAccount, which reloads
		// the account and its UserInfo from storage.
		account = null;
		if (isLoggedIn()) {
			Logger.info("Application", "init is login");

			FriendManager.getInstance().loadBlacklist();
			io.yunba.android.manager.YunBaManager.start(App.getContext());

			if (TextUtils.isEmpty(account.getWitToken())) {
				Logger.info("Application",
						"init is not login token null");
			}
		} else {
			Logger.info("Application",
					"init is not login" + account + ",uinfo:"
							+ getUserInfo());
		}

		statsStore = MapProviderResolver.resolve();

		sortSetting = SortOrder.fromCode(PreferenceHelper.readInt(App.getContext(),
				"sort_order", -1));

		AdsRequest adsRequest = new AdsRequest();
		AdvertListTask advertListTask = new AdvertListTask(
				ServerConfig.getUrlAdverList(), adsRequest,
				AdsListResponse.class, null);
		// The advert list is requested whether or not the user is logged in.
		advertListTask.execute();
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void setLoginFlag(Boolean loginFlag) {
		this.loginFlag = loginFlag;
	}

	public void setFollowState(Long userId, Boolean followed) {
		followStates.put(userId, followed);
	}

	/**
	 * Ignores ids already present. When an add pushes the list past 1000 ids, the oldest is
	 * removed: adding the 1001st id drops the one at index 0 and leaves 1000.
	 */
	public void addPraise(Long praisePostId) {
		boolean praiseExist = praisedIds.contains(praisePostId);

		if (praiseExist) {
			Logger.debug("Application",
					"addPraise exist " + praisePostId);
		} else {
			praisedIds.add(praisePostId);

			if (praisedIds.size() > 1000) {
				praisedIds.remove(0);
			}
		}

	}

	public boolean isPraised(Long praisePostId) {
		// The check is a linear scan of a list of up to 1000 ids.
		boolean praiseExist = praisedIds.contains(praisePostId);
		Logger.debug("Application",
				"praiseExist exist " + praisePostId + "=" + praiseExist);

		return praiseExist;
	}

	public boolean isFollowed(Long userId) {
		// This tests only for presence of the key, so a user recorded through setFollowState with
		// false also returns true.
		return followStates.containsKey(userId);
	}

	public void setPermissions(HashMap<Integer, Integer> permissions) {
		// The map is replaced, not merged, and null leaves it empty.
		permissionFlags.clear();
		if (permissions != null) {
			permissionFlags.putAll(permissions);
		}

	}

	/**
	 * Treats each stored value as a bit set. With 6 (binary 110) stored for rootId, permId 2 gives
	 * true and permId 1 gives false. A rootId with no entry gives false.
	 */
	public boolean hasPermission(int rootId, int permId) {
		boolean flag = false;
		if (permissionFlags.containsKey(rootId)) {
			flag = (permissionFlags.get(rootId) & permId) != 0;
		}
		return flag;
	}

	public void setActivities(List<Activity> activities) {
		if (activities == null) {
			this.activities.clear();
		} else {
			// Keeps a reference to the caller's list, so later changes the caller makes to that
			// list show up here.
			this.activities = activities;
		}

		Logger.info("Application",
				"activity count:" + this.activities.size());
	}

	public Activity getActivity(long id) {
		if (activities != null) {
			for (Activity activity : activities) {
				if (activity.getID() == id) {
					return activity;
				}
			}
		}

		return null;
	}

	public List<Activity> getActivitiesByState(int status) {
		List<Activity> acts = activities;
		// A negative status returns the stored list itself. Zero or above returns a new list
		// holding only the activities whose state equals status.
		if (status >= 0 && acts != null) {
			acts = new ArrayList<Activity>();
			for (int i = 0; i < activities.size(); i++) {
				Activity activity = activities.get(i);
				if (status == activity.getState()) {
					acts.add(activity);
				}
			}
		}

		return acts;
	}

	public void setState(ConversationManager state) {
		this.appState = state;
	}

	public void setAccount(AccountInfo account) {
		this.account = account;
		// Passing null does not leave account null, because clearSession installs an empty
		// AccountInfo.
		if (account == null) {
			clearSession();
		}
	}

	public void setConfig(Config config) {
		this.config = config;
	}

	public void setThirdPartyAccount(ThirdPartyLogin thirdPartyLogin) {
		this.thirdPartyAccount = thirdPartyLogin;
	}

	public void setLogOn(boolean logOn) {
		this.logOnFlag = logOn;
	}
}
