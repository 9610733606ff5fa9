package ru.jalnezo.simedpatientcommon;

/**
 * Интерфейс, предоставляющий ссылки на методы главной активити приложения.
 */

public interface IMainActivity
{
    /**
     * Переход на главный фрагмент
     */
    void goToMainFragment();

}
