package ru.jalnezo.simedpatientcommon.core;

/**
 * Операции отображения загрузки
 */
public interface ILoadingView {
    /**
     * Отобразить загрузку
     */
    void showLoading();

    /**
     * Убрать загрузку /загрузка не выполняется
     */
    void hideLoading();
}
