/*
 * Lighter form of a topic used for lists and caching, identified by tid through Identifiable. It
 * stores scaled coordinates, counters, a status bit field, up to three recent replies and image
 * data. Topic.convertToTopicLite fills it. getCity, getLocation and getTitle derive display text,
 * and isExpired ages the object against a configured timeout.
 */
package net.bravilix.welook.protocol.json_obj;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.bravilix.welook.App;
import net.bravilix.welook.R;
import net.bravilix.welook.data.Identifiable;
import net.bravilix.welook.data.manager.AppSession;

public class TopicLite implements Identifiable {

    /**
     * These are bit masks over status. Topic, TopicLite1 and this class test MASK_ANONYMOUS with a
     * bitwise and.
     */
    public final static int MASK_DELETE = 0x01;//delete
    public final static int MASK_ANONYMOUS = 0x02;//anonymity

    long userid = 0;
    String avatar = "";
    private long tid;
    private int status;
    private long aid;
    private long postTime;
    private String cover;
    private int hot;
    private String title;
    private String nickname;
    private int latE6;
    private int lonE6;
    private String location;
    List<Reply> replies;
    int replyCount;
    Integer likeCount = 0;
    int imgNum = 0;

    int post_mode;
    int media_type;
    List<TopicContentImage> imgs;

    /**
     * This is set at construction, so isExpired measures age from when the object was created.
     */
    public long gotTime = System.currentTimeMillis();

    /**
     * Text before the first " · " separator is the city: "A · B" gives "A". Without a separator, a
     * location starting with one of the four listed prefixes gives that prefix plus the fixed
     * suffix. Any other location is returned whole, and an empty one gives the string resource.
     */
    public String getCity() {
        if (TextUtils.isEmpty(location)) return App.getInstance().getResources().getString(R.string.unknown_location_for_list);
        int pos = location.indexOf(" · ");
        String city = pos == -1 ? null : location.substring(0, pos);
        if (pos == -1) {
            // municipalities get the city suffix appended
            for (String municipality : new String[]{"北京", "天津", "重庆", "上海"}) {
                if (location.startsWith(municipality)) {
                    city = municipality + "市";
                    break;
                }
            }
        }
        return city == null ? location : city;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAnonymous() {
        return (status & MASK_ANONYMOUS);
    }

    /**
     * Increments replyCount and puts the new reply first, keeping only the three newest. With
     * [a,b,c], appending d gives [d,a,b,c], and removing index 3 leaves [d,a,b].
     */
    public void appendReply(Reply reply) {
        replyCount++;
        if (replies == null) replies = new ArrayList<Reply>();
        replies.add(0, reply);
        if (replies.size() > 3) replies.remove(3);
    }

    @Override
    public String toString() {
        return tid + "," + title;
    }

    /**
     * Identity for Identifiable is the topic id, so two objects with the same tid count as the
     * same item.
     */
    @Override
    public long getID() {
        return tid;
    }


    public long getTid() {
        return tid;
    }


    public void setTid(long tid) {
        this.tid = tid;
    }


    public int getHot() {
        return hot;
    }


    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    /**
     * Applies the same dollar-sign stripping as Topic.getTitle, with "" for a null or empty title.
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)) return "";
        else if (title.length() > 1 && title.startsWith("$") && title.endsWith("$")) return title.substring(1, title.length() - 1);
        else return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getNickname() {
        return nickname;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    /**
     * Divides latE6 by one million; getLon does the same for lonE6.
     */
    public double getLat() {
        return ((double) latE6) / 1000000d;
    }


    public int getLatE6() {
        return latE6;
    }


    public void setLatE6(int latE6) {
        this.latE6 = latE6;
    }


    public double getLon() {
        return ((double) lonE6) / 1000000d;
    }


    public int getLonE6() {
        return lonE6;
    }


    public void setLonE6(int lonE6) {
        this.lonE6 = lonE6;
    }

    public String getLocation() {
        if (TextUtils.isEmpty(location)) {
            return App.getInstance().getResources().getString(R.string.unknown_location_for_list);
        }
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public long getPostTime() {
        return postTime;
    }


    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }


    public int getReplyCount() {
        return replyCount;
    }


    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }


    public List<Reply> getReplies() {
        return replies;
    }


    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }


    public int getStatus() {
        return status;
    }


    public long getAid() {
        return aid;
    }


    public void setAid(long aid) {
        this.aid = aid;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getUserid() {
        return userid;
    }

    /**
     * The Long is unboxed into the primitive field, so passing null throws a NullPointerException.
     * setImgNum behaves the same way.
     */
    public void setUserid(Long userId) {
        this.userid = userId;
    }

    public Integer getImgNum() {
        return imgNum;
    }

    public void setImgNum(Integer imgNum) {
        this.imgNum = imgNum;
    }

    public List<TopicContentImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<TopicContentImage> imgs) {
        this.imgs = imgs;
    }

    public int getPost_mode() {
        return post_mode;
    }

    public void setPost_mode(int post_mode) {
        this.post_mode = post_mode;
    }

    /**
     * Uses cache_topic_lite_timeout, a value separate from Topic's, and converts it to
     * milliseconds by multiplying by 1000.
     */
    public boolean isExpired() {
        long timeout = AppSession.instance().getConfig().cache_topic_lite_timeout * 1000;
        return System.currentTimeMillis() - gotTime > timeout;
    }

    /**
     * True only when media_type equals 1, the TYPE_VIDEO value.
     */
    public boolean isVideo() {
        return media_type == TopicContent.MediaType.TYPE_VIDEO.value;
    }

    public String getVideoUrl() {
        return "http://www.baidu.com";
    }

    /**
     * Returns a new list of image paths, empty when imgs is null or empty, so callers can iterate
     * without a null check.
     */
    public List<String> getImgUrls() {
        List<String> images = new ArrayList<String>();
        if (imgs != null && imgs.size() != 0) {
            for (Iterator<TopicContentImage> iterator = imgs.iterator(); iterator.hasNext(); ) {
                TopicContentImage img = iterator
                        .next();
                images.add(img.getPath());
            }
        }
        return images;
    }
}
