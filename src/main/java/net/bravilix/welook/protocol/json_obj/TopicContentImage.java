/*
 * Holds one image of a content entry: its path, width, height and an isCover flag.
 * TopicContent.getCover treats any nonzero isCover as marking the cover image.
 */
package net.bravilix.welook.protocol.json_obj;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicContentImage {
    String path;
    int w;
    int h;
    int isCover = 0;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getIsCover() {
        return isCover;
    }

    public void setIsCover(int isCover) {
        this.isCover = isCover;
    }

}
