/*
 * Sends the three action-related POST requests to the server and returns the parsed response
 * payload. Each method builds its URL by appending an endpoint path, read from string resources,
 * to the configured server URL. It then posts the request model through a new HttpHelper and
 * returns only the data field of the response model, dropping anything else that model carries. No
 * method catches exceptions, so network or parsing failures reach the caller.
 */
package ru.jalnezo.simedpatientcommon.core.actions;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.CreateActionRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.CreateActionResponse;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * HTTP репозиторий для действий
 */
public class ActionsHttpRepository {

    public static final String TAG = ActionsHttpRepository.class.getSimpleName();

    /**
     * Создание действия
     *
     * @param context Контекст UI
     * @param model   Данные запроса
     * @return блок с данными ответа
     */
    public static CreateActionResponse createActionRequest(Context context, CreateActionRequest model) {
        String url = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.create_action);
        HttpHelper<CreateActionRequest, CreateActionResponse> http = new HttpHelper<>();
        ResponseModel<CreateActionResponse> result = http.SendPost(url, model, CreateActionResponse.class);
        // Only the payload is returned; if SendPost returned null this dereference throws
        // NullPointerException, and a response with no data gives null, which createAction treats
        // as "nothing created".
        return result.data;
    }


    /**
     * Проверка действия
     *
     * @param context Контекст UI
     * @param model   Данные запроса
     * @return блок с данными ответа
     */
    public static CheckActionResponse checkActionRequest(Context context, CheckActionRequest model) {
        String url = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.check_action);
        HttpHelper<CheckActionRequest, CheckActionResponse> http = new HttpHelper<>();
        // Same pattern as createActionRequest; the result type passed to SendPost decides how the
        // response is parsed.
        ResponseModel<CheckActionResponse> result = http.SendPost(url, model, CheckActionResponse.class);
        return result.data;
    }

    /**
     * Пакетная проверка действий
     *
     * @param context Контекст UI
     * @param model   Данные запроса
     * @return блок с данными ответа
     */
    public static CheckActionsResponse checkActionsRequest(Context context, CheckActionsRequest model) {
        String url = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.check_actions);
        HttpHelper<CheckActionsRequest, CheckActionsResponse> http = new HttpHelper<>();
        // processingServerActions checks this result for null and then checks its Actions and
        // NotFoundedActions lists separately.
        ResponseModel<CheckActionsResponse> result = http.SendPost(url, model, CheckActionsResponse.class);
        return result.data;
    }
}
