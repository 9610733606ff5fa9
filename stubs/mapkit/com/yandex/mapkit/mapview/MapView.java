// Stand-in for Yandex MapKit's com.yandex.mapkit.mapview.MapView. It renders no tiles: it keeps
// the camera and the pins (in its Map) and draws a placeholder - a solid background, a dot per
// pin and the camera target as text. Taps reach the pins and the map's InputListeners, and a drag
// moves the camera while scroll gestures are on.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.Map;
import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.map.PlacemarkMapObject;

import java.util.Locale;

public class MapView extends View {
    private static final float PIN_RADIUS_DP = 12f;

    private final Map map = new Map(this::invalidate);
    private final MapWindow mapWindow = new MapWindow(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean started;
    private boolean dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() { return map; }

    public MapWindow getMapWindow() { return mapWindow; }

    // A stopped view draws only its background and takes no touches.
    public void onStart() {
        started = true;
        invalidate();
    }

    public void onStop() {
        started = false;
        invalidate();
    }

    // Pixels per degree: 256 dp cover 360 degrees at zoom 0, twice as many at each next zoom.
    private float scale() {
        return (float) (256 * density * Math.pow(2, map.getCameraPosition().getZoom()) / 360);
    }

    private float screenX(Point p) {
        return getWidth() / 2f + (float) (p.getLongitude() - map.getCameraPosition().getTarget().getLongitude()) * scale();
    }

    private float screenY(Point p) {
        return getHeight() / 2f - (float) (p.getLatitude() - map.getCameraPosition().getTarget().getLatitude()) * scale();
    }

    private Point toPoint(float x, float y) {
        Point target = map.getCameraPosition().getTarget();
        return new Point(target.getLatitude() - (y - getHeight() / 2f) / scale(),
                target.getLongitude() + (x - getWidth() / 2f) / scale());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE9, 0xE5, 0xDC));
        if (!started)
            return;
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (PlacemarkMapObject pin : map.getMapObjects().getPlacemarks())
            canvas.drawCircle(screenX(pin.getGeometry()), screenY(pin.getGeometry()),
                    PIN_RADIUS_DP * density * pin.getIconStyle().getScale(), paint);
        Point target = map.getCameraPosition().getTarget();
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * density);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f", target.getLatitude(), target.getLongitude()),
                8 * density, getHeight() - 8 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!started || !isEnabled())
            return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop)
                    dragging = map.isScrollGesturesEnabled();
                if (dragging) {
                    map.drag(moved(x, y), false);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging)
                    map.drag(moved(x, y), true);
                else if (Math.hypot(x - downX, y - downY) <= touchSlop)
                    tap(x, y, event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout());
                return true;
            default:
                return true;
        }
    }

    // The camera after the finger went from (lastX, lastY) to (x, y): the map follows the finger.
    private CameraPosition moved(float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        Point target = camera.getTarget();
        Point moved = new Point(target.getLatitude() + (y - lastY) / scale(), target.getLongitude() - (x - lastX) / scale());
        return new CameraPosition(moved, camera.getZoom(), camera.getAzimuth(), camera.getTilt());
    }

    // A short tap on a pin goes to its listeners first; the map gets taps no pin handled.
    private void tap(float x, float y, boolean longTap) {
        Point point = toPoint(x, y);
        if (!longTap) {
            for (PlacemarkMapObject pin : map.getMapObjects().getPlacemarks()) {
                float radius = PIN_RADIUS_DP * density * pin.getIconStyle().getScale() + touchSlop;
                if (Math.hypot(x - screenX(pin.getGeometry()), y - screenY(pin.getGeometry())) <= radius && pin.tap(point))
                    return;
            }
        }
        map.tap(point, longTap);
    }
}
