/*
 * Shows the phone-confirmation screen for one patient, with a code field, a message line, a
 * confirm button and a resend button, and acts as the view that ConfirmationPresenter drives.
 * onCreateView reads the patient id from the arguments, creates a new presenter and immediately
 * asks it to start confirmation, so the phone is sent each time the view is created. Button clicks
 * are forwarded to the presenter. The presenter calls back through the IConfirmationView methods
 * to update the message, the resend button and the code field. On success, the fragment records
 * the confirmed phone through the presenter and hands control to the listener set by
 * setAuthenticationFragmentChangeListener.
 */
package ru.jalnezo.simedpatientcommon.confirmationPhone;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Фрагмент подтверждения номера телефона.
 * Use the {@link ConfirmationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ConfirmationFragment extends Fragment implements IConfirmationView {

    /**
     * Bundle key under which newInstance stores the patient id and onCreateView reads it back.
     */
    private static String ARG_PATIENT_ID = "arg_patient_id";
    private ConfirmationPresenter mPresenter;

    private int mPatientId;
    private Button mResendButton;
    private Button mConfirmButton;
    private EditText mCodeEditText;

    private TextView mMessageTextView;

    private List<UserDataModel> mPatients;
    private String TAG = "ConfirmationFragment";
    private ApplicationDataManager mManager;
    private ApplicationDataManager.PrivateFragmentChangeListener authListener;
    private View view;

    public ConfirmationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @param patientID -id пациента, для которого выполняется подтверждение номера
     * @return A new instance of fragment ConfirmationFragment.
     */
    public static ConfirmationFragment newInstance(int patientID) {
        ConfirmationFragment fragment = new ConfirmationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PATIENT_ID, patientID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_confirmation, container, false);

        // Without arguments, mPatientId keeps its default of 0, so the presenter looks up patient
        // 0.
        if (getArguments() != null) {
            mPatientId = getArguments().getInt(ARG_PATIENT_ID);
        }

        mManager = ApplicationDataManager.getInstance(view.getContext());

        mPresenter = ConfirmationPresenter.NewInstance(this, getContext(), mPatientId);

        // initUI must run before onConfirmationStart. Starting can call back into this view
        // synchronously: a validation error calls onConfirmationFailure, and the task's
        // onPreExecute calls onResendButtonEnabled. Both touch widgets bound here.
        initUI();
        if (mPresenter != null) {
            mPresenter.onConfirmationStart();
        }
        return view;
    }

    /**
     * Привязка полей к разметке и обработка событий нажатий
     */
    private void initUI(){
        // ui fields //////////////////////////////////////
        mCodeEditText = (EditText) view.findViewById(R.id.comm_et_confirmation_code);
        mResendButton = (Button) view.findViewById(R.id.comm_btn_confirmation_resend);
        mMessageTextView = (TextView) view.findViewById(R.id.comm_tv_confirmation_message);
        mConfirmButton = (Button) view.findViewById(R.id.comm_btn_confirmation_confirm);

        // ui events //////////////////////////////////////
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null){
                    Log.e(TAG, "Отсутствует презентер для " + TAG);
                    return;
                }
                mPresenter.onResendButtonClick();
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter == null){
                    Log.e(TAG, "Отсутствует презентер для " + TAG);
                    return;
                }
                // The raw text is passed as typed. Emptiness is checked in
                // ConfirmationRepository.SendCodeToConfirm, which returns an error text instead of
                // sending.
                String userInput = mCodeEditText.getText().toString();
                mPresenter.onConfirmButtonClick(userInput);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMessageChange(String message) {
        // Blank means null, empty or exactly one space. A message of two spaces still shows the
        // view. The text is set either way.
        if (message == null || message.equals("") || message.equals(" ")){
            mMessageTextView.setVisibility(View.GONE);
        }
        else {
            mMessageTextView.setVisibility(View.VISIBLE);
        }
        mMessageTextView.setText(message);
    }

    @Override
    public void onResendButtonEnabled(boolean isEnabled) {
        // The resend button is hidden rather than disabled, so it takes no layout space while it
        // is off.
        if (isEnabled) {
            mResendButton.setVisibility(View.VISIBLE);
        }
        else
            mResendButton.setVisibility(View.GONE);
    }

    @Override
    public void onConfirmationSuccess() {
        mMessageTextView.setText("УСПЕЕЕЕХ");
        // Saves the confirmed status for mPatientId in the local database before the
        // authentication listener moves on.
        mPresenter.ConfirmUserPhone(true);
        SLogger.w(TAG, "Успешное подтверждение номера");

        // authListener must have been set through setAuthenticationFragmentChangeListener before a
        // confirmation succeeds. Both calls go to it in this order.
        authListener.StartAuthentication();
        authListener.onFragmentChangingTask();
    }

    @Override
    public void onConfirmationFailure(String error) {
        SLogger.w(TAG, "Неудачное подтверждение номера. " + error);
        // The detailed error goes only to the log, while the user sees a fixed message.
        mMessageTextView.setText("Неудачное подтверждение номера");
    }

    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener authenticationFragmentChangeListener) {
        this.authListener = authenticationFragmentChangeListener;
    }

    @Override
    public void setCode(String code) {
        // Fills the field with the code the presenter took from the server's reply. The presenter
        // passes an empty string when the reply has none.
        mCodeEditText.setText(code);
    }

    public interface OnConfirmationInteractionListener {
    }

}
