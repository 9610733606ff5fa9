package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Map;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.IFragmentChangingObserver;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BasePrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;

/**
 * Управляет приватными фрагментами, расположенными внутри его собственного контейнера
 * Нужен для решения задач авторизации и регистрации
 */
public class PrivateFragment extends Fragment implements ApplicationDataManager.PrivateFragmentChangeListener,
        IFragmentChangingObserver {
    /**
     * These keys are read only by this class's onCreate and differ from the keys used by the child
     * fragments.
     */
    private static final String ARG_CLINIC_ID = "arg_clinicId";
    private static final String ARG_PATIENT_ID = "arg_patientId";

    private static final String TAG = "PrivateFragment";

    private View view;

    private FrameLayout mContainer;

    private int mClinicId;
    private int mPatientId;

    private BasePrivateAccessFragmentManager fragmentManager;

    /**
     * Кунструктор фрагмента
     */
    public PrivateFragment() {
    }

    /**
     * Конструктор фрагмента
     * @param clinicId - id текущей клиники
     * @param patientId - id текущего пациента
     * @return Фрагмент
     */
    public static PrivateFragment newInstance(int clinicId, int patientId) {
        PrivateFragment fragment = new PrivateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_PATIENT_ID, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Конструктор фрагмента
     * @return Фрагмент
     */
    public static PrivateFragment newInstance() {
        // This variant sets no arguments, so both ids stay 0 unless setClinicId and setPatientId
        // are called.
        PrivateFragment fragment = new PrivateFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The containsKey checks keep values set earlier through the setters when a key is
            // missing from the arguments.
            if(getArguments().containsKey(ARG_CLINIC_ID)) mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            if(getArguments().containsKey(ARG_PATIENT_ID)) mPatientId = getArguments().getInt(ARG_PATIENT_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shown child is chosen again on every resume, so a change of registration state takes
        // effect when the user comes back.
        updateNecessaryFragment();
    }

    /**
     * Устанавливает id клиники
     * @param clinicId - id клиники
     */
    public void setClinicId(int clinicId){
        mClinicId = clinicId;
    }

    /**
     * Устанавливает id пациента
     * @param patientId - id пациента
     */
    public void setPatientId(int patientId) {
        mPatientId = patientId;
    }


    /**
     * Обновляет фрагмент, который стоит отобразить на экране
     */
    public void updateNecessaryFragment(){
        // Skips the refresh until onCreateView has run and fragmentManager is set through
        // setPrivateFragmentManager, which a fragment rebuilt by the system has not had.
        if(view != null && view.getContext() != null && fragmentManager != null) {
            fragmentManager.setPatientId(mPatientId);
            fragmentManager.setClinicId(mClinicId);
            Fragment fragment = fragmentManager.GetNecessaryFragment(); //фрагмент, который нужно отобразить
            onFragmentChangingTask(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_private, container, false);
        mContainer = view.findViewById(R.id.comm_privateFragment_container);

        return view;
    }

    /**
     * Устанавливает менеджер управления приватными фрагментами
     * @param fm - менеджер управления приватными фрагментами
     */
    public void setPrivateFragmentManager(BasePrivateAccessFragmentManager fm){
        fragmentManager = fm;
        // Registers this fragment as the manager's listener, so signals from the child screens
        // reach this fragment.
        fm.SetAuthenticationFragmentChangeListener(this);
    }

    @Override
    public void onFragmentChangingTask(Fragment fragment) {
        ChangeFragment(fragment, TAG, false);
    }


    @Override
    public void onFragmentChangingTask() {
        // The ids are pushed to the manager before every request because the manager decides the
        // next fragment from them.
        fragmentManager.setClinicId(mClinicId);
        fragmentManager.setPatientId(mPatientId);
        Fragment f = fragmentManager.GetNecessaryFragment();
        // The chosen fragment goes back through the manager instead of being shown here directly.
        fragmentManager.onFragmentChangingTask(f);
    }

    @Override
    public void ResetPatientId(){
        fragmentManager.ResetPatientId();
    }

    /**
     * Сигнализатор начала авторизации
     */
    @Override
    public void StartAuthentication(){
        fragmentManager.StartAuthentication();
    }

    /**
     * Сигнализатор об отмене авторизации
     */
    @Override
    public void CancelAuthentication(){
        fragmentManager.CancelAuthentication();
    }

    @Override
    public void ChangeFragment(final Fragment fragment, final String TAG, final boolean addToBackstack) {
        replaceMainFragment(fragment, TAG, addToBackstack);
    }

    /**
     * Заменяет главное фрагмент на указаный
     * @param fragment - фрагмент который нужно отобразить
     * @param tag - тег фрагмента
     * @param addToBackstack - добавлять ли фрагмент в backstack
     */
    protected void replaceMainFragment(final Fragment fragment, final String tag, final boolean addToBackstack)
    {
        try
        {
            if (!addToBackstack)
            {
                // The child fragment manager keeps the screens inside this fragment's own
                // container. A replacement made without the back stack cannot be undone with the
                // back button.
                getChildFragmentManager().beginTransaction().replace(R.id.comm_privateFragment_container, fragment).commit();
            } else
                {
                getChildFragmentManager().beginTransaction().replace(R.id.comm_privateFragment_container, fragment).addToBackStack(tag).commit();
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public void StartActivity(Class aClass, Map<String, String> extras) {

    }

    @Override
    public void ShowDialog(DialogFragment dialogFragment, String TAG_DialogFragment) {
        // Dialogs are shown through the fragment manager this fragment belongs to, not the child
        // one.
        dialogFragment.show(getFragmentManager(), TAG_DialogFragment);
    }
}
