package ru.jalnezo.simedpatientcommon.core.basicComponents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base for the app's screens. onCreateView inflates getLayoutId(), then calls initUI (finding
 * views) and initData (view models, observers) on that view before returning it, so getView() is
 * still null inside both.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initUI(view);
        initData(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initUI(View view);

    protected abstract void initData(View view);
}
