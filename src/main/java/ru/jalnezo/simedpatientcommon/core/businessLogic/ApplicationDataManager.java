/*
 * Keeps one shared instance per process that holds a Context, loads users and clinics from the
 * local database when it is built, and hands out lazily created managers for clinics, workers,
 * reception records and users. StartBusinessLogic decides where the app starts: it reloads users,
 * then shows an authorization or start fragment when there is no current user, and otherwise
 * starts the main activity. remove() wipes the database, the cache directory, the account and the
 * stored preferences, then clears the shared instance so the next getInstance call builds and
 * loads a fresh one. CommonApplicationFragments is a set of static factories for the screens, some
 * of which attach a PrivateFragmentChangeListener.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.CommonMainActivity;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationPhoneFragment;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountAuthenticator;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AuthPreferences;
import ru.jalnezo.simedpatientcommon.clinics.ClinicsFragment;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicWaitingAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.clinics.authentication.PrimaryAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.clinics.barcode.BarcodeFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.ClinicMenuFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.about.AboutClinicFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.WorkersFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors.doctor.DoctorFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.messages.ClinicMessagesFragment;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.main.MainFragment;
import ru.jalnezo.simedpatientcommon.notifications.NotificationInformationFragment;
import ru.jalnezo.simedpatientcommon.notifications.NotificationsFragment;
import ru.jalnezo.simedpatientcommon.profile.ProfileFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NewProfileFragment;
import ru.jalnezo.simedpatientcommon.start.StartFragment;
import ru.jalnezo.simedpatientcommon.start.StartInnerFragment;

/**
 * You can use it to help you initialise data and get access to different managers
 * for working with data from different tables.
 */
public class ApplicationDataManager {

    /**
     * Log tag, also passed as the tag argument of every ChangeFragment call made by this class.
     */
    public static final String TAG = "ApplicationDataManager";

    //region Fields
    private static ApplicationDataManager instance;

    /**
     * Set to true only by a successful prepareData; it stays false when loading throws.
     */
    private boolean isInitialInitialized = false;
    private Context mContext;
    /**
     * Null when the context given at construction does not implement IFragmentChangingObserver; it
     * is not refreshed when getInstance later swaps the context.
     */
    private IFragmentChangingObserver mActivityObserver;

    //endregion

    //region Constructors
    private ApplicationDataManager(){};

    /**
     * Use getInstance(...) method instead of this constructor.
     */
    private ApplicationDataManager(Context context) {
        // This must be assigned before the check below, because
        // checkImplementationFragmentChangingObserver tests mContext rather than its argument.
        mContext = context;
        if(checkImplementationFragmentChangingObserver(context))
            mActivityObserver = (IFragmentChangingObserver)context;
        else
            mActivityObserver = null;

        if(!isInitialInitialized){
            // prepareData returns false after storing the thrown exception in lastException, which
            // is why the message is built from that field.
            if(!prepareData()){
                String msg = "Не удалось инициализировать данные. ";
                if(lastException != null)
                    msg += lastException.toString();
            }
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ApplicationDataManager getInstance(Context context){
        if(instance == null)
            instance = new ApplicationDataManager(context);
        else if(instance.mContext != context){
            // Only the context is replaced, and the observer and any managers already created keep
            // working with the context they were built with.
            instance.mContext = context;
        }
        return instance;
    }
    //endregion

    //region Singleton controllers
    public synchronized void remove(){
        //todo: Нужно исправить. Сейчас удаляется всё, что есть в DBHelper
        DBHelper db = new DBHelper(instance.mContext);
            // The tables are dropped and then recreated on the same helper's database, so the
            // schema exists again before close and later reads find empty tables.
            db.onDrop();
            db.onCreate(db.getReadableDatabase());
            db.close();
        deleteCache(instance.mContext);
        // Relies on mUserManager having been created by prepareData during construction; this
        // field is not lazily created here.
        mUserManager.removeAccount();
        removePreferences();

        AccountAuthenticator accountAuthenticator = new AccountAuthenticator(mContext);
        accountAuthenticator.removeAccount();

        // Clearing the static reference makes the next getInstance run the constructor again,
        // which reloads users and clinics from the now empty database.
        instance = null;
    }

    private void removePreferences(){
        // Both the auth preferences and the stored token are keyed to the singleton's context,
        // which is the same object as mContext while called on the live instance.
        AuthPreferences authPreferences = new AuthPreferences(instance.mContext);
        authPreferences.removePreferences(instance.mContext);

        TokenModel.remove(instance.mContext);
    }

    public static void deleteCache(Context context) {
        // Any exception during the walk is caught and only printed, so callers get no signal that
        // the cache was left partly undeleted.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { e.printStackTrace();}
    }

    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty; for
     * cache/a/b.txt it deletes b.txt, then a, then cache. The first child that fails stops the
     * walk and returns false, leaving later siblings and the parent in place; a null or
     * non-existent path also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }

            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }
    //endregion

