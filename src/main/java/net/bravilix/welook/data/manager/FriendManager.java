/*
 * Keeps the signed-in user's relation data in memory: a Friend cache keyed by uid and filled from
 * the database on a miss, a lazily made list holder and id list for each relation type, and a
 * shared set of blocked uids. requestFriendIds replaces one type's id list from the server.
 * updateRelation applies one change locally, writes it to the database and flags every holder
 * dirty. Both post "friendlist_update" on the EventBus. The instance lasts until reset(); the next
 * getInstance then builds an empty one.
 */
package net.bravilix.welook.data.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.ResponseCallback;
import net.bravilix.welook.data.db.DbHelper;
import net.bravilix.welook.data.db.bean.Friend;
import net.bravilix.welook.data.db.bean.Message;
import net.bravilix.welook.data.message.MessageSender;
import net.bravilix.welook.data.message.NetTask;
import net.bravilix.welook.protocol.ServerConfig;
import net.bravilix.welook.protocol.bean.ChangeFriendListRequest;
import net.bravilix.welook.protocol.bean.GetFriendIDListRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import com.witness.utils.Logger;

/**
 * The logged-in user's relations: cached friends, one list holder and one id list per relation
 * type (Friend.Type value), and the black list.
 */
public class FriendManager {

	/**
	 * Created lazily under the class lock, and set back to null by reset().
	 */
	private static FriendManager instance;

	public static synchronized FriendManager getInstance() {
		if (instance == null) {
			instance = new FriendManager();
		}
		return instance;
	}

	/** Dropped on logout. */
	public static synchronized void reset() {
		instance = null;
	}

	/**
	 * Given to each new holder as its timeout: 5 × 60 × 1000 = 300000 ms. A change here affects
	 * only holders created afterwards.
	 */
	public long timeoutMillis = 5 * 60 * 1000;

	private final Map<Long, Friend> friends = new HashMap<Long, Friend>();
	private final Map<Integer, RefreshListHolder<Friend>> holders = new HashMap<Integer, RefreshListHolder<Friend>>();
	private final Map<Integer, List<Long>> idLists = new HashMap<Integer, List<Long>>();
	/**
	 * A synchronized set, so loadBlacklist, requestFriendIds and updateRelation can change it
	 * without holding the manager lock.
	 */
	private final Collection<Long> blackIds = Collections.synchronizedSet(new HashSet<Long>());

	public synchronized Friend getFriend(long uid) {
		// Checks the cache first. On a miss it queries the friend table by user id and caches the
		// first row. A uid with no row returns null and is not cached, so each later call queries
		// the table again.
		Friend f = friends.get(uid);
		if (f == null) {
			DbHelper db = DbHelper.getInstance();
			List<Friend> l = db.query2(Friend.class, db.friendTable, null,
					Friend.Columns.COLUMN_USR_ID + "=?", new String[] { "" + uid }, null, null, null);
			if (l != null && l.size() > 0) {
				f = l.get(0);
				friends.put(uid, f);
			}
		}
		return f;
	}

	public synchronized void cacheFriend(Friend f) {
		friends.put(f.getUid(), f);
	}

	public synchronized RefreshListHolder<Friend> getFriendCache(int type) {
		RefreshListHolder<Friend> h = holders.get(type);
		if (h == null) {
			h = new RefreshListHolder<Friend>(timeoutMillis);
			holders.put(type, h);
		}
		return h;
	}

	public synchronized List<Long> getIdList(int type) {
		List<Long> l = idLists.get(type);
		if (l == null) {
			// A synchronized list, because callers use the returned list outside the manager lock;
			// requestFriendIds, for example, clears and refills it there.
			l = Collections.synchronizedList(new ArrayList<Long>());
			idLists.put(type, l);
		}
		return l;
	}

	public Collection<Long> getBlackIds() {
		return blackIds;
	}

