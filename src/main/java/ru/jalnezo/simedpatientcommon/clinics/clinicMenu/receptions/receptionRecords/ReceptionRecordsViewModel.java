/*
 * Holds LiveData for a patient's reception records, a loading flag, an error text and one record
 * found by document number. Background threads fill these fields by posting their results. The
 * list request is built from the current UserRecordsVMState, or from ReceptionRecordsFragment's
 * default state when none is set. The single-record request is stored by setForOneUser and sent
 * again by userRecordsLoading. Both requests POST to the same user_records URL, and the single
 * record is then searched for among the approved, waiting and history lists of the reply.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecordByDocumentRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecordRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecordsVMState;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

/**
 * Записи пациента на приём, загружаемые с сервера (R.string.user_records).
 * Список грузится для состояния viewModelState (клиника, филиал, карта, телефон); одна запись -
 * по документу (setForOneUser). Результаты выставляются через postValue, поэтому загрузку можно
 * запускать из любого потока.
 */
public class ReceptionRecordsViewModel extends ViewModel {

    /**
     * The fields are protected and exposed through LiveData getters, so outside code only reads
     * them while subclasses can also write them.
     */
    protected MutableLiveData<UserRecords> userRecords = new MutableLiveData<>();
    protected MutableLiveData<UserRecordsVMState> viewModelState = new MutableLiveData<>();
    protected MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    protected MutableLiveData<String> error = new MutableLiveData<>();

    /** Запись, найденная по документу (setForOneUser) */
    public MutableLiveData<ReceptionRecord> receptionRecord = new MutableLiveData<>();

    /**
     * Written by setForOneUser and read from worker threads. While it is null,
     * asyncUserRecordLoading returns without a request.
     */
    private ReceptionRecordByDocumentRequest oneRecordRequest;

    public LiveData<UserRecords> getUserRecords() {
        return userRecords;
    }

    public void postUserRecords(UserRecords records) {
        userRecords.postValue(records);
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<String> getError() {
        return error;
    }

    public LiveData<UserRecordsVMState> getUserRecordsViewModelState() {
        return viewModelState;
    }

    public void setUserRecordsViewModelState(UserRecordsVMState state) {
        // setValue must run on the main thread and applies the state at once, so a load started
        // right after this call sees the new state.
        viewModelState.setValue(state);
    }

    public void postUserRecordsViewModelState(UserRecordsVMState state) {
        // postValue works from any thread, but the value lands only when the main thread gets to
        // it. A load started immediately afterwards may still read the previous state.
        viewModelState.postValue(state);
    }

    /**
     * Загрузка списка записей в отдельном потоке.
     */
    public void startRecordsLoading(Context context) {
        // The application context outlives activities, so the worker thread holds no reference to
        // a screen.
        final Context appContext = context.getApplicationContext();
        // Each call starts a new plain thread. Two calls can run in parallel, and the reply posted
        // last wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                asyncUserRecordsLoading(appContext);
            }
        }).start();
    }

    /**
     * Перезагрузка в отдельном потоке: список записей и, если выбрана, запись по документу.
     */
    public void userRecordsLoading(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both loads run in sequence on one thread, so the list is posted before the
                // single-record request is sent.
                asyncUserRecordsLoading(appContext);
                asyncUserRecordLoading(appContext);
            }
        }).start();
    }

    /**
     * Загрузка одной записи пациента по документу docId и карте clientCard (клиника - из настроек).
     */
    public void setForOneUser(Context context, int docId, String clientCard) {
        final Context appContext = context.getApplicationContext();
        // With no current user, the request carries a null phone.
        UserDataModel user = UserDataManager.getInstance(appContext).getCurrentUser();
        // The request is replaced before the thread starts, so this thread and any later
        // userRecordsLoading use these values.
        oneRecordRequest = new ReceptionRecordByDocumentRequest(
                DataPathDefault.clinicIdLoadFromXml(appContext),
                0,
                clientCard,
                user != null ? user.Phone : null,
                docId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                asyncUserRecordLoading(appContext);
            }
        }).start();
    }

    /**
     * Загружает список записей для текущего состояния (без состояния - для текущего пользователя
     * и клиники по умолчанию). Блокирует поток: вызывать не из главного потока.
     */
    public void asyncUserRecordsLoading(Context context) {
        // Read from a worker thread, getValue returns the state last applied on the main thread.
        UserRecordsVMState state = viewModelState.getValue();
        // The fallback state comes from ReceptionRecordsFragment.getViewModelState with both
        // numeric arguments 0. It is not stored back into viewModelState, so every load without a
        // state rebuilds it.
        if (state == null) state = ReceptionRecordsFragment.getViewModelState(context, 0, 0);
        // isLoading is posted true before the request and false after both branches, so observers
        // see the flag drop even when the load fails.
        isLoading.postValue(true);
        ReceptionRecordRequestModel model = new ReceptionRecordRequestModel(state.medorgId, state.branchId, state.barcode, state.phone);
        HttpHelper<ReceptionRecordRequestModel, UserRecords> http = new HttpHelper<>();
        // SendPost blocks until it returns. A null data field in the result counts as a failure
        // below.
        ResponseModel<UserRecords> result = http.SendPost(getUrl(context), model, UserRecords.class);
        if (result.data != null) {
            userRecords.postValue(result.data);
            // Clearing the error on success removes the message left by an earlier failed load.
            error.postValue(null);
        } else {
            error.postValue("Не удалось загрузить записи на приём");
        }
        isLoading.postValue(false);
    }

    /**
     * Загружает запись, выбранную setForOneUser. Блокирует поток: вызывать не из главного потока.
     */
    public void asyncUserRecordLoading(Context context) {
        // Copied to a local so that a concurrent setForOneUser cannot swap the request during this
        // run.
        ReceptionRecordByDocumentRequest model = oneRecordRequest;
        if (model == null) return;
        HttpHelper<ReceptionRecordByDocumentRequest, UserRecords> http = new HttpHelper<>();
        ResponseModel<UserRecords> result = http.SendPost(getUrl(context), model, UserRecords.class);
        // Without data nothing is posted: receptionRecord keeps its previous value and no error is
        // reported.
        if (result.data == null) return;
        // approved, waiting and history must all be non-null here, because the ArrayList copy and
        // addAll throw NullPointerException on a null list.
        List<ReceptionRecord> all = new ArrayList<>(result.data.approved);
        all.addAll(result.data.waiting);
        all.addAll(result.data.history);
        for (ReceptionRecord record : all) {
            // Records with a null docId are skipped. The first match in the order approved,
            // waiting, history is posted, so if docId 42 is in both waiting and history, the
            // waiting record is used.
            if (record.docId != null && record.docId == model.docId) {
                receptionRecord.postValue(record);
                return;
            }
        }
    }

    private static String getUrl(Context context) {
        // The server base URL and the R.string.user_records path are joined directly, with no
        // separator added between them.
        return DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.user_records);
    }
}
