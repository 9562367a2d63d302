/*
 * Describes one share channel: its type code, icon resource, candidate packages and activities,
 * plus the package name that ShareHelper chooses later.
 */
package net.bravilix.welook.util;

import java.util.ArrayList;
import java.util.List;

public class ShareTarget {

    final int type;
    String packageName;
    List<String> packages = new ArrayList<String>();
    List<String> activities = new ArrayList<String>();


    int iconRes;


    /**
     * Copies both arrays into the lists in order; a null array throws NullPointerException.
     */
    public ShareTarget(int type, int iconRes, String[] packages, String[] activities) {
        this.iconRes = iconRes;
        this.type = type;
        for (String pkg : packages) {
            this.packages.add(pkg);
        }
        for (String activity : activities) {
            this.activities.add(activity);
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Returns the live list, so any change a caller makes affects this target.
     */
    public List<String> getPackages() {
        return packages;
    }

    public List<String> getActivities() {
        return activities;
    }
}
