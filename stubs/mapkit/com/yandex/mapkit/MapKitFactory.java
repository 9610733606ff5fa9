// Stand-in for Yandex MapKit's com.yandex.mapkit.MapKitFactory: the key must be set before
// initialize(), and getInstance() works only after initialize().
package com.yandex.mapkit;

import android.content.Context;

public final class MapKitFactory {
    private static String apiKey;
    private static MapKit instance;

    private MapKitFactory() { }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    // Each call starts a fresh MapKit (the app calls it once, from Application.onCreate).
    public static void initialize(Context context) {
        if (apiKey == null || apiKey.trim().isEmpty())
            throw new IllegalStateException("MapKit API key is not set");
        instance = new MapKit();
    }

    public static MapKit getInstance() {
        if (instance == null)
            throw new IllegalStateException("MapKitFactory.initialize() was not called");
        return instance;
    }
}
