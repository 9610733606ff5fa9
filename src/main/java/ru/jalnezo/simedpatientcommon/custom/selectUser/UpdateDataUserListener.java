/*
 * A no-argument callback interface with a single update() method.
 */
package ru.jalnezo.simedpatientcommon.custom.selectUser;

public interface UpdateDataUserListener {
    void update();
}
