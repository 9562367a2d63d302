/*
 * Describes one content entry of a topic: its id, text, creation time, posting user, image count,
 * media type and list of images. Jackson ignores unknown JSON properties when binding this class.
 * getImages and getCover derive paths from the image list, and Topic reads entries through
 * getCreateTime, getContent, getImgs and getCid.
 */
package net.bravilix.welook.protocol.json_obj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicContent {

    /**
     * value is the integer kept in media_type: TYPE_PHOTO is 0 and TYPE_VIDEO is 1.
     * TopicLite.isVideo compares against TYPE_VIDEO.value.
     */
    public enum MediaType {
        TYPE_PHOTO(0), TYPE_VIDEO(1);
        public int value;

        MediaType(int v) {
            value = v;
        }
    }

    private long cid;
    private String content;
    private long createTime;
    private User puser;
    private int imgNum;
    /**
     * @see MediaType
     */
    private int media_type = MediaType.TYPE_PHOTO.value;
    /**
     * This starts as an empty list so getImgs is non-null by default, but setImgs can replace it
     * with null.
     */
    private List<TopicContentImage> imgs = new ArrayList<TopicContentImage>();


    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getPuser() {
        return puser;
    }

    public void setPuser(User puser) {
        this.puser = puser;
    }

    public int getImgNum() {
        return imgNum;
    }

    public void setImgNum(int imgNum) {
        this.imgNum = imgNum;
    }

    public List<TopicContentImage> getImgs() {
        return imgs;
    }

    /**
     * Collects each image path in list order. Returns an empty list, never null, when imgs is null
     * or empty.
     */
    public List<String> getImages() {
        List list = new ArrayList<String>();
        if (imgs != null) {
            for (Iterator<TopicContentImage> iterator = imgs.iterator(); iterator.hasNext(); ) {
                TopicContentImage img = iterator.next();
                list.add(img.getPath());
            }
        }
        return list;
    }

    public void setImgs(List<TopicContentImage> imgs) {
        this.imgs = imgs;
    }


    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getVideoUrl() {
        return "http://player.youku.com/embed/XMTI2ODIzNTk4OA==";
    }

    /**
     * Returns the path of the first image whose isCover is nonzero. Returns null when no image is
     * flagged or imgs is null.
     */
    public String getCover() {
        if (imgs != null) {
            for (Iterator<TopicContentImage> iterator = imgs.iterator(); iterator.hasNext(); ) {
                TopicContentImage img = iterator.next();
                if (img.isCover != 0) return img.getPath();
            }
        }
        return null;
    }
}
