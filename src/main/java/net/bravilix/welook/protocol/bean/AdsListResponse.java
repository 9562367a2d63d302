/*
 * Carries the list of open adverts, under the name headlines, plus a checksum string for that
 * list; both are plain fields with a getter and setter each.
 */
package net.bravilix.welook.protocol.bean;

import java.util.List;

import net.bravilix.welook.protocol.json_obj.Advert;

public class AdsListResponse extends Response {

    /**
     * 开启的广告
     */
    private List<Advert> headlines;

    /**
     * 条目校验码
     */
    private String md5;

    public List<Advert> getHeadlines() {
        return headlines;
    }

    public String getMd5() {
        return md5;
    }

    public void setHeadlines(List<Advert> headlines) {
        this.headlines = headlines;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

}
