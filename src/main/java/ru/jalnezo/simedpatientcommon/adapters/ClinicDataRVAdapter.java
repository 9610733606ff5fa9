/*
 * Shows branch records as clinic cards with a logo, clinic name, branch name, address and an
 * indicator for authorized branches, and forwards card taps to a single listener. Holders are
 * inflated from item_clinic with their views looked up once. They are bound by position from the
 * list given to the constructor, and each holder registers itself as the card's click listener,
 * calling back into the adapter.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel;

public class ClinicDataRVAdapter extends RecyclerView.Adapter<ClinicDataRVAdapter.ViewHolder> {

    protected final String TAG = "ClinicDataRVAdapter";

    /**
     * getItemCount calls size() on this list without a check, so it must not be null.
     */
    private List<BranchDataModel> clinics;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public ClinicDataRVAdapter(Context context, List<BranchDataModel> clinics) {
        this.clinics = clinics;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_clinic, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        return holder;
    }


    @Override
    public void onBindViewHolder(ClinicDataRVAdapter.ViewHolder holder, int position) {
        // Every view is set on every bind, so a recycled card never shows values left over from
        // the row it held before.
        BranchDataModel branch = clinics.get(position);
        holder.imageView.setImageBitmap(branch.clinicLogo);
        holder.nameView.setText(branch.clinicName);

        holder.addressView.setText(branch.address);
        holder.branchNameView.setText(branch.name);

        // Both branches are needed because holders are reused. INVISIBLE, unlike GONE, keeps the
        // indicator's space in the card layout.
        if( branch.isAuthorized) {
            holder.isOnlineView.setVisibility(View.VISIBLE);
        }
        else {
            holder.isOnlineView.setVisibility(View.INVISIBLE);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Passes a null parent, the card view, the current adapter position (-1 if the row was
     * removed) and RecyclerView.NO_ID, since getItemId is not overridden; with no listener set the
     * tap is ignored.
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
     * Caches the card's views and acts as the card's click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final ImageView imageView;
        final ImageView isOnlineView;
        final TextView nameView;
        final TextView branchNameView;
        final TextView addressView;
        ClinicDataRVAdapter mAdapter;

        ViewHolder(View view, ClinicDataRVAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            isOnlineView = (ImageView) view.findViewById(R.id.clinic_item_is_authorized);
            imageView = (ImageView) view.findViewById(R.id.clinic_item_image);
            nameView = (TextView) view.findViewById(R.id.clinic_item_name);
            addressView = (TextView) view.findViewById(R.id.clinic_address);
            branchNameView = (TextView) view.findViewById(R.id.clinic_name);

            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

}
