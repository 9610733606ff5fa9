// Stand-in for Yandex MapKit's com.yandex.runtime.image.ImageProvider: names the image of a
// placemark (a drawable resource).
package com.yandex.runtime.image;

import android.content.Context;

public final class ImageProvider {
    private final int resourceId;

    private ImageProvider(int resourceId) {
        this.resourceId = resourceId;
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        // Fails early, like loading the image would, when the id is not a drawable of this app.
        context.getResources().getResourceName(resourceId);
        return new ImageProvider(resourceId);
    }

    public int getResourceId() { return resourceId; }
}
