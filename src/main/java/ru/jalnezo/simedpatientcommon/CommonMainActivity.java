/*
 * Main screen: a tab bar above one fragment container. Selecting tab 0, 1 or 2 swaps in the
 * notifications, clinics or profile fragment from the shared fragment registry. On creation it
 * selects tab 1, so the clinics screen is shown first. It also serves as the fragment host: it
 * replaces the container, starts activities with string extras and shows dialogs.
 */
package ru.jalnezo.simedpatientcommon;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;

public class CommonMainActivity extends AppCompatActivity implements IFragmentChangingObserver{
    private String TAG = "____________________CommonMainActivity";// тег этой активити
    private FrameLayout mContainer;// контейнер, в котором отображаются фрагменты
    private TabLayout mTabs;// менюшка вверху
    private ApplicationDataManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        manager = ApplicationDataManager.getInstance(this);
    }
    private void initUI() {
        this.setContentView(R.layout.activity_common_main);
        mTabs = (TabLayout) this.findViewById(R.id.common_mainActivity_tabs);
        mContainer = (FrameLayout) this.findViewById(R.id.comm_main_activity_frameContainer);
        // The listener is attached before select() so that the first selection reaches
        // onTabSelected and fills the container.
        mTabs.addOnTabSelectedListener(onTabSelectedListener);
        TabLayout.Tab tab = mTabs.getTabAt(1);

        // getTabAt returns null when the layout has fewer than two tabs. In that case nothing is
        // selected here and the container stays empty.
        if(tab!=null)tab.select();
    }

    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Every tab uses the same activity tag and no back-stack entry, so Back does not step
            // through earlier tabs. Positions other than 0 to 2 change nothing.
            switch (tab.getPosition()){
                case 0:
                    ChangeFragment(ApplicationDataManager.CommonApplicationFragments.GetNotificationsFragment(), TAG, false);
                    break;
                case 1:
                    ChangeFragment(ApplicationDataManager.CommonApplicationFragments.GetClinicsFragment(), TAG, false);
                    break;
                case 2:
                    ChangeFragment(ApplicationDataManager.CommonApplicationFragments.GetProfileFragment(), TAG, false);
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Unselect and reselect do nothing for any position, so reselecting a tab keeps its
            // current fragment.
            switch (tab.getPosition()){
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            switch (tab.getPosition()){
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }
    };

    @Override
    public void ChangeFragment(Fragment fragment, String tag, boolean addToBackstack) {
        replaceMainFragment(fragment, tag, addToBackstack);
    }

    @Override
    public void StartActivity(Class activityClass, Map<String, String> extras) {
        Intent intent = new Intent(this, activityClass);
        // Every entry is added as a String extra. A null map means no extras.
        if (extras != null)
            for (Map.Entry<String, String> item : extras.entrySet()) {
                intent.putExtra(item.getKey(), item.getValue());
            }
        startActivity(intent);
    }

    @Override
    public void ShowDialog(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(this.getSupportFragmentManager(), tag);
    }

    /**
     * replace is called without a tag, so the tag only names the back-stack entry. Any exception
     * in the transaction is swallowed and the previous fragment stays.
     */
    protected void replaceMainFragment(Fragment fragment, String tag, boolean addToBackstack) {
        // Вставляем фрагмент, заменяя текущий фрагмент
        try {
            if (!addToBackstack) this.getSupportFragmentManager().beginTransaction().replace(R.id.comm_main_activity_frameContainer, fragment).commit();
            else this.getSupportFragmentManager().beginTransaction().replace(R.id.comm_main_activity_frameContainer, fragment).addToBackStack(tag).commit();
        } catch (Exception ex) {
        }
    }
}
