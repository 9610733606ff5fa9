/*
 * Login screen for use inside the app. Users from ApplicationDataManager fill a spinner, and the
 * skip, enter and registration buttons each work in one of two modes. With no authentication
 * listener set, they navigate through the host: common activity, main fragment, or new profile
 * fragment. With a PrivateFragmentChangeListener set, they drive that listener's authentication
 * flow instead: they cancel it, or start it, reset the patient id and move to the next or
 * new-profile fragment. onAttach throws unless the host implements IFragmentChangingObserver, so
 * mListener is non-null after attach and the mode depends only on the listener field.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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

import ru.jalnezo.simedpatientcommon.IMainActivity;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.clinics.authentication.CommonPrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;

/**
 * Внутренний фрагмент общей части
 */
public class StartInnerFragment extends Fragment {
    private final static String TAG = "StartInnerFragment";
    /**
     * Gates the verbose log lines; while true, every button press is logged.
     */
    private boolean DEBUG = true;

    private IFragmentChangingObserver mListener;
    /**
     * Chooses the button mode; null means host navigation.
     */
    private ApplicationDataManager.PrivateFragmentChangeListener mAuthenticationFragmentListener;

    /**
     * Same order as the spinner entries, so a selected position indexes this list.
     */
    private List<UserDataModel> allUsers;

    private Spinner mSpinner;
    private Button mBtnEnter;
    private Button mBtnRegistration;
    private TextView mBtnMiss;

    public StartInnerFragment() {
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
        View v = inflater.inflate(R.layout.fragment_start_inner, container, false);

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
                if (DEBUG) Log.v(TAG, "Нажата кнопка 'Пропустить'");

                // Outside authentication mode, skip opens the common activity. Otherwise the
                // listener cancels authentication and then changes fragment, in that order.
                if ((mListener != null)&&(mAuthenticationFragmentListener==null)) {
                    ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());
                    dataManager.startCommonActivity(mListener);
                } else {
                    if (DEBUG)
                        Log.v(TAG, "PrivateFragmentChangeListener == null " + (mAuthenticationFragmentListener == null) + " IFragmentChangingObserver ==null " + (mListener == null));

                    // The else branch is also reached when mListener is null with no
                    // authentication listener, and then nothing happens.
                    if (mAuthenticationFragmentListener != null) {
                        mAuthenticationFragmentListener.CancelAuthentication();
                        mAuthenticationFragmentListener.onFragmentChangingTask();
                    }
                }
            }
        });

        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) Log.v(TAG, "Нажата кнопка входа");

                ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());

                // Unlike StartFragment, a missing selection is also shown to the user as a toast.
                if (mSpinner.getSelectedItemPosition() < 0) {
                    Toast.makeText(view.getContext(), "Не выбран пользователь", Toast.LENGTH_LONG).show();
                    if (DEBUG) SLogger.i("StartFragment", "Не выбран пользователь");
                    return;
                }

                UserDataModel user = allUsers.get(mSpinner.getSelectedItemPosition());
                // In both modes the chosen user becomes current before any navigation; on failure
                // the press ends here.
                if (!dataManager.getUserManager().setCurrentUserAt(user.PatientId)) {
                    Toast.makeText(view.getContext(), "Не удалось выбрать пользователя", Toast.LENGTH_LONG).show();
                    return;
                }

                // Host navigation also needs the activity to implement IMainActivity; otherwise
                // the cast throws ClassCastException.
                if ((mListener != null)&&(mAuthenticationFragmentListener==null)) {
                    ((IMainActivity) getActivity()).goToMainFragment();
                } else {
                    // In authentication mode the order is: start authentication, reset the patient
                    // id, then change fragment with no argument, leaving the choice of fragment to
                    // the listener.
                    if (mAuthenticationFragmentListener != null) {
                        mAuthenticationFragmentListener.StartAuthentication();
                        mAuthenticationFragmentListener.ResetPatientId();
                        mAuthenticationFragmentListener.onFragmentChangingTask();
                    }
                }
            }
        });

        mBtnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DEBUG) Log.v(TAG, "Нажата кнопка регистрации");

                if ((mListener != null)&&(mAuthenticationFragmentListener== null)) {
                    ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());

                    dataManager.openNewProfileFragment(mListener);//Мы должны понимать через какой интерфейс отвечает нав-фрагмент (mAuthenticationFragmentListener или mIFragmentChangingObserver)
                } else {
                    // Same start and reset as Enter, but the listener is handed an explicit
                    // new-profile fragment built for it by CommonApplicationFragments.
                    if (mAuthenticationFragmentListener != null) {
                        mAuthenticationFragmentListener.StartAuthentication();
                        mAuthenticationFragmentListener.ResetPatientId();
                        Fragment targetFragment = ApplicationDataManager.CommonApplicationFragments.GetNewProfileFragment(mAuthenticationFragmentListener);
                        mAuthenticationFragmentListener.onFragmentChangingTask(targetFragment);
                    }
                }

            }
        });

        // Users are loaded once at view creation, after the listeners are wired; clicks read
        // allUsers only later.
        ApplicationDataManager dataManager = ApplicationDataManager.getInstance(view.getContext());
        allUsers = dataManager.getUserManager().getUsers();
        // A null or empty list hides the spinner and Enter, leaving skip and registration.
        // Example: three users produce three names, and positions 0 to 2 match allUsers.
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
        // Attaching to a host that lacks IFragmentChangingObserver fails with a RuntimeException.
        if (context instanceof IFragmentChangingObserver) {
            mListener = (IFragmentChangingObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IFragmentChangingObserver");
        }
    }


    /**
     * Any non-null listener switches all three buttons to authentication mode; passing null
     * switches them back.
     */
    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener listener) {
        mAuthenticationFragmentListener = listener;
    }

    public void setPrivateAccessFragmentManager(CommonPrivateAccessFragmentManager mPrivateAccessFragmentManager) {
    }
}
