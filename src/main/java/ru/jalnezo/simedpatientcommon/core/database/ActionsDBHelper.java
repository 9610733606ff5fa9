/*
 * Reads, writes and deletes rows of the ACTION table and turns each row into an ActionEntity. Each
 * public read opens a database from the shared DBHelper and runs a query. It maps the rows through
 * the private readAllActions(Cursor), which closes the cursor, and then closes the database. Most
 * methods are synchronized on the helper instance, so calls on one instance run one at a time; the
 * one-argument deleteActionsAtActionType is not, but it hands off to its synchronized overload.
 * The "unfinished" queries find rows whose action_guid has no matching finishing row, so a start
 * action and its finish are linked by sharing a guid.
 */
package ru.jalnezo.simedpatientcommon.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientActionType;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;

public class ActionsDBHelper {
    /**
     * Source of connections; every method except the SQLiteDatabase overload opens its own
     * database from it and closes it before returning.
     */
    private final DBHelper _db;

    /**
     * Shares a DBHelper owned by the caller.
     */
    public ActionsDBHelper(DBHelper db){
        _db =db;
    }

    /**
     * Builds a private DBHelper for this helper alone.
     */
    public ActionsDBHelper(Context context) {
        this._db =  new DBHelper(context);
    }

    // region чтение
    public synchronized List<ActionEntity> readAllActions() {
        String[] columns = DBContract.ACTION.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        // No selection, so every row is returned. readAllActions reads by position, so allColumns
        // must list its columns in the same order as the SELECT lists further down.
        Cursor cursor = db.query("ACTION", columns, null, null, null, null, null );
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        return actions;
    }

    public synchronized List<ActionEntity> readActionsAt(String barcode, int clinicId) {
        // Resolves the clinic/barcode pair to its link row first; with no link there can be no
        // actions, so an empty list is returned without touching ACTION.
        Clinic_PatientDataModel clinicPatient = _db.ReadClinic_Patient(clinicId, barcode);
        if (clinicPatient==null)
            return new ArrayList<>();

        String[] columns = DBContract.ACTION.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        // Filters by the link row's Id, passed as a string selection argument.
        Cursor cursor = db.query("ACTION", columns, "clinic_patient_id=?", new String[] {""+ clinicPatient.Id }, null, null, null );
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        return actions;
    }

    /**
     * Returns every row sharing the guid, which can include both a start action and its finishing
     * action.
     */
    public synchronized List<ActionEntity> readActionsAt(String guid) {
        String[] columns = DBContract.ACTION.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        Cursor cursor = db.query("ACTION", columns, "action_guid=?", new String[] {guid }, null, null, null );
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        if (actions.size()==0)
            return new ArrayList<>();
        else
            return actions;
    }

    public synchronized List<ActionEntity> readActionsAt(PatientActionType actionType) {
        String[] columns = DBContract.ACTION.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        Cursor cursor = db.query("ACTION", columns, "action_type=?", new String[] {actionType.getPatientActionTypeCode()+"" }, null, null, null );
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        if (actions.size()==0) {
            return new ArrayList<>();
        } else
            return actions;
    }

    /**
     * Filters the guid's rows in memory and returns the first whose actionType equals the type's
     * code. Returns null when none matches, unlike the list readers, which return an empty list.
     */
    public synchronized ActionEntity readActionAt(String guid, PatientActionType type) {
        List<ActionEntity> actions=  readActionsAt( guid);
        for (ActionEntity action: actions) {
            if (action.actionType==type.getPatientActionTypeCode())
                return action;
        }
        return null;
    }

    public synchronized List<ActionEntity> readActionsAtObjectId(String ID, PatientActionType type) {
        String[] columns = DBContract.ACTION.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        // Both conditions must hold, so the same object id under another action type is not
        // returned.
        Cursor cursor = db.query("ACTION", columns, "action_object_id=? AND action_type=?", new String[] {  ID, ""+type.getPatientActionTypeCode() }, null, null, null );
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        if (actions.size()==0)
            return new ArrayList<>();
        return actions;
    }
    //endregion


    //region Запись действия в БД
    public synchronized ActionEntity writeAction(ActionEntity model) {
        SQLiteDatabase db = _db.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("action_data", model.data);
        values.put("action_date" , model.date );
        values.put("action_guid" , model.guid );
        values.put("action_pushed" , model.pushed ? 1 :0);
        values.put("simple_action_type", model.simpleActionType );
        values.put("action_source_type", model.sourceType );
        values.put("action_type", model.actionType );
        values.put("clinic_patient_id", model.clinicPatientId );
        values.put("action_object_id", model.objectID );

        long newRowId = db.insert("ACTION", null, values);
        if (newRowId!=-1)
            model.id =(int) newRowId;

        db.close();
        return model;
    }

    /**
     * Maps rows by fixed position: 0 _id, 1 clinic_patient_id, 2 action_type, 3
     * simple_action_type, 4 guid, 5 data, 6 date, 7 source type, 8 pushed, 9 object id. Only a
     * stored pushed value of exactly 1 becomes true. The cursor is closed here, so callers must
     * not use it afterwards.
     */
    private synchronized List<ActionEntity> readAllActions(Cursor cursor) {
        List<ActionEntity> actions = new ArrayList<>();
        while(cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int clinic_patient_id = cursor.getInt(1);
            int action_type = cursor.getInt(2);
            int simple_action_type = cursor.getInt(3);
            String guid = cursor.getString(4);
            String data = cursor.getString(5);
            String date = cursor.getString(6);
            String source_type = cursor.getString(7);
            Integer pushed = cursor.getInt(8);
            String objectID = cursor.getString(9);
            ActionEntity action;
                action = new ActionEntity(id , clinic_patient_id,
                        action_type , simple_action_type,  guid,  data, date, source_type, pushed == 1, objectID);
            actions.add(action);

        }
        cursor.close();
        return actions;
    }

