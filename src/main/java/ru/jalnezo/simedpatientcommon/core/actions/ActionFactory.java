/*
 * Maps a patient action type to a Runnable that handles a server response of that type. The static
 * method takes the action data as a raw string and builds a handler for both listed types. The
 * instance method takes data already typed as T and builds only the cancellation handler. Both
 * return null for any other type.
 */
package ru.jalnezo.simedpatientcommon.core.actions;

import android.content.Context;

import ru.jalnezo.simedpatientcommon.core.actions.action.cancelRecord.CancelRecordResponseAction;
import ru.jalnezo.simedpatientcommon.core.actions.action.medicalData.GetMedicalDataResponseAction;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.CancelRecordResponseData;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;

public class ActionFactory<T> {
    // type - тип, data - данные/данные.
    public static Runnable createRunnableActionByType(
            Context context,
            PatientActionType type,
            String data,
            String appIdentAndSecurityKeyGUID,
            BaseActionRequestModel dataOfTheExecutedRequest) {
        // A null type throws NullPointerException at the switch, and unlisted types fall through
        // to return null, so callers check for null before calling run().
        switch (type) {
            case cancel_record_response:
                return new CancelRecordResponseAction(context, data, appIdentAndSecurityKeyGUID, dataOfTheExecutedRequest);
            case get_medical_data_response:
                return new GetMedicalDataResponseAction(context, data,appIdentAndSecurityKeyGUID, dataOfTheExecutedRequest);
        }
        return null;
    }

    public Runnable createRunnableActionByType(
            Context context,
            PatientActionType type,
            T data,
            String appIdentAndSecurityKeyGUID,
            BaseActionRequestModel dataOfTheExecutedRequest) {
        switch (type) {
            case cancel_record_response:
                // A T that is not a CancelRecordResponseData throws ClassCastException at this
                // cast.
                return new CancelRecordResponseAction(context, (CancelRecordResponseData) data, appIdentAndSecurityKeyGUID, dataOfTheExecutedRequest);
            case get_medical_data_response:
                // Typed data is not handled for this type and the call throws, so medical-data
                // responses go only through the static string overload.
                throw new IllegalStateException("get_medical_data_response не реализовано");
        }
        return null;
    }
}
