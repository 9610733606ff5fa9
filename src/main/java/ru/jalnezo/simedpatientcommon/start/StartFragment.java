/*
 * Login screen that lists saved users in a spinner and offers three actions: enter as the chosen
 * user, skip, or register a new profile. onAttach requires the host to implement
 * IFragmentChangingObserver. initUI wires the buttons, then loads the users from
 * ApplicationDataManager and keeps the list, so spinner positions map straight to it. Navigation
 * goes through ApplicationDataManager with the host as observer, and only while no authentication
 * listener has been set.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Начальный фрагмент общей части
 */
public class StartFragment extends Fragment {
    /**
     * Host activity, set in onAttach; attaching to a host of any other type throws.
     */
    private IFragmentChangingObserver mListener;
    /**
     * Users in the same order as the spinner entries, so a spinner position is also an index into
     * this list.
     */
    private List<UserDataModel> allUsers;

    private Spinner mSpinner;
    private Button mBtnEnter;
    private Button mBtnRegistration;
    private TextView mBtnMiss;
    /**
     * When non-null, every button press stops before navigating; Enter still changes the current
     * user first.
     */
    private ApplicationDataManager.PrivateFragmentChangeListener mAuthenticationFragmentListener;

    public StartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_start, container, false);

        initUI(v);
        return v;
    }

    private void initUI(final View view) {
        mBtnMiss = (TextView) view.findViewById(R.id.comm_start_miss);
        mBtnEnter = (Button) view.findViewById(R.id.comm_start_enter);
        mSpinner = (Spinner) view.findViewById(R.id.comm_start_spinner);
        mBtnRegistration = (Button) view.findViewById(R.id.comm_start_registration);


        mBtnMiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip navigates without changing the current user.
                if ((mListener != null)&&(mAuthenticationFragmentListener==null)) {
                    ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());
                    dataManager.startCommonActivity(mListener);
                }
            }
        });

        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());

                // A negative position means nothing is selected (an empty spinner reports -1), so
                // nothing changes.
                if (mSpinner.getSelectedItemPosition() < 0) {
                    SLogger.i("StartFragment", "Не выбран пользователь");
                    return;
                }

                UserDataModel user = allUsers.get(mSpinner.getSelectedItemPosition());
                // The user is made current by PatientId before any navigation; if that fails, a
                // toast is shown and the screen stays.
                if (!dataManager.getUserManager().setCurrentUserAt(user.PatientId)) {
                    Toast.makeText(view.getContext(), "Не удалось выбрать пользователя", Toast.LENGTH_LONG).show();
                    return;
                }

                if ((mListener != null)&&(mAuthenticationFragmentListener==null)) {
                    dataManager.startCommonActivity(mListener);
                }
            }
        });

        mBtnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mListener != null)&&(mAuthenticationFragmentListener==null)) {
                    ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());

                    dataManager.openNewProfileFragment(mListener);//Мы должны понимать через какой интерфейс отвечает нав-фрагмент (mAuthenticationFragmentListener или mIFragmentChangingObserver)
                }
            }
        });

        // Users are read once, when the view is created; the button listeners above rely on this
        // list being filled.
        ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());
        allUsers = dataManager.getUserManager().getUsers();


        // With a null or empty list, the spinner and Enter are hidden, leaving only skip and
        // registration. Example: two users give a two-name adapter, and both views stay visible.
        if ((allUsers != null) && (allUsers.size() > 0)) {
            String[] userName = new String[allUsers.size()];
            for (int i = 0; i < allUsers.size(); i++) {

                userName[i] = allUsers.get(i).FIO();
            }

            ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item, userName);
            // Определяем разметку для использования при выборе элемента
            spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Применяем адаптер к элементу spinner
            mSpinner.setAdapter(spAdapter);

            mSpinner.setPrompt("Войти как...");

            mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemSelected,
                                           int selectedItemPosition, long selectedId) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            mSpinner.setVisibility(View.VISIBLE);
            mBtnEnter.setVisibility(View.VISIBLE);
        } else {
            mSpinner.setVisibility(View.GONE);
            mBtnEnter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }


    /**
     * Any non-null listener disables navigation from all three buttons; passing null enables it
     * again.
     */
    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener listener) {
        mAuthenticationFragmentListener=listener;
    }
}