    public int GetApplicationClinicId(){
        // Delegates to the clinic manager, creating it first if needed.
        return getClinicManager().getApplicationClinicId();
    }

    /**
     * Use this method to start work with business logic.
     */
    public void StartBusinessLogic(final IFragmentChangingObserver iFragmentChangingObserver, final Class mainActivity, final Fragment authorizationFragment, final Map<String, String> mainActivityExtras) {

        //region Check Users
        mUserManager.LoadFromDB();
        // The users are reloaded from the database just before this check, so an account removed
        // since construction leads to the start screen.
        UserDataModel user = mUserManager.getCurrentUser();
        if (user == null) {

            // The observer passed in is used here, not the one captured at construction; a null
            // authorizationFragment falls back to a plain StartFragment.
            iFragmentChangingObserver.ChangeFragment(authorizationFragment == null ? CommonApplicationFragments.GetStartFragment() : authorizationFragment, TAG, false);
        }
        else
        {
            // A null mainActivity falls back to CommonMainActivity; the extras map is passed on as
            // given.
            iFragmentChangingObserver.StartActivity(mainActivity == null ? CommonMainActivity.class : mainActivity, mainActivityExtras);
        }
        //endregion
    }

    /**
     * Returns true only when mContext implements the observer interface; otherwise it logs an
     * error and returns false.
     */
    private boolean checkImplementationFragmentChangingObserver(Context context) {

        if (mContext instanceof IFragmentChangingObserver) {
            return true;
        } else {
            Log.e(TAG, mContext.toString() + " must implement IFragmentChangingObserver");
            return false;
        }
    }

    //region Managers
    private ClinicDataManager mClinicManager;
    /**
     * Each manager getter creates its manager on first use from whatever mContext holds at that
     * moment and then keeps returning the same object.
     */
    public ClinicDataManager getClinicManager(){
        if(mClinicManager == null)
            mClinicManager = ClinicDataManager.getInstance(mContext);
        return mClinicManager;
    }
    private WorkersHTTPManager mWorkerManager;
    public WorkersHTTPManager getWorkerManager(){
        if(mWorkerManager == null)
            mWorkerManager = WorkersHTTPManager.getInstance(mContext);
        return mWorkerManager;
    }
    private ReceptionRecordDataManager mReceptionRecordDataManager;
    public ReceptionRecordDataManager getReceptionRecordManager(){
        if(mReceptionRecordDataManager == null)
            mReceptionRecordDataManager = ReceptionRecordDataManager.getInstance(mContext);
        return mReceptionRecordDataManager;
    }
    private UserDataManager mUserManager;
    public UserDataManager getUserManager(){
        if(mUserManager == null)
            mUserManager = UserDataManager.getInstance(mContext);
        return mUserManager;
    }
    //endregion

