/*
 * Static helpers for per-clinic settings: they download a clinic's settings on a background
 * thread, upsert them into the settings database and read typed values back with defaults. After
 * each save, every registered ListenerSettingManager is called once and then dropped. Read errors
 * in the int and boolean getters fall back to the caller's default. SettingType lists the setting
 * kinds.
 */
package ru.jalnezo.simedpatientcommon.core.businessLogic;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.OnSimpleProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.businessLogic.chain.ListenerSettingManager;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.database.SettingsDBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.ClinicIdentifikator;
import ru.jalnezo.simedpatientcommon.core.entities.ConfirmationRecordDialogStructure;
import ru.jalnezo.simedpatientcommon.core.entities.MobileSetting;
import ru.jalnezo.simedpatientcommon.core.entities.MobileSettingsEntity;
import ru.jalnezo.simedpatientcommon.core.entities.SettingsResponse;
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper;
import ru.jalnezo.simedpatientcommon.core.network.HttpHelper;
import ru.jalnezo.simedpatientcommon.core.network.ResponseModel;

public class SettingsManager {
    /**
     * Shared by all threads and guarded by its own monitor. Each entry is one-shot and is removed
     * when a save runs it.
     */
    private static ArrayList<ListenerSettingManager> listenerSettingManagers = new ArrayList<>();

    // Загружаем настройки одной клиники
    public static void loadingMedorgSettingsFromServer(final Context context, final int medorgID, final OnAsynchronousProcessingChangesListener<SettingsResponse> listener) {
        Runnable settingsLoader = new Runnable() {
            @Override
            public void run() {
                listener.onPreExecute();
                ClinicIdentifikator requestModel = new ClinicIdentifikator();
                requestModel.medorgId = medorgID;
                String url = DataPathDefault.getServerUrl(context) + context.getResources().getString(R.string.system_settings);
                HttpHelper<ClinicIdentifikator, SettingsResponse> http = new HttpHelper<>();
                http.setContext(context);
                ResponseModel<SettingsResponse> response = http.SendPost(url, requestModel, SettingsResponse.class);
                if (response.exception != null) {
                    listener.onError(response.exception);
                } else if (response.data != null) {
                    listener.onPostExecute(response.data);
                } else {
                    listener.onCancelled();
                }
            }
        };
        new Thread(settingsLoader).start();
    }

    public static void addListener(ListenerSettingManager litener) {
        synchronized (listenerSettingManagers) {
            listenerSettingManagers.add(litener);
        }
    }

    /**
     * Copies and clears the list under the lock, then calls saveSetting outside it. A listener
     * added during these callbacks waits for the next save instead of running now.
     */
    public static void getDeleteListener() {
        ArrayList<ListenerSettingManager> listeners;
        synchronized (listenerSettingManagers) {
            listeners = new ArrayList<>(listenerSettingManagers);
            listenerSettingManagers.clear();
        }
        for (ListenerSettingManager listener : listeners) {
            listener.saveSetting();
        }
    }


    // Сохранение настроек в базу
    public static void saveSettingsInDb(Context context, SettingsResponse response, boolean isSystem) {
        // A null response is ignored, and registered listeners are not run.
        if (response == null)    // TODO Чтобы не пробовало сохранять пустые настройки. В идеале на этапе запроса перехватить это
            return;

        if (response.options == null)    // TODO Чтобы не пробовало сохранять пустые настройки. В идеале на этапе запроса перехватить это
            response.options = new ArrayList<>();

        int medorgId = response.medorgId;
        SettingsDBHelper db = new SettingsDBHelper(context);
        List<MobileSettingsEntity> clinicSettings = db.readClinicSettings(medorgId);
        // Upsert by name: names already stored for this medorgId are updated, others are inserted.
        // Stored settings missing from the response are left in place.
        for (MobileSetting setting : response.options
                ) {
            if (containsInList(setting.name, clinicSettings))
                db.updateSetting(setting, medorgId, isSystem);
            else
                db.writeSetting(setting, medorgId, isSystem);
        }
        getDeleteListener();
    }

    private static boolean containsInList(String name, List<MobileSettingsEntity> clinicSettings) {
        for (MobileSettingsEntity entity : clinicSettings
                ) {
            // Exact, case-sensitive name comparison.
            if (entity.name.equals(name))
                return true;
        }
        return false;
    }

