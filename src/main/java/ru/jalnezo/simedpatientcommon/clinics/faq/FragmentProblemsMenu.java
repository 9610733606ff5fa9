/*
 * Hosts a bottom navigation bar that swaps a child content area between the FAQ screen and the
 * problems list. initData wires the listener and puts a FAQFragment in the container first. Each
 * later tap replaces the container's fragment through the child fragment manager.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq;

import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.list.ProblemsFragment;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;

public class FragmentProblemsMenu extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problems_menu;
    }

    @Override
    protected void initUI(View view) {
    }

    @Override
    protected void initData(View view) {
        BottomNavigationView navigation = view.findViewById(R.id.nav_view_problems);
        // The listener is an instance field set during construction, so it is already non-null
        // when this runs.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Shows the FAQ before any item is tapped, so the container is never blank. R.id.content is
        // in this fragment's own view, so its child fragment manager fills it.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, new FAQFragment()).commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Returning true marks the tapped item as selected. For any other id, false leaves the
            // highlight where it was, and the transaction begun above is never committed.
            int itemId = item.getItemId();
            if (itemId == R.id.nav_frequent) {
                // Each tap builds a new fragment instance, so nothing from the one being replaced
                // is kept.
                transaction.replace(R.id.content, new FAQFragment()).commit();
                return true;
            }
            if (itemId == R.id.nav_problem) {
                transaction.replace(R.id.content, new ProblemsFragment()).commit();
                return true;
            }
            return false;
        }
    };
}
