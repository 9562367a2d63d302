// Stand-in for Umeng update's com.umeng.update.UpdateResponse (not served): the newest release
// as the update stand-in read it from the backend (see UmengUpdateAgent).
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String version;       // version name
    public String updateLog;
    public String path;          // download URL
    public String size;
    public String versionCode;
    public String targetVersionCode;

    @Override
    public String toString() {
        return "UpdateResponse{" + version + "," + versionCode + "," + path + "}";
    }
}
