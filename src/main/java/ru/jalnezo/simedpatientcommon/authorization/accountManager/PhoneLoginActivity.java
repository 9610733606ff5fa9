/*
 * Hosts the phone login chain: it opens with CommonPhoneConfirmationFragment and swaps to
 * PasswordFragment when the "PhoneConfirmation" step succeeds. When the "PasswordFragment" step
 * succeeds, it creates a device account through AccountUtils from the phone, password and token,
 * then finishes. Fragments call back through IChainManager for step results and through
 * IFragmentChangingObserver to replace screens, start activities and show dialogs. It creates and
 * initializes the ConfirmationViewModel shared by its fragments.
 */
package ru.jalnezo.simedpatientcommon.authorization.accountManager;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.HashMap;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.confirmationPhone.ConfirmationViewModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.IChainManager;

public class PhoneLoginActivity extends AppCompatActivity implements IFragmentChangingObserver, IChainManager {

    public static final String PARAM_USER_PASSWORD = "password";
    private String TAG = "PhoneLoginActivity";
    private FrameLayout mFrameContainer;
    public static final String ARG_ACCOUNT_TYPE = "accountType";

    public static final String ARG_AUTH_TOKEN_TYPE = "authTokenType";
    private AccountManager mAccountManager;
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "isAddingNewAccount";

    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        mFrameContainer = (FrameLayout) findViewById(getViewFrameContainerId());

        mAccountManager = AccountManager.get(this);

        mPhone = getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

        // The shared view model is set up before the first fragment is added, so fragments that
        // fetch it from this activity find it already initialized.
        ConfirmationViewModel confirmationViewModel = new ViewModelProvider(this).get(ConfirmationViewModel.class);
        if (!confirmationViewModel.IsInitialized) {
            confirmationViewModel.Initialization();
        }

        // Only a fresh start adds the first fragment; after recreation the fragment manager
        // restores the current one, and adding again would stack a duplicate.
        if (savedInstanceState == null)
            ChangeFragment(new CommonPhoneConfirmationFragment(), TAG, false);

    }


    private int getViewFrameContainerId() {
        return R.id.container;
    }

    @Override
    public void ChangeFragment(Fragment frag, String tag, boolean hasBackStack) {
        replaceMainFragment(frag, tag, hasBackStack);
    }

    @Override
    public void StartActivity(Class _class, Map<String, String> extras) {
        Intent intent = new Intent(this, _class);
        if (extras != null) {
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        }
        // Starts the target in a new task and clears the existing one, so the new activity becomes
        // the only screen and Back does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void ShowDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * Вставляем фрагмент вместо старого
     *
     * @param frag          - новый фрагмент
     * @param tag           - тег
     * @param hasBackStack  - добавлять новый фрагмент в стек возвратов
     */
    protected void replaceMainFragment(Fragment frag, String tag, boolean hasBackStack) {
        try {
            // Without a back stack the old fragment is dropped and Back does not return to it;
            // with one, the entry is named by tag.
            if (!hasBackStack)
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getViewFrameContainerId(), frag)
                        .commit();
            else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(getViewFrameContainerId(), frag)
                        .addToBackStack(tag)
                        .commit();
            }
        } catch (Exception ex) {
            // Transaction failures, such as a commit after the state was saved, are logged under
            // the given tag and not rethrown, so the screen simply stays as it was.
            Log.e(tag, ex.toString());
        }
    }

    @Override
    public void onSuccessfulCompletion(String tag, HashMap<String, String> args) {
        // Tags are matched as literal strings; "PasswordFragment" equals PasswordFragment.TAG, and
        // any other tag, or a null args map, is ignored.
        if (tag.equals("PhoneConfirmation")) {
            ChangeFragment(new PasswordFragment(), TAG, false);
        } else if (tag.equals("PasswordFragment") && args != null) {
            String token = args.get(PasswordFragment.TOKEN_KEY);
            String accountName = args.get(PasswordFragment.PHONE_KEY);
            String username = args.get(PasswordFragment.USERNAME_KEY);
            String password = args.get(PasswordFragment.PASSWORD_KEY);
            // The account is named by the phone, and the password and token are stored with it.
            AccountUtils.getInstance(this).createAccount(accountName, password, token);
            finish();
        }
    }

    @Override
    public void onFailedCompleteon(String tag, String message) {

    }
}
