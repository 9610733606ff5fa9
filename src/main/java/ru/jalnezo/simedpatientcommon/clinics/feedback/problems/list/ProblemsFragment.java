/*
 * Shows a clinic's feedback problems for the current user and reloads them when the selected user
 * changes, when the screen resumes, and when a new problem is created. initData resolves the
 * clinic and patient ids, takes the activity-scoped ProblemsViewModel, rebinds the loading,
 * category and problem observers, then asks the view model for both lists. Each data observer
 * stores its result in a field and calls setProblemsList. That method builds the adapter only once
 * both categories and problems are non-null. Tapping a row passes the chosen problem's messages
 * fragment to the host activity through IFragmentChangingObserver.
 */
package ru.jalnezo.simedpatientcommon.clinics.feedback.problems.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.adapters.ProblemsRVAdapter;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.ProblemsViewModel;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.creation.ProblemCreationDialogFragment;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.messages.ProblemMessagesFragment;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemCategory;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemInfo;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.ProblemListResponse;
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.UserInformationRequestModel;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.ILoadingView;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BaseFragment;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectUserViewModel;

public class ProblemsFragment extends BaseFragment implements ILoadingView {

    private static final String ARG_CLINIC_ID = "clinic_id";
    private static final String ARG_USER_ID = "user_id";

    private int mClinicId;
    private int mUserId;
    /**
     * Set by initData and read by getUserInformationRequestModel for the phone number, so requests
     * can only be built after initData has run.
     */
    UserDataModel user = null;

    private RecyclerView mRv;
    private ProgressBar mPb;
    private Button mBtnCreate;

    /**
     * Both responses are cached here because they arrive separately; null means that response has
     * not arrived yet, and whichever observer fires second renders the list.
     */
    private ProblemCategory[] mCategories = null;
    private ProblemListResponse mProblems = null;

    private ProblemsViewModel vm;
    private IFragmentChangingObserver mListener;

    /**
     * A clinic id of 0 makes initData fall back to the clinic id loaded by DataPathDefault; the
     * user id passed here is later replaced by the current user's PatientId.
     */
    public static ProblemsFragment newInstance(int clinicId, int userId) {
        ProblemsFragment fragment = new ProblemsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement IFragmentChangingObserver, because mListener is what
        // opens the messages screen; any other host fails at attach with a RuntimeException.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // vm stays null until initData has run, so resuming refreshes the list only after that,
        // for example on returning from a problem's messages.
        if (vm != null) {
            if (getContext() != null) {
                vm.updateProblems(getContext(), getUserInformationRequestModel());
            }
        }
        SLogger.w("TEST", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        SLogger.w("TEST", "onStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        SLogger.w("TEST", "onPause");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mUserId = getArguments().getInt(ARG_USER_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_problems;
    }

    @Override
    protected void initUI(View view) {
        mRv = view.findViewById(R.id.rv_problems);
        mPb = view.findViewById(R.id.pb_loading);
        mBtnCreate = view.findViewById(R.id.btn_create_problem);
        hideLoading();

        // Обновление данных по отдельному слушателю при смене пользователя
        SelectUserViewModel selectUserViewModel = new ViewModelProvider
                (getActivity()).get(SelectUserViewModel.class);
        // Each signal from the activity-shared SelectUserViewModel reruns initData, which reloads
        // the clinic, the user and both lists for the newly selected user.
        selectUserViewModel.updateCurrentUserForListener().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                initData(view);
            }
        });


        mBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProblemCreationDialogFragment dialogFragment = new ProblemCreationDialogFragment();
                dialogFragment.setListener(new ProblemCreationDialogFragment.IProblemDialogCreationCallback() {
                    @Override
                    public void onProblemCreated(long problemId) {
                        // Refetches the problem list after the dialog reports a created problem,
                        // so the new entry shows up.
                        vm.updateProblems(view.getContext(), getUserInformationRequestModel());
                    }
                });
                dialogFragment.show(getActivity().getSupportFragmentManager(), "ProblemCreationDialog");
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mRv.getContext(), linearLayoutManager.getOrientation());
        mRv.setLayoutManager(linearLayoutManager);
        mRv.addItemDecoration(dividerItemDecoration);
        mRv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData(View view) {
        if (mClinicId==0) {
            mClinicId = DataPathDefault.clinicIdLoadFromXml(view.getContext());
        }
        user = UserDataManager.getInstance(getContext()).getCurrentUser();
        if (user == null)
            user = UserDataManager.getInstance(getContext()).getCurrentUser();
       // Replaces the user id from the arguments with the current user's PatientId; this id keys
       // the barcode lookup in getUserInformationRequestModel.
       mUserId = user.PatientId;

        vm = new ViewModelProvider(getActivity()).get(ProblemsViewModel.class);

        // initData can run many times (on each user change), so old observers are removed first;
        // otherwise every run would add another observer and each update would rebuild the adapter
        // once per run.
        vm.getLoading().removeObservers(this);
        vm.getProblemCategories().removeObservers(this);
        vm.getProblems().removeObservers(this);
        setLoadingObserver();
        setCategoriesObserver();
        setProblemsObserver();

        // Categories are requested per clinic and problems per user request; the results come back
        // independently through the observers set above.
        vm.updateProblemCategories(view.getContext(), mClinicId);
        vm.updateProblems(view.getContext(), getUserInformationRequestModel());
    }

    private void setProblemsObserver() {
        vm.getProblems().observe(this, new Observer<ProblemListResponse>() {
            @Override
            public void onChanged(ProblemListResponse problemListResponse) {
                mProblems = problemListResponse;
                setProblemsList(mProblems, mCategories);
            }
        });
    }

    private void setCategoriesObserver() {
        // С помощью MediatorLiveData можно сделать подождать, пока не будут загружены
        // оба ответа для целого списка операций
        vm.getProblemCategories().observe(this, new Observer<ProblemCategory[]>() {
            @Override
            public void onChanged(ProblemCategory[] problemCategories) {
                mCategories = problemCategories;
                setProblemsList(mProblems, mCategories);
            }
        });
    }

    public UserInformationRequestModel getUserInformationRequestModel() {
        // The request combines the barcode stored for this clinic and patient, the clinic id as
        // medorgId, and the current user's phone.
        String barcode = UserDataManager.getInstance(getContext()).getBarcodeObserver(mClinicId, mUserId);
        UserInformationRequestModel size = new UserInformationRequestModel();
        size.barcode = barcode;
        size.medorgId = mClinicId;
        size.phone = user.Phone;
        return size;
    }

    private void setLoadingObserver() {
        vm.getLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * Called by both data observers with the latest cached pair.
     */
    public void setProblemsList(ProblemListResponse response, ProblemCategory[] categories) {
        // Returns until both responses have arrived, so the adapter always gets categories
        // alongside problems.
        if (response == null || categories == null) {
            return;
        }
        List<ProblemInfo> problemListResponse = response.problems;
        if (problemListResponse == null) {
            problemListResponse = new ArrayList<>();
        }

        // Sorts in place the same list the click handler reads through mProblems, so adapter
        // positions match mProblems.problems indexes. Unread problems come before read ones.
        // Within each group the order is the reverse of CompareDate: an unread problem always
        // precedes a read one whatever their dates, and two read problems follow the negated date
        // comparison.
        Collections.sort(problemListResponse, new Comparator<ProblemInfo>() {
            @Override
            public int compare(ProblemInfo o1, ProblemInfo o2) {
                if (o1.hasUnread() && o2.hasUnread())
                    return o1.getDate().CompareDate(o2.getDate()) * -1;
                if (o1.hasUnread() && !o2.hasUnread())
                    return -1;
                if (!o1.hasUnread() && o2.hasUnread())
                    return 1;
                return o1.getDate().CompareDate(o2.getDate()) * -1;
            }
        });

        ProblemsRVAdapter adapter = new ProblemsRVAdapter(getContext(), problemListResponse, categories);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a missing or shorter list before indexing by the clicked
                // position; when response.problems was null the adapter got an empty list, so
                // nothing is opened.
                if (mProblems == null || mProblems.problems == null || mProblems.problems.size() <= position) {
                    return;
                }
                long problemId = mProblems.problems.get(position).problemId;
                // Adds the messages screen to the back stack so back returns to this list.
                mListener.ChangeFragment(ProblemMessagesFragment.newInstance(mClinicId, problemId), "ProblemsFragment", true);
            }
        });
        mRv.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        mPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // INVISIBLE rather than GONE keeps the progress bar's space in the layout.
        mPb.setVisibility(View.INVISIBLE);
    }
}
