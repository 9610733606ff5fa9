package ru.jalnezo.simedpatientcommon.registration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationRequestModel;
import ru.jalnezo.simedpatientcommon.core.entities.RegistrationResponseModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

/**
 * фрагмент для регистрации пациента
 */
public class RegistrationPatientFragment extends Fragment implements IRegistrationPatientView {
    /**
     * Bundle keys for the ids passed through newInstance. Being arguments, the values survive
     * fragment re-creation.
     */
    private static final String ARG_CLINIC_ID = "clinicId";
    private static final String ARG_BRANCH_ID = "branchId";

    private String TAG = "RegistrationPatientFragment";
    private int clinicId;
    private int branchId;

    private View view;
    private RegistrationPatientPresenter mPresenter;
    private ProgressBar mProgressBar;
    private EditText mEtSurname;
    private EditText mEtName;
    private EditText mEtPatronymic;
    private EditText mEtPhone;
    private EditText mEtBirthdate;
    private RadioButton mRbMale;
    private RadioButton mRbFemale;
    private Button mBtnRegistration;
    private TextView mTvErrorMessage;
    private TextView mTvCenterMessage;
    private LinearLayout mLlMainLayout;

    /**
     * The system re-creates fragments through a public no-argument constructor, so parameters go
     * through newInstance instead.
     */
    public RegistrationPatientFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment RegistrationPatientFragment.
     */
    public static RegistrationPatientFragment newInstance(int clinicId, int branchId)
    {
        RegistrationPatientFragment fragment = new RegistrationPatientFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0.
        if (getArguments() != null) {
            clinicId = getArguments().getInt(ARG_CLINIC_ID);
            branchId = getArguments().getInt(ARG_BRANCH_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_registration_patient, container, false);
        // The presenter is created before initUI so that it exists by the time the button handler
        // can run.
        mPresenter = new RegistrationPatientPresenter(this);
        initUI();
        return view;
    }

    private void initUI()
    {
        mProgressBar = view.findViewById(R.id.comm_registration_progress_bar);
        mEtSurname = view.findViewById(R.id.comm_et_registration_surname);
        mEtName = view.findViewById(R.id.comm_et_registration_name);
        mEtPatronymic = view.findViewById(R.id.comm_et_registration_patronymic);
        mEtPhone = view.findViewById(R.id.comm_et_registration_phone);
        mEtBirthdate = view.findViewById(R.id.comm_et_registration_birthdate);
        mRbMale = view.findViewById(R.id.comm_registration_male);
        mRbFemale = view.findViewById(R.id.comm_registration_female);
        mBtnRegistration = view.findViewById(R.id.comm_btn_registration);
        mTvErrorMessage = view.findViewById(R.id.comm_tv_error_message);
        mTvCenterMessage = view.findViewById(R.id.comm_registration_tv_centermessage);
        mLlMainLayout = view.findViewById(R.id.comm_registration_main_layout);

        // Start with the form visible and the status message hidden.
        mLlMainLayout.setVisibility(View.VISIBLE);
        mTvCenterMessage.setVisibility(View.INVISIBLE);

        setOnBtnRegistrationClickListener();
    }

    /**
     * назначение слушателя события
     */
    private void setOnBtnRegistrationClickListener()
    {
        mBtnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onRegistrationButtonClick();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * отображает прогрессбар при загрузке формы
     */
    @Override
    public void showLoading()
    {
        // The form is hidden while loading. hideLoading only hides the progress bar and does not
        // show the form again.
        mProgressBar.setVisibility(View.VISIBLE);
        mLlMainLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * скрывает прогрессбар после загрузки формы
     */
    @Override
    public void hideLoading()
    {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * отображает данные пациента на форме
     * @param userDataModel данные пациента
     */
    @Override
    public void setData(UserDataModel userDataModel)
    {
        // A null model leaves the form unchanged.
        if (userDataModel == null)
            return;

        mEtSurname.setText(userDataModel.Surname);
        mEtName.setText(userDataModel.Name);
        mEtPatronymic.setText(userDataModel.Patronymic);
        mEtPhone.setText(userDataModel.Phone);
        mEtBirthdate.setText(userDataModel.Birthdate);
        // Only "M" (Latin or Cyrillic) selects male; null or any other value selects female.
        if (userDataModel.Gender != null && (userDataModel.Gender.equals("M") || userDataModel.Gender.equals("М")))
        {
            mRbMale.setChecked(true);
            mRbFemale.setChecked(false);
        }
        else
        {
            mRbMale.setChecked(false);
            mRbFemale.setChecked(true);
        }
    }

    /**
     * прорисовывает ошибку в поле "телефон"
     * @param error сообщение об ошибке
     */
    @Override
    public void setPhoneError(String error)
    {
        mEtPhone.setError(error);
    }

    /**
     * прорисовывает ошибку в поле "фамилия"
     * @param error сообщение об ошибке
     */
    @Override
    public void setSurnameError(String error)
    {
        mEtSurname.setError(error);
    }

    /**
     * прорисовывает ошибку в поле "отчество"
     * @param error сообщение об ошибке
     */
    @Override
    public void setPatronymicError(String error)
    {
        mEtPatronymic.setError(error);
    }

    /**
     * прорисовывает ошибку в поле "день рождения"
     * @param error сообщение об ошибке
     */
    @Override
    public void setBirthdateError(String error)
    {
        mEtBirthdate.setError(error);
    }

    /**
     * прорисовывает ошибку при общении с сервером, мы не смогли
     * отправить запрос на регистрацию
     * @param error сообщение об ошибке
     */
    @Override
    public void setRegistrationError(final String error)
    {
        // This can be called from the repository's background thread, so the toast and the text
        // change are posted to the main looper.
        Context context = view.getContext();
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new java.lang.Runnable()
        {
            public void run()
            {
                Context context = view.getContext();
                Toast.makeText(context, "Ошибка регистрации. " + error, Toast.LENGTH_LONG).show();
                mTvErrorMessage.setText(error);
                mLlMainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * при нажатии на кнопку "регистрация"
     */
    @Override
    public void onRegistrationButtonClick()
    {
        // Does nothing if onCreateView has not created the presenter yet.
        if (mPresenter == null)
            return;
        showLoading();

        UserDataModel patient = new UserDataModel();
        // Field text is sent as typed; no trimming or checks happen here.
        patient.Phone = mEtPhone.getText().toString();
        patient.Surname = mEtSurname.getText().toString();
        patient.Name = mEtName.getText().toString();
        patient.Patronymic = mEtPatronymic.getText().toString();
        //получаем пол в формате русского алфавита
        if(mRbMale.isChecked())
            patient.Gender = "М";
        else//женский пол
            patient.Gender = "Ж";

        //Обработка ввода дня рождения пациента
        DateTimeHelper dt = new DateTimeHelper();
        String s = dt.getShortFormattedDate();
        patient.Birthdate = mEtBirthdate.getText().toString();

        //формируем запрос для сервера о регистрации
        RegistrationRequestModel model = new RegistrationRequestModel();
        // Clinic and branch come from the fragment arguments and are 0 when none were given.
        model.Patient = patient;
        model.ClinicId = clinicId;
        model.BranchId = branchId;

        // The request runs asynchronously. Its outcome arrives later in
        // onRegistrationRequestComplete or setRegistrationError.
        mPresenter.onRegistrationBtnClick(model);
    }

    /**
     * при завершении запроса о регистрации на сервер
     * @param data ответ сервера
     */
    @Override
    public void onRegistrationRequestComplete(RegistrationResponseModel data)
    {
        // The response content is not shown. The registration_sending message takes the place of
        // the hidden form while the checker service waits for the server.
        hideLoading();
        mTvCenterMessage.setVisibility(View.VISIBLE);
        mTvCenterMessage.setText(getString(R.string.registration_sending));
    }
}
