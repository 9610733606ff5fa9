// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapObjectCollection: the pins of a map.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapObjectCollection {
    private final List<PlacemarkMapObject> placemarks = new ArrayList<>();
    private final Runnable onChange;

    MapObjectCollection(Runnable onChange) {
        this.onChange = onChange;
    }

    public PlacemarkMapObject addPlacemark(Point point, ImageProvider icon, IconStyle style) {
        PlacemarkMapObject placemark = new PlacemarkMapObject(point, icon, style);
        placemarks.add(placemark);
        onChange.run();
        return placemark;
    }

    /** The pins in the order they were added. */
    public List<PlacemarkMapObject> getPlacemarks() {
        return Collections.unmodifiableList(placemarks);
    }
}
