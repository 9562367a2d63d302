// Stand-in for Umeng feedback's com.umeng.fb.model.UserInfo (not served): the user's contact
// details sent along with feedback.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private Map<String, String> contact = new HashMap<>();

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact == null ? new HashMap<String, String>() : contact;
    }
}
