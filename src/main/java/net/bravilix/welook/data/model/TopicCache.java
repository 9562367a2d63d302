package net.bravilix.welook.data.model;

import android.support.v4.c.f;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.RefreshListHolder;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Section;
import net.bravilix.welook.protocol.json_obj.Topic;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.protocol.json_obj.TopicLite1;
import net.bravilix.welook.protocol.json_obj.TopicTiny;

import com.witness.utils.Logger;

/**
 * Keeps location sections of tiny topics, lazily built lite lists per order, and id-keyed caches
 * of full and lite topics sized from config.
 */
public class TopicCache {

  int sectionCountLimit;
  List<TopicSection> sections;
  RefreshListHolder<TopicLite1> nearLiteList;
  RefreshListHolder<TopicLite1> hotLiteList;
  RefreshListHolder<TopicLite1> timeLiteList;

  f<Long, TopicLite> topicLiteCache;
  f<Long, Topic> topicCache;

  TopicSnapshot snapshot;

  public TopicCache() {

    // The limit counts filled sort orders, not sections: each section adds 0 to 2 through
    // getCount.
    sectionCountLimit = AppSession.instance().getConfig().cache_section_count;
    sections = Collections.synchronizedList(new ArrayList<TopicSection>());

    topicLiteCache = new f<Long, TopicLite>(AppSession.instance().getConfig().cache_topic_lite_count);
    topicCache = new f<Long, Topic>(AppSession.instance().getConfig().cache_topic_count);

    snapshot = new TopicSnapshot();
  }

  /**
   * Returns the first section in list order that covers the point, has data for the order and has
   * the same city, or null.
   */
  private TopicSection findSection(double lon, double lat, SortOrder order, int city) {
    TopicSection p = null;
    for (int i = 0; i < sections.size(); i++) {
      TopicSection d = sections.get(i);
      if (d.matches(lat, lon, order, city)) {
        p = d;
        break;
      }
    }
    return p;
  }

  private void trimCache() {
    Logger.debug("TopicCache", "limitTinyCache");

    // Each pass resets one order of the oldest section, so the total drops by one or an empty
    // section is removed. A section holding both orders needs two passes before it leaves the
    // list.
    while (countTinyCache() > sectionCountLimit) {
      // sort section by fetch time
      Collections.sort(sections, new Comparator<TopicSection>() {
        public int compare(TopicSection d1, TopicSection d2) {
          // newest fetch first, so the oldest section ends up last
          return (int) (d2.getFetchTime() - d1.getFetchTime());
        }
     });
      
      // After the sort this is the section with the oldest getFetchTime.
      TopicSection last = sections.get(sections.size() - 1);
      
      // drop one order's entries, remove the section once neither has data
      last.reset();
      if (last.getCount() == 0) {
        sections.remove(last);
      }
    }
  }

  private int countTinyCache() {
    int count = 0;
    for (int i = 0; i < sections.size(); i++) {
      TopicSection d = sections.get(i);
      count += d.getCount();
    }

    Logger.debug("TopicCache", "getTinyCacheSecCount:size=" + sections.size() + ",count=" + count);

    return count;
  }

  public List<TopicSection> getSectionsAround(double lon1, double lat1, double lon2, double lat2, SortOrder order,
      int cityId, AtomicBoolean allData) {

    // Looks up the four corners of the box. allData is true only when every corner lies in a
    // cached section with data. The result drops nulls and duplicates.
    TopicSection d1 = findSection(lon1, lat1, order, cityId);
    TopicSection d2 = findSection(lon1, lat2, order, cityId);
    TopicSection d3 = findSection(lon2, lat1, order, cityId);
    TopicSection d4 = findSection(lon2, lat2, order, cityId);

    allData.set(d1 != null && d2 != null && d3 != null && d4 != null);

    List<TopicSection> secs = new ArrayList<TopicSection>();
    addSectionIfAbsent(secs, d1);
    addSectionIfAbsent(secs, d2);
    addSectionIfAbsent(secs, d3);
    addSectionIfAbsent(secs, d4);

    return secs;
  }

  public TopicSection getSection(long id) {
    return getSection(id, false);
  }

