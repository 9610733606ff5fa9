// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapObjectTapListener.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    /** @return true when the tap is handled; otherwise it goes on to the map's InputListeners */
    boolean onMapObjectTap(PlacemarkMapObject mapObject, Point point);
}
