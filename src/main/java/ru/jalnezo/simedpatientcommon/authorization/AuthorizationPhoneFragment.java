/*
 * Screen where a patient enters a phone number to authorize with a clinic, acting as the view half
 * of a presenter pair. newInstance packs clinic id, branch id and phone into arguments that
 * onCreate unpacks. onCreateView inflates the layout, wires the button, prefills the phone and
 * creates the presenter. The button sends the phone through the presenter, which then drives the
 * loading, two-step progress and error methods. On the result, the host activity, which onAttach
 * requires to implement IFragmentChangingObserver, swaps in either the barcode screen or the
 * registration screen.
 */
package ru.jalnezo.simedpatientcommon.authorization;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.barcode.BarcodeFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.entities.AuthorizationCompleteResponseModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.registration.RegistrationPatientFragment;

public class AuthorizationPhoneFragment extends Fragment implements  IAuthorizationPhoneView {
    private static final String TAG = "AuthorizationPhoneFragment";
    private static final String ARG_CLINIC_ID = "ClinicId";
    private static final String ARG_BRANCH_ID = "BranchId";
    private static final String ARG_PATIENT_PHONE = "PatientPhone";

    /**
     * These stay at their defaults, 0 and null, if the fragment was created without arguments.
     */
    private int mClinicId;
    private int mBranchId;
    private String mPatientPhone;
    private OnAuthorizationFragmentInteractionListener mListener;
    private AuthorizationPhonePresenter mPresenter;

    private View view;
    private Button mBtnAuthorization;
    private EditText mEtPhone;
    private ProgressBar mProgressBar;

    private ProgressBar mProgressBarStep1;
    private ProgressBar mProgressBarStep2;
    private ImageView mImageStep1;
    private ImageView mImageStep2;
    private LinearLayout mProgressSteps;
    private TextView mErrorMessage;

    private IFragmentChangingObserver fragmentChangingObserver;

    public AuthorizationPhoneFragment() {
        // Required empty public constructor
    }

    /**
     * Values travel in the arguments Bundle rather than constructor fields, so they are restored
     * when the system recreates the fragment.
     */
    public static AuthorizationPhoneFragment newInstance(int clinicId, int branchId, String patientPhone) {
        AuthorizationPhoneFragment fragment = new AuthorizationPhoneFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_BRANCH_ID, branchId);
        args.putString(ARG_PATIENT_PHONE, patientPhone);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mBranchId = getArguments().getInt(ARG_BRANCH_ID);
            mPatientPhone = getArguments().getString(ARG_PATIENT_PHONE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_authorization_phone, container, false);

        initUI();

        // The presenter is created after initUI, so the views exist if it calls back into them;
        // onDetach tears it down.
        mPresenter = new AuthorizationPhonePresenter(this, getContext());

