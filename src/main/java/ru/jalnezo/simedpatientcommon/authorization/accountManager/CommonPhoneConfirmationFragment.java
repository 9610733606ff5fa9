/*
 * Runs the phone step of sign-in: the user enters a phone number, asks for a confirmation code,
 * and the screen finishes once ConfirmationViewModel reports the phone as confirmed. initUI looks
 * up the views into fields inherited from BasePhoneConfirmationFragment, formats the phone field,
 * and wires the buttons. initBindings turns view model LiveData into progress bar, countdown and
 * error feedback. initData starts loading the settings and registers this fragment as their
 * listener; the saveSetting callback then feeds the validation mode into phoneValidationMode,
 * whose observer picks the button and label texts.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.ListenerSettingManager;
import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

/**
 * Implements ListenerSettingManager so that SettingsManager can call saveSetting after the
 * settings registered in initData are loaded.
 */
public class CommonPhoneConfirmationFragment extends BasePhoneConfirmationFragment implements ListenerSettingManager {

    /**
     * Used as the log tag and passed to successfulCompletion to identify this screen.
     */
    public static final String TAG = "PhoneConfirmation";

    private TextView mTvPrivacyPolicy;
    private ProgressBar mPbContentLoading;
    private TextView mTvCode;
    /**
     * Holds the validation mode: 1 for an SMS code, 2 for an incoming call. It is set from
     * saveSetting with postValue, so it may be written off the main thread and is read in the
     * observer.
     */
    private MutableLiveData<Integer> phoneValidationMode = new MutableLiveData<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_phone_confirmation;
    }

    @Override
    protected void initUI(View view) {

        mBtnPhoneSend = view.findViewById(R.id.btn_getCode);
        mBtnEnter = view.findViewById(R.id.btn_enter);
        mBtnCodeSend = view.findViewById(R.id.btn_sendCode);
        mEtPhone = view.findViewById(R.id.et_phone);
        mEtCode = view.findViewById(R.id.et_code);
        mLLSend = view.findViewById(R.id.ll_send);
        mLLResend = view.findViewById(R.id.ll_resend);
        mTvRemaining = view.findViewById(R.id.tv_remaining);
        mTvCode = view.findViewById(R.id.tv_code);
        mPbContentLoading = view.findViewById(R.id.pb_phone_confirmation);
        // Stays hidden until a loading state makes it visible in initBindings.
        mPbContentLoading.setVisibility(View.GONE);
        mTvPrivacyPolicy = view.findViewById(R.id.tv_privacyPolicy);

        // The mask is installed before autoInput, so the number set there goes through the same
        // formatter as typed input.
        final MaskImpl MASK =
                new MaskImpl(PredefinedSlots.RUS_PHONE_NUMBER, false);
        final FormatWatcher FORMAT_WATCHER = new MaskFormatWatcher(MASK);
        FORMAT_WATCHER.installOnAndFill(mEtPhone);

        autoInput();
        mBtnPhoneSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPhone();
            }
        });

        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking for null first avoids an unboxing NullPointerException before the view
                // model has set a value. Until confirmation is true, a tap does nothing.
                if (mConfirmationViewModel.getIsPhoneConfirmed().getValue() != null && mConfirmationViewModel
                        .getIsPhoneConfirmed().getValue() ) {
                    successfulCompletion(TAG, null);
                }
            }
        });

        mBtnCodeSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // LinkMovementMethod makes any links inside the text clickable. The click listener also
        // opens the privacy policy URL resource in an ACTION_VIEW activity.
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getString(R.string.privacyPolicy_url)));
                startActivity(browserIntent);
            }
        });
        // This observer is bound to getViewLifecycleOwner(), like the observers in initBindings.
        phoneValidationMode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer phoneMode) {
                // The LiveData starts empty, so this runs only after a value is set. Any value
                // other than 1 or 2 is replaced by the stored setting, or by 1 when that is not 1 or 2.
                switch (phoneMode) {
                    case 1:
                        mBtnPhoneSend.setText("Получить код в СМС");
                        mTvCode.setText("Код из СМС");
                        break;
                    case 2:
                        mBtnPhoneSend.setText("Запросить проверочный код");
                        mTvCode.setText("Ожидайте входящего телефонного звонка,в котором Вам будет сообщен проверочный код");
                        break;
                    default:
                        int storedMode = SettingsManager.getIntOption(view.getContext(),mConfirmationViewModel.medorgId,
                                        SettingsManager.SettingType.PhoneValidationMode.toString(),
                                        1);
                        phoneValidationMode.setValue(storedMode == 1 || storedMode == 2 ? storedMode : 1);
                        break;
                }
            }
        });
    }

    /**
     * setPhone runs first, so the view model holds the current field text when shipPhone is
     * called.
     */
    private void sendPhone() {
        mConfirmationViewModel.setPhone(getPhone());
        mConfirmationViewModel.shipPhone(requireContext());
    }

    /**
     * In AUTO work mode, fills the phone field from a string resource and sends it right away,
     * with no user input.
     */
    private void autoInput() {
        if (DataPathDefault.getWorkMode(requireContext()) == DataPathDefault.AUTO){
            mEtPhone.setText(getResources().getString(R.string.phone));
            sendPhone();
        }
    }

    @Override
    protected void initBindings(View view) {

        mConfirmationViewModel.getState().observe(getViewLifecycleOwner(), new Observer<ConfirmationViewModel.PhoneConfirmationState>() {
            @Override
            public void onChanged(ConfirmationViewModel.PhoneConfirmationState phoneConfirmationState) {
                SLogger.d(TAG, phoneConfirmationState.toString());
                // State changes are ignored while the phone is not confirmed, so before
                // confirmation this observer leaves the progress bar as it is.
                if (mConfirmationViewModel.getIsPhoneConfirmed().getValue() != null && mConfirmationViewModel
                        .getIsPhoneConfirmed().getValue() ) {
                    switch (phoneConfirmationState) {
                        case RESULT:
                            // Both this observer and the isPhoneConfirmed one can see RESULT
                            // together with confirmed=true. newProfileFragmentIsOpened makes
                            // successfulCompletion run once. Example: state becomes RESULT after
                            // confirmation, so this branch completes and sets the flag; a later
                            // confirmation emission then skips completion.
                            if (!newProfileFragmentIsOpened) {
                                successfulCompletion(TAG, null);
                            }
                            newProfileFragmentIsOpened = true;
                            mPbContentLoading.setVisibility(View.INVISIBLE);
                            break;
                        case PHONE_SHIPPED:
                        case CODE_SHIPPED:
                            mPbContentLoading.setVisibility(View.VISIBLE);
                            break;
                        default:
                            mPbContentLoading.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mConfirmationViewModel.getIsPhoneConfirmed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isConfirmed) {
                // Covers the opposite order, where confirmation arrives after the state is already
                // RESULT.
                if (mConfirmationViewModel.getState().getValue() == ConfirmationViewModel.PhoneConfirmationState.RESULT && isConfirmed) {
                    if (!newProfileFragmentIsOpened) {
                        successfulCompletion(TAG, null);
                    }
                    newProfileFragmentIsOpened = true;
                }
            }
        });

        mConfirmationViewModel.getResetButtonEnabling().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                resendButtonEnablingChange(enabled);
            }
        });

        mConfirmationViewModel.getSecondsRemaining().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer seconds) {
                // The view is made visible only for a positive count. The text is updated for
                // every value, including 0.
                if (seconds> 0)
                    mTvRemaining.setVisibility(View.VISIBLE);
                mTvRemaining.setText("Отправка следующего кода возможна через "+seconds+" сек.");
            }
        });

        mConfirmationViewModel.getError().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // Null or empty errors are ignored. Any other error stops the spinner and shows
                // the message as a toast.
                if (error != null && !error.isEmpty()) {
                    mPbContentLoading.setVisibility(View.INVISIBLE);
                    Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    protected void initData(View view) {
        // The settings are loaded and stored first; the listener's saveSetting then reads the
        // stored PhoneValidationMode for this medorgId.
        SettingsManager.loadingSettingsAndSaveInDb(getContext());
        SettingsManager.addListener(this);
    }

    @Override
    public void saveSetting() {
            // Uses 1 (SMS) when the option is absent. postValue delivers the value on the main
            // thread, where the observer in initUI normalizes it.
            phoneValidationMode.postValue(SettingsManager.getIntOption(getContext(), mConfirmationViewModel.medorgId, SettingsManager.SettingType.PhoneValidationMode.toString(), 1));
    }
}
