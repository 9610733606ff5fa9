/*
 * Shows a PDF that a shared view model prepares and lets the user save a copy to the Downloads
 * folder. initData subscribes to the activity-scoped EMRViewModel's savingFileState. When the file
 * is loaded or finished, the PDFView is set up and loaded once, guarded by pdfViewerIsLoad, and
 * the progress bar follows the state. The save button reads the file and name from that same
 * state. On Android 10 and newer it saves through a content Uri; older versions first need storage
 * permissions from checkPermissions and then write into the public Downloads directory. After a
 * save succeeds, a chooser offers apps that can open the PDF, with read access granted.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.IOException;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.SavingFileState;
import ru.jalnezo.simedpatientcommon.core.helpers.FileHelper;

public class PdfViewerFragment extends BaseFragment implements View.OnClickListener {
    private PDFView mPdfViewer;
    private Button mButtonSave;
    private EMRViewModel mViewModel;
    private ProgressBar mPb;
    /**
     * Becomes true the first time a LOADED or FINISHED state arrives, so a later emission (for
     * example FINISHED after LOADED) does not load the document again and reset the view.
     */
    private boolean pdfViewerIsLoad;

    /**
     * Request code that tags the storage permission requests made in checkPermissions.
     */
    private static final int REQUEST_PERMISSIONS = 200;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf_viewer;
    }

    @Override
    protected void initUI(View view) {
        mPdfViewer = (PDFView) view.findViewById(R.id.pdfView);
        mButtonSave = (Button) view.findViewById(R.id.btn_save);
        // Clicks on the save button are routed to this fragment's onClick, which tells buttons
        // apart by view id.
        mButtonSave.setOnClickListener(this);
        mPb = (ProgressBar)view.findViewById(R.id.pb);
    }

    @Override
    protected void initData(View view) {
        // Scoped to the activity, so this fragment sees the same savingFileState as any other
        // screen of the activity that uses EMRViewModel.
        mViewModel = new ViewModelProvider(getActivity()).get(EMRViewModel.class);
        mViewModel.savingFileState.observe(this, new Observer<SavingFileState>() {
            @Override
            public void onChanged(SavingFileState savingFileState) {
                // Both LOADED and FINISHED are treated as a file that is ready to be read from
                // savingFileState.file.
                if(savingFileState.state == SavingFileState.FileState.LOADED || savingFileState.state == SavingFileState.FileState.FINISHED){
                    if(!pdfViewerIsLoad) {
                        pdfViewerIsLoad = true;
                        mPdfViewer.fromFile(savingFileState.file)
                                .enableSwipe(true) // allows to block changing pages using swipe
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                                .password(null)
                                .scrollHandle(null)
                                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                // spacing between pages in dp. To define spacing color, set view background
                                .spacing(2)
                                .onRender(new OnRenderListener() {
                                    @Override
                                    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
                                        // Runs once the first pages are drawn: the view is
                                        // enabled, fitted to the screen width and given its
                                        // background colour.
                                        mPdfViewer.setEnabled(true);
                                        mPdfViewer.fitToWidth();
                                        mPdfViewer.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.light_gray));
                                    }
                                })
                                .load();
                    }
                    // The spinner is hidden on every ready state, even when the viewer was already
                    // loaded earlier.
                    mPb.setVisibility(View.GONE);
                }
                else if(savingFileState.state == SavingFileState.FileState.UNAVAILABLE){
                    // UNAVAILABLE means there is nothing to show, so only the spinner is hidden
                    // and the viewer stays as it is.
                    mPb.setVisibility(View.GONE);
                }
                else {
                    // Every other state is taken as work in progress.
                    mPb.setVisibility(View.VISIBLE);
                    //ShowLoading
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
                // The || short-circuits, so on Android 10 and newer checkPermissions is never
                // called. Below that it runs, may show permission prompts, and the save goes ahead
                // only when it returns true. Otherwise the user has to tap again after granting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || checkPermissions()){

                    // From Android 10 (Q), apps cannot write straight into public directories, so
                    // the bytes go through a FileHelper call that returns a content Uri. Older
                    // versions write into the Downloads directory and share it through the FileProvider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            // The whole file is read into memory before saving, and the state's
                            // file and fileName must already be set. An IOException from the read
                            // or the save is caught below and only printed.
                            FileHelper.saveBytesInDownloadFolder(view.getContext(), FileHelper.readContentIntoByteArray(mViewModel.savingFileState.getValue().file), "application/pdf", mViewModel.savingFileState.getValue().fileName, new OnSimpleProcessingChangesListener<Uri>(){
                                @Override
                                public void onPreExecute() {
                                    super.onPreExecute();
                                    // onPreExecute and onPostExecute bracket the save, so the
                                    // spinner is shown for its whole length.
                                    mPb.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPostExecute(Uri data) {
                                    super.onPostExecute(data);
                                    mPb.setVisibility(View.GONE);

                                    // A null Uri means the save did not produce a file; the
                                    // spinner is hidden and nothing else happens.
                                    if (data != null) {
                                        Toast.makeText(getContext(), "\u0424\u0430\u0439\u043b \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d \u0432 \u043f\u0430\u043f\u043a\u0443 \"\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438\"", Toast.LENGTH_LONG).show();
                                        Intent target = new Intent(Intent.ACTION_VIEW);
                                        target.setDataAndType(data, "application/pdf");
                                        // Without this grant, the app picked in the chooser could
                                        // not read the content Uri.
                                        target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        mPb.setVisibility(View.GONE);
                                        Intent intent = Intent.createChooser(target, "Open File");
                                        try {
                                            // ActivityNotFoundException is thrown when no
                                            // installed app can handle the intent; a toast is
                                            // shown instead.
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getContext(), "\u041d\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0434\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 PDF \u0444\u0430\u0439\u043b\u043e\u0432", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Writes the bytes under the given file name into the public Downloads
                        // directory and reports the resulting File to the listener.
                        FileHelper.writeFile(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                FileHelper.readContentIntoByteArray(mViewModel.savingFileState.getValue().file),
                                mViewModel.savingFileState.getValue().fileName,
                                new OnSimpleProcessingChangesListener<File>() {
                                    @Override
                                    public void onPreExecute() {
                                        super.onPreExecute();
                                        mPb.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onPostExecute(File file) {
                                        super.onPostExecute(file);
                                        mPb.setVisibility(View.GONE);

                                        if (file != null) {
                                            Toast.makeText(getContext(), "\u0424\u0430\u0439\u043b \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d \u0432 \u043f\u0430\u043f\u043a\u0443 \"\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0438\"", Toast.LENGTH_LONG).show();
                                            Intent target = new Intent(Intent.ACTION_VIEW);
                                            // The saved File is turned into a Uri that other apps
                                            // can read before it goes into the intent, with the
                                            // read grant set on the next line.
                                            target.setDataAndType(FileHelper.getShareableUri(requireContext(), file), "application/pdf");
                                            target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            mPb.setVisibility(View.GONE);
                                            Intent intent = Intent.createChooser(target, "Open File");
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Toast.makeText(getContext(), "\u041d\u0435 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u043e \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0434\u043b\u044f \u043f\u0440\u043e\u0441\u043c\u043e\u0442\u0440\u0430 PDF \u0444\u0430\u0439\u043b\u043e\u0432", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                },
                                false
                        );
                    }

                }
        }
    }

    /**
     * Always asks for both storage permissions first. It asks again with code 1 if read access is
     * missing, then checks the current grants. Because requestPermissions is asynchronous, the
     * checks see the grants as they were before any dialog is answered. It returns false only when
     * neither write nor read access is granted, and true otherwise.
     */
    private boolean checkPermissions(){
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_PERMISSIONS);


        try {

            // Any exception from this extra check and request is caught and printed, so it does
            // not stop the final check.
            if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } catch (Exception _Error) {
            _Error.printStackTrace();
        }

        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // When a rationale should be shown for both permissions, nothing more is requested
            // here. Otherwise the request is made again, and false is returned in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
            return false;
        } else {
            return true;
        }
    }

}
