/*
 * Feeds a ViewPager from two parallel lists that addFragment fills together, so index i in both
 * lists describes the same page. The count comes from the fragment list. A page added after the
 * pager is attached appears only after notifyDataSetChanged.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Вкладки меню клиники: фрагменты с заголовками в порядке добавления.
 */
public class ClinicMenuViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public ClinicMenuViewPagerAdapter(FragmentManager fm) {
        // In this mode only the visible page reaches the resumed state; the other pages stay
        // started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
