/*
 * Runs the phone-confirmation step of an authorization chain. The user enters a phone number and
 * requests a code, then types the code and sends it. The fragment reports success to the host
 * activity's chain manager. All request state lives in a ConfirmationViewModel scoped to the
 * activity, so the fragment only passes input to it and mirrors its LiveData values into the
 * views. Completion is reported once, when the state is RESULT and the confirmed flag is true,
 * whichever observer sees that pair first. onAttach needs the host to implement both listener
 * interfaces before any of this runs.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel.PhoneConfirmationState;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.start.StartActivity;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Chain element whose success and failure callbacks are forwarded to the IChainManager that the
 * host activity supplies in onAttach.
 */
public class PhoneConfirmationFragment extends Fragment implements IChainManager.IChainElement {

    private IFragmentChangingObserver mListener;
    private IChainManager mChainManager;
    private Button mBtnSite;
    private Button mBtnPhoneSend;
    private Button mBtnEnter;
    private Button mBtnCodeSend;
    private EditText mEtPhone;
    private EditText mEtCode;
    private LinearLayout mLLSend;
    private LinearLayout mLLResend;
    private TextView mTvRemaining;
    private ContentLoadingProgressBar mPbLoading;
    private ConfirmationViewModel mConfirmationViewModel;

    /**
     * Consumed by resendButtonEnablingChange. It belongs to the fragment instance, so recreating
     * the view does not reset it.
     */
    boolean firstInitialization = true;
    /**
     * Set once completion has been reported, so the two observers in initBindings cannot report it
     * a second time for this fragment instance.
     */
    boolean newProfileFragmentIsOpened = false;

    private String TAG = "PhoneConfirmationFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorization, container, false);

        // The view model is scoped to the activity, so it outlives this fragment's view.
        // Initialization runs only while its IsInitialized flag is false.
        mConfirmationViewModel = new ViewModelProvider(getActivity()).get(ConfirmationViewModel.class);
        if(!mConfirmationViewModel.IsInitialized)
            mConfirmationViewModel.Initialization();

        // initUI must come first because every observer registered in initBindings writes into the
        // views it looks up. The observers can fire as soon as the view lifecycle becomes active.
        initUI(view);
        initBindings(view);