        return view;
    }

    private void initUI(){
        mBtnAuthorization = view.findViewById(R.id.comm_btn_authorization);
        mEtPhone = view.findViewById(R.id.comm_et_input_phone);
        mProgressBar = view.findViewById(R.id.comm_authorization_progress_bar);
        mProgressBarStep1 = view.findViewById(R.id.comm_authorization_pb_step1);
        mProgressBarStep2 = view.findViewById(R.id.comm_authorization_pb_step2);
        mImageStep1 = view.findViewById(R.id.comm_authorization_image_step1);
        mImageStep2 = view.findViewById(R.id.comm_authorization_image_step2);
        mProgressSteps = view.findViewById(R.id.comm_authorization_progress_steps);
        mErrorMessage = view.findViewById(R.id.comm_authorization_error_message);

        setOnBtnAuthorizationClickListener();
        setPhoneInETPhone();
    }

    /**
     * A blank or missing phone leaves the field as the layout defines it.
     */
    private void setPhoneInETPhone() {
        if(StringHelper.IsNullOrWhiteSpace(mPatientPhone)){
            return;
        }
        mEtPhone.setText(mPatientPhone);
    }

    private void setOnBtnAuthorizationClickListener(){
        mBtnAuthorization.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAuthorizationBtnClick();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement this interface fails here with an exception; the
        // observer is later used for every screen change.
        if(context instanceof IFragmentChangingObserver){
            fragmentChangingObserver = (IFragmentChangingObserver) context;
        }else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tells the presenter the view is going away, then drops both references.
        mPresenter.onDestroy();
        mPresenter = null;
        mListener = null;
    }

    @Override
    public void showLoading() {
        // The button is hidden while loading so it cannot be pressed again. hideLoading shows it
        // again but leaves the step panel visible.
        mProgressBar.setVisibility(View.VISIBLE);
        mBtnAuthorization.setVisibility(View.INVISIBLE);
        mProgressSteps.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mBtnAuthorization.setVisibility(View.VISIBLE);
    }

    @Override
    public void setError(final String error) {
        // Returns quietly once the fragment has no activity. Otherwise the UI work is posted to
        // the main thread, so callers on background threads can use it.
        if(getActivity() == null) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "Ошибка: " + error, Toast.LENGTH_SHORT).show();
                // The field shows a generic marker, while the full text goes to the toast and the
                // message view.
                mEtPhone.setError("Ошибка");
                mErrorMessage.setText(error);
                mErrorMessage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setPhoneError(final String error) {
        // Unlike setError, this touches the view directly, so it must be called on the main
        // thread.
        mEtPhone.setError(error);
    }

    @Override
    public void clearCompletion(){
        // The drawable is only checked for null. When it is present, the step images, spinners and
        // panel are hidden through a main-looper Handler, while the error message is hidden at
        // once on the calling thread.
        Drawable drawable = getResources().getDrawable(android.R.drawable.presence_offline);
        //failed phone mustn't show any complete step
        mErrorMessage.setVisibility(View.INVISIBLE);
        if(drawable != null){
            Handler handler = new Handler(view.getContext().getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    mImageStep1.setVisibility(View.INVISIBLE);
                    mImageStep2.setVisibility(View.INVISIBLE);
                    mProgressBarStep1.setVisibility(View.INVISIBLE);
                    mProgressBarStep2.setVisibility(View.INVISIBLE);
                    mProgressSteps.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void step1Started() {
        mErrorMessage.setVisibility(View.INVISIBLE);
        mProgressSteps.setVisibility(View.VISIBLE);
        mImageStep1.setVisibility(View.INVISIBLE);
        mProgressBarStep1.setVisibility(View.VISIBLE);
    }

    @Override
    public void step2Started() {
        mErrorMessage.setVisibility(View.INVISIBLE);
        mProgressSteps.setVisibility(View.VISIBLE);
        mImageStep2.setVisibility(View.INVISIBLE);
        mProgressBarStep2.setVisibility(View.VISIBLE);
    }

    @Override
    public void step1Completed() {
        mProgressSteps.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(android.R.drawable.presence_online);
        if(drawable != null){
            mImageStep1.setImageDrawable(drawable);
        }
        mImageStep1.setVisibility(View.VISIBLE);
        mProgressBarStep1.setVisibility(View.INVISIBLE);
    }

    @Override
    public void step2Completed() {
        mProgressSteps.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(android.R.drawable.presence_online);
        if(drawable != null){
            mImageStep2.setImageDrawable(drawable);
        }
        mImageStep2.setVisibility(View.VISIBLE);
        mProgressBarStep2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAuthorizationComplete(AuthorizationCompleteResponseModel authorizationResult) {
        // On success a toast shows the patient's surname, which needs Patient to be non-null, and
        // the barcode screen opens. Any other result opens registration for the same clinic and
        // branch.
        if(authorizationResult.Success){
            //переход на экран с баркодом
            mProgressSteps.setVisibility(View.VISIBLE);

            Toast.makeText(getContext(), "Авторизация прошла успешно. " +
                    authorizationResult.Patient.Surname, Toast.LENGTH_LONG).show();

            BarcodeFragment fragment = new BarcodeFragment();
            fragmentChangingObserver.ChangeFragment(fragment, TAG, false);
        } else {
            //переход на экран регситрации
            RegistrationPatientFragment fragment = RegistrationPatientFragment.newInstance(mClinicId, mBranchId);
            fragmentChangingObserver.ChangeFragment(fragment, TAG, false);
        }
    }

    @Override
    public void onAuthorizationBtnClick() {
        // The second argument is always 0 here, and the phone text is passed exactly as typed,
        // without trimming.
        mPresenter.SendPhone(mClinicId, 0, mEtPhone.getText().toString());
    }

    public interface OnAuthorizationFragmentInteractionListener {
    }
}
