/*
 * Builds and submits a request for a patient's medical data. Building it with a base request and a
 * guid resolves the clinic-patient by medorgId and barcode. run() serialises the guid and barcode
 * model to JSON and passes it, with the get_medical_data_request code, the patient id and the
 * guid, to ActionsRepositoryManager.createAction. setModel must be called before run(); the
 * one-argument constructor is public and does not call it.
 */
package ru.jalnezo.simedpatientcommon.core.actions.action.medicalData;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.CreateActionRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.GuidBarcodeActionRequestData;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;

public class GetMedicalDataRequestAction implements Runnable{
    private final Context context;
    private GuidBarcodeActionRequestData model;
    private Clinic_PatientDataModel clinic_patient;
    private OnAsynchronousProcessingChangesListener<ActionEntity> listener;
    private BaseActionRequestModel baseModel;

    /**
     * Leaves model, baseModel and clinic_patient null. Callers must call setModel before run(),
     * because run() reads fields of these objects.
     */
    public GetMedicalDataRequestAction(Context context) {
        this.context = context;
    }

    public GetMedicalDataRequestAction(Context context, BaseActionRequestModel model, String GUID) {
        this(context);
        this.setModel(new GuidBarcodeActionRequestData(
                GUID,
                model.barcode), model);
    }

    /**
     * Each call reads the clinic-patient from the database again, using the new base request's
     * medorgId and barcode.
     */
    public void setModel(GuidBarcodeActionRequestData model, BaseActionRequestModel baseModel){
        this.model = model;
        this.baseModel = baseModel;
        this.clinic_patient = getClinicPatient(baseModel);
    }

    private Clinic_PatientDataModel getClinicPatient(BaseActionRequestModel baseModel) {
        DBHelper db = new DBHelper(context);
        return db.ReadClinic_Patient(baseModel.medorgId, baseModel.barcode);
    }

    /**
     * Chainable setter. The listener is passed on to createAction, and is null if never set.
     */
    public GetMedicalDataRequestAction setlistener(OnAsynchronousProcessingChangesListener<ActionEntity> listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void run() {
        JsonHelper<GuidBarcodeActionRequestData> jh = new JsonHelper<>();
        // Here the stored model object is serialised as it is, not copied into a fresh object
        // first.
        String data = jh.ExportToJSON(model);

        // The type code marks the action as a medical-data request, and the JSON becomes its data.
        CreateActionRequest request = new CreateActionRequest(baseModel, PatientActionType.get_medical_data_request.getPatientActionTypeCode(), data);
        ActionsRepositoryManager.createAction(
                context,
                clinic_patient.Id,
                model.guid,
                request,
                listener
        );
    }
}
