/*
 * Shows patient records in a RecyclerView, each row with a full name, a phone and a radio button
 * marking the last selected patient. Binding fills the row's views from the UserDataModel at that
 * position and stores the patient id on the holder. Each holder is its row's click listener and
 * passes clicks to the adapter. The adapter forwards the row position to the listener set through
 * setOnItemClickListener, if one is set.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class UserDataRVAdapter  extends RecyclerView.Adapter<UserDataRVAdapter.ViewHolder> {
    private List<UserDataModel> patients;
    private LayoutInflater inflater;
    protected final String TAG = "ClinicDataRVAdapter";

    public UserDataRVAdapter(Context context, List<UserDataModel> patients) {
        this.patients = patients;
        // The inflater is kept from the constructor's context, while onCreateViewHolder inflates
        // rows through the parent's context.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_user, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        UserDataModel patient = patients.get(position);

        // The displayed name is surname, name and patronymic in that order, joined by single
        // spaces.
        String fio = patient.Surname + " "
                + patient.Name
                + " " + patient.Patronymic;

        String phone = patient.Phone;
        // A missing phone clears the field, so a reused row does not show the previous patient's
        // number.
        if(phone != null) {
            viewHolder.phoneView.setText(phone);
        } else {
            viewHolder.phoneView.setText("");
        }
        viewHolder.fioView.setText(fio);
        viewHolder.patientId = patient.PatientId;

        // The radio button is set on every bind, checked or not, because holders are reused across
        // rows.
        boolean selected = patient.isLastSelected();
        viewHolder.rbView.setChecked(selected);

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        UserDataRVAdapter mAdapter;
        private int patientId;
        private final TextView fioView;
        private final TextView phoneView;
        private final RadioButton rbView;

        ViewHolder(View itemView, UserDataRVAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            fioView = itemView.findViewById(R.id.comm_item_user_tv_fioPatient);
            phoneView = itemView.findViewById(R.id.comm_item_user_tv_phonePatient);
            rbView = itemView.findViewById(R.id.comm_item_user_rb);

            mAdapter = adapter;
        }

        @Override
        public void onClick(View view) {
            mAdapter.onItemHolderClick(this);
        }
    }

    // Allows click events to be caught
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(UserDataRVAdapter.ViewHolder itemHolder) {
        // The listener is read once into a local so the null check and the call use the same
        // reference. The parent argument is null because there is no AdapterView here.
        AdapterView.OnItemClickListener mOnItemClickListener = this.mOnItemClickListener;
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        return this.patients.size();
    }
}
