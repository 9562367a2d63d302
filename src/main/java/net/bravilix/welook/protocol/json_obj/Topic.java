/*
 * Holds one topic as the app receives it: ids, author, coordinates stored as integers scaled by
 * one million, counters, a status bit field and a list of TopicContent entries. Post time, content
 * text and logo are all read from the contents list, mostly from its first entry, so the order of
 * that list matters. convertToTopicLite turns the topic into the lighter TopicLite. It first looks
 * in the session data cache for the same tid and builds a new TopicLite only when the cache has
 * none. isExpired compares the object's creation time against a timeout read from the session
 * config.
 */
package net.bravilix.welook.protocol.json_obj;

import android.text.TextUtils;

import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.manager.AppSession;

public class Topic {

    /**
     * These are inclusive bounds of 1 to 5. getMaxDegree and getMinDegree return the same numbers
     * as literals, so a change here must be repeated there.
     */
    public static final int MAX_DEGREE = 5;
    public static final int MIN_DEGREE = 1;
    private static final String TAG = "Topic";

    /**
     * value is the integer kept in post_mode. TYPE_PHOTO is 0 and is the default for a new topic.
     */
    public enum PostMode {
        TYPE_PHOTO(0), TYPE_PHOTO_P(1);

        public int value;

        PostMode(int value) {
            this.value = value;
        }
    }

    public static String getTag() {
        return TAG;
    }

    private long tid = 0;
    private long aid = 0;
    List<TopicContent> contents;
    /**
     * status is a bit field read with the TopicLite masks. The default of 2 has the MASK_ANONYMOUS
     * bit set, so getAnonymous returns 2 until setStatus is called.
     */
    private int status = 2;
    private int post_mode = PostMode.TYPE_PHOTO.value;


    public static int getMaxDegree() {
        return 5;
    }

    public static int getMinDegree() {

        return 1;
    }

    /**
     * A TopicLite already cached under this tid is returned as is, and none of this topic's fields
     * are copied into it. Only on a cache miss is a new one built from this topic, with hot forced
     * to 1 and the post time taken from the first content entry.
     */
    public TopicLite convertToTopicLite() {
        TopicLite cache = AppSession.instance().getDataCache().getTopicLite(getTid());
        if (cache == null) {
            cache = new TopicLite();
            cache.setHot(1);
            cache.setLatE6(latE6);
            cache.setLonE6(lonE6);
            cache.setTid(tid);
            cache.setTitle(title);
            cache.setCover(getCover());
            cache.setPostTime(getPostTime());
            cache.setLocation(location);
            // The nickname is copied only when a user is attached; otherwise the TopicLite keeps a
            // null nickname.
            if (getUser() != null) {
                cache.setNickname(getUser().getNickname());
            }
        }
        return cache;
    }

    public String getCover() {
        return "";
    }

    private int hot;
    private int replyCount;
    private int disliked;
    private int liked;
    private String shareUrl;
    private User user;
    private int latE6;
    private int lonE6;
    private String location;
    private int likeCount;

    String follow_desc;
    long follow_uid;
    /**
     * This is stamped when the object is constructed, so isExpired measures age from creation, not
     * from any later setter call.
     */
    private long gotTime = System.currentTimeMillis();

    public String getFollow_desc() {
        return follow_desc;
    }

    public long getFollow_uid() {
        return follow_uid;
    }


    public int getDisliked() {
        return disliked;
    }

    public boolean haveRec() {
        return false;
    }

    public int getLiked() {
        return liked;
    }


    public int getHot() {
        return hot;
    }


    public long getTid() {
        return tid;
    }


    /**
     * A title wrapped in dollar signs has them stripped: "$abc$" gives "abc" and "$$" gives "". A
     * lone "$" fails the length check and comes back unchanged, and a null or empty title gives
     * "".
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) return "";
        else if (title.length() > 1 && title.startsWith("$") && title.endsWith("$")) return title.substring(1, title.length() - 1);
        else return title;
    }


    public String getShareUrl() {
        return shareUrl;
    }


    public User getUser() {
        return user;
    }

    /**
     * Returns 0 when no user is attached, so callers need no null check.
     */
    public long getUsrID() {
        return user != null ? user.getUserid() : 0;
    }

    /**
     * A null or empty location is replaced by a string resource, so this never returns null. Use
     * the field directly if you need to tell the two cases apart.
     */
    public String getLocation() {
        if (TextUtils.isEmpty(location)) {
            return App.getInstance().getResources().getString(R.string.unknown_location_for_list);
        }
        return location;
    }

    /**
     * latE6 is divided by one million, so 31230416 gives 31.230416. getLon applies the same
     * scaling to lonE6.
     */
    public double getLat() {
        return ((double) latE6) / 1000000d;
    }

    public int getLatE6() {
        return latE6;
    }

    public double getLon() {
        return ((double) lonE6) / 1000000d;
    }

    public int getLonE6() {
        return lonE6;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * Uses the first content entry's createTime, and 0 when the list is null or empty.
     */
    public long getPostTime() {
        return contents != null && contents.size() > 0 ? contents.get(0).getCreateTime() : 0;
    }

    private String title;


    public void setDisliked(int disliked) {
        this.disliked = disliked;
    }


    public void setLiked(int liked) {
        this.liked = liked;
    }


    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setFollow_desc(String follow_desc) {
        this.follow_desc = follow_desc;
    }

    public void setFollow_uid(long follow_uid) {
        this.follow_uid = follow_uid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }


    public void setUser(User user) {
        this.user = user;
    }


    public void setLatE6(int latE6) {
        this.latE6 = latE6;
    }


    public void setLonE6(int lonE6) {
        this.lonE6 = lonE6;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }


    public int getReplyCount() {
        return replyCount;
    }


    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }


    public void setContents(List<TopicContent> contents) {
        this.contents = contents;
    }

    public String getContent() {
        return contents != null && contents.size() > 0 ? contents.get(0).getContent() : "";
    }

    /**
     * Scans the contents in order and returns the path of the first image of the first entry that
     * has any images. Returns null when no entry has one.
     */
    public String getLogo() {
        if (contents != null && contents.size() > 0) {
            for (int index = 0; index < contents.size(); index++) {
                if (contents.get(index).getImgs().size() > 0) {
                    return contents.get(index).getImgs().get(0).getPath();
                }
            }
        }
        return null;
    }

    public List<TopicContent> getContents() {
        return contents;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the masked bit itself, 0 or 2, not a boolean or 1.
     */
    public int getAnonymous() {
        return (status & TopicLite.MASK_ANONYMOUS);
    }

    public int getPost_mode() {
        return post_mode;
    }

    public void setPost_mode(int post_mode) {
        this.post_mode = post_mode;
    }

    /**
     * This is a linear search by cid. The first match wins if cids repeat, and the result is null
     * when nothing matches or contents is null.
     */
    public TopicContent getContent(long cid) {
        if (contents != null) {
            for (int i = 0; i < contents.size(); i++) {
                if (contents.get(i).getCid() == cid) {
                    return contents.get(i);
                }
            }
        }
        return null;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }


    /**
     * cache_topic_timeout is multiplied by 1000 to match the milliseconds of currentTimeMillis.
     * For example, 300 means the topic expires 300000 ms after construction.
     */
    public boolean isExpired() {
        long timeout = AppSession.instance().getConfig().cache_topic_timeout * 1000;
        return System.currentTimeMillis() - gotTime > timeout;
    }

    public static void main(String[] args) {
        System.out.print("he11he");
    }


}
