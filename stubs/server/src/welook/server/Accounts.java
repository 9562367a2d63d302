/*
 * Stand-in backend (see StandInServer): accounts, sessions, verify codes, profiles, relations,
 * recommended users, and WeChat's sns/oauth2/access_token and sns/userinfo.
 */
package welook.server;

import java.util.*;

import static welook.server.Store.l;
import static welook.server.Store.m;

class Accounts {
	static final String[] SSO_KEYS = {null, null, "mobile", null, "qq_id", "weibo_id", "wechat_id"};

	static long me(Store s, StandInServer.Req r) {
		Long uid = r.s("token") == null ? null : s.tokens.get(r.s("token"));
		return uid == null || !s.users.containsKey(uid) ? 0 : uid;
	}

	static long need(Store s, StandInServer.Req r) {
		long uid = me(s, r);
		if (uid == 0) throw new StandInServer.Fail(401, "token invalid");
		return uid;
	}

	static void code(Store s, String to, String given) {
		String c = s.codes.get(to);
		if (c == null || !c.equals(given)) throw new StandInServer.Fail(304, "wrong verify code");
		s.codes.remove(to);
	}

	static Map<String, Object> session(Store s, Map<String, Object> u, StandInServer.Req r, int reg) {
		long uid = l(u.get("userid"));
		if (r.s("push_id") != null) u.put("push_id", r.s("push_id"));
		Map<String, Object> info = s.userView(uid, uid);
		info.put("reg", reg);
		return m("token", s.newToken(uid), "userid", uid, "userinfo", info);
	}

