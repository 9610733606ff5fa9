/*
 * Handles the server's answer to a cancel-record request. The answer, given as JSON or as an
 * object, becomes model. setModel then finds the local action stored under actionGUID and loads
 * its clinic-patient. run() branches on model.success: on failure it deletes the actions for that
 * guid, saves a notification for the patient's clinic and shows it as a push notification. On
 * success it replaces those actions with one incoming entity that holds the serialised answer.
 * Both branches end by sending the "ru.jalnezo.reception_record" broadcast.
 */
package ru.jalnezo.simedpatientcommon.core.actions.action.cancelRecord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.actions.ActionsConverter;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.CancelRecordResponseData;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientSimpleActionType;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp;
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.PushNotificationHelper;

public class CancelRecordResponseAction implements Runnable{
    private final Context context;
    private PatientActionType actionType;
    private PatientSimpleActionType simpleActionType;
    private final String actionGUID;
    private final BaseActionRequestModel baseRequestModel;
    private CancelRecordResponseData model;
    private Clinic_PatientDataModel clinic_patientDataModel;

    /**
     * Order matters: model is set before getActionAtGUID, which throws while model is null. If no
     * action exists for the guid, clinic_patientDataModel stays null, and run() reads it in both
     * branches, for the notification's clinic id or for the entity's patient id.
     */
    public void setModel(CancelRecordResponseData model){
        this.model = model;
        ActionEntity action = getActionAtGUID(actionGUID);
        if (action != null) this.clinic_patientDataModel = getClinicPatient(action.clinicPatientId);
    }

    /**
     * Fixes the action type to cancel_record_response and the simple type to cancel_record. The
     * public constructors then add the model.
     */
    private CancelRecordResponseAction(Context context, String actionGUID, BaseActionRequestModel dataOfTheExecutedRequest) {
        this.context = context;
        this.actionType = PatientActionType.cancel_record_response;
        this.simpleActionType = PatientSimpleActionType.cancel_record;
        this.actionGUID = actionGUID;
        this.baseRequestModel = dataOfTheExecutedRequest;
    }

    /**
     * Parses the raw answer into CancelRecordResponseData before setModel; if the import yields
     * null, setModel throws.
     */
    public CancelRecordResponseAction(Context context, String data, String actionGUID, BaseActionRequestModel dataOfTheExecutedRequest) {
        this(context, actionGUID, dataOfTheExecutedRequest);

        JsonHelper<CancelRecordResponseData> jh = new JsonHelper<>();
        this.setModel(jh.ImportFromJSON(data, CancelRecordResponseData.class));
    }

    /**
     * Same as the JSON constructor, but takes an answer that is already parsed.
     */
    public CancelRecordResponseAction(Context context, CancelRecordResponseData data, String actionGUID, BaseActionRequestModel dataOfTheExecutedRequest) {
        this(context, actionGUID, dataOfTheExecutedRequest);
        this.setModel(data);
    }

    @Override
    public void run() {
        DBHelper dbHelper = new DBHelper(context);
        ActionsDBHelper db = new ActionsDBHelper(dbHelper);
        // A failed cancellation still removes every local action stored under this guid before the
        // user is told.
        if (!this.model.success){
            db.deleteActionsAtGUID(actionGUID);

            // The server's error is appended only when it is non-empty. With an empty error the
            // text ends after the fixed sentence and its trailing space.
            String content = "Не удалось удалить запись на приём. " + (TextUtils.isEmpty(model.error) ? "" : model.error);
            // The notification is saved first so it carries its new database id when it is given
            // to PushNotificationHelper.
            NotificationApp notification = addNotificationToDatabase(
                    dbHelper,
                    content,
                    "Отмена записи на приём",
                    "CancelRecordResponseAction",
                    NotificationType.Notification);
            PushNotificationHelper notificationHelper = PushNotificationHelper.newInstance(context, notification);
            notificationHelper.build();
        } else {
            JsonHelper<CancelRecordResponseData> jh = new JsonHelper<>();
            String data = jh.ExportToJSON(model);
            DateTimeHelper dt = new DateTimeHelper();
            String date = dt.getFullDateForSending();

            // Builds the incoming (SourceType.In) record of the answer under the same actionGUID,
            // with the answer's own guid and a timestamp in the sending format.
            ActionEntity entity = new ActionEntity(
                    0,
                    clinic_patientDataModel.Id,
                    actionType,
                    simpleActionType,
                    actionGUID,
                    data,
                    date,
                    ActionsConverter.SourceType.In.name(),
                    true,
                    model.guid);

            // Deleting before writing leaves only this entity stored under actionGUID, replacing
            // whatever was there.
            db.deleteActionsAtGUID(actionGUID);
            db.writeAction(entity);
        }

        Intent intent = new Intent("ru.jalnezo.reception_record");
        context.sendBroadcast(intent);
    }

    /**
     * Stores a notification for the patient's clinic, stamped with the current time. The generated
     * row id is then copied into notificationId, narrowed from long to int.
     */
    private NotificationApp addNotificationToDatabase(
            DBHelper db,
            String content,
            String title,
            String memorandumValue,
            NotificationType type)
    {
        DateTimeHelper date = new DateTimeHelper();
        String dateTimeNow = date.setDateTimeNow().toString();
        NotificationApp notif = new NotificationApp(
                clinic_patientDataModel.ClinicId,
                0,
                title,
                content,
                dateTimeNow,
                null,
                false,
                false,
                type,
                memorandumValue,
                0,
                0,
                "",
                false,
                0,
                0
        );
        long newID = db.AddNotification(notif);
        notif.notificationId = (int)newID;
        return notif;
    }

    /**
     * Найти действие патиента по GUID
     */
    ActionEntity getActionAtGUID(String actionGUID) {
        // Throws unless model has been assigned, which is why setModel sets model before calling
        // this. When several actions share the guid, the first one in the returned list is used.
        if (model == null) throw new NullPointerException("Отсутствует модель " + CancelRecordResponseData.class.getSimpleName());
        ActionsDBHelper db = new ActionsDBHelper(context);
        List<ActionEntity> actionEntityList = db.readActionsAt(actionGUID);

        if (actionEntityList != null && actionEntityList.size() > 0) {
            return actionEntityList.get(0);
        }

        return null;
    }

    /**
     * Package-visible lookup of the clinic-patient row by id, fed with the matched action's
     * clinicPatientId.
     */
    Clinic_PatientDataModel getClinicPatient(int clinic_patient_id) {
        DBHelper db = new DBHelper(context);
        return db.ReadClinic_Patient(clinic_patient_id);
    }
}
