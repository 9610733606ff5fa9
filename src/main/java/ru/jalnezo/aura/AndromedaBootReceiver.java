/*
 * Restarts background message polling after the device finishes booting. It loads the current user
 * from the local database, builds a request for only new messages from that user's phone, clinic
 * id and barcode, and passes it to BackgroundAlarmManagerCreator to schedule the HTTP alarm. Any
 * other broadcast action is ignored.
 */
package ru.jalnezo.aura;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ru.jalnezo.simedpatientcommon.ToastMaster;
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.service.BackgroundAlarmManagerCreator;

public class AndromedaBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is matched against the literal boot string, so only boot broadcasts schedule
        // polling.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Context appContext = context.getApplicationContext();
            try {
                String packageName = context.getApplicationContext().getPackageName();

                ToastMaster.Debug(appContext,  "myapp - Запуск MessagesHttpAlarmManager" + packageName);
                UserDataModel userData = UserDataManager.getInstance(appContext).LoadFromDB().getCurrentUser();


                // A null user means nobody has been stored yet, so no alarm is scheduled and only
                // a debug toast is shown.
                if (userData != null) {
                    GetMessagesRequest requestData = new GetMessagesRequest();
                    requestData.onlyNew = true;
                    requestData.messageType = 0;
                    requestData.phone = userData.Phone;
                    // medorgId is filled before the barcode because the barcode lookup takes it as
                    // an argument.
                    requestData.medorgId = ClinicDataManager.getInstance(appContext).getApplicationClinicId();
                    requestData.barcode = UserDataManager.getInstance(appContext).getBarcodeObserver(requestData.medorgId, userData.PatientId);

                    BackgroundAlarmManagerCreator.createBackgroundHttpAlarmManager(appContext.getApplicationContext(), requestData);
                } else {
                    ToastMaster.Debug(appContext, "Не создан пользователь, чтобы запустить менеджер сообщений");
                }
            } catch (Exception ex) {
                // Every exception is caught here and shown as a debug toast, so a failure cannot
                // escape the receiver.
                ToastMaster.Debug(appContext, ex.toString());
            }
        }

    }
}
