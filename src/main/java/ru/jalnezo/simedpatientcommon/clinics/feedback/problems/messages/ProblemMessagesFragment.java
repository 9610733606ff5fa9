/*
 * Shows one patient feedback problem as a conversation: its status, category name and text at the
 * top, its messages in a list below, and an input row for sending either typed text or one
 * attached picture. Data comes from a ProblemMessagesViewModel scoped to the hosting activity; the
 * fragment asks it to load categories and problem information, observes the LiveData results, and
 * redraws only once both the category array and the problem are present. A picture chosen in the
 * system picker comes back through onActivityResult, is scaled down and stored in the view model,
 * and that observer locks the input field into an "image attached" state. Sending, marking
 * messages read and fetching message images all reuse one cached user request model built from the
 * current user and the clinic id.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.adapters.ProblemMessagesRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.ProblemsRepository;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInfo;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemMessageInformationRequest;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.UserInformationRequestModel;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;

/**
 * initUI must run before initData and onResume, because the listeners, observers and redraws all
 * use the view fields it fills.
 */
public class ProblemMessagesFragment extends BaseFragment implements ILoadingView {
    /*********************************** Codes *************************************/
    private static final int REQUEST_PERMISSIONS = 200;

    /*********************************** Fields ************************************/
    public static final String ARG_PROBLEM_ID = "problem_id";
    /**
     * Bundle keys written by newInstance and read back in onCreate; the clinic id is stored as an
     * int and the problem id as a long.
     */
    public static final String ARG_CLINIC_ID = "clinic_id";

    /**
     * Built on the first call to getUserInformationRequestModel and reused for every later
     * request, so it keeps the user and clinic as they were at that first call.
     */
    private UserInformationRequestModel userInformationRequestModel;

    /**
     * Holds the typed text while an image is attached, because the field itself then shows a fixed
     * label; the image observer saves into it and restores from it.
     */
    private String mMessage = "";
    /**
     * Stays 0 if the arguments lack a clinic id.
     */
    private int mClinicId;
    /**
     * Boxed, so it stays null when the arguments lack a problem id, and that null is then passed
     * on to every view model call.
     */
    private Long mProblemId;

    //VIEW
    private TextView mTvMessage;
    private TextView mTvStatus;
    private TextView mTvCategory;
    private ImageView mIvSend;
    private ImageView mIvAddFile;
    private EditText mEtMessage;
    private RecyclerView mRv;
    private ImageView mIvSampleImage;
    private ImageView mIvRemoveImage;
    private NestedScrollView mNestedScrollView;

    // DATA
    private ProblemInfo mProblemInfo;
    /**
     * Both this and mProblemInfo must be non-null before updateProblemInformation draws anything;
     * they arrive from separate observers in either order.
     */
    private ProblemCategory[] problemCategories;
    /**
     * Replaced by a new instance on every setRVAdapter call; the read callback checks against
     * whichever instance is current when its reply arrives.
     */
    private ProblemMessagesRVAdapter adapter;

    // ViewModels
    private ProblemMessagesViewModel vm;

    /******************================= Конструкторы  ====================******************/
    public ProblemMessagesFragment() {
    }


    /**
     * Use this factory instead of the empty constructor so onCreate finds both ids in the
     * arguments bundle.
     */
    public static ProblemMessagesFragment newInstance(int clinicId, long problemId) {
        ProblemMessagesFragment fragment = new ProblemMessagesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putLong(ARG_PROBLEM_ID, problemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read only if present, so a missing clinic id leaves 0 and a missing problem
        // id leaves null.
        if (getArguments() != null) {
            if (getArguments().containsKey(ARG_CLINIC_ID)) {
                mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            }
            if (getArguments().containsKey(ARG_PROBLEM_ID)) {
                mProblemId = getArguments().getLong(ARG_PROBLEM_ID);
            }
            System.out.println();
        }
    }

    /******************================= Настройка Базового фрагмента ====================******************/
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem_messages;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the header and shows an empty list, then redraws from whatever problem and
        // categories are already held; if either is still null the screen stays blank until the
        // observers deliver.
        mTvMessage.setText("");
        mTvStatus.setText("");
        mTvCategory.setText("");
        setRVAdapter(new ArrayList<>());
        updateProblemInformation();

    }

