// Stand-in for Yandex MapKit's com.yandex.mapkit.map.PlacemarkMapObject: a pin on the map.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public final class PlacemarkMapObject {
    private final Point geometry;
    private final ImageProvider icon;
    private final IconStyle style;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();

    PlacemarkMapObject(Point geometry, ImageProvider icon, IconStyle style) {
        this.geometry = geometry;
        this.icon = icon;
        this.style = style;
    }

    public Point getGeometry() { return geometry; }

    public ImageProvider getIcon() { return icon; }

    public IconStyle getIconStyle() { return style; }

    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    /** Called by MapView for a tap on this pin; true when a listener handled it. */
    public boolean tap(Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners))
            if (listener.onMapObjectTap(this, point))
                return true;
        return false;
    }
}
