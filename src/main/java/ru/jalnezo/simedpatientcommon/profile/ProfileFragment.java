/*
 * Shows the main user's profile, lists family members, and runs the logout, delete-profile and
 * add-profile flows. On each onStart, initUI binds the views, wires the click handlers, subscribes
 * to the user list and to the activity-scoped UserDeleteViewModel, and starts loading users from
 * the database. On each onResume a new ProfilePresenter is built, and it fills the profile through
 * the IProfileView callbacks. Deleting a profile takes a confirmation dialog, then a code-entry
 * dialog, and the view model's SUCCESS state ends in logOut. The receiverRegistered flag pairs the
 * receiver registration made before opening AddProfileFragment with the unregistration in
 * onDestroy.
 */
package ru.jalnezo.simedpatientcommon.profile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.adapters.UserDataRVAdapter;
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationBroadcastReceiver;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.CommonPhoneGetMessageFragment;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.PhoneGetMessageListener;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.delete.UserDeleteViewModel;
import ru.jalnezo.simedpatientcommon.authorization.v2.AuthorizationCheckerService;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicBottomWaitingAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.IPreviewLoader;
import ru.jalnezo.simedpatientcommon.core.StartIntentAndFinishListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.ConfirmationDialog;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.CustomDialogListener;
import ru.jalnezo.simedpatientcommon.profile.more.SelectUserAdapter;
import ru.jalnezo.simedpatientcommon.profile.newProfile.AddProfileFragment;
import ru.jalnezo.simedpatientcommon.start.SplashActivity;

/**
 * Acts as the presenter's view and as an IPreviewLoader, whose onPreLoadingView and doLoadingUI
 * are called from onStart and onResume. onItemClick serves adapters built in updateRV.
 */
public class ProfileFragment extends Fragment implements IProfileView, AdapterView.OnItemClickListener, IPreviewLoader {
    private static final String TAG = "ProfileFragment";
    /**
     * A new presenter replaces this one on every onResume.
     */
    private ProfilePresenter presenter;
    /**
     * The host activity, checked in onAttach. It is used to switch fragments and to show the
     * code-entry dialog.
     */
    private IFragmentChangingObserver mListener;

    private LinearLayout mProfileTable;
    private TextView mNoUserData;
    private EditText mSurname;
    private EditText mName;
    private EditText mPatronimyc;
    private EditText mBirthdate;
    private EditText mPhone;
    private ImageView mLogout;
    private ImageButton mChangeUser;
    private RecyclerView rvUsers;
    private TextView tvBottomPrivatePolitic;
    private TextView tvFamilyZero;
    private UserDataManager userDataManager;
    /**
     * Stays 0 until initUI reads it from XML. It selects the clinic for barcode lookups and for
     * the phone-validation setting.
     */
    private int clinicId = 0;
    /**
     * Display format for the birth date, created in initUI. setCurrentUserData relies on it, so
     * initUI must run before the presenter fills the data.
     */
    private SimpleDateFormat df;
    private Button mBtnDeleteProfile;
    private TextView mTVWaitSendCode;


