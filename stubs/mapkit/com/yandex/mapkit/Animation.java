// Stand-in for Yandex MapKit's com.yandex.mapkit.Animation: how long a camera move takes.
package com.yandex.mapkit;

public final class Animation {
    public enum Type { SMOOTH }

    private final Type type;
    private final float duration;

    /** @param duration seconds */
    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public Type getType() { return type; }

    public float getDuration() { return duration; }
}
