/*
 * Stand-in backend (see StandInServer): config, activities, headlines, upload tokens and the
 * Qiniu SDK 7.0.6 form upload (POST / multipart: token, key, crc32, file → {"hash","key"}; files
 * served back at /<key>), client logs, the Yunba push relay (push/publish, push/poll), the Umeng
 * update check (update/check, update/file/<code>), Umeng online parameters (umeng/config), Umeng
 * feedback (feedback/post, feedback/list) and the static pages. Seeds the initial state: an admin
 * account, activities, headlines.
 */
package welook.server;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.zip.CRC32;

import static welook.server.Accounts.me;
import static welook.server.Accounts.need;
import static welook.server.Store.*;

class Extras {
	static final int CONFIG_APPEND_MAX = 10;
	static final String FILE_HOST = "http://uploads.example/";

	static void seed(Store s) {
		Map<String, Object> admin = s.newUser("WeLook", null, "username", "welook_team");
		admin.put("admin", 31);
		admin.put("description", "Official account");
		long uid = l(admin.get("userid"));
		Object[][] acts = {
				{"Autumn colours", "photo", 1, 39800000, 116200000, 40100000, 116600000, 2},
				{"Street food map", "food", 2, 31100000, 121300000, 31400000, 121600000, 0},
				{"Night skyline", "city", 0, 22400000, 113900000, 22700000, 114300000, 2 | 32}};
		for (Object[] a : acts) {
			long aid = s.id();
			s.files.put("img/activity" + aid + ".png", png(new Color(60 + 40 * (int) (aid % 5), 120, 180)));
			s.activities.add(m("aid", aid, "state", a[2], "title", a[0], "tag", a[1], "desc", "m/activity/" + aid,
					"logo", FILE_HOST + "img/activity" + aid + ".png", "cover", FILE_HOST + "img/activity" + aid + ".png", "lat1E6", a[3],
					"lon1E6", a[4], "lat2E6", a[5], "lon2E6", a[6], "post_mode", 0, "attr", a[7], "owner", uid));
		}
		long first = l(s.activities.get(0).get("aid"));
		s.headlines.add(m("hid", (int) s.id(), "aid", first, "tid", 0, "uid", 0, "type", 4, "link", "", "pic",
				s.activities.get(0).get("cover"), "remark", s.activities.get(0).get("title"), "createTime", System.currentTimeMillis()));
		s.files.put("img/rules.png", png(new Color(240, 160, 60)));
		s.headlines.add(m("hid", (int) s.id(), "aid", 0, "tid", 0, "uid", 0, "type", 2, "link", "m/protocol.html",
				"pic", FILE_HOST + "img/rules.png", "remark", "Posting rules", "createTime", System.currentTimeMillis()));
	}

