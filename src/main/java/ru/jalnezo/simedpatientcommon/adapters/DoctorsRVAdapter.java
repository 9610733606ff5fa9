/*
 * Shows doctors as rows of names, highlighting the current filter text inside each name, and
 * forwards row taps to a single listener. The filter is fixed at construction. onBindViewHolder
 * wraps the matching part of each name in HTML markup and renders the result with Html.fromHtml.
 * The adapter also implements AdapterView.OnItemClickListener and registers itself on the
 * ServiceInDoctorRVAdapter it creates for each doctor with services; clicks reported that way are
 * passed on to the same listener with only the position.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;

@Deprecated
public class DoctorsRVAdapter extends RecyclerView.Adapter<DoctorsRVAdapter.ViewHolder> implements AdapterView.OnItemClickListener {

    protected final String TAG = "DoctorsRVAdapter";
    private Context context;
    private List<DoctorModel> doctors;
    private LayoutInflater inflater;
    private LinearLayoutManager linearLayoutManager;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Search text to highlight. It is read on every bind, so it must not be null.
     */
    String filter;

    public DoctorsRVAdapter(Context context, String filter, List<DoctorModel> doctors) {
        this.doctors = doctors;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.filter = filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_doctor, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        return holder;
    }

    public List<DoctorModel> getDoctors() {
        return doctors;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DoctorModel doctor = doctors.get(position);
        String name = doctor.name;
        String nName = name;


            // The color goes into the markup as the decimal int returned by getColor.
            int color1 = context.getColor(R.color.colorPrimary);

            // Highlight the filter text in the name, trying the capitalized form first
            if(filter.length() > 1) {
                String bigFilter = filter.substring(0, 1).toUpperCase() + filter.substring(1);
                name = name.replace(bigFilter, "<font color=\"" + color1 + "\"><b>" + bigFilter.toUpperCase() + "</b></font>");
            }
            // An unchanged name means the capitalized form was missing or not tried. replace
            // covers every occurrence, and the highlighted text is always shown upper-case.
            if(name.equals(nName)) {
                name = name.replace(filter, "<font color=\"" + color1 + "\"><b>" + filter.toUpperCase() + "</b></font>");
            }

        holder.nameView.setText(Html.fromHtml(name));

        List<ServiceModel> services = doctor.service;
        if(services != null){
            // The nested adapter gets the row position, the filter and the doctor's services, and
            // reports its clicks back through onItemClick below.
            ServiceInDoctorRVAdapter mAdapter = new ServiceInDoctorRVAdapter(context, position, filter, services);
            mAdapter.setOnItemClickListener(this);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(ViewHolder itemHolder) {
        // Passes a null parent, the row view, the current adapter position (-1 if the row was
        // removed) and RecyclerView.NO_ID; with no listener set the tap is ignored.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        if (doctors == null) return 0;
        return doctors.size();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, null, position, 0);
    }

    /**
     * Caches the row's views and acts as the row's click listener, sending taps to
     * onItemHolderClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final LinearLayout layoutClick;
        final TextView nameView;
        DoctorsRVAdapter mAdapter;

        ViewHolder(View view, DoctorsRVAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            layoutClick = (LinearLayout) view.findViewById(R.id.layout_click);
            nameView = (TextView) view.findViewById(R.id.comm_doctoritem_tv_text);
            linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }


}
