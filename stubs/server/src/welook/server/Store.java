/*
 * State of the WeLook stand-in backend (see StandInServer): users, tokens, codes, topics, contents,
 * replies, sub-replies, likes, favourites, places, relations, notifications, activities, headlines,
 * uploads, push queues, releases, online parameters, feedback. Records are maps in the app's JSON
 * field names; the views the app reads are computed from them per request. Guarded by its own
 * monitor.
 */
package welook.server;

import java.util.*;

public class Store {
	public static final int PAGE = 20;
	long nextId = 1;
	public final Map<Long, Map<String, Object>> users = new LinkedHashMap<Long, Map<String, Object>>();
	public final Map<String, Long> tokens = new HashMap<String, Long>();
	public final Map<String, String> codes = new HashMap<String, String>();
	public final Map<Long, Map<String, Object>> topics = new LinkedHashMap<Long, Map<String, Object>>();
	public final Map<Long, Map<String, Object>> contents = new LinkedHashMap<Long, Map<String, Object>>();
	public final Map<Long, Map<String, Object>> replies = new LinkedHashMap<Long, Map<String, Object>>();
	public final Map<Long, Map<String, Object>> subs = new LinkedHashMap<Long, Map<String, Object>>();
	/** "t:<tid>:<uid>" for topic likes, "r:<rid>:<uid>" for reply likes. */
	public final Set<String> likes = new HashSet<String>();
	/** uid → favourite tids, in the order added. */
	public final Map<Long, List<Long>> favs = new HashMap<Long, List<Long>>();
	public final Map<Long, Map<String, Object>> places = new LinkedHashMap<Long, Map<String, Object>>();
	/** uid → (other uid → bits: 1 follows, 4 blacklisted). */
	public final Map<Long, Map<Long, Integer>> rel = new HashMap<Long, Map<Long, Integer>>();
	/** Notify_Reply records with "to"; Notify_Like records with "to" and "nid". */
	public final List<Map<String, Object>> replyNotes = new ArrayList<Map<String, Object>>(), likeNotes = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>(), headlines = new ArrayList<Map<String, Object>>();
	public final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>(), logs = new ArrayList<Map<String, Object>>();
	final Map<String, List<String>> queues = new HashMap<String, List<String>>();
	final Map<String, StandInServer.Raw> files = new HashMap<String, StandInServer.Raw>();
	final Set<String> uptokens = new HashSet<String>();
	/** Qiniu resumable-upload block contexts → bytes so far. */
	final Map<String, byte[]> blocks = new HashMap<String, byte[]>();
	final Map<String, List<Map<String, Object>>> feedbacks = new HashMap<String, List<Map<String, Object>>>();
	public Map<String, Object> release;
	/** Umeng online parameters (umeng/config), e.g. force_update_version. */
	public final Map<String, String> params = new HashMap<String, String>();
	/** scheme://host/ of the request being answered, for the page links in replies. */
	String base = "http://localhost:81/";
	public final Random random = new Random();

	Store() { Extras.seed(this); }

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	long id() { return nextId++; }

	static long l(Object o) { return o == null ? 0 : ((Number) o).longValue(); }
	static int i(Object o) { return o == null ? 0 : ((Number) o).intValue(); }

	List<String> queue(String alias) {
		List<String> q = queues.get(alias);
		if (q == null) queues.put(alias, q = new ArrayList<String>());
		return q;
	}

	List<Map<String, Object>> feedback(String who) {
		List<Map<String, Object>> q = feedbacks.get(who);
		if (q == null) feedbacks.put(who, q = new ArrayList<Map<String, Object>>());
		return q;
	}

	// ---- users ----

	Map<String, Object> newUser(String nickname, String password, String key, String value) {
		long uid = id();
		Map<String, Object> u = m("userid", uid, "nickname", nickname == null ? "user" + uid : nickname, "username", null,
				"mobile", null, "email", null, "wechat_id", null, "qq_id", null, "weibo_id", null, "status", 0, "log_status", 0,
				"birthday", null, "description", "", "gender", -1, "location", "", "map", "", "lat", "", "lon", "",
				"avatar", "", "avatar_d", "", "cover", "", "notify", 0, "privacy", 0, "privacy_loc", 0, "privacy_top", 0,
				"privacy_rel", 0, "password", password, "admin", 0, "created", System.currentTimeMillis());
		if (key != null) u.put(key, value);
		users.put(uid, u);
		return u;
	}

