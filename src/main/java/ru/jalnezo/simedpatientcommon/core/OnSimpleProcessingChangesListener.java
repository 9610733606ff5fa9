package ru.jalnezo.simedpatientcommon.core;

import ru.jalnezo.simedpatientcommon.SLogger;

/**
 * Слушатель ассинхронного процессинга данных
 */
public abstract class OnSimpleProcessingChangesListener<T>  implements OnAsynchronousProcessingChangesListener<T> {

    /**
     * Действия выполняемые перед загрузкой данных
     */
    @Override
    public void onPreExecute() {
        SLogger.i(getClass().getSimpleName(), "onPreExecute");
    }

    /**
     * Выполняемые действия во время загрузки
     */
    @Override
    public void doInBackground() {
        SLogger.i(getClass().getSimpleName(), "doInBackground");
    }

    /**
     * Действия выполняемые после загрузки
     *
     * @param result Загруэенные данные
     */
    @Override
    public void onPostExecute(T result) {
        SLogger.i(getClass().getSimpleName(), "onPostExecute");
    }


    /**
     * Действия при отмене загрузки
     */
    @Override
    public void onCancelled() {
        SLogger.i(getClass().getSimpleName(), "onCancelled");
    }

    /**
     * Обработка ошибок
     *
     * @param ex Обнаруженная ошибка
     */
    @Override
    public void onError(Exception ex) {
        // ex must not be null, because its message is read here.
        SLogger.i(getClass().getSimpleName(), "onError: " + ex.getLocalizedMessage());
    }

}
