/*
 * Caches topic summaries for one geographic section and city in two orderings, hot and time, which
 * share one id-to-topic map. Each ordering keeps its own id list, fetch time and server timestamp.
 * addTopics appends ids without duplicates and stamps the fetch time. reset clears one ordering's
 * ids and drops the topics that only that ordering used. A fetch time of 0 means the ordering
 * holds no data, and hasData, needsRefresh, getSortOrder, getCount and getFetchTime all read from
 * these times.
 */
package net.bravilix.welook.data.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.data.manager.AppSession;
import net.bravilix.welook.protocol.json_obj.Section;
import net.bravilix.welook.protocol.json_obj.TopicTiny;

public class TopicSection {
  Section section;

  /**
   * Both id lists point into this map, so a topic that appears in both orderings is stored once.
   */
  Map<Long, TopicTiny> topicTinies;

  List<Long> hotIds;
  long hotFetchedAt; // time for fetch hot topics
  long hotLastId; // server timestamp of the hot order, sent back in tses

  List<Long> timeIds;
  long timeFetchedAt;
  long timeLastId; // server timestamp of the time order

  int cityId;

  public TopicSection() {
    section = new Section();

    topicTinies = new HashMap<Long, TopicTiny>();

    hotIds = new ArrayList<Long>();
    timeIds = new ArrayList<Long>();

    hotFetchedAt = 0;
    timeFetchedAt = 0;

    hotLastId = 0;
    timeLastId = 0;
  }

  /**
   * Clears the ordering that getSortOrder picks.
   */
  public void reset() {
    reset(getSortOrder());
  }

  public void setScale(int cityId) {
    this.cityId = cityId;
  }

  /**
   * Any order other than BY_HOT is stored as the time order.
   */
  public void setTs(long id, SortOrder sortBy) {
    if (sortBy == SortOrder.BY_HOT) {
      hotLastId = id;
    } else {
      timeLastId = id;
    }
  }

  /**
   * A null list leaves the fetch time unchanged, but an empty, non-null list still stamps it, so
   * hasData becomes true for that order.
   */
  public void addTopics(List<TopicTiny> tinies, SortOrder sortBy) {
    List<Long> ids = null;
    if (sortBy == SortOrder.BY_HOT) {
      ids = hotIds;
    } else {
      ids = timeIds;
    }

    if (tinies != null) {
      if (sortBy == SortOrder.BY_HOT) {
        hotFetchedAt = System.currentTimeMillis();
      } else {
        timeFetchedAt = System.currentTimeMillis();
      }

      for (TopicTiny t : tinies) {
        // Ids keep their first-seen position; a repeated id only replaces the map entry.
        if (!ids.contains(t.getTid())) {
          ids.add(t.getTid());
        }

        topicTinies.put(t.getTid(), t);
      }
    }
  }

  /**
   * Example: if id 5 is in both lists and id 7 only in the hot list, reset(BY_HOT) keeps 5 in the
   * map, removes 7 and empties the hot list.
   */
  public void reset(SortOrder sortBy) {
    List<Long> entryIds = null;
    List<Long> otherIds = null;
    if (sortBy == SortOrder.BY_HOT) {
      entryIds = this.hotIds;
      otherIds = this.timeIds;
    } else {
      entryIds = this.timeIds;
      otherIds = this.hotIds;
    }

    if (sortBy == SortOrder.BY_HOT) {
      // The fetch time is zeroed before the early return, so hasData turns false even when nothing
      // else is cleared.
      hotFetchedAt = 0;
    } else {
      timeFetchedAt = 0;
    }

    if (entryIds == null || topicTinies == null) {
      return;
    }

    if (otherIds != null) {
      // Entries are removed from the map while the loop walks the list, so the iteration is not
      // disturbed.
      for (Long id : entryIds) {
        if (!topicTinies.containsKey(id)) {
          continue;
        }

        // if not present in other ids
        if (!otherIds.contains(id)) {
          // then remove
          topicTinies.remove(id);
        }
      }
    }

    entryIds.clear();
  }

