/*
 * Coordinates the HTTP and database layers for notifications: it fetches the message list and
 * stores new messages as local notifications, fetches one message to store its image, and sends
 * delete requests. A single ProcessingCallback field, set before calling, is told when work starts
 * and finishes; the delete method also accepts a per-call callback. Each path calls finished on
 * success, cancel and error alike, so a started/finished pair always closes. New unread messages
 * also get a push alarm scheduled through NotificationAlarmManagerCreator.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.notifications.models.DeleteMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessageRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequestResponse;
import ru.jalnezo.simedpatientcommon.notifications.models.Message;
import ru.jalnezo.simedpatientcommon.notifications.service.NotificationAlarmManagerCreator;

public class MessageRepositoryManager {

    /** Слушатель процесса загрузки данных с сервера */
    private ProcessingCallback listener;

    public ProcessingCallback getListener() {
        return listener;
    }

    public void setListener(ProcessingCallback listener) {
        this.listener = listener;
    }

    /**
     * Получает сообщения с сервера; сейчас делегирует в startHttpLoading
     */
    public void startHttpLoadingForAllUser(Context context, GetMessagesRequest model) {

        // Sends the same single request as startHttpLoading; the model decides which user and
        // clinic are queried.
        startHttpLoading(context, model);
    }

    /**
     * Получает сообщения с сервера для конкретного пользователя
     */
    public void startHttpLoading(Context context, GetMessagesRequest model) {
        Log.i("Firebase", "startHTTPLoader = " + model.barcode);

        // started is reported before the request is sent, not in onPreExecute as the other methods
        // do.
        if (listener != null) listener.started();
        MessageHttpRepository http = MessageRepositoryFactory.create(MessageHttpRepository.class);
        http.loadingAllMessages(context, model, new OnAsynchronousProcessingChangesListener<GetMessagesRequestResponse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
            }

            @Override
            public void onPostExecute(GetMessagesRequestResponse result) {
                // A null response or null message list stores nothing, but finished is still
                // reported below.
                if(result != null && result.messages != null) {
                    List<Integer> remoteIDs = new ArrayList<>();
                    for (Message message : result.messages) {
                        remoteIDs.add(message.id);
                    }

                    // The ids are reduced to those not yet stored; for example, if the server
                    // returns 5, 7 and 9 and 7 is already in the database, 5 and 9 remain.
                    DBHelper db = new DBHelper(context);
                    // остаются только идентификаторы сообщений, которых ещё нет в БД
                    remoteIDs = db.NotAddedRemoteMessageIDs(remoteIDs);


                    for (Message message : result.messages) {

                        // True when the id was filtered out, meaning the message is already
                        // stored; only messages still in remoteIDs are inserted, so in the example
                        // above message 7 is skipped.
                        boolean isDBContiansNotif = !remoteIDs.contains(message.id);

                        if (!isDBContiansNotif) {
                            NotificationApp app = new NotificationApp();
                            app.content = message.message;
                            app.title = message.title;
                            // The clinic and barcode come from the request model, not from the
                            // message, so every stored notification belongs to the requested
                            // clinic and user.
                            app.clinicId = model.medorgId;
                            app.remoteMessageId = message.id;
                            app.dateStart = message.сreationDate;
                            app.dateEnd = message.expiryDate;
                            // Type 1 maps to Notification; any other value becomes Mailing.
                            app.type = message.type == 1 ? NotificationType.Notification : NotificationType.Mailing;
                            // A message already read on the server is stored as shown and gets no
                            // push; an unread one is stored as not shown and needs a push.
                            app.isNeedPush = !message.readed;

                            app.isShown = message.readed;

                            app.memorandumValue = "HttpAlarmManager";
                            app.isImageExist = message.imageExists;
                            app.objectType = message.objectType;
                            app.objectId = message.objectId;
                            app.userBarcode = model.barcode;

                            app.allowRecord = message.allowRecord;
                            app.recordObjectType = message.recordObjectType;
                            app.recordObjectID = message.recordObjectID;

                            long id = db.AddNotification(app);
                            // A push alarm is scheduled only when the insert returned a positive
                            // row id and the message was unread; that id becomes the alarm's
                            // notification id.
                            if (id > 0 && app.isNeedPush) {
                                app.notificationId = (int) id;
                                NotificationAlarmManagerCreator.createPushAlarmManager(
                                        context,
                                        (int)id
                                );
                            }
                        }
                    }
                }

                // Called after the database work, so a listener that reloads on finished sees the
                // new rows.
                if (listener != null) listener.finished();
            }

            @Override
            public void onCancelled() {
                if (listener != null) listener.finished();
            }

            @Override
            public void onError(Exception ex) {
                if (listener != null) listener.finished();
            }
        });
    }


    /**
     * Загружает данные сообщения с сервера и сохраняет его изображение в БД
     */
    public void startHttpNotificationImageLoading(Context context, GetMessageRequest model) {

        MessageHttpRepository.loadingMessageData(context, model, new OnAsynchronousProcessingChangesListener<Message>() {
            @Override
            public void onPreExecute() {
                // Here started is signalled from onPreExecute, so it depends on the HTTP helper
                // calling that hook.
                if(listener != null) listener.started();
            }

            @Override
            public void doInBackground() {

            }

            @Override
            public void onPostExecute(Message result) {
                // Messages without an image change nothing in the database.
                if (result != null && !TextUtils.isEmpty(result.image)) {
                    DBHelper db = new DBHelper(context);
                    List<NotificationApp> notifications = db.ReadNotificationsAtRemoteMessageId(result.id);
                    // Only the first notification stored with that remote id gets the image;
                    // others sharing the id are left alone.
                    if (notifications.size() > 0)
                        db.EditNotificationImage(notifications.get(0).notificationId, result.image);
                }
                if(listener != null) listener.finished();
            }

            @Override
            public void onCancelled() {
                if(listener != null) listener.finished();
            }

            @Override
            public void onError(Exception ex) {
                if(listener != null) listener.finished();
            }
        });
    }

    /**
     * Удаление сообщений с сервера по списку запросов
     */
    public void startHttpNotificationRemoving(final Context context,
                                              List<DeleteMessageRequest> model,
                                              ProcessingCallback callback) {


        // All delete requests share this one listener, so started and finished reach both the
        // field listener and the callback once per request, not once for the whole list.
        MessageHttpRepository.removeNotificationFromServerAllUser(context, model, new OnAsynchronousProcessingChangesListener<Integer>() {
            @Override
            public void onPreExecute() {
                if (listener != null) listener.started();
                if (callback != null) callback.started();
            }

            @Override
            public void doInBackground() {

            }

            @Override
            public void onPostExecute(Integer result) {
                // A non-200 result is not treated as an error; it is only left unlogged, and
                // finished is still reported.
                if ((result != null)
                        && result == HttpURLConnection.HTTP_OK) {
                    Log.i("MessageRepoMngr", "Успешное удаление сообщения с сервера");
                }

                if (listener != null) listener.finished();
                if (callback != null) callback.finished();
            }

            @Override
            public void onCancelled() {
                Log.i("MessageRepoMngr", "Удаление сообщения с сервера отменено");
                if (listener != null) listener.finished();
                if (callback != null) callback.finished();
            }

            @Override
            public void onError(Exception ex) {
                Log.i("MessageRepoMngr", "Удаление сообщения с сервера завершилось с ошибкой. " + ex.getMessage());
                if (listener != null) listener.finished();
                if (callback != null) callback.finished();
            }
        });
    }

    /**
     * Встроенный интерфейс для слушателя процесса загрузки данных
     */
    public interface ProcessingCallback {
        void started();
        void finished();
    }

}
