// Stand-in for Yandex MapKit's com.yandex.mapkit.map.Map: the state behind a MapView (camera,
// pins, listeners, gesture switches). There are no tiles; MapView draws a plain placeholder.
package com.yandex.mapkit.map;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final Runnable onChange;
    private final MapObjectCollection mapObjects;
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 0f, 0f, 0f);
    private boolean scrollGesturesEnabled = true;
    // The placeholder has no pinch, rotate or tilt gestures; these switches are only kept.
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    /** @param onChange redraws the owning view */
    public Map(Runnable onChange) {
        this.onChange = onChange;
        mapObjects = new MapObjectCollection(onChange);
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public MapObjectCollection getMapObjects() { return mapObjects; }

    public void addCameraListener(CameraListener listener) { cameraListeners.add(listener); }

    public void addInputListener(InputListener listener) { inputListeners.add(listener); }

    /** Moves the camera at once. */
    public void move(CameraPosition position) {
        setCamera(position, CameraUpdateReason.APPLICATION, true);
    }

    /** Moves the camera when the animation's time is over, then calls the callback (may be null). */
    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        handler.postDelayed(() -> {
            setCamera(position, CameraUpdateReason.APPLICATION, true);
            if (callback != null)
                callback.onMoveFinished(true);
        }, (long) (animation.getDuration() * 1000));
    }

    /** Called by MapView while the user drags the map (finished on release). */
    public void drag(CameraPosition position, boolean finished) {
        setCamera(position, CameraUpdateReason.GESTURES, finished);
    }

    /** Called by MapView for a tap that no pin handled. */
    public void tap(Point point, boolean longTap) {
        for (InputListener listener : new ArrayList<>(inputListeners)) {
            if (longTap)
                listener.onMapLongTap(this, point);
            else
                listener.onMapTap(this, point);
        }
    }

    private void setCamera(CameraPosition position, CameraUpdateReason reason, boolean finished) {
        cameraPosition = position;
        onChange.run();
        for (CameraListener listener : new ArrayList<>(cameraListeners))
            listener.onCameraPositionChanged(this, position, reason, finished);
    }

    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }

    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }

    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }

    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }

    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }

    public boolean isTiltGesturesEnabled() { return tiltGesturesEnabled; }

    public void setTiltGesturesEnabled(boolean enabled) { tiltGesturesEnabled = enabled; }
}
