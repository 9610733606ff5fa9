/*
 * Sends notification-related requests to the server by joining the configured server URL with an
 * endpoint path from string resources and posting a request model through HttpAsyncHelper. Results
 * arrive asynchronously at the listener the caller supplies, typed as the expected response class.
 * The list overloads send one independent request per element and reuse the same listener for all
 * of them.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper;
import ru.jalnezo.simedpatientcommon.notifications.models.DeleteMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequestResponse;
import ru.jalnezo.simedpatientcommon.notifications.models.MarkAsReadedRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.Message;

public class MessageHttpRepository  {

    /**
     * Загрузка всех сообщений
     */
    public void loadingAllMessages(Context context, GetMessagesRequest requestModel, OnAsynchronousProcessingChangesListener<GetMessagesRequestResponse> listener) {
        // The endpoint is the server base URL followed by the resource path, so the resource
        // string must begin where the base URL ends.
        String api = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.get_messages);
        HttpAsyncHelper<GetMessagesRequest, GetMessagesRequestResponse> http = new HttpAsyncHelper<>(api, listener);
        // The context is set before post, so the helper has it when the request runs.
        http.setContext(context);
        http.post(requestModel, GetMessagesRequestResponse.class);
    }


    /**
     * Отметка сообщения как прочитанного на сервере
     */
    public static void markAsReaded(Context context, MarkAsReadedRequest model, OnAsynchronousProcessingChangesListener<String> listener) {
        String api = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.mark_message_as_readed);
        HttpAsyncHelper<MarkAsReadedRequest, String> http = new HttpAsyncHelper<>(api, listener);
        http.setContext(context);
        http.post(model, String.class);
    }

    /**
     * Each element gets its own HttpAsyncHelper, and all of them report to the same listener, so
     * its callbacks fire once per request in no guaranteed order. An empty list sends nothing and
     * the listener is never called.
     */
    public static void markAsReaded(Context context, List<MarkAsReadedRequest> models, OnAsynchronousProcessingChangesListener<String> listener) {
        String api = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.mark_message_as_readed);

        for (MarkAsReadedRequest model : models) {
            HttpAsyncHelper<MarkAsReadedRequest, String> http = new HttpAsyncHelper<>(api, listener);
            http.setContext(context);
            http.post(model, String.class);
        }
    }



    /**
     * Получение данных с сервера по конкретному сообщению
     */
    public static void loadingMessageData(Context context, GetMessageRequest model, OnAsynchronousProcessingChangesListener<Message> listener) {
        String api = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.get_message);
        HttpAsyncHelper<GetMessageRequest, Message> http = new HttpAsyncHelper<>(api, listener);
        http.setContext(context);
        // The response body is mapped to a Message, which carries the full message data, including
        // the image that the loaded list does not store.
        http.post(model, Message.class);
    }


    /**
     * Метод для удаления сообщения с сервера
     */
    public static void removeNotificationFromServer(Context context,
                                                    DeleteMessageRequest notification,
                                                    OnAsynchronousProcessingChangesListener<Integer> listener) {

        String currServer = DataPathDefault.getServerUrl(context);
        String back = context.getResources().getString(R.string.remove_notification);
        String path = currServer + back;


        HttpAsyncHelper<DeleteMessageRequest, Integer> http = new HttpAsyncHelper<>(path, listener);
        http.setContext(context);
        // The listener receives an Integer result, which callers compare with an HTTP status code.
        http.post(notification, Integer.class);
    }

    /**
     * Метод для удаления сообщения с сервера всем юзерам
     */
    public static void removeNotificationFromServerAllUser(Context context,
                                                    List<DeleteMessageRequest> notification,
                                                    OnAsynchronousProcessingChangesListener<Integer> listener) {

        String currServer = DataPathDefault.getServerUrl(context);
        String back = context.getResources().getString(R.string.remove_notification);
        String path = currServer + back;

        // One POST per request, sharing the listener; with N users the listener sees N completion
        // callbacks.
        for (DeleteMessageRequest message : notification) {
            HttpAsyncHelper<DeleteMessageRequest, Integer> http = new HttpAsyncHelper<>(path, listener);
            http.setContext(context);
            http.post(message, Integer.class);
        }


    }
}
