/*
 * Keeps an in-memory copy of the patient records stored through DBHelper and publishes the list
 * and the selected patient as LiveData. Almost every read or write goes back to the database and
 * then calls LoadFromDB. LoadFromDB replaces the cached list, sets the current patient from the
 * row flagged as last selected, and posts the list only when its contents changed. Selecting a
 * patient writes the flag first, reloads, and then registers the device's Firebase token for that
 * patient. One shared instance holds this state, and its Context is swapped for whichever one the
 * latest getInstance call passed.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsHttpRepository;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.repository.RegisterDeviceHttp;
import ru.jalnezo.simedpatientcommon.notifications.service.FirebaseMessageService;

/*
 * Класс работы с локальной БД
 * */

public class UserDataManager {
    /**
     * Single shared instance; getInstance creates it on first use and afterwards only swaps its
     * Context.
     */
    private static UserDataManager instance = null;
    private Context mContext;
    private static final String TAG = "UserDataManager";
    /**
     * Cache of the last DB read; each LoadFromDB replaces it wholesale, even with null or an empty
     * list.
     */
    private List<UserDataModel> mUsers;
    /**
     * Set true by LoadFromDB once a read returns rows; no code here sets it back to false.
     */
    public boolean isAllUsersLoaded = false;
    private MutableLiveData<UserDataModel> mCurrentUser = new MutableLiveData<>();
    private MutableLiveData<List<UserDataModel>> usersDataModels = new MutableLiveData<>();
    /**
     * Cached main patient, reused by getMainUser only while findPatient still finds it in the
     * database.
     */
    private UserDataModel mainUser;
    public static final int ID_MAIN_USER_IN_BD = 1;


    private UserDataManager() {
    }

    private UserDataManager(Context context) {
        mContext = context;
    }

