// Stand-in for Yandex MapKit's com.yandex.mapkit.map.IconStyle: the size of a placemark's icon.
package com.yandex.mapkit.map;

public final class IconStyle {
    private float scale = 1f;

    public IconStyle setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public float getScale() { return scale; }
}
