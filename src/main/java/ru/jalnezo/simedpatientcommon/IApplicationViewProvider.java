package ru.jalnezo.simedpatientcommon;

/**
 * Интерфейс, предоставляющий ссылки на классы Activity.
 */

public interface IApplicationViewProvider
{
    /**
     * Returns the Activity class to be used as the splash screen.
     */
    Class getSplashActivityClass();
}
