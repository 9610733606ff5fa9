/*
 * Keeps an in-memory list of clinics, each with its branches, read from the local database, and
 * checks that list against the server. CheckActuality first reloads the cache and then starts an
 * asynchronous branch download. When the branches arrive, mHttpLoadingListener compares them with
 * the cache through clinicsInDBIsActuall. If anything is missing or differs, it starts a clinic
 * download, and those results are matched clinic by clinic so that changed or new clinics are
 * written to the database. The single shared instance holds the cache, the most recent Context and
 * one caller listener, which receives the forwarded lifecycle callbacks and onPostExecute(0) when
 * a pass ends.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.database.DBContract;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.BranchesDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicsDataModel;

public class ClinicDataManager {
    private String TAG = "ClinicDataManager";

    /**
     * Null until LoadFromDB runs, and replaced wholesale on each load. getClinics hands out this
     * same list object, not a copy.
     */
    private List<ClinicDataModel> mClinics;
    private Context mContext;
    private static ClinicDataManager instance;

    /**
     * Read once, when the instance is created. Later getInstance calls with another Context do not
     * reread it. Both HTTP loaders receive it.
     */
    private int mApplicationClinicId;

    private ClinicDataManager() {
    }

    private ClinicDataManager(Context context) {
        mContext = context;
        mApplicationClinicId = DataPathDefault.clinicIdLoadFromXml(context);
    }

    /**
     * Creates the instance on the first call. Later calls only swap the stored Context when it is
     * a different object, compared by reference, so database and HTTP work use the Context of the
     * latest caller. The method is synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized ClinicDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClinicDataManager(context);
        }
        else if (instance.mContext != context) {
            instance.mContext = context;
        }
        return instance;
    }

    public int getApplicationClinicId() {
        return mApplicationClinicId;
    }

    private OnAsynchronousProcessingChangesListener mActivityListener;
    /**
     * Holds only one listener, so each call replaces the previous one, and null is allowed because
     * every forward checks for it. Returning this allows chaining, for example
     * getInstance(ctx).SetOnAsynchronousProcessingChangesListener(l).CheckActuality().
     */
    public ClinicDataManager SetOnAsynchronousProcessingChangesListener(OnAsynchronousProcessingChangesListener listener) {
        mActivityListener = listener;
        return this;
    }

    /**
     * Order matters: the branch comparison reads mClinics, so the database load must come first.
     * The download is asynchronous, so this returns before any result arrives.
     */
    public void CheckActuality()
    {
        LoadFromDB();
        loadBranchesFromServer();
    }

    /**
     * Reads all clinics, then reads each clinic's branches by its id, and logs the result. It
     * returns this so a read can be chained with a lookup.
     */
    public ClinicDataManager LoadFromDB()
    {
        // If ReadClinics throws, the cache is left null rather than stale, so the next getClinics
        // call tries the database again.
        mClinics = null;
        DBHelper db = new DBHelper(mContext);
        mClinics = db.ReadClinics();

        for (ClinicDataModel clinic : mClinics
                ) {
            clinic.Branches = db.ReadClinicBranches(clinic.getClinicId());
        }

        if (mClinics != null) {
            SLogger.i("DB", "Загружен список клиник. Количество: " + mClinics.size() + "=================================================");
            for (ClinicDataModel clinic : mClinics) {
                if (clinic.Branches == null) {
                    // A missing branch list becomes empty, so the size count and later loops over
                    // Branches work without null checks.
                    clinic.Branches = new ArrayList<>();
                }
                int brCount = clinic.Branches.size();
                SLogger.i("DB", "\n" + clinic.getClinicId() + " - " + clinic.getName() + " Количество филиалов: " + brCount + " ----------------------------------------\n");
                if (clinic.Branches != null) {
                    for (BranchDataModel branch : clinic.Branches) {
                        SLogger.i("DB", "---" + branch.medorgId + ". " + branch.branchId + " - " + branch.name + "\n");
                    }
                }
            }
        } else
            SLogger.i("DB", "Список клиник не загружен=================================================");

        return this;
    }
    /**
     * Возвращает из оперативной памяти
     * Если там пусто, то подгружает из БД
     */
    public List<ClinicDataModel> getClinics()
    {
        // A null or empty cache triggers a database read. If the database is empty too, an empty
        // list is stored, so every call rereads the database while it stays empty.
        if (mClinics == null || mClinics.size() <= 0)
            LoadFromDB();
        if (mClinics == null || mClinics.size() <= 0)
            mClinics = new ArrayList<>();
        return mClinics;
    }

    /**
     * Linear search by id over the cache. It returns null when no clinic matches.
     */
    public ClinicDataModel getLocalClinic(int clinicId)
    {
        List<ClinicDataModel> clinic = getClinics();
        Log.i(TAG, "clinic.size = " + clinic.size());
        for (ClinicDataModel model : clinic
                ) {
            if (model.getClinicId() == clinicId)
                return model;
        }
        return null;
    }

    /**
     * Positional lookup: number must be from 0 to size-1, otherwise List.get throws
     * IndexOutOfBoundsException, which happens for any number when the cache is empty.
     */
    public ClinicDataModel getLocalClinicNum(int number)
    {
        List<ClinicDataModel> clinic = getClinics();
        Log.i(TAG, "clinic.size = " + clinic.size());
        return clinic.get(number);
    }

    /**
     * Closing in finally releases the database even if execSQL throws. The exception then
     * propagates, so the cache reload below runs only after a successful insert, and it makes the
     * new clinic visible through getClinics.
     */
    public void AddToDB(ClinicDataModel clinic)
    {
        DBHelper dbHelper = new DBHelper(mContext);
        String sqlQuery = DBContract.CLINIC.SQL_ADD(clinic);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.execSQL(sqlQuery);
        } finally {
            db.close();
            dbHelper.close();
        }
        LoadFromDB();
    }

    /**
     * Reads straight from the database and bypasses the cache.
     */
    public ClinicDataModel ReadClinicAtBranchId(int branchId) {
        DBHelper db = new DBHelper(mContext);
        return db.ReadClinicAtBranchId(branchId);
    }

    public ClinicDataModel ReadClinic(int clinicId) {
        DBHelper db = new DBHelper(mContext);
        return db.ReadClinic(clinicId);
    }

    /*****************************************************************************************
     * Работа с сервером
     */
    private void loadClinicsFromServer()
    {
        Log.i("ClinicDataManager", "loadClinicsFromServer()");
        AsyncClinicsHttpLoader http = new AsyncClinicsHttpLoader(mContext, mHttpLoadingListener, getApplicationClinicId());
        http.execute();
    }

    private void loadBranchesFromServer() {
        AsyncBranchesHTTPLoader http = new AsyncBranchesHTTPLoader(mContext, mHttpLoadingListener, getApplicationClinicId());
        http.execute();
    }

    // Используется при загрузке (сравнении БД и серверных данных)
    private final OnAsynchronousProcessingChangesListener mHttpLoadingListener = new OnAsynchronousProcessingChangesListener() {
        @Override
        public void onPreExecute() {
            if (mActivityListener != null)
                mActivityListener.onPreExecute();
        }

        @Override
        public void doInBackground() {
            if (mActivityListener != null)
                mActivityListener.doInBackground();
        }

        @Override
        public void onPostExecute(Object result) {
            if (result instanceof ClinicsDataModel)
            {
                ClinicsDataModel httpClinics = (ClinicsDataModel)result;
                // Clinics that exist locally but not on the server are not removed here. The cache
                // is also not reloaded after these writes, so it shows the pre-sync state until
                // LoadFromDB runs again.
                for (ClinicDataModel httpClinic : httpClinics.clinics)     // Пробегаемся по клиникам с сервера
                {
                    boolean clinicIsCreated = false;
                    // There is no break, so every local clinic with the same id is compared and
                    // can trigger a save.
                    for (ClinicDataModel dbClinic : mClinics)              // Цикл сравнения с локальными
                    {
                        if (dbClinic.getClinicId() == httpClinic.getClinicId())   // Если нашлась такая же клиника
                        {
                            clinicIsCreated = true;
                            boolean isNeedEdit = !dbClinic.isEquals(httpClinic);
                            if (isNeedEdit)
                                httpClinic.saveChanges(mContext);
                        }
                    }

                    if (!clinicIsCreated)    // Если такой клиники не нашлось
                    {
                        httpClinic.AddToDB(mContext);
                        SLogger.i(TAG, "Добавлена клиника в БД: " + httpClinic.Name);
                    }
                }
                // Reports the end of a full pass. The 0 carries no data.
                if (mActivityListener != null)
                    mActivityListener.onPostExecute(0);
                ToastMaster.Debug(mContext, "Получены данные с сервера. БД будет обновлена");

            }
            else if (result instanceof BranchesDataModel)
            {
                // A null cache means LoadFromDB has not run, so branches cannot be compared, and a
                // full clinic download is requested instead.
                if (mClinics == null) {
                    loadClinicsFromServer();
                    return;
                }
                BranchesDataModel httpBranches = (BranchesDataModel)result;

                // When branches are outdated, the caller's onPostExecute comes later, from the
                // clinic pass. Otherwise it is reported right away.
                if (!clinicsInDBIsActuall(httpBranches))
                    loadClinicsFromServer();
                else if (mActivityListener != null)
                    mActivityListener.onPostExecute(0);
                ToastMaster.Debug(mContext, "Получены данные с сервера. Выполнена проверка БД");
            }
        }

        @Override
        public void onCancelled() {
            if (mActivityListener != null)
                mActivityListener.onCancelled();
        }

        @Override
        public void onError(Exception ex) {
            if (mActivityListener != null)
                mActivityListener.onError(ex);
        }
    };

    // Проверка, что данные в БД актуальны
    private boolean clinicsInDBIsActuall(BranchesDataModel httpBranches) {
        if (httpBranches.branches != null)
        {
            for (BranchDataModel httpBranch : httpBranches.branches)        // Пробегаемся по филиалам с сервера
            {
                boolean branchIsFound = false;
                for (ClinicDataModel clinic : mClinics)                     // Цикл сравнения с локальными
                {
                    // A clinic without a branch list cannot hold the branch, so the search moves
                    // to the next clinic.
                    if (clinic.Branches == null) {
                        continue;
                    }
                    if (httpBranch.medorgId == clinic.ClinicId)
                    {
                        for (BranchDataModel dbBranch : clinic.Branches)
                        {
                            if (dbBranch.branchId == httpBranch.branchId)   // Если нашелся такой же филиал
                            {
                                branchIsFound = true;           // Филиал найден
                                boolean isEquals = dbBranch.IsEquals(httpBranch);

                                // Если хоть не один филиал не равен с серверным,
                                // то надо слать запрос, чтобы обновить всё
                                if (isEquals == false) {
                                    SLogger.d(TAG, httpBranch.medorgId + " - " + httpBranch.branchId + " IS NOT ACTUAL | " + httpBranch.name);
                                    return false;
                                }
                                else
                                    SLogger.d(TAG, httpBranch.medorgId + " - " + httpBranch.branchId + " IS ACTUAL | " + httpBranch.name);
                                // The first matching branchId ends the search within this clinic.
                                break;
                            }
                        }
                        // Once the branch is found, no other clinics are scanned for it.
                        if (branchIsFound)
                            break;
                    }
                }
                if (!branchIsFound) {
                    return false;
                }
            }
            return true;
        }
        else
        {
            // Если список клиник на сервере пуст, но в БД есть клиники
            // то надо обновить список
            if (mClinics != null && mClinics.size() != 0)
                return false;
        }
        return true;
    }
}
