/*
 * Dialog that asks for the account password before letting the user set a new PIN. On the button
 * click it compares the typed text with the password that Android's AccountManager stores for the
 * account named in the current token. If they match, it drops the old app-lock setup, turns the
 * lock on again with CustomPinActivity, opens that activity in PIN-setup mode and finishes the
 * host activity. If they differ, it shows a toast. The listener reads etPassword, so it depends on
 * onCreateDialog having run first.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.jalnezo.simedpatientcommon.CustomPinActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.authorization.accountManager.AccountUtils;
import ru.jalnezo.simedpatientcommon.core.entities.TokenModel;

import zaldetra.roman.simedpatient_security.managers.AppLock;
import zaldetra.roman.simedpatient_security.managers.LockManager;

//диалог с окошком ввода пароля учётной записи
//если пароль совпадает, то сбрасываем настройки защиты и открываем экран пин-кода
public class InsertPasswordDialogFragment extends DialogFragment {
    /**
     * Set in onCreateDialog and read only by the click listener.
     */
    private EditText etPassword;
    View.OnClickListener onBtnClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountUtils accountUtils = AccountUtils.getInstance(v.getContext());
                    // With no token loaded, the click does nothing, because the account name comes
                    // from the token's userName.
                    if(accountUtils.getTokenModel().getValue() != null){
                        Account account = AccountUtils.getAccount(v.getContext(), ((TokenModel) accountUtils.getTokenModel().getValue()).userName);
                        AccountManager accountManager = AccountManager.get(v.getContext());
                        String password = accountManager.getPassword(account);
                        // An empty or missing stored password makes the click do nothing, with no
                        // toast.
                        if(!TextUtils.isEmpty(password))
                            if(password.equals(etPassword.getText().toString())){
                                final LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
                                // The old configuration is removed before the lock is enabled
                                // again, so the earlier PIN is gone before a new one is set
                                // through CustomPinActivity.
                                lockManager.getAppLock().disableAndRemoveConfiguration();
                                lockManager.enableAppLock(getContext(), CustomPinActivity.class);
                                lockManager.getAppLock().setLogoId(-1);
                                Intent intent = new Intent(v.getContext(), CustomPinActivity.class);
                                // This extra tells the PIN activity to create and enable a new PIN
                                // rather than ask for the current one.
                                intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
                                startActivityForResult(intent, 11);
                                // Finishing the host activity takes it off the back stack, so the
                                // user does not come back to it after the PIN screen.
                                getActivity().finish();
                            }
                            else
                                Toast.makeText(v.getContext(), "Неверный пароль", Toast.LENGTH_LONG).show();
                    }
                }
            };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_insert_password_dialog, null);
        builder.setView(view);
        etPassword = view.findViewById(R.id.et_password);
        Button btnCreatePin = view.findViewById(R.id.btn_password);
        btnCreatePin.setOnClickListener(onBtnClickListener);
        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gravity is set here and not in onCreateDialog, because the dialog and its window
        // exist by the time onResume runs.
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }
}
