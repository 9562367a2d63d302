/*
 * Holds the topic data shared for the session: map sections of topic tinies, looked up by point,
 * sort order and city; lazily made paged lists of the user's topics, favorites and latest topics;
 * and two LRU caches of topics by tid, sized from the server config. Before each section put,
 * sections are trimmed by fetch time so their total entry count stays near the configured limit.
 * Like and reply counts are written into the cached objects in place. AppSession must already hold
 * a config when this is constructed.
 */
package net.bravilix.welook.data.model;

import android.support.v4.util.LruCache;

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

public class DataCache {

  /**
   * Most entries, summed over all sections by getCount, that trimCache lets stay before a put.
   */
  int sectionCountLimit;
  List<TopicSection> sections;
  RefreshListHolder<TopicLite1> myTopics;
  RefreshListHolder<TopicLite1> myTopicsP;
  RefreshListHolder<TopicLite1> favorites;
  RefreshListHolder<TopicLite1> latestTopics;

  LruCache<Long, TopicLite> topicLiteCache;
  LruCache<Long, Topic> topicCache;

  TopicSnapshot snapshot;

  public DataCache() {

    sectionCountLimit = AppSession.instance().getConfig().cache_section_count;
    sections = Collections.synchronizedList(new ArrayList<TopicSection>());

    // With the default entry size of one, each cache holds at most the configured number of topics
    // and drops the least recently used first.
    topicLiteCache = new LruCache<Long, TopicLite>(AppSession.instance().getConfig().cache_topic_lite_count);
    topicCache = new LruCache<Long, Topic>(AppSession.instance().getConfig().cache_topic_count);

    snapshot = new TopicSnapshot();
  }

