/*
 * Stores and reads per-clinic settings rows in the CLINIC_SETTINGS table through a DBHelper. Each
 * public reader opens a database and queries it with DBContract.CLINIC_SETTINGS.allColumns. Most
 * of them pass the cursor to the private readAllSettings(Cursor), which maps columns by position
 * (id, clinic id, name, value, system flag) and closes the cursor, and the caller then closes the
 * database. Writers build ContentValues, insert or update, and copy the row id back into the
 * entity they were given. The overloads taking a MobileSetting only wrap it in a
 * MobileSettingsEntity before delegating.
 */
package ru.jalnezo.simedpatientcommon.core.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.entities.MobileSetting;
import ru.jalnezo.simedpatientcommon.core.entities.MobileSettingsEntity;

public class SettingsDBHelper {

    /**
     * Source of database connections; each method opens its own connection and closes it before
     * returning, so nothing stays open between calls.
     */
    private final DBHelper _db;

    public SettingsDBHelper(DBHelper db){
        _db = db;
    }

    /**
     * Builds its own DBHelper from the context instead of sharing one passed in.
     */
    public SettingsDBHelper(Context context){
        _db = new DBHelper(context);
    }

    /**
     * Список всех настроек
     * @return список настроек
     */
    public List<MobileSettingsEntity> readAllSettings() {
        String[] columns = DBContract.CLINIC_SETTINGS.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        Cursor cursor = db.query("CLINIC_SETTINGS",
                columns, null, null, null, null, null);

        // The cursor is closed inside the private overload, so only the database is closed here.
        List<MobileSettingsEntity> settings = readAllSettings(cursor);

        db.close();// Closing database connection
        return settings;
    }

    /**
     * Builds one text line per row of the clinic, in the form "id=.., clId=.., name=.., value=..,
     * system=..", each ending in a newline. The system flag prints as the stored integer rather
     * than a boolean, and a clinic with no settings gives an empty string.
     */
    public String readClinicSettingsToString(int clinicId) {

        String res = "";
        String[] columns = DBContract.CLINIC_SETTINGS.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        // clinicId is bound as text made by string concatenation, so 7 becomes "7".
        Cursor cursor = db.query("CLINIC_SETTINGS",
                columns, "setting_clinic_id=?",
                new String[]{"" + clinicId}, null, null, null);

        while (cursor.moveToNext())
        {
            int id = cursor.getInt(0);
            int clId = cursor.getInt(1);
            String name = cursor.getString(2);
            String value = cursor.getString(3);
            Integer system = cursor.getInt(4);
            res += "id=" + String.valueOf(id) + ", clId=" + String.valueOf(clId) + ", name=" + name + ", value=" + value + ", system=" + system + "\n";
        }
        cursor.close();
        db.close();
        return res;
    }



    /**
     * Список настроек в клинике
     * @param clinicId код клиники
     * @return список настроек
     */
    public List<MobileSettingsEntity> readClinicSettings(int clinicId) {
        String[] columns = DBContract.CLINIC_SETTINGS.allColumns;
        SQLiteDatabase db = _db.getReadableDatabase();
        Cursor cursor = db.query("CLINIC_SETTINGS",
                columns, "setting_clinic_id=?",
                new String[]{"" + clinicId}, null, null, null);

        List<MobileSettingsEntity> settings = readAllSettings(cursor);

        db.close();// Closing database connection
        return settings;
    }

    /**
     * Найти настройку клиники по имени
     * @param clinicId код клиники
     * @param name строка с settingName
     */
    public MobileSettingsEntity readClinicSettingsAtName(int clinicId, String name){

        // Loads every setting of the clinic and scans them in memory. The first setting whose name
        // equals the argument, case-sensitively, is returned, and null is returned when none
        // match.
        List<MobileSettingsEntity> settings = readClinicSettings(clinicId);
        for (MobileSettingsEntity setting: settings) {
            if (setting.name.equals(name))
                return setting;
        }
        return null;
    }

