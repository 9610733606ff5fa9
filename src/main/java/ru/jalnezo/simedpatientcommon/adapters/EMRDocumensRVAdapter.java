/*
 * Lists reception documents as rows with a title, a PDF icon and a download button. Row taps go to
 * an AdapterView.OnItemClickListener and download taps go to an IDocumentItemButtons listener.
 * onCreateViewHolder inflates item_emr_document and caches the views, and onBindViewHolder fills
 * them and attaches a new download handler carrying the bound position and record. Both listeners
 * are optional and are read only when a click happens, so they can be set before or after the list
 * is shown.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;

public class EMRDocumensRVAdapter extends RecyclerView.Adapter<EMRDocumensRVAdapter.ViewHolder> {

    protected final String TAG = "EMRDocumensRVAdapter";

    private List<ReceptionDocumentEntity> medicalData;
    private LayoutInflater inflater;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * Receives download-button taps; while it is null those taps are ignored.
     */
    private IDocumentItemButtons mListener;

    public void setListener(IDocumentItemButtons mListener) {
        this.mListener = mListener;
    }

    public EMRDocumensRVAdapter(Context context, List<ReceptionDocumentEntity> records) {
        this.medicalData = records;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) .inflate(R.layout.item_emr_document, parent, false);
        ViewHolder holder = new ViewHolder(view, this);
        return holder;
    }


    @Override
    public void onBindViewHolder(EMRDocumensRVAdapter.ViewHolder holder, int position) {
        // The position and record are captured for the anonymous handler below and replaced each
        // time the holder is rebound.
        final int pos = position;
        final ReceptionDocumentEntity record = medicalData.get(position);
        // The icon shows for any file name that contains "pdf" anywhere, ignoring case: "Scan.PDF"
        // and "report.pdf" show it, "image.png" does not. INVISIBLE keeps the icon's space in the
        // row.
        if( record.fileName.toLowerCase().contains("pdf")) {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        else {
            holder.iconView.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setText(record.title);

        // Each bind replaces the handler left from the holder's previous row, so the button always
        // reports the record currently shown.
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSaveButtonClick(pos, record);
                }
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void onItemHolderClick(EMRDocumensRVAdapter.ViewHolder itemHolder) {
        // Passes a null parent, the row view, the current adapter position (-1 if the row was
        // removed) and RecyclerView.NO_ID; with no listener set the tap is ignored.
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        if (medicalData == null) return 0;
        return medicalData.size();
    }


    /**
     * Caches the row's icon, title and download button, and handles taps on the row itself,
     * separately from the button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final ImageView iconView;
        final TextView nameView;
        final ImageButton downloadView;
        EMRDocumensRVAdapter mAdapter;

        ViewHolder(View view, EMRDocumensRVAdapter adapter) {
            super(view);
            view.setOnClickListener(this);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            downloadView = (ImageButton) view.findViewById(R.id.btn_download_zip);

            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Callback for the download button. position is the row position captured at bind time, and
     * fileWrapper is the document record shown in that row.
     */
    public interface   IDocumentItemButtons
    {
        void onSaveButtonClick( int position, ReceptionDocumentEntity fileWrapper );
    }

}
