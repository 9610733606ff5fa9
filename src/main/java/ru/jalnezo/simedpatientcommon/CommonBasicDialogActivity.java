/*
 * Hosts one container and fills it with a screen chosen by the "flag" string extra: a new-profile
 * fragment, or for a clinic its menu, a patient picker or phone authorization. For a clinic, the
 * choice depends on which patients the user manager lists for that clinic and whether the current
 * user is among them. Picking a patient, or asking to create a new one, runs that choice again.
 * The activity also acts as the fragment host: it swaps the container, starts activities with
 * string extras and shows dialogs. mClinic and branchId, set in onCreate, are used by the later
 * calls.
 */
package ru.jalnezo.simedpatientcommon;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.authorization.AuthorizationPhoneFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.ClinicMenuFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.userSelection.UserSelectionFragment;

public class CommonBasicDialogActivity extends AppCompatActivity implements IFragmentChangingObserver, UserSelectionFragment.OnUserSelectionListener {
    private String flag; // Флаг отслеживания состояния. "clinic" - из меню приложения переходим в клинику
    // "newProfile" - из экрана авторизации переходим на создание нового профиля на устройстве
    private int clinicId;
    /**
     * Like clinicId, this is parsed from a string extra and stays 0 when the extra is missing.
     */
    private int branchId;
    private String TAG = "CommonBasicDialogActivity";
    /**
     * Loaded only on the "clinic" path, and authorization() dereferences it, so it must be set
     * before that runs.
     */
    private ClinicDataModel mClinic;
    private ApplicationDataManager mManager;