    @Override
    protected void initUI(View view) {
        mTvMessage = view.findViewById(R.id.tv_message);
        mTvStatus = view.findViewById(R.id.tv_status);
        mTvCategory = view.findViewById(R.id.tv_category);
        mIvSend = view.findViewById(R.id.iv_send);
        mIvAddFile = view.findViewById(R.id.iv_add_file);
        mEtMessage = view.findViewById(R.id.et_input_message);
        mRv = view.findViewById(R.id.rv_messages);
        // The list sits inside a NestedScrollView, which is why setRVAdapter scrolls both to reach
        // the newest message.
        mRv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRv.setNestedScrollingEnabled(true);
        mIvRemoveImage = view.findViewById(R.id.iv_delete);
        mIvSampleImage = view.findViewById(R.id.iv_image);
        mNestedScrollView = view.findViewById(R.id.nsv);
        mIvRemoveImage.setVisibility(View.GONE);

        // The send button starts hidden and the watcher below shows it only while the field is
        // non-empty; the image label also counts as text, so the button appears when an image is
        // attached.
        mIvSend.setVisibility(View.INVISIBLE);
        mEtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    mIvSend.setVisibility(View.INVISIBLE);
                } else {
                    mIvSend.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData(View view) {
        // Scoped to the activity, so loaded data, the attached bitmap and the image cache outlive
        // this fragment's views and are shared with other users of this class in the same
        // activity.
        vm = new ViewModelProvider(requireActivity()).get(ProblemMessagesViewModel.class);
        vm.getLastException().observe(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                if (e != null) {
                    ToastMaster.Message(view.getContext(), "Ошибка: " + e.getLocalizedMessage());
                }
                SLogger.e(this.getClass().getSimpleName(), "Возникала ошибка во время обработки сообщений обращения. " + e);
            }
        });
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) showLoading();
                else hideLoading();
            }
        });
        // Stores the categories and tries a redraw, which does nothing until the problem
        // information has also arrived.
        vm.getProblemCategories().observe(this, new Observer<ProblemCategory[]>() {
            @Override
            public void onChanged(ProblemCategory[] _problemCategories) {
                problemCategories = _problemCategories;
                updateProblemInformation();
            }
        });
        // Stores the problem and tries a redraw, which does nothing until the categories have also
        // arrived.
        vm.getProblemInformation().observe(this, new Observer<ProblemInfo>() {
            @Override
            public void onChanged(ProblemInfo problemInfo) {
                mProblemInfo = problemInfo;
                updateProblemInformation();
            }
        });
        vm.getImageBitmap().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // A null bitmap means no attachment: the preview hides and the saved typed text
                // returns to an unlocked field. Otherwise the current text is saved first, then
                // replaced by the label and locked, so it cannot be edited while the picture is
                // shown.
                if (bitmap == null) {
                    mIvSampleImage.setVisibility(View.GONE);
                    mIvRemoveImage.setVisibility(View.GONE);
                    mEtMessage.setText(mMessage);
                    mEtMessage.setEnabled(true);
                } else {
                    mIvSampleImage.setImageBitmap(bitmap);
                    mIvSampleImage.setVisibility(View.VISIBLE);
                    mIvRemoveImage.setVisibility(View.VISIBLE);
                    mMessage = mEtMessage.getText().toString();
                    mEtMessage.setText("Прикреплено изображение");
                    mEtMessage.setEnabled(false);
                }
            }
        });

        // Both loads start here; their results return through the observers above.
        vm.updateProblemCategories(view.getContext(), mClinicId);
        vm.updateProblemInformation(view.getContext(), getUserInformationRequestModel(), mProblemId);

        mIvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final argument is 1 when the field's text is sent and 2 when the attached
                // bitmap is sent instead, turned into bytes and then a Base64 string by
                // ImageHelper; the label shown in the field is never sent.
                if (vm.getImageBitmap().getValue() == null) {
                    vm.sendMessage(view.getContext(), getUserInformationRequestModel(), mProblemId, mEtMessage.getText().toString(), 1);
                } else {
                    vm.sendMessage(view.getContext(), getUserInformationRequestModel(), mProblemId, ImageHelper.BytesToBase64(ImageHelper.BitmapToByteArray(vm.getImageBitmap().getValue())), 2);
                }

                // The field and mMessage are cleared before the bitmap, so when the image observer
                // restores mMessage it restores an empty string rather than text typed before the
                // attachment.
                mEtMessage.setText("");
                mMessage = "";
                vm.setImageBitmap(null);
                mIvRemoveImage.setVisibility(View.GONE);
                // После отправки сообщения запрашиваем обновлённую информацию об обращении
                vm.updateProblemInformation(view.getContext(), getUserInformationRequestModel(), mProblemId);
            }
        });

        mIvRemoveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the bitmap lets the image observer hide the preview and give back the
                // saved text.
                vm.setImageBitmap(null);
            }
        });

        mIvAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission requests return asynchronously, so the checks below still see the
                // state from before this tap. The picker opens when either storage permission is
                // granted; when both are denied, a further request is made unless the system would
                // show a rationale for both.
                ActivityCompat.requestPermissions(requireActivity(), new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_PERMISSIONS);
                try {

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                } catch (Exception $e) {
                    $e.printStackTrace();
                }
                if (
                        ContextCompat.checkSelfPermission(requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(requireContext(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED
                )

                {
                    if (
                            !ActivityCompat.shouldShowRequestPermissionRationale
                                    (requireActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                    !ActivityCompat.shouldShowRequestPermissionRationale
                                            (requireActivity(),
                                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    )

                    {

                        ActivityCompat.requestPermissions
                                (requireActivity(), new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE},
                                        REQUEST_PERMISSIONS);
                    }
                } else selectImage();
            }
        });

    }

    /******************================= Логика сервиса в текущем контексте приложении  ====================******************/
    ProblemMessagesRVAdapter.IMessageListener onReadedListener = new ProblemMessagesRVAdapter.IMessageListener() {

        // Sends a mark-read request for this message's id; on the reply the row is marked read
        // only if an adapter exists and the row at that position still has the same id, since the
        // list may have been rebuilt while the request was running.
        @Override
        public void onMessageRead(MessageDialog message, int position) {
            ProblemMessageInformationRequest model = new ProblemMessageInformationRequest(getUserInformationRequestModel());
            model.problemMessageId = message.getMessageId();

            ProblemsRepository.markMessageAsReaded(getContext(), model, new OnAsynchronousProcessingChangesListener<String>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void doInBackground() {

                }

                @Override
                public void onPostExecute(String result) {
                    SLogger.i("ProblemMessages", "Результат прочтения сообщения c ID=" + model.problemMessageId + ": " + result);
                    if (adapter!=null && adapter.getItemId(position) == model.problemMessageId)
                        adapter.markViewAsReaded(position);
                }

                @Override
                public void onCancelled() {

                }

                // Failures are dropped, so the row stays unread and is not retried here.
                @Override
                public void onError(Exception ex) {

                }
            });
        }

        // Fetches one message's image with a blocking repository call and returns that message. A
        // non-empty body is also put into the view model's image cache under the message id, which
        // setRVAdapter uses to fill images in without fetching again after the list is rebuilt.
        @Override
        public MessageDialog imageLoadingTask(MessageDialog message, int position) {
            ProblemMessageInformationRequest model = new ProblemMessageInformationRequest(getUserInformationRequestModel());
            model.problemMessageId = message.getMessageId();
            MessageDialog msg = ProblemsRepository.getImageSynchronously(getContext(), model);
            if (!TextUtils.isEmpty(msg.getMessage()))
                vm.postProblemImagesItem(msg.getMessageId(), msg.getMessage());
            return msg;
        }

        // Posting to the list runs the edit on the main thread, and it reads the adapter field
        // when it runs, so it edits whichever adapter is current then.
        @Override
        public void editItem(int position, MessageDialog msg) {
            mRv.post(new Runnable() {
                @Override
                public void run() {
                    adapter.editItem(position,msg);
                }
            });
        }
    };

    /**
     * Reads the current user, looks up the barcode for this clinic and the user's patient id, and
     * stores barcode, clinic id and phone. It needs a context and the clinic id from onCreate, so
     * call it only while attached.
     */
    public UserInformationRequestModel getUserInformationRequestModel() {
        if (userInformationRequestModel == null) {
            UserDataModel user = UserDataManager.getInstance(getContext()).getCurrentUser();
            String barcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(mClinicId, user.PatientId);
            UserInformationRequestModel model = new UserInformationRequestModel();
            model.barcode = barcode;
            model.medorgId = mClinicId;
            model.phone = user.Phone;
            userInformationRequestModel = model;
        }
        return userInformationRequestModel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with code 2, the code selectImage uses, is handled. If reading
        // the picture fails, the IOException is printed and bitmap stays null; getResizedBitmap
        // passes the null through, so the view model gets null and the input stays in text mode.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 2) {
                //data gives you the image uri. Try to convert that to bitmap
                Uri selectedImage = data.getData();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Scales the longest side to 1000 pixels before storing, which bounds the size of
                // the Base64 string sent later.
                Bitmap bitmapResized = getResizedBitmap(bitmap, 1000);
                vm.setImageBitmap(bitmapResized);
            }
    }

    /**
     * Decodes the file with default options and returns whatever BitmapFactory produces, which is
     * null for a file it cannot decode.
     */
    public Bitmap getBitmap(String path) {

        File imageFile = new File(path);

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap image = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmOptions);
        return image;
    }

    /**
     * Returns an empty string for null. PNG is lossless, so the quality argument does not change
     * the output, and Base64.DEFAULT inserts line breaks into the encoded text.
     */
    public String bitMapToString(Bitmap userImage1) {
        if (userImage1 == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        userImage1.compress(Bitmap.CompressFormat.PNG, 60, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The longer side becomes maxSize and the other keeps the aspect ratio. With maxSize 1000,
     * 4000x3000 has ratio 1.333, giving 1000x750; 600x800 has ratio 0.75, giving 750x1000; a
     * square takes the else branch and gives 1000x1000. Smaller pictures are enlarged the same
     * way, so 500x250 becomes 1000x500.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        if (image == null) return null;
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /******************================= Main Logic  ====================******************/
    private void updateProblemInformation() {
        // Returns until both inputs exist. The category name comes from a linear search by id and
        // stays empty when no category matches; the problem's messages then go to setRVAdapter.
        if (problemCategories == null || mProblemInfo == null) return;
        mTvStatus.setText(mProblemInfo.state.stateName);
        mTvMessage.setText(mProblemInfo.message);
        String categoryName = "";
        for (ProblemCategory category : problemCategories) {
            if (category.id == mProblemInfo.categoryId) {
                categoryName = category.name;
                break;
            }
        }
        mTvCategory.setText(categoryName);
        setRVAdapter(mProblemInfo.messages);
    }

    private void selectImage() {
        // The intent starts as a pick on internal media, but setAction replaces that with a
        // get-content request for any image type, shown in a chooser; code 2 matches the check in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
    }

    /**
     * Messages whose id is in the view model's image cache have their body overwritten in place
     * with the cached Base64 text. The cache map is read without a null check, so the view model
     * must hold a map. A null list becomes empty.
     */
    public void setRVAdapter(List<MessageDialog> messages) {
        // Подставляем в сообщения изображения (base64), уже сохранённые в кеше
        if (messages == null) messages = new ArrayList<>();
        HashMap<Long, String> inMemoryImages = vm.getProblemImages().getValue();
        for (int i = 0; i < messages.size(); i++) {
            if (inMemoryImages.containsKey(messages.get(i).getMessageId()))
                messages.get(i).setMessage(inMemoryImages.get(messages.get(i).getMessageId()));
        }
        // A fresh adapter each call resets the list's position, hence the scrolling below.
        adapter = new ProblemMessagesRVAdapter(getContext(), messages);
        adapter.setOnReadListener(onReadedListener);
        mRv.setAdapter(adapter);
        // Scrolls the list to its last item and posts fullScroll on the outer scroll view, so it
        // runs after layout and brings the newest message into view.
        if (messages.size() > 0) {
            mRv.scrollToPosition(messages.size() - 1);
            mNestedScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mNestedScrollView.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /******************================= Работа с ILoadingView  ====================******************/
    @Override
    public void showLoading() {

    }

    /**
     * Both loading callbacks are empty, so the view model's loading flag has no visible effect on
     * this screen.
     */
    @Override
    public void hideLoading() {

    }

}
