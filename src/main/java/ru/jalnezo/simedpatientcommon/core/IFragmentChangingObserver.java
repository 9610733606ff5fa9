package ru.jalnezo.simedpatientcommon.core;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Интерфейс управления переходов между фрагмента и модальными окнами
 */
public interface IFragmentChangingObserver {
    /**
     * Переход к другому фрагменту
     * @param toFragment Фрагмент, который будет вызван в результате перехода
     * @param tag Тег, присвоенный фрагменту для последующего обнаружения
     * @param isAddToBackStack Требуется ли помнить предыдущий фрагмент
     */
    void ChangeFragment(Fragment toFragment,
                        String tag,
                        boolean isAddToBackStack);

    /**
     * Вызов модального окна
     * @param fragment Диалоговое окно
     * @param tag Тег, присвоенный фрагменту для последующего обнаружения
     */
    void ShowDialog(DialogFragment fragment,
                       String tag);

    /**
     * Starts an activity of the given class. Each map entry is passed as a string extra.
     */
    void StartActivity(Class cls, Map<String, String> extras);
}
