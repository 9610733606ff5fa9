/*
 * Hosts ProblemMessagesFragment as a standalone screen, reading the clinic and problem ids from
 * the intent extras; either id stays 0 when its extra is missing. The fragment is added only on
 * first creation, because after recreation the fragment manager restores it.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;

public class ProblemMessagesActivity extends AppCompatActivity {

    public static final String ARG_CLINIC_ID = "clinicId";
    public static final String ARG_PROBLEM_ID = "problemId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int clinicId = 0;
        long problemId = 0;

        Intent intent = getIntent();
        if (intent.hasExtra(ARG_CLINIC_ID)) {
            clinicId = intent.getIntExtra(ARG_CLINIC_ID, 0);
        }
        if (intent.hasExtra(ARG_PROBLEM_ID)) {
            problemId = intent.getLongExtra(ARG_PROBLEM_ID, 0);
        }
        setContentView(R.layout.activity_problem_messages);

        // A non-null saved state means the fragment was already restored; replacing it again would
        // discard that restored fragment.
        if (savedInstanceState == null) {
            replaceMainFragment(ProblemMessagesFragment.newInstance(clinicId, problemId), "ProblemMsgs", false);
        }
    }

    /**
     * Swaps the fragment in fl_fragment and records the transaction under tag only when
     * addToBackstack is true; any exception from the transaction is logged under the same tag
     * instead of being thrown.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackstack) {
        try {
            if (!addToBackstack) {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment)
                        .commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment)
                        .addToBackStack(tag)
                        .commit();
            }
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }
}
