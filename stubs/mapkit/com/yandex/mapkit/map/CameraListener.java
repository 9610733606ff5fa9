// Stand-in for Yandex MapKit's com.yandex.mapkit.map.CameraListener.
package com.yandex.mapkit.map;

public interface CameraListener {
    /** @param finished false while the camera is still moving (a drag), true when it has stopped */
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason reason, boolean finished);
}
