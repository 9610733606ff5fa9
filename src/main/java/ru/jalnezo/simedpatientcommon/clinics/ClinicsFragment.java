/*
 * Lists clinic branches, filtered by a town spinner and group buttons, with the data supplied by
 * ClinicsPresenter. initUI creates the presenter and stores the current group and town; each
 * spinner or button change updates one of them and asks the presenter to refilter. The presenter
 * answers through getRVAdapter and setTowns. getRVAdapter keeps the filtered list so that a tapped
 * position maps back to a branch. That branch's clinic and branch ids then open the clinic menu
 * fragment.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.ClinicDataRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.baseFragments.BaseClinicsFragment;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public class ClinicsFragment extends BaseClinicsFragment implements IBaseClinicsView.ICommonClinicsView {
    public static ClinicsFragment newInstance() {
        ClinicsFragment fragment = new ClinicsFragment();
        return fragment;
    }

    protected Spinner spinner;
    protected String mSelectedTown = "";
    /**
     * Group codes the presenter matches: "ALL" keeps every branch, "MY" only authorized ones.
     */
    protected String mGroup = "ALL";
    protected String mTown = ClinicsPresenter.ALL_TOWNS;

    private GroupButtonView groupButtons;

    private List<BranchDataModel> mShownItems;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clinics;
    }

    @Override
    public void initUI(View view) {
        recyclerView = view.findViewById(R.id.clinics_rv_list);
        mPresenter = new ClinicsPresenter(this, getContext());

        //добавляем разделитель строки
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        spinner = view.findViewById(R.id.clinics_spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Spinner positions index the presenter's town list directly; this lines up
                // because setTowns gives the adapter that same list with ALL_TOWNS at position 0.
                mTown = mPresenter.getTownAt(position);
                mPresenter.updateRVData(mGroup, mTown);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // First load uses group "ALL" and every town, before the spinner has any towns.
        mPresenter.updateRVData(mGroup, mTown);

        mPresenter.UpdateSpinner();

        groupButtons = view.findViewById(R.id.clinics_gbv);
        groupButtons.setOnGroupBtnClickListener(groupCode -> {
            mGroup = groupCode;
            mPresenter.updateRVData(mGroup, mTown);
        });
    }

    @Override
    protected void initData(View view) {

    }

    @Override
    public RecyclerView.Adapter getRVAdapter(List<BranchDataModel> items) {
        // Kept so click positions index the filtered list shown, not the full branch list.
        mShownItems = items;
        ClinicDataRVAdapter adapter = new ClinicDataRVAdapter(getContext(), items);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    public void onRVItemClick(AdapterView<?> parent, View view, int position, long id) {
        int branchId = 0, clinicId = 0;
        // With no list yet or a position out of range, dm is null and both ids stay 0, yet the
        // menu fragment is still requested with them.
        BranchDataModel dm = (mShownItems != null && position >= 0 && position < mShownItems.size())
                ? mShownItems.get(position) : null;
        if (dm != null) {
            branchId = dm.branchId;
            clinicId = dm.medorgId;
        }

        Log.i(TAG, "Выбран филиал " + branchId);
        Fragment fragment = ApplicationDataManager.CommonApplicationFragments.GetClinicMenuFragment(clinicId, branchId);
        mListener.ChangeFragment(fragment, TAG, true);
    }

    @Override
    public void setTowns(List<String> towns) {
        // ALL_TOWNS is inserted only when not already first, so repeated calls add it once.
        // Because towns is the repository's own list, the insert also shifts getTownAt: position 0
        // gives ALL_TOWNS, position 1 the first real town.
        if (towns.size() == 0 || !towns.get(0).equals(ClinicsPresenter.ALL_TOWNS)) {
            towns.add(0, ClinicsPresenter.ALL_TOWNS);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, towns);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
    }
}
