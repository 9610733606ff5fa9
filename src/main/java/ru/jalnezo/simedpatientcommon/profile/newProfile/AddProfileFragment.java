/*
 * A form fragment for adding a patient profile. It collects surname, name, patronymic, a masked
 * birthdate and phone, a gender from a group button and a role from a spinner. The submit button
 * is visible only while the consent checkbox is checked. The checkbox can be ticked by the user or
 * by accepting the consent dialog, which opens after PersonalAgreementPresenter reports back
 * through personalAgreementLoadingView. On submit the form validates the input, rejects a patient
 * that findPatient already knows, saves the patient (which sets userId), closes itself and opens
 * the clinic waiting-authentication sheet for that userId.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AuthPreferences;
import ru.jalnezo.simedpatientcommon.clinics.UserConsentDialog;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicBottomWaitingAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.CreateOrderRequestResponse;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.custom.selectUser.UpdateDataUserListener;
import ru.jalnezo.simedpatientcommon.log.AddToLogAsync;
import ru.jalnezo.simedpatientcommon.profile.RolePatientAdapter;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.IPersonalAgreementLoadingView;
import ru.jalnezo.simedpatientcommon.start.authorizationChain.PersonalAgreementPresenter;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class AddProfileFragment extends Fragment implements IChainManager.IChainElement {

    private static final String TAG = "AddProfileFragment";
    protected EditText mEtPhone;
    private GroupButtonView gbv1;
    private EditText mEtSurname;
    private EditText mEtName;
    private EditText mEtPatronymic;
    private EditText mEtBirthdate;
    private CheckBox mChbConfirmation;
    private Spinner mSpRole;
    private ImageView ivClose;
    private int role = 1;
    /**
     * Holds -1 until the spinner reports a selection. It is written to patient.Role, and any value
     * other than 0 (including -1) makes getPatientData look up MainPatientCode.
     */
    private int selectRole = -1;
    private Button mBtn;

    /**
     * Defaults to male, so Gender is "M" unless the group button reports a code other than "M".
     */
    private boolean mIsMan = true;

    private RolePatientAdapter rolePatientAdapter;
    private ApplicationDataManager manager;
    private ConfirmationViewModel phoneViewModel;
    private TextView mTvUserConsent;
    private TextView mTvUserAccept; //TextView чекбокса с согласие
    private LinearLayout llCheckBoxLines;
    private UserConsentDialog consentDialog;
    private IChainManager mChainManager;
    private UpdateDataUserListener updateDataUserListener;
    private ProgressBar mPbLoading;

    /**
     * The order of steps matters. Validation stops on the first bad field. A duplicate patient
     * only closes the form and is never saved. SaveToDB must run before ProcessingButtonClicks
     * because it sets userId, which is passed to the waiting sheet. The listener is notified last.
     */
    private View.OnClickListener mOnRegistrationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ValidationInputData() == false) {
                return;
            }

            if(manager.getUserManager().findPatient(getPatientData())){
                Toast.makeText(getContext(), "Данный пользователь уже есть", Toast.LENGTH_SHORT).show();
                close();
                return;
            }


            SaveToDB();
            ProcessingButtonClicks();
            if(updateDataUserListener != null){
                updateDataUserListener.update();
            }

        }
    };
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_add_profile, container, false);
        initUI(view);
        return view;
    }

    /**
     * Stores the account name from AuthPreferences as an already-confirmed phone in a
     * ConfirmationViewModel. The view model is scoped to the activity, so other fragments of the
     * same activity see these values.
     */
    public void initData(View view) {
        phoneViewModel = new ViewModelProvider(getActivity()).get(ConfirmationViewModel.class);
        AuthPreferences authPreferences = new AuthPreferences(getContext());

        phoneViewModel.setPhoneValue(authPreferences.getAccountName());
        phoneViewModel.setIsPhoneConfirmed(true);
    }

    /**
     * Binds the views and installs the phone and birthdate masks, the consent, checkbox, close and
     * role listeners, and the spinner items. It needs a non-null context and activity.
     */
    protected void initUI(View view){
        this.mEtPhone = view.findViewById(R.id.comm_newprofile_et_phone);
        mEtSurname = view.findViewById(R.id.comm_newprofile_et_surname);
        mEtName = view.findViewById(R.id.comm_newprofile_et_name);
        mEtPatronymic = view.findViewById(R.id.comm_newprofile_et_patronymic);
        mEtBirthdate = view.findViewById(R.id.comm_newprofile_et_birthdate);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mSpRole = view.findViewById(R.id.comm_newprofile_role);
        mBtn = view.findViewById(R.id.comm_newprofile_btn);
        ivClose = view.findViewById(R.id.iv_close);
        mChbConfirmation =  view.findViewById(R.id.chb_confirm);
        mTvUserAccept = view.findViewById(R.id.andromeda_tv_user_accept);
        // The progress bar starts hidden and is shown only while the presenter reports loading.
        hideProgressBar();

        gbv1 = view.findViewById(R.id.comm_newprofile_gbv1);
        gbv1.setOnGroupBtnClickListener(new GroupButtonView.OnGroupBtnClickListener() {
            @Override
            public void groupBtnClick(String code) {
                // Only the exact code "M" means male; any other code selects female.
                if (code.equals("M")) {
                    mIsMan = true;
                } else {
                    mIsMan = false;
                }
            }
        });

        manager = ApplicationDataManager.getInstance(getContext());


        rolePatientAdapter = new RolePatientAdapter(requireContext());

        //установить маску для телефонного номера
        MaskImpl phoneMask = new MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true);
        phoneMask.insertFront("----------");
        FormatWatcher watcher = new MaskFormatWatcher(phoneMask);
        // The phone field may be absent from the layout. getPhone and ValidationInputData both
        // treat a null field as "no phone".
        if(mEtPhone != null)
            watcher.installOnAndFill(mEtPhone);

        // Each underscore is a digit slot, and the terminated mask accepts no input beyond them.
        // The field therefore yields text like "05-03-1990", which ValidationInputData and
        // getBirthdate split on "-".
        Slot[] mask = new UnderscoreDigitSlotsParser().parseSlots("__-__-____");
        MaskImpl maskImpl = MaskImpl.createTerminated(mask);
        FormatWatcher formatWatcher = new MaskFormatWatcher(maskImpl);
        formatWatcher.installOnAndFill(mEtBirthdate);

        llCheckBoxLines =  view.findViewById(R.id.lineConfirm);

        mTvUserConsent = view.findViewById(R.id.andromeda_tv_user_consent);
        mTvUserConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new presenter is created on each tap. The current form data goes into the
                // request, and the result arrives through
                // personalAgreementLoadingView.loadedDocument.
                PersonalAgreementPresenter mPresenter = new PersonalAgreementPresenter(view.getContext(), personalAgreementLoadingView);
                //вызываем presenter, который получит ходе диалог, а данны будут получены
                //через интерфейс personalAgreementLoadingView
                int medorgId = DataPathDefault.clinicIdLoadFromXml(getContext());
                mPresenter.startPersonalAgreement(view.getContext(), medorgId, getPatientData());
            }
        });

        ViewTreeObserver vto = mTvUserAccept.getViewTreeObserver();

        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {

                // When the consent text wraps onto more than one line, the checkbox row is stacked
                // vertically so the text has the full width.
                if (mTvUserConsent.getLineCount() > 1) {
                    llCheckBoxLines.setOrientation(LinearLayout.VERTICAL);
                } else {
                    if (llCheckBoxLines.getOrientation() == LinearLayout.HORIZONTAL) {
                        llCheckBoxLines.setOrientation(LinearLayout.HORIZONTAL);
                    }
                }
            }
        });

        mBtn.setOnClickListener(mOnRegistrationClickListener);
        // The submit button stays hidden until the consent checkbox is checked; the checkbox
        // listener below toggles it.
        mBtn.setVisibility(View.INVISIBLE);
        mChbConfirmation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    mBtn.setVisibility(View.VISIBLE);
                } else{
                    mBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        if(mSpRole != null) {
            mSpRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Converts the spinner position to a role key through the same adapter whose
                    // role list fills the spinner, so positions line up.
                    selectRole = rolePatientAdapter.getKeyForIndex(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        // The spinner items are the adapter's role names in the order that getKeyForIndex uses.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, rolePatientAdapter.getRoleList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpRole.setAdapter(adapter);
    }

    /**
     * The change is posted to the UI thread, so presenter callbacks may call this from any thread.
     * It does nothing when the layout has no progress bar.
     */
    protected void hideProgressBar() {
        if(mPbLoading != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Pops the top entry of the activity's back stack (this form), by its id: a plain popBackStack() would pop the
     * screen of the navigation host under it instead, the host being the primary navigation fragment.
     */
    private void close(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // When the back stack is empty there is nothing to pop and the call does nothing.
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public void setUpdateDataUserListener(UpdateDataUserListener updateDataUserListener) {
        this.updateDataUserListener = updateDataUserListener;
    }

    /**
     * Set by SaveToDB to the PatientId of the stored patient; -1 until then.
     */
    int userId = -1;
    /**
     * Closes this form before showing the bottom sheet. showNow attaches the sheet right away on
     * the activity's fragment manager under this fragment's tag. The update listener is passed on
     * so the sheet can report changes.
     */
    public void ProcessingButtonClicks() {

        int clinicId = DataPathDefault.clinicIdLoadFromXml(getContext());

        close();
        ClinicBottomWaitingAuthenticationFragment fragment = ClinicBottomWaitingAuthenticationFragment.newInstance(clinicId, userId);
        fragment.setUpdateDataUserListener(updateDataUserListener);
        fragment.showNow(getActivity().getSupportFragmentManager(), getTag());
    }


    /**
     * Builds a new model on every call: for the consent request, the duplicate check and the save.
     * The typed phone is replaced by the main user's phone when one is stored. MainPatientCode
     * comes from the main user's barcode for the configured clinic whenever the role is not 0 and
     * at least one user exists.
     */
    protected UserDataModel getPatientData(){
        UserDataModel patient = new UserDataModel();

        patient.Birthdate = getBirthdate();
        patient.Surname = mEtSurname.getText().toString();
        patient.Name = mEtName.getText().toString();
        patient.Patronymic = mEtPatronymic.getText().toString();
        patient.Phone = getPhone();
        patient.Role = selectRole;

        if (mIsMan){
            patient.Gender = "M";
        } else{
            patient.Gender = "W";
        }

        UserDataManager userDataManager = UserDataManager.getInstance(getContext());
        int clinicId = DataPathDefault.clinicIdLoadFromXml(getContext());

        // LoadFromDB reloads the users before the main user is read. The second getMainUser call
        // relies on that reload.
        if(userDataManager.LoadFromDB().getMainUser() != null && userDataManager.getMainUser().Phone != null){
            patient.Phone = userDataManager.getMainUser().Phone;
        }

        if(selectRole != 0 && userDataManager.getUsers().size() > 0){
            patient.MainPatientCode = userDataManager.getBarcodeObserver(clinicId, UserDataManager.ID_MAIN_USER_IN_BD);
        }

        SLogger.i("AddProfileFragment", "AddProfile = " + patient.toFullString());
        return patient;
    }

    /**
     * Reorders the masked date into year-month-day, e.g. "05-03-1990" becomes "1990-03-05". It
     * returns null unless there are exactly three parts and the last has four characters.
     */
    private String getBirthdate() {
        String birthdate = mEtBirthdate.getText().toString();
        String[] inputBirthdate = birthdate.split("-");
        if (inputBirthdate.length == 3 && inputBirthdate[2].length() == 4) {
            birthdate = inputBirthdate[2] + "-" + inputBirthdate[1] + "-" + inputBirthdate[0];
            return birthdate;
        }

        return null;
    }

    /**
     * A null field or empty text gives "". Text of exactly 10 characters is returned as typed. A
     * full 18-character masked value is stripped of "-", "(", ")", "+7" and spaces, e.g. "+7 (900)
     * 000-00-00" becomes "9000000000". Any other length is returned unchanged.
     */
    private String getPhone() {
        String phone = "";

        if (mEtPhone == null) {
            return phone;
        }

        phone = mEtPhone.getText().toString();

        if (phone.length() > 0) {
            if (phone.length() == 10) {
                try {
                    Integer.parseInt(phone);
                } catch (NumberFormatException ignored) {
                    // Non-numeric or out-of-range input is returned as typed.
                }
                return phone;
            } else if (phone.length() == 18) {
                String eString = phone.replace("-", "");
                eString = eString.replace("(", "");
                eString = eString.replace(")", "");
                eString = eString.replace("+7", "");
                eString = eString.replace(" ", "");
                return eString;
            }
        } else {
            return "";
        }

        return phone;
    }

    /**
     * Checks the fields in order. The first failure shows a long toast and returns false. When the
     * phone field exists it must hold exactly 18 characters, the length of a fully filled mask.
     */
    public boolean ValidationInputData() {
        if(mEtPhone != null && mEtPhone.getText().length() != 18 ){
            Toast.makeText(getContext(), "Некорректно указан номер телефона", Toast.LENGTH_LONG).show();
            return false;
        }


        // EditText.length() is the length of the current text, so this rejects only an empty
        // field.
        if (mEtSurname.length() <= 0){
            Toast.makeText(getContext(), "Некорректно указана фамилия", Toast.LENGTH_LONG).show();
            return false;
        }

        if (mEtName.length() <= 0){
            Toast.makeText(getContext(), "Некорректно указано имя", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEtPatronymic.length() <= 0){
            Toast.makeText(getContext(), "Некорректно указано отчество", Toast.LENGTH_LONG).show();
            return false;
        }

        if (mEtBirthdate.length() <= 0){
            Toast.makeText(getContext(), "Некорректно указана дата рождения", Toast.LENGTH_LONG).show();
            return false;
        }

        String[] inputBirthdate = mEtBirthdate.getText().toString().split("-");
        if (inputBirthdate.length != 3 || inputBirthdate[2].length() != 4) {
            Toast.makeText(getContext(), "Дата рождения должна быть в формате дд-мм-гггг", Toast.LENGTH_LONG).show();
            return false;
        }

        // The birthdate mask allows only digit slots, so each part parses as a number.
        int day = Integer.parseInt(inputBirthdate[0]);
        int month = Integer.parseInt(inputBirthdate[1]);
        int year = Integer.parseInt(inputBirthdate[2]);

        // Allowed ranges: day 1–31, month 1–12, year 1702–4000.
        if (day <= 0 || day > 31) {
            Toast.makeText(getContext(), "Некорректно введён день рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        if (month <= 0 || month > 12) {
            Toast.makeText(getContext(), "Некорректно введен месяц рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        if (year <= 1701 || year > 4000){
            Toast.makeText(getContext(), "Некорректно введён год рождения", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Saves a freshly built patient. AddToDB returns the stored model, and its PatientId becomes
     * userId for ProcessingButtonClicks. The saved data is also logged at WARNING level.
     */
    public void SaveToDB() {UserDataModel patient = getPatientData();
        userId = manager.getUserManager().AddToDB(patient).PatientId;
        AddToLogAsync.addToLog(requireContext(), AddToLogAsync.WARNING, "AddProfileFragment saveToBD", patient.toFullString());
    }

    @Override
    public void successfulCompletion(String description, HashMap<String, String> data) {
        // Hands the result to the chain manager that drives this step.
        mChainManager.onSuccessfulCompletion(description, data);
    }

    @Override
    public void failedCompleteon(String description, String message) {
        mChainManager.onFailedCompleteon(description, message);
    }

    /**
     * Receives the presenter's results. The consent dialog opens even when the document is null,
     * after a toast, and it shows the doc.html file from the app's files directory.
     */
    IPersonalAgreementLoadingView personalAgreementLoadingView = new IPersonalAgreementLoadingView() {
        @Override
        public void loadedDocument(CreateOrderRequestResponse data) {
            if (data == null) {
                ToastMaster.Message(getContext(), "Документ заказа не получен. Проверьте подключение к интернету");
            }
            consentDialog =  new UserConsentDialog();
            String url = "file:///" + getContext().getFilesDir() + File.separator + "doc.html";
            consentDialog.setUrl(url);

            consentDialog.setOriginalDocumentInClinicTextVisibility(false);

            consentDialog.setOnYesNoBtnClickListener(new UserConsentDialog.OnYesNoButtonClicListener() {
                @Override
                public void onYesButtonClick() {

                    // Accepting ticks the consent checkbox, which makes the submit button visible.
                    // Declining only closes the dialog and leaves the checkbox unchanged.
                    setUserAgreementReaction(true);
                    consentDialog.dismiss();
                }

                @Override
                public void onNoButtonClick() {

                    consentDialog.dismiss();
                }
            });

            consentDialog.show(getActivity().getSupportFragmentManager(), "ConsentDialogFragment");
        }

        @Override
        public void onDisagreeClick() {

        }

        @Override
        public void onAgreeClick() {

        }

        @Override
        public void onError(Exception e) {

        }

        // Loading state from the presenter maps onto this fragment's progress bar.
        @Override
        public void showLoading() {
            showProgressBar();
        }

        @Override
        public void hideLoading() {
            hideProgressBar();
        }
    };

    /**
     * setChecked fires the checkbox listener, so the submit button's visibility follows the value
     * passed in.
     */
    protected void setUserAgreementReaction(boolean isAgree){
        mChbConfirmation.setChecked(isAgree);
    }


    /**
     * Posted to the UI thread like hideProgressBar. It does nothing when the layout has no
     * progress bar.
     */
    protected void showProgressBar() {
        if(mPbLoading != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mPbLoading.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
