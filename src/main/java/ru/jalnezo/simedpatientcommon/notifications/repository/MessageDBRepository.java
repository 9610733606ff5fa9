/*
 * Reads and changes locally stored notifications through DBHelper, and builds server delete
 * requests from stored notifications. Each method opens its own DBHelper from the given Context
 * and keeps no state between calls. The load methods pair each notification with its clinic record
 * into view models. The request builders combine the notification's clinic with user data from
 * UserDataManager, falling back to the application clinic when the notification has none.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.DeleteMessageRequest;

public class MessageDBRepository {

    private static final String TAG = "MessageDBRep";


    /**
     * Загрузка всех уведомлений, связанных с клиниками
     */
    public List<NotificationAppViewModel> LoadAllNotifications(Context context) {
        // Notifications and clinics are read in full, then joined in memory by clinic id.
        DBHelper db = new DBHelper(context);

        List<NotificationApp> notifs  = db.ReadAllNotifications();
        List<ClinicDataModel> loadedClinics = db.ReadClinics();

        List<NotificationAppViewModel> notifications = new ArrayList<>();
        // If either read returns null, the method returns an empty list rather than null.
        if (notifs != null && loadedClinics != null) {
            // For each notification, the inner loop stops at the first clinic with the same id, so
            // a notification yields at most one view model. Notifications whose clinicId matches
            // no stored clinic are left out of the result.
            for (NotificationApp notif : notifs)
                for (ClinicDataModel clinic : loadedClinics) {
                    if (notif.clinicId == clinic.ClinicId) {
                        NotificationAppViewModel model = new NotificationAppViewModel();
                        model.clinicData = clinic;
                        model.notificationData = notif;
                        notifications.add(model);
                        break;
                    }
                }
        }
        return notifications;
    }

    /**
     * Загрузка уведомлений указанной клиники
     */
    public List<NotificationAppViewModel> LoadNotificationsAtClinicId(Context context, int clinicId) {
        DBHelper db = new DBHelper(context);

        List<NotificationApp> notifs  = db.ReadAllNotifications();
        ClinicDataModel clinic = db.ReadClinic(clinicId);

        List<NotificationAppViewModel> notifications = new ArrayList<>();
        // An empty list comes back when the clinic is not found or there are no notifications at
        // all.
        if (notifs != null && clinic != null) {
            // Filters the full notification list in memory instead of querying by clinic, so each
            // call reads every stored notification.
            for (NotificationApp notif : notifs)
                if (notif.clinicId == clinic.ClinicId) {
                    NotificationAppViewModel model = new NotificationAppViewModel();
                    model.clinicData = clinic;
                    model.notificationData = notif;
                    notifications.add(model);
                }
        }
        return notifications;
    }

    /**
     * Первое уведомление с указанным идентификатором сообщения на сервере или null
     */
    public NotificationApp ReadAtRemoteMessageId(Context context, int id) {
        DBHelper db = new DBHelper(context);

        List<NotificationApp> notifications = db.ReadNotificationsAtRemoteMessageId(id);
        // Several stored rows can share one remote id; only the first is returned, and null means
        // none exists.
        if(notifications.size() == 0) return null;

        return notifications.get(0);
    }

    /**
     * Изменение признака isShown уведомления
     */
    public void EditShown(Context context, int notificationId, boolean isViewed) {
        DBHelper db = new DBHelper(context);

        db.EditNotificationIsShown(notificationId, isViewed);
    }

    /**
     * Получение параметров конкретного уведомления ( с набором указанного ID )
     */
    public NotificationApp GetNotificationAtId(Context context, int notificationId) {
        DBHelper db = new DBHelper(context);

        NotificationApp item = db.ReadNotification(notificationId);
        return item;
    }

    /**
     * Получение уведомления по идентификатору сообщения на сервере
     */
    public NotificationApp GetNotificationRemoteMessage(Context context, int removeMessageId) {
        DBHelper dbHelper = new DBHelper(context);
        // The first match is taken without a size check, so the caller must know the remote
        // message is stored, since get(0) on an empty list throws IndexOutOfBoundsException.
        return dbHelper.ReadNotificationsAtRemoteMessageId(removeMessageId).get(0);
    }


    /**
     * Удаляем уведомление
     */
    public void RemoveNotificationFromDB(Context context, NotificationApp notification) {
        DBHelper db = new DBHelper(context);
        // Deletes by the local notificationId, not by the remote message id.
        db.DeleteNotification(notification.notificationId);
    }


    /**
     * Формирует модель данных для отправки в запросе сервер для удаления уведомления
     */
    public DeleteMessageRequest getRequestModelToDeleteNotification(Context context, NotificationApp notification) {
        DeleteMessageRequest model = new DeleteMessageRequest();
        model.medorgId = notification.clinicId;
        // A clinicId of zero or less is replaced by the application clinic id, so a notification
        // stored with clinicId 0 is deleted under the application's own clinic.
        if(model.medorgId <= 0)
            model.medorgId = ClinicDataManager.getInstance(context).getApplicationClinicId();

        // Without a current user, phone and barcode stay unset and the request carries only
        // medorgId and messageId.
        UserDataModel user = UserDataManager.getInstance(context).getCurrentUser();
        if(user != null) {
            model.phone = user.Phone;
            // The barcode is looked up for the resolved medorgId, so it uses the fallback clinic
            // when the notification had none.
            model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(model.medorgId, user.PatientId);
        }

        model.messageId = notification.remoteMessageId;
        return model;
    }

    /**
     * Формируем модель данных для отправки в запросе сервер для удаления уведомления всем юзерам под одну клинику
     */
    public List<DeleteMessageRequest> getRequestModelToDeleteNotificationAllUsers(Context context, NotificationApp notificationApp) {
        ArrayList<DeleteMessageRequest> delRequestModels = new ArrayList<>();
        UserDataManager mgr = UserDataManager.getInstance(context);

        // Builds one request per user who has a non-empty barcode for the notification's clinic;
        // users with a null or empty barcode are skipped.
        for (UserDataModel user : mgr.getUsers()) {
            // проверка привязки клиник к юзерам
            String barcode = UserDataManager.getInstance(context).getBarcodeObserver(notificationApp.clinicId, user.PatientId);
            if(barcode != null && !barcode.equals(""))
               delRequestModels.add(getRequestModelToDeleteNotification(context, notificationApp, user));
        }

        return delRequestModels;
    }

    /**
     * Перегрузка, формирующая модель данных для указанного пользователя
     */
    private DeleteMessageRequest getRequestModelToDeleteNotification(Context context, NotificationApp notification, UserDataModel user) {

        // Same construction as the public overload, but for the given user instead of the current
        // one.
        DeleteMessageRequest model = new DeleteMessageRequest();
        model.medorgId = notification.clinicId;
        if(model.medorgId <= 0)
            model.medorgId = ClinicDataManager.getInstance(context).getApplicationClinicId();

        if(user != null) {
            model.phone = user.Phone;
            model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(model.medorgId, user.PatientId);
        }

        model.messageId = notification.remoteMessageId;
        return model;

    }
}
