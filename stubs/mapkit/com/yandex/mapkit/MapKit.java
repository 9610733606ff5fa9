// Stand-in for Yandex MapKit's com.yandex.mapkit.MapKit: counts the screens that started it;
// user location is offered only while at least one of them is started.
package com.yandex.mapkit;

import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

public class MapKit {
    private int started;

    MapKit() { }

    public void onStart() { started++; }

    public void onStop() { if (started > 0) started--; }

    public boolean isStarted() { return started > 0; }

    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer(this, mapWindow);
    }
}
