/*
 * Caches the patient's appointment-record history from the local database and merges
 * server-provided records into it. synchronizationData loads the cache if needed, finds incoming
 * records with no local match, writes them, reloads the cache and returns it converted to
 * ReceptionDataModel. Every load attaches clinic logos taken from the ClinicDataManager cache,
 * looked up by each record's MedorgId. One shared instance, swapped to the latest Context in the
 * same way as ClinicDataManager, holds the cache.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.MedorganizationRecordHistoryDataModel;

public class ReceptionRecordDataManager {
    /**
     * Set by LoadingAllData. loadingDate is the time of the last full load.
     */
    public boolean isLoaded = false;
    public Calendar loadingDate = null;
    private Context mContext;
    private List<MedorganizationRecordHistoryDataModel> mRecords;   // Локальная выгрузка записей из БД

    private static ReceptionRecordDataManager instance;
    private ReceptionRecordDataManager(){}
    private ReceptionRecordDataManager(Context context) {
        mContext = context;
    }
    public static synchronized ReceptionRecordDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ReceptionRecordDataManager(context);
        }
        else if (instance.mContext != context) {
            instance.mContext = context;
        }
        return instance;
    }

    // Загрузка
    /**
     * Загрузка всех записей на прием из БД в оперативную память
     */
    public void LoadingAllData() {
        DBHelper db = new DBHelper(mContext);
        mRecords = db.ReadAllReceptionRecordHistory();
        addLogos();
        isLoaded = true;
        loadingDate = new GregorianCalendar();
    }

    // Добавляем логотипы клиник
    private void addLogos() {
        if (mRecords != null) {
            ClinicDataManager cManager = ApplicationDataManager.getInstance(mContext).getClinicManager();
            for (MedorganizationRecordHistoryDataModel record : mRecords
                    ) {
                record.setImage(cManager.getLocalClinic(record.MedorgId).getLogo());
            }
        }
    }

    // Получение из оперативки
    public List<MedorganizationRecordHistoryDataModel> getLocalRecords()
    {
        if (mRecords == null)
            mRecords = new ArrayList<>();
        return mRecords;
    }

    // Синхронизируем локальную базу с данными с сервера
    public List<ReceptionDataModel> synchronizationData(List<MedorganizationRecordHistoryDataModel> newData) {
        if (newData != null)
        {
            // Подгружаем данные о записях, если это не было сделано ранее
            if (!isLoaded)
                LoadingAllData();

            // Список новых записей
            Stack<Integer> recordIDsToAdding = new Stack<>();

            // Counts positions in newData, so the stack holds indexes rather than records.
            int index = 0;
            for (MedorganizationRecordHistoryDataModel newRecord : newData
                    ) {
                boolean isFound = false;
                for (MedorganizationRecordHistoryDataModel localRecord : getLocalRecords()
                        ) {
                    // A record matches only on a positive, equal OriginalRecordId with the same
                    // PatientId and BranchId. Records whose OriginalRecordId is 0 or below never
                    // match and are queued as new on every call.
                    if ((newRecord.OriginalRecordId > 0 && newRecord.OriginalRecordId == localRecord.OriginalRecordId && newRecord.PatientId == localRecord.PatientId && newRecord.BranchId == localRecord.BranchId)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound)
                    recordIDsToAdding.push(index);
                index++;
            }

            DBHelper db = new DBHelper(mContext);

            // Добавляем новые записи
            if (recordIDsToAdding.size() > 0) {
                // The stack pops in reverse: new records at indexes 1 and 4 are written as 4
                // first, then 1.
                while (!recordIDsToAdding.empty()) {
                    int recordIndex = recordIDsToAdding.pop();
                    MedorganizationRecordHistoryDataModel data = newData.get(recordIndex);
                    // Only the fields listed below are copied from the incoming record into the
                    // stored one.
                    MedorganizationRecordHistoryDataModel model = new MedorganizationRecordHistoryDataModel();
                    model.Date = data.Date;
                    model.Time = data.Time;
                    model.Doctor = data.Doctor;
                    model.Worker = data.Worker;
                    model.setImage(data.getImage());
                    model.OriginalRecordId = data.OriginalRecordId;
                    model.Duration = data.Duration;
                    model.BranchId = data.BranchId;
                    model.PatientId = data.PatientId;
                    model.MedorgId = data.MedorgId;
                    model.MedorganizationName = data.MedorganizationName;
                    model.BranchName = data.BranchName;
                    model.comment = data.comment;
                    model.evaluation = data.evaluation;
                    db.AddReceptionRecordHistory(model, data.BranchId, data.PatientId, data.MedorgId);
                }
            }
            // Reloads after the inserts, so the returned list contains the new records with their
            // logos.
            LoadingAllData();
            return ReceptionDataModel.ConvertFromMedorganizationRecordHistoryDataModel(mRecords);
        }
        // Null input touches no database and yields an empty list.
        return new ArrayList<ReceptionDataModel>();
    }
}