	static void register(StandInServer srv) {
		final Store s = srv.store;
		srv.on("user/login", r -> {
			String acc = r.s("account");
			int type = r.i("type");
			Map<String, Object> u = type == 1 ? s.findUser("email", acc) : type == 2 ? s.findUser("mobile", acc)
					: type == 3 ? s.findUser("username", acc) : s.findUser("email", acc) != null ? s.findUser("email", acc) : s.findUser("username", acc);
			if (u == null) throw new StandInServer.Fail(303, "account not found");
			if (u.get("password") == null || !u.get("password").equals(r.s("password"))) throw new StandInServer.Fail(302, "wrong password");
			return session(s, u, r, 0);
		});
		srv.on("user/sso", r -> {
			String key = SSO_KEYS[Math.min(6, Math.max(0, r.i("type")))];
			if (key == null || r.s("sso_id") == null) throw new StandInServer.Fail(400, "bad sso type");
			Map<String, Object> u = s.findUser(key, r.s("sso_id"));
			if (u != null) return session(s, u, r, 0);
			u = s.newUser(r.s("nickname"), null, key, r.s("sso_id"));
			u.put("avatar", r.s("avatar") == null ? "" : r.s("avatar"));
			return session(s, u, r, 1);
		});
		srv.on("user/mobile/validate", r -> {
			String mobile = r.s("mobile");
			if (mobile == null || mobile.isEmpty()) throw new StandInServer.Fail(400, "phone number missing");
			boolean known = s.findUser("mobile", mobile) != null;
			if (r.i("type") == 1 && !known) throw new StandInServer.Fail(303, "phone number not registered");
			if (r.i("type") != 1 && known) throw new StandInServer.Fail(305, "phone number already registered");
			s.codes.put(mobile, String.format("%06d", s.random.nextInt(1000000)));
			return m("msg", "code sent");
		});
		srv.on("user/register", r -> {
			String mobile = r.s("account");
			if (s.findUser("mobile", mobile) != null) throw new StandInServer.Fail(305, "phone number already registered");
			code(s, mobile, r.s("code"));
			Map<String, Object> u = s.newUser(null, r.s("password"), "mobile", mobile);
			u.put("lang", r.s("lang"));
			return session(s, u, r, 1);
		});
		srv.on("user/mobile/bind", r -> {
			long me = need(s, r);
			Map<String, Object> other = s.findUser("mobile", r.s("mobile"));
			if (other != null && l(other.get("userid")) != me) throw new StandInServer.Fail(305, "phone number bound to another account");
			code(s, r.s("mobile"), r.s("code"));
			s.users.get(me).put("mobile", r.s("mobile"));
			return m();
		});
		srv.on("user/mobile/reset", r -> {
			Map<String, Object> u = s.findUser("mobile", r.s("mobile"));
			if (u == null) throw new StandInServer.Fail(303, "phone number not registered");
			code(s, r.s("mobile"), r.s("code"));
			u.put("password", r.s("password"));
			return m();
		});
		srv.on("user/email/validate", r -> {
			if (s.findUser("email", r.s("email")) == null) throw new StandInServer.Fail(303, "email not registered");
			s.codes.put(r.s("email"), String.format("%06d", s.random.nextInt(1000000)));
			return m();
		});
		srv.on("user/pwd", r -> {
			s.users.get(need(s, r)).put("password", r.s("password"));
			return m();
		});
		srv.on("user/unbind", r -> {
			int type = r.i("type");
			String key = type >= 0 && type < SSO_KEYS.length ? SSO_KEYS[type] : null;
			if (key == null) throw new StandInServer.Fail(400, "bad type");
			s.users.get(need(s, r)).put(key, null);
			return m();
		});
		srv.on("user/info", r -> {
			Map<String, Object> u = s.users.get(need(s, r));
			if (r.has("username")) {
				String n = r.s("username");
				Map<String, Object> o = s.findUser("username", n);
				if (!n.matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) throw new StandInServer.Fail(306, "bad witness number");
				if (o != null && o != u) throw new StandInServer.Fail(307, "witness number taken");
				// a default id (looker + digits) may be replaced once, as the app's profile allows
				if (u.get("username") != null && !n.equals(u.get("username")) && !String.valueOf(u.get("username")).matches("(?i)looker\\d*"))
					throw new StandInServer.Fail(308, "witness number already set");
			}
			if (r.has("password_new")) {
				Object old = u.get("password");
				if (old != null && !old.equals(r.s("password_ori"))) throw new StandInServer.Fail(302, "wrong password");
				u.put("password", r.s("password_new"));
			}
			if (r.has("sso_type") && r.has("sso_account")) {
				int t = r.i("sso_type");
				if (t > 0 && t < SSO_KEYS.length && SSO_KEYS[t] != null) u.put(SSO_KEYS[t], r.s("sso_account"));
			}
			for (String k : new String[] {"nickname", "username", "avatar", "cover", "birthday", "description", "email", "mobile", "push_id"})
				if (r.has(k)) u.put(k, r.s(k));
			for (String k : new String[] {"gender", "privacy", "privacy_loc", "privacy_rel", "privacy_top", "log_status", "notify"})
				if (r.has(k)) u.put(k, r.i(k));
			return m();
		});
		srv.on("user/view", r -> {
			Map<String, Object> v = s.userView(r.seg(0), me(s, r));
			if (v == null) throw new StandInServer.Fail(303, "no such user");
			return m("userinfo", v);
		});
		srv.on("user/keepalive", r -> {
			long me = me(s, r);
			if (me == 0) throw new StandInServer.Fail(401, m("userinfo", m()));
			return m("userinfo", s.userView(me, me));
		});
		srv.on("user/logout", r -> {
			s.tokens.remove(r.s("token"));
			return m();
		});
		srv.on("user/location", r -> {
			Map<String, Object> u = s.users.get(need(s, r));
			u.put("lat", String.valueOf(r.l("latE6") / 1e6));
			u.put("lon", String.valueOf(r.l("lonE6") / 1e6));
			u.put("location", r.s("location"));
			return m();
		});
		srv.on("social/relation/list", r -> {
			long me = need(s, r), owner = r.l("uid") == 0 ? me : r.l("uid");
			int type = (int) r.seg(0);
			if (type == 4 && owner != me) throw new StandInServer.Fail(403, "not allowed");
			List<Long> ids = s.related(owner, type);
			Collections.sort(ids, Collections.reverseOrder());
			long[] next = new long[1];
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (long o : Store.page(ids, r.i("get_new") == 1 ? 1 : 0, r.l("uid_from"), next)) {
				Map<String, Object> u = s.users.get(o);
				out.add(m("uid", o, "nickname", u.get("nickname"), "avatar", u.get("avatar"), "markname", "", "gender", u.get("gender"),
						"type", type, "description", u.get("description"), "black", (s.bits(me, o) & 4) != 0 ? 1 : 0));
			}
			return m("relations", out, "uid_next", next[0]);
		});
		srv.on("social/relation/lite", r -> {
			long me = need(s, r);
			return m("ids", s.related(me, (int) r.seg(0)));
		});
		srv.on("social/relation/update", r -> {
			long me = need(s, r), o = r.l("uid");
			if (!s.users.containsKey(o) || o == me) throw new StandInServer.Fail(303, "no such user");
			String a = r.s("action");
			boolean add = "1".equals(a) || "ADD".equalsIgnoreCase(a) || "true".equals(a);
			int type = r.i("type");
			if (type == 1 && add && (s.bits(o, me) & 4) != 0) throw new StandInServer.Fail(403, "you are on this user's black list");
			s.setBits(me, o, type == 4 ? 4 : 1, add);
			if (type == 4 && add) { s.setBits(me, o, 1, false); s.setBits(o, me, 1, false); }
			return m();
		});
		srv.on("user/recomm", r -> {
			long me = me(s, r);
			List<Long> ids = new ArrayList<Long>(s.users.keySet());
			final Map<Long, Integer> score = new HashMap<Long, Integer>();
			for (long u : ids) score.put(u, s.related(u, 2).size() * 3 + topicCount(s, u));
			Collections.sort(ids, (a, b) -> score.get(b) - score.get(a));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (long u : ids) {
				if (out.size() >= 10 || u == me || (s.bits(me, u) & 4) != 0) continue;
				Map<String, Object> v = s.users.get(u);
				out.add(m("uid", u, "nickname", v.get("nickname"), "avatar", v.get("avatar"),
						"remark", topicCount(s, u) + " topics, " + s.related(u, 2).size() + " followers", "isFollowed", (s.bits(me, u) & 1) != 0));
			}
			return m("recomm", out);
		});
		// WeChat: the code the WeChat stand-in hands back is exchanged for an access token bound to an openid.
		srv.on("sns/oauth2/access_token", r -> {
			// The code is never used up, so the same code can be exchanged again and always gives
			// the same openid; WeChat accepts each code only once.
			String code = r.s("code");
			if (code == null || code.isEmpty()) return m("errcode", 40029, "errmsg", "invalid code");
			String openid = "o" + Integer.toHexString(code.hashCode());
			String at = "wx" + UUID.randomUUID().toString().replace("-", "");
			// The token is kept in the shared codes map under a "wx:" prefix with no expiry, so it
			// stays valid for as long as the server runs even though expires_in announces 7200
			// seconds; WeChat's tokens lapse after that time.
			s.codes.put("wx:" + at, openid);
			return m("access_token", at, "expires_in", 7200, "refresh_token", "r" + at, "openid", openid, "scope", "snsapi_userinfo",
					"unionid", "u" + openid);
		});
		srv.on("sns/userinfo", r -> {
			String openid = s.codes.get("wx:" + r.s("access_token"));
			if (openid == null || !openid.equals(r.s("openid"))) return m("errcode", 40001, "errmsg", "invalid access_token");
			// The profile is fixed, with a nickname built from the openid, sex 0 and empty place
			// and picture fields, whereas WeChat returns the user's own profile.
			return m("openid", openid, "nickname", "WeChat " + openid.substring(1, 5), "sex", 0, "province", "", "city", "", "country", "",
					"headimgurl", "", "privilege", new ArrayList<Object>(), "unionid", "u" + openid);
		});
	}

	static int topicCount(Store s, long uid) {
		int n = 0;
		for (Map<String, Object> t : s.topics.values()) if (l(t.get("userid")) == uid && !Store.deleted(t)) n++;
		return n;
	}
}
