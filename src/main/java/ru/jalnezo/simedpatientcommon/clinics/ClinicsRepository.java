/*
 * Caches the branches read from the database and derives from them a list of distinct, non-empty
 * town names. LoadBranches replaces the branch list and rebuilds the towns inside the same list
 * object. The getters create empty lists on demand, so they never return null.
 */
package ru.jalnezo.simedpatientcommon.clinics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public class ClinicsRepository {

    private List<BranchDataModel> mBranches;
    /**
     * The same list object is handed out by getTowns and ends up shared with the presenter and the
     * spinner adapter.
     */
    public ArrayList<String> mTowns;
    private final Context mContext;
    private final DBHelper mDB;

    public  ClinicsRepository(Context context) {
        this.mContext = context;
        this.mDB = new DBHelper(context);
    }

    public void LoadBranches() {
        setBranches(mDB.ReadAllBranches());
        if (getBranches() == null) {
            setBranches(new ArrayList<>());
            mTowns = new ArrayList<>();
        }

        if (mTowns == null)
            mTowns = new ArrayList<>();

        // Clears in place rather than replacing, so a holder of this list sees the new towns. The
        // "all towns" entry that the spinner put first stays, so its positions stay valid.
        boolean allTownsShown = mTowns.size() > 0 && mTowns.get(0).equals(ClinicsPresenter.ALL_TOWNS);
        mTowns.clear();
        if (allTownsShown)
            mTowns.add(ClinicsPresenter.ALL_TOWNS);

        for (BranchDataModel branch : getBranches()) {
            // The null test comes first so the string checks are never called on null; empty town
            // names are skipped.
            if (branch.town == null || branch.town.equals("") || branch.town.isEmpty())
                continue;
            // contains keeps the first-seen order without duplicates; for example, branches in
            // towns A, B, A give [A, B], after ALL_TOWNS if it was kept.
            if (!mTowns.contains(branch.town))
                mTowns.add(branch.town);
        }
    }

    public List<String> getTowns() {
        if (mTowns == null) {
            mTowns = new ArrayList<>();
        }
        return mTowns;
    }

    public List<BranchDataModel> getBranches() {
        if (mBranches == null) {
            mBranches = new ArrayList<>();
        }
        return mBranches;
    }

    public void setBranches(List<BranchDataModel> mBranches) {
        this.mBranches = mBranches;
    }
}
