/*
 * Abstract base for fragments that list BranchDataModel items in a RecyclerView. The host activity
 * must implement IFragmentChangingObserver, which onAttach checks. showPreFragment uses that
 * listener to switch screens after a user-selection dialog. setRVData builds the adapter through
 * the subclass's getRVAdapter, and UpdateRVData only forwards to mPresenter. Nothing here assigns
 * recyclerView or mPresenter, so subclasses must set them.
 */
package ru.jalnezo.simedpatientcommon.clinics.baseFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.clinics.ClinicsPresenter;
import ru.jalnezo.simedpatientcommon.clinics.IBaseClinicsView;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.profile.newProfile.NextFragment;
import ru.jalnezo.simedpatientcommon.profile.newProfile.SelectUserFragment;

public abstract class BaseClinicsFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, IBaseClinicsView.ICommonClinicsView {

    protected String TAG = "ClinicsFragment";
    protected RecyclerView recyclerView;
    protected ClinicsPresenter mPresenter;
    protected IFragmentChangingObserver mListener;

    public BaseClinicsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing until a presenter has been assigned.
     */
    public void UpdateRVData() {
        if (mPresenter != null) {
            mPresenter.updateRVData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so later calls through mListener never reach a host of the wrong
        // type.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment keeps no reference to the activity.
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes every list click to the subclass hook unchanged.
        onRVItemClick(parent, view, position, id);
    }

    public abstract void onRVItemClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public void setRVData(List<BranchDataModel> data) {
        // A null list becomes an empty one, so getRVAdapter always receives a non-null list.
        RecyclerView.Adapter adapter = getRVAdapter(data != null ? data : new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }
    protected void showPreFragment(Fragment fragment){
        SelectUserFragment selectUserFragment = new SelectUserFragment();
        // The target fragment is shown only when the dialog runs this callback, so a user is
        // chosen before the screen changes.
        selectUserFragment.setNextFragment(new NextFragment() {
            @Override
            public void startNextFragment() {
                mListener.ChangeFragment(fragment, TAG, true);
            }
        });
        selectUserFragment.show(getActivity().getSupportFragmentManager(), TAG);

    }
    public abstract RecyclerView.Adapter getRVAdapter(List<BranchDataModel> data);
}
