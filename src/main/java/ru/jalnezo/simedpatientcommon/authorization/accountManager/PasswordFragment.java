/*
 * Second step of phone login: the user enters a password, and the confirmed phone plus that
 * password are exchanged for a token through TokenHTTPAsyncLoader. The loader reports back through
 * the OnAsynchronousProcessingChangesListener callbacks at the bottom of the class. A successful
 * result is handed to the hosting IChainManager as a map of token, user name, password and phone.
 * All shared state sits in the activity-scoped ConfirmationViewModel: the phone, the
 * account-exists and phone-confirmed flags, a test password and the forgot-password state.
 * Observers on that state switch the code header, code field and progress bar. The forgot-password
 * path goes from a confirmation dialog to startResetPassword, then a code dialog, then
 * startConfirmForgotPassword, and its progress flows back through the same state observer.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.ConfirmationDialog;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.CustomDialogListener;
import ru.jalnezo.simedpatientcommon.custom.alertDialog.CustomNegativeDialogListener;

public class PasswordFragment extends BaseFragment implements IChainManager.IChainElement, OnAsynchronousProcessingChangesListener<TokenModel> {
    /**
     * Also serves as the chain tag passed to successfulCompletion; PhoneLoginActivity compares it
     * with the literal "PasswordFragment", so renaming this value breaks the hand-off to account
     * creation.
     */
    protected static final String TAG = "PasswordFragment";

    /**
     * Keys of the result map built in onPostExecute; PhoneLoginActivity reads the map through
     * these same constants, so both sides stay matched as long as the constants are used.
     */
    protected static final String USERNAME_KEY = "username";
    protected static final String TOKEN_KEY = "token";
    protected static final String PASSWORD_KEY = "password";
    protected static final String PHONE_KEY = "phone";
    protected static final String TOKEN_PASSWORD_PREFIX = "TOKEN_KEY";
    private ConfirmationViewModel mConfirmationViewModel;
    private Button mBtn;
    private Button mBtnSendCode;

    private EditText mEditText;
    private EditText mEtCode;
    private TextView mTtvMessage;
    private TextView mTvForgotPassword;
    private TextView mTvCodeHeader;
    private ProgressBar mPbLoading;

    /**
     * Password sent with the latest token request; cleared to "" at the start of every
     * startTokenLoader call and read back in onPostExecute so it can be stored with the new
     * account.
     */
    private String mPassword;

    private IChainManager mChainManager;
    /**
     * Code header text, built by the phone observer with the phone substituted; shown while the
     * reset code is being requested and after it arrives.
     */
    private String mCodeSendedHeaderText;

    /**
     * Read from settings in initData with a default of 1; value 1 or 2 picks which resource
     * becomes the code header text.
     */
    private int optionPhoneValidationMode;
    /**
     * Header text shown after a successful reset, also built by the phone observer with the phone
     * substituted.
     */
    private String mPhoneSendedHeaderText;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_password;
    }

    @Override
    protected void initUI(View view) {
        mTtvMessage = view.findViewById(R.id.tvMessage);
        mEditText = view.findViewById(R.id.etPassword);
        mBtn = view.findViewById(R.id.btnToken);
        mBtn.setOnClickListener(onClickListener);

        mPbLoading = view.findViewById(R.id.pb_loading);
        // The spinner stays hidden until a forgot-password state turns it on; token loading itself
        // never shows it.
        mPbLoading.setVisibility(View.INVISIBLE);
        mTvForgotPassword = view.findViewById(R.id.tv_forgot_password);
        mEtCode = view.findViewById(R.id.et_code);
        mBtnSendCode = view.findViewById(R.id.btn_send_code);
        mTvForgotPassword.setOnClickListener(onForgotPasswordClickListener);
        mBtnSendCode.setOnClickListener(onBtnSendCodeClickListener);

        mTvCodeHeader = view.findViewById(R.id.tv_confirm_code_header);
        // Hidden until the forgot-password state observer has a header to show.
        mTvCodeHeader.setVisibility(View.INVISIBLE);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // забыли пароль
        hideForgotPasswordControls();
    }

    @Override
    protected void initData(View view) {
        // Scoped to the activity, so this is the same instance PhoneLoginActivity creates in
        // onCreate; the IsInitialized check makes Initialization run only once, whichever side
        // reaches it first.
        mConfirmationViewModel = new ViewModelProvider(getActivity()).get(ConfirmationViewModel.class);
        if (!mConfirmationViewModel.IsInitialized) {
            mConfirmationViewModel.Initialization();
        }

        // The setting is looked up per medorgId of the view model; when nothing is stored the
        // default 1 applies.
        optionPhoneValidationMode = SettingsManager.getIntOption(
                getContext(),
                mConfirmationViewModel.medorgId,
                SettingsManager.SettingType.PhoneValidationMode.toString(),
                1
        );
        // Re-runs on every phone change, so both header strings always carry the current phone
        // number.
        mConfirmationViewModel.getPhone().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String phone) {
                // A null phone is turned into "" because String.replace throws on a null
                // replacement.
                if (TextUtils.isEmpty(phone)) {
                    phone = "";
                }
                if (optionPhoneValidationMode == 1) {
                    mCodeSendedHeaderText = view.getResources().
                            getString(R.string.reset_password_after_sended);
                } else if (optionPhoneValidationMode == 2) {
                    mCodeSendedHeaderText = view.getResources().
                            getString(R.string.reset_password_after_sended_for_phone);
                }

                mPhoneSendedHeaderText = view.getResources().
                        getString(R.string.reset_password_before_sended);
                // Every "{phone}" placeholder in the resource text is replaced with the phone;
                // with an empty phone the placeholder simply disappears.
                mCodeSendedHeaderText = mCodeSendedHeaderText.replace("{phone}", phone);
                mPhoneSendedHeaderText = mPhoneSendedHeaderText.replace("{phone}", phone);
            }
        });
        // Password entry is offered only when the account-exists flag is present and true; a
        // missing LiveData or a null value falls into the else branch, which hides the token
        // button.
        if (mConfirmationViewModel.getIsAccountExist() != null && mConfirmationViewModel.getIsAccountExist().getValue() != null && mConfirmationViewModel.getIsAccountExist().getValue()) {
            mTtvMessage.setText("Введите пароль от Вашей учётной записи.");
            mBtn.setVisibility(View.VISIBLE);

            // Fills the password field; in the AUTO work mode it also presses the token button
            // at once.
            mConfirmationViewModel.getPasswordTest().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    mEditText.setText(mConfirmationViewModel.getPasswordTest().getValue());
                    if (DataPathDefault.getWorkMode(requireContext()) == DataPathDefault.AUTO) {
                        onClickListener.onClick(mBtn);
                    }
                }
            });
            mConfirmationViewModel.getForgotPasswordState().observe(this, new Observer<ConfirmationViewModel.ForgotPasswordState>() {
                @Override
                public void onChanged(ConfirmationViewModel.ForgotPasswordState forgotPasswordState) {
                    // Maps each reset step to the view state: the spinner runs while a request is
                    // in flight, and the header shows the code text before confirmation and the
                    // result text after success.
                    switch (forgotPasswordState) {
                        case NONE:
                            hideForgotPasswordControls();
                            mBtnSendCode.setVisibility(View.INVISIBLE);
                            mTvCodeHeader.setVisibility(View.INVISIBLE);
                            break;

                        // The reset request has been sent and the code is awaited, so the spinner
                        // runs and the header already names the phone the code goes to.
                        case STARTED:
                            showForgotPasswordControls();
                            changeProgressBarVisibility(true);
                            mBtnSendCode.setVisibility(View.INVISIBLE);
                            mTvCodeHeader.setText(mCodeSendedHeaderText);
                            mTvCodeHeader.setVisibility(View.VISIBLE);
                            break;

                        case CODE_RECEIVED:
                            changeProgressBarVisibility(false);
                            mTvCodeHeader.setText(mCodeSendedHeaderText);
                            mTvCodeHeader.setVisibility(View.VISIBLE);

                            break;

                        // The entered code is being checked; the header is hidden until the
                        // outcome arrives.
                        case CODE_CONFIRMATION_STARTED:
                            changeProgressBarVisibility(true);
                            mTvCodeHeader.setVisibility(View.INVISIBLE);
                            break;

                        // After success the header switches from the code prompt to the post-reset
                        // text in mPhoneSendedHeaderText.
                        case SUCCESS:
                            Toast.makeText(
                                    view.getContext(),
                                    "Пароль отправлен в СМС",
                                    Toast.LENGTH_LONG
                            ).show();

                            changeProgressBarVisibility(false);
                            hideForgotPasswordControls();
                            mTvCodeHeader.setText(mPhoneSendedHeaderText);
                            mTvCodeHeader.setVisibility(View.VISIBLE);
                            break;

                        case FAILURE:
                            Toast.makeText(
                                    view.getContext(),
                                    "Ошибка подтверждения",
                                    Toast.LENGTH_LONG
                            ).show();
                            changeProgressBarVisibility(false);
                            mTvCodeHeader.setVisibility(View.INVISIBLE);
                            break;

                        // Any other state is treated like a failure without the toast: no spinner,
                        // no header.
                        default:
                            changeProgressBarVisibility(false);
                            mTvCodeHeader.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            });
            mConfirmationViewModel.getForgotPasswordCode().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String s) {
                    // Writes only when the text differs, so a code that came from this field via
                    // onBtnSendCodeClickListener is not set back into it, which would move the
                    // cursor and re-fire the text watcher.
                    if (!TextUtils.equals(mEtCode.getText().toString(), s)) {
                        mEtCode.setText(s);
                    }
                }
            });
        } else {
            mTtvMessage.setText("Что-то пошло не так. Учётная запись не создана и нужно создать её вручную. Функция в разработке.");
            mBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void updateCodeConfirmationHeader() {
        String header = mTvCodeHeader.getText().toString();
        if (mConfirmationViewModel.getPhone() != null && mConfirmationViewModel.getPhone().getValue() != null) {
            header.replace("{phone}", mConfirmationViewModel.getPhone().getValue());
        }

    }

    /**
     * Only in the AUTO work mode: logs in with the auto_password resource, or starts a
     * password reset when that resource is empty.
     */
    private void autoAuthorization() {
        if (DataPathDefault.getWorkMode(requireContext()) == DataPathDefault.AUTO) {
            String password = getResources().getString(R.string.auto_password);
            if (password == null || password.equals("")) {
                // Если при отладке нет определённого пароля, то восстанавливаем его
                forgotPassword();
            } else {
                mEditText.setText(password);
                onClickListener.onClick(mBtn);
            }

        }
    }

    /**
     * Starts a token request only when the view model says the phone is confirmed and a phone
     * LiveData exists; otherwise the click does nothing. The button is disabled to block duplicate
     * requests and is re-enabled on a blank password, a null result, cancellation or an error.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mConfirmationViewModel != null &&
                    mConfirmationViewModel.getIsPhoneConfirmed() != null &&
                    mConfirmationViewModel.getIsPhoneConfirmed().getValue() != null &&
                    mConfirmationViewModel.getIsPhoneConfirmed().getValue() &&
                    mConfirmationViewModel.getPhone() != null) {
                mBtn.setEnabled(false);
                startTokenLoader();
            }
        }
    };

    /**
     * Does nothing when the progress bar has not been bound yet.
     */
    void changeProgressBarVisibility(boolean visible) {
        if (mPbLoading != null) {
            if (visible) {
                mPbLoading.setVisibility(View.VISIBLE);
            } else {
                mPbLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so in AUTO mode each return to the foreground repeats the
        // automatic login or reset.
        autoAuthorization();
    }

    /**
     * The reset request is started in the view model first, then the code entry dialog is shown so
     * the user can type the received code.
     */
    private void forgotPassword() {
        mConfirmationViewModel.startResetPassword(requireContext());
        settingGetMessageFragment();
    }

    /**
     * The dialog goes on the child fragment manager with showNow, so it is added at once. Its Next
     * click does the same as the inline send-code button: store the code, then start confirmation.
     */
    private void settingGetMessageFragment() {
        CommonPhoneGetMessageFragment commonPhoneGetMessageFragment = CommonPhoneGetMessageFragment.newInstanceResetPassword();

        commonPhoneGetMessageFragment.setPhoneGetMessageListener(new PhoneGetMessageListener() {
            @Override
            public void onNextClick(String code) {
                mConfirmationViewModel.setForgotPasswordCode(code);
                mConfirmationViewModel.startConfirmForgotPassword(requireContext());
            }
        });
        commonPhoneGetMessageFragment.showNow(getChildFragmentManager(), getTag());
    }

    private void hideForgotPasswordControls() {
        mEtCode.setVisibility(View.INVISIBLE);
        mBtnSendCode.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks for confirmation before a reset. OK runs forgotPassword; cancel sets the state back to
     * NONE, which the state observer turns into hidden reset controls.
     */
    private View.OnClickListener onForgotPasswordClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = "Сброс пароля";
                    String message = "Для подтверждения сброса пароля на телефон " + mConfirmationViewModel.getPhone().getValue() + " будет отправлен СМС код.\n" +
                            "После сброса пароля для работы приложения на других устройствах потребуется ввести новый пароль\n" +
                            "Вы уверены, что хотите сбросить пароль";
                    ConfirmationDialog customDialog = ConfirmationDialog.newInstance(title, message);
                    customDialog.setListenerOk(new CustomDialogListener() {
                        @Override
                        public void onClickOk() {
                            forgotPassword();
                        }
                    });
                    customDialog.setNegativeListener(new CustomNegativeDialogListener() {
                        @Override
                        public void onClickNegative() {
                            mConfirmationViewModel.setForgotPasswordState(ConfirmationViewModel.ForgotPasswordState.NONE);
                            ToastMaster.Debug(view.getContext(), "Отмена");
                        }
                    });
                    customDialog.show(
                            requireActivity().getSupportFragmentManager(),
                            "ConfirmationDialog"
                    );
                }
            };

    /**
     * Sends the code typed into the inline field; confirmation progress comes back through the
     * forgot-password state observer.
     */
    private final View.OnClickListener onBtnSendCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mConfirmationViewModel.setForgotPasswordCode(mEtCode.getText().toString());
            mConfirmationViewModel.startConfirmForgotPassword(view.getContext());
        }
    };

    private void showForgotPasswordControls() {
    }

    // region Interactions with activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IChainManager; any other host fails at attach time with
        // a RuntimeException rather than later at hand-off.
        if (context instanceof IChainManager) {
            mChainManager = (IChainManager) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IChainManager");
        }
    }
    // endregion


    // region Load token from server
    private void startTokenLoader() {

        // With an empty or null phone no request is made and mPassword stays "".
        String phone = mConfirmationViewModel.getPhone().getValue();
        mPassword = "";
        if (!TextUtils.isEmpty(phone)) {
            // Blank or whitespace-only input is rejected before any network call, and the button
            // is re-enabled so the user can retry.
            if (StringHelper.IsNullOrWhiteSpace(mEditText.getText().toString())) {
                Toast.makeText(getContext(), "Не задан пароль", Toast.LENGTH_LONG).show();
                mBtn.setEnabled(true);
                return;
            }
            if (mEditText.getText().length() > 0) {
                mPassword = mEditText.getText().toString();
            }
            // This fragment is passed as the listener, so the loader's progress and result arrive
            // through the callbacks in the last region.
            TokenHTTPAsyncLoader loader = new TokenHTTPAsyncLoader(getContext(), this, mConfirmationViewModel.getPhone().getValue(), mPassword);
            loader.execute();
        }
    }

    // endregion


    // region Interactions with chain manager

    @Override
    public void successfulCompletion(String tag, HashMap<String, String> args) {
        // Forwards to the host activity, which decides the next screen or creates the account from
        // the tag and args.
        mChainManager.onSuccessfulCompletion(tag, args);
    }

    @Override
    public void failedCompleteon(String tag, String message) {
        mChainManager.onFailedCompleteon(tag, message);
    }
    // endregion

    // region onAsynchronousProcessingChanges
    @Override
    public void onPreExecute() {
        SLogger.d(TAG, "OnAsynchronousProcessingChangesListener - onPreExecute ");
        // Runs before the request is sent, in the loader's pre-execute step.
        new TokenPhonePrefixPreferences(requireContext()).setPhonePrefix();
    }

    @Override
    public void doInBackground() {
        SLogger.d(TAG, "OnAsynchronousProcessingChangesListener - doInBackground ");
    }

    @Override
    public void onPostExecute(TokenModel aVoid) {
        SLogger.d(TAG, "OnAsynchronousProcessingChangesListener - onPostExecute  - " + aVoid);
        // A null model means the login failed; the button is re-enabled so another password can be
        // tried.
        if (aVoid == null) {
            mBtn.setEnabled(true);
            Toast.makeText(getContext(), "Ошибка. Неверный логин или пароль", Toast.LENGTH_LONG).show();
            return;
        }
        // On success the button stays disabled; PhoneLoginActivity creates the account from these
        // four values and finishes.
        HashMap<String, String> args = new HashMap<>();
        args.put(TOKEN_KEY, aVoid.access_token);
        args.put(USERNAME_KEY, aVoid.userName);
        args.put(PASSWORD_KEY, mPassword);
        args.put(PHONE_KEY, mConfirmationViewModel.getPhone().getValue());
        successfulCompletion(TAG, args);
    }

    @Override
    public void onCancelled() {
        SLogger.d(TAG, "OnAsynchronousProcessingChangesListener - onCancelled ");
        // A cancelled request re-enables the button; nothing else changes.
        mBtn.setEnabled(true);
    }

    @Override
    public void onError(Exception e) {
        SLogger.d(TAG, "OnAsynchronousProcessingChangesListener - onError - " + e);
        Toast.makeText(getContext(), "Ошибка. " + e.getMessage(), Toast.LENGTH_LONG).show();
        // Errors re-enable the button after showing the exception message, just as a failed login
        // does.
        mBtn.setEnabled(true);
    }
    // endregion
}
