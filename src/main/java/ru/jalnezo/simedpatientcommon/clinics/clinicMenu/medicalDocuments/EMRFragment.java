/*
 * Shows one clinic visit (branch, doctor, worker, date) and its medical documents, all taken from
 * an EMRViewModel shared at activity scope. When the user records change, the observer finds the
 * selected visit by internetEntryGUID, replaces its medicalData with the documents saved in the
 * local database and hands it to setSelectedRecord; changes of the selected record refill the
 * views. The download and update buttons run a GetMedicalDataRequestAction on a new thread, and
 * its callbacks post back to the main looper to set the buttons and re-post the user records,
 * which repeats that reread. Tapping a document opens it and its save button copies it to
 * Downloads. A broadcast receiver is registered in onResume and removed in onPause; each broadcast
 * reloads the records.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.EMRDocumensRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.UserRecords;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.action.medicalData.GetMedicalDataRequestAction;
import ru.jalnezo.simedpatientcommon.core.actions.action.medicalData.NecessityUpdateReceptionDocuments;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.ReceptionRecordDocumentsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.SavingFileState;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.FileHelper;

public class EMRFragment extends BaseFragment {

    private RecyclerView mRv;
    private ProgressBar mPb;
    private TextView mTvTitle;
    private TextView mTvBranch;
    private TextView mTvDoctor;
    /**
     * Shows receptionRecord.workerName; the field name is spelled this way throughout the class.
     */
    private TextView mTvWroker;

    /**
     * Request code 200 used by two of the three requestPermissions calls in checkPermissions; the
     * middle call uses 1 instead.
     */
    private static final int REQUEST_PERMISSIONS = 200;

    /**
     * Obtained from requireActivity(), so fragments of the same activity get the same instance and
     * share the selected record and savingFileState.
     */
    private EMRViewModel mViewModel;
    /**
     * Non-null only between registerBroadcastReceiver and unregisterBroadcastReceiver;
     * unregisterBroadcastReceiver always sets it back to null.
     */
    private NecessityUpdateReceptionDocuments receiver;
    private Button mBtnDownload;
    private Button mBtnUpdate;

    public EMRFragment() { }

    /**
     * Takes no arguments, because every value shown comes from the activity-scoped view model.
     */
    public static EMRFragment newInstance() {
        EMRFragment fragment = new EMRFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_e_m_r;
    }

    @Override
    protected void initUI(View view) {
        mRv = view.findViewById(R.id.rv_emr);
        mPb = view.findViewById(R.id.pb);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvBranch = view.findViewById(R.id.tv_branch);
        mTvDoctor = view.findViewById(R.id.tv_doctor);
        mTvWroker = view.findViewById(R.id.tv_worker);

        mBtnDownload = view.findViewById(R.id.btn_download);
        mBtnUpdate = view.findViewById(R.id.btn_update);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // A LinearLayoutManager built with only a context is vertical, so the decoration draws a
        // divider between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRv.getContext(),
                linearLayoutManager.getOrientation());
        mRv.addItemDecoration(dividerItemDecoration);
    }

    @Override
    protected void initData(View view) {
        // Must run before any observer or button handler below, because all of them read
        // mViewModel.
        mViewModel = new ViewModelProvider(requireActivity()).get(EMRViewModel.class);

        mViewModel.getUserRecords().observe(this, new Observer<UserRecords>() {
            @Override
            public void onChanged(UserRecords userRecords) {
                // Nothing can be matched without a history or a selected visit, so the current
                // views stay as they are.
                if (userRecords.history == null) return;
                if (mViewModel.getSelectedReceptionRecord().getValue() == null) return;
                for (ReceptionRecord record: userRecords.history) {
                    // Only the first history entry whose GUID equals the selected one is used; the
                    // break below stops the search.
                    if (record.internetEntryGUID.equals(mViewModel.getSelectedReceptionRecord().getValue().internetEntryGUID)) {

                        // A detached fragment has no context to open the database with, so the
                        // update is dropped.
                        if (getContext() == null) return;
                        ReceptionRecordDocumentsDBHelper db = new ReceptionRecordDocumentsDBHelper(getContext());
                        // The server copy of the visit is given the locally saved documents. This
                        // lets the list show what has been downloaded and lets
                        // setDownloadButtonsVisibility compare medicalData.size() with
                        // medicalDataCount.
                        List<ReceptionDocumentEntity> record_documents = db.readSavedDocumentsAtReceptionRecordGUID(record.internetEntryGUID);
                        record.medicalData = record_documents;
                        mViewModel.setSelectedRecord(record);
                        break;
                    }
                }
            }
        });

        // Every new selected record rebuilds the texts, buttons and document list through
        // fillControls.
        mViewModel.getSelectedReceptionRecord().observe(this, new Observer<ReceptionRecord>() {
            @Override
            public void onChanged(ReceptionRecord receptionRecord) {
                fillControls(receptionRecord);
            }
        });
        mViewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if(isLoading){
                    mPb.setVisibility(View.VISIBLE);
                } else{
                    mPb.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Files in the app's own files folder open in PdfViewerFragment through savingFileState. Other paths
     * go to an external viewer chooser. With no external viewer, a toast names the extension and
     * the built-in viewer is opened.
     */
    private void openPdfFile(File file) {
        // Plain string prefix test on paths. For example, with a files dir of
        // /data/user/0/app/files, the path /data/user/0/app/files/docs/a.pdf takes the built-in
        // viewer branch.
        if(file.getPath().startsWith(requireContext().getFilesDir().getPath())){ // файл из папки приложения открываем встроенным просмотрщиком
            SavingFileState sfs = new SavingFileState();
            sfs.state = SavingFileState.FileState.LOADED;
            sfs.file = file;
            sfs.fileName = file.getName();
            // The state goes into the shared view model before the fragment switch. LiveData hands
            // its latest value to observers that start later, so the viewer can still read it
            // after the asynchronous postValue.
            mViewModel.savingFileState.postValue(sfs);

            ((IFragmentChangingObserver)getActivity()).ChangeFragment(new PdfViewerFragment(), "EMR", true);
        }
        else {
            // остальные файлы открываем внешним приложением, при его отсутствии - встроенным просмотрщиком
            Intent target = new Intent(Intent.ACTION_VIEW);
            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the shareable Uri.
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack.
            target.setDataAndType(FileHelper.getShareableUri(requireContext(), file), "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mPb.setVisibility(View.GONE);

            Intent intent = Intent.createChooser(target, "Open File");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // The extension is the text after the last dot of the path. For example,
                // /sdcard/Download/report.pdf gives "pdf", and a path with no dot leaves it empty.
                String ext = "";
                String path = file.getPath();
                String[] s = path.split("\\.");
                if (s.length > 1)
                    ext = s[s.length - 1];
                Toast.makeText(getContext(), "Не установлено приложение для просмотра " + ext + " файлов. ", Toast.LENGTH_LONG).show();

                SavingFileState sfs = new SavingFileState();
                sfs.state = SavingFileState.FileState.LOADED;
                sfs.file = file;
                sfs.fileName = file.getName();
                mViewModel.savingFileState.postValue(sfs);

                ((IFragmentChangingObserver)getActivity()).ChangeFragment(new PdfViewerFragment(), "EMR", true);
            }
        }
    }

    /**
     * Called for every selected-record change; it assumes a non-null record, since each field is
     * read without a check.
     */
    private void fillControls(ReceptionRecord receptionRecord) {
        mTvBranch.setText(receptionRecord.branchName);
        mTvDoctor.setText(receptionRecord.doctorName);
        mTvWroker.setText(receptionRecord.workerName);
        DateTimeHelper date = new DateTimeHelper();
        date.Parce(receptionRecord.date);
        // The title is the word for visit followed by the visit date in the form
        // DateTimeHelper.getShortDottedDate produces after Parce.
        mTvTitle.setText("Посещение " + date.getShortDottedDate());
        // Runs before updateRVData. When the list is empty, updateRVData then sets the update
        // button INVISIBLE, overriding the GONE that setDownloadButtonsVisibility chose.
        setDownloadButton(receptionRecord);
        updateRVData(receptionRecord.medicalData);
    }

    /**
     * Both buttons get the same handler, and it is replaced on every fill so that it acts on the
     * record currently shown.
     */
    private void setDownloadButton(ReceptionRecord record) {
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMRFragment.this.onDownloadClick(v, record);
            }
        });
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMRFragment.this.onDownloadClick(v, record);
            }
        });
        setDownloadButtonsVisibility(record);
        // The buttons stay disabled while the action database still has an unfinished request or
        // response for this visit, for example after the fragment is recreated during a download.
        if(isLoadingDocumentsAlreadyRunning(record)){
            mBtnDownload.setEnabled(false);
            mBtnUpdate.setEnabled(false);
        }
        else{
            mBtnDownload.setEnabled(true);
            mBtnUpdate.setEnabled(true);
        }
    }

    /**
     * Nothing happens when there is no current user. Otherwise the medical organisation id, the
     * barcode from the user manager and the user's phone form the request for this visit's GUID.
     */
    private void onDownloadClick(View v, ReceptionRecord record){

        // запуск процесса загрузки документов сеанса приёма к врачу
        UserDataManager um = ApplicationDataManager.getInstance(getContext()).getUserManager();
        UserDataModel ud = um.getCurrentUser();

        if(ud != null) {
            String barcode = um.getBarcodeObserver(getContext(), record.medorgId, ud.PatientId);
            // The action runs on its own thread, so its callbacks may arrive off the main thread.
            // Each one posts a Runnable to the main looper before it touches any view.
            GetMedicalDataRequestAction action = new GetMedicalDataRequestAction(getContext(), new BaseActionRequestModel(record.medorgId, barcode, ud.Phone),
                    record.internetEntryGUID).setlistener(new OnSimpleProcessingChangesListener<ActionEntity>() {

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadButtonsVisibility(record);
                                    // Disables both buttons as soon as the action starts, so a
                                    // second tap cannot start a duplicate request.
                                    setDownloadButtonsEnabled(false);
                                }
                            };
                            mainHandler.post(myRunnable);

                        }

                        @Override
                        public void onPostExecute(ActionEntity result) {
                            super.onPostExecute(result);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadButtonsVisibility(record);
                                    setDownloadButtonsEnabled(true);
                                    // After enabling, the action database is checked again. If
                                    // another unfinished action for this visit remains, the
                                    // buttons are turned off once more. Each
                                    // setDownloadButtonsEnabled call also re-posts the user
                                    // records.
                                    if(isLoadingDocumentsAlreadyRunning(record)){
                                        setDownloadButtonsEnabled(false);
                                    }
                                    else{
                                        setDownloadButtonsEnabled(true);
                                    }
                                }
                            };
                            mainHandler.post(myRunnable);
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadButtonsVisibility(record);
                                    // Cancellation re-enables the buttons without checking the
                                    // action database.
                                    setDownloadButtonsEnabled(true);
                                }
                            };
                            mainHandler.post(myRunnable);
                        }

                        @Override
                        public void onError(Exception ex) {
                            super.onError(ex);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    setDownloadButtonsVisibility(record);
                                    // An error is handled like cancellation: the visibility is
                                    // recomputed and the buttons are enabled again.
                                    setDownloadButtonsEnabled(true);
                                }
                            };
                            mainHandler.post(myRunnable);
                        }

            });
            // No reference to the thread is kept, so the request cannot be stopped from this
            // fragment.
            new Thread(action).start();
        }
    }

    /**
     * Besides setting both buttons, it passes the current user records back to postUserRecords.
     * This lets the user-records observer run again, reread the saved documents and refresh the
     * list after a download.
     */
    private void setDownloadButtonsEnabled(boolean b) {
        mBtnDownload.setEnabled(b);
        mBtnUpdate.setEnabled(b);
        mViewModel.postUserRecords(mViewModel.getUserRecords().getValue());
    }

    /**
     * Both buttons are hidden first, then at most one is shown. With medicalDataCount 3, two saved
     * documents show Download and three show Update. A null record or a count of 0 leaves both
     * hidden.
     */
    private void setDownloadButtonsVisibility(ReceptionRecord record) {
        mBtnDownload.setVisibility(View.GONE);
        mBtnUpdate.setVisibility(View.GONE);
        if(record == null || record.medicalDataCount <= 0) return;
        if(record.medicalData == null || record.medicalData.size() < record.medicalDataCount){ // набор документов не загружен
            mBtnDownload.setVisibility(View.VISIBLE);
        }else{ // набор документов загружен
            mBtnUpdate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no context it returns true, so the callers disable the buttons. Otherwise it looks for
     * an unfinished get_medical_data request or response action whose objectID equals this visit's
     * GUID.
     */
    private boolean isLoadingDocumentsAlreadyRunning(ReceptionRecord record){
        if(getContext() == null) return true;
        ActionsDBHelper db = new ActionsDBHelper(getContext());
        List<ActionEntity> ae = db.readUnfinishedActions (PatientActionType.get_medical_data_request, PatientActionType.get_medical_data_response);
        if(ae == null || ae.size() == 0) return false;
        for (ActionEntity action: ae) {
            if(action.objectID.equals(record.internetEntryGUID))
                return true;
        }
        return false;
    }

    /**
     * Permission requests are asynchronous, so the result reflects the state at call time; on the
     * first tap it can be false before the user answers. It returns false only when write and read
     * are both denied, so having either one granted yields true.
     */
    private boolean checkPermissions() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSIONS
        );

        try {
            // Any exception from this second request is printed and ignored, and the method goes
            // on to the final check.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        getActivity(),
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            // Asks again when a rationale should not be shown for either permission; in every case
            // the method then reports false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS
                );
            }
            return false;
        }
        return true;
    }

    /**
     * A new adapter is built on every fill, using the same list that the item-click handler reads
     * by position.
     */
    private void updateRVData(final List<ReceptionDocumentEntity> medicalData) {
        if(medicalData == null || medicalData.size() == 0){
            mBtnUpdate.setVisibility(View.INVISIBLE);
        }
        EMRDocumensRVAdapter rv_adapter = new EMRDocumensRVAdapter(getContext(), medicalData);
        rv_adapter.setListener(new EMRDocumensRVAdapter.IDocumentItemButtons() {
            @Override
            public void onSaveButtonClick(int position, final ReceptionDocumentEntity record) {
                // Before API 29, when permissions are not confirmed the save is dropped, and the
                // user has to tap again after granting. From API 29 no permission is needed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !checkPermissions()) return;

                // On API 29 and higher the bytes go through saveBytesInDownloadFolder and come
                // back as a Uri. Older versions write straight into the public Downloads directory
                // and open the result through this app's FileProvider.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) // Если свежий Android
                {
                    try {
                        // The name is the document's own record.fileName, as in the pre-Q
                        // branch, with "file" when the record has none.
                        String fileName = "file";
                        if(record.fileName != null)
                            fileName = record.fileName;
                        // The whole document is read into memory before it is saved. An
                        // IOException thrown in this block is caught below and turned into a
                        // failure toast.
                        FileHelper.saveBytesInDownloadFolder(getContext(), FileHelper.readContentIntoByteArray(new File(record.documentPath)), "application/pdf", fileName, new OnSimpleProcessingChangesListener<Uri>() {
                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                mPb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPostExecute(Uri uri) {
                                super.onPostExecute(uri);
                                mPb.setVisibility(View.GONE);
                                // A null Uri counts as a failed save, and only the progress bar is
                                // hidden.
                                if (uri != null) {
                                    Toast.makeText(getContext(), "Файл сохранён в папку \"Загрузки\"", Toast.LENGTH_LONG).show();

                                    Intent target = new Intent(Intent.ACTION_VIEW);
                                    target.setDataAndType(uri, "application/pdf");
                                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    mPb.setVisibility(View.GONE);

                                    Intent intent = Intent.createChooser(target, "Open File");
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getContext(), "Не установлено приложение для просмотра PDF файлов", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                        Toast.makeText(getContext(), "Не удалось сохранить файл", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    // Before API 29 the file keeps record.fileName unchanged and goes into the
                    // public Downloads directory.
                    FileHelper.writeFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FileHelper.readContentIntoByteArray(new File(record.documentPath)),
                            record.fileName, new OnSimpleProcessingChangesListener<File>() {
                                @Override
                                public void onPreExecute() {
                                    super.onPreExecute();
                                    mPb.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPostExecute(File file) {
                                    super.onPostExecute(file);
                                    mPb.setVisibility(View.GONE);
                                    // A null file means the write failed; only the progress bar is
                                    // hidden and no viewer is opened.
                                    if (file != null) {
                                        Toast.makeText(getContext(), "Файл сохранён в папку \"Загрузки\"", Toast.LENGTH_LONG).show();

                                        Intent target = new Intent(Intent.ACTION_VIEW);
                                        target.setDataAndType(FileHelper.getShareableUri(requireContext(), file), "application/pdf");
                                        target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        mPb.setVisibility(View.GONE);

                                        Intent intent = Intent.createChooser(target, "Open File");
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getContext(), "Не установлено приложение для просмотра PDF файлов", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            }, false);
                }
            }
        });
        rv_adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same medicalData list the adapter was built from, so
                // the tapped row's documentPath is opened.
                openPdfFile(new File(medicalData.get(position).documentPath));
            }
        });
        mRv.setAdapter(rv_adapter);
    }

    @Override
    public void onResume() {
        Context context = getContext();
        if(context != null) {
            // The receiver is registered on every resume and removed on every pause, so reload
            // broadcasts are handled only while the fragment is resumed.
            registerBroadcastReceiver(context);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        Context context = getContext();
        if(context != null){
            unregisterBroadcastReceiver(context);
        }
        super.onPause();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. This call catches it, so calling it twice or with a null receiver only prints a
     * stack trace.
     */
    public void unregisterBroadcastReceiver(Context context) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.receiver = null;
    }

    /**
     * Any earlier receiver is removed first, so at most one receiver from this fragment is
     * registered at a time.
     */
    private void registerBroadcastReceiver(final Context context){
        if(this.receiver != null){
            this.unregisterBroadcastReceiver(context);
        }
        try {
            this.receiver = new NecessityUpdateReceptionDocuments();
            this.receiver.setListener(new NecessityUpdateReceptionDocuments.INecessityUpdateReceptionDocumentsListener() {
                @Override
                public void onReceive() {
                    // Guards against a broadcast that arrives while mViewModel is still null; the
                    // reload uses the context captured at registration.
                    if(mViewModel != null){
                        mViewModel.startRecordsLoading(context);
                    }
                }
            });
            // Only broadcasts with this exact action string reach the receiver.
            IntentFilter intentFilter = new IntentFilter("ru.jalnezo.reception_record_documents");
            context.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
