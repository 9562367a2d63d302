// Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.models.User (not served).
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String screen_name;
    public String name;
    public String gender;
    public String avatar_large;
    public String avatar_hd;

    /** Null when the text is not a user object. */
    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            // Here id comes from idstr, and a missing idstr gives null; the real parse fills id
            // from "id" with optString.
            u.id = o.getString("idstr");
            u.screen_name = o.optString("screen_name");
            u.name = o.optString("name");
            u.gender = o.optString("gender");
            u.avatar_large = o.optString("avatar_large");
            u.avatar_hd = o.optString("avatar_hd");
            return u;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "User{" + id + "," + screen_name + "}";
    }
}
