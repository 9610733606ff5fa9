/*
 * Shows a PDF one page at a time by drawing the current page into an ImageView. It waits until
 * savingFileState in the shared EMRViewModel reports the file as LOADED or FINISHED, then opens
 * the file at its parentPath and fileName and shows page mPageIndex. The previous and next buttons
 * open neighbouring pages. The save button writes the file's bytes to the public Downloads folder
 * and offers a viewer for it. The page, renderer and file descriptor are closed in onStop and
 * reopened in onStart, and the page index survives both a stop and a saved instance state.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.medicalDocuments;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.entities.SavingFileState;
import ru.jalnezo.simedpatientcommon.core.helpers.FileHelper;

public class PdfRendererBasicFragment extends BaseFragment implements View.OnClickListener {

    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    /**
     * Request code for the permission dialog; checkPermissions also uses 1 for one of its
     * requests.
     */
    private static final int REQUEST_PERMISSIONS = 200;
    private static String FILENAME = "receptionDocumentTmp.pdf";

    /**
     * File descriptor of the PDF.
     */
    private ParcelFileDescriptor mFileDescriptor;

    /**
     * {@link PdfRenderer} to render the PDF.
     */
    private PdfRenderer mPdfRenderer;

    /**
     * Page that is currently shown on the screen.
     */
    private PdfRenderer.Page mCurrentPage;

    /**
     * {@link ImageView} that shows a PDF page as a {@link Bitmap}
     */
    private ImageView mImageView;

    /**
     * {@link Button} to move to the previous page.
     */
    private Button mButtonPrevious;

    /**
     * {@link Button} to move to the next page.
     */
    private Button mButtonNext;

    /**
     * Writes the document bytes to Downloads and opens the written file.
     */
    private Button mButtonSave;

    /**
     * PDF page index
     */
    private int mPageIndex;

    /**
     * Activity-scoped, so the savingFileState set on the list or detail screen is visible here.
     */
    private EMRViewModel mViewModel;
    private ProgressBar mPb;

    /**
     * Set in onStop only when a renderer was open; onStart uses it once to reopen the document.
     */
    private boolean mRestartRendering;

    @Override protected int getLayoutId() {
        return R.layout.fragment_pdf_renderer_basic;
    }

    /**
     * The fragment handles clicks for all three buttons and tells them apart by view id in
     * onClick.
     */
    @Override protected void initUI(View view) {
        mImageView = view.findViewById(R.id.image);
        mButtonPrevious = view.findViewById(R.id.previous);
        mButtonNext = view.findViewById(R.id.next);
        mButtonSave = view.findViewById(R.id.btn_save);
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        mButtonSave.setOnClickListener(this);
        mPb = view.findViewById(R.id.pb);
    }

    @Override protected void initData(View view) {
        mViewModel = new ViewModelProvider(getActivity()).get(EMRViewModel.class);
        // LOADED and FINISHED render the file and hide the progress bar, UNAVAILABLE only hides
        // it, and any other state shows it. LiveData gives a new observer the current value, so a
        // file that is already loaded renders as soon as the screen opens, and every later LOADED
        // or FINISHED value renders it again from the first stored page.
        mViewModel.savingFileState.observe(this, new Observer<SavingFileState>() {
            @Override
            public void onChanged(SavingFileState item) {
                if (item.state == SavingFileState.FileState.LOADED || item.state == SavingFileState.FileState.FINISHED) {
                    FILENAME = item.fileName;
                    startPDFRendering();
                    mPb.setVisibility(View.GONE);
                } else if (item.state == SavingFileState.FileState.UNAVAILABLE) {
                    mPb.setVisibility(View.GONE);
                } else {
                    mPb.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If there is a savedInstanceState (screen orientations, etc.), we restore the page index.
        if (null != savedInstanceState) {
            // Missing key gives 0, which starts at the first page.
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        } else {
            mPageIndex = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mRestartRendering) {
            mRestartRendering = false;
            // Reopens from the file, at the index saved in onStop.
            startPDFRendering();
        }
    }

    /**
     * Closing first means repeated calls, one per state change, never leave an earlier renderer or
     * descriptor open. An IOException, such as a missing file or asset, is shown as a toast and
     * leaves nothing open.
     */
    public void startPDFRendering() {
        try {
            closeRenderer();
            openRenderer(getActivity());
            showPage(mPageIndex);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Error! " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override public void onStop() {
        try {
            // The index is read before closeRenderer because that call sets mCurrentPage to null.
            mRestartRendering = null != mPdfRenderer;
            if (null != mCurrentPage) {
                mPageIndex = mCurrentPage.getIndex();
            }
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * While no page is open, the last known index is saved instead.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current PDF page (its index) to keep it after rotation.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        } else {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mPageIndex);
        }
    }

    /**
     * Needs savingFileState to hold a value. If no file exists at parentPath/fileName, an asset
     * with the same name is copied there in 1024-byte chunks first; if that asset does not exist
     * either, open throws IOException. The file is opened read-only, which is all PdfRenderer
     * needs.
     */
    private void openRenderer(Context context) throws IOException {
        // If the file is missing, copy it from the assets directory first.
        File file = new File(mViewModel.savingFileState.getValue().parentPath, mViewModel.savingFileState.getValue().fileName);
        if (!file.exists()) {
            InputStream asset = context.getAssets().open(mViewModel.savingFileState.getValue().fileName);
            FileOutputStream output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int size;
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }

        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // This is the PdfRenderer we use to render the PDF.
        if (mFileDescriptor != null) {
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
        }
    }

    /**
     * Closes in the order page, renderer, descriptor, because PdfRenderer does not let a renderer
     * close while one of its pages is still open. An IllegalStateException, for example from
     * closing an object that is already closed, is ignored, and the finally block always clears
     * all three fields so the next open starts fresh.
     */
    private void closeRenderer() throws IOException {
        try {
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            if (null != mPdfRenderer) {
                mPdfRenderer.close();
            }
            if (null != mFileDescriptor) {
                mFileDescriptor.close();
            }
        } catch(IllegalStateException ex) {

        } finally {
            mCurrentPage = null;
            mPdfRenderer = null;
            mFileDescriptor = null;
        }
    }

    /**
     * Shows the specified page of PDF to the screen.
     *
     * @param index The page index.
     */
    private void showPage(int index) {
        // An index past the end starts over at page 0; for example, index 5 in a 3-page document
        // shows page 0. A document with no pages returns without opening a page, so mCurrentPage
        // stays null and onClick ignores the buttons.
        if (mPdfRenderer.getPageCount() <= index) {
            if (mPdfRenderer.getPageCount()<=0) {
                return;
            }
            index = 0;
        }
        // Make sure to close the current page before opening another one.
        if (null != mCurrentPage) {
            // PdfRenderer allows only one open page at a time, so opening a second page without
            // this fails.
            mCurrentPage.close();
        }
        // Use `openPage` to open a specific page in PDF.
        mCurrentPage = mPdfRenderer.openPage(index);
        // Important: the destination bitmap must be ARGB (not RGB).
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Here, we render the page onto the Bitmap.
        // To render a portion of the page, use the second and third parameter. Pass nulls to get
        // the default result.
        // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // Display the page
        mImageView.setImageBitmap(bitmap);
        // Needs an open page and renderer, which this method has just set up.
        updateUi();
    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    private void updateUi() {
        // With 3 pages, index 0 enables only next, index 1 enables both, and index 2 enables only
        // previous. The arrow icons are tinted with the primary colour when enabled and dark gray
        // when disabled; SRC_ATOP keeps each icon's shape and replaces its colour.
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        boolean bPrev = index != 0;
        boolean bNext = index + 1 < pageCount;
        mButtonPrevious.setEnabled(bPrev);
        mButtonNext.setEnabled(bNext);
        Drawable imgPrev = getContext().getResources().getDrawable(R.drawable.ic_left_arrow_2);
        if (bPrev) imgPrev.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        else imgPrev.setColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
        mButtonPrevious.setCompoundDrawablesWithIntrinsicBounds(imgPrev, null, null, null);
        Drawable imgNext = getContext().getResources().getDrawable(R.drawable.ic_right_arrow_2);
        if (bNext) imgNext.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        else imgNext.setColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
        mButtonNext.setCompoundDrawablesWithIntrinsicBounds(imgNext, null, null, null);
    }

    /**
     * Gets the number of pages in the PDF.
     *
     * @return The number of pages.
     */
    public int getPageCount() {
        // Valid only while a renderer is open; after closeRenderer the field is null.
        return mPdfRenderer.getPageCount();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Until a page is open, every button does nothing, including save.
        if (null == mCurrentPage) {
            return;
        }
        if (i == R.id.previous) {
            // Move to the previous page
            showPage(mCurrentPage.getIndex() - 1);
        } else if (i == R.id.next) {
            // Move to the next page
            showPage(mCurrentPage.getIndex() + 1);
        } else if (i == R.id.btn_save) {
            // The write goes through FileHelper with the fileBytes and fileName from
            // savingFileState. The result callback opens a chooser to view the file, using a
            // shareable Uri and granting read permission.
            boolean permissionsReadWrite = checkPermissions();
            if (permissionsReadWrite) {
                FileHelper.writeFile(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        mViewModel.savingFileState.getValue().fileBytes,
                        mViewModel.savingFileState.getValue().fileName,
                        new OnSimpleProcessingChangesListener<java.io.File>() {
                            @Override
                            public void onPreExecute() {
                                super.onPreExecute();
                                mPb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPostExecute(java.io.File file) {
                                super.onPostExecute(file);
                                mPb.setVisibility(View.GONE);
                                // A null result means the write produced no file, so only the
                                // progress bar is hidden.
                                if (file != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(FileHelper.getShareableUri(requireContext(), file), "application/pdf");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    mPb.setVisibility(View.GONE);
                                    Intent intentShare = Intent.createChooser(intent, "Open File");
                                    try {
                                        startActivity(intentShare);
                                    } catch (ActivityNotFoundException e) {
                                        // Shown when no installed app can handle the PDF view
                                        // intent.
                                        Toast.makeText(getContext(), "Не установлено приложение для просмотра PDF файлов", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }, false);
            }
        }
    }

    /**
     * Requests both storage permissions and then returns false only when neither is granted at the
     * time of the check; if either one is granted it returns true. requestPermissions does not
     * wait for the user, so the value reflects grants held before this call, and a first tap that
     * opens the dialog returns false until save is tapped again after granting.
     */
    private boolean checkPermissions() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, REQUEST_PERMISSIONS);

        try {
            //Если разрешение запрещено
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                //Непосредственно сам запрос разрешения
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            // A repeat request is sent when the system would not show a rationale for at least one
            // of the two permissions.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(getActivity(),
                    new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }, REQUEST_PERMISSIONS);
            }
            return false;
        }
        return true;
    }
}
