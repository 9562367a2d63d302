package net.bravilix.welook.map2;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;

import net.bravilix.welook.map.MapHelper;
import net.bravilix.welook.protocol.json_obj.TopicLite;

/**
 * One thing shown on the map. Type: 1 my location, 2 centre, 3 info window or drag tip, 4 topic
 * marker, 5 topic tip, 6-7 debug. The overlay is the map's own object drawn for it.
 */
public class MapItem {
    private int type;
    private GeoPoint position;
    private TopicLite topic;
    private Object overlay;

    public MapItem() {
    }

    public MapItem(TopicLite topic) {
        this.topic = topic;
        this.position = new GeoPoint(topic.getLon(), topic.getLat());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GeoPoint getPosition() {
        return position;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public TopicLite getTopic() {
        return topic;
    }

    public void setTopic(TopicLite topic) {
        this.topic = topic;
    }

    public Object getOverlay() {
        return overlay;
    }

    public void setOverlay(Object overlay) {
        this.overlay = overlay;
    }

    /**
     * Takes this item's overlay off the map and forgets it.
     */
    public void remove2() {
        if (overlay instanceof Marker) {
            ((Marker) overlay).remove();
        } else if (overlay instanceof GroundOverlay) {
            ((GroundOverlay) overlay).remove();
        } else if (overlay instanceof MapHelper.Overlay) {
            ((MapHelper.Overlay) overlay).remove();
        }
        overlay = null;
    }

    @Override
    public String toString() {
        return "MapItem[" + type + "," + position + (topic == null ? "" : "," + topic.getTid()) + "]";
    }
}
