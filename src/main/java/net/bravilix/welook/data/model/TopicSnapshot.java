/*
 * Holds one topic list view made of several TopicSections, together with the sort order and
 * request behind it and a load state. getTopics merges the sections' lists for the stored order
 * round-robin into one new list. setState with anything other than Ready drops the sections, so
 * getTopics returns an empty list until sections are set again. Setting sections and then a
 * non-Ready state therefore loses them.
 */
package net.bravilix.welook.data.model;

import java.util.ArrayList;
import java.util.List;

import net.bravilix.welook.config.SortOrder;
import net.bravilix.welook.protocol.bean.TopicTinyListRequest;
import net.bravilix.welook.protocol.json_obj.TopicTiny;

import com.witness.utils.Logger;

public class TopicSnapshot {

    private SortOrder sortOrder;
    private TopicTinyListRequest request;

    private LoadState status;

    private List<TopicSection> sections;

    public List<TopicSection> getSections() {
        return sections;
    }

    public void setSections(List<TopicSection> sections) {
        this.sections = sections;
    }

    public void setOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setState(LoadState status) {
        this.status = status;

        Logger.debug("TopicCache", "setStatus:" + status);

        // Any status but Ready drops the sections, so getTopics then returns an empty list.
        if (LoadState.Ready != status) {
          sections = null;
        }
    }

    public void setRequest(TopicTinyListRequest request) {
        this.request = request;
    }

    public List<TopicTiny> getTopics() {
        List<TopicTiny> tinies = new ArrayList<TopicTiny>();

        if (sections == null || sections.size() == 0) {
            return tinies;
        }

        // Locks the sections list object itself, so it only excludes other code that locks the
        // same list.
        synchronized (sections) {
            // interleave the sections' topics position by position
            List<TopicTiny>[] counts = new List[sections.size()];

            for (int i = 0; i < sections.size(); i++) {
                TopicSection sec = sections.get(i);
                List<TopicTiny> c = sec.getTopics(sortOrder);
                counts[i] = c;

                Logger.debug("TopicCache", "count[" + i + "]" + (c == null ? "null" : "" + c.size()));
            }

            boolean stop = false;
            int pos = 0;
            // Example: sections holding A1 A2 A3 and B1 yield A1 B1 A2 A3; a null list is skipped,
            // and the loop ends after a pass that adds nothing.
            while (! stop) {
                stop = true;
                for (int i = 0; i < counts.length; i ++) {
                    List<TopicTiny> tt = counts[i];
                    if (tt != null && pos < tt.size()) {
                        tinies.add(tt.get(pos));
                        stop = false;
                    } else {
                        continue;
                    }
                }

                pos ++;
            }

            Logger.debug("TopicCache", "count all" + tinies.size());
        }

        return tinies;
    }
}
