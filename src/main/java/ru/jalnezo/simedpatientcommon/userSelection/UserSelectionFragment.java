/*
 * Screen that lists stored users for a clinic visit and reports the user's choice to the host
 * activity through OnUserSelectionListener. The clinic id travels in the fragment arguments, and
 * onCreateView finds the widgets, then builds UserSelectionPresenter, which at once calls back
 * into the IUserSelectionView methods to fill the list and the current-user block. The clinic name
 * is then substituted into the header. Row taps and the add-current-user button both end in
 * listener callbacks.
 */
package ru.jalnezo.simedpatientcommon.userSelection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.adapters.UserDataRVAdapter;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

public class UserSelectionFragment extends Fragment implements
        AdapterView.OnItemClickListener, IUserSelectionView {
    private static final String ARG_CLINIC_ID = "clinic_id";
    private OnUserSelectionListener mListener;
    private View view;
    private RecyclerView mRecyclerView;
    private List<UserDataModel> mPatients;
    private ApplicationDataManager mManager;
    private TextView mPatientFIO, mPatientPhone, mHeaderText;
    private Button mAddCurrentUserButton;
    private int mClinicId;
    private UserSelectionPresenter mPresenter;

    /**
     * Use this factory method to create a new instance of this fragment
     * using the provided parameters.
     *
     * @param clinicId ID Клиники, которую сегодня посещает
     * @return A new instance of fragment UserSelectionFragment.
     */

    public static UserSelectionFragment newInstance(int clinicId) {
        UserSelectionFragment fragment = new UserSelectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments mClinicId stays at its default of 0.
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_user_selection, container, false);
        mManager = ApplicationDataManager.getInstance(view.getContext());
        // initUI must run before the presenter is built: the presenter's constructor calls
        // setRVAdapter and setCurrentUser, which use mRecyclerView and the TextViews that initUI
        // looks up.
        initUI();
        mPresenter = new UserSelectionPresenter(this, getContext());
        // Runs after the presenter exists, because setHeaderText asks it to load the clinic.
        setHeaderText();
        return view;
    }

    private void setHeaderText() {
        mPresenter.LoadClinicData(mClinicId, getContext());
        String clinicName = "";
        if (mPresenter.getClinic() != null)
            clinicName = mPresenter.getClinic().Name;
        // The layout's header text carries a "[clinic_name]" marker that is replaced here; when no
        // clinic was read, the marker becomes an empty string.
        String headerText = mHeaderText.getText().toString().replace("[clinic_name]", clinicName);
        mHeaderText.setText(headerText);
    }

    private void initUI() {
        mRecyclerView = view.findViewById(R.id.comm_rv_user_selection);
        mPatients = mManager.getUserManager().getUsers();
        mPatientFIO = view.findViewById(R.id.comm_user_selection_tv_user_fio);
        mPatientPhone = view.findViewById(R.id.comm_user_selection_tv_user_phone);
        mHeaderText = view.findViewById(R.id.comm_user_selection_tv_header);
        mAddCurrentUserButton = view.findViewById(R.id.comm_user_selection_btn_add_current);
        // With no user list the host is told the selection was cancelled and no adapter or button
        // handler is installed; the cancel is sent only if onAttach has already set the listener.
        if (mPatients == null) {
            if (mListener != null)
                mListener.OnUserSelectionCanceled();
            return;
        }
        UserDataRVAdapter adapter = new UserDataRVAdapter(view.getContext(), mPatients);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        mAddCurrentUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user is read at click time, not when the screen is built, so a user
                // set in the meantime is picked up.
                UserDataModel currentPatient = mManager.getUserManager().getCurrentUser();
                if (currentPatient == null) {
                    Toast.makeText(getContext(), "Пользователь не задан. Операция невозможна", Toast.LENGTH_LONG).show();
                    return;
                }
                mListener.OnChooseToCreateNewUser(currentPatient);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnUserSelectionListener; any other host fails at attach
        // time with a RuntimeException.
        if (context instanceof OnUserSelectionListener) {
            mListener = (OnUserSelectionListener) context;
        } else {
            throw new RuntimeException("Необходимо реализовать интерфейс OnUserSelectionListener у " + getActivity().getClass());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mManager = null;
        mListener = null;
        mPatients = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mPatients, the list read in initUI.
        UserDataModel patient = mPatients.get(position);
        if (mListener != null)
            mListener.OnUserSelectionChanged(patient);
    }

    @Override
    public void setRVAdapter(List<UserDataModel> patients) {
        UserDataRVAdapter adapter = new UserDataRVAdapter(getContext(), patients);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
        // Each call adds one more vertical divider decoration to the RecyclerView.
        RecyclerView.ItemDecoration id = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(id);
    }

    @Override
    public void setCurrentUserNotFound() {
        // INVISIBLE keeps the fields' layout space, so the screen does not shift when a user is
        // later shown.
        mPatientFIO.setVisibility(View.INVISIBLE);
        mPatientPhone.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setCurrentUser(UserDataModel patient) {
        mPatientFIO.setVisibility(View.VISIBLE);
        mPatientPhone.setVisibility(View.VISIBLE);
        mPatientFIO.setText(patient.FIO());
        mPatientPhone.setText(patient.Phone);
    }


    public interface OnUserSelectionListener {
        void OnUserSelectionChanged(UserDataModel uewModel);

        void OnChooseToCreateNewUser(UserDataModel uewModel);

        void OnUserSelectionCanceled();
    }

}
