package ru.jalnezo.simedpatientcommon.core;

/**
 * Слушатель ассинхронного процессинга данных
 */
public interface OnAsynchronousProcessingChangesListener<T> {

    /**
     * Действия выполняемые перед загрузкой данных
     */
    void onPreExecute();

    /**
     * Выполняемые действия во время загрузки
     */
    void doInBackground();

    /**
     * Действия выполняемые после загрузки
     *
     * @param result Загруэенные данные
     */
    void onPostExecute(T result);


    /**
     * Действия при отмене загрузки
     */
    void onCancelled();

    /**
     * Обработка ошибок
     *
     * @param ex Обнаруженная ошибка
     */
    void onError(Exception ex);

}
