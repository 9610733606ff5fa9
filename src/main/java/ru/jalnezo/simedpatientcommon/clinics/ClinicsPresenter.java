/*
 * Filters the repository's branches by group and town, passes the result to the view, and gives
 * the view the repository's town list for its spinner. The no-argument updateRVData always reloads
 * from the database and shows every branch. The filtered version loads only when no branches are
 * cached.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public class ClinicsPresenter {
    /**
     * Serves both as the spinner text and as the town filter value that matches every branch.
     */
    public static String ALL_TOWNS = "Все города";
    private final IBaseClinicsView.ICommonClinicsView view;
    private final ClinicsRepository repository;
    private final Context context;

    public ClinicsPresenter(IBaseClinicsView.ICommonClinicsView view, Context context) {
        this.view = view;
        this.repository = new ClinicsRepository(context);
        this.context = context;
    }

    public void updateRVData() {
        if (view != null && repository != null){
            repository.LoadBranches();
            view.setRVData(repository.getBranches());
        }
    }

    public BranchDataModel getBranchAt(int position) {
        return repository.getBranches().get(position);
    }

    public void updateRVData(String group, String town) {
        // After the first load, filtering reuses the cached branches; if the database holds none,
        // it is read again on every call.
        if (repository.getBranches().size() <= 0)
            repository.LoadBranches();

        List<BranchDataModel> branches = new ArrayList<>();

        for (BranchDataModel branch : repository.getBranches()) {
            // Example: group "MY" with ALL_TOWNS keeps authorized branches in any town; group
            // "ALL" with town "X" keeps every branch whose town is "X"; any other group code keeps
            // nothing.
            if ((group.equals("MY") && branch.isAuthorized || group.equals("ALL")) && (town.equals(ALL_TOWNS) || town.equals(branch.town))) {
                branches.add(branch);
            }
        }

        view.setRVData(branches);
    }

    public String getTownAt(int position) {
        // Indexes the live town list, including ALL_TOWNS if the view has inserted it at the
        // front.
        return repository.getTowns().get(position);
    }

    public void UpdateSpinner() {
        view.setTowns(repository.getTowns());
    }
}
