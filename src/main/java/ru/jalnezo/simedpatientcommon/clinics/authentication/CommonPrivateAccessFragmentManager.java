package ru.jalnezo.simedpatientcommon.clinics.authentication;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.List;

import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager;
import ru.jalnezo.simedpatientcommon.core.basicComponents.BasePrivateAccessFragmentManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.ServiceHelper;

/**
 * Управляет представлением фрагментов, которые требуют закрытого доступа (вход в кабинет и регистрация)
 */
public class CommonPrivateAccessFragmentManager extends BasePrivateAccessFragmentManager {


    public CommonPrivateAccessFragmentManager(Context context, Fragment targetFragment) {
        super(context, targetFragment);
    }

    /**
     * Возвращает необходимый фрагмент
     * @return - необходимый фрагмент
     */
    @Override
    public Fragment GetNecessaryFragment(){
        ServiceHelper mServiceHelper = new ServiceHelper();
        // Users are loaded from the database only once; the user-list check further down relies on
        // this load having run.
        if(!ApplicationDataManager.getInstance(context).getUserManager().isAllUsersLoaded){
            ApplicationDataManager.getInstance(context).getUserManager().LoadFromDB(); //Загружаем пользователей из БД
        }
        //РАБОТА С ВНУТРЕННИМ АККАУНТОМ
        if (AuthorizationManager.isRegisteredInClinic(context)) {
            // A clinic registration skips every authentication step and shows the protected
            // fragment itself.
            return targetFragment;
        }
        else{
            //если пользователь нажал кнопку назад и ему нужно вернуться в начальный фрагмент авторизации
            if(isCanceled){
                // Clearing both flags returns the flow to its start, so later calls also yield the
                // primary authentication fragment until authentication is started again.
                isCanceled = false;
                isStarted = false;
                return ApplicationDataManager.CommonApplicationFragments.GetPrimaryAuthenticationFragment(clinicId, patientId, this);
            }
            //если авторизация еще не начинали
            if(!isStarted){
                return ApplicationDataManager.CommonApplicationFragments.GetPrimaryAuthenticationFragment(clinicId,
                        patientId, this);
            }
            else {
                //если пользователь,из которого авторизуемся, еще не выбран
                if(patientId <= 0) {
                    List<UserDataModel> patients = ApplicationDataManager.getInstance(context).getUserManager().getUsers();
                    //если в телефоне еще нет пользователей
                    if(patients.size() <=0){
                        // With no profiles on the phone a new one has to be created before any can
                        // be chosen.
                        return ApplicationDataManager.CommonApplicationFragments.GetNewProfileFragment(this);
                    }
                    return ApplicationDataManager.CommonApplicationFragments.GetStartInnerFragment(this);
                }
                //если пользователь, из которого авторизуемся, уже выбран
                else{
                    //если телефон еще не подтвержден
                    if(!isPhoneConfirmed()){
                        return ApplicationDataManager.CommonApplicationFragments.GetPhoneConfirmationFragment(patientId, this);
                    }
                    //если для текущего профиля телефон подтвержден
                    else{
                        return ApplicationDataManager.CommonApplicationFragments.GetAuthenticationFragment(clinicId,
                                patientId, this);
                    }
                }
            }
        }
    }


    /**
     * Подтвержден ли текущий телефон текущего пользователя
     * @return Возвращает True, если текущий телефон текущего пользователя подтвержден, во всех остальных случаях
     * возвращает false
     */
    private boolean isPhoneConfirmed(){
        // Reads patients from the database, not from the user manager's list. True only if a
        // patient with a matching PatientId has a confirmed phone; an empty list or no match gives
        // false.
        List<UserDataModel> patients = db.ReadPatients();
        for (UserDataModel udm: patients) {
            if(patientId ==udm.PatientId){
                if(udm.isPhoneConfirmed()){
                    return true;
                }
            }
        }
        return false;
    }

}