	String newToken(long uid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, uid);
		return t;
	}

	Map<String, Object> findUser(String key, Object value) {
		if (value == null) return null;
		for (Map<String, Object> u : users.values()) if (String.valueOf(value).equalsIgnoreCase(String.valueOf(u.get(key)))) return u;
		return null;
	}

	int bits(long a, long b) {
		Map<Long, Integer> r = rel.get(a);
		Integer v = r == null ? null : r.get(b);
		return v == null ? 0 : v;
	}

	void setBits(long a, long b, int bit, boolean on) {
		Map<Long, Integer> r = rel.get(a);
		if (r == null) rel.put(a, r = new LinkedHashMap<Long, Integer>());
		int v = (r.containsKey(b) ? r.get(b) : 0);
		v = on ? v | bit : v & ~bit;
		if (v == 0) r.remove(b); else r.put(b, v);
	}

	/** Users related to uid: type 1 following, 2 followers, 3 friends, 4 blacklist; in relation order. */
	List<Long> related(long uid, int type) {
		List<Long> out = new ArrayList<Long>();
		for (long o : users.keySet()) {
			if (o == uid) continue;
			boolean f = (bits(uid, o) & 1) != 0, g = (bits(o, uid) & 1) != 0;
			if (type == 1 ? f : type == 2 ? g : type == 3 ? f && g : (bits(uid, o) & 4) != 0) out.add(o);
		}
		return out;
	}

	/** UserInfo as the viewer sees it. */
	Map<String, Object> userView(long uid, long viewer) {
		Map<String, Object> u = users.get(uid);
		if (u == null) return null;
		Map<String, Object> v = new LinkedHashMap<String, Object>(u);
		v.remove("password"); v.remove("admin"); v.remove("created"); v.remove("push_id"); v.remove("lang");
		int rel = (bits(viewer, uid) & 1) | ((bits(uid, viewer) & 1) << 1) | (bits(viewer, uid) & 4);
		v.put("relation", rel);
		v.put("blacklist", (bits(viewer, uid) & 4) != 0 ? 1 : 0);
		v.put("hasPwd", u.get("password") == null || "".equals(u.get("password")) ? 0 : 1);
		v.put("following", related(uid, 1).size());
		v.put("follower", related(uid, 2).size());
		List<Long> fr = related(uid, 3);
		List<String> avatars = new ArrayList<String>();
		for (long f : fr) if (avatars.size() < 4) avatars.add((String) users.get(f).get("avatar"));
		v.put("friend", m("count", fr.size(), "avatar", avatars));
		List<String> titles = new ArrayList<String>();
		int count = 0;
		for (Map<String, Object> t : desc(topics.values(), "tid")) {
			if (l(t.get("userid")) != uid || deleted(t)) continue;
			count++;
			if (titles.size() < 2) titles.add((String) t.get("title"));
		}
		v.put("topic", m("count", count, "title", titles));
		return v;
	}

	Map<String, Object> who(long uid) {
		Map<String, Object> u = users.get(uid);
		return m("userid", uid, "nickname", u == null ? "" : u.get("nickname"), "avatar", u == null ? "" : u.get("avatar"));
	}

	// ---- topics ----

	static boolean deleted(Map<String, Object> rec) { return (i(rec.get("status")) & 1) != 0; }

	static List<Map<String, Object>> desc(Collection<Map<String, Object>> c, final String key) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(c);
		Collections.sort(l, (a, b) -> Long.compare(Store.l(b.get(key)), Store.l(a.get(key))));
		return l;
	}

	long newTopic(long uid, String title, String content, int lat, int lon, String location, int mapType, long aid, int postMode,
			List<?> imgs, List<?> sizes) {
		long tid = id(), now = System.currentTimeMillis();
		topics.put(tid, m("tid", tid, "aid", aid, "title", title, "status", 0, "post_mode", postMode, "userid", uid, "latE6", lat,
				"lonE6", lon, "location", location, "map_type", mapType, "createTime", now, "mtime", now, "cids", new ArrayList<Long>(),
				"shareUrl", "m/topic/" + tid));
		newContent(tid, uid, content, imgs, sizes);
		// a recommended topic (push type 100) for each follower's following feed
		for (long f : related(uid, 2)) queue("" + f).add("{\"f\":" + uid + ",\"t\":100}");
		return tid;
	}

	long newContent(long tid, long uid, String content, List<?> imgs, List<?> sizes) {
		long cid = id();
		Map<String, Object> c = m("cid", cid, "tid", tid, "userid", uid, "content", content, "createTime", System.currentTimeMillis(),
				"media_type", 0, "imgs", new ArrayList<Map<String, Object>>());
		contents.put(cid, c);
		Map<String, Object> t = topics.get(tid);
		((List<Long>) t.get("cids")).add(cid);
		t.put("mtime", System.currentTimeMillis());
		addImages(c, imgs, sizes);
		return cid;
	}

	@SuppressWarnings("unchecked")
	void addImages(Map<String, Object> c, List<?> imgs, List<?> sizes) {
		if (imgs == null) return;
		List<Map<String, Object>> list = (List<Map<String, Object>>) c.get("imgs");
		for (int k = 0; k < imgs.size(); k++) {
			List<?> wh = sizes != null && k < sizes.size() ? (List<?>) sizes.get(k) : null;
			boolean cover = list.isEmpty() && l(c.get("cid")) == l(((List<?>) topics.get(l(c.get("tid"))).get("cids")).get(0));
			list.add(m("path", String.valueOf(imgs.get(k)), "w", wh == null ? 0 : i(wh.get(0)), "h", wh == null ? 0 : i(wh.get(1)), "isCover", cover ? 1 : 0));
		}
	}

	List<Map<String, Object>> topicReplies(long tid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : desc(replies.values(), "rid")) if (l(r.get("tid")) == tid && !deleted(r)) out.add(r);
		return out;
	}

	int likeCount(String prefix) {
		int n = 0;
		for (String s : likes) if (s.startsWith(prefix)) n++;
		return n;
	}

	int hot(Map<String, Object> t) {
		long tid = l(t.get("tid"));
		return Math.min(5, 1 + (topicReplies(tid).size() + likeCount("t:" + tid + ":")) / 5);
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> images(Map<String, Object> t) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Long cid : (List<Long>) t.get("cids")) out.addAll((List<Map<String, Object>>) contents.get(cid).get("imgs"));
		return out;
	}

	String cover(Map<String, Object> t) {
		List<Map<String, Object>> imgs = images(t);
		return imgs.isEmpty() ? "" : (String) imgs.get(0).get("path");
	}

	long postTime(Map<String, Object> t) { return l(t.get("createTime")); }

	boolean anonymous(Map<String, Object> t) { return (i(t.get("status")) & 2) != 0; }

	@SuppressWarnings("unchecked")
	Map<String, Object> topicView(Map<String, Object> t, long viewer) {
		long tid = l(t.get("tid"));
		List<Map<String, Object>> cs = new ArrayList<Map<String, Object>>();
		for (Long cid : (List<Long>) t.get("cids")) {
			Map<String, Object> c = contents.get(cid);
			List<?> imgs = (List<?>) c.get("imgs");
			cs.add(m("cid", cid, "content", c.get("content"), "createTime", c.get("createTime"), "puser", who(l(c.get("userid"))),
					"imgNum", imgs.size(), "media_type", c.get("media_type"), "imgs", imgs));
		}
		return m("tid", tid, "aid", t.get("aid"), "title", t.get("title"), "status", t.get("status"), "post_mode", t.get("post_mode"),
				"hot", hot(t), "replyCount", topicReplies(tid).size(), "likeCount", likeCount("t:" + tid + ":"),
				"liked", likes.contains("t:" + tid + ":" + viewer) ? 1 : 0, "disliked", 0, "shareUrl", base + t.get("shareUrl"),
				"user", who(l(t.get("userid"))), "latE6", t.get("latE6"), "lonE6", t.get("lonE6"), "location", t.get("location"),
				"contents", cs);
	}

	Map<String, Object> topicLite(Map<String, Object> t, long viewer) {
		long tid = l(t.get("tid"));
		Map<String, Object> u = who(l(t.get("userid")));
		List<Map<String, Object>> rs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : topicReplies(tid)) if (rs.size() < 2) rs.add(replyView(r, viewer));
		List<Map<String, Object>> imgs = images(t);
		return m("tid", tid, "status", t.get("status"), "hot", hot(t), "cover", cover(t), "title", t.get("title"), "nickname", u.get("nickname"),
				"avatar", u.get("avatar"), "userid", t.get("userid"), "latE6", t.get("latE6"), "lonE6", t.get("lonE6"), "location", t.get("location"),
				"postTime", postTime(t), "replyCount", topicReplies(tid).size(), "likeCount", likeCount("t:" + tid + ":"), "replies", rs,
				"aid", t.get("aid"), "imgNum", imgs.size(), "imgs", imgs, "post_mode", t.get("post_mode"));
	}

	Map<String, Object> topicLite1(Map<String, Object> t) {
		long tid = l(t.get("tid"));
		return m("tid", tid, "aid", t.get("aid"), "cover", cover(t), "title", t.get("title"), "nickname", who(l(t.get("userid"))).get("nickname"),
				"latE6", t.get("latE6"), "lonE6", t.get("lonE6"), "location", t.get("location"), "postTime", postTime(t),
				"replyCount", topicReplies(tid).size(), "likeCount", likeCount("t:" + tid + ":"), "status", t.get("status"));
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> replyView(Map<String, Object> r, long viewer) {
		long rid = l(r.get("rid"));
		Map<String, Object> u = who(l(r.get("userid")));
		List<Map<String, Object>> ss = new ArrayList<Map<String, Object>>();
		for (Long rsid : (List<Long>) r.get("subs")) {
			Map<String, Object> s = subs.get(rsid);
			if (!deleted(s)) ss.add(subView(s));
		}
		return m("rid", rid, "userid", r.get("userid"), "nickname", u.get("nickname"), "avatar", u.get("avatar"), "content", r.get("content"),
				"postTime", r.get("postTime"), "location", r.get("location"), "likeCount", likeCount("r:" + rid + ":"),
				"liked", likes.contains("r:" + rid + ":" + viewer) ? 1 : 0, "replySubCount", ss.size(), "status", r.get("status"), "replySubs", ss);
	}

	Map<String, Object> subView(Map<String, Object> s) {
		return m("rsid", s.get("rsid"), "userid", s.get("userid"), "nickname", who(l(s.get("userid"))).get("nickname"),
				"ref_userid", s.get("ref_userid"), "ref_nickname", s.get("ref_userid") == null ? null : who(l(s.get("ref_userid"))).get("nickname"),
				"content", s.get("content"), "location", s.get("location"), "floor", s.get("floor"), "status", s.get("status"));
	}

	// ---- paging ----

	/**
	 * One page of ids (sorted newest first). dir 0: older than from (0 = from the newest);
	 * dir 1: newer than from (0 = the newest page). next is the id to continue from, 0 when no more.
	 */
	static List<Long> page(List<Long> idsDesc, int dir, long from, long[] next) {
		List<Long> sel = new ArrayList<Long>();
		for (long id : idsDesc) if (dir == 0 ? from <= 0 || id < from : id > from) sel.add(id);
		if (dir != 0 && from > 0) {
			List<Long> nearest = sel.subList(Math.max(0, sel.size() - PAGE), sel.size());
			next[0] = sel.size() > PAGE ? nearest.get(0) : 0;
			return new ArrayList<Long>(nearest);
		}
		next[0] = sel.size() > PAGE ? sel.get(PAGE - 1) : 0;
		return new ArrayList<Long>(sel.subList(0, Math.min(PAGE, sel.size())));
	}

	static List<Long> ids(List<Map<String, Object>> recsDesc, String key) {
		List<Long> out = new ArrayList<Long>();
		for (Map<String, Object> r : recsDesc) out.add(l(r.get(key)));
		return out;
	}
}
