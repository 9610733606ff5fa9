/*
 * Tracks a file being saved: the target file and folder, its name, extension and bytes, and the
 * current FileState step.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import java.io.File;

public class SavingFileState {
    public enum FileState {
        UNKNOWN,
        LOADING,
        LOADED,
        UNLOADED,
        UNAVAILABLE,
        FINISHED
    }

    public File file;

    public File parentPath;

    public String extension;

    public String fileName;

    public byte[] fileBytes;

    public FileState state;
}
