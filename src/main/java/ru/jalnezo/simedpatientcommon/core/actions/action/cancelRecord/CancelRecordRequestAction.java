/*
 * Builds and submits a request to cancel a patient's booked record. The public constructor wraps
 * the record guid and the base request's barcode into a payload and looks up the clinic-patient
 * row by medorgId and barcode. run() serialises that payload to JSON and hands it to
 * ActionsRepositoryManager.createAction with the cancel_record_request type code, the patient id,
 * the guid and the listener. run() reads model, baseModel and clinic_patient, so setModel must
 * have run first; the public constructor calls it.
 */
package ru.jalnezo.simedpatientcommon.core.actions.action.cancelRecord;

import android.content.Context;

import java.util.List;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.CancelRecordResponseData;
import ru.jalnezo.simedpatientcommon.core.actions.models.CreateActionRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.GuidBarcodeActionRequestData;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;

public class CancelRecordRequestAction implements Runnable {
    private final Context context;
    private GuidBarcodeActionRequestData model;
    private BaseActionRequestModel baseModel;
    private Clinic_PatientDataModel clinic_patient;
    private OnAsynchronousProcessingChangesListener listener;

    /**
     * Stores the payload and base request, then reads the clinic-patient from the database again,
     * so each call costs one lookup. If no row matches, clinic_patient is null and run() fails
     * when it reads its Id.
     */
    public void setModel(GuidBarcodeActionRequestData model, BaseActionRequestModel baseModel){
        this.model = model;
        this.baseModel = baseModel;
        this.clinic_patient = getClinicPatient(baseModel);
    }

    /**
     * Private, so callers can only use the public constructor, which always calls setModel.
     */
    private CancelRecordRequestAction(Context context) {
        this.context = context;
    }

    /**
     * The payload's barcode comes from the base request, the same barcode used to look up the
     * patient.
     */
    public CancelRecordRequestAction(Context context, BaseActionRequestModel model, String GUID) {
        this(context);
        this.setModel(new GuidBarcodeActionRequestData(
                GUID,
                model.barcode), model);
    }

    /**
     * Returns this so the call can be chained after the constructor. If it is never called,
     * createAction receives a null listener.
     */
    public CancelRecordRequestAction setlistener(OnAsynchronousProcessingChangesListener<ActionEntity> listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        JsonHelper<GuidBarcodeActionRequestData> jh = new JsonHelper<>();
        // A fresh object carrying just guid and barcode is serialised, not the stored model
        // itself.
        GuidBarcodeActionRequestData requestData = new GuidBarcodeActionRequestData();
        requestData.guid = model.guid;
        requestData.barcode = model.barcode;
        String data = jh.ExportToJSON(requestData);

        // The type code marks the action as a cancel-record request, and the JSON string becomes
        // its data.
        CreateActionRequest request = new CreateActionRequest(baseModel, PatientActionType.cancel_record_request.getPatientActionTypeCode(), data);
        // The record guid is passed both inside the JSON data and as its own argument, next to the
        // patient id.
        ActionsRepositoryManager.createAction(
                context,
                clinic_patient.Id,
                model.guid,
                request,
                listener);
    }

    /**
     * Returns the first stored action for the guid, or null when the lookup gives null or an empty
     * list. It throws before touching the database if setModel has not assigned model.
     */
    ActionEntity getActionAtGUID(String guid) {
        if (model == null) throw new NullPointerException("Отсутствует модель " + CancelRecordResponseData.class.getSimpleName());
        ActionsDBHelper db = new ActionsDBHelper(context);

        List<ActionEntity> actions = db.readActionsAt(guid);
        if (actions != null && actions.size() > 0) {
            return actions.get(0);
        }

        return null;
    }

    private Clinic_PatientDataModel getClinicPatient(int clinic_patient_id) {
        DBHelper db = new DBHelper(context);
        return db.ReadClinic_Patient(clinic_patient_id);
    }

    /**
     * Looks up the clinic-patient by the pair medorgId and barcode taken from the base request.
     */
    private Clinic_PatientDataModel getClinicPatient(BaseActionRequestModel baseModel) {
        DBHelper db = new DBHelper(context);
        return db.ReadClinic_Patient(baseModel.medorgId, baseModel.barcode);
    }
}
