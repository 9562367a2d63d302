/*
 * Abstract map helper that keeps one reusable info-window marker, one temporary location marker
 * and a list of topic markers, and builds the popup views shown next to them. Subclasses supply
 * the map itself: isSameMarker, the screen/geo conversions toScreenPoint and fromPoint, the map
 * size, and possibly a fuller addMarker. A popup is placed by converting the target's geo position
 * to a screen point, shifting it by the measured popup size, converting it back, and adding it as
 * a marker of type 3 or 5. Location callbacks live in a static list of weak references shared by
 * every instance, and dead entries are pruned whenever that list is walked. onViewCreated has to
 * run first, because it stores the activity used for inflating and loads the icon sizes.
 */
package net.bravilix.welook.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.witness.utils.Logger;

import net.bravilix.welook.App;
import net.bravilix.welook.BuildFlags;
import net.bravilix.welook.R;
import net.bravilix.welook.map2.GeoPoint;
import net.bravilix.welook.map2.MapItem;
import net.bravilix.welook.map2.PoiItem2;
import net.bravilix.welook.protocol.json_obj.TopicLite;
import net.bravilix.welook.ui.views.MaxWidthLinearLayout;
import net.bravilix.welook.util.ImageDisplayer;
import net.bravilix.welook.util.MiscUtils;
import net.bravilix.welook.util.StringHelper;
import net.bravilix.welook.util.ViewUtils;

public abstract class BaseMapHelper implements MapView2{
	protected static final boolean DEBUG = BuildFlags.isDebugBuild();
	
	protected View tipView;
	protected View nullView;
	protected MapItem infoWindowMarker;
	protected FragmentActivity activity;
	protected MarkerClickCallback listener;
	protected List<MapItem> markers = new ArrayList<MapItem>();
	/**
	 * Static, so callbacks registered through any helper are notified by every helper; weak
	 * references mean a registered callback is not kept alive by this list.
	 */
	protected static List<WeakReference<LocationCallback>> listeners = new ArrayList<WeakReference<LocationCallback>>();
	
	/**
	 * Zero doubles as "not loaded yet", which is what initIconSizes checks before reading the
	 * resources.
	 */
	protected int iconWidth = 0;
	protected int iconHeight = 0;
	protected int locationIconWidth;
	protected int locationIconHeight;
	
	boolean ready = false;
	private boolean infoWindowLocked = false;
	boolean gpsEnabled = false;
	
	private int idCounter = 0;
	
	/**
	 * Runs on the main thread; message 1 re-adds the current info-window marker, and is ignored
	 * once that marker has been cleared.
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				if(infoWindowMarker != null){
					addMarker(infoWindowMarker);
				}
			}
		}
	};
	
	/**
	 * Shared by setMyLocation (type 1) and setCenter (type 2), so calling either one replaces the
	 * marker the other placed.
	 */
	protected MapItem tempMarker;
	