    public CommonBasicDialogActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common_basic_dialog);
        // The flag extra must be present, because equals is called on it at once. A value matching
        // none of the branches leaves the container empty.
        flag = this.getIntent().getStringExtra("flag");
        // Ids arrive as strings and go through parseInt, so a non-numeric value throws
        // NumberFormatException.
        if (this.getIntent().getStringExtra("branchId") != null)
            branchId = Integer.parseInt(this.getIntent().getStringExtra("branchId"));
        if (this.getIntent().getStringExtra("clinicId") != null)
            clinicId = Integer.parseInt(this.getIntent().getStringExtra("clinicId"));
        mManager = ApplicationDataManager.getInstance(this);
        if (flag.equals("authorization")) {
            Toast.makeText(this, "Не реализована логика авторизации", Toast.LENGTH_LONG).show();
        }
        else if (flag.equals("clinic")) {
            mClinic = mManager.getClinicManager().ReadClinic(clinicId);
            // A clinic counts as found only when the record exists and has a positive ClinicId.
            // Otherwise only a toast appears and no fragment is placed.
            if(mClinic == null || mClinic.ClinicId <= 0)Toast.makeText(this, "Невозможно идентифицировать клинику", Toast.LENGTH_LONG).show();
            else needShowClinicView(savedInstanceState);
        } else if (flag.equals("newProfile")) {
            Fragment fragment = ApplicationDataManager.CommonApplicationFragments.GetNewProfileFragment();
            ChangeFragment(fragment, "NewProfileFragment", false);
        }
    }

    /**
     * Picks the clinic screen. With no patients on record for this clinic, it shows phone
     * authorization. With patients and the current user among them, it shows the clinic menu. With
     * patients but another current user, it shows the patient picker. With patients and no current
     * user, nothing is placed. A non-null savedInstanceState means the fragment manager has
     * already restored the earlier fragment, so that fragment is only looked up by tag and not
     * added again.
     */
    private void needShowClinicView(Bundle savedInstanceState)
    {
        List<UserDataModel> authorizedPatients = mManager.getUserManager().getPatientAtClinicId(clinicId);
        UserDataModel currentUser = mManager.getUserManager().getCurrentUser();// Авторизован ли клиент
        boolean currentUserIsAuthorized = false;
        // Without a current user the flag stays false.
        if(currentUser!=null)currentUserIsAuthorized = currentUser.containedInList(authorizedPatients);
        if (!(authorizedPatients == null || authorizedPatients.size() == 0)) {
            if (currentUserIsAuthorized) {
                ClinicMenuFragment.newInstance(mClinic.ClinicId, branchId);
                ClinicMenuFragment fragment;
                if(savedInstanceState != null) {// Если это не первый запуск
                    fragment = (ClinicMenuFragment)this.getSupportFragmentManager().findFragmentByTag("ClinicMenuFragment");
                }else {
                    Fragment fr = getSupportFragmentManager().findFragmentById(R.id.common_basic_activity_container);// Создаём необходимый фрагмент
                    fragment = ClinicMenuFragment.newInstance(clinicId, branchId);
                    // An empty container gets add and an occupied one gets replace. Both set the
                    // tag so the fragment can be found after recreation.
                    if (fr == null)getSupportFragmentManager().beginTransaction().add(R.id.common_basic_activity_container, fragment, "ClinicMenuFragment").commit();
                    else getSupportFragmentManager().beginTransaction().replace(R.id.common_basic_activity_container, fragment, "ClinicMenuFragment").commit();
                }
            } else {
                if (currentUser != null)
                {
                    UserSelectionFragment fragment;
                    if(savedInstanceState != null) {// Если это не первый запуск
                        fragment = (UserSelectionFragment) this.getSupportFragmentManager().findFragmentByTag("UserSelectionFragment");
                    }else {
                        Fragment fr = getSupportFragmentManager().findFragmentById(R.id.common_basic_activity_container);// Создаём необходимый фрагмент
                        fragment = UserSelectionFragment.newInstance(clinicId);
                        if (fr == null)getSupportFragmentManager().beginTransaction().add(R.id.common_basic_activity_container, fragment, "UserSelectionFragment").commit();
                        else getSupportFragmentManager().beginTransaction().replace(R.id.common_basic_activity_container, fragment, "UserSelectionFragment").commit();
                    }
                }
            }
        } else {
            authorization(savedInstanceState, "");
        }
    }
    // AuthorizationPhoneFragment процедура аутентификации на случай, если не удалось автоматически идентифицировать пользователя
    private void authorization(Bundle savedInstanceState, String phone)
    {
        AuthorizationPhoneFragment fragment;
        // A null or whitespace-only phone becomes an empty string before being passed on.
        if(StringHelper.IsNullOrWhiteSpace(phone))phone = "";
        if(savedInstanceState != null) {// Если это не первый запуск
            fragment = (AuthorizationPhoneFragment)this.getSupportFragmentManager().findFragmentByTag("AuthorizationPhoneFragment");
            ToastMaster.Debug(this, "AuthorizationPhoneFragment. savedInstanceState!=null");
        }else {
            Fragment fr = getSupportFragmentManager().findFragmentById(R.id.common_basic_activity_container);// Создаём необходимый фрагмент
            // Needs mClinic to be loaded, because the clinic id comes from it; branchId comes from
            // the intent.
            fragment = AuthorizationPhoneFragment.newInstance(mClinic.getClinicId(), branchId, phone);
            if (fr == null)getSupportFragmentManager().beginTransaction().add(R.id.common_basic_activity_container, fragment, "AuthorizationPhoneFragment").commit();
            else getSupportFragmentManager().beginTransaction().replace(R.id.common_basic_activity_container, fragment, "AuthorizationPhoneFragment").commit();
        }
    }

    @Override
    public void ChangeFragment(Fragment fragment, String tag, boolean addToBackstack) {
        replaceMainFragment(fragment, tag, addToBackstack);
    }

    @Override
    public void StartActivity(Class activityClass, Map<String, String> extras) {
        // Every map entry becomes a String extra under its key. A null map starts the activity
        // with no extras.
        Intent intent = new Intent(this, activityClass);
        if (extras != null)
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        startActivity(intent);
    }

    @Override
    public void ShowDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(this.getSupportFragmentManager(), tag);
    }

    /**
     * Fragments go in without a tag, so the findFragmentByTag lookups in needShowClinicView do not
     * see them; the tag only names the back-stack entry. Any exception from the transaction is
     * caught and dropped, and the current fragment stays.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackstack) {
        // Вставляем фрагмент, заменяя текущий фрагмент
        try {
            if (!addToBackstack) this.getSupportFragmentManager().beginTransaction().replace(R.id.common_basic_activity_container, fragment).commit();
            else this.getSupportFragmentManager().beginTransaction().replace(R.id.common_basic_activity_container, fragment).addToBackStack(tag).commit();
        } catch (Exception ex) {
        }
    }

    @Override
    public void OnUserSelectionChanged(UserDataModel patient)
    {// Когда пользователь выбран
        // The chosen patient is made current first, so the rerun sees it. Passing null forces a
        // new fragment transaction rather than a tag lookup.
        mManager.getUserManager().setCurrentUser(patient);
        needShowClinicView(null);
    }

    @Override
    public void OnChooseToCreateNewUser(UserDataModel  currentPatietn)
    {// Когда пользователь нажал на кнопку СОЗДАТЬ НОВЫЙ
        String phone = "";
        // The current patient's phone, if there is one, goes to the authorization screen. Null
        // savedInstanceState again forces a new fragment.
        if (currentPatietn != null)phone = currentPatietn.Phone;
        authorization(null, phone);
    }

    @Override
    public void OnUserSelectionCanceled()
    {// Когда пользователь нажал на кнопку Отмена
    }
}
