/*
 * Stores the signed-in account in a preferences store named login, under one key of the same name.
 * saveLoginInfo turns the AccountInfo into JSON, encrypts it with New3DES and commits it.
 * getLoginInfo reverses these steps, and clearLoginInfo removes the entry.
 */
package net.bravilix.welook.util.thirdpartyaccount;

import android.content.Context;
import android.text.TextUtils;

import com.witness.utils.Logger;

import net.bravilix.welook.data.manager.AccountInfo;
import net.bravilix.welook.encrypt.New3DES;
import net.bravilix.welook.util.SharedPrefsHolder;

public class LoginStatusRecorder extends SharedPrefsHolder {

    private static final String LOGIN = "login";
    static {
        System.loadLibrary("witcore");
    }

    public LoginStatusRecorder(Context context) {
        super(context, "login");
    }

    /**
     * Never returns null. With no stored value it returns a new empty AccountInfo; otherwise it
     * decrypts the string and fills a new AccountInfo from the JSON. If decryption throws, key
     * stays empty and loadFromJson receives an empty string.
     */
    public AccountInfo getLoginInfo(boolean needDecode) {
        String s = preferences.getString(LOGIN, null);
        AccountInfo ai = null;
        if (TextUtils.isEmpty(s)) {
            ai = new AccountInfo();
        } else {
            long sv = System.currentTimeMillis();
            Logger.info("LoginStatusRecorder", "decode start:"+s);
            String key = "";
            try {
                key = New3DES.decodeToStr("YOUR_3DES_KEY_PLACEHOLDER", s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("LoginStatusRecorder", "decode used:"+(System.currentTimeMillis()- sv)+" ms");
            ai = new AccountInfo();
            ai.loadFromJson(key);
        }

        return ai;
    }

    public void clearLoginInfo() {
        try {
            preferences.edit().remove(LOGIN).commit();
        } catch (Exception e) {
            Logger.error("LoginStatusRecorder", e);
        }
    }

    public void saveLoginInfo(AccountInfo ai) {
        try {
            String key = ai.toJson();
            long sv = System.currentTimeMillis();
            String enkey = "";
            try {
                // If encryption throws, enkey stays empty and that empty string is still
                // committed, so the next getLoginInfo takes the empty-value branch and returns a
                // blank account.
                enkey = New3DES.encodeFromStr("YOUR_3DES_KEY_PLACEHOLDER", key, "key");
            } catch (Exception e) {
                Logger.error("req", e);
            }
            Logger.info("LoginStatusRecorder", "encode");
            Logger.info("LoginStatusRecorder", "encode used:"+(System.currentTimeMillis()- sv)+" ms"+enkey);
            preferences.edit().putString(LOGIN, enkey).commit();
        } catch (Exception e) {
            Logger.error("LoginStatusRecorder", e);
        }
    }
}
