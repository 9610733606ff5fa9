/*
 * PIN lock screen built on AppLockActivity. A correct PIN closes it with finish(), a wrong one
 * gets no extra handling, and the forgot-PIN action opens a password-entry dialog instead.
 */
package ru.jalnezo.simedpatientcommon;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import java.util.Map;

import ru.jalnezo.simedpatientcommon.start.InsertPasswordDialogFragment;

import zaldetra.roman.simedpatient_security.managers.AppLockActivity;

/**
 * Активити, в котором реализованы варианты действий при вводе ПИН-кода
 */

public class CustomPinActivity extends AppLockActivity {
    public CustomPinActivity() {
        super();
    }
    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void onPinSuccess(int attempts) {
        finish();
    }

    @Override
    public void showForgotDialog(){
        ToastMaster.Debug(getApplicationContext(), "Очень плохо");
        InsertPasswordDialogFragment dialog = new InsertPasswordDialogFragment();
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is shown on this activity's own fragment manager under the tag
        // "CustomPinActivity".
        dialog.show(fm, "CustomPinActivity");
    }

    public void StartActivity(Class activityClass, Map<String, String> extras) {
        Intent intent = new Intent(this, activityClass);
        if (extras != null)
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        startActivity(intent);
    }

    @Override
    public int getPinLength(){
        return super.getPinLength();
    }
}