    /**
     * Добавить настройку
     * @param model настройка
     * @return настройка с ID
     */
    public MobileSettingsEntity writeSetting(MobileSettingsEntity model) {

        SLogger.i(getClass().getSimpleName(),"Сохранение настройки для клиники "+model.clinicId+": "+model.name+"="+model.value);
        SQLiteDatabase db = _db.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("setting_clinic_id", model.clinicId);
        values.put("setting_name", model.name);
        values.put("setting_value", model.value);
        // The system flag is stored as 1 for true and 0 for false, and readAllSettings treats any
        // value above zero as true.
        values.put("setting__system", model.system?1:0);

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert("CLINIC_SETTINGS", null, values);
        // insert returns -1 on failure, and in that case model.id keeps whatever value it already
        // had.
        if (newRowId != -1) {
            model.id = (int)newRowId;
        }
        db.close(); // Closing database connection
        return model;
    }

    /**
     * Writes only setting_value, to the rows matching the clinic id and name, so the system flag
     * and other stored columns stay unchanged. With no matching row nothing is inserted and
     * settings.id stays as passed.
     */
    public MobileSettingsEntity updateSetting(MobileSettingsEntity settings) {

        SLogger.i(getClass().getSimpleName(), "Изменение настройки для клиники " + settings.clinicId + ": " + settings.name + "=" + settings.value);
        SQLiteDatabase db = _db.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("setting_value", settings.value);

        // update returns the number of affected rows, not a row id; any count above zero triggers
        // the re-read below, which fills settings.id.
        long newRowId = db.update("CLINIC_SETTINGS", values,
                "setting_clinic_id= ? and " +
                        "setting_name= ?", new String[]{String.valueOf(settings.clinicId), settings.name});
        if (newRowId > 0) {
            Cursor cursor = db.query("CLINIC_SETTINGS", DBContract.CLINIC_SETTINGS.allColumns,
                    "setting_clinic_id=? and setting_name=?",
                    new String[]{String.valueOf(settings.clinicId), settings.name}, null, null, null);
            // If several rows share the clinic and name, moveToFirst takes whichever one the query
            // returns first.
            if (cursor.moveToFirst()) {
                settings.id = cursor.getInt(0);
            }
            cursor.close();
        }
        db.close(); // Closing database connection
        return settings;
    }

    /**
     * Добавить настройку
     * @param model настройка
     * @return настройка с ID
     */
    public MobileSettingsEntity writeSetting(MobileSetting model, int clinicId, boolean system) {
        // Copies name and value from the MobileSetting and takes the clinic id and system flag
        // from the arguments, while id stays at its default until the insert sets it.
        MobileSettingsEntity settings = new MobileSettingsEntity();
        settings.name = model.name;
        settings.clinicId = clinicId;
        settings.value = model.value;
        settings.system = system;
        return writeSetting(settings);
    }

    /**
     * Изменить настройку
     * @param model настройка
     * @return настройка
     */
    public MobileSettingsEntity updateSetting(MobileSetting model, int clinicId, boolean system) {
        // The system argument is set on the entity, but updateSetting(MobileSettingsEntity) writes
        // only the value column, so it does not reach the stored row.
        MobileSettingsEntity settings = new MobileSettingsEntity();
        settings.name = model.name;
        settings.clinicId = clinicId;
        settings.value = model.value;
        settings.system = system;
        return updateSetting(settings);
    }










    /**
     * Drains the cursor from its current position, so it expects a fresh cursor. Column indexes 0
     * to 4 rely on the order of DBContract.CLINIC_SETTINGS.allColumns. It closes the cursor but
     * not the database.
     */
    private List<MobileSettingsEntity> readAllSettings(Cursor cursor) {
        List<MobileSettingsEntity> settings = new ArrayList<MobileSettingsEntity>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            int clinicId = cursor.getInt(1);
            String name = cursor.getString(2);
            String value = cursor.getString(3);
            Integer system = cursor.getInt(4);
            // Any positive stored value counts as system; 0 does not.
            boolean isSystem = (system > 0);
            MobileSettingsEntity action = new MobileSettingsEntity(id, clinicId, name, value,isSystem);
            settings.add(action);

        }
        cursor.close();
        return settings;
    }

}