    /**
     * synchronized so two threads can't both see null and build separate instances; a different
     * Context replaces the stored one, so later DB calls use the newest caller's Context.
     */
    public synchronized static UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        } else if (instance.mContext != context) {
            instance.mContext = context;
        }
        return instance;
    }

    // получаем протокол последнего выбранного пользователя
    public UserDataModel getCurrentUser() {
        // An empty LiveData triggers a reload, which sets it from the last-selected row. On a
        // background thread that set is a post that lands later, so the second check can still see
        // null and fall back to the main user.
        if (mCurrentUser == null || mCurrentUser.getValue() == null) {
            LoadFromDB();
        }
        if (mCurrentUser == null || mCurrentUser.getValue() == null){
           return getMainUser();
        }
        return mCurrentUser.getValue();
    }

    public LiveData<List<UserDataModel>> getUsersDataLD() {
        return usersDataModels;
    }

    public LiveData<UserDataModel> getLiveCurrentUser() {
        return mCurrentUser;
    }

    // получение ШК через AuthorizationManager
    public String getBarcodeObserver(Context context, int clinicId, int userId) {
        String barcodeRP = AuthorizationManager.getUserBarcode(context, clinicId, userId);
        return barcodeRP;
    }

    // получение ШК через AuthorizationManager
    public String getBarcodeObserver(int clinicId, int userId) {
        String barcodeRP = AuthorizationManager.getUserBarcode(mContext, clinicId, userId);
        return barcodeRP;
    }

    // тащим протоколы из БД в ОЗУ
    public List<UserDataModel> getUsers() {
        LoadFromDB();
        return mUsers;
    }

    // тащим протокол при известном PatientId
    public UserDataModel getLocalUser(int userId) {
        // Reloads only when the cache is empty; otherwise searches the existing list and returns
        // the first match by PatientId, or null.
        if (mUsers == null || mUsers.size() == 0) {
            LoadFromDB();
        }
        for (UserDataModel user : mUsers) {
            if (user.PatientId == userId) {
                return user;
            }
        }
        return null;
    }

    public UserDataModel getMainUser() {
        // Each call with a cached main user reads every row again through findPatient, so a
        // patient deleted from the database is dropped here.
        if (mainUser != null && mainUserIsCorrect()) {
            return mainUser;
        }
        UserDataModel findMainUser = getFirstUser();
        // With an empty cache it reloads and returns the first row without caching it; the next
        // call caches it.
        if (findMainUser == null){
            LoadFromDB();
            return getFirstUser();
        }else {
            mainUser = findMainUser;
        }
        return findMainUser;
    }

    private boolean mainUserIsCorrect() {
        return  mainUser != null && findPatient(mainUser);
    }

    /**
     * Returns the element at index 0 of the cache, or null when the cache is null or empty; the
     * database's row order decides which patient that is.
     */
    public UserDataModel getFirstUser() {
        if (mUsers == null || mUsers.size() == 0){
            return null;
        }
        UserDataModel mainUser = mUsers.get(0);
        int min = mainUser.PatientId;

        for (UserDataModel iUser : mUsers) {
            if (iUser.PatientId > min){
                min = iUser.PatientId;
            }
        }
        return mainUser;
    };

    // удаляем всех пользователей
    public void DeleteAllUser() {
        DBHelper db = new DBHelper(mContext);
        // getUsers reloads first, so every row now in the database is deleted, not only the cached
        // ones. mainUser stays set, but getMainUser drops it on its next call.
        List<UserDataModel> users = getUsers();
        for (UserDataModel u : users) {
            db.DeletePatientData(u.PatientId);

        }
        mUsers = new ArrayList<>();
        usersDataModels.postValue(mUsers);
        try {
            // LiveData.setValue throws off the main thread, so the fallback posts the value
            // instead; the same pattern recurs below.
            mCurrentUser.setValue(null);
        } catch (Exception e) {
            mCurrentUser.postValue(null);
        }
    }

    // метод чтения протоколов из бд в ОЗУ
    public UserDataManager LoadFromDB() {
        DBHelper dbHelper = new DBHelper(mContext);
        // The read replaces the cache before the empty check, so an empty database leaves mUsers
        // null or empty while neither LiveData changes.
        List<UserDataModel> list = dbHelper.ReadPatients();
        mUsers = list;
        if (mUsers != null && mUsers.size() > 0) {
            isAllUsersLoaded = true;

            for (int i = 0; i < mUsers.size(); i++) {
                if (mUsers.get(i).isLastSelected()) {

                    // Updates only when the flagged row differs by equals, sparing observers a
                    // repeat notification; the loop stops at the first flagged row.
                    if (!Objects.equals(mCurrentUser.getValue(), mUsers.get(i))) {
                        try {
                            mCurrentUser.setValue(mUsers.get(i));
                        } catch (Exception e) {
                            mCurrentUser.postValue(mUsers.get(i));
                        }
                    }
                    break;
                }
            }
            // Posts only when the contents differ from the value held. For example, 2 stored rows
            // against 3 read makes the sizes differ, so the new list is posted.
            if (!isEquallyList(mUsers)) {
                usersDataModels.postValue(mUsers);
            }

            return this;
        }
        return this;
    }

    /**
     * Compares the given list with the LiveData value row by row through toFullString. A failed
     * cast to ArrayList, a null on either side or a size mismatch counts as different, which makes
     * the caller post.
     */
    private boolean isEquallyList(List<UserDataModel> listL) {
        ArrayList<UserDataModel> listTwo;
        ArrayList<UserDataModel> list;
        try {

            listTwo = (ArrayList<UserDataModel>) usersDataModels.getValue();
            list = (ArrayList<UserDataModel>) listL;
        } catch (Exception e) {
            return false;
        }

        if (listTwo == null || list == null || listTwo.size() != list.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++){
            if (!list.get(i).toFullString().equals(listTwo.get(i).toFullString())){
                return  false;
            }
        }
        return true;
    }


    private void doubleAction(Integer patientId){

    }

    /*Удаляет действия пациента, которых сервер больше не находит*/
    private void deleteAction(){
        // The request and the deletion run on a new thread, keeping the HTTP call off the caller's
        // thread. Actions are deleted only when the response lists ones the server did not find.
        Runnable checkActions = new Runnable() {
            @Override
            public void run() {
                    CheckActionsRequest actionsRequestModel = ActionsRepositoryManager.getCheckActionsRequestModel(mContext);
                    CheckActionsResponse actions = ActionsHttpRepository.checkActionsRequest(mContext, actionsRequestModel);
                    if (actions != null && actions.NotFoundedActions != null) {
                        ActionsRepositoryManager.deleteAction(actions, mContext);
                    }
            }
        };
        new Thread(checkActions).start();
    }

    // метод чтения добавления протокола в бд
    public UserDataModel AddToDB(UserDataModel user) {
        DBHelper dbHelper = new DBHelper(mContext);
        // The helper is closed before the reload, which opens its own; returns what AddPatient
        // gives back, not the reloaded row.
        UserDataModel dataModel = dbHelper.AddPatient(user);
        dbHelper.close();
        LoadFromDB();
        return dataModel;
    }

    // поиск пользователя в бд
    public boolean findPatient(UserDataModel userDataModel) {
        DBHelper db = new DBHelper(mContext);
        List<UserDataModel> list = db.ReadPatients();
        for (UserDataModel l : list) {
            if (l.equals(userDataModel)) {
                return true;
            }
        }
        return false;
    }

    // добавляем пользователя если его нет
    public UserDataModel addPatientElseNotUser(UserDataModel userDataModel) {

        DBHelper db = new DBHelper(mContext);
        // Returns the argument when it was inserted and null when an equal row already exists. The
        // cache isn't reloaded, so the new row appears only after the next LoadFromDB.
        boolean patient = findPatient(userDataModel);
        if (!patient) {
            db.AddPatient(userDataModel);
            return userDataModel;
        }
        return null;
    }

    // установка текущего пользователя
    public boolean setCurrentUserAt(int patientId) {
        DBHelper db = new DBHelper(mContext);
        // The reload runs before the selection is written, so the freshly read row is posted and
        // written into the matching cache slot by hand.
        LoadFromDB();
        boolean select = db.SelectUser(patientId);
        if (select) {
            UserDataModel userDataModel = db.ReadPatient(patientId);
            if (userDataModel != null) {
                mCurrentUser.postValue(userDataModel);
                if (mUsers != null) {
                    for (int i = 0; i < mUsers.size(); i++) {
                        if (mUsers.get(i).PatientId == patientId) {
                            mUsers.set(i, userDataModel);
                            break;
                        }
                    }
                }
                registerFirebaseToken(mContext, patientId);
                return true;
            }
        }
        return false;
    }

    // регистрация firebase-токена устройства для пациента
    public void registerFirebaseToken(Context context, int patientId) {
        // The clinic id comes from the passed Context, while the token and the registration use
        // the stored one. Any exception is logged and swallowed, so callers never learn of a
        // failed registration.
        int clinicId = DataPathDefault.clinicIdLoadFromXml(context);
        try {
            FirebaseMessageService firebaseMessageService = new FirebaseMessageService();
            String firebaseToken = firebaseMessageService.getFirebaseToken(mContext);
            RegisterDeviceHttp registerDeviceHttp = new RegisterDeviceHttp();
            registerDeviceHttp.RegisterDevice(mContext, clinicId, patientId, firebaseToken);
            SLogger.i("Firebase ", "firebase token :" + firebaseToken);
        } catch (Exception e) {
            SLogger.e("Firebase ", "firebase token : error");
            e.printStackTrace();
        }
    }

    // список протоколов из бд по id клиники
    public List<UserDataModel> getPatientAtClinicId(int clinicId) {
        DBHelper db = new DBHelper(mContext);
        List<UserDataModel> UserDataModels = db.ReadPatientsAtClinicId(clinicId);
        return UserDataModels;
    }

    public void setCurrentUser(UserDataModel user) {
        Log.d(TAG, "Выбран пользователь " + user.FIO());
        DBHelper db = new DBHelper(mContext);
        // The boolean from SelectUser is not checked. The reload makes the newly flagged row
        // current, and the token is registered either way.
        db.SelectUser(user.PatientId);
        LoadFromDB();
        registerFirebaseToken(mContext,user.PatientId);
    }

    public boolean IsUsersExists() {
        // Reloads only when nothing was ever loaded; a cached empty list is trusted as it is.
        if(mUsers==null) {
            LoadFromDB();
        }
        if (mUsers==null){
            return false;
        }
        return mUsers.size() > 0;
    }

    public void removeUserAndAuthorization(int mClinicId, int mPatientId) {
        DBHelper db = new DBHelper(mContext);
        db.DeletePatientData(mPatientId);
        db.DeleteAuthenticationInformation(mClinicId, mPatientId);
        // Posted here as well because LoadFromDB posts nothing once the last patient is removed
        // and the database is empty.
        List<UserDataModel> userDataModels = getUsers();
        usersDataModels.postValue(userDataModels);
        UserDataModel current = mCurrentUser.getValue();
        // LoadFromDB never clears the current patient, so it is cleared here when it was the one
        // removed.
        if (current != null && current.PatientId == mPatientId) {
            try {
                mCurrentUser.setValue(null);
            } catch (Exception e) {
                mCurrentUser.postValue(null);
            }
        }
    }

    public UserDataModel getUserFromBarcode(int clinicId, String barcode) {
        // Checks the cached patients, without reloading, against their stored barcode for this
        // clinic; with no match the current patient is returned.
        for (UserDataModel u : mUsers) {
            String barcodeU = getBarcodeObserver(mContext,clinicId, u.PatientId);
            if (barcodeU.equals(barcode)) {
                return u;
            }
        }
        return getCurrentUser();
    }

    public void setUserFromBarcode(int clinicId, String barcode) {
        // An unknown barcode therefore re-selects the current patient and re-registers its token.
        setCurrentUser(getUserFromBarcode( clinicId, barcode));
    }

    public void removeAccount(){
        // Calls setValue directly, so this must run on the main thread; the database and the cache
        // keep their rows.
        mCurrentUser.setValue(null);
        usersDataModels.setValue(new ArrayList<>());
    }
}
