// Part of the Google Maps stand-in (com.google.android.gms.maps): the view a SupportMapFragment
// shows. It draws the GoogleMap's ground overlays and markers through its Projection, holds the
// one open info window above its marker, pans the camera on drag and reports taps.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

class MapSurface extends FrameLayout {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final int touchSlop;
    private FrameLayout infoWindow;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapSurface(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        map.surface = this;
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE9, 0xE5, 0xDC));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private Rect markerRect(Projection proj, Marker m) {
        MarkerOptions o = m.getOptions();
        Bitmap b = o.getIcon() == null ? null : o.getIcon().getBitmap(getResources());
        int w = b == null ? 1 : b.getWidth();
        int h = b == null ? 1 : b.getHeight();
        Point p = proj.toScreenLocation(m.getPosition());
        int left = Math.round(p.x - o.getAnchorU() * w);
        int top = Math.round(p.y - o.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection proj = map.getProjection();
        for (GroundOverlay g : map.overlays) {
            GroundOverlayOptions o = g.getOptions();
            Bitmap b = o.getImage() == null ? null : o.getImage().getBitmap(getResources());
            if (b == null || o.getBounds() == null) {
                continue;
            }
            Point sw = proj.toScreenLocation(o.getBounds().southwest);
            Point ne = proj.toScreenLocation(o.getBounds().northeast);
            paint.setAlpha(Math.round(255 * (1 - o.getTransparency())));
            canvas.drawBitmap(b, null, new Rect(sw.x, ne.y, ne.x, sw.y), paint);
        }
        paint.setAlpha(255);
        for (Marker m : map.markers) {
            MarkerOptions o = m.getOptions();
            Bitmap b = o.getIcon() == null ? null : o.getIcon().getBitmap(getResources());
            // A marker with no icon, or whose resource is not a bitmap, is never drawn in this
            // stub, while the real map shows its default marker when no icon is set.
            if (b != null) {
                canvas.drawBitmap(b, null, markerRect(proj, m), paint);
            }
        }
    }

    void showInfoWindow(View v) {
        if (infoWindow != null) {
            infoWindow.removeAllViews();
            removeView(infoWindow);
            infoWindow = null;
        }
        if (v == null) {
            return;
        }
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        final Marker marker = map.infoWindowMarker;
        infoWindow = new FrameLayout(getContext());
        // The given view stays live inside the window here, whereas the real map renders the info
        // window view once as an image, so later changes to that view do not show.
        infoWindow.addView(v);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Like the real map view, it takes all the room its parent offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(getDefaultSize(0, widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDefaultSize(0, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (infoWindow != null && map.infoWindowMarker != null) {
            Rect icon = markerRect(map.getProjection(), map.infoWindowMarker);
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int left = icon.centerX() - w / 2;
            infoWindow.layout(left, icon.top - h, left + w, icon.top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only one-finger drags pan and taps are handled here; pinch and double-tap do not zoom as
        // they do on the real map.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    Point c = new Point(Math.round(getWidth() / 2f - (e.getX() - lastX)),
                            Math.round(getHeight() / 2f - (e.getY() - lastY)));
                    LatLng target = map.getProjection().fromScreenLocation(c);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    int x = Math.round(e.getX());
                    int y = Math.round(e.getY());
                    Projection proj = map.getProjection();
                    Marker hit = null;
                    for (int i = map.markers.size() - 1; i >= 0 && hit == null; i--) {
                        if (markerRect(proj, map.markers.get(i)).contains(x, y)) {
                            hit = map.markers.get(i);
                        }
                    }
                    map.onTap(x, y, hit);
                }
                return true;
            default:
                return true;
        }
    }
}
