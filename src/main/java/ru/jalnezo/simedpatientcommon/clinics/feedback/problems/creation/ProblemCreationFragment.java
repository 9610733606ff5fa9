/*
 * Full-screen variant of the problem-creation form, built on BaseFragment and sharing the layout
 * and presenter with the dialog. The clinic and user ids come from the arguments. initData
 * replaces a clinic id of 0 with the default and asks the presenter for categories. The send
 * button builds a request and passes it to the presenter. Unlike the dialog, this form resolves
 * the user and clinic at send time inside getCreateProblemRequestModel, and a finished send
 * switches the host activity to its main fragment.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.creation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.ProblemsSpinnerAdapter;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemRequestModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.CreateProblemResponseModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class ProblemCreationFragment extends BaseFragment implements IProblemCreationView {
    private static final String ARG_USER_ID = "user_id";
    private static final String ARG_CLINIC_ID = "clinic_id";

    /**
     * May be 0 in the arguments; initData and the request builder each substitute the
     * DataPathDefault clinic.
     */
    private int mClinicId;
    /**
     * Passed to the request builder as given; 0 there means the current user.
     */
    private int mUserId;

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
     * Null until the presenter delivers categories; an empty array if it delivered null.
     */
    private ProblemCategory[] categories;

    public ProblemCreationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ProblemCreationFragment.
     */
    public static ProblemCreationFragment newInstance(int clinicId, int userId) {
        ProblemCreationFragment fragment = new ProblemCreationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, which the later steps read as "use the defaults".
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mUserId = getArguments().getInt(ARG_USER_ID);
        }
    }

    /**
     * Same layout as the dialog variant, so both bind the same view ids in initUI.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problem_creation;
    }

    @Override
    protected void initUI(View view) {
        mEtMessage = view.findViewById(R.id.et_message);
        mBtnSend = view.findViewById(R.id.btn_send);
        mPbLoading = view.findViewById(R.id.pb_loading);
        mSpCategories = view.findViewById(R.id.sp_categories);

        // Starting state: progress hidden, controls visible and success text hidden.
        mPbLoading.setVisibility(View.GONE);
        mTvMessage = view.findViewById(R.id.tv_message);
        mLlControls = view.findViewById(R.id.ll_controls);

        mBtnSend.setOnClickListener(onBtnClickListener);
        mLlControls.setVisibility(View.VISIBLE);
        mTvMessage.setVisibility(View.GONE);
    }

    @Override
    protected void initData(View view) {
        if (mClinicId == 0) {
            mClinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        }

        // Categories are requested once the view is set up; setProblemCategoriesView later fills
        // the spinner bound in initUI.
        presenter = new ProblemCreationPresenter(view.getContext(), this);
        presenter.updatePromlemCategoriesView(mClinicId);
    }

    @Override
    public void onSuccessfulMessageSending(CreateProblemResponseModel problem) {
        // Switches to the success text for any result, null included.
        mLlControls.setVisibility(View.GONE);
        mTvMessage.setVisibility(View.VISIBLE);
        mEtMessage.setText("");

        // Navigation happens only when the host implements IMainActivity.
        if (getActivity() != null && getActivity() instanceof IMainActivity) {
            ((IMainActivity) getActivity()).goToMainFragment();
        }
    }

    @Override
    public void setProblemCategoriesView(ProblemCategory[] categories) {
        this.categories = categories;

        // Null becomes an empty array, so the adapter always receives a list.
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
            // The model is null when no user or no loaded category can be found; nothing is sent then.
            CreateProblemRequestModel model = getCreateProblemRequestModel();
            if (model != null) presenter.sendProblem(model);
        }
    };

    private CreateProblemRequestModel getCreateProblemRequestModel() {
        // The spinner returns -1 when nothing is selected, and the builder treats that as no
        // category.
        return getCreateProblemRequestModel(mUserId, mClinicId, mSpCategories.getSelectedItemPosition(), mEtMessage.getText().toString());
    }

    /**
     * Takes explicit ids so that every caller gets the same fallbacks. A userId of 0 means the
     * current user, and a medorgId of 0 means the clinic from DataPathDefault. Returns null when
     * no matching user exists or the index does not point to a loaded category.
     */
    public CreateProblemRequestModel getCreateProblemRequestModel(int userId, int medorgId, int selectedCategoryIndex, String text) {
        UserDataModel user;
        if (userId == 0) {
            user = UserDataManager.getInstance(getContext()).getCurrentUser();
        } else {
            user = UserDataManager.getInstance(getContext()).getLocalUser(userId);
        }

        if(user == null) {
            return null;
        }

        if(medorgId == 0) {
            medorgId = DataPathDefault.clinicIdLoadFromXml(getContext());
        }

        // Uses the resolved user's PatientId, so a userId of 0 still yields a real patient for the
        // lookup.
        String barcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(medorgId, user.PatientId);

        CreateProblemRequestModel model = new CreateProblemRequestModel();
        model.barcode = barcode;
        // Without a loaded category at this position there is nothing to send.
        if (categories == null || selectedCategoryIndex < 0 || selectedCategoryIndex >= categories.length) {
            return null;
        }
        // Example: with three categories, index 2 gives categories[2].id, while index 3 or -1 has
        // already returned null above.
        model.categoryId = categories[selectedCategoryIndex].id;
        model.medorgId = medorgId;
        model.message = text;
        // The phone number comes from the resolved user, not from the form.
        model.phone = user.Phone;

        return model;
    }
}