	/**
	 * measure(0, 0) measures the tip unconstrained. padding is the smaller side gap when the tip
	 * is centred on the point, and dis1/dis2 are the gaps if it extends a full width to one side.
	 * With mapWidth 1000 and tipWidth 200, x=500 gives padding 400 against 300/300, so the tip is
	 * centred; x=150 gives padding 50 against -50/650, so it becomes left-anchored at x 250. The
	 * chosen arrow background is set on the view as a side effect.
	 */
	private Point computeTipPosition(Point position, View view) {
		Point p = new Point();
		view.measure(0, 0);

		int tipWidth = view.getMeasuredWidth();
		int tipHeight = view.getMeasuredHeight();

		int mapWidth = getMapWidth();
		int mapHeight = getMapHeight();

		int offsetY;
		int padding = Math.min(position.x - tipWidth / 2, mapWidth
				- (position.x + tipWidth / 2));
		int dis1 = position.x - tipWidth;
		int dis2 = mapWidth - (position.x + tipWidth);
		// For a point in the upper half, the tip's anchor is moved down by the tip height plus a
		// margin; in the lower half, it is moved up by the icon height plus a margin.
		if (position.y < mapHeight / 2) {
			offsetY = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_marker_arrow_margin_top);
			p.y = position.y + tipHeight + offsetY;
			if (padding > dis1 && padding > dis2) {
				view.setBackgroundResource(R.drawable.tip_background_top_center);
				p.x = position.x;
			} else if (position.x < mapWidth / 2) {
				view.setBackgroundResource(R.drawable.tip_background_top_left);
				p.x = position.x + tipWidth / 2;
			} else {
				view.setBackgroundResource(R.drawable.tip_background_top_right);
				p.x = position.x - tipWidth / 2 + 2;
			}
		} else {
			offsetY = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_marker_arrow_margin_bottom);
			p.y = position.y - iconHeight - offsetY;
			if (padding > dis1 && padding > dis2) {
				view.setBackgroundResource(R.drawable.tip_background_bottom_center);
				p.x = position.x;
			} else if (position.x < mapWidth / 2) {
				view.setBackgroundResource(R.drawable.tip_background_bottom_left);
				p.x = position.x + tipWidth / 2- 2;
			} else {
				view.setBackgroundResource(R.drawable.tip_background_bottom_right);
				p.x = position.x - tipWidth / 2 + 2;
			}
		}

		return p;
	}
	
	/**
	 * Only x is shifted, by 70% of the icon width plus half the tip width; for example x=300 with
	 * a 40px icon and a 100px tip gives 378, and y stays the same.
	 */
	private Point computeIconPosition(Point position, View view){
		Point p = new Point();
		view.measure(0, 0);

		int tipWidth = view.getMeasuredWidth();
		int tipHeight = view.getMeasuredHeight();
		int iconWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.lbs_icon_w1);
		int arrowWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.lbs_icon_h1);
		p.x = position.x + iconWidth*70/100 + tipWidth/2;
		p.y = position.y;
		return p;
	}
	
	private void initIconSizes(){
		if (iconWidth == 0){
			Resources res = App.getInstance().getResources();
			iconWidth = res.getDimensionPixelSize(R.dimen.lbs_icon_w);
			iconHeight = res.getDimensionPixelSize(R.dimen.lbs_icon_h);
			// The bitmap is decoded only to read its pixel size for the location icon.
			Bitmap b = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.my_location_icon);
			locationIconWidth = b.getWidth();
			locationIconHeight = b.getHeight();
		}
	}
	
	/**
	 * Returns the stored item whose overlay matches, and swaps in the passed overlay object. If
	 * none matches, it falls back to the info-window marker, and returns null if that does not
	 * match either.
	 */
	protected MapItem findMarker(Object overlay, GeoPoint p){
		MapItem item = null;
		boolean found = false;
		for(int i =0;i<markers.size();i++){
			item = markers.get(i);
			if(isSameMarker(item.getOverlay(), overlay)){
				found = true;
				item.setOverlay(overlay);
				break;
			}
		}
		// The loop leaves item pointing at the last list element, so a miss must reset it here.
		if(!found){
			item = null;
		}
		
		if(!found && infoWindowMarker != null){
			if(isSameMarker(infoWindowMarker.getOverlay(), overlay)){
				found = true;
				item = infoWindowMarker;
			}
		}
		return item;
	}
	
	protected abstract boolean isSameMarker(Object item, Object overlay);
	
	@Override
	public void onViewCreated(FragmentActivity activity, Bundle savedInstanceState, View contentView){
		this.activity = activity;
		
		initIconSizes();
	}
	
	public void notifyListeners(PoiItem2 spot){
		Logger.debug("maputils", "notify listener:"+listeners.size()+"-"+spot);
		// Removing an entry shifts the next one into index i, so i-- keeps that entry from being
		// skipped.
		for(int i=0;i<listeners.size();i++){
			WeakReference<LocationCallback> listener = listeners.get(i);
			if(listener.get() != null){
				listener.get().onLocationChanged(spot);
			}else {
				listeners.remove(i);
				i--;
			}
		}
	}
	
	@Override
	public void setMyLocation(GeoPoint location){
		// A null location is ignored, which leaves the existing temporary marker where it was.
		if(location == null)
			return;
		if(tempMarker == null){
			tempMarker = new MapItem();
		}else {
			// Takes the reused marker off the map before it is repositioned and added again.
			tempMarker.remove2();
		}
		tempMarker.setType(1);
		tempMarker.setPosition(location);
		addMarker(tempMarker);
	}
	
	@Override
	public void setCenter(GeoPoint location, boolean showWindow) {
		if(location == null)
			return;
		if(tempMarker == null){
			tempMarker = new MapItem();
		}else {
			tempMarker.remove2();
		}
		tempMarker.setType(2);
		tempMarker.setPosition(location);
		addMarker(tempMarker);
		// With showWindow, the drag hint popup is placed beside the new centre; without it, any
		// open info window is taken off the map, but the field keeps its object for reuse.
		if(showWindow) {
			infoWindowLocked = true;
			showDragWindow(tempMarker);
		}else{
			if (infoWindowMarker != null){
				infoWindowMarker.remove2();
			}
		}
	}
	
	@Override
	public void addMarker(MapItem m){
		// This base version records only type 4 items in markers; all other types fall through
		// untouched.
		switch(m.getType()){
		case 4:
			markers.add(m);
			break;
		}
	}
	
	public void addListener(LocationCallback callback){
		int oldL = listeners.size();
		// Also prunes dead references while scanning. Identity comparison means a callback already
		// present returns early, so it is never registered twice.
		for(int i=0;i<listeners.size();i++){
			WeakReference<LocationCallback> listener = listeners.get(i);
			if(listener.get() == null){
				listeners.remove(i);
				i--;
			} else if (listener.get() == callback) {
				return;
			}
		}
		listeners.add(new WeakReference<LocationCallback>(callback));
		if(DEBUG){
			Logger.debug("maputils", "addListener:"+oldL+"->"+listeners.size());
		}
	}
	
	@Override
	public void setListener(MarkerClickCallback callback){
		this.listener = callback;
	}
	
	@Override
	public void setAnimated(boolean animated) {
		Logger.debug("maputils", "gpsEnabled"+animated);
		gpsEnabled = animated;
	}
	
	/**
	 * Types 3 and 5 are popups carried as markers and get a blank image. Topic markers pick an
	 * icon by heat clamped to 1..5, so heat 0 maps to lbs_icon_1 and heat 9 to lbs_icon_5. That
	 * last branch needs a non-null topic.
	 */
	public int getMarkerIcon(MapItem item){
		int res = 0;
		if(item.getType() == 5 
				|| item.getType() == 3){
			res = R.drawable.null_img;
		}else if(item.getType() == 1){
			// this type uses the default icon
			res = getDefaultIcon();
		}else if(item.getType() == 2){
			res = R.drawable.my_location_icon1;
		}else if(BuildFlags.isDebugBuild()&& (item.getType() == 6 || item.getType() == 7)){
			res = R.drawable.spot_test;
		} else {
			int hot = Math.min(5, Math.max(1, item.getTopic().getHot())); 
			int[] ids = new int[] {
					R.drawable.lbs_a1,
					R.drawable.lbs_a2,
					R.drawable.lbs_a3,
					R.drawable.lbs_a4,
					R.drawable.lbs_a5
			};

			int[] sids = new int[] { R.drawable.lbs_icon_1,
					R.drawable.lbs_icon_2,
					R.drawable.lbs_icon_3,
					R.drawable.lbs_icon_4,
					R.drawable.lbs_icon_5 };

			res = sids[hot - 1];
		}
		return res;
	}
	@Override
	public void pause() {
		
	}
	@Override
	public void clear() {
	}
	@Override
	public void saveState(Bundle outState) {
		
	}
	
	/**
	 * Removes every entry equal to callback, not just the first, and drops cleared references
	 * along the way.
	 */
	public void removeListener(LocationCallback callback){
		for(int i=0;i<listeners.size();i++){
			WeakReference<LocationCallback> listener = listeners.get(i);
			if(listener.get() == null){
				listeners.remove(i);
				i--;
			} else if (listener.get() == callback) {
				listeners.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * A null item and types 1, 2 and 4 all share one placeholder view. Type 3 inflates a new drag
	 * hint each call, type 5 builds the topic tip, and any other type logs an error and returns
	 * null.
	 */
	public View getInfoWindow2(MapItem item){
		View view = null;
		if(DEBUG){
			Logger.debug("maputils", "getInfoWindow:"+item);
		}
		if(item == null){
			if(nullView == null){
				nullView = activity.getLayoutInflater().inflate(R.layout.null_view, null);
			}
			// An Android view can have only one parent, so the shared view is detached before it
			// is handed out again.
			if(nullView.getParent() != null){
				((ViewGroup)nullView.getParent()).removeView(nullView);
			}
			view = nullView;
		}else{
			
			if(item.getType() == 3){
				view = activity.getLayoutInflater().inflate(R.layout.tip_drag_my_location, null);
			} else if (item.getType() == 1) {
				if(nullView == null){
					nullView = activity.getLayoutInflater().inflate(R.layout.null_view, null);
				}
				if(nullView.getParent() != null){
					((ViewGroup)nullView.getParent()).removeView(nullView);
				}
				view = nullView;
			} else if (item.getType() == 2){
				if(nullView == null){
					nullView = activity.getLayoutInflater().inflate(R.layout.null_view, null);
				}
				if(nullView.getParent() != null){
					((ViewGroup)nullView.getParent()).removeView(nullView);
				}
				view = nullView;
			} else if (item.getType() == 4){
				if(nullView == null){
					nullView = activity.getLayoutInflater().inflate(R.layout.null_view, null);
				}
				if(nullView.getParent() != null){
					((ViewGroup)nullView.getParent()).removeView(nullView);
				}
				view = nullView;
			} else if (item.getType() == 5) {
				tipView = getTipView(item);
				if(tipView.getParent() != null){
					((ViewGroup)tipView.getParent()).removeView(tipView);
				}
				view = tipView;
			}else {
				Logger.error("maputils", "unrecognized marker type");
			}
		}
		
		return view;
	}
	
	@Override
	public void resume(){
	
	}
	
	public int getDefaultIcon(){
		return R.drawable.my_location_icon;
	}
	
	public View getCustomInfoWindow(MapItem item){
		return null;
	}
	
	/**
	 * The cached tip is reused only when its tag (the topic id stored at inflation) equals this
	 * marker's topic id; otherwise a new tip is inflated and filled in.
	 */
	private View getTipView(final MapItem infoWindowMarker) {
		View view = null;
		if(tipView != null && 
				MiscUtils.compareLongs(infoWindowMarker.getTopic().getTid(), (Long)tipView.getTag()) == 0){
			// reuse this view
			if (DEBUG) {
				Logger.debug("maputils", "ViewTip reused" + infoWindowMarker);
			}
			view = tipView;
		}else{
			tipView = activity.getLayoutInflater().inflate(
					R.layout.tip_browse_topic, null);
			tipView.setTag(infoWindowMarker.getTopic().getTid());
			if (DEBUG) {
				Logger.debug("maputils", "ViewTip " + infoWindowMarker);
			}
			
			// init the layout
			ImageView coverView = (ImageView) tipView.findViewById(R.id.mini_pic);
			TextView title = (TextView)tipView.findViewById(R.id.title_text);
			View line2 = tipView.findViewById(R.id.usr_time);
			TextView authorText = (TextView)tipView.findViewById(R.id.usr_name);
			TextView timeText = (TextView)tipView.findViewById(R.id.time);
			View arrowView = tipView.findViewById(R.id.arrow);
			View imageLayout = tipView.findViewById(R.id.image_root);
			MaxWidthLinearLayout tipMain = (MaxWidthLinearLayout) tipView.findViewById(R.id.tip_browse_topic_layout_content1);
			
			title.setText(""+infoWindowMarker.getTopic().getTitle());
			timeText.setText("    "+StringHelper.formatTime(infoWindowMarker.getTopic().getPostTime(), false, R.string.format_md));
			timeText.setVisibility(View.VISIBLE);
			
			TopicLite topic = infoWindowMarker.getTopic();
			if (topic.getAnonymous() != 0) {
				ViewUtils.setAnonymousText(authorText);
			} else {
				authorText.setText(topic.getNickname());
			}
			
			// The handler reads the listener field when clicked, so it uses whatever callback
			// setListener last set.
			View.OnClickListener listen = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMarkerInfoClick(infoWindowMarker);
				}
			};
			tipView.setOnClickListener(listen);
			
			if(!TextUtils.isEmpty(infoWindowMarker.getTopic().getCover())){
				ImageDisplayer.displayImage(coverView, StringHelper.appendSquareThumbnail(infoWindowMarker.getTopic().getCover(), BuildFlags.getMiniPicSize()));
				coverView.setOnClickListener(listen);
				imageLayout.setVisibility(View.VISIBLE);
			}else{
				imageLayout.setVisibility(View.GONE);
			}
			
			//set the width of the tip
			authorText.measure(0, 0);
			timeText.measure(0, 0);
			title.measure(0, 0);
			
			int authorWidth = authorText.getMeasuredWidth();
			int timeWidth = timeText.getMeasuredWidth();
			int titleWidth = title.getMeasuredWidth();
			int lineWidth = authorWidth + timeWidth;
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) authorText
					.getLayoutParams();
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) timeText
					.getLayoutParams();
			// The author's right margin reserves the time's width, and the time's negative left
			// margin pulls it back into that space, so both fit on one line.
			params.rightMargin = timeWidth;
			params2.leftMargin = -timeWidth;
			
			Logger.debug("maputils", String.format("tipSize:%d(%d+%d)", titleWidth, authorWidth, timeWidth));
			
			if(!TextUtils.isEmpty(infoWindowMarker.getTopic().getCover())){
				//has image
				int tipWidth = Math.max(lineWidth, titleWidth);
				int maxTipWidth = tipMain.getmMaxWidth();
				tipWidth = Math.min(tipWidth, maxTipWidth);
				title.getLayoutParams().width = tipWidth;
				line2.getLayoutParams().width = tipWidth;
				
			}else{
				//no image
				
				int maxTipWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.tip_max_width1);
				tipMain.setmMaxWidth(maxTipWidth);
				ViewGroup.LayoutParams maxwidth = tipMain
						.getLayoutParams();
				
				if (titleWidth > tipMain.getmMaxWidth()){
					int tipWidth = Math.max(tipMain.getmMaxWidth()-10, lineWidth);
					title.getLayoutParams().width = tipWidth;
					line2.getLayoutParams().width = tipWidth;
				}else{
					//small than max
					title.setPadding(title.getPaddingLeft(), title.getPaddingTop()+2, title.getPaddingRight(), title.getPaddingBottom());
					int tipWidth = Math.max(titleWidth, lineWidth);
					title.getLayoutParams().width = tipWidth + title.getPaddingLeft() + title.getPaddingRight()+10;
					line2.getLayoutParams().width = tipWidth;
				}
				maxwidth.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				tipMain.requestLayout();
				line2.requestLayout();
				tipView.requestLayout();
			}
			
			title.setOnClickListener(listen);
			line2.setOnClickListener(listen);
			
			view = tipView;
		}
		return view;
	}
	
	/**
	 * Pre-increment, so ids start at 1 and are unique only within this instance.
	 */
	protected int nextId(){
		return ++idCounter;
	}
	
	@Override
	public void removeMarker(MapItem item){
		if(DEBUG){
			Logger.debug("maputils", "hideInfoWindow:"+item);
		}
		if(infoWindowMarker != null){
			infoWindowMarker.remove2();
			infoWindowMarker = null;
		}
	}
	
	@Override
	public void selectMarker(MapItem item){
		// The popup marker is reused; when item is null it simply stays off the map.
		if(infoWindowMarker == null){
			infoWindowMarker = new MapItem();
		}else{
			infoWindowMarker.remove2();
		}
		
		if (item != null) {
			if(DEBUG){
				Logger.debug("maputils", "showInfoWindow:"+item);
			}
			// Clearing the cache forces getTipView to inflate and fill a new tip, which is then
			// measured for placement.
			tipView = null;
			View view = getTipView(item);
			// The item's geo position goes to screen pixels, is shifted by the tip size, and goes
			// back to geo for the popup marker.
			GeoPoint spotPoint = fromPoint(computeTipPosition(toScreenPoint(item.getPosition()), view));
			// Only title, id, nickname, cover and post time are copied to the popup's own topic
			// object.
			TopicLite topic = new TopicLite();
			topic.setTitle(item.getTopic().getTitle());
			topic.setTid(item.getTopic().getTid());
			topic.setNickname(item.getTopic().getNickname());
			topic.setCover(item.getTopic().getCover());
			topic.setPostTime(item.getTopic().getPostTime());
			
			infoWindowMarker.setTopic(topic);
			infoWindowMarker.setPosition(spotPoint);
			infoWindowMarker.setType(5);
			addMarker(infoWindowMarker);
		}
	}
	
	public void showDragWindow(MapItem item){
		if(infoWindowMarker == null){
			infoWindowMarker = new MapItem();
		}else{
			infoWindowMarker.remove2();
		}
		if(item != null){
			infoWindowMarker.setType(3);
			// The drag hint view is inflated here only so computeIconPosition can measure its
			// width.
			View view = getInfoWindow2(infoWindowMarker);
			GeoPoint spotPoint = fromPoint(computeIconPosition(toScreenPoint(item.getPosition()), view));
			infoWindowMarker.setPosition(spotPoint);
			addMarker(infoWindowMarker);
			if(DEBUG){
				Logger.debug("maputils", "showInfoWindow:"+item);
			}
		}
	}
}