  /**
   * Linear scan that returns the first section matching the point for the order and city, or null;
   * lat is passed to matches before lon.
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
    Logger.debug("DataCache", "limitTinyCache");

    // Trims before the new topics go in, so after putSectionTopics the total can exceed the limit
    // by the size of that put until the next put.
    while (countTinyCache() > sectionCountLimit) {
      // sort section by fetch time
      Collections.sort(sections, new Comparator<TopicSection>() {
        public int compare(TopicSection d1, TopicSection d2) {
          // newest fetch first, so the oldest section ends up last
          return d2.getFetchTime() < d1.getFetchTime() ? -1 : (d2.getFetchTime() == d1.getFetchTime() ? 0 : 1);
        }
     });
      
      // After the sort the oldest fetch is last: with fetch times 5, 9 and 7 the order becomes 9,
      // 7, 5, and the section fetched at 5 is reset.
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

    Logger.debug("DataCache", "getTinyCacheSecCount:size=" + sections.size() + ",count=" + count);

    return count;
  }

  public List<TopicSection> getSections(double lon1, double lat1, double lon2, double lat2, SortOrder order,
      int scale, AtomicBoolean allData) {
    // The scale argument is passed on as the city id used for matching.
    return getSectionsAround(lon1, lat1, lon2, lat2, order, scale, allData);
  }

  public List<TopicSection> getSections() {
    return sections;
  }

  private List<TopicSection> getSectionsAround(double lon1, double lat1, double lon2, double lat2, SortOrder order,
      int cityId, AtomicBoolean allData) {

    // Looks up the section holding each corner of the box from (lon1, lat1) to (lon2, lat2).
    TopicSection d1 = findSection(lon1, lat1, order, cityId);
    TopicSection d2 = findSection(lon1, lat2, order, cityId);
    TopicSection d3 = findSection(lon2, lat1, order, cityId);
    TopicSection d4 = findSection(lon2, lat2, order, cityId);

    // True only when all four corners lie in cached sections; a box inside one section finds it
    // four times and still counts as complete.
    allData.set(d1 != null && d2 != null && d3 != null && d4 != null);

    // Sections with the same id are dropped, so the result holds from none to four sections.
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

  public TopicSection getSection(long id, boolean create) {

    // Linear scan by section id; with create, a missing id gets an empty section appended, which
    // is not checked against the limit.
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

  public RefreshListHolder<TopicLite1> getMyTopics() {
    if (myTopics == null) {
      myTopics = new RefreshListHolder<TopicLite1>();
      // Starts as ended and loading; a first putItems on the empty list sets the cursor and
      // hasMore from its nextId and clears loading.
      myTopics.setEnded(true);
    }
    return myTopics;
  }

  public RefreshListHolder<TopicLite1> getMyTopicsP() {
    if (myTopicsP == null) {
      myTopicsP = new RefreshListHolder<TopicLite1>();
      myTopicsP.setEnded(true);
    }
    return myTopicsP;
  }

  public RefreshListHolder<TopicLite1> getFavorites() {
    if (favorites == null) {
      favorites = new RefreshListHolder<TopicLite1>();
      favorites.setEnded(true);
    }

    return favorites;
  }

  public RefreshListHolder<TopicLite1> getLatestTopics() {
    if (latestTopics == null) {
      latestTopics = new RefreshListHolder<TopicLite1>();
      latestTopics.setEnded(true);
    }

    return latestTopics;
  }

  public TopicSnapshot getDisplayData() {
    return snapshot;
  }

  /**
   * Works on the list passed in, not on the cached sections; null and an id already present are
   * ignored.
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

  public void putSectionTopics(long id, List<TopicTiny> tinies, SortOrder order) {

    // check if cache exceed limit
    trimCache();
    // Creates the section if needed, then replaces its topics for that order; the loop below logs
    // every section's count and bounds.
    TopicSection sec = getSection(id, true);
    sec.replaceTopics(tinies, order);

    Logger.error("DataCache", "after put:" + id + ":" + countTinyCache());
    for (int i = 0; i < sections.size(); i++) {
      Section s = sections.get(i).getSection();
      Logger.error("DataCache", "sec:[" + i + "/" + sections.size() + "]" + s.getId() + ":"
            + sections.get(i).getCount() + "(" + s.getLon1()
          + "," + s.getLat1() + ")-(" + s.getLon2() + "," + s.getLat2() + ")");
    }
  }

  public void putTopic(Topic t) {
    if (t != null) {
      topicCache.put(t.getTid(), t);
    }
  }

  public void putTopicLites(List<TopicLite> ts) {
    if (ts != null) {
      for (TopicLite t : ts) {
        // Keyed by tid, so a newer copy replaces the cached one and becomes the most recently
        // used.
        topicLiteCache.put(t.getTid(), t);
      }
    }
  }

  /**
   * Updates the favorites and my topics lists and both id caches. The latest list is not touched.
   */
  public void updateLikeCount(long id, int likeCount) {

    if (favorites != null) {
      TopicLite1 topic = favorites.findById(id);
      if (topic != null) {
        topic.setLikeCount(likeCount);
      }
    }

    if (myTopics != null) {
      TopicLite1 topic = myTopics.findById(id);
      if (topic != null) {
        topic.setLikeCount(likeCount);
      }
    }

    // These lookups also mark the cache entries as recently used.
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
   * Only the favorites and my topics lists are updated here.
   */
  public void updateReplyCount(long id, int replyCount) {
    if (favorites != null) {
      TopicLite1 topic = favorites.findById(id);
      if (topic != null) {
        topic.setReplyCount(replyCount);
      }
    }

    if (myTopics != null) {
      TopicLite1 topic = myTopics.findById(id);
      if (topic != null) {
        topic.setReplyCount(replyCount);
      }
    }
  }

  public TopicLite getTopicLite(long id) {
    return topicLiteCache.get(id);
  }

  public Topic getTopic(long id) {
    return topicCache.get(id);
  }

  /** The cached lite topic (the one the map and list screens show), or null. */
  public TopicLite findTopic(long tid) {
    return getTopicLite(tid);
  }

  /** Drops a deleted topic from both caches and the lists. */
  public void removeTopic(long tid) {
    topicLiteCache.remove(tid);
    topicCache.remove(tid);
    // The lists are made lazily, so any that was never fetched is still null and skipped.
    for (RefreshListHolder<TopicLite1> l : new RefreshListHolder[] { myTopics, myTopicsP, favorites, latestTopics }) {
      if (l != null) {
        l.removeAllById(tid);
      }
    }
  }

  /**
   * The user's lists are rebuilt as ended on the next get. The latest list and the snapshot are
   * left as they are.
   */
  public void clear() {
    myTopics = null;
    myTopicsP = null;
    favorites = null;

    // With every section gone, the next map lookup finds none and reports allData as false.
    sections.clear();

    topicLiteCache.evictAll();
    topicCache.evictAll();
  }
}