	static StandInServer.Raw png(Color c) {
		try {
			BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, c.getRGB());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new StandInServer.Raw(out.toByteArray(), "image/png");
		} catch (Exception e) { throw new IllegalStateException(e); }
	}

	static String md5(Object o) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(StandInServer.JSON.writeValueAsBytes(o));
		StringBuilder sb = new StringBuilder();
		for (byte b : d) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	static StandInServer.Raw html(String title, String body) {
		return new StandInServer.Raw(("<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ body + "</p></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	static void register(StandInServer srv) {
		final Store s = srv.store;
		srv.on("util/config", r -> {
			StringBuilder admins = new StringBuilder();
			for (Map<String, Object> u : s.users.values())
				if (i(u.get("admin")) != 0) admins.append(admins.length() == 0 ? "" : ":").append(u.get("userid")).append(':').append(u.get("admin"));
			return m("configs", m("topic_title_max_size", 300, "topic_title_min_size", 2, "topic_content_max_size", 300, "reply_content_max_size", 150,
					"pic_max_count", 9, "append_topic_max_count", CONFIG_APPEND_MAX, "append_topic_max_time", 24, "user_location_report_interval", 8,
					"cache_section_count", 50, "cache_topic_lite_count", 1000, "cache_topic_count", 100, "cache_section_timeout", 60,
					"cache_topic_lite_timeout", 200, "cache_topic_timeout", 60, "network_timeout", 20, "my_topic_list_timeout", 180,
					"admin_id_list", admins.toString()));
		});
		srv.on("activity/list", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : s.activities) {
				Set<Long> joined = new HashSet<Long>();
				for (Map<String, Object> t : s.topics.values()) if (l(t.get("aid")) == l(a.get("aid")) && !deleted(t)) joined.add(l(t.get("userid")));
				Map<String, Object> v = new LinkedHashMap<String, Object>(a);
				v.remove("owner");
				v.put("joined", joined.size());
				v.put("desc", s.base + a.get("desc"));
				out.add(v);
			}
			return m("activities", out, "last_updated", System.currentTimeMillis(), "md5", md5(out));
		});
		srv.on("m/activity", r -> {
			for (Map<String, Object> a : s.activities)
				if (l(a.get("aid")) == r.seg(0)) return html((String) a.get("title"), "Post a topic tagged " + a.get("tag") + " to join.");
			throw new StandInServer.Fail(404, "no such activity");
		});
		srv.on("m/protocol.html", r -> html("WeLook user protocol", "Be kind. Post only your own photos. No ads, no rumours."));
		srv.on("headline/list", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> hl : s.headlines) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(hl);
				if (i(v.get("type")) == 2) v.put("link", s.base + v.get("link"));
				out.add(v);
			}
			Map<String, Object> best = null;
			for (Map<String, Object> t : s.topics.values())
				if (!deleted(t) && !s.cover(t).isEmpty() && (best == null || s.likeCount("t:" + t.get("tid") + ":") > s.likeCount("t:" + best.get("tid") + ":"))) best = t;
			if (best != null) out.add(0, m("hid", (int) l(best.get("tid")), "aid", best.get("aid"), "tid", best.get("tid"), "uid", best.get("userid"),
					"type", 0, "link", "", "pic", s.cover(best), "remark", best.get("title"), "createTime", best.get("createTime")));
			return m("headlines", out, "md5", md5(out));
		});
		srv.on("util/uptoken", r -> {
			long me = need(s, r);
			String policy = "{\"scope\":\"welook\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"uid\":" + me + "}";
			Base64.Encoder b = Base64.getUrlEncoder();
			String token = "welook:" + b.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8)) + ":"
					+ b.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
			s.uptokens.add(token);
			return m("uptoken", token);
		});
		srv.on("", r -> {
			Map<String, byte[]> parts = new HashMap<String, byte[]>();
			Map<String, String> types = new HashMap<String, String>();
			multipart(r, parts, types);
			String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
			// The token is only looked up in the set that util/uptoken filled; its signature and
			// deadline are not checked, unlike Qiniu, which rejects a forged or expired token.
			if (token == null || !s.uptokens.contains(token)) return new StandInServer.Raw(401, "{\"error\":\"bad token\"}");
			byte[] data = parts.get("file");
			if (data == null) return new StandInServer.Raw(400, "{\"error\":\"file missing\"}");
			if (parts.containsKey("crc32")) {
				CRC32 crc = new CRC32();
				crc.update(data);
				if (!String.valueOf(crc.getValue()).equals(new String(parts.get("crc32"), StandardCharsets.UTF_8).trim()))
					return new StandInServer.Raw(406, "{\"error\":\"crc32 mismatch\"}");
			}
			return store(s, data, parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : null,
					types.containsKey("file") ? types.get("file") : "application/octet-stream");
		});
		// Qiniu resumable upload (files over 512 KB): mkblk/<size>, bput/<ctx>/<offset>, mkfile/<size>[/key/<b64>][/mimeType/<b64>].
		srv.on("mkblk", r -> chunk(s, r, new byte[0]));
		srv.on("bput", r -> {
			byte[] before = s.blocks.get(r.segS(0));
			if (before == null || before.length != r.seg(1)) return new StandInServer.Raw(701, "{\"error\":\"bad ctx or offset\"}");
			return chunk(s, r, before);
		});
		srv.on("mkfile", r -> {
			if (!upToken(s, r)) return new StandInServer.Raw(401, "{\"error\":\"bad token\"}");
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			for (String ctx : new String(r.raw, StandardCharsets.UTF_8).split(",")) {
				byte[] b = s.blocks.get(ctx.trim());
				if (b == null) return new StandInServer.Raw(701, "{\"error\":\"bad ctx\"}");
				all.write(b);
			}
			byte[] data = all.toByteArray();
			if (data.length != r.seg(0)) return new StandInServer.Raw(400, "{\"error\":\"size mismatch\"}");
			String key = null, type = "application/octet-stream";
			for (int k = 1; k + 1 < r.ex.size(); k += 2) {
				String v = new String(Base64.getUrlDecoder().decode(r.ex.get(k + 1)), StandardCharsets.UTF_8);
				if (r.ex.get(k).equals("key")) key = v; else if (r.ex.get(k).equals("mimeType")) type = v;
			}
			return store(s, data, key, type);
		});
		srv.on("util/log", r -> {
			long me = need(s, r);
			s.logs.add(m("uid", me, "time", System.currentTimeMillis(), "log", r.s("log"), "size", r.raw.length));
			return m();
		});
		srv.on("push/publish", r -> {
			String alias = r.s("alias");
			if (alias == null || r.get("msg") == null) throw new StandInServer.Fail(400, "alias and msg needed");
			Object msg = r.get("msg");
			s.queue(alias).add(msg instanceof String ? (String) msg : StandInServer.JSON.writeValueAsString(msg));
			return m();
		});
		srv.on("push/poll", r -> {
			String alias = r.s("alias");
			if (alias == null) throw new StandInServer.Fail(400, "alias needed");
			List<String> q = s.queue(alias), out = new ArrayList<String>(q);
			q.clear();
			return m("messages", out);
		});
		srv.on("umeng/config", r -> m("params", s.params));
		srv.on("update/check", r -> s.release != null ? s.release : m("version_code", 0, "version_name", "", "log", "", "path", ""));
		srv.on("feedback/post", r -> {
			String id = r.s("conversation") == null ? "default" : r.s("conversation");
			s.feedback(id).add(m("content", r.s("content"), "time", r.l("time") == 0 ? System.currentTimeMillis() : r.l("time"), "reply", 0,
					"contact", r.get("contact")));
			return m();
		});
		srv.on("feedback/list", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> f : s.feedback(r.s("conversation") == null ? "default" : r.s("conversation")))
				if (i(f.get("reply")) == 1) out.add(m("content", f.get("content"), "time", f.get("time")));
			return m("replies", out);
		});
		// the sign-in stand-ins' avatar urls (QQ, Weibo): a picture in a colour of that identity's own
		srv.on("sso/avatar", r -> png(new Color(String.valueOf(r.s("id")).hashCode() & 0xffffff)));
	}

	static Object store(Store s, byte[] data, String key, String type) throws Exception {
		// The hash is plain SHA-1 in URL-safe Base64 with the padding removed, so it differs from
		// the etag that Qiniu returns for the same bytes.
		String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(data)).replace("=", "");
		if (key == null) key = hash;
		if (s.files.containsKey(key) && !Arrays.equals(s.files.get(key).data, data)) return new StandInServer.Raw(614, "{\"error\":\"file exists\"}");
		s.files.put(key, new StandInServer.Raw(data, type));
		return m("hash", hash, "key", key);
	}

	static boolean upToken(Store s, StandInServer.Req r) {
		String auth = r.headers.getFirst("Authorization");
		return auth != null && s.uptokens.contains(auth.replaceFirst("^UpToken ", ""));
	}

	/** Appends a chunk to a block (mkblk starts one) and answers with the new context. */
	static Object chunk(Store s, StandInServer.Req r, byte[] before) {
		if (!upToken(s, r)) return new StandInServer.Raw(401, "{\"error\":\"bad token\"}");
		byte[] b = Arrays.copyOf(before, before.length + r.raw.length);
		System.arraycopy(r.raw, 0, b, before.length, r.raw.length);
		String ctx = "c" + s.id();
		s.blocks.put(ctx, b);
		CRC32 crc = new CRC32();
		crc.update(r.raw);
		// checksum here just repeats the ctx, whereas Qiniu sends a separate checksum of the
		// block.
		return m("ctx", ctx, "checksum", ctx, "crc32", crc.getValue(), "offset", b.length);
	}

	/** Splits a multipart/form-data body into named parts (bytes kept through ISO-8859-1). */
	static void multipart(StandInServer.Req r, Map<String, byte[]> parts, Map<String, String> types) {
		String ct = String.valueOf(r.headers.getFirst("Content-Type"));
		int b = ct.indexOf("boundary=");
		if (b < 0) return;
		String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String body = new String(r.raw, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			parts.put(n.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
			java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
			if (t.find()) types.put(n.group(1), t.group(1));
		}
	}
}
