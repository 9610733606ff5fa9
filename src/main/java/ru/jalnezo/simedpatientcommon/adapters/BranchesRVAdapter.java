/*
 * Shows branch records as rows of name, address, phone and working hours, and reports row taps to
 * a single listener. RecyclerView calls onCreateViewHolder to inflate item_branch and look up the
 * four text views once per holder, then calls onBindViewHolder to fill them for a position. Each
 * holder's root view sends clicks back through the owning adapter to the listener set with
 * setOnItemClickListener. The list given to the constructor is stored as is, so later changes to
 * it show only after the caller notifies the adapter.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class BranchesRVAdapter extends RecyclerView.Adapter<BranchesRVAdapter.ViewHolder> {

    protected final String TAG = "ClinicDataRVAdapter";

    /**
     * Rows are read from this list by position, and getItemCount calls size() on it without a
     * check, so it must not be null.
     */
    private List<BranchDataModel> clinics;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public BranchesRVAdapter(Context context, List<BranchDataModel> clinics) {
        this.clinics = clinics;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_branch, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        return holder;
    }


    @Override
    public void onBindViewHolder(BranchesRVAdapter.ViewHolder holder, int position) {
        BranchDataModel branch = clinics.get(position);
        // A field gets "-" when StringHelper.IsNullOrWhiteSpace reports it blank, so a recycled
        // row never keeps the previous branch's text. Otherwise each literal backslash-n pair
        // becomes a real line break: stored text "Mon-Fri 9-18\nSat 10-14" with a backslash shows
        // as two lines.
        if (StringHelper.IsNullOrWhiteSpace(branch.working_period)){
            holder.workingPeriodView.setText("-");
        } else {
            holder.workingPeriodView.setText(branch.working_period.replace("\\n", System.getProperty("line.separator")));
        }

        if (StringHelper.IsNullOrWhiteSpace(branch.phone)){
            holder.phoneView.setText("-");
        } else {
            holder.phoneView.setText(branch.phone.replace("\\n", System.getProperty("line.separator")));
        }

        if (StringHelper.IsNullOrWhiteSpace(branch.address)){
            holder.addressView.setText("-");
        } else {
            holder.addressView.setText(branch.address.replace("\\n", System.getProperty("line.separator")));
        }

        if (StringHelper.IsNullOrWhiteSpace(branch.name)){
            holder.branchNameView.setText("-");
        } else {
            holder.branchNameView.setText(branch.name.replace("\\n", System.getProperty("line.separator")));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Passes a null parent, the row view, the holder's current adapter position
     * (RecyclerView.NO_POSITION, -1, if the row was removed) and its item id, which is
     * RecyclerView.NO_ID because getItemId is not overridden; with no listener set the tap is
     * ignored.
     */
    private void onItemHolderClick(ViewHolder itemHolder) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        return clinics.size();
    }


    /**
     * Caches the row's text views so that binding does no view lookups, and serves as the click
     * listener of the row's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView branchNameView;
        final TextView addressView;
        final TextView phoneView;
        final TextView workingPeriodView;
        BranchesRVAdapter mAdapter;

        ViewHolder(View view, BranchesRVAdapter adapter) {
            super(view);
            // The listener is registered once per holder, not on every bind; the position is read
            // only when the click happens, so a recycled holder still reports its current row.
            view.setOnClickListener(this);

            addressView = (TextView) view.findViewById(R.id.clinic_address);
            branchNameView = (TextView) view.findViewById(R.id.clinic_name);
            phoneView = (TextView) view.findViewById(R.id.clinic_phone);
            workingPeriodView = (TextView) view.findViewById(R.id.clinic_item_working_period);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
