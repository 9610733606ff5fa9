/*
 * Declares a single close callback for a sheet dialog.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

public interface SheetDialog {
    void close();
}
