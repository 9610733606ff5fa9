package ru.jalnezo.simedpatientcommon.core.helpers;

import com.google.gson.Gson;

/**
 * Перевод моделей в JSON и обратно (Gson с настройками по умолчанию). Неверный JSON в
 * ImportFromJSON выбрасывает JsonSyntaxException.
 */
public class JsonHelper<T> {

    public T ImportFromJSON(String json, Class<T> tClass) {
        return new Gson().fromJson(json, tClass);
    }

    public String ExportToJSON(T model) {
        return new Gson().toJson(model);
    }
}
