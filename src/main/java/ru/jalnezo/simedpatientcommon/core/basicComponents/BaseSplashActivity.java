package ru.jalnezo.simedpatientcommon.core.basicComponents;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ru.jalnezo.simedpatientcommon.StartAction;

/**
 * Shows getLayoutSplashActivity(), starts getStartActivityClass() and finishes. The launch extras
 * (e.g. target_type, target_id, clinic_id from a push) are passed on to the start activity.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutSplashActivity());
        // Workers, services and specialities of the clinic are loaded into the DB while the app starts
        new StartAction(getApplicationContext()).startRepositoryLoader();

        Intent intent = new Intent(this, getStartActivityClass());
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    protected abstract int getLayoutSplashActivity();

    protected abstract Class getStartActivityClass();
}
