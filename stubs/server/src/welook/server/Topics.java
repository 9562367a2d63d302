/*
 * Stand-in backend (see StandInServer): topics on the map (sections), summaries, detail, posting,
 * appending, images, deleting, likes, favourites, replies and sub-replies, reply/like
 * notifications (also pushed to the user), saved places, activity topics and reports.
 */
package welook.server;

import java.util.*;

import static welook.server.Accounts.me;
import static welook.server.Accounts.need;
import static welook.server.Store.*;

class Topics {
	interface View { Object of(long id); }

	/** The "new"/"old" holders of a paged list: 2 puts the first page in "old" and an empty "new". */
	static Map<String, Object> holders(List<Long> idsDesc, int getNew, long bot, long top, String items, String next, View v) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (getNew == 0 || getNew == 2) out.put("old", holder(idsDesc, 0, getNew == 2 ? 0 : bot, items, next, v));
		if (getNew == 1) out.put("new", holder(idsDesc, 1, top, items, next, v));
		if (getNew == 2) out.put("new", m(items, new ArrayList<Object>(), next, 0L));
		return out;
	}

	static Map<String, Object> holder(List<Long> idsDesc, int dir, long from, String items, String next, View v) {
		long[] n = new long[1];
		List<Object> list = new ArrayList<Object>();
		for (long id : Store.page(idsDesc, dir, from, n)) list.add(v.of(id));
		return m(items, list, next, n[0]);
	}

	static Map<String, Object> topic(Store s, long tid) {
		Map<String, Object> t = s.topics.get(tid);
		if (t == null || deleted(t)) throw new StandInServer.Fail(404, "topic not found");
		return t;
	}

	static Map<String, Object> mine(Store s, long me, Map<String, Object> rec) {
		Map<String, Object> u = s.users.get(me);
		if (l(rec.get("userid")) != me && (i(u.get("admin")) & 4) == 0) throw new StandInServer.Fail(403, "not yours");
		return rec;
	}

	/** Visible topic ids of a user, newest first (anonymous ones only to the author). */
	static List<Long> userTopics(Store s, long uid, long viewer) {
		List<Long> out = new ArrayList<Long>();
		for (Map<String, Object> t : desc(s.topics.values(), "tid"))
			if (l(t.get("userid")) == uid && !deleted(t) && (viewer == uid || !s.anonymous(t))) out.add(l(t.get("tid")));
		return out;
	}

	/** Pushes a reply (kind 2 on a topic, 3 on a reply) or like (4 a topic, 5 a reply) to the user as a server message (type 99). */
	static void push(Store s, long to, long from, int kind) {
		s.queue("" + to).add("{\"f\":" + from + ",\"t\":99,\"c\":\"" + kind + "\"}");
	}

	static void likeNote(Store s, long to, long from, int type, long refId, long tid, String content) {
		if (to == from) return;
		push(s, to, from, 3 + type);
		Map<String, Object> u = s.who(from);
		s.likeNotes.add(m("to", to, "nid", s.id(), "ref_id", refId, "type", type, "ref_tid", tid, "ref_content", content,
				"postTime", System.currentTimeMillis(), "avatar", u.get("avatar"), "nickname", u.get("nickname"), "userid", from));
	}

	static void register(StandInServer srv) {
		final Store s = srv.store;
		srv.on("topic/list", r -> {
			int order = (int) r.seg(1);
			long lon1 = r.seg(2), lat1 = r.seg(3), lon2 = r.seg(4), lat2 = r.seg(5);
			int level = 0;
			long size = 1000;
			while (Math.max(lon2 - lon1, lat2 - lat1) / size > 4 && level < 20) { size *= 2; level++; }
			List<Object> out = new ArrayList<Object>();
			for (long x = Math.floorDiv(lon1, size); x <= Math.floorDiv(lon2, size); x++)
				for (long y = Math.floorDiv(lat1, size); y <= Math.floorDiv(lat2, size); y++) {
					List<Map<String, Object>> in = new ArrayList<Map<String, Object>>();
					long ts = 0;
					for (Map<String, Object> t : desc(s.topics.values(), "tid")) {
						long lon = l(t.get("lonE6")), lat = l(t.get("latE6"));
						if (Math.floorDiv(lon, size) != x || Math.floorDiv(lat, size) != y) continue;
						ts = Math.max(ts, l(t.get("mtime")));
						if (!deleted(t)) in.add(t);
					}
					if (order == 1) Collections.sort(in, (a, b) -> s.hot(b) - s.hot(a));
					List<Object> tiny = new ArrayList<Object>();
					for (Map<String, Object> t : in) tiny.add(m("tid", t.get("tid"), "latE6", t.get("latE6"), "lonE6", t.get("lonE6")));
					long id = ((long) level << 56) | ((x & 0xFFFFFFFL) << 28) | (y & 0xFFFFFFFL);
					out.add(m("section", m("id", id, "latE61", y * size, "lonE61", x * size, "latE62", (y + 1) * size, "lonE62", (x + 1) * size),
							"topics", tiny, "ts", ts));
				}
			return m("sectionTopics", out);
		});
		srv.on("topic/lite", r -> {
			long me = me(s, r);
			List<Object> out = new ArrayList<Object>();
			for (String id : r.segS(0).split(":")) {
				Map<String, Object> t = id.matches("\\d+") ? s.topics.get(Long.parseLong(id)) : null;
				if (t != null && !deleted(t)) out.add(s.topicLite(t, me));
			}
			return m("topics", out);
		});
		srv.on("topic/detail", r -> m("topic", s.topicView(topic(s, r.seg(1)), me(s, r))));
		srv.on("social/following/topic", r -> {
			long me = need(s, r);
			List<Long> ids = new ArrayList<Long>();
			for (Map<String, Object> t : desc(s.topics.values(), "tid"))
				if ((s.bits(me, l(t.get("userid"))) & 1) != 0 && !deleted(t) && !s.anonymous(t)) ids.add(l(t.get("tid")));
			return holders(ids, (int) r.seg(0), r.l("tid_bot"), r.l("tid_top"), "topics", "tid_next", id -> id);
		});
		srv.on("topic/user", r -> {
			long uid = r.seg(0);
			return holders(userTopics(s, uid, me(s, r)), (int) r.seg(1), r.l("tid_bot"), r.l("tid_top"), "topics", "tid_next",
					id -> s.topicLite1(s.topics.get(id)));
		});
		srv.on("topic/pmode", r -> {
			long uid = r.seg(0);
			List<Long> cids = new ArrayList<Long>();
			for (long tid : userTopics(s, uid, me(s, r)))
				if (i(s.topics.get(tid).get("post_mode")) == 1) cids.addAll((List<Long>) s.topics.get(tid).get("cids"));
			Collections.sort(cids, Collections.reverseOrder());
			return holders(cids, (int) r.seg(1), r.l("cid_bot"), r.l("cid_top"), "contents", "cid_next", cid -> {
				Map<String, Object> c = s.contents.get(cid);
				List<Map<String, Object>> imgs = (List<Map<String, Object>>) c.get("imgs");
				return m("cid", cid, "tid", c.get("tid"), "postTime", c.get("createTime"), "img", imgs.isEmpty() ? "" : imgs.get(0).get("path"),
						"content", c.get("content"));
			});
		});
		srv.on("topic/post", r -> {
			long me = need(s, r);
			if (i(s.users.get(me).get("status")) != 0) throw new StandInServer.Fail(403, "account banned");
			String title = r.s("title");
			if (title == null || title.trim().isEmpty()) throw new StandInServer.Fail(400, "title missing");
			long tid = s.newTopic(me, title, r.s("content"), r.i("latE6"), r.i("lonE6"), r.s("location"), r.i("map_type"), r.l("aid"),
					r.i("post_mode"), (List<?>) r.get("imgs"), (List<?>) r.get("img_size"));
			if (r.i("anonymous") != 0) s.topics.get(tid).put("status", 2);
			List<Long> cids = (List<Long>) s.topics.get(tid).get("cids");
			return m("tid", tid, "cid", cids.get(0));
		});
		srv.on("topic/append", r -> {
			long me = need(s, r);
			Map<String, Object> t = topic(s, r.l("tid"));
			if (l(t.get("userid")) != me) throw new StandInServer.Fail(403, "not yours");
			if (((List<?>) t.get("cids")).size() > Extras.CONFIG_APPEND_MAX) throw new StandInServer.Fail(409, "too many appends");
			long cid = s.newContent(l(t.get("tid")), me, r.s("content"), (List<?>) r.get("imgs"), (List<?>) r.get("img_size"));
			return m("tid", t.get("tid"), "cid", cid);
		});
		srv.on("topic/img", r -> {
			long me = need(s, r);
			Map<String, Object> c = s.contents.get(r.l("cid"));
			if (c == null || l(c.get("userid")) != me) throw new StandInServer.Fail(404, "content not found");
			s.addImages(c, (List<?>) r.get("imgs"), (List<?>) r.get("img_size"));
			s.topics.get(l(c.get("tid"))).put("mtime", System.currentTimeMillis());
			return m();
		});
		srv.on("topic/del", r -> {
			Map<String, Object> t = mine(s, need(s, r), topic(s, r.l("tid")));
			t.put("status", i(t.get("status")) | 1);
			t.put("mtime", System.currentTimeMillis());
			return m();
		});
		srv.on("topic/like", r -> {
			long me = need(s, r);
			Map<String, Object> t = topic(s, r.l("tid"));
			if (s.likes.add("t:" + t.get("tid") + ":" + me)) likeNote(s, l(t.get("userid")), me, 1, l(t.get("tid")), l(t.get("tid")), (String) t.get("title"));
			return m("likeCount", s.likeCount("t:" + t.get("tid") + ":"));
		});
		srv.on("reply/like", r -> {
			long me = need(s, r);
			Map<String, Object> rep = s.replies.get(r.l("rid"));
			if (rep == null || deleted(rep)) throw new StandInServer.Fail(404, "reply not found");
			if (s.likes.add("r:" + rep.get("rid") + ":" + me)) likeNote(s, l(rep.get("userid")), me, 2, l(rep.get("rid")), l(rep.get("tid")), (String) rep.get("content"));
			return m("likeCount", s.likeCount("r:" + rep.get("rid") + ":"));
		});
		srv.on("topic/fav/add", r -> {
			long me = need(s, r);
			Map<String, Object> t = topic(s, r.l("tid"));
			List<Long> f = s.favs.get(me);
			if (f == null) s.favs.put(me, f = new ArrayList<Long>());
			if (f.contains(l(t.get("tid")))) throw new StandInServer.Fail(410, "already in favourites");
			f.add(l(t.get("tid")));
			likeNote(s, l(t.get("userid")), me, 1, l(t.get("tid")), l(t.get("tid")), (String) t.get("title"));
			return m();
		});
		srv.on("topic/fav/del", r -> {
			List<Long> f = s.favs.get(need(s, r));
			if (f == null || !f.remove((Long) r.l("tid"))) throw new StandInServer.Fail(404, "not in favourites");
			return m();
		});
		srv.on("topic/fav/list", r -> {
			need(s, r);
			List<Long> ids = new ArrayList<Long>();
			List<Long> f = s.favs.get(r.seg(0));
			if (f != null) for (long tid : f) if (!deleted(s.topics.get(tid))) ids.add(tid);
			Collections.sort(ids, Collections.reverseOrder());
			return holders(ids, (int) r.seg(1), r.l("tid_bot"), r.l("tid_top"), "topics", "tid_next", id -> s.topicLite1(s.topics.get(id)));
		});
		srv.on("reply/post", r -> {
			long me = need(s, r);
			Map<String, Object> u = s.users.get(me), t = topic(s, r.l("tid"));
			long tid = l(t.get("tid")), owner = l(t.get("userid"));
			if (i(u.get("status")) != 0) throw new StandInServer.Fail(403, "account banned");
			if ((s.bits(owner, me) & 4) != 0) throw new StandInServer.Fail(403, "you are on this user's black list");
			String loc = (String) u.get("location");
			int status = r.i("anonymous") != 0 ? 2 : 0;
			long now = System.currentTimeMillis();
			if (r.l("rid") == 0) {
				long rid = s.id();
				int floor = 1;
				for (Map<String, Object> x : s.replies.values()) if (l(x.get("tid")) == tid) floor++;
				s.replies.put(rid, m("rid", rid, "tid", tid, "userid", me, "content", r.s("content"), "postTime", now, "location", loc,
						"status", status, "floor", floor, "subs", new ArrayList<Long>()));
				if (owner != me) s.replyNotes.add(note(s, owner, me, rid, 2, status, r.s("content"), floor, loc, tid, tid, (String) t.get("title"), null));
				t.put("mtime", now);
				return m("rid", rid, "rsid", 0, "floor", floor);
			}
			Map<String, Object> parent = s.replies.get(r.l("rid"));
			if (parent == null || deleted(parent) || l(parent.get("tid")) != tid) throw new StandInServer.Fail(404, "reply not found");
			Map<String, Object> quoted = r.l("ref_rsid") == 0 ? null : s.subs.get(r.l("ref_rsid"));
			List<Long> list = (List<Long>) parent.get("subs");
			long rsid = s.id(), rid = l(parent.get("rid"));
			int floor = list.size() + 1;
			s.subs.put(rsid, m("rsid", rsid, "rid", rid, "tid", tid, "userid", me, "ref_rsid", quoted == null ? 0L : quoted.get("rsid"),
					"ref_userid", quoted == null ? parent.get("userid") : quoted.get("userid"), "content", r.s("content"), "location", loc,
					"floor", floor, "status", status, "postTime", now));
			list.add(rsid);
			long to = l(parent.get("userid"));
			if (quoted != null && l(quoted.get("userid")) != me)
				s.replyNotes.add(note(s, l(quoted.get("userid")), me, rsid, 4, status, r.s("content"), floor, loc, rid, tid, (String) parent.get("content"), quoted));
			if (to != me && (quoted == null || l(quoted.get("userid")) != to))
				s.replyNotes.add(note(s, to, me, rsid, 3, status, r.s("content"), floor, loc, rid, tid, (String) parent.get("content"), null));
			return m("rid", rid, "rsid", rsid, "floor", floor);
		});
		srv.on("reply/list", r -> {
			long me = me(s, r), tid = r.seg(0);
			Map<String, Object> t = topic(s, tid);
			List<Long> ids = ids(s.topicReplies(tid), "rid");
			long[] next = new long[1];
			List<Object> out = new ArrayList<Object>();
			for (long rid : Store.page(ids, r.seg(1) == 0 ? 0 : 1, r.seg(2), next)) out.add(s.replyView(s.replies.get(rid), me));
			return m("replies", out, "rid_next", next[0], "replyCount", ids.size(), "likeCount", s.likeCount("t:" + t.get("tid") + ":"));
		});
		srv.on("reply/sub/list", r -> {
			Map<String, Object> rep = s.replies.get(r.seg(0));
			if (rep == null || deleted(rep)) throw new StandInServer.Fail(404, "reply not found");
			Map<String, Object> v = s.replyView(rep, me(s, r));
			return m("reply", v, "replySubs", v.get("replySubs"), "remain_bot", 0, "remain_top", 0);
		});
		srv.on("reply/user", r -> {
			long uid = r.seg(0);
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : s.replies.values()) {
				if (l(x.get("userid")) != uid || deleted(x)) continue;
				Map<String, Object> t = s.topics.get(l(x.get("tid")));
				all.add(m("id", x.get("rid"), "type", 2, "content", x.get("content"), "floor", x.get("floor"), "location", x.get("location"),
						"postTime", x.get("postTime"), "ref_title", t.get("title"), "ref_nickname", s.who(l(t.get("userid"))).get("nickname"),
						"ref_userid", t.get("userid"), "ref_rid", x.get("rid"), "ref_tid", x.get("tid")));
			}
			for (Map<String, Object> x : s.subs.values()) {
				if (l(x.get("userid")) != uid || deleted(x)) continue;
				Map<String, Object> p = s.replies.get(l(x.get("rid"))), q = s.subs.get(l(x.get("ref_rsid")));
				Map<String, Object> e = m("id", x.get("rsid"), "type", q == null ? 3 : 4, "content", x.get("content"), "floor", x.get("floor"),
						"location", x.get("location"), "postTime", x.get("postTime"), "ref_title", s.topics.get(l(x.get("tid"))).get("title"),
						"ref_nickname", s.who(l(x.get("ref_userid"))).get("nickname"), "ref_userid", x.get("ref_userid"), "ref_rid", x.get("rid"),
						"ref_tid", x.get("tid"), "ref_rsid", x.get("ref_rsid"));
				if (q != null) { e.put("ref_rs_floor", q.get("floor")); e.put("ref_rs_content", q.get("content")); e.put("ref_rs_location", q.get("location")); }
				else e.put("ref_rs_content", p.get("content"));
				all.add(e);
			}
			Map<String, Object> page = notes(all, "id", (int) r.seg(1), r.seg(2), "replies", "reply_next");
			page.put("nickname", s.who(uid).get("nickname"));
			page.put("avatar", s.who(uid).get("avatar"));
			return page;
		});
		srv.on("notify/reply", r -> notes(forMe(s.replyNotes, need(s, r)), "id", (int) r.seg(0), r.seg(1), "replies", "reply_next"));
		srv.on("notify/like", r -> notes(forMe(s.likeNotes, need(s, r)), "nid", (int) r.seg(0), r.seg(1), "likes", "like_next"));
		srv.on("locfav/add", r -> {
			long me = need(s, r), id = s.id();
			s.places.put(id, m("id", id, "uid", me, "fn", r.s("fav_name"), "addr", r.s("address"), "latE6", (int) r.l("latE6"),
					"lonE6", (int) r.l("lonE6"), "scale", r.i("scale"), "map_type", r.i("map_type")));
			return m("id", id);
		});
		srv.on("locfav/del", r -> {
			Map<String, Object> p = s.places.get(r.l("fid"));
			if (p == null || l(p.get("uid")) != need(s, r)) throw new StandInServer.Fail(404, "place not found");
			s.places.remove(r.l("fid"));
			return m();
		});
		srv.on("locfav/list", r -> {
			long me = need(s, r);
			List<Long> ids = new ArrayList<Long>();
			for (Map<String, Object> p : desc(s.places.values(), "id")) if (l(p.get("uid")) == me) ids.add(l(p.get("id")));
			return holders(ids, (int) r.seg(1), r.l("fid_bot"), r.l("fid_top"), "favs", "fid_next", id -> {
				Map<String, Object> p = new LinkedHashMap<String, Object>(s.places.get(id));
				p.remove("uid");
				return p;
			});
		});
		srv.on("activity/topic", r -> {
			long aid = r.seg(0);
			List<Long> ids = new ArrayList<Long>();
			for (Map<String, Object> t : desc(s.topics.values(), "tid")) if (l(t.get("aid")) == aid && !deleted(t)) ids.add(l(t.get("tid")));
			long[] next = new long[1];
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (long tid : Store.page(ids, r.seg(1) == 0 ? 0 : 1, r.seg(2), next)) {
				Map<String, Object> t = s.topics.get(tid);
				out.add(m("tid", tid, "hot", s.hot(t), "pic", s.cover(t)));
			}
			if (r.seg(3) == 1) Collections.sort(out, (a, b) -> i(b.get("hot")) - i(a.get("hot")));
			return m("topics", out, "tid_next", next[0]);
		});
		srv.on("util/report", r -> {
			long me = need(s, r);
			topic(s, r.l("tid"));
			s.reports.add(m("uid", me, "tid", r.l("tid"), "reason", r.i("reason"), "time", System.currentTimeMillis()));
			return m();
		});
	}

	static Map<String, Object> note(Store s, long to, long from, long id, int type, int status, String content, int floor, String loc,
			long refId, long tid, String refContent, Map<String, Object> quoted) {
		push(s, to, from, Math.min(type, 3));
		Map<String, Object> u = s.who(from);
		Map<String, Object> n = m("to", to, "id", id, "type", type, "status", status, "content", content, "floor", floor, "location", loc,
				"postTime", System.currentTimeMillis(), "avatar", u.get("avatar"), "nickname", u.get("nickname"), "userid", from,
				"ref_id", refId, "ref_tid", tid, "ref_content", refContent);
		if (quoted != null) {
			n.put("ref_rsid", quoted.get("rsid")); n.put("ref_rs_floor", quoted.get("floor"));
			n.put("ref_rs_content", quoted.get("content")); n.put("ref_rs_location", quoted.get("location"));
		}
		return n;
	}

	static List<Map<String, Object>> forMe(List<Map<String, Object>> all, long me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : all) if (l(n.get("to")) == me) out.add(n);
		return out;
	}

	/** A page of notes by key (newest first), with the packed cursor pair *_next / type_next. */
	static Map<String, Object> notes(List<Map<String, Object>> all, String key, int getNew, long from, String items, String next) {
		List<Map<String, Object>> sorted = desc(all, key);
		Map<Long, Map<String, Object>> byId = new HashMap<Long, Map<String, Object>>();
		for (Map<String, Object> n : sorted) byId.put(l(n.get(key)), n);
		long[] nx = new long[1];
		List<Object> out = new ArrayList<Object>();
		for (long id : Store.page(ids(sorted, key), getNew == 0 ? 0 : 1, from & ((1L << 60) - 1), nx)) {
			Map<String, Object> n = new LinkedHashMap<String, Object>(byId.get(id));
			n.remove("to"); n.remove("nid");
			out.add(n);
		}
		long type = nx[0] == 0 ? 0 : i(byId.get(nx[0]).get("type"));
		return m(items, out, next, nx[0], "type_next", type);
	}
}