    /** Настройки и обработчики для диалога ввода кода подтверждения удаления профиля */
    CommonPhoneGetMessageFragment commonPhoneGetMessageFragment;
    /**
     * Obtained from an activity-scoped ViewModelProvider, so its timer and deletion state outlive
     * this fragment's view and are shared with the activity.
     */
    UserDeleteViewModel              userDeleteViewModel;
    SelectUserAdapter                selectUserAdapter;
    /**
     * Logout runs only after the user presses OK in the confirmation dialog. Cancelling leaves
     * everything as it is.
     */
    private View.OnClickListener onLogoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String title = "Выход из профиля";
            String message = "После выхода из профиля работа в приложении будет невозможна.\n" +
                    "Потребуется снова пройти процедуру регистрации.\n" +
                    "Вы уверены, что хотите выйти из профиля";
            ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(title, message);
            confirmationDialog.setListenerOk(new CustomDialogListener() {
                @Override
                public void onClickOk() {
                    logOut();
                }
            });
            confirmationDialog.show(getActivity().getSupportFragmentManager(), "ConfirmationDialog");
        }
    };

    /** Инициализация приемника широковещательных сообщений */
    private final AuthorizationBroadcastReceiver receiver = new AuthorizationBroadcastReceiver();
    /**
     * Guards both directions: registerBroadcastReceiver returns early when this is true, and
     * onDestroy unregisters only when it is true. Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public static ProfileFragment newInstance() {
		
        ProfileFragment fragment = new ProfileFragment();
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView is non-null here because onCreateView has returned. initUI therefore reruns on
        // every onStart, which is why it guards the dividers and re-subscribes the delete-state
        // observer.
        View view = getView();
        onPreLoadingView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // Runs after onStart, so the views bound in initUI already exist when the presenter writes
        // into them.
        doLoadingUI(view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement IFragmentChangingObserver; any other host fails fast with a
        // RuntimeException.
        if (context instanceof IFragmentChangingObserver){
            mListener = (IFragmentChangingObserver)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement IFragmentChangingObserver");
        }
    }

    /**
     * Replaces the fragment in R.id.fl_fragment. The tag is both the back-stack name and the log
     * tag. Exceptions such as IllegalStateException from a commit after the state is saved are
     * logged, not thrown.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackstack){
        try{
            if (!addToBackstack) {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment,fragment).commit();
            }
            else {
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment,fragment).addToBackStack(tag).commit();
            }
        }
        catch (Exception ex) {
            Log.e(tag,ex.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters only if the change-user button registered the receiver and the fragment
        // still has an activity.
        if (receiverRegistered && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setNO_CURRENT_USER_DATA(){
        // INVISIBLE, rather than GONE, keeps the table's space in the layout while the no-data
        // message shows.
        mProfileTable.setVisibility(View.INVISIBLE);
        mNoUserData.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurrentUserData(UserDataModel currentUser){
        mProfileTable.setVisibility(View.VISIBLE);
        mNoUserData.setVisibility(View.INVISIBLE);

        mSurname.setText(currentUser.Surname);
        mName.setText(currentUser.Name);
        mPatronimyc.setText(currentUser.Patronymic);
        // A stored "yyyy-MM-dd" value is reformatted with df, so "1990-05-17" shows as
        // "17.05.1990". A value that fails to parse is shown raw. When Birthdate is null, the
        // field keeps its previous text.
        if (currentUser.Birthdate != null) {
            // Locale.ENGLISH makes parsing of the numeric pattern independent of the device
            // locale.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date date = formatter.parse(currentUser.Birthdate);
                mBirthdate.setText(df.format(date));
            } catch (ParseException e) {
                mBirthdate.setText(currentUser.Birthdate);
                e.printStackTrace();
            }
        }
        mPhone.setText(currentUser.Phone);
    }

    /**
     * Stops the authorization-checking service and removes the stored application data first. It
     * then asks the host, which must implement StartIntentAndFinishListener, to open
     * SplashActivity and finish.
     */
    private void logOut(){
        ServiceHelper.StopService(getContext(), AuthorizationCheckerService.class);
        ApplicationDataManager.getInstance(getContext()).remove();
        if (!(getActivity() instanceof StartIntentAndFinishListener)){
            throw new RuntimeException("Activity " + requireActivity().getClass().getSimpleName() + " not implementation" );
        }
        StartIntentAndFinishListener activity = (StartIntentAndFinishListener)getActivity();
        activity.startActivityFinish(SplashActivity.class);
    }

    @Override
    public void updateRV(List<UserDataModel> patients) {

        // Builds a UserDataRVAdapter whose item clicks come back to this fragment's onItemClick.
        UserDataRVAdapter adapter = new UserDataRVAdapter(getContext(), patients);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions are ignored. Other positions go to the presenter, which selects the
        // patient at that index.
        if(position >= 0) {
            presenter.selectPatientAtPosition(position, getContext());
        }
    }
    @Override
    public void initUI(View view) {
        mSurname = (EditText) view.findViewById(R.id.comm_profile_tv_surname);
        mName = (EditText) view.findViewById(R.id.comm_profile_tv_name);
        mPatronimyc = (EditText) view.findViewById(R.id.comm_profile_tv_patronimyc);
        mBirthdate = (EditText) view.findViewById(R.id.comm_profile_tv_birthdate);
        mPhone = (EditText) view.findViewById(R.id.comm_profile_tv_comm_phone);
        tvBottomPrivatePolitic = view.findViewById(R.id.tv_bottomPrivacyPolicy);
        tvFamilyZero = view.findViewById(R.id.infoZeroFamily);

        mProfileTable = (LinearLayout) view.findViewById(R.id.comm_profile_cl_profile);
        mNoUserData = (TextView) view.findViewById(R.id.comm_profile_tv_no_user_data);
        mLogout = (ImageView) view.findViewById(R.id.comm_profile_iv_logout);
        // Logout goes through the confirmation listener rather than calling logOut directly.
        mLogout.setOnClickListener(onLogoutClickListener);

        /** Инициализация кнопки удаления профиля */
        mBtnDeleteProfile = view.findViewById(R.id.btn_remove_profile);
        // Tapping this button starts the confirmation → code-entry → view-model deletion chain.
        mBtnDeleteProfile.setOnClickListener(onDeleteProfileClickListener);

        mChangeUser = view.findViewById(R.id.btn_change_user);

        /** Инициализация текстового поля вывода оставшегося времени ожидания */
        mTVWaitSendCode = view.findViewById(R.id.tv_waiting_send_code);

        // dividers
        RecyclerView.ItemDecoration id =
                new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        rvUsers = view.findViewById(R.id.rv_users);
        rvUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        // initUI runs on every onStart on the same view. Without this check, each return to the
        // screen would add another divider decoration.
        if (rvUsers.getItemDecorationCount() == 0) {
            rvUsers.addItemDecoration(id);
        }

        userDataManager = ApplicationDataManager.getInstance(view.getContext()).getUserManager();
        // Reloaded on each initUI, so family-member clicks and the delete dialog use the clinic
        // from the current XML settings.
        clinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        df = new SimpleDateFormat("dd.MM.yyyy");

        String urlPrivatePolitic = getContext().getResources().getString(R.string.bottomPrivatePolitic);
        // Hides the privacy-policy link when the string resource is empty, so its click handler is
        // never reachable with an empty URL.
        if (urlPrivatePolitic == null || urlPrivatePolitic.equals("")) {
            tvBottomPrivatePolitic.setVisibility(View.GONE);
        } else {
            tvBottomPrivatePolitic.setVisibility(View.VISIBLE);
        }


        // Opens AddProfileFragment on the back stack.
        mChangeUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddProfileFragment addProfileFragment = new AddProfileFragment();

                // Registers the authorization receiver before navigating, so broadcasts sent while
                // the add-profile flow runs are received. The registration lasts until onDestroy.
                registerBroadcastReceiver();

                mListener.ChangeFragment(addProfileFragment, "ProfileFragment", true);
            }
        });

        tvBottomPrivatePolitic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Opens the privacy-policy URL in whatever app handles ACTION_VIEW. A failure,
                    // such as no app to handle it, is logged instead of crashing.
                    Uri uri = Uri.parse(urlPrivatePolitic);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e){
                    Log.e("TAG", "Переход на сайт " + e.getStackTrace() );
                }
            }
        });

        userDeleteViewModel =
                new ViewModelProvider(getActivity()).get(UserDeleteViewModel.class);
        // Tied to the view lifecycle, so the subscription ends when the view is destroyed.
        userDataManager.getUsersDataLD().observe(getViewLifecycleOwner(), new Observer<List<UserDataModel>>() {
            @Override
            public void onChanged(List<UserDataModel> userDataModels) {
                // The adapter is rebuilt for any stored user, so a removed family member leaves
                // the list. With no user, the list and tvFamilyZero keep their previous state.
                if (userDataModels.size() > 0) {
                    setAdapter(userDataModels);
                }
            }
        });

        /** подписка для получения оставшегося времени ожидания начавшегося таймера */
        userDeleteViewModel.getSecond().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // Shows the remaining wait from the countdown, for example 45 gives "...через 45
                // сек.".
                mTVWaitSendCode.setText("Запрос следующего кода возможен через " + aLong + " сек.");
            }
        });

        /** подписка на контроль запуска/окончания таймера обратного отсчета ожидания */
        userDeleteViewModel.getIsRunTimer().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // While the countdown runs, the delete button is disabled and the wait label is
                // visible. This stops a new code from being requested early. When the countdown
                // stops, the button is enabled and the label is hidden.
                mBtnDeleteProfile.setEnabled(!aBoolean);
                if (aBoolean) {
                    mTVWaitSendCode.setVisibility(View.VISIBLE);
                } else {
                    mTVWaitSendCode.setVisibility(View.GONE);
                }
            }
        });


        // Loading starts only after the observers above are attached.
        userDataManager.LoadFromDB();

        /** Вызов инициализации диалога проверки кода подтверждения удаления профиля */
        settingDeleteProfileObserver();

    }

    /**
     * Метод запуска приемника сообщений
     */
    public void registerBroadcastReceiver(){
        // Must match, character for character, the action used by the code that sends the
        // authorization result.
        final String broadcastAction = "ru.jalnezo.simedpatientcommon.clinics.authentication.AUTHORIZATION_RESULR_UPDATE_UI";
        // Makes repeated change-user taps harmless: the receiver is registered at most once until
        // onDestroy.
        if (receiverRegistered) {
            return;
        }
        SLogger.d(TAG, "register " + broadcastAction);
        getActivity().registerReceiver(receiver, new IntentFilter(broadcastAction));
        receiverRegistered = true;
    }


    private void setAdapter(List<UserDataModel> usersDataModels) {

        // Works on a copy, so removing the main user does not change the list held by the
        // LiveData.
        final List<UserDataModel> localUserDataModel = new ArrayList<>(usersDataModels);

        // Only the first element is compared with the main user. For [main, A, B] the list shown
        // is [A, B] and tvFamilyZero is hidden. For [main] the list becomes empty and the
        // no-family message shows.
        if (usersDataModels.get(0).equals(userDataManager.getMainUser())) {
            localUserDataModel.remove(0);
        }

        if (localUserDataModel.size() > 0) {
            tvFamilyZero.setVisibility(View.GONE);
        } else {
            tvFamilyZero.setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every list change, replacing the previous one.
        selectUserAdapter = new SelectUserAdapter(localUserDataModel);

        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered copy, so position 0 is the first family
                // member, not the main user.
                UserDataModel patient = localUserDataModel.get(position);

                // A non-empty barcode for this clinic and patient opens the family member's
                // profile. A null or empty barcode shows the bottom sheet that waits for clinic
                // authentication. showNow adds that sheet synchronously.
                String userBarcode = userDataManager.getBarcodeObserver(clinicId, patient.PatientId);
                if (userBarcode != null && !userBarcode.equals("")) {
                    FamilyProfileFragment familyProfileFragment = FamilyProfileFragment.newInstance(patient.PatientId);
                    mListener.ChangeFragment(familyProfileFragment, "ProfileFragment", true);

                } else {
                    ClinicBottomWaitingAuthenticationFragment clinicBottomWaitingAuthenticationFragment =
                            ClinicBottomWaitingAuthenticationFragment.newInstance(clinicId, patient.PatientId);

                    clinicBottomWaitingAuthenticationFragment.showNow(getActivity().getSupportFragmentManager(),
                            getTag());
                }
            }
        };
        selectUserAdapter.setItemClickListener(onItemClickListener);
        rvUsers.setAdapter(selectUserAdapter);
    }


    @Override
    public void onPreLoadingView(View view) {
        // Binding happens here, in the pre-loading step, before doLoadingUI creates the presenter.
        initUI(view);
    }
    @Override
    public void onPostLoadingView(View view) {

    }
    @Override
    public void doLoadingUI(View view){
        // The presenter fills the profile through setCurrentUserData or setNO_CURRENT_USER_DATA.
        this.presenter = new ProfilePresenter(this, view.getContext());
        presenter.FillProfileData(view.getContext());
    }

    // Обработчик нажатия на кнопку "Удалить профиль"
    private final View.OnClickListener onDeleteProfileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            deleteProfileClick();
        }
    };

    /** Настройка диалога ввода кода подтверждения и подписок на результат удаления профиля */
    private void settingDeleteProfileObserver() {
        // The code-entry dialog is created once and reused across initUI calls. Only its listener
        // is set again.
        if(commonPhoneGetMessageFragment == null) {
            commonPhoneGetMessageFragment = CommonPhoneGetMessageFragment.newInstanceDeleteAccount();
        }
        commonPhoneGetMessageFragment.setPhoneGetMessageListener(new PhoneGetMessageListener() {
            @Override
            public void onNextClick(String code) {
                // The entered code goes to the view model. Its result comes back through getState
                // or getErrorConf.
                userDeleteViewModel.startConfirmDeleteUser(code);
            }
        });

        // Clears earlier observers from this owner before adding a new one. Without this, each
        // repeated initUI would add another observer, and one SUCCESS would trigger logOut several
        // times.
        userDeleteViewModel.getState().removeObservers(getViewLifecycleOwner());
        userDeleteViewModel.getState().observe(getViewLifecycleOwner(), new Observer<UserDeleteViewModel.State>() {
            @Override
            public void onChanged(UserDeleteViewModel.State state) {
                // A successful deletion reuses the logout path: the service is stopped, data is
                // removed, and the splash screen opens.
                if (state.equals(UserDeleteViewModel.State.SUCCESS)) {
                    logOut();
                }
            }
        });

        userDeleteViewModel.getErrorConf().observe(getViewLifecycleOwner(), new Observer<Exception>() {
            @Override
            public void onChanged(Exception exception) {
                // After the toast, the error is cleared in the view model through
                // setException(null). A null value is skipped here, so the same error is not
                // reported twice.
                if (exception != null) {
                    Toast.makeText(getContext(), "Введен неверный код", Toast.LENGTH_SHORT).show();
                    userDeleteViewModel.setException(null);
                }
            }
        });
    }

    /** диалог ввода кода подтверждения удаления пользователя */
    private void startDelete(){
       // Shown through the host activity, which owns the dialog display.
       mListener.ShowDialog(commonPhoneGetMessageFragment, "commonPhoneGetMessageFragment");
    }

    // обработчик кнопки удалить профиль
    private void deleteProfileClick() {
        // This first dialog only asks for consent. The code is requested only after the user
        // presses OK.
        ConfirmationDialog confirmationDialog = createConfDialogForDeleteUser();
        confirmationDialog.setListenerOk(new CustomDialogListener() {
            @Override
            public void onClickOk() {
                startDelete();
            }
        });

        confirmationDialog.show(getActivity().getSupportFragmentManager(), "ConfirmationDialog");
    }

    /** формируем диалоговое окно для удаления профиля */
    private ConfirmationDialog createConfDialogForDeleteUser() {

        // The mode defaults to 1 when the clinic has no setting. Mode 1 selects the SMS text; any
        // other value selects the incoming-call text.
        int phoneValidationMode =
                SettingsManager.getIntOption(getContext(),
                        clinicId,
                        SettingsManager.SettingType.PhoneValidationMode.toString(),
                        1);

        String title = "Удаление профиля";
        String message;
        if (phoneValidationMode == 1) {
            message =
                    "Для подтверждения удаления профиля на телефон {phone} будет отправлен СМС код." +
                            "\n" +
                            "После удаления профиля работа в приложении на всех ваших устройствах будет " +
                            "невозможна. Потребуется снова пройти процедуру регистрации. " +
                            "\n" +
                            " Вы уверены, что хотите удалить профиль?";
        } else {
            message =
                    "Для подтверждения удаления профиля на телефон {phone} поступит входящий вызов, " +
                            "в котором Вам будет сообщен проверочный код." +
                            "\n" +
                            "После удаления профиля работа в приложении на всех ваших устройствах будет " +
                            "невозможна. Потребуется снова пройти процедуру регистрации." +
                            "\n" +
                            " Вы уверены, что хотите удалить профиль?";
        }
        // Fills the {phone} placeholder with the main user's stored Phone after a " +7" prefix.
        // getMainUser must return a user here, since its Phone is read directly.
        message = message.replace("{phone}", " +7" + userDataManager.getMainUser().Phone);
        return ConfirmationDialog.newInstance(title, message);
    }

}
