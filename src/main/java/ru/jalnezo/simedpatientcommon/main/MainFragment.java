/*
 * Shows a bottom navigation bar over a content container. onAttach requires the context to
 * implement IFragmentChangingObserver and throws otherwise. Once the activity is created, initUI
 * wires the navigation listener and the view model is fetched, scoped to this fragment. Selecting
 * the messages item replaces the container's content with the notifications fragment supplied by
 * ApplicationDataManager. The visits, clinics and profile items are accepted without changing the
 * content, and any other id is rejected.
 */
package ru.jalnezo.simedpatientcommon.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;

public class MainFragment extends Fragment {
    /**
     * Log tag passed to SLogger.
     */
    private static final String TAG = "MainFragment";
    private MainViewModel mViewModel;
    private BottomNavigationView mTabLayout;
    private View mMainContainer;
    private IFragmentChangingObserver mListener;


    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SLogger.w(TAG, "____________________onCreateView");
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView returned the inflated layout before this
        // callback runs.
        initUI();
        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
    }
    private void initUI() {
        // Both ids must exist in fragment_main; if the tab view is not found, findViewById returns
        // null and the listener call below throws a NullPointerException.
        mTabLayout = (BottomNavigationView)getView().findViewById(R.id.comm_main_fragment_tab_layout);
        mMainContainer = (FrameLayout)getView().findViewById(R.id.comm_main_fragment_container);
        mTabLayout.setOnNavigationItemSelectedListener(
                mOnNavigationItemSelectedListener);
    }

    /**
     * Returning true lets BottomNavigationView show the item as selected, and returning false
     * leaves the previous selection in place.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Resource ids are not constants in a library module, so no switch here
            int itemId = item.getItemId();
            if (itemId == R.id.navigation_visits) {
                return true;
            } else if (itemId == R.id.navigation_clinics) {
                return true;
            } else if (itemId == R.id.navigation_messages) {
                Fragment fragment = ApplicationDataManager.CommonApplicationFragments.GetNotificationsFragment();
                // Uses the child fragment manager so the fragment lives inside this fragment's
                // container; replace removes whatever was shown there before.
                getChildFragmentManager().beginTransaction().replace(R.id.comm_main_fragment_container, fragment).commit();
                return true;
            } else if (itemId == R.id.navigation_profile) {
                return true;
            }
            // Unknown item ids return false, so their tabs are not shown as selected.
            return false;
        }
    };

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Checking at attach time makes a wrongly hosted fragment fail at once rather than at
        // first use of mListener.
        if (context instanceof IFragmentChangingObserver){
            mListener = (IFragmentChangingObserver) context;
        }
        else{
            throw new RuntimeException(context.toString() + " must implement IFragmentChangingObserver");
        }
    }

}
