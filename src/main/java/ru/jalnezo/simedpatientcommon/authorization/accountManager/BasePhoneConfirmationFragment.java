/*
 * Base for phone confirmation screens: subclasses give the layout, view setup and bindings, and
 * this class connects them to an activity-wide ConfirmationViewModel. It normalizes the typed
 * phone, opens a code-entry dialog when resending becomes unavailable, and passes chain results to
 * the host. The host activity must implement IFragmentChangingObserver and IChainManager, which
 * onAttach checks.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;

public abstract class BasePhoneConfirmationFragment extends BaseFragment implements  IChainManager.IChainElement {
    Button mBtnCodeSend;
    Button mBtnEnter;
    Button mBtnPhoneSend;

    IFragmentChangingObserver mListener;

    EditText mEtPhone;
    EditText mEtCode;
    TextView mTvRemaining;

    LinearLayout mLLResend;
    LinearLayout mLLSend;

    IChainManager mChainManager;
    ConfirmationViewModel mConfirmationViewModel;
    private String TAG = "PhoneConfirmationFragment";
    /**
     * The first call to resendButtonEnablingChange only clears this flag, so its initial state
     * changes nothing.
     */
    boolean firstInitialization = true;
    boolean newProfileFragmentIsOpened = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutId(), container, false);

        // Scoped to the activity, so every fragment in it shares one model; the IsInitialized
        // check keeps a recreated view from initializing it again.
        mConfirmationViewModel = new ViewModelProvider(getActivity()).get(ConfirmationViewModel.class);
        // The clinic id from XML is set as a string each time the view is created.
        mConfirmationViewModel.setMedorgId("" + DataPathDefault.clinicIdLoadFromXml(view.getContext()));
        if (!mConfirmationViewModel.IsInitialized)
            mConfirmationViewModel.Initialization();

        // initUI runs first, so fields it assigns (such as mEtPhone) exist when data and bindings
        // are set up.
        initUI(view);
        initData(view);
        initBindings(view);
        return view;
    }

    protected abstract void initUI(View view);

    protected abstract void initBindings(View view);

    /**
     * An 18-character value has its formatting removed: "+7 (912) 345-67-89" becomes "9123456789".
     * Other lengths, and a ten-character value that is not a number (a partly typed masked value
     * such as "+7 (912) 3"), are returned as typed, and empty input gives "".
     */
    protected String getPhone() {

        String phone = mEtPhone.getText().toString();


        if (phone.length() > 0) {
            if (phone.length() == 10) {
                // ten digits do not fit into an int, so the numeric check uses long
                try {
                    Long.parseLong(phone);
                } catch (NumberFormatException e) {
                    return phone;
                }
                // A ten-digit number falls through to the final return, so "9123456789" comes back
                // unchanged.
                String out = "";
                out.length();


            } else if (phone.length() == 18) {


                String[] parts = phone.split("-");


                // Removes dashes, brackets, "+7" and spaces in that order, leaving the ten digits.
                String  targetPhone = phone.replace("-", "").replace("(", "").replace(")", "").replace("+7", "").replace(" ", "");
                return targetPhone;
            }

            return phone;
        } else {

            return "";
        }


    }


    /**
     * false opens the code dialog and locks the phone field and send button; true unlocks them.
     */
    protected void resendButtonEnablingChange(boolean isEnabled)
    {
        if (firstInitialization) {
            firstInitialization = false;
        } else {
            if (!isEnabled) {



                CommonPhoneGetMessageFragment fragment = CommonPhoneGetMessageFragment.newInstanceConformPhone();
                fragment.setPhoneGetMessageListener(new PhoneGetMessageListener() {
                    @Override
                    public void onNextClick(String code) {
                        // The code typed in the dialog is stored in the shared model and sent with
                        // this fragment's context.
                        mConfirmationViewModel.setCode(code);
                        mConfirmationViewModel.shipCode(getContext());
                    }
                });
                // showNow commits at once, and the dialog reuses this fragment's tag.
                fragment.showNow(getActivity().getSupportFragmentManager(), getTag());

                mBtnPhoneSend.setEnabled(false);
                mEtPhone.setEnabled(false);
            } else {
                mBtnPhoneSend.setEnabled(true);
                mEtPhone.setEnabled(true);

            }
        }
    }


    public abstract int getLayoutId();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement both interfaces, so later calls can
        // rely on mListener and mChainManager being set.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }


        if (context instanceof IChainManager) {
            mChainManager = (IChainManager) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IChainManager");
        }


    }


    @Override
    public void successfulCompletion(String tag, HashMap<String, String> args) {
        if (mChainManager != null) {
            mChainManager.onSuccessfulCompletion(tag, args);
        }
    }

    @Override
    public void failedCompleteon(String tag, String message) {
        // Relies on onAttach having set mChainManager.
        mChainManager.onFailedCompleteon(tag, message);


    }


}
