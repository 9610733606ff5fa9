// Stand-in for Yandex MapKit's com.yandex.mapkit.map.InputListener: taps on the map outside
// any placemark.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface InputListener {
    void onMapTap(Map map, Point point);

    void onMapLongTap(Map map, Point point);
}
