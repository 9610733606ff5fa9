/*
 * RecyclerView adapter that lists stored users for picking one. Each row shows the full name, an
 * initials badge, a selection mark and an icon that depends on whether the user has a barcode
 * observer for the configured clinic. A row click goes from the ViewHolder to the adapter, which
 * passes the row view and position to the AdapterView listener. selectUserItem records which row
 * shows the mark and is updated during binding.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class MySelectUserRecyclerViewAdapter extends RecyclerView.Adapter<MySelectUserRecyclerViewAdapter.ViewHolder> {

    private final List<UserDataModel> users;
    private int clinicId;
    public Boolean checkMark = true;
    private UserDataManager manager;
    /**
     * -1 means no row has shown the mark yet.
     */
    private int selectUserItem = -1;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private NextFragment nextFragment;

    public MySelectUserRecyclerViewAdapter(List<UserDataModel> items, boolean checkMark ) {
        users = items;
        this.checkMark = checkMark;
    }

    public int getSelectUserItem() {
        return selectUserItem;
    }

    @Override
    public MySelectUserRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_for_select, parent, false);
        // Fetched when a holder is created, which always happens before any bind, so
        // onBindViewHolder can use both.
        manager = UserDataManager.getInstance(parent.getContext());
        clinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        return new ViewHolder(view,this);
    }

    @Override
    public void onBindViewHolder(final MySelectUserRecyclerViewAdapter.ViewHolder holder, final int position) {
        final UserDataModel user = users.get(position);
        holder.tvName.setText(user.FIO());
        // The mark is hidden when both groups hold. With checkMark true, the second group always
        // holds, so the mark shows only on the current user's row and only while no nextFragment
        // is set.
        if ( (!checkMark || manager.getCurrentUser().PatientId != user.PatientId || nextFragment != null) &&
                (selectUserItem == position || selectUserItem == -1 || checkMark) ) {
            holder.ivSelectUser.setVisibility(View.INVISIBLE);
        } else {
            // The mark fades in when it appears on a row other than the recorded one; that row
            // then becomes selectUserItem.
            if (selectUserItem != position) {
                AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
                holder.ivSelectUser.setVisibility(View.VISIBLE);
                holder.ivSelectUser.startAnimation(animation1);
            } else {
                holder.ivSelectUser.setVisibility(View.VISIBLE);
            }
            selectUserItem = position;
        }
        // The initials come from the first letters of Surname and Name, so both must be non-empty.
        holder.customImageUser.setText("" + user.Surname.charAt(0) + user.Name.charAt(0));
        // The icon is hidden when the user has a non-empty barcode observer for this clinic.
        if (manager.getBarcodeObserver(clinicId, user.PatientId) != null &&
                !manager.getBarcodeObserver(clinicId, user.PatientId).equals(""))
        {
            holder.ivIsActive.setVisibility(View.INVISIBLE);
        } else {
            holder.ivIsActive.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(MySelectUserRecyclerViewAdapter.ViewHolder itemHolder)
    {
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    public void setNextFragment(NextFragment newFragment) {
        this.nextFragment = newFragment;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView tvName;
        public final LinearLayout lvItem;
        public final TextView customImageUser;
        public final ImageView ivSelectUser;
        public final ImageView ivIsActive;
        MySelectUserRecyclerViewAdapter mAdapter;

        public ViewHolder(View itemView, MySelectUserRecyclerViewAdapter adapter) {
            super(itemView);
            lvItem = itemView.findViewById(R.id.lv_item_user_for_select);
            tvName = (TextView) itemView.findViewById(R.id.item_tv_name_user);
            ivIsActive = itemView.findViewById(R.id.iv_is_active);
            customImageUser = itemView.findViewById(R.id.tv_change_user);
            ivSelectUser = itemView.findViewById(R.id.item_iv_select_user);
            mAdapter = adapter;
            // The whole row layout is the click target.
            lvItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
