/*
 * Dialog that lets a patient pick a problem category and send a text message about a clinic.
 * onCreate reads the clinic and user ids from the arguments. onCreateDialog inflates the layout,
 * binds the views, resolves the defaults and asks the presenter for categories, which come back
 * through setProblemCategoriesView. Pressing send builds a request from the selected category, the
 * message, the barcode and the phone number, and hands it to the presenter. The presenter's answer
 * arrives in onSuccessfulMessageSending and may be passed on to the optional listener.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.creation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.ProblemsSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemResponseModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProblemCreationDialogFragment extends DialogFragment implements IProblemCreationView {
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_CLINIC_ID = "clinic_id";

    /**
     * Clinic id from the arguments; initData replaces 0 with the clinic from DataPathDefault.
     */
    private int mClinicId;
    /**
     * User id from the arguments; after initData it holds the resolved user's PatientId, which the
     * barcode lookup uses.
     */
    private int mUserId;
    /**
     * Resolved in initData and read at send time for the phone number.
     */
    private UserDataModel user;
    private String userBarcode;

    private LinearLayout mLlControls;
    private EditText mEtMessage;
    private Button mBtnSend;
    private ProgressBar mPbLoading;
    private TextView mTvMessage;
    private Spinner mSpCategories;
    private ProblemCreationPresenter presenter;
    /**
     * Categories last delivered by the presenter: null until then, and an empty array if the
     * presenter delivered null.
     */
    private ProblemCategory[] categories;
    /**
     * Optional receiver of the new problem id; unless setListener was called before the send
     * completes, nothing is notified.
     */
    private IProblemDialogCreationCallback listener;

    public ProblemCreationDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProblemCreationDialogFragment.
     */
    public static ProblemCreationDialogFragment newInstance(int clinicId, int userId) {
        ProblemCreationDialogFragment fragment = new ProblemCreationDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog builder attaches it as its content
        // view.
        View view = inflater.inflate(getLayoutId(), null);

        // initUI must run before initData, because initData starts the category request whose
        // callbacks touch the progress bar and spinner bound here.
        initUI(view);
        initData(view);

        builder.setView(view);

        return builder.create();
    }

    public void setListener(IProblemDialogCreationCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so these ids are in place when initData resolves
        // defaults; without arguments both stay 0 and fall back to defaults.
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mUserId = getArguments().getInt(ARG_USER_ID);
        }
    }

    protected int getLayoutId() {
        return R.layout.fragment_problem_creation;
    }

    protected void initUI(View view) {
        mEtMessage = view.findViewById(R.id.et_message);
        mBtnSend = view.findViewById(R.id.btn_send);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mSpCategories = view.findViewById(R.id.sp_categories);

        // Starting state: no progress shown, controls visible and success text hidden until the
        // presenter reports otherwise.
        mPbLoading.setVisibility(View.GONE);
        mTvMessage = view.findViewById(R.id.tv_message);
        mLlControls = view.findViewById(R.id.ll_controls);

        mBtnSend.setOnClickListener(onBtnClickListener);
        mLlControls.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.GONE);
    }

    protected void initData(View view) {
        if (mClinicId == 0) {
            mClinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        }

        // 0 selects the current user; any other id is looked up among local users, falling back to
        // the current user when that lookup finds nothing.
        if (mUserId == 0) {
            user = UserDataManager.getInstance(getContext()).getCurrentUser();
        } else {
            user = UserDataManager.getInstance(getContext()).getLocalUser(mUserId);
        }

        if(user == null) {
            user = UserDataManager.getInstance(getContext()).getCurrentUser();
        }

        // Overwritten with the user's PatientId, so an argument of 0, for example, becomes the
        // current patient's id before the barcode lookup.
        mUserId = user.PatientId;

        presenter = new ProblemCreationPresenter(view.getContext(), this);
        presenter.updatePromlemCategoriesView(mClinicId);
    }

    @Override
    public void onSuccessfulMessageSending(CreateProblemResponseModel problem) {
        // A null response leaves the form as it is, so the user can send again.
        if(problem != null) {
            mLlControls.setVisibility(View.GONE);
            mTvMessage.setVisibility(View.VISIBLE);
            mEtMessage.setText("");

            // The listener is notified and the dialog closed only when the host activity
            // implements IMainActivity; otherwise the success text stays on screen.
            if (getActivity() != null && getActivity() instanceof IMainActivity) {
                if(listener != null) {
                    listener.onProblemCreated(problem.problemId);
                }
                getDialog().cancel();
            }
        }
    }

    @Override
    public void setProblemCategoriesView(ProblemCategory[] categories) {
        this.categories = categories;

        // Null becomes an empty array, so the adapter gets a list and the send check reports the
        // missing categories instead of failing.
        if(this.categories == null) this.categories = new ProblemCategory[0];

        ProblemsSpinnerAdapter adapter = new ProblemsSpinnerAdapter(this, R.layout.simple_custom_spinner_item, this.categories);
        adapter.setDropDownViewResource(R.layout.simple_custom_spinner_item);
        mSpCategories.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mPbLoading.setVisibility(View.GONE);
    }

    View.OnClickListener onBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CreateProblemRequestModel requestModel = getCreateProblemRequestModel();

            // A null model means no categories were loaded; a toast has already been shown and
            // nothing is sent.
            if(requestModel != null) presenter.sendProblem(requestModel);
        }
    };

    private CreateProblemRequestModel getCreateProblemRequestModel() {
        return getCreateProblemRequestModel(mSpCategories.getSelectedItemPosition(), mEtMessage.getText().toString());
    }

    /**
     * Reads the clinic, patient and user resolved in initData, so it must be called after the
     * dialog was created. Example: with three loaded categories and index 1, categoryId becomes
     * categories[1].id.
     */
    public CreateProblemRequestModel getCreateProblemRequestModel(int selectedCategoryIndex, String text) {
        if(this.categories == null || this.categories.length == 0) {
            Toast.makeText(getContext(), "Нквозможно выбрать категорию. Проверьте подключение к интернету", Toast.LENGTH_LONG).show();
            return null;
        }

        // The barcode is looked up by the clinic id and the resolved patient id.
        String barcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(mClinicId, mUserId);

        CreateProblemRequestModel model = new CreateProblemRequestModel();
        model.barcode = barcode;
        model.categoryId = this.categories[selectedCategoryIndex].id;
        model.medorgId = mClinicId;
        model.message = text;
        model.phone = user.Phone;

        return model;
    }

    /**
     * Implemented by whoever opens the dialog, to learn the id of the created problem.
     */
    public interface IProblemDialogCreationCallback {
        void onProblemCreated(long id);
    }
}
