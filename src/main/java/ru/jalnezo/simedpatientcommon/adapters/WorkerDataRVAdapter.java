/*
 * Shows workers in a RecyclerView as rows with a logo image and the name returned by GetFIO. Each
 * ViewHolder remembers the image its layout started with. Binding swaps in the worker's logo when
 * GetLogoNotDefault returns one and otherwise puts that remembered image back. Clicks go from the
 * holder to the adapter and then to the listener set through setOnItemClickListener, carrying the
 * row's adapter position.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;

public class WorkerDataRVAdapter extends RecyclerView.Adapter<WorkerDataRVAdapter.ViewHolder> {
    private List<WorkerDataModel> workers;
    private LayoutInflater inflater;
    protected final String TAG = "WorkerDataRVAdapter";
    /**
     * Kept for the logo lookup done on every bind.
     */
    private final Context context;

    public WorkerDataRVAdapter(Context context, List<WorkerDataModel> workers) {
        this.workers = workers;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View item_view = this.inflater.inflate(R.layout.item_worker, viewGroup, false);
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_worker, viewGroup, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        WorkerDataModel worker = workers.get(position);

        // A null bitmap restores the layout's original image. A returned logo replaces the image.
        Bitmap bitmap = worker.GetLogoNotDefault(context, false);
        if(bitmap!=null){
            viewHolder.imageView.setImageBitmap(bitmap);
        } else {
            viewHolder.imageView.setImageDrawable(viewHolder.defaultDrawable);
        }
        viewHolder.nameView.setText(worker.GetFIO());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        WorkerDataRVAdapter mAdapter;
        final ImageView imageView;
        final TextView nameView;
        /**
         * Captured in the constructor before any bind changes the image, so it always holds the
         * layout's own drawable and can undo a logo left by an earlier row.
         */
        final Drawable defaultDrawable;

        ViewHolder(View itemView, WorkerDataRVAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.comm_workeritem_imageView);
            nameView = itemView.findViewById(R.id.comm_workeritem_fio);
            defaultDrawable = imageView.getDrawable();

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

    private void onItemHolderClick(WorkerDataRVAdapter.ViewHolder itemHolder) {
        // The listener is read once into a local so the null check and the call use the same
        // reference. The parent argument is null because there is no AdapterView here.
        AdapterView.OnItemClickListener mOnItemClickListener = this.mOnItemClickListener;
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor. That list is held by
        // reference rather than copied, so changes to it show up here once the adapter is
        // notified.
        return this.workers.size();
    }
}