    public void InitializeWithSiMedCommonFragments() {
        // Shows the clinic list only when the clinic manager has at least one clinic; a null or
        // empty list shows a long toast instead.
        if(getClinicManager().getClinics() != null && getClinicManager().getClinics().size() > 0) {
            ClinicsFragment fragment = ClinicsFragment.newInstance();
            // This uses the observer captured at construction, or the current context when that
            // observer is null and the context implements IFragmentChangingObserver.
            IFragmentChangingObserver observer = mActivityObserver != null ? mActivityObserver
                    : (mContext instanceof IFragmentChangingObserver ? (IFragmentChangingObserver) mContext : null);
            if (observer != null)
                observer.ChangeFragment(fragment, TAG, false);
            else
                Log.e(TAG, mContext.toString() + " must implement IFragmentChangingObserver");
        }
        else
            Toast.makeText(mContext, "Нет сведений о клиниках для работы приложения", Toast.LENGTH_LONG).show();
    }

    public void InitializeAuthentication(int clinicId) {
        AuthorizationPhoneFragment fragment = AuthorizationPhoneFragment.newInstance(3, 1, "70000000000");
    }

    //region Fields | Exceptions
    public Exception lastException;
    //endregion

    private boolean prepareData() {
        // Users are loaded before clinics; an exception from either stops the sequence, is kept in
        // lastException, and leaves isInitialInitialized false.
        try{
            getUserManager().LoadFromDB();
            getClinicManager().LoadFromDB();

            isInitialInitialized = true;
            return true;
        }
        catch (Exception ex){
            lastException = ex;
            return false;
        }
    }

    /**
     * Returns the user manager's list as it stands; the database is read by LoadFromDB, which
     * prepareData and StartBusinessLogic call.
     */
    public List<UserDataModel> LoadUsersFromDB() {
        return mUserManager.getUsers();
    }

    public void openNewProfileFragment(IFragmentChangingObserver iFragmentChangingObserver){
        iFragmentChangingObserver.ChangeFragment(CommonApplicationFragments.GetNewProfileFragment(), TAG, false);
    }

    public void startCommonActivity(IFragmentChangingObserver iFragmentChangingObserver){
        // No extras are passed to the started activity.
        iFragmentChangingObserver.StartActivity(CommonMainActivity.class, null);
    }

    private void openStartFragment(IFragmentChangingObserver iFragmentChangingObserver) {
        iFragmentChangingObserver.ChangeFragment(CommonApplicationFragments.GetStartFragment(), TAG, false);
    }

    //region OtherCommonApplicationFragments
    /**
     * Fragments for using in common activity
     */
    public static class CommonApplicationFragments{

        /**
         * Builds the phone authorization screen for the given clinic and branch with an empty
         * phone string.
         */
        public static AuthorizationPhoneFragment GetAuthorizationFragment(int clinicId, int branchId) {
            AuthorizationPhoneFragment fragment = AuthorizationPhoneFragment.newInstance(clinicId, branchId, "");
            return fragment;
        }

        public static ProfileFragment GetProfileFragment() {
            ProfileFragment fragment = ProfileFragment.newInstance();
            return fragment;
        }

        public static Fragment GetClinicsFragment() {
            return ClinicsFragment.newInstance();
        }

        public static Fragment GetClinicMenuFragment(int clinicId, int branchId) {
            return ClinicMenuFragment.newInstance(clinicId, branchId);
        }

        public static Fragment GetAboutClinicFragment(int clinicId, int branchId) {
            return AboutClinicFragment.newInstance(clinicId, branchId);
        }

        public static Fragment GetNotificationsFragment() {
            return new NotificationsFragment();
        }

        /**
         * Returns the same ClinicMessagesFragment as GetClinicMessagesFragment for the same clinic
         * id.
         */
        public static Fragment GetClinicNotificationsFragment(int clinicId) {
            return ClinicMessagesFragment.getInstance(clinicId);
        }

        public static Fragment GetClinicMessagesFragment(int clinicId) {
            return ClinicMessagesFragment.getInstance(clinicId);
        }

