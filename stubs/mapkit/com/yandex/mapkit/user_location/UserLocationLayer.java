// Stand-in for Yandex MapKit's com.yandex.mapkit.user_location.UserLocationLayer: the user's
// position, taken from the device's last known location. The placeholder map draws no user icon
// and never anchors it.
package com.yandex.mapkit.user_location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.yandex.mapkit.MapKit;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.MapWindow;

public class UserLocationLayer {
    private final MapKit mapKit;
    private final MapWindow mapWindow;
    private boolean visible;
    private boolean headingEnabled;

    public UserLocationLayer(MapKit mapKit, MapWindow mapWindow) {
        this.mapKit = mapKit;
        this.mapWindow = mapWindow;
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isHeadingEnabled() { return headingEnabled; }

    public void setHeadingEnabled(boolean headingEnabled) { this.headingEnabled = headingEnabled; }

    // No anchor is ever set (the icon is not drawn), so there is nothing to release.
    public void resetAnchor() { }

    /**
     * A camera on the user's position at the map's current zoom, or null while the layer is
     * hidden, MapKit is stopped, or no location fix (or permission) is available.
     */
    public CameraPosition cameraPosition() {
        if (!visible || !mapKit.isStarted())
            return null;
        Context context = mapWindow.getMapView().getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
        if (location == null)
            return null;
        return new CameraPosition(new Point(location.getLatitude(), location.getLongitude()),
                mapWindow.getMap().getCameraPosition().getZoom(), 0f, 0f);
    }
}
