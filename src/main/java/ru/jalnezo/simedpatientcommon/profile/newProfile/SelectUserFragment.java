/*
 * Shows a bottom sheet that lists the users so one can be picked as the current user. On view
 * creation it binds the user manager and the activity-scoped view model, reads the clinic id and
 * observes the current user, whose changes rebuild the list. Tapping a user who has a barcode for
 * this clinic makes that user current. It then shows a check mark and, after 500 ms, runs the
 * next-fragment callback and closes. A user without a barcode gets the waiting-authentication
 * sheet instead. The add button opens AddProfileFragment through the host activity.
 */
package ru.jalnezo.simedpatientcommon.profile.newProfile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.authentication.ClinicBottomWaitingAuthenticationFragment;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataViewModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectorUserFragmentListener;
import ru.jalnezo.simedpatientcommon.custom.selectUser.UpdateDataUserListener;

public class SelectUserFragment extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach; attaching to a context that does not implement IFragmentChangingObserver
     * throws.
     */
    private IFragmentChangingObserver mListener;

    private RecyclerView rvUser;

    public static final String checkMarkUserArg = "check_mark_user";
    /**
     * Read from the arguments in onCreate and passed to every adapter built, so the choice
     * survives recreation.
     */
    private boolean checkMarkAdapter = false;

    private MySelectUserRecyclerViewAdapter adapter;

    private static final String TAG = "SelectUserFragment";

    private Button btnAddUser;

    private UserDataViewModel userDataViewModel;
    private UserDataManager manager;
    private int clinicId;

    private SelectorUserFragmentListener closeListener;
    private NextFragment nextFragment;
    /**
     * Backs the current adapter; onItemClick indexes into it, so it must be the same list the
     * adapter shows.
     */
    private List<UserDataModel> userDataModels;

    public SelectUserFragment() {
    }

    public static SelectUserFragment newInstance(boolean checkMarkUser) {
        final Bundle args = new Bundle();
        args.putBoolean(checkMarkUserArg, checkMarkUser);
        final SelectUserFragment fragment = new SelectUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(checkMarkUserArg)) {
            checkMarkAdapter = getArguments().getBoolean(checkMarkUserArg);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_bottom_select_user, container, false);

        rvUser = view.findViewById(R.id.rv_users);

        manager = UserDataManager.getInstance(getContext());
        // Scoped to the activity, so a current-user change made by another fragment of the same
        // activity also refreshes this list.
        userDataViewModel =  new ViewModelProvider(getActivity()).get(UserDataViewModel.class);
        // The clinic whose barcode decides, on a tap, between selecting the user and opening the
        // authentication sheet.
        clinicId  = DataPathDefault.clinicIdLoadFromXml(view.getContext());

        // LiveData delivers its current value when the observer becomes active, so the list is
        // filled once the view starts if a current user is already set.
        initObserver();

        btnAddUser = view.findViewById(R.id.btn_bottom_select_add_user);
        btnAddUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddProfileFragment addProfileFragment = new AddProfileFragment();
                // The callback rebuilds this list from the user manager after a profile is added.
                addProfileFragment.setUpdateDataUserListener(new UpdateDataUserListener() {
                    @Override
                    public void update() {
                        setAdapter();
                    }
                });
                // The host swaps in the add-profile screen under this tag; the sheet then closes
                // itself.
                mListener.ChangeFragment(addProfileFragment, "SelectUserFragment", true);
                dismiss();
            }
        });

        return view;
    }

    private void initObserver() {
        userDataViewModel.getCurrentUser().observe(getViewLifecycleOwner(),
                new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                setAdapter();
            }
        });

        // This observer only logs and does not touch the list.
        manager.getLiveCurrentUser().observe(getViewLifecycleOwner(), new Observer<UserDataModel>() {
            @Override
            public void onChanged(UserDataModel userDataModel) {
                Log.i(TAG, "YYYYYYYYYYYY");
            }
        });

    }

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }

    private void setAdapter() {
        // Reads users through ApplicationDataManager's user manager rather than the manager field.
        UserDataManager manager = ApplicationDataManager.getInstance(getContext()).getUserManager();
        userDataModels = manager.getUsers();
        rvUser.setAdapter(getRVAdapter(userDataModels));
    }

    private RecyclerView.Adapter getRVAdapter(final List<UserDataModel> userDataModels) {
        // A fresh adapter on every refresh, always reporting clicks to this fragment and so to
        // userDataModels.
        adapter = new MySelectUserRecyclerViewAdapter(userDataModels, checkMarkAdapter);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    public void setNextFragment(NextFragment nextFragment) {
        this.nextFragment = nextFragment;
    }

    public void setCloseListener(SelectorUserFragmentListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        if (closeListener != null)
            closeListener.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        UserDataModel userDataModel = userDataModels.get(position);
        onClickItem(userDataModel, position);
    }

    private void onClickItem(UserDataModel user, int clickPosition){

        // A null or empty barcode means the user has no barcode for this clinic.
        String barcode = manager.getBarcodeObserver(clinicId, user.PatientId);

        if (barcode == null || barcode.equals("")){
            // Dismisses first, then shows the new sheet through the activity's fragment manager,
            // since this fragment is closing.
            this.dismiss();
            ClinicBottomWaitingAuthenticationFragment clinicBottomWaitingAuthenticationFragment = ClinicBottomWaitingAuthenticationFragment.newInstance(clinicId, user.PatientId);
            clinicBottomWaitingAuthenticationFragment.show(getActivity().getSupportFragmentManager(), ClinicBottomWaitingAuthenticationFragment.class.getSimpleName());
        }
        else {
            // Updates both the manager and the shared view model so every observer sees the new
            // current user.
            manager.setCurrentUserAt(user.PatientId);
            userDataViewModel.SetCurrentUserAtID(getContext(), user.PatientId);
            if (closeListener != null)
                closeListener.close();
            animationChangeUser(clickPosition);
        }
    }

    private void animationChangeUser(int clickPosition) {
        // Switches the adapter into check-mark mode, then redraws the clicked row and the
        // previously selected row; -1 from getSelectUserItem means no row was selected.
        adapter.checkMark = true;
        if (rvUser.getAdapter() != null){
            rvUser.getAdapter().notifyItemChanged(clickPosition);
            if (adapter.getSelectUserItem() != -1)
                adapter.notifyItemChanged(adapter.getSelectUserItem());
        }
        // Delays by 500 ms so the check-mark change stays visible before the next screen opens.
        // The getActivity() check skips this step if the fragment was detached in the meantime, and
        // the sheet also closes when the activity's state was saved meanwhile.
        android.os.Handler handler = new android.os.Handler();
        // Handler() with no arguments binds to the calling thread's looper, the main thread here.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (nextFragment != null)
                                nextFragment.startNextFragment();
                            SelectUserFragment.this.dismissAllowingStateLoss();
                        }
                    });

                }
            }
        }, 500);
    }
}
