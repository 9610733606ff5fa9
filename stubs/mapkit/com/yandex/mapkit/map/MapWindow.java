// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapWindow: the view a map is shown in.
package com.yandex.mapkit.map;

import com.yandex.mapkit.mapview.MapView;

public final class MapWindow {
    private final MapView view;

    public MapWindow(MapView view) {
        this.view = view;
    }

    public MapView getMapView() { return view; }

    public Map getMap() { return view.getMap(); }
}
