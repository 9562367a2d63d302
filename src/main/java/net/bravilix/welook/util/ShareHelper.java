/*
 * Shares a Topic to social apps. loadTargets turns the static shareTargets table into a cached
 * list and fixes each target's package name, and findTarget picks one entry by its type code.
 * shareTo then routes types 1–3 to the QQ, QZone and Weibo login helpers, and sends any other type
 * as an explicit SEND intent aimed at the target app's activities, recording a ShareStats event
 * for the channel. The ShareTarget instances are shared static objects, so the package names set
 * on them are seen by every ShareHelper.
 */
package net.bravilix.welook.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.stats.ShareStats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.util.thirdpartyaccount.QQLogin;
import net.bravilix.welook.util.thirdpartyaccount.WeiboLogin;

public class ShareHelper {

    // type 4: moments, 5: wechat, 2: qzone, 1: qq, 3: weibo
    public static final ShareTarget[] shareTargets = new ShareTarget[]{
            new ShareTarget(4, R.drawable.share_moments, new String[]{"com.tencent.mm"}, new String[]{"com.tencent.mm.ui.tools.ShareToTimeLineUI"}),
            new ShareTarget(5, 0, new String[]{"com.tencent.mm"}, new String[]{"com.tencent.mm.ui.tools.ShareImgUI"}),
            new ShareTarget(2, R.drawable.share_qzone, new String[]{"com.qzone"}, new String[]{"com.qzone.ui.operation.QZonePublishMoodActivity"}),
            new ShareTarget(1, 0, new String[]{"com.tencent.mobileqq"}, new String[]{"com.tencent.mobileqq.activity.JumpActivity"}),
            new ShareTarget(3, R.drawable.share_weibo, new String[]{"com.sina.weibo"}, new String[]{"com.sina.weibo.ComposerDispatchActivity"})
    };

    /**
     * Filled by the first loadTargets call and returned as is afterwards; it holds the same
     * objects as the static table.
     */
    private List<ShareTarget> cachedTargets = new ArrayList<ShareTarget>();

    /**
     * Lists the activities on this device that accept a plain-text SEND intent.
     */
    public List<ResolveInfo> queryShareApps(Context context) {
        List<ResolveInfo> sharePackages = new ArrayList<ResolveInfo>();
        Intent intent = new Intent("android.intent.action.SEND", null);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Linear search by type code over the result of loadTargets; no match gives null. For example,
     * 3 yields the Weibo entry.
     */
    public ShareTarget findTarget(Context context, int target) {
        List<ShareTarget> shareTargets = loadTargets(context);
        ShareTarget shareTarget = null;
        if (shareTargets != null) {
            Iterator<ShareTarget> iterator = shareTargets.iterator();
            do {
                if (!iterator.hasNext())
                    return null;
                shareTarget = iterator.next();
            } while (shareTarget.type != target);
        }
        return shareTarget;
    }

    /**
     * Shares through QQLogin rather than an intent, then records a qq stat.
     */
    public void shareToQq(Activity activity, Topic topic) {
        QQLogin qqLogin = new QQLogin(activity);
        qqLogin.shareToQQ(activity, topic);
        ShareStats.record("qq");
    }

    public void shareTo(Activity activity, ShareTarget target, Topic topic) {
        Intent intent = new Intent();

        // A null topic ends the call before any share is attempted or any stat is recorded.
        if (topic == null) {
            return;
        }

        switch (target.type) {
            case 1:
                shareToQq(activity, topic);
                break;
            case 2:
                shareToQzone(activity, topic);
                break;

            case 3:
                shareToWeibo(activity, topic);
                break;

            // Every type other than 1–3 lands here: an image SEND intent that carries the topic
            // text as EXTRA_TEXT and starts in a new task.
            default:
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, topic.getContent());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The package name is only filled in by loadTargets, so the target should come
                // from findTarget or loadTargets.
                if (isInstalled(App.getInstance().getPackageManager(), target.getPackageName())) {
                    // try each known activity of the target app until one starts
                    for (String activityName : target.getActivities()) {
                        intent.setComponent(new ComponentName(target.getPackageName(), activityName));
                        try {
                            activity.startActivity(intent);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The stat is recorded as soon as the app is installed, whether or not any
                    // activity in the loop actually started.
                    switch (target.type) {
                        case 1:
                            ShareStats.record("qq");
                            break;
                        case 2:
                            ShareStats.record("qzone");
                            break;
                        case 3:
                            ShareStats.record("weibo");
                            break;
                        case 5:
                            ShareStats.record("wechat");
                            break;
                        case 4:
                            ShareStats.record("moment");
                            break;
                    }
                } else {
                    ((CallbackListener) activity).onErrorCode(R.string.app_not_installed);
                }
                break;
        }

    }

    /**
     * An unknown package throws NameNotFoundException, which is printed and leaves the result
     * false.
     */
    public boolean isInstalled(PackageManager packageManager, String packageName) {
        boolean installed = false;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null)
                installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installed;
    }

    public List<ShareTarget> loadTargets(Context context) {

        PackageManager pm = context.getPackageManager();

        List<ResolveInfo> resolveInfoList = queryShareApps(context);
        // Once the list is filled, the same list is returned on every call, so package names are
        // chosen only once.
        if (cachedTargets.size() > 0) {
            return cachedTargets;
        }

        // A target whose package array is empty gets no package name and is left out of the list.
        for (ShareTarget shareTarget : shareTargets) {
            List<String> pkgs = shareTarget.getPackages();
            // only the first package of each target is used
            for (String pkg : pkgs) {
                shareTarget.setPackageName(pkg);
                cachedTargets.add(shareTarget);
                break;
            }
        }
        return cachedTargets;
    }

    /**
     * Hands the share to QQLogin's QZone path and records a qzone stat.
     */
    public void shareToQzone(Activity activity, Topic topic) {
        QQLogin qqLogin = new QQLogin(activity);
        qqLogin.shareToQZone(activity, topic);
        ShareStats.record("qzone");
    }

    public void shareToWeibo(Activity activity, Topic topic) {
        WeiboLogin weiboLogin = new WeiboLogin(activity);
        weiboLogin.shareTopic(activity, topic);
        ShareStats.record("weibo");
    }

}
