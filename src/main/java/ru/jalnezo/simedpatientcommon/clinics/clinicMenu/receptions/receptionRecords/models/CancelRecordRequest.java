/*
 * Adds a record GUID to the medorgId, barcode and phone held by BaseActionRequestModel, filled
 * from separate values or copied from an existing base model.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;

public class CancelRecordRequest extends BaseActionRequestModel {
    public String recordGUID;

    public CancelRecordRequest(int medorgId, String barcode, String phone, String recordGUID) {
        super(medorgId, barcode, phone);
        this.recordGUID = recordGUID;
    }

    /**
     * Copies only the three shared fields from baseModel; a null baseModel throws
     * NullPointerException.
     */
    public CancelRecordRequest(BaseActionRequestModel baseModel, String recordGUID) {
        super(baseModel.medorgId, baseModel.barcode, baseModel.phone);
        this.recordGUID = recordGUID;
    }

    public CancelRecordRequest() {}
}