        /**
         * Unlike the no-argument overload, this one wires the listener into the new profile
         * screen.
         */
        public static Fragment GetNewProfileFragment(PrivateFragmentChangeListener listener) {
            NewProfileFragment fragment = new NewProfileFragment();
            fragment.setAuthenticationFragmentChangeListener(listener);
            return fragment;
        }

        public static Fragment GetNewProfileFragment() {
            return new NewProfileFragment();
        }

        public static void ShowNewProfileFragmnent(Context context, IFragmentChangingObserver fragmentChangingObserver) {

            // Always uses the overload with no listener, so the shown profile screen gets none.
            fragmentChangingObserver.ChangeFragment(GetNewProfileFragment(), "NewProfileFragment", false);
        }

        public static Fragment GetMainFragment() {
            return MainFragment.newInstance();
        }

        public static Fragment GetAuthenticationFragment(int clinicId, int patientId, PrivateFragmentChangeListener privateFragmentChangeListener) {
            return ClinicWaitingAuthenticationFragment.newInstance(clinicId, patientId);
        }

        public static Fragment GetPhoneConfirmationFragment(int patientId, PrivateFragmentChangeListener privateFragmentChangeListener) {
            ConfirmationFragment fragment = ConfirmationFragment.newInstance(patientId);
            fragment.setAuthenticationFragmentChangeListener(privateFragmentChangeListener);
            return fragment;
        }

        public static Fragment GetBarcodeFragment(int clinicId) {
            BarcodeFragment fragment = new BarcodeFragment();
            return fragment;
        }

        public static Fragment GetPrimaryAuthenticationFragment(int clinicId, int patientId, PrivateFragmentChangeListener privateFragmentChangeListener){
            PrimaryAuthenticationFragment fragment = PrimaryAuthenticationFragment.newInstance(clinicId, patientId);
            fragment.setAuthenticationFragmentChangeListener(privateFragmentChangeListener);
            return fragment;
        }

        public static Fragment GetWorkerFragment(int mClinicId, int mBranchId) {
            return WorkersFragment.newInstance(mClinicId,mBranchId, -1);
        }

        /**
         * The worker must be non-null, because its workerId is read to build the fragment, and the
         * whole model is then attached with setWorker.
         */
        public static DoctorFragment GetDoctorInformationFragment(WorkerDataModel worker){
            DoctorFragment doctorFragment = DoctorFragment.newInstance(worker.workerId);
            doctorFragment.setWorker(worker);
            return doctorFragment;
        }

        public static NotificationInformationFragment GetNotificationFragment(int notificationId){
            return NotificationInformationFragment.newInstance(notificationId);
        }

        /**
         * The listener overloads of GetStartFragment and GetStartInnerFragment attach it through
         * setAuthenticationFragmentChangeListener; the plain overloads return the fragment without
         * one.
         */
        public static StartFragment GetStartFragment(PrivateFragmentChangeListener privateFragmentChangeListener){
            StartFragment fragment = new StartFragment();
            fragment.setAuthenticationFragmentChangeListener(privateFragmentChangeListener);
            return fragment;
        }

        public static StartFragment GetStartFragment(){
            return new StartFragment();
        }

        public static StartInnerFragment GetStartInnerFragment(){
            return new StartInnerFragment();
        }

        public static StartInnerFragment GetStartInnerFragment(PrivateFragmentChangeListener privateFragmentChangeListener){
            StartInnerFragment fragment = new StartInnerFragment();
            fragment.setAuthenticationFragmentChangeListener(privateFragmentChangeListener);
            return fragment;
        }

    }

    //endregion

    //region Interface AuthenticationFragmentChangeListener
    /**
     * It is listener to managing authentication process: Start authentication, cancel authentication
     * and reset patient id.
     */
    public interface PrivateFragmentChangeListener{
        /**
         * Two overloads: one passes the fragment to show, the other passes none.
         */
        void onFragmentChangingTask(Fragment fragment);
        void onFragmentChangingTask();
        void StartAuthentication();
        void CancelAuthentication();
        void ResetPatientId();
    }

    //endregion
}