    /**
     * Deletes every row with the guid, whatever its type, and logs how many were removed. Any
     * exception is printed and swallowed, so callers get no failure signal.
     */
    public synchronized void deleteActionsAtGUID(String guid)
    {
        try {
            SQLiteDatabase db = _db.getWritableDatabase();
            int col = db.delete("ACTION", "action_guid = ?", new String[]{guid + ""});
            db.close();
            SLogger.i("DB", "DeleteActionAtGUID(guid = " + guid + "). Deleted: " + col);
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Opens and closes its own writable database around the overload. If opening fails, the
     * exception is printed and nothing is deleted.
     */
    public void deleteActionsAtActionType(PatientActionType type) {
        try {
            SQLiteDatabase db = _db.getWritableDatabase();
            deleteActionsAtActionType(db, type);
            db.close();
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Works on a database the caller already has open and leaves it open, so it can run inside the
     * caller's own connection or transaction.
     */
    public synchronized void deleteActionsAtActionType(SQLiteDatabase db, PatientActionType type)
    {
        try {

            int col = db.delete("ACTION", "action_type = ?", new String[]{type.getPatientActionTypeCode() + ""});
            SLogger.i("DB", "deleteActionsAtActionType(PatientActionType = " + type + "). Deleted: " + col);
        }
        catch (Exception ex){ex.printStackTrace();}
    }
    //endregion

    //region Получение незавершенных действий
    /**
     * Получение действий, которые не завершены (стартовых, по которым нет завершающих)
     */
    public synchronized List<ActionEntity> readUnfinishedActions(
            PatientActionType start_action_type,
            PatientActionType finish_action_type)
    {
        SQLiteDatabase db = _db.getReadableDatabase();
        // The type codes are spliced into the SQL text by replace rather than bound, so the
        // selection arguments are empty. For example, start code 5 and finish code 6 produce
        // "a.action_type = 5 AND a.action_guid NOT IN (SELECT ... act.action_type = 6)". That
        // returns type-5 rows with no type-6 row of the same guid.
        Cursor cursor = db.rawQuery(("SELECT \"_id\", " +
                "clinic_patient_id, " +
                "action_type, " +
                "simple_action_type, " +
                "action_guid, " +
                "action_data, " +
                "action_date, " +
                "action_source_type, " +
                "action_pushed, " +
                "action_object_id " +
                "FROM \"ACTION\" a " +
                "WHERE " +
                " a.action_type = {START_TYPE} AND " +
                " a.action_guid NOT IN " +
                "(SELECT act.action_guid FROM \"ACTION\" act WHERE act.action_type = {FINISH_TYPE});")
                .replace("{START_TYPE}", start_action_type.getPatientActionTypeCode()+"")
                .replace("{FINISH_TYPE}", finish_action_type.getPatientActionTypeCode()+""),
                new String[] {});
        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        return actions;
    }

    /**
     * Unlike readUnfinishedActions, this does not filter on the start type. It returns rows of any
     * type for this patient whose guid has no cancel, authorization or custom response. A response
     * row's own guid is in the subquery, so responses drop out too.
     */
    public synchronized List<ActionEntity> readAllUnfinishedActions(int clinic_patient_id ) {

        // Comma-joined codes used as the SQL IN list, such as "3,7,9" for three codes.
        String finish_type_list =
                PatientActionType.cancel_record_response.getPatientActionTypeCode()  + "," +
                PatientActionType.authorization_response.getPatientActionTypeCode() + "," +
                PatientActionType.custom_action_response.getPatientActionTypeCode()
                ;

        SQLiteDatabase db = _db.getReadableDatabase();
        // String.replace swaps every occurrence, so both {CLINIC_PATIENT_ID} placeholders, in the
        // outer and inner query, get the id.
        String request = ("SELECT \"_id\", " +
                "clinic_patient_id, " +
                "action_type, " +
                "simple_action_type, " +
                "action_guid, " +
                "action_data, " +
                "action_date, " +
                "action_source_type, " +
                "action_pushed, " +
                "action_object_id " +
                "FROM \"ACTION\" a " +
                "WHERE " +
                " a.clinic_patient_id = {CLINIC_PATIENT_ID} AND" +
                " a.action_guid NOT IN " +
                "(SELECT act.action_guid FROM \"ACTION\" act WHERE act.clinic_patient_id = {CLINIC_PATIENT_ID} AND act.action_type IN ({FINISH_TYPE_LIST}));")
                        .replace("{FINISH_TYPE_LIST}", finish_type_list+"")
                .replace("{CLINIC_PATIENT_ID}", clinic_patient_id+"")
               ;
        Cursor cursor = db.rawQuery(request, new String[] {});

        List<ActionEntity> actions = readAllActions(cursor);
        db.close();
        return actions;
    }

    //endregion
}
