/*
 * Holds one patient action as row fields: clinic patient, action type codes, guid, payload data,
 * date string, source, pushed flag and object id. One constructor takes raw integer codes, and the
 * other converts PatientActionType and PatientSimpleActionType to their codes. getLocalDateTime
 * turns the stored date into a DateTimeHelper.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientSimpleActionType;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

public class ActionEntity {
    public int id;
    public int clinicPatientId;
    public int actionType;
    public int simpleActionType;
    public String guid;
    public String data;
    public String date;
    public String sourceType;
    /**
     * A boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean pushed;
    public String objectID;

    public ActionEntity(int id, int clinicPatientId, int actionType, int simpleActionType, String guid, String data, String date, String sourceType, Boolean pushed,String objectID) {
        this.id = id;
        this.clinicPatientId = clinicPatientId;
        this.actionType = actionType;
        this.simpleActionType = simpleActionType;
        this.guid = guid;
        this.data = data;
        this.date = date;
        this.sourceType = sourceType;
        this.pushed = pushed;
        this.objectID = objectID;
    }

    /**
     * Both enum arguments must be non-null, because each is stored as the integer returned by its
     * code getter.
     */
    public ActionEntity(int id, int clinicPatientId, PatientActionType actionType, PatientSimpleActionType simpleActionType, String guid, String data, String date, String sourceType, Boolean pushed, String objectId) {
        this.id = id;
        this.clinicPatientId = clinicPatientId;
        this.actionType = actionType.getPatientActionTypeCode();
        this.simpleActionType = simpleActionType.getSimpleActionTypeCode();
        this.guid = guid;
        this.data = data;
        this.date = date;
        this.sourceType = sourceType;
        this.pushed = pushed;
        this.objectID = objectId;
    }

    public ActionEntity() {

    }
    /**
     * Parses date with ParceUTC, keeps the helper it returns, and calls SetDefaultTimeZone on that
     * helper before returning it; date must hold text that ParceUTC can read.
     */
    public DateTimeHelper getLocalDateTime(){
        DateTimeHelper dth = new DateTimeHelper();
        dth = dth.ParceUTC(date);
        dth.SetDefaultTimeZone();
        return dth;
    }
}
