/*
 * Binds an array of workers to selectable cards for the booking flow and lets the user pick one.
 * Tapping a card stores that worker as the selection, greys its card, whitens the previously
 * greyed one and passes the worker to the reception view model; nextWorkerReceptionRecord then
 * hands the same worker on. Every bind also starts a WorkerFreeDayHTTPLoader for the row's worker,
 * using the organisation, branch and reception kind from the view model and the specialization id
 * given to the constructor. Because holders are recycled, each row's date view is tagged with its
 * worker, and late responses for another worker are ignored.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.workerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.ReceptionRecordViewModel;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.WorkerRecordModel;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class WorkerSelectRVAdapter extends RecyclerView.Adapter<WorkerSelectRVAdapter.ViewHolder> implements NextClickSelectionFragment {

    protected final String TAG = "WorkerDataRVAdapter";
    private final WorkersHTTPLoader.WORKER[] workers;
    private final Context context;
    private final ItemClickWorker itemClickWorker;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private CardView selectCard;
    /**
     * Selection is tracked by object identity, so it survives scrolling even though the card views
     * are reused.
     */
    private WorkersHTTPLoader.WORKER selectWorker;
    private final ReceptionRecordViewModel mReceptionRecord;
    private int selectionSpecializationId = 0;


    public WorkerSelectRVAdapter(Context context, WorkersHTTPLoader.WORKER[] workers,
                                 int selectionId,
                                 ItemClickWorker itemClickWorker, ReceptionRecordViewModel receptionRecord) {

        this.workers = workers;
        this.context = context;
        this.itemClickWorker = itemClickWorker;
        selectionSpecializationId = selectionId;
        mReceptionRecord = receptionRecord;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_worker, parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Whitens the card last greyed through this method before greying the new one, so those two
     * never stay grey together. The argument must not be null.
     */
    void selectCard(CardView cvNewSelect) {
        if (selectCard != null) {
            selectCard.setCardBackgroundColor(Color.WHITE);
        }
        selectCard = cvNewSelect;
        selectCard.setCardBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final WorkersHTTPLoader.WORKER worker = workers[position];

        WorkerRecordModel workerModel = new WorkerRecordModel();
        workerModel.photo = worker.photo;

        WorkerDataModel workerDataModel = new WorkerDataModel(workerModel);
        // A failing logo load is caught so the rest of the row still binds. The image view is then
        // left empty.
        holder.imageView.setImageDrawable(null);
        try {
            Bitmap bitmapImage = workerDataModel.GetLogo(context, false);
            if (bitmapImage != null) holder.imageView.setImageBitmap(bitmapImage);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        holder.nameView.setText(worker.name);
        // A recycled holder bound to the selected worker becomes the tracked card, so the next
        // selection whitens it. Every other row is reset to white, since the reused card may still
        // be grey from an earlier worker.
        if (worker == selectWorker) {
            selectCard = holder.cardView;
            holder.cardView.setCardBackgroundColor(Color.LTGRAY);
        } else {
            holder.cardView.setCardBackgroundColor(Color.WHITE);
        }

        final String doctorSpecialization = worker.specialization;

        if (StringHelper.IsNullOrWhiteSpace(doctorSpecialization)){
            holder.doctorView.setVisibility(View.GONE);
        }
        else{
            holder.doctorView.setVisibility(View.VISIBLE);
        }

        // Text is set even when the view is hidden, so a null specialization simply clears it.
        holder.doctorView.setText(doctorSpecialization);
        if (StringHelper.IsNullOrWhiteSpace(worker.qualification)) {
            holder.qualificationView.setVisibility(View.GONE);
        } else {
            holder.qualificationView.setVisibility(View.VISIBLE);
        }
        holder.qualificationView.setText(worker.qualification);

       // When workWith is null, the text view is cleared.
       if (worker.workWith != null){
           holder.withAdult.setText(worker.workWith);
       } else {
           holder.withAdult.setText("");
       }
        
        holder.btnInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickWorker.clickInfo(worker);
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the array at the position captured when this row was bound.
                selectWorker = workers[position];
                selectCard(holder.cardView);
                mReceptionRecord.setSelectedWorker(selectWorker);
            }
        });
        // Получаем ближайшую дату работы специалиста
        holder.nearestAppointment.setTag(worker);
        // The old worker's date is cleared at once so a reused row never shows it while the new
        // request is pending; the tag is what the callbacks compare against.
        holder.nearestAppointment.setText("");
        OnAsynchronousProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse> onWorkerFreeDay = new OnSimpleProcessingChangesListener<WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse>() {
            @Override
            public void onPostExecute(WorkerFreeDayHTTPLoader.FreeDaysAllMedicByWorkersResponse response) {
                super.onPostExecute(response);
                try{
                // Takes the first free day of the first worker in the response. A null response,
                // which the loader returns when the request failed, or an empty list throws here
                // and lands in the catch, so the row shows the no-records text.
                Date freeDay = response.WorkerWorkingDaysList.get(0).WorkingDayList.get(0).FreeDay;
                SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");

                    // Stored on the worker object so the info sheet, which reads freeDay, can show
                    // the same date.
                    worker.freeDay = freeDay;
                    // If the holder has since been rebound, its tag is another worker and this
                    // result is dropped.
                    if (holder.nearestAppointment.getTag() == worker)
                        holder.nearestAppointment.setText("Ближайшая запись на прием " + df.format(freeDay));
                }
                catch (Exception e) {
                    if (holder.nearestAppointment.getTag() == worker)
                        holder.nearestAppointment.setText("Записи на ближайшее время нет");

                }

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // Clears the text only while the row still shows this worker.
                if (holder.nearestAppointment.getTag() == worker)
                    holder.nearestAppointment.setText("");

            }
        };

        // Read on every bind, so scrolling a row back into view fires a new request for it.
        int medorgId = mReceptionRecord.getMedorganizationId().getValue();
        int branchId = mReceptionRecord.getBranchId().getValue();
        int receptionKind = mReceptionRecord.getReceptionKind();
        WorkerFreeDayHTTPLoader httploader = new WorkerFreeDayHTTPLoader(context, onWorkerFreeDay, medorgId,
                branchId, selectionSpecializationId, worker.id, receptionKind );

        // execute() queues the task on AsyncTask's default serial executor, so the rows' requests
        // run one after another.
        httploader.execute();
    }


    public void setOnItemClickListener(AdapterView.OnItemClickListener clickListener) {
        mOnItemClickListener = clickListener;
    }

    /**
     * Reports the holder's current adapter position and its item id to the optional list-style
     * listener, with no parent view.
     */
    private void onItemHolderClick(ViewHolder itemHolder) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(),
                    itemHolder.getItemId());
        }
    }

    @Override
    public int getItemCount() {
        return workers.length;
    }

    /**
     * Null until a card has been tapped.
     */
    @Override
    public WorkersHTTPLoader.WORKER nextWorkerReceptionRecord() {
        return selectWorker;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CardView cardView;
        final ImageView imageView;
        final TextView nameView;
        WorkerSelectRVAdapter mAdapter;
        final TextView doctorView;
        final TextView qualificationView;
        final ImageView btnInfoView;
        final TextView nearestAppointment;
        final TextView withAdult;


        ViewHolder(View view, WorkerSelectRVAdapter mAdapter) {
            super(view);

            // A click anywhere on the row goes to the adapter's optional item listener, separately
            // from the card's own selection click set in onBindViewHolder.
            view.setOnClickListener(this);

            cardView = view.findViewById(R.id.item_card_select_worker);
            imageView = view.findViewById(R.id.comm_workeritem_imageView);
            nameView = view.findViewById(R.id.comm_workeritem_fio);
            doctorView = view.findViewById(R.id.comm_workeritem_services);
            qualificationView = view.findViewById(R.id.comm_workeritem_qualification);
            btnInfoView = view.findViewById(R.id.andromeda_workeritem_btn_info);
            nearestAppointment = view.findViewById(R.id.nearest_appointment);
            withAdult = view.findViewById(R.id.comm_workeritem_with_adult);
            this.mAdapter = mAdapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }
}
