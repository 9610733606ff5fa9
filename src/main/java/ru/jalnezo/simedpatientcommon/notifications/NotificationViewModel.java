/*
 * Holds the notification list state for the notification screens and moves it between the local
 * database and the server. setClinicId decides whether UpdateData loads all stored notifications
 * or one clinic's. startHttpLoading fetches new messages, then clears the loading flag and reloads
 * the list. A selected index lets one entry be refreshed and published through editedNotification.
 * Removal deletes locally at once and reports server completion through removedNotification.
 */
package ru.jalnezo.simedpatientcommon.notifications;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageDBRepository;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager;

public class NotificationViewModel extends ViewModel {

    private static final String TAG="NotificationViewModel";

    private int mClinicId;
    /**
     * This stays true until setClinicId is given a positive id, so by default notifications from
     * every clinic are loaded.
     */
    private boolean isAllClinics = true;

    public MutableLiveData<List<NotificationAppViewModel>> notifications = new MutableLiveData<>();
    public MutableLiveData<Boolean> loading = new MutableLiveData<>();
    public MutableLiveData<NotificationApp> removedNotification = new MutableLiveData<>();

    private MutableLiveData<KeyValue> editedNotification = new MutableLiveData<>();

    private final MessageDBRepository repository = new MessageDBRepository();

    private int selectedNotificationIndex;

    /**
     * postValue delivers these first values later on the main thread, so getValue() can still
     * return null right after construction.
     */
    public NotificationViewModel() {
        editedNotification.postValue(null);
        this.notifications.postValue(new ArrayList<>());
        this.loading.postValue(false);
    }

    public void setClinicId(Integer clinicId) {
        // Zero or below means no filter; for example, setClinicId(0) loads all clinics.
        isAllClinics = clinicId <= 0;
        this.mClinicId = clinicId;
    }

    public LiveData<List<NotificationAppViewModel>> getnotifications() {
        return notifications;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    public LiveData<KeyValue> getEditedNotification() {
        return editedNotification;
    }

    public LiveData<NotificationApp> getRemovedNotification() {
        return removedNotification;
    }

    public void postRemovedNotification(NotificationApp notification) {
        this.removedNotification.postValue(notification);
    }

    /**
     * Reads the database on the calling thread and posts a new list object, which reaches
     * observers later on the main thread.
     */
    public void UpdateData(Context context) {

        if (isAllClinics) {
            notifications.postValue(repository.LoadAllNotifications(context));
        } else {
            notifications.postValue(repository.LoadNotificationsAtClinicId(context, mClinicId));
        }

        if (notifications == null)
            notifications = new MutableLiveData<>();
    }

    public void MarkAsRead(Context context, int notificationId, boolean _isReaded){
        repository.EditShown(context, notificationId, _isReaded);
    }

    /**
     * With a null user the listener is still created, but no request is sent and loading stays
     * unchanged.
     */
    public void startHttpLoading(Context context, UserDataModel user){
        MessageRepositoryManager messageManager = new MessageRepositoryManager();
        messageManager.setListener(new MessageRepositoryManager.ProcessingCallback() {
            @Override
            public void started() {
                SLogger.i("NotifyPresenter", "Начало загрузки сообщений");
                loading.postValue(true);
            }

            @Override
            public void finished() {
                SLogger.i("NotifyPresenter", "Завершение загрузки сообщений");
                loading.postValue(false);
                UpdateData(context);
            }
        });

        if (user != null) {
            GetMessagesRequest request = new GetMessagesRequest();
            // Asks only for new messages, with message type 0 and the application's clinic id,
            // whatever filter setClinicId set.
            request.onlyNew = true;
            request.messageType = 0;
            request.phone = user.Phone;

            request.medorgId = ClinicDataManager.getInstance(context).getApplicationClinicId();

            request.barcode = UserDataManager.getInstance(context).getBarcodeObserver(request.medorgId, user.PatientId);

            messageManager.startHttpLoading(context, request);
        }
    }

    public void setSelectedNotificationIndex(int selectedNotificationIndex) {
        this.selectedNotificationIndex = selectedNotificationIndex;
    }

    public int getSelectedNotificationIndex() {
        return selectedNotificationIndex;
    }

    /**
     * Returns early for a negative index or one past the end; with three items, index 3 does
     * nothing. The entry is swapped in place without posting notifications, and only
     * editedNotification announces it, with the index as key.
     */
    public void UpdateAtSelectedNotificationIndex(Context context) {
        if(selectedNotificationIndex < 0) return;
        if(notifications == null
                || notifications.getValue() == null
                || notifications.getValue().size() <= selectedNotificationIndex) return;

        NotificationAppViewModel notificationAppViewModel = notifications.getValue().get(selectedNotificationIndex);
        NotificationApp notification = repository.GetNotificationAtId(context, notificationAppViewModel.notificationData.notificationId);
        if(notification != null) {
            Log.i(TAG, "UpdateAtSelectedNotificationIndex " + notificationAppViewModel.notificationData.toString());
            notificationAppViewModel.notificationData = notification;
            notifications.getValue().set(selectedNotificationIndex, notificationAppViewModel);
            editedNotification.postValue(new KeyValue(selectedNotificationIndex, notificationAppViewModel));
        }
    }

    public void removeNotificationFromServerAndDB(Context context, NotificationAppViewModel notification) {

        // The entry leaves the current list in place at once, without a post. removedNotification
        // fires only after the server call, and only for a positive remoteMessageId.
        repository.RemoveNotificationFromDB(context, notification.notificationData);
        if(notifications != null && notifications.getValue().contains(notification))
            notifications.getValue().remove(notification);

        if(notification.notificationData.remoteMessageId > 0) {
            MessageRepositoryManager messageManager = new MessageRepositoryManager();
            messageManager.startHttpNotificationRemoving(
                    context,
                    repository.getRequestModelToDeleteNotificationAllUsers(context, notification.notificationData),
                    new MessageRepositoryManager.ProcessingCallback() {
                        @Override
                        public void started() {

                        }

                        @Override
                        public void finished() {
                            removedNotification.postValue(notification.notificationData);
                        }
                    }
            );
        }
    }

    /**
     * Класс для хранения данных
     */
    public class KeyValue {
        /**
         * As used by UpdateAtSelectedNotificationIndex, key holds the Integer index and value the
         * updated NotificationAppViewModel; observers must cast both.
         */
        public Object key;
        public Object value;

        public KeyValue(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }
}
