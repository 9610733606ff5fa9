/*
 * Callback that stores a downloaded file's complete bytes, given a Context.
 */
package ru.jalnezo.simedpatientcommon.core.helpers;

import android.content.Context;

public interface IFileSaver {
    void save(Context context, byte[] data);
}
