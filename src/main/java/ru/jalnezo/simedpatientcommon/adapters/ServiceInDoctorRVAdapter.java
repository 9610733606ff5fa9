/*
 * Lists one doctor's services in a RecyclerView, showing at most MAX_OUT_SERVICE of them plus one
 * summary row that counts the rest. The constructor clips the list once. Binding then lowercases
 * each name and, except on the summary row, marks every match of the search filter in bold primary
 * colour. A click on any row, the summary row included, reports the doctor position given to the
 * constructor rather than the row's own position, so the listener learns which doctor was tapped.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;

public class ServiceInDoctorRVAdapter extends RecyclerView.Adapter<ServiceInDoctorRVAdapter.ViewHolder> {
    private List<ServiceModel> serviceModels;
    private Context context;
    private int doctorPosition;
    private String filter;
    public static final int MAX_OUT_SERVICE = 5;

    public ServiceInDoctorRVAdapter(Context context, int doctorPosition, String filter, List<ServiceModel> serviceModels) {
        this.context = context;
        this.serviceModels = clippingArray(serviceModels);
        this.doctorPosition = doctorPosition;
        this.filter = filter;

    }

    /**
     * Returns the list unchanged when it has five or fewer entries. Otherwise it copies the first
     * five and appends a made-up entry with id -2, so eight services give five service rows and a
     * sixth reading "еще 3 услуги".
     */
    private List<ServiceModel> clippingArray(List<ServiceModel> serviceModels){
        if(serviceModels.size() <= MAX_OUT_SERVICE){
            return serviceModels;
        }else {
            List<ServiceModel> outModel = new ArrayList<>();
            for(int i = 0; i < MAX_OUT_SERVICE; i++) {
                outModel.add(serviceModels.get(i));
            }
            int countOtherServices = serviceModels.size() - MAX_OUT_SERVICE;
            ServiceModel serviceModel = new ServiceModel();
            serviceModel.id = -2;
            serviceModel.description = "more";
            serviceModel.name = "еще " + countOtherServices + " " + formService(countOtherServices);
            outModel.add(serviceModel);
            return outModel;
        }
    }

    /**
     * Picks the Russian noun form for the count: 1 gives the singular, 2 to 4 the second form, and
     * 5 or more the third. It is only called with counts of at least one.
     */
    private String formService(int n){
        if(n == 1){
            return "услуга";
        }else if(n < 5){
            return "услуги";
        }else
            return "услуг";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_servise_in_doctor, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        String name = serviceModels.get(position).name.toLowerCase();
        int color;
        // Context.getColor needs API 23. On older versions the colour is read through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.getColor(R.color.colorPrimary);
        } else {
            color = context.getResources().getColor(R.color.colorPrimary);
        }

        // The id -2 entry built by clippingArray is shown plainly in the primary colour, without
        // filter marking.
        if(serviceModels.get(position).id == -2){
            viewHolder.nameView.setText(name);
            viewHolder.nameView.setTextColor(color);
            return;
        }

        // Name and filter are both HTML-escaped before the replace, so characters such as < in a
        // name show as text rather than tags. Each match becomes the uppercased filter in bold
        // inside a font tag that carries the colour's int value. For the name "анализ крови" and
        // the filter "кров", the text shows as "анализ " then a bold coloured "КРОВ" then "и".
        name = TextUtils.htmlEncode(name).replace(TextUtils.htmlEncode(filter),
                "<font color=\"" + color + "\"><b>" + TextUtils.htmlEncode(filter.toUpperCase()) + "</b></font>");

        if (serviceModels != null) {
            viewHolder.nameView.setText(Html.fromHtml(name));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ServiceInDoctorRVAdapter mAdapter;
        final TextView nameView;

        ViewHolder(View itemView, ServiceInDoctorRVAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            nameView = itemView.findViewById(R.id.tv_title_service);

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

    private void onItemHolderClick(ViewHolder itemHolder) {
        AdapterView.OnItemClickListener mOnItemClickListener = this.mOnItemClickListener;
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, doctorPosition, itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        // Counts the clipped list, so the count is at most MAX_OUT_SERVICE plus one.
        return this.serviceModels.size();
    }
}
