/*
 * Shows a bottom sheet where the user enters a four-character code in one of three modes: password
 * reset, phone confirmation or profile deletion. A factory method stores the mode in the
 * arguments, and onCreateDialog rejects any other value. Depending on the mode, the sheet observes
 * the activity-scoped ConfirmationViewModel or UserDeleteViewModel. It copies incoming codes into
 * the PinEntryEditText, clears it on failure, and dismisses itself on success. Entered codes go to
 * the PhoneGetMessageListener through nextClick, so setPhoneGetMessageListener must be called
 * before any code can be submitted. Submission happens automatically on the fourth character, in
 * AUTO mode when a code arrives, or by the Next button in debug mode.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.delete.UserDeleteViewModel;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import android.text.TextUtils;

public class CommonPhoneGetMessageFragment extends BottomSheetDialogFragment {
    /**
     * Bundle key under which the factories store the mode string.
     */
    public static final String argWorkMode = "work_mode";
    /**
     * The three mode values only need to differ from one another. They are compared with equals,
     * never shown to the user.
     */
    private static String RESET_PASSWORD = "reset_password";
    private static String CONFORM_PHONE = "conform_prone";
    private static String DELETE_PROFILE = "delete_profile";

    private String workingMode;
    /**
     * Work mode read once in onCreateView and compared with DataPathDefault.AUTO to decide on
     * automatic submission.
     */
    private int globalWorkMode;

    private UserDeleteViewModel userDeleteViewModel;

    private Button mBtNext;
    private PinEntryEditText mEtCode;
    private ConfirmationViewModel mConfirmationViewModel;
    private PhoneGetMessageListener phoneGetMessageListener;
    private TextView title;
    private TextView tvErrorCode;
    private ImageView mIvClose;
    /**
     * 1 means an SMS code and 2 means an incoming call. It is filled by codeOrColl and only
     * chooses the title.
     */
    private int phoneValidationMode;


    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nextClick();
        }
    };

    /**
     * Each factory sets only the mode argument. The listener still has to be attached separately
     * with setPhoneGetMessageListener.
     */
    public static CommonPhoneGetMessageFragment newInstanceResetPassword() {
        Bundle arg = new Bundle();
        CommonPhoneGetMessageFragment f = new CommonPhoneGetMessageFragment();
        arg.putString(argWorkMode, RESET_PASSWORD);
        f.setArguments(arg);
        return f;
    }

    public static CommonPhoneGetMessageFragment newInstanceConformPhone() {
        Bundle arg = new Bundle();
        CommonPhoneGetMessageFragment f = new CommonPhoneGetMessageFragment();
        arg.putString(argWorkMode, CONFORM_PHONE);
        f.setArguments(arg);
        return f;
    }

    public static CommonPhoneGetMessageFragment newInstanceDeleteAccount() {
        Bundle arg = new Bundle();
        CommonPhoneGetMessageFragment f = new CommonPhoneGetMessageFragment();
        arg.putString(argWorkMode, DELETE_PROFILE);
        f.setArguments(arg);
        return f;
    }

    ///Раскрываем полностью
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // BottomSheetDialogFragment creates a BottomSheetDialog, so the cast holds. The sheet
        // container is looked up by the Material library's design_bottom_sheet id.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setPeekHeight(0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments from one of the factories. A null or unknown mode throws before the
        // dialog is built, so later code can rely on workingMode matching exactly one of the three
        // values.
        workingMode = getArguments().getString(argWorkMode);
        if (workingMode == null) {
            throw new RuntimeException("working mode = null");
        }
        if (!workingMode.equals(RESET_PASSWORD)) {
            if (!workingMode.equals(CONFORM_PHONE)) {
                if (!workingMode.equals(DELETE_PROFILE)) {
                    throw new RuntimeException("working mode not know. mode = " + workingMode);
                }
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_phone_get_message, container, false);
        // Scoped to the activity, so this sheet shares the ConfirmationViewModel instance that the
        // activity's other fragments get.
        mConfirmationViewModel =
                new ViewModelProvider(requireActivity()).get(ConfirmationViewModel.class);

        globalWorkMode = DataPathDefault.getWorkMode(requireContext());
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        mIvClose = view.findViewById(R.id.iv_close);
        mBtNext = view.findViewById(R.id.andromeda_authorization_btn_getCode);
        mEtCode = view.findViewById(R.id.andromeda_authorization_et_code);
        tvErrorCode = view.findViewById(R.id.andromeda_authorization_tv_error);

        mIvClose.setOnClickListener(closeListener);
        mBtNext.setOnClickListener(nextListener);
        title = view.findViewById(R.id.textTitle);

        // Must run before the switch because it sets phoneValidationMode. For values other than 1
        // or 2, the layout's title text is kept.
        codeOrColl();

        switch (phoneValidationMode) {
            case 1:
                title.setText("Укажите код из СМС-сообщения");
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
                break;
            case 2:
                title.setText("Ожидайте входящего телефонного звонка,в котором Вам будет сообщен проверочный код");
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                break;
        }

        // Next stays hidden until an isDebug emission of true shows it.
        mBtNext.setVisibility(View.GONE);

        changeMode(view);
    }

    private void codeOrColl() {
        // Reads the setting with the clinic id stored by DataPathDefault, with 1 (SMS) as the
        // default.
        int clinicId = DataPathDefault.clinicIdLoadFromXml(getContext());
        phoneValidationMode = SettingsManager.getIntOption(getContext(),
                clinicId,
                SettingsManager.SettingType.PhoneValidationMode.toString(),
                1);
    }

    /**
     * In debug mode the Next button submits manually. Otherwise a PIN listener submits
     * automatically and Next is hidden.
     */
    private void debugMode(boolean debug) {
        if (debug) {
            mBtNext.setVisibility(View.VISIBLE);
        } else {
            notDebugMode();
        }
    }

    private void notDebugMode() {
        mEtCode.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                // Submits only when exactly four characters are entered.
                if (str.length() == 4) {
                    nextClick();
                }
            }
        });

        mBtNext.setVisibility(View.GONE);
    }

    /**
     * Only the delete mode obtains UserDeleteViewModel, also scoped to the activity.
     */
    private void changeMode(View view) {
        if (workingMode.equals(RESET_PASSWORD)) {
            settingObserverForPassword(view);
        } else {
            if (workingMode.equals(CONFORM_PHONE)) {
                settingObserverForConform(view);
            } else {
                if (workingMode.equals(DELETE_PROFILE)) {
                    userDeleteViewModel = new ViewModelProvider(requireActivity()).get(UserDeleteViewModel.class);
                    settingObserverDeleteUser();
                }
            }
        }
    }

    private void settingObserverForConform(View view) {
        mConfirmationViewModel.getIsDebug().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDebug) {
                debugMode(isDebug);
            }
        });

        mConfirmationViewModel.getCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Writes the code only when it differs from the field, so re-emitting the same
                // value does not overwrite the field or submit twice. In AUTO mode a non-empty
                // code is submitted immediately.
                if (!s.equals(mEtCode.getText().toString())) {
                    mEtCode.setText(s);
                    if (globalWorkMode == DataPathDefault.AUTO) {
                        if (s.length() > 0) {
                            nextClick();
                        }
                    }
                }
            }
        });

        mConfirmationViewModel.getError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Any non-empty error clears the field and shows a fixed wrong-code message,
                // whatever the error text is.
                if (!TextUtils.isEmpty(s)) {
                    mEtCode.setText("");
                    ToastMaster.Message(view.getContext(), "Введён неверный код");
                }
            }
        });

        mConfirmationViewModel.getIsPhoneConfirmed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConfirmed) {
                // The sheet closes only on true; false leaves it open.
                if (isConfirmed) {
                    dismiss();
                }
            }
        });

    }

    private void settingObserverForPassword(View view) {
        mConfirmationViewModel.getIsDebug().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDebug) {
                debugMode(isDebug);
            }
        });

        mConfirmationViewModel.getForgotPasswordCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (!s.equals(mEtCode.getText().toString())) {
                    mEtCode.setText(s);
                    if (globalWorkMode == DataPathDefault.AUTO) {
                        if (s.length() > 0) {
                            nextClick();
                        }
                    }
                }
            }
        });

        mConfirmationViewModel.getForgotPasswordState().observe(getViewLifecycleOwner(), new Observer<ConfirmationViewModel.ForgotPasswordState>() {
            @Override
            public void onChanged(ConfirmationViewModel.ForgotPasswordState forgotPasswordState) {
                // SUCCESS closes the sheet and FAILURE clears the field for another attempt. Any
                // other state is ignored.
                if (forgotPasswordState.equals(ConfirmationViewModel.ForgotPasswordState.SUCCESS)) {
                    dismiss();
                } else {
                    if (forgotPasswordState.equals(ConfirmationViewModel.ForgotPasswordState.FAILURE)) {
                        mEtCode.setText("");
                    }
                }
            }
        });
    }

    private void settingObserverDeleteUser() {
        // The delete request starts before the observers are attached. LiveData still delivers the
        // latest value once each observer starts.
        userDeleteViewModel.startDeleteUserHttpRequest();

        userDeleteViewModel.getIsDebug().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDebug) {
                debugMode(isDebug);
            }
        });

        userDeleteViewModel.getCode().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Unlike the other two modes, a received code is only shown here and never
                // submitted automatically, even in AUTO mode.
                if (!Objects.requireNonNull(mEtCode.getText()).toString().equals(s)) {
                    mEtCode.setText(s);
                }
            }
        });

        userDeleteViewModel.getState().observe(getViewLifecycleOwner(), new Observer<UserDeleteViewModel.State>() {
            @Override
            public void onChanged(UserDeleteViewModel.State state) {
                // After clearing the field, setErrorState is called on the view model. Any other
                // state leaves the sheet unchanged.
                if (state.equals(UserDeleteViewModel.State.FAILURE_CLEAR)) {
                    mEtCode.setText("");
                    userDeleteViewModel.setErrorState();
                } else if (state.equals(UserDeleteViewModel.State.SUCCESS)) {
                    CommonPhoneGetMessageFragment.this.dismiss();
                }
            }
        });
    }


    /**
     * Passes the field's current text to the listener, whichever mode is active.
     */
    private void nextClick() {
        phoneGetMessageListener.onNextClick(mEtCode.getText().toString());
    }

    public void setPhoneGetMessageListener(PhoneGetMessageListener phoneGetMessageListener) {
        this.phoneGetMessageListener = phoneGetMessageListener;
    }
}
