package ru.jalnezo.simedpatientcommon.core.basicComponents;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;

/**
 * Base of the start screen. onCreate shows getActivityLayoutId(), calls initUI() and then
 * StartBusinessLogic(). Fragments are swapped inside getViewFrameContainerId().
 */
public abstract class BaseStartActivity extends AppCompatActivity implements IFragmentChangingObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayoutId());
        // The clinic and its branches come from the server into the DB: the settings sync, the
        // clinic registration and the home screen read them from there. Once they are there, the
        // clinic's settings are synced.
        ClinicDataManager.getInstance(this).SetOnAsynchronousProcessingChangesListener(new OnAsynchronousProcessingChangesListener() {
            @Override public void onPreExecute() { }
            @Override public void doInBackground() { }
            @Override public void onPostExecute(Object result) { SettingsManager.loadingSettingsAndSaveInDb(getApplicationContext()); }
            @Override public void onCancelled() { }
            @Override public void onError(Exception ex) { }
        }).CheckActuality();
        initUI();
        StartBusinessLogic();
    }

    protected abstract int getActivityLayoutId();

    protected abstract int getViewFrameContainerId();

    protected abstract void initUI();

    protected abstract void StartBusinessLogic();

    protected abstract Fragment getAuthorizationFragment();

    public abstract Class getMainActivityClass();

    public abstract void openPinCreation();

    /**
     * The extras this activity was started with (passed on by the splash screen), each value as
     * text. Empty when there are none.
     */
    protected Map<String, String> getMainActivityExtras() {
        Map<String, String> extras = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extras.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return extras;
    }

    @Override
    public void ChangeFragment(Fragment fragment, String tag, boolean isAddToBackStack) {
        // The chain may move on while another activity (the PIN screen) is on top: the change is kept even after the state was saved.
        try {
            if (isAddToBackStack)
                getSupportFragmentManager().beginTransaction().replace(getViewFrameContainerId(), fragment).addToBackStack(tag).commitAllowingStateLoss();
            else
                getSupportFragmentManager().beginTransaction().replace(getViewFrameContainerId(), fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            Log.e(tag, ex.toString());
        }
    }

    @Override
    public void ShowDialog(DialogFragment fragment, String tag) {
        fragment.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void StartActivity(Class cls, Map<String, String> extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        }
        startActivity(intent);
    }
}