    /**
     * Only successful results are saved, marked as system settings.
     */
    public static void loadingSettingsAndSaveInDb(final Context context, int medorgId) {
        loadingMedorgSettingsFromServer(context, medorgId, new OnSimpleProcessingChangesListener<SettingsResponse>() {
            @Override
            public void onPostExecute(SettingsResponse result) {
                saveSettingsInDb(context, result, true);
            }
        });
    }

    /**
     * Reads the clinic list, closes the helper, then starts one download thread per clinic, so N
     * clinics give N concurrent requests. The first save to finish runs and clears the registered
     * listeners.
     */
    public static void loadingSettingsAndSaveInDb(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        List<ClinicDataModel> clinics = dbHelper.ReadClinics();
        dbHelper.close();
        if (clinics == null)
            return;

        for (final ClinicDataModel clinic : clinics
                ) {
            loadingSettingsAndSaveInDb(context, clinic.ClinicId);
        }
    }

    /**
     * Any failure yields the literal "error" in place of the settings text.
     */
    public static String getClinicSettingsToString(Context context, int medorgId)
    {
        try {
            SettingsDBHelper db = new SettingsDBHelper(context);
            return db.readClinicSettingsToString(medorgId);
        }
        catch (Exception ex)
        {
            return "error";
        }
    }

    // Берутся настройки
    public static int getIntOption(Context context, int medorgId, String settingName, int defaultValue)
    {
        try {
            SettingsDBHelper db = new SettingsDBHelper(context);
            MobileSettingsEntity result = db.readClinicSettingsAtName(medorgId, settingName);
            if (result != null && !TextUtils.isEmpty(result.value))
                return Integer.parseInt(result.value);
            else return defaultValue;
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case. Any other non-empty value,
     * such as "yes", gives false, not defaultValue.
     */
    public static boolean getBooleanOption(Context context, int medorgId, String settingName, boolean defaultValue)
    {
        try {
            SettingsDBHelper db = new SettingsDBHelper(context);
            MobileSettingsEntity result = db.readClinicSettingsAtName(medorgId, settingName);
            if (result != null && !TextUtils.isEmpty(result.value))
                return Boolean.parseBoolean(result.value);
            else
                return defaultValue;
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }

    /**
     * Reads the setting named after the class's simple name and parses its value as JSON. Without
     * that setting it returns null. Unlike the getters above, exceptions here reach the caller.
     */
    public static ConfirmationRecordDialogStructure getConfirmationRecordDialogStructure(Context context, int medorgId)
    {
        SettingsDBHelper db = new SettingsDBHelper(context);
        MobileSettingsEntity result = db.readClinicSettingsAtName(medorgId, ConfirmationRecordDialogStructure.class.getSimpleName());
        if (result == null)
            return null;
        JsonHelper<ConfirmationRecordDialogStructure> jsonHelper = new JsonHelper<>();
        return jsonHelper.ImportFromJSON(result.value, ConfirmationRecordDialogStructure.class);
    }

    /**
     * Типы настроек
     */
    public enum SettingType {
        /**
         * 	Разрешить запись на услуги, без указания врача: [false \ true]
         */
        AllowRecordWithoutServices,
        /**
         * 	Интервал, в котором пользователи могут заходить на конференцию
         */
        ConferenceLinkIntervalAvailability,
        /**
         * 	Разрешить запись на прием по любым врачам клиники: [false \ true]
         */
        AllowRecordForAllClinic,
        /**
         * 	Включена возможность оплаты онлайн на мобильных устройствах.
         */
        AllowOnlinePayment,
        /**
         * 	Использовать медицинские карты: [false \ true]
         */
        UseMedicalRecords,
        /**
         * 	Режим валидации номера телефона
         */
        PhoneValidationMode,
        /**
         * 	Показывать главную медицинскую карту
         */
        UseMainPatientCard,
        /**
         * 	Тип баннера в режиме линейного списка
         */
        BannerLinearListCellType,
        /**
         *  Структура данных для диалога подтверждения записи (кнопки, ссылки). Значение содержим в Value
         */
        ConfirmationRecordDialogStructure2
    }
}
