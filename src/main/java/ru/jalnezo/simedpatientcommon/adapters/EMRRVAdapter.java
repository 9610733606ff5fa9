/*
 * Shows reception records as cards with date, branch, doctor, document list and worker, and lets
 * the user ask the medical organisation for a record's documents. The download button's click
 * builds a GetMedicalDataRequestAction for the current user and runs it on a new thread. The
 * action's callbacks post back to the main looper, check that the holder still shows the same
 * record, and then reset the button's visibility and enabled state. Whether a request is pending
 * is read from the actions database at each bind and after each completion, not kept in the
 * holder. Clicks on a row go to an optional AdapterView.OnItemClickListener.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.action.medicalData.GetMedicalDataRequestAction;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class EMRRVAdapter extends RecyclerView.Adapter<EMRRVAdapter.ViewHolder> {

    protected final String TAG = "EMRRVAdapter";
    /**
     * Only its context is used here: it supplies the Context for the user manager, the action, the
     * main-looper handlers and the database helper. Rows are inflated from the parent's context
     * instead.
     */
    private LayoutInflater inflater;
    /**
     * Caches one row's views and sends a click anywhere on the row to the owning adapter, which
     * passes it on to the item click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView dateView;
        final TextView branchView;
        final TextView doctorView;
        final TextView documentsView;
        final TextView workerView;
        final Button downloadView;
        EMRRVAdapter mAdapter;

        ViewHolder(View view, EMRRVAdapter adapter){
            super(view);
            view.setOnClickListener( this);
            dateView = view.findViewById(R.id.tv_date);
            branchView = view.findViewById(R.id.tv_branch);
            doctorView = view.findViewById(R.id.tv_doctor);
            documentsView = view.findViewById(R.id.tv_documents);
            workerView = view.findViewById(R.id.tv_worker);
            downloadView = view.findViewById(R.id.btn_download);
            mAdapter = adapter;
        }

        @Override
        public void onClick(View v) {
            mAdapter.onItemHolderClick(this);
        }
    }

    /**
     * Backing list, held by reference; a null list counts as empty in getItemCount.
     * isHolderBoundTo compares entries by identity, so replacing an element with an equal copy
     * stops pending callbacks from updating that row.
     */
    private List<ReceptionRecord> records;

    public EMRRVAdapter(Context context, List<ReceptionRecord> records) {
        this.records = records;
        this.inflater = LayoutInflater.from(context);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emr, parent, false);
        return new ViewHolder(view, this);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Получаем элемент по позиции
        final ReceptionRecord record = records.get(position);
        DateTimeHelper date = new DateTimeHelper();
        date.Parce(record.date);
        holder.dateView.setText(date.getShortDottedDate());
        holder.branchView.setText(record.branchName);
        holder.doctorView.setText(record.doctorName);
        // May be overwritten below by the waiting text if a request for this record is already
        // pending.
        holder.documentsView.setText(getDocumentList(record.medicalData,record));
        holder.workerView.setText(record.workerName);

        // Decided before the click listener is set, so a fully loaded record never shows the
        // button.
        setDownloadButtonVisibility(holder.downloadView, record);

        //отработка кнопки загрузки документов
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserDataManager um = ApplicationDataManager.getInstance(inflater.getContext()).getUserManager();
                UserDataModel currentUser = um.getCurrentUser();
                // With no signed-in user the click does nothing.
                if (currentUser != null) {
                    String barcode = um.getBarcodeObserver(inflater.getContext(),record.medorgId,currentUser.PatientId);

                    // The action is keyed by internetEntryGUID, the same value
                    // isLoadingDocumentsAlreadyRunning matches against each stored action's
                    // objectID.
                    GetMedicalDataRequestAction action = new GetMedicalDataRequestAction(inflater.getContext(),
                            new BaseActionRequestModel(record.medorgId, barcode, currentUser.Phone),
                            record.internetEntryGUID)
                            .setlistener(new OnSimpleProcessingChangesListener<ActionEntity>(){
                                @Override
                                public void onPreExecute() {
                                    super.onPreExecute();
                                    // The callbacks can arrive on the worker thread that runs the
                                    // action, so view changes are posted to the main looper.
                                    Handler mainHandler = new Handler(inflater.getContext().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The holder may have been recycled for another
                                            // record, or detached, while the request ran; in that
                                            // case this row is left alone.
                                            if (!isHolderBoundTo(holder, record)) return;
                                            setDownloadButtonVisibility(holder.downloadView, record);
                                            // Disabling also replaces the document list with the
                                            // waiting message.
                                            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, false);
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }

                                @Override
                                public void onPostExecute(ActionEntity result) {
                                    super.onPostExecute(result);
                                    Handler mainHandler = new Handler(inflater.getContext().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isHolderBoundTo(holder, record)) return;
                                            setDownloadButtonVisibility(holder.downloadView, record);
                                            // Enables first, then checks the database again: if a
                                            // request or response for this record is still
                                            // unfinished, the button goes back to disabled with
                                            // the waiting text. Enabling does not rebuild the
                                            // document text; it comes from record.medicalData only
                                            // on the next bind.
                                            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, true);
                                            if (isLoadingDocumentsAlreadyRunning(record)) {
                                                setDownloadButtonEnabled(holder.downloadView, holder.documentsView, false);
                                            } else {
                                                setDownloadButtonEnabled(holder.downloadView, holder.documentsView, true);
                                            }
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }

                                @Override
                                public void onCancelled() {
                                    super.onCancelled();
                                    Handler mainHandler = new Handler(inflater.getContext().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isHolderBoundTo(holder, record)) return;
                                            setDownloadButtonVisibility(holder.downloadView, record);
                                            // A cancelled request enables the button again so the
                                            // user can retry.
                                            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, true);
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }

                                @Override
                                public void onError(Exception ex) {
                                    super.onError(ex);
                                    Handler mainHandler = new Handler(inflater.getContext().getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isHolderBoundTo(holder, record)) return;
                                            setDownloadButtonVisibility(holder.downloadView, record);
                                            // A failed request enables the button again as well.
                                            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, true);
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                }
                            });

                    // Each click runs the action on its own thread.
                    Thread thread = new Thread(action);
                    thread.start();
                }
            }
        });

        // Runs after the text was set at bind, so a pending request shows the waiting message
        // instead of the document list.
        if (isLoadingDocumentsAlreadyRunning(record)) {
            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, false);
        } else {
            setDownloadButtonEnabled(holder.downloadView, holder.documentsView, true);
        }
    }

    /**
     * Shown only when the record reports more documents than are loaded. For example, count 3 with
     * 1 loaded (or none) is visible; count 3 with 3 loaded, count 0, or a null record is gone.
     */
    private void setDownloadButtonVisibility(Button downloadView, ReceptionRecord record) {
        downloadView.setVisibility(View.GONE);
        if (record != null &&
                record.medicalDataCount > 0 &&
                (record.medicalData == null ||
                        record.medicalData.size() < record.medicalDataCount) ) {
            downloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only while the holder has a valid adapter position inside the list and the entry there
     * is the same object as record.
     */
    private boolean isHolderBoundTo(ViewHolder holder, ReceptionRecord record) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && records != null
                && pos < records.size() && records.get(pos) == record;
    }

    /**
     * Scans the unfinished get_medical_data request and response actions for one whose objectID
     * equals the record's internetEntryGUID. With no context it returns true, which leaves the
     * button disabled.
     */
    private boolean isLoadingDocumentsAlreadyRunning(ReceptionRecord record) {
        if (inflater.getContext() != null) {
            ActionsDBHelper db = new ActionsDBHelper(inflater.getContext());
            List<ActionEntity> actions = db.readUnfinishedActions(PatientActionType.get_medical_data_request, PatientActionType.get_medical_data_response);

            if (actions != null && actions.size() != 0) {
                for (ActionEntity action : actions) {
                    if (action.objectID.equals(record.internetEntryGUID)) {
                        return true;
                    }
                }
            }

            return false;
        }
        return true;
    }

    /**
     * Enabling only changes the button. Disabling also overwrites documentsView, so the document
     * list is lost until the row is rebound.
     */
    private void setDownloadButtonEnabled(Button downloadView, TextView documentsView, boolean enabled) {
        downloadView.setEnabled(enabled);
        if (!enabled) {
            documentsView.setText("Запрос на получение документов отправлен в медицинскую организацию. Ожидается ответ...");
        }
    }

    /**
     * Builds one line per document as title plus the upper-cased extension in brackets, with line
     * breaks only between entries. Listing stops at the first document whose fileName is empty or
     * has no dot; that title is still appended, but without an extension. Example: A with "a.pdf",
     * B with "b", C with "c.jpg" gives "A (PDF)\nB".
     */
    private String getDocumentList(List<ReceptionDocumentEntity> medicalData, ReceptionRecord record) {
        if(medicalData== null || medicalData.size() == 0) {
            // With no documents loaded, the row shows a hint about pressing the button.
            return "Документы для скачивания станут доступы через некоторое время после нажатия кнопки.";
        }

        int dataSize = medicalData.size();
        StringBuilder dataString = new StringBuilder();
        for(int i = 0; i < dataSize; i++) {
            dataString.append(medicalData.get(i).title);

            String fileName = medicalData.get(i).fileName;

            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.contains(".")) {
                    // The dot is escaped because split takes a regex; the last part is the
                    // extension, so "scan.v2.pdf" gives "PDF".
                    String[] fileNameParts = fileName.split("\\.");

                    dataString.append(" (");
                    dataString.append(fileNameParts[fileNameParts.length - 1].toUpperCase());//file extension
                    dataString.append(")");
                } else {
                    break;
                }

                if (i < dataSize - 1) {
                    dataString.append("\n");
                }
            } else {
                break;
            }
        }
        return dataString.toString();
    }

    // слушатель
    private AdapterView.OnItemClickListener mOnItemClickListener;
    // установка слушателя
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        // Passing null turns off item clicks.
        this.mOnItemClickListener = onItemClickListener;
    }
    // Вызов метода абстрактного слушателя
    // при нажатии на itemView внутри Holder - a
    private void onItemHolderClick(EMRRVAdapter.ViewHolder itemHolder) {
        // The parent argument is always null. The position can be RecyclerView.NO_POSITION if the
        // row is being removed, and the id is RecyclerView's default because getItemId is not
        // overridden.
        if(mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(null, itemHolder.itemView,
                    itemHolder.getAdapterPosition(), itemHolder.getItemId());
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(records==null) return 0;
        else return records.size();
    }
}