  public void setSection(Section section) {
    this.section = section;
  }

  /**
   * Bounds are inclusive, and the section must also hold data for the requested order and belong
   * to the same city.
   */
  boolean matches(double lat, double lon, SortOrder sortBy, int cityId) {
    return cityId == this.cityId && hasData(sortBy) && lat >= section.getLat1()
        && lat <= section.getLat2()
        && lon >= section.getLon1() && lon <= section.getLon2();
  }

  public long getTs(SortOrder sortBy) {
    return sortBy == SortOrder.BY_HOT ? hotLastId : timeLastId;
  }

  public Section getSection() {
    return section;
  }

  /**
   * The old ids of this order are dropped first, so the new list does not merge with the old one.
   */
  public void replaceTopics(List<TopicTiny> tinies, SortOrder sortBy) {
    reset(sortBy);
    addTopics(tinies, sortBy);
  }

  public List<TopicTiny> getTopics(SortOrder sortBy) {
    List<Long> ids = null;
    if (sortBy == SortOrder.BY_HOT) {
      ids = hotIds;
    } else {
      ids = timeIds;
    }

    List<TopicTiny> tinies = null;
    if (ids != null) {
      tinies = new ArrayList<TopicTiny>();

      for (long id : ids) {
        TopicTiny tiny = topicTinies.get(id);
        tinies.add(tiny);
      }
    }

    return tinies;
  }

  /**
   * sort order whose entries reset() clears
   */
  public SortOrder getSortOrder() {
    // Example: hot 0 gives BY_TIME; hot 100 with time 0 gives BY_HOT; hot 200 with time 100 gives
    // BY_TIME, the order fetched earlier.
    return hotFetchedAt == 0 ? SortOrder.BY_TIME
        : (timeFetchedAt == 0 ? SortOrder.BY_HOT
            : (hotFetchedAt > timeFetchedAt ? SortOrder.BY_TIME : SortOrder.BY_HOT));
  }

  public boolean hasData(SortOrder sortBy) {
    return (SortOrder.BY_HOT == sortBy && hotFetchedAt > 0)
        || (SortOrder.BY_TIME == sortBy && timeFetchedAt > 0);
  }

  /**
   * Counts the orderings that hold data, from 0 to 2.
   */
  public int getCount() {
    return (hotFetchedAt == 0 ? 0 : 1) + (timeFetchedAt == 0 ? 0 : 1);
  }

  /**
   * used for comparing when evict cache
   */
  public long getFetchTime() {
    // Returns the earliest non-zero fetch time, or 0 when neither order has been fetched.
    if (hotFetchedAt == 0) {
      return timeFetchedAt;
    } else if (timeFetchedAt == 0) {
      return hotFetchedAt;
    } else {
      return Math.min(timeFetchedAt, hotFetchedAt);
    }
  }

  public boolean needsRefresh(SortOrder sortBy) {
    // The config value is in seconds, so 300 becomes 300000 ms; an order whose fetch time is 0
    // counts as stale for any timeout shorter than the current epoch time.
    long timeout = AppSession.instance().getConfig().cache_section_timeout * 1000;
    if (sortBy == SortOrder.BY_HOT) {
      return System.currentTimeMillis() - hotFetchedAt > timeout;
    } else if (sortBy == SortOrder.BY_TIME) {
      return System.currentTimeMillis() - timeFetchedAt > timeout;
    } else {
      return false;
    }
  }

  /**
   * Stamps the fetch time without touching the ids or topics.
   */
  public void markFetched(SortOrder sortBy) {
    if (sortBy == SortOrder.BY_HOT) {
      hotFetchedAt = System.currentTimeMillis();
    } else {
      timeFetchedAt = System.currentTimeMillis();
    }
  }
}