	/** Black list from the stored friends, then fresh from the server. */
	public void loadBlacklist() {
		DbHelper db = DbHelper.getInstance();
		// Adds the stored blocked uids first, so the set has content before the server answers. A
		// good reply then replaces the set.
		List<Friend> l = db.query2(Friend.class, db.friendTable, null,
				Friend.Columns.COLUMN_BLACK + "=?", new String[] { "1" }, null, null, null);
		if (l != null) {
			for (Friend f : l) {
				blackIds.add(f.getUid());
			}
		}
		requestFriendIds(Friend.Type.TYPE_BLACK_LIST.value);
	}

	/**
	 * Asks the server for the uids of one relation type; the answer is {"result":100,"ids":[..]}.
	 */
	public void requestFriendIds(final int type) {
		GetFriendIDListRequest req = new GetFriendIDListRequest();
		req.setType(type);
		new NetTask(ServerConfig.getUrlFriendLite(), req, null, new ResponseCallback() {
			@Override
			public void onResult(int code, Object request, Object body) {
				// A non-zero code, a non-string body or a result other than 100 leaves the
				// previous id list untouched.
				if (code != 0 || !(body instanceof String)) {
					return;
				}
				try {
					JSONObject obj = new JSONObject((String) body);
					if (obj.optInt("result") != 100) {
						return;
					}
					JSONArray arr = obj.optJSONArray("ids");
					List<Long> ids = getIdList(type);
					// Cleared and refilled in place, so holders of this list see the new ids. A
					// missing ids array leaves the list empty.
					ids.clear();
					for (int i = 0; arr != null && i < arr.length(); i++) {
						ids.add(arr.getLong(i));
					}
					if (type == Friend.Type.TYPE_BLACK_LIST.value) {
						blackIds.clear();
						blackIds.addAll(ids);
					}
					// Only this type's holder is flagged dirty here; updateRelation flags all
					// holders.
					getFriendCache(type).dirty = true;
					EventBus.getDefault().post("friendlist_update");
				} catch (Exception e) {
					Logger.error("FriendManager", "ids", e);
				}
			}
		}).start();
	}

	/**
	 * Applies a relation change made on the server: ADD sets the type bits (following 1,
	 * follower 2, friend 3, black 4), DELETE clears them.
	 */
	public void updateRelation(int type, int action, long uid, Friend f) {
		boolean add = action == ChangeFriendListRequest.Action.ADD.value;
		f.setUid(uid);
		// Example: with type 4 and current type 1, ADD gives 1 | 4 = 5, and DELETE then gives 5 &
		// ~4 = 1.
		f.setType(add ? f.getType() | type : f.getType() & ~type);
		List<Long> ids = getIdList(type);
		// uid is a long, which cannot narrow to int, so this calls remove(Object) and drops the
		// uid itself. The re-add at index 0 then puts it first without making a duplicate.
		ids.remove(uid);
		if (add) {
			ids.add(0, uid);
		}
		if (type == Friend.Type.TYPE_BLACK_LIST.value) {
			f.setBlack(add ? 1 : 0);
			if (add) {
				blackIds.add(uid);
			} else {
				blackIds.remove(uid);
			}
		}
		cacheFriend(f);
		// Writes the row with its new type and black flag, so later reads of the friend table, as
		// in getFriend and loadBlacklist, see the change.
		DbHelper.getInstance().insert(f, DbHelper.getInstance().friendTable);
		synchronized (this) {
			// On delete the uid also leaves this type's holder. After that every holder is flagged
			// dirty, not only this type's.
			if (!add)
				getFriendCache(type).removeAllById(uid);
			for (RefreshListHolder<Friend> h : holders.values()) {
				h.dirty = true;
			}
		}
		EventBus.getDefault().post("friendlist_update");
	}

	/** A new follow tells the followed user through a chat message of type FOLLOW. */
	public void sendFollowMessage(long uid, int type, int action) {
		// Only ADD for the following type sends a message; any other pair does nothing. The
		// content is empty, so the message type alone carries the meaning.
		if (type == Friend.Type.TYPE_FOLLOWING.value
				&& action == ChangeFriendListRequest.Action.ADD.value) {
			Message m = new Message();
			m.setSession(uid);
			m.setSender(AppSession.instance().getUid());
			m.setType(Message.MessageType.MESSAGE_TYPE_FOLLOW.value);
			m.setContent("");
			MessageSender.getInstance().send(m, false);
		}
	}
}
