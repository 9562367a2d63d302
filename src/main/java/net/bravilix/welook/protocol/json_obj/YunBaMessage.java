/*
 * Holds a short message with a sender id, a type and optional text, converting it to and from a
 * compact JSON object keyed "f", "t" and "c".
 */
package net.bravilix.welook.protocol.json_obj;

import com.witness.utils.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YunBaMessage {
	Long from;
	String content;
	
	int type = 0;

	public YunBaMessage() {
	}

	/**
	 * "f" is required, because getLong throws JSONException when it is missing; without "t" or
	 * "c", type stays 0 and content stays null.
	 */
	public YunBaMessage(String u) throws JSONException {
		JSONObject json = new JSONObject(u);
		from = json.getLong("f");
		if (json.has("t"))
			type = json.getInt("t");
		if (json.has("c")) {
			content = json.getString("c");
		}
	}

	public String getContent() {
		return content;
	}

	public Long getFrom() {
		return from;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * Unlike the constructor, missing keys keep their current values, and a malformed string is
	 * only printed, not thrown.
	 */
	public void parse(String jm) {
		try {
			JSONObject json_obj = new JSONObject(jm);
			type = JsonUtils.get(json_obj, "t", type);
			from = JsonUtils.get(json_obj, "f", from);
			this.content = JsonUtils.get(json_obj, "c", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom(Long from) {
		this.from = from;
	}

	public void setType(Integer t) {
		this.type = t;
	}

	/**
	 * Writes the same keys the constructor reads, leaving out "c" when content is null.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("t", type);
			json.put("f", from);
			if (content != null)
				json.put("c", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