        return view;
    }

    private void initBindings(final View view) {
        mConfirmationViewModel.getState().observe(getViewLifecycleOwner(), new Observer<PhoneConfirmationState>() {
            @Override
            public void onChanged(PhoneConfirmationState phoneConfirmationState) {
                // Completion needs both the RESULT state and a confirmed phone. The confirmed-flag
                // observer below makes the same check, so the order in which the two values arrive
                // does not matter.
                if(phoneConfirmationState == PhoneConfirmationState.RESULT && mConfirmationViewModel.getIsPhoneConfirmed().getValue())
                {
                    if(!newProfileFragmentIsOpened)
                        successfulCompletion(TAG, null);
                    newProfileFragmentIsOpened = true;
                }

                // While a phone or code request is in flight, the spinner shows and the code
                // button is disabled. Any other state hides the spinner and enables the button
                // again.
                if(phoneConfirmationState == PhoneConfirmationState.PHONE_SHIPPED ||
                        phoneConfirmationState == PhoneConfirmationState.CODE_SHIPPED) {
                    mPbLoading.show();
                    mBtnCodeSend.setEnabled(false);
                    mBtnCodeSend.setEnabled(false);
                }
                else {
                    mPbLoading.hide();
                    mBtnCodeSend.setEnabled(true);
                    mBtnCodeSend.setEnabled(true);
                }

            }
        });

        mConfirmationViewModel.getIsPhoneConfirmed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(mConfirmationViewModel.getState().getValue() == PhoneConfirmationState.RESULT &&
                        aBoolean)
                {
                    if(!newProfileFragmentIsOpened)
                        successfulCompletion(TAG, null);
                    newProfileFragmentIsOpened  = true;
                }
            }
        });

        // The view model's resend flag decides whether the phone input can be edited again. See
        // resendButtonEnablingChange.
        mConfirmationViewModel.getResetButtonEnabling().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                resendButtonEnablingChange(aBoolean);
            }
        });

        mConfirmationViewModel.getSecondsRemaining().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                // Shows the number of seconds left before another code can be requested.
                mTvRemaining.setText("Отправка следующего кода возможна через "+ aInteger + " сек.");
            }
        });

        mConfirmationViewModel.getCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Keeps the code field in step with the view model's value, including after the
                // view is recreated.
                mEtCode.setText(s);
            }
        });

        mConfirmationViewModel.getError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });

    }

    private void initUI(View view)
    {
        mBtnSite = (Button) view.findViewById(R.id.andromeda_authorization_btn_site);
        mBtnPhoneSend = (Button) view.findViewById(R.id.btn_getCode);
        mBtnEnter = (Button) view.findViewById(R.id.btn_enter);
        mBtnCodeSend = (Button) view.findViewById(R.id.btn_sendCode);

        mEtPhone = (EditText) view.findViewById(R.id.et_phone);
        mEtCode = (EditText) view.findViewById(R.id.et_code);
        mLLSend = (LinearLayout) view.findViewById(R.id.ll_send);
        mLLResend = (LinearLayout) view.findViewById(R.id.ll_resend);
        mTvRemaining = (TextView) view.findViewById(R.id.tv_remaining);

        mPbLoading = (ContentLoadingProgressBar) view.findViewById(R.id.pb_phone_confirmation);

        // Formats the phone field as a Russian number and fills it immediately. Because of this
        // mask, getPhone usually receives the formatted text rather than bare digits.
        final MaskImpl phoneMask = new MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, false);
        final FormatWatcher formatWatcher = new MaskFormatWatcher(phoneMask);
        formatWatcher.installOnAndFill(mEtPhone);

        mBtnSite.setOnClickListener(onSiteButtonClickListener);
        mBtnPhoneSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is normalised by getPhone and stored in the view model before
                // shipPhone sends it.
                mConfirmationViewModel.setPhone(getPhone());
                mConfirmationViewModel.shipPhone(v.getContext());
            }
        });

        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and showing the spinner guard against repeated taps while
                // the next activity starts.
                mBtnEnter.setEnabled(false);
                mPbLoading.show();
                // The host is cast to StartActivity, so this fragment only works inside that
                // activity. It supplies the main activity class. After starting it, the start
                // activity finishes and leaves the back stack.
                Class activityClass  = ((StartActivity)getActivity()).getMainActivityClass();
                ((StartActivity)getActivity()).StartActivity(activityClass, null);
                getActivity().finish();
            }
        });

        mBtnCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent exactly as typed. The state observer disables this button while
                // the code is being shipped.
                mConfirmationViewModel.setCode(mEtCode.getText().toString());
                mConfirmationViewModel.shipCode(v.getContext());
            }
        });
    }

    View.OnClickListener onSiteButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "https://clinic.example/";
            Uri webpage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            // startActivity is called only if some app can handle the view intent. Otherwise a
            // toast is shown.
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            } else {
                Toast.makeText(v.getContext(), "Нечем открыть сайт", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Normalises the phone text. Empty input gives an empty string. Exactly ten digits are
     * returned unchanged. An 18-character string, the length of a fully masked number such as +7
     * (912) 345-67-89, loses its dashes, brackets, the +7 prefix and spaces, giving 9123456789.
     * Any other text, such as a partly typed mask, is returned as is.
     */
    private String getPhone()
    {
        String targetPhone = "";
        String phone = mEtPhone.getText().toString();

        if(phone.length() > 0)
        {
            // The regex also guarantees that parseLong below cannot throw, since ten digits fit
            // easily in a long.
            if(phone.length() == 10 && phone.matches("\\d{10}"))
            {
                long dec = Long.parseLong(phone);
                String rem = "";
                targetPhone = phone;
            }
            else if(phone.length() == 18)
            {
                String[] parts = phone.split("-");
                targetPhone = phone.replace("-","").replace("(","").replace(")","").replace("+7","").replace(" ","");
            }
            else
                targetPhone = phone;
        }
        else
            targetPhone = "";
        return  targetPhone;
    }

    private void resendButtonEnablingChange(boolean enabling)
    {
        // The first call on this fragment instance is ignored when it enables, leaving the phone
        // controls as laid out. The flag lives on the fragment, not the view, so calls after a view
        // recreation are applied.
        if (this.firstInitialization) {
            this.firstInitialization = false;
            if (enabling)
                return;
        }
        // A false value shows the resend block and locks the phone field and its send button, so
        // the number cannot change. A true value unlocks them but leaves the resend block's
        // visibility as it was.
        if(enabling == false)
        {
            mLLResend.setVisibility(View.VISIBLE);
            mBtnPhoneSend.setEnabled(false);
            mEtPhone.setEnabled(false);
        }
        else {
            mBtnPhoneSend.setEnabled(true);
            mEtPhone.setEnabled(true);
        }

    }

    /**
     * The host must implement IFragmentChangingObserver and IChainManager. If it does not,
     * attaching throws a RuntimeException whose message names the first missing interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if(!(context instanceof IFragmentChangingObserver))
            throw new RuntimeException(context.toString() + " must implement " + IFragmentChangingObserver.class.getSimpleName());
        else
            mListener = (IFragmentChangingObserver) context;

        if(!(context instanceof IChainManager))
            throw new RuntimeException(context.toString() + " must implement " + IChainManager.class.getSimpleName());
        else
            mChainManager = (IChainManager) context;
    }

    /**
     * Reports success with TAG as the stage name. The call is skipped while no chain manager has
     * been attached.
     */
    @Override
    public void successfulCompletion(String stage, @Nullable HashMap<String, String> results) {
        if(mChainManager != null)
            mChainManager.onSuccessfulCompletion(stage, results);
    }

    /**
     * Passes a failure for the given stage and reason on to the chain manager.
     */
    @Override
    public void failedCompleteon(String stage, String reason) {
        mChainManager.onFailedCompleteon(stage, reason);
    }
}
