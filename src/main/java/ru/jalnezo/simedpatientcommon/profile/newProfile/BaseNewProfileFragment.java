/*
 * Base fragment for a new-patient profile form. onCreateView inflates the subclass layout and
 * calls initUI, which binds the fields, masks and listeners and then refills the form from the
 * ProfileViewModel draft; initData then lets the subclass finish once manager is set. Pressing the
 * registration button validates the input, builds a UserDataModel in getPatientData, stores it
 * through the user manager and hands off to ProcessingButtonClicks. onStop writes the current form
 * and the agreement checkbox back to the view model. The listeners share gender, role and picker
 * date through fields.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Calendar;
import java.util.Locale;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public abstract class BaseNewProfileFragment extends Fragment  {
    public static final String TAG = "NewProfileFragment";
    /**
     * Being true, every getPatientData call logs the full model.
     */
    public static final boolean DEBUG = true;


    private EditText mEtName;
    private EditText mEtSurname;
    private EditText mEtPatronymic;
    private EditText mEtBirthdate;
    private TextView tvBottomPrivatePolitic;
    private Spinner mSpRole;
    private ProgressBar mPbLoading;
    private Button mBtn;
    private CheckBox mChbConfirmation;
    private String mBirthdateString;
    private ProfileViewModel profileViewModel;
    /**
     * Defaults to true, so a profile is saved as "M" unless the gender buttons report another
     * code.
     */
    private boolean mIsMan = true;
    /**
     * 0 means the spinner has reported no choice. onItemSelected stores position + 1, so the first
     * item gives 1. getPatientData looks up MainPatientCode only when this is non-zero.
     */
    private int selectRole = 0;
    protected EditText mEtPhone;
    protected View view;
    protected ApplicationDataManager.PrivateFragmentChangeListener innerAuthenticationListener;
    GroupButtonView gbv1;

    /**
     * Starts at the current moment, so the picker first opens on today and later reopens on the
     * last picked date.
     */
    Calendar dateAndTime = Calendar.getInstance();
    protected ApplicationDataManager manager;

    /**
     * Runs only after validation passed and the profile was stored.
     */
    abstract public void ProcessingButtonClicks();
    /**
     * The layout must contain the views initUI looks up; the button, checkbox, gender group and
     * birthdate field are used without null checks.
     */
    abstract public int getLayoutId();
    /**
     * Called after manager is assigned, so subclasses may use it here.
     */
    abstract public void initData(View view);
    DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged;
                    // setInitialDateTime adds 1 when printing.
                    dateAndTime.set(Calendar.YEAR, year);
                    dateAndTime.set(Calendar.MONTH, monthOfYear);
                    dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    BaseNewProfileFragment.this.setInitialDateTime();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(getLayoutId(), container, false);
        // view must be assigned before this, because initUI finds every control through it.
        initUI();
        manager = ApplicationDataManager.getInstance(this.getContext());
        initData(view);
        return view;
    }

    /**
     * Runs only in the AUTO work mode: fills the form from string resources and presses the
     * registration button, so the normal validation still applies. A gender value of "0" means a
     * woman; the gender buttons are not updated to match.
     */
    protected void autoRegister() {
        if (DataPathDefault.getWorkMode(requireContext()) == DataPathDefault.AUTO) {
            mEtSurname.setText(getResources().getString(R.string.auto_surname));
            mEtName.setText(getResources().getString(R.string.auto_name));
            mEtPatronymic.setText(getResources().getString(R.string.auto_patronymic));
            mEtBirthdate.setText(getResources().getString(R.string.auto_birth_day));
            if (getResources().getString(R.string.auto_is_man).equals("0")) {
                mIsMan = false;
            }
            mOnRegistrationClickListener.onClick(mBtn);
        }
    }

    protected void initUI() {
        // место создания ViewModel
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        // дополнительный обьект для переключения пол Ж/М
        gbv1 = view.findViewById(R.id.comm_newprofile_gbv1);
        gbv1.setOnGroupBtnClickListener(new GroupButtonView.OnGroupBtnClickListener() {
            @Override
            public void groupBtnClick(String code) {
                // Any code other than "M" counts as a woman.
                if (code.equals("M")) {
                    mIsMan = true;
                } else mIsMan = false;
            }
        });
        mEtPhone = view.findViewById(R.id.comm_newprofile_et_phone);
        mEtSurname = view.findViewById(R.id.comm_newprofile_et_surname);
        mEtName = view.findViewById(R.id.comm_newprofile_et_name);
        mEtPatronymic = view.findViewById(R.id.comm_newprofile_et_patronymic);
        mEtBirthdate = view.findViewById(R.id.comm_newprofile_et_birthdate);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mSpRole = view.findViewById(R.id.comm_newprofile_role);

        tvBottomPrivatePolitic = view.findViewById(R.id.tv_bottomPrivacyPolicy);

        hideProgressBar();

        //Инициализация и размещение маски для номера телефона
        MaskImpl mask = new MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, true);
        mask.insertFront("----------");
        FormatWatcher formatWatcher = new MaskFormatWatcher(mask);
        // The phone field is optional in the layout; ValidationInputData and getPhone also accept
        // its absence.
        if (mEtPhone != null)
            formatWatcher.installOnAndFill(mEtPhone);


        // Underscores are digit slots, so the field takes eight digits shown as dd-mm-yyyy; a
        // terminated mask accepts nothing past the last slot.
        Slot[] slots = new UnderscoreDigitSlotsParser().parseSlots("__-__-____");
        MaskImpl mask2 = MaskImpl.createTerminated(slots);
        FormatWatcher formatWatcher2 = new MaskFormatWatcher(mask2);
        formatWatcher2.installOnAndFill(mEtBirthdate);

        mChbConfirmation = view.findViewById(R.id.chb_confirm);
        mBtn = view.findViewById(R.id.comm_newprofile_btn);
        mBtn.setOnClickListener(mOnRegistrationClickListener);
        // Hidden until the agreement box is checked. The checkbox listener toggles it, so
        // readProfileViewModel and setUserAgreementReaction restore visibility just by setting the
        // box.
        mBtn.setVisibility(View.INVISIBLE);
        mChbConfirmation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b == true)
                {
                    mBtn.setVisibility(View.VISIBLE);
                }
                else
                {
                    mBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (mSpRole != null) {
            mSpRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    selectRole = i+1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

        final String urlPrivatePolitic = getContext().getResources().getString(R.string.bottomPrivatePolitic);
        // The privacy link is shown only when the resource string is non-empty. A click opens it
        // with ACTION_VIEW, and a failure such as no app to handle it is logged instead of ending
        // the app.
        if (urlPrivatePolitic != null && !urlPrivatePolitic.equals("")) {
            tvBottomPrivatePolitic.setVisibility(View.VISIBLE);
        } else {
            tvBottomPrivatePolitic.setVisibility(View.GONE);
        }
        tvBottomPrivatePolitic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri uri = Uri.parse(urlPrivatePolitic);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    Log.e("TAG", "Переход на сайт " + e.getStackTrace() );
                }
            }
        });

        // Must come last: every view has to be found and the checkbox listener set so that
        // restoring the box also shows the button.
        readProfileViewModel();
    }

    /**
     * Fields that are null in the draft keep their layout text. Only a "W" gender changes the
     * gender buttons; mIsMan is not touched here.
     */
    public void readProfileViewModel() {
        UserDataModel userDataModel = profileViewModel.userDataModel;
        mChbConfirmation.setChecked(profileViewModel.checkPrivatePolitic);
        if (profileViewModel.userDataModel != null) {
            if (userDataModel.Surname != null)
                mEtSurname.setText(userDataModel.Surname);
            if (userDataModel.Name != null)
                mEtName.setText(userDataModel.Name);
            if (userDataModel.Patronymic != null)
                mEtPatronymic.setText(userDataModel.Patronymic);
            if (userDataModel.Birthdate != null)
                mEtBirthdate.setText(userDataModel.Birthdate);
            if (userDataModel.Gender.equals("W")) {
                gbv1.setStartCheck(false);
            }
        }
    }

    /**
     * Checks run in order; the first failure shows a toast and returns false. 18 is the full
     * length of a masked number such as "+7 (912) 345-67-89".
     */
    public boolean ValidationInputData() {
        if (mEtPhone != null && mEtPhone.getText().length() != 18) {
            Toast.makeText(this.getContext(), "Некорректно указан номер телефона", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEtSurname.length() <= 0) {
            Toast.makeText(this.getContext(), "Некорректно указана фамилия", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEtName.length() <= 0) {
            Toast.makeText(this.getContext(), "Некорректно указано имя", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEtPatronymic.length() <= 0) {
            Toast.makeText(this.getContext(), "Некорректно указано отчество", Toast.LENGTH_LONG).show();
            return false;
        }
        if (mEtBirthdate.length() <= 0) {
            Toast.makeText(this.getContext(), "Некорректно указана дата рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        // "05-03-1990" splits into three parts with a four-digit year. Only the year length is
        // checked here; the numeric ranges follow.
        String[] arrayDate = mEtBirthdate.getText().toString().split("-");
        if (arrayDate.length != 3 || arrayDate[2].length() != 4) {
            Toast.makeText(this.getContext(), "Дата рождения должна быть в формате дд-мм-гггг", Toast.LENGTH_LONG).show();
            return false;
        }

        int day = Integer.parseInt(arrayDate[0]);
        int month = Integer.parseInt(arrayDate[1]);
        int year = Integer.parseInt(arrayDate[2]);
        // The day is limited to 1..31 for every month.
        if (day <= 0 || day > 31) {
            Toast.makeText(this.getContext(), "Некорректно введён день рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        if (month <= 0 || month > 12) {
            Toast.makeText(this.getContext(), "Некорректно введен месяц рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        // Accepted years are 1702 to 4000.
        if (year <= 1701 || year > 4000) {
            Toast.makeText(this.getContext(), "Некорректно введён год рождения", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks; the fragment must be
     * attached to an activity.
     */
    protected void showProgressBar() {
        if (mPbLoading != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPbLoading.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    protected void hideProgressBar() {
        if (mPbLoading != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Opens the picker on dateAndTime; the chosen date comes back through dateSetListener.
     */
    public void setDate (View v) {
        new DatePickerDialog(view.getContext(), dateSetListener,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH))
                .show();
    }

    /**
     * Called from the date picker: keeps the short formatted date and writes the date into the
     * field as dd-mm-yyyy.
     */
    private void setInitialDateTime() {
        DateTimeHelper dt = new DateTimeHelper();
        dt.setCalendar(dateAndTime);
        mBirthdateString = dt.getShortFormattedDate();
        // Locale.ROOT keeps ASCII digits. For 5 March 1990, Calendar.MONTH is 2, giving
        // "05-03-1990", the shape that the mask and getBirthdate expect.
        mEtBirthdate.setText(String.format(Locale.ROOT, "%02d-%02d-%04d",
                dateAndTime.get(Calendar.DAY_OF_MONTH),
                dateAndTime.get(Calendar.MONTH) + 1,
                dateAndTime.get(Calendar.YEAR)));
    }


    /**
     * The birthdate becomes yyyy-mm-dd, or null if malformed. The typed phone is replaced by the
     * main user's phone when one exists. MainPatientCode is filled only when a role was chosen and
     * at least one user is stored.
     */
    protected UserDataModel getPatientData() {
        UserDataModel user = new UserDataModel();
        user.Birthdate = getBirthdate();
        user.Surname = mEtSurname.getText().toString();
        user.Name = mEtName.getText().toString();
        user.Patronymic = mEtPatronymic.getText().toString();
        user.Phone = getPhone();
        user.Role = selectRole;
        if(mIsMan==true) {
            user.Gender = "M";
        } else {
            user.Gender = "W";
        }

        UserDataManager userDataManager = UserDataManager.getInstance(getContext());
        int clinicId = DataPathDefault.clinicIdLoadFromXml(getContext());
        // Переопределяем телефон на телефон основного пользователя
        if (userDataManager.getMainUser() != null && userDataManager.getMainUser().Phone != null)
            user.Phone = userDataManager.getMainUser().Phone;
        if (selectRole != 0 && userDataManager.getUsers().size() > 0)
            user.MainPatientCode = userDataManager.getBarcodeObserver(clinicId, UserDataManager.ID_MAIN_USER_IN_BD);

        if(DEBUG) SLogger.i(TAG, "AddProfile = " + user.toFullString());
        return user;
    }

    /**
     * Checking the box also shows the registration button through the checkbox listener.
     */
    protected void setUserAgreementReaction(boolean isAgree)
    {
        mChbConfirmation.setChecked(isAgree);
    }

    /**
     * Returns "" without a field or text. An 18-character masked value is stripped, e.g. "+7 (912)
     * 345-67-89" gives "9123456789"; text of any other length is returned as typed.
     */
    private String getPhone() {
        if (mEtPhone == null ) return "";
        String s = mEtPhone.getText().toString();

        if (s.length() > 0) {
            if(s.length() == 10)
            {
                long i = 0;
                try {
                    i = Long.parseLong(s);
                } catch (NumberFormatException e) {
                }
            } else if ( s.length() == 18) {
                s = s.replace("-","");
                s = s.replace("(","");
                s = s.replace(")","");
                s = s.replace("+7","");
                s = s.replace(" ","");
            }
        } else {
            return "";
        }
        return s;
    }

    /**
     * Reverses the dd-mm-yyyy text, e.g. "05-03-1990" gives "1990-03-05"; returns null unless
     * there are three parts and a four-digit year.
     */
    private String getBirthdate() {
        String s = mEtBirthdate.getText().toString();
        String[] arrInDT = s.split("-");
        if (arrInDT.length != 3 || arrInDT[2].length() != 4) return null;

        // переворачиваем дату
        s = arrInDT[2] + "-" + arrInDT[1] + "-" + arrInDT[0];
        return s;
    }

    /**
     * Nothing is stored or handed off when validation fails; the toast explains why.
     */
    private View.OnClickListener mOnRegistrationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!ValidationInputData()) return;
            SaveToDB();
            ProcessingButtonClicks();
        }

    };

    public void SaveToDB() {
        UserDataModel patientModel = getPatientData();
        manager.getUserManager().AddToDB(patientModel);
    }

    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener authenticationListener)
    {
        SLogger.i(TAG, "setAuthenticationFragmentChangeListener");
        // NewProfileFragment uses this listener, if set, to choose what follows a save.
        innerAuthenticationListener = authenticationListener;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The raw dd-mm-yyyy text replaces the reversed date because readProfileViewModel writes
        // Birthdate straight back into the masked field.
        UserDataModel userDataModel = getPatientData();
        userDataModel.Birthdate = mEtBirthdate.getText().toString();
        profileViewModel.save(userDataModel, mChbConfirmation.isChecked());
    }
}
