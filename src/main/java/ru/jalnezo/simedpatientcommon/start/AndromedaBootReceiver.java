/*
 * Starts background message polling after the phone boots. On the boot broadcast it loads the
 * current user from the database and, if there is one, builds a request for new messages and
 * passes it to BackgroundAlarmManagerCreator. If there is no user, it only shows a debug message.
 * Any exception is caught and shown as a debug message.
 */
package ru.jalnezo.simedpatientcommon.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmManagerCreator;

//ресивер запускаемый при перезагрузке телефона
//запускает алярм менеджер, опрашивающий сообщения по API

public class AndromedaBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // The application context is used because the receiver's own context is only valid
            // during onReceive, while the alarm manager keeps working after it.
            Context context1 = context.getApplicationContext();
            try {
                String packname = context.getApplicationContext().getPackageName();
                ToastMaster.Debug(context1, "myapp - Запуск MessagesHttpAlarmManager" + packname);

                // LoadFromDB runs before getCurrentUser, so the user is read from storage; a null
                // result means no user has been created yet.
                UserDataModel userData = UserDataManager.getInstance(context1).LoadFromDB().getCurrentUser();
                if(userData != null) {
                    //запускаем фоновый опрос новых сообщений через API
                    GetMessagesRequest request = new GetMessagesRequest();
                    // The request asks only for new messages.
                    request.onlyNew = true;
                    request.messageType = 0;
                    request.phone = userData.Phone;
                    // medorgId must be set first, because the barcode lookup below takes it
                    // together with the patient id.
                    request.medorgId = ClinicDataManager.getInstance(context1).getApplicationClinicId();
                    request.barcode = UserDataManager.getInstance(context1).getBarcodeObserver(request.medorgId, userData.PatientId);
                    BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(context1.getApplicationContext(), request);
                } else{
                    ToastMaster.Debug(context1, "Не создан пользователь, чтобы запустить менеджер сообщений");
                }

            }
            catch (Exception ex){
                // Any failure while reading the user or creating the alarm only shows a debug
                // message, so the boot broadcast never ends in a crash.
                ToastMaster.Debug(context1, ex.toString());
            }
        }
    }
}
