package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;

/**
 * Начальный фрагмент авторизации. Получает и обрабатывает сигнал о начале авторизации или возврата на
 * начальный фрагмент авторизации
 */

public class PrimaryAuthenticationFragment extends Fragment {

    /**
     * The argument keys below must be the same in newInstance and onCreate; PrivateFragment uses
     * its own, differently spelled keys for its bundle.
     */
    private String TAG="PrimaryAuthenticationFragment";

    private static final String ARG_CLINIC_ID = "arg_clinic_id";
    private static final String ARG_PATIENT_ID = "arg_patient_id";

    //Arguments
    private int mPatientId;
    private int mClinicId;

    //UI
    private Button mBtnStart;

    //Обработчик события полученого сигнала о необходимости начала авторизации
    private ApplicationDataManager.PrivateFragmentChangeListener mListener;


    /**
     * Конструктор фрагмента
     */
    public PrimaryAuthenticationFragment() {
        // Обязательный пустой конструктор
    }

    /**
     * Конструктор фрагмента
     * @param clinicId - id клиники
     * @param patientId - id пользователя
     * @return Фрагмент
     */
    public static PrimaryAuthenticationFragment newInstance(int clinicId, int patientId) {
        // The ids travel in the arguments bundle so they survive the system recreating the
        // fragment.
        PrimaryAuthenticationFragment fragment = new PrimaryAuthenticationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLINIC_ID, clinicId);
        args.putInt(ARG_PATIENT_ID, patientId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids keep the default 0.
        if (getArguments() != null) {
            mClinicId = getArguments().getInt(ARG_CLINIC_ID);
            mPatientId = getArguments().getInt(ARG_PATIENT_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_primari_authentication, container, false);
        // initUI runs before the view is returned so the start button already has its click
        // handler when it is shown.
        initUI(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Инициализация компонентов интерфейса пользователя
     * @param view - корневое представление фрагмента
     */
    private void initUI(View view) {
        mBtnStart = (Button) view.findViewById(R.id.comm_primaryAuthentication_btnStart);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener comes from setAuthenticationFragmentChangeListener; until it is
                // set, a tap only shows a debug toast and nothing changes.
                if(mListener != null){
                    // Authentication is marked as started before the next fragment is requested,
                    // because the manager chooses that fragment from its started state; in the
                    // other order the choice would be made before the start is recorded.
                    mListener.StartAuthentication();
                    mListener.onFragmentChangingTask();
                }else{
                    ToastMaster.Debug(getContext(), "PrivateFragmentChangeListener == null");
                }
            }
        });
    }

    private void initData() {
    }

    /**
     * Устанавливает объект, который будет обрабатывать сигнал о том, что начинается авторизация
     * @param privateFragmentChangeListener Объект, который будет обрабатывать сигнал о том, что начинается авторизация
     */
    public void setAuthenticationFragmentChangeListener(ApplicationDataManager.PrivateFragmentChangeListener privateFragmentChangeListener){
        mListener = privateFragmentChangeListener;
    }
}
