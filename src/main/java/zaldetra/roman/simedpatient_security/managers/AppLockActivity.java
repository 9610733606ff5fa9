/*
 * Shows the PIN screen. A field capped at getPinLength characters hands each full entry to
 * onPinEntered and then empties itself. In creation mode the first entry is held, and the second
 * must match it before AppLock stores it. In unlock mode each entry is checked against the stored
 * hash. Either success records a fresh activity time and sets RESULT_OK before the subclass's
 * onPinSuccess runs.
 */
package zaldetra.roman.simedpatient_security.managers;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ru.jalnezo.simedpatientcommon.R;

/**
 * Экран ПИН-кода. С extra "type" = {@link AppLock#ENABLE_PINLOCK} создаёт ПИН-код (ввод дважды),
 * иначе проверяет его. Что делать при успехе, ошибке и "Забыли PIN?" решает наследник.
 */
public abstract class AppLockActivity extends AppCompatActivity {
    private AppLock mAppLock;
    private int mType;
    /**
     * Counting starts at 1, so the first failure reports 1 and the next reports 2. A success after
     * one failure reports 2.
     */
    private int mAttempts = 1;
    private String mFirstPin;
    private TextView mTitle;
    private EditText mPinEdit;

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    public abstract void showForgotDialog();

    public int getPinLength() {
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_lock);
        mAppLock = LockManager.getInstance().getAppLock();
        // Without the extra the screen checks the PIN, so only a caller passing ENABLE_PINLOCK
        // creates one.
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        mTitle = findViewById(R.id.pin_title);
        mTitle.setText(mType == AppLock.ENABLE_PINLOCK ? R.string.pin_create : R.string.pin_enter);
        ImageView logo = findViewById(R.id.pin_logo);
        // A logo id of zero, which is the value when setLogoId was never called, hides the logo.
        if (mAppLock.getLogoId() > 0)
            logo.setImageResource(mAppLock.getLogoId());
        else
            logo.setVisibility(View.GONE);
        View forgot = findViewById(R.id.pin_forgot);
        forgot.setVisibility(mType == AppLock.ENABLE_PINLOCK ? View.GONE : View.VISIBLE);
        forgot.setOnClickListener(v -> showForgotDialog());
        mPinEdit = findViewById(R.id.pin_code);
        mPinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getPinLength())});
        mPinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text calls this listener again with empty text, and this check
                // ignores that. The next entry then starts from an empty field.
                if (s.length() == getPinLength()) {
                    String pin = s.toString();
                    s.clear();
                    onPinEntered(pin);
                }
            }
        });
    }

    private void onPinEntered(String pin) {
        if (mType == AppLock.ENABLE_PINLOCK && mFirstPin == null) {
            mFirstPin = pin;
            mTitle.setText(R.string.pin_confirm);
            return;
        }
        boolean success = mType == AppLock.ENABLE_PINLOCK ? mFirstPin.equals(pin) : mAppLock.checkPasscode(pin);
        if (success) {
            if (mType == AppLock.ENABLE_PINLOCK)
                mAppLock.setPasscode(pin);
            mAppLock.setLastActiveMillis();
            setResult(RESULT_OK);
            onPinSuccess(mAttempts);
        } else {
            // After a mismatch in creation mode the first entry is dropped, so the user has to
            // enter the new PIN twice again.
            mFirstPin = null;
            mTitle.setText(mType == AppLock.ENABLE_PINLOCK ? R.string.pin_mismatch : R.string.pin_wrong);
            onPinFailure(mAttempts++);
        }
    }

    /** Экран проверки нельзя закрыть назад: приложение уходит в фон, экран остаётся сверху. */
    @Override
    public void onBackPressed() {
        if (mType == AppLock.ENABLE_PINLOCK)
            super.onBackPressed();
        else
            moveTaskToBack(true);
    }
}
