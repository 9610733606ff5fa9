/*
 * Binds each UserDataModel in a list to a row showing name, role, birth date and an alert icon.
 * The helpers the rows need (the user data manager, clinic id and role adapter) are created when a
 * view holder is made and then used during binding. Row clicks travel from the ViewHolder to the
 * adapter, which forwards them to one optional AdapterView.OnItemClickListener.
 */
package ru.jalnezo.simedpatientcommon.profile.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.profile.RolePatientAdapter;
import ru.jalnezo.simedpatientcommon.profile.more.placeholder.PlaceholderContent;

public class SelectUserAdapter extends RecyclerView.Adapter<SelectUserAdapter.ViewHolder> {

    /**
     * Held as given; the item count and every binding read it on each call.
     */
    private final List<UserDataModel> usersList;
    SimpleDateFormat df;
    private RolePatientAdapter rolePatientAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    UserDataManager userDataManager;
    public int clinicId;

    public SelectUserAdapter(List<UserDataModel> usersList) {
        this.usersList = usersList;

        // Output pattern for birth dates, e.g. 17.05.1990.
        df = new SimpleDateFormat("dd.MM.yyyy");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_select_user, parent, false);
        // Reset on every holder creation; onBindViewHolder relies on these being set, which holds
        // because RecyclerView creates a holder before binding it.
        userDataManager = UserDataManager.getInstance(parent.getContext());
        clinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        rolePatientAdapter = new RolePatientAdapter(parent.getContext());
        return new ViewHolder(view, SelectUserAdapter.this);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        UserDataModel model = usersList.get(position);
        holder.mContentView.setText(model.FIO());

        // A null Role clears the role text. Zero or a negative value hides it.
        if (model.Role != null) {
            if (model.Role > 0) {
                holder.tvRole.setVisibility(View.VISIBLE);
                holder.tvRole.setText(rolePatientAdapter.getRole(model.Role));
            } else {
                holder.tvRole.setVisibility(View.GONE);
            }
        } else {
            holder.tvRole.setText("");
        }

        //обработка даты рождения для правильного вывода
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Date date = formatter.parse(model.Birthdate);
            holder.tvDate.setText(df.format(date));
        } catch (ParseException e) {
            holder.tvDate.setText(model.Birthdate);
            e.printStackTrace();
        }

        // отобразим индикатор на фотографии
        String userBarcode = userDataManager.getBarcodeObserver(clinicId, model.PatientId);
        if (userBarcode != null && !userBarcode.equals("")) {
            holder.ivAlert.setVisibility(View.INVISIBLE);
        } else {
            holder.ivAlert.setVisibility(View.VISIBLE);
        }
    }



    // allows clicks events to be caught
    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        return usersList.size();
    }

    /**
     * Forwards a row click with no parent AdapterView, passing the row view, its adapter position
     * and item id; nothing happens until a listener is set.
     */
    private void setItemClickListener(ViewHolder viewHolder) {
        if (mOnItemClickListener != null)
        {
            mOnItemClickListener.onItemClick(null, viewHolder.itemView, viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }


    /**
     * Holds the row's views and a reference back to the adapter so clicks can reach the adapter's
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView mContentView;
        public final TextView tvRole;
        public final TextView tvDate;
        public PlaceholderContent.PlaceholderItem mItem;
        private SelectUserAdapter adapter;
        private ImageView ivAlert;

        public ViewHolder(View view, SelectUserAdapter myAdapter) {
            super(view);
            view.setOnClickListener(this::onClick);
            mContentView = (TextView) view.findViewById(R.id.tv_family_fio);
            tvRole = (TextView) view.findViewById(R.id.tv_family_role);
            tvDate = (TextView) view.findViewById(R.id.tv_family_date_birthday);
            ivAlert = (ImageView) view.findViewById(R.id.iv_is_active);
            adapter = myAdapter;
        }

        @Override
        public void onClick(View view) {
            // Calls the private overload that takes a ViewHolder, not the public setter with the
            // same name.
            adapter.setItemClickListener(this);

        }

        @Override
        public String toString() {
            // Appends the displayed name in quotes to the default description.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
