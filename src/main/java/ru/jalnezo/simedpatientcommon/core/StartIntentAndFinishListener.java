package ru.jalnezo.simedpatientcommon.core;

/**
 * Действие для вызова Activity и завершения текущей
 */
public interface StartIntentAndFinishListener {
    /**
     * Opens the given activity and closes the current one.
     */
    void startActivityFinish(Class cls);
}