  /**
   * Linear search by section id. With create true, a new empty section with that id is appended,
   * so null is never returned then.
   */
  public TopicSection getSection(long id, boolean create) {

    TopicSection sec = null;
    for (int i = 0; i < sections.size(); i++) {
      TopicSection s = sections.get(i);
      if (s.getSection().getId() == id) {
        sec = s;
        break;
      }
    }

    if (create && sec == null) {
      sec = new TopicSection();
      sec.getSection().setId(id);

      sections.add(sec);
    }

    return sec;
  }

  /**
   * Lists made here start out ended.
   */
  public RefreshListHolder<TopicLite1> getNearLiteList() {
    if (nearLiteList == null) {
      nearLiteList = new RefreshListHolder<TopicLite1>();
      nearLiteList.setEnded(true);
    }
    return nearLiteList;
  }

  public RefreshListHolder<TopicLite1> getHotLiteList() {
    if (hotLiteList == null) {
      hotLiteList = new RefreshListHolder<TopicLite1>();
      hotLiteList.setEnded(true);
    }

    return hotLiteList;
  }

  public RefreshListHolder<TopicLite1> getTimeLiteList() {
    if (timeLiteList == null) {
      timeLiteList = new RefreshListHolder<TopicLite1>();
      timeLiteList.setEnded(true);
    }

    return timeLiteList;
  }

  public TopicSnapshot getSnapshot() {
    return snapshot;
  }

  /**
   * Ignores null and any section whose id is already in the list.
   */
  public void addSectionIfAbsent(List<TopicSection> sections, TopicSection sec) {
    if (sec == null) {
      return;
    }

    for (TopicSection s : sections) {
      if (s.getSection().getId() == sec.getSection().getId()) {
        // already in list
        return;
      }
    }

    sections.add(sec);
  }

  /**
   * The trim runs before the put, so the new entry is not counted. After the put the total can be
   * one over the limit.
   */
  public void putTopics(long id, List<TopicTiny> tinies, SortOrder order) {

    // check if cache exceed limit
    trimCache();
    TopicSection sec = getSection(id, true);
    sec.replaceTopics(tinies, order);

    Logger.error("TopicCache", "after put:" + id + ":" + countTinyCache());
    for (int i = 0; i < sections.size(); i++) {
      Section s = sections.get(i).getSection();
      Logger.error("TopicCache", "sec:[" + i + "/" + sections.size() + "]" + s.getId() + ":"
            + sections.get(i).getCount() + "(" + s.getLon1()
          + "," + s.getLat1() + ")-(" + s.getLon2() + "," + s.getLat2() + ")");
    }
  }

  public void cacheTopic(Topic t) {
    if (t != null) {
      topicCache.a(t.getTid(), t);
    }
  }

  public void cacheTopicLites(List<TopicLite> ts) {
    if (ts != null) {
      for (TopicLite t : ts) {
        topicLiteCache.a(t.getTid(), t);
      }
    }
  }

  /**
   * Updates the hot and near lists and both id caches. The time list is not touched.
   */
  public void setLikeCount(long id, int likeCount) {

    if (hotLiteList != null) {
      TopicLite1 topic = hotLiteList.findById(id);
      if (topic != null) {
        topic.setLikeCount(likeCount);
      }
    }

    if (nearLiteList != null) {
      TopicLite1 topic = nearLiteList.findById(id);
      if (topic != null) {
        topic.setLikeCount(likeCount);
      }
    }

    Topic t = getTopic(id);
    if (t != null) {
      t.setLikeCount(likeCount);
    }

    TopicLite tl = getTopicLite(id);
    if (tl != null) {
      tl.setLikeCount(likeCount);
    }
  }

  /**
   * Only the hot and near lists are updated here.
   */
  public void setReplyCount(long id, int replyCount) {
    if (hotLiteList != null) {
      TopicLite1 topic = hotLiteList.findById(id);
      if (topic != null) {
        topic.setReplyCount(replyCount);
      }
    }

    if (nearLiteList != null) {
      TopicLite1 topic = nearLiteList.findById(id);
      if (topic != null) {
        topic.setReplyCount(replyCount);
      }
    }
  }

  public TopicLite getTopicLite(long id) {
    return topicLiteCache.a(id);
  }

  public Topic getTopic(long id) {
    return topicCache.a(id);
  }

  /**
   * Near and hot lists are rebuilt as ended on the next get. The time list and the snapshot are
   * left as they are.
   */
  public void clear() {
    nearLiteList = null;
    hotLiteList = null;

    sections.clear();

    topicLiteCache.a();
    topicCache.a();
  }
}
