/*
 * Coordinates patient actions between the server and the local actions database. createAction
 * posts a new action; on a non-null server reply it stores a local ActionEntity that carries the
 * returned GUID, and it reports progress through an optional listener. processingServerActions, on
 * a new thread, collects the GUIDs of unfinished local actions for the current card and asks the
 * server about them in one batch. It then runs a factory-built handler for each returned action
 * and deletes local records whose GUIDs the server reports as not found. Local actions are keyed
 * by the Id of the clinic-patient record that DBHelper finds for a clinic and barcode.
 */
package ru.jalnezo.simedpatientcommon.core.actions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;
import ru.jalnezo.simedpatientcommon.core.actions.models.BaseActionRequestModel;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.CreateActionRequest;
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.CreateActionResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientAction;
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel;
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;

/**
 * Репозиторий действий
 */
//Возможно, разбить на локальный и удаленный репозиторий.
public class ActionsRepositoryManager {


    /**
     * Запустить загрузку действий
     *
     * @param context  Контекст UI
     * @param reqModel Данные запроса
     */
    public static void startActionsLoading(
            Context context,
            CheckActionsRequest reqModel) {
        ActionsHttpRepository.checkActionsRequest(context, reqModel);
        ActionsDBHelper db = new ActionsDBHelper(context);
        db.readActionsAt(reqModel.barcode, reqModel.medorgId);
    }

    /**
     * Создание действия
     *
     * @param context        Контекст UI
     * @param clinic_patient - id авторизованного пациента клиники
     * @param objectId       ID объекта нашей визуальной сущности.
     * @param reqModel       Данные запроса к серверу
     */
    public static void createAction(
            Context context,
            int clinic_patient,
            String objectId,
            CreateActionRequest reqModel,
            OnAsynchronousProcessingChangesListener<ActionEntity> listener) {
        // The start callbacks fire on the caller's thread, and the HTTP request below runs on that
        // same thread, so this method blocks until the request finishes.
        if (listener != null) {
            listener.onPreExecute();
            listener.doInBackground();
        }
        try {
            // Exceptions from the request, from building the entity or from the database write all
            // go to the catch below instead of to the caller.
            CreateActionResponse webActions = ActionsHttpRepository.createActionRequest(context, reqModel);
            if (webActions != null) {
                // The creation time is the current UTC time, stored as text: the short date, a
                // literal T, then the time.
                DateTimeHelper dateTimeHelper = new DateTimeHelper().setDateTimeNowUTC();
                // Id 0 is passed before insertion, and the source type is Out because the app
                // itself created this action.
                ActionEntity entity = new ActionEntity(0,
                        clinic_patient,
                        reqModel.actionType,
                        reqModel.getSimpleActionType().getSimpleActionTypeCode(),
                        webActions.getActionGUID(),
                        reqModel.actionData,
                        dateTimeHelper.getShortFormattedDate() + "T" + dateTimeHelper.getTime(),
                        ActionsConverter.SourceType.Out.toString(),
                        true,
                        objectId);
                ActionsDBHelper db = new ActionsDBHelper(context);
                // The entity returned by writeAction replaces the local one and is the one the
                // listener receives.
                entity = db.writeAction(entity);
                if (listener != null) {
                    listener.onPostExecute(entity);
                }
            } else {
                // With no creation payload nothing is stored, and the listener gets
                // onPostExecute(null), so listeners must handle a null entity.
                if (listener != null) {
                    listener.onPostExecute(null);
                }
            }
        } catch (Exception ex) {
            // With no listener the failure is only logged, so the caller gets no sign of it.
            if (listener != null) {
                listener.onError(ex);
            } else {
                Log.e("ActionsRepositoryManager", "createAction failed", ex);
            }
        }
    }

    /**
     * Создание действия
     * она же - можно назвать и как регистрация действия.
     *
     * @param context  Контекст UI
     * @param reqModel Данные запроса к серверу
     */
    public static void createAction(
            Context context,
            String objectId,
            CreateActionRequest reqModel,
            OnAsynchronousProcessingChangesListener<ActionEntity> listener) throws IllegalStateException {
        // Looks up the clinic-patient record for the request's clinic and card; its Id is what the
        // overload above stores on the action.
        DBHelper db = new DBHelper(context);
        Clinic_PatientDataModel cp = db.ReadClinic_Patient(reqModel.medorgId, reqModel.barcode);
        // A missing record throws before any listener callback, so onPreExecute is not called in
        // that case.
        if (cp == null) {
            throw new IllegalStateException("Отсутствуют данные об авторизации карты "
                    + reqModel.barcode + " в " + reqModel.medorgId);
        }
        createAction(context, cp.Id, objectId, reqModel, listener);
    }

    /**
     * Обработка полученного/загруженного сервером действия
     *
     * @param action               Данные действия
     * @param context              Контекст UI
     * @param dataOfTheRequestSent Данные, отправлявшиеся в запросе
     */
    public static void processingServerAction(Context context, PatientAction action, BaseActionRequestModel dataOfTheRequestSent) {
        // The action's own GUID goes in the factory's appIdentAndSecurityKeyGUID position, and the
        // raw Data string selects the static string-based factory method.
        Runnable action_ = ActionFactory.createRunnableActionByType(context,
                action.getActionType(),
                action.Data,
                action.ActionGUID,
                dataOfTheRequestSent);
        // Types with no handler give null and are skipped without notice; exceptions thrown by
        // run() reach the caller.
        if(action_!=null) {
            action_.run();
        }
    }

    /**
     * Проверяет статуса всех пендингующих действий/заявок
     * в отдельном потоке
     *
     * @param context Контекст UI
     */
    public static void processingServerActions(final Context context) {
        // The whole check runs on a new thread, including the database reads in
        // getCheckActionsRequestModel. Nothing is returned, and an exception outside the
        // per-action loop ends the thread uncaught.
        Runnable checkActions = new Runnable() {
            @Override
            public void run() {
                CheckActionsRequest actionsRequestModel = getCheckActionsRequestModel(context);
                CheckActionsResponse actions = ActionsHttpRepository.checkActionsRequest(context, actionsRequestModel);
                if (actions != null) {
                    //region Обработка, если в ответе содержатся действия
                    if (actions.Actions != null) {
                        // Returned actions are handled before the not-found deletions below.
                        processingAction(actions, context, actionsRequestModel);
                    }
                    //endregion

                    //region Обработка, если в ответе содержатся запросы отсутствует у нас в БД
                    if (actions.NotFoundedActions != null) {
                        deleteAction(actions, context);
                    }
                    //endregion
                }
            }
        };
        new Thread(checkActions).start();
    }


    //region Вспомогательные методы

    private static void processingAction(CheckActionsResponse actions, Context context, CheckActionsRequest actionsRequestModel) {
        // Every action is given the same batch request model, so each handler sees the medorgId,
        // barcode and phone that were sent.
        for (PatientAction action : actions.Actions) {
            try {
                ActionsRepositoryManager.processingServerAction(
                        context,
                        action,
                        actionsRequestModel);
            } catch (Exception ex) {
                // ошибка одного действия не прерывает обработку остальных
            }
        }
    }

    /**
     * Removes each local action whose GUID the server listed as not found. A null
     * NotFoundedActions would throw here, and processingServerActions checks for it before
     * calling.
     */
    public static void deleteAction(CheckActionsResponse actions, Context context) {
        DBHelper dbHelper = new DBHelper(context);
        ActionsDBHelper actionsDBHelper = new ActionsDBHelper(dbHelper);

        for (String guid : actions.NotFoundedActions) {
            actionsDBHelper.deleteActionsAtGUID(guid);
        }
    }

    /**
     * Builds the batch request for the current user: the clinic id from XML configuration, the
     * user's phone, the barcode for that clinic and patient, and the GUIDs of the card's
     * unfinished actions. If getCurrentUser returns null, user.Phone throws NullPointerException.
     */
    public static CheckActionsRequest getCheckActionsRequestModel(Context context) {
        CheckActionsRequest model = new CheckActionsRequest();

        UserDataModel user = UserDataManager.getInstance(context).LoadFromDB().getCurrentUser();
        model.medorgId = DataPathDefault.clinicIdLoadFromXml(context);
        model.phone = user.Phone;
        model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(model.medorgId, user.PatientId);
        // Must run after medorgId and barcode are set, because the lookup uses both.
        model.GUIDs = getUnfinishedActionGUIDs(context, model.medorgId, model.barcode);

        return model;
    }

    /**
     * Builds the same request from Intent extras instead of the stored user. A null intent gives
     * null, and missing extras leave those fields as the new model holds them.
     */
    public static CheckActionsRequest getCheckActionsRequestModel(
            Context context,
            Intent intent) {
        if (intent == null) return null;
        CheckActionsRequest model = new CheckActionsRequest();
        if (intent.hasExtra("medorg_id") && intent.getStringExtra("medorg_id") != null) {
            // medorg_id arrives as a string, so a non-numeric value throws NumberFormatException
            // here.
            model.medorgId = Integer.parseInt(intent.getStringExtra("medorg_id"));
        }

        if (intent.hasExtra("phone")) {
            model.phone = intent.getStringExtra("phone");
        }

        if (intent.hasExtra("barcode")) {
            model.barcode = intent.getStringExtra("barcode");
        }
        // The GUID list depends on whatever medorgId and barcode ended up set above.
        model.GUIDs = getUnfinishedActionGUIDs(context, model.medorgId, model.barcode);
        return model;
    }

    /**
     * When the card has no clinic-patient record this returns an empty list, not null.
     */
    private static List<String> getUnfinishedActionGUIDs(
            Context context,
            int medorg_id,
            String barcode) {
        DBHelper gdb = new DBHelper(context);
        Clinic_PatientDataModel cp = gdb.ReadClinic_Patient(medorg_id, barcode);
        if (cp == null) {
            return new ArrayList<>();
        }
        //получаем список guid-ов от бд
        ActionsDBHelper db = new ActionsDBHelper(gdb);
        List<ActionEntity> unfinishedCancellations = db.readAllUnfinishedActions(cp.Id);
        return ActionsRepositoryManager.getGUIDsOnly(unfinishedCancellations);
    }

    /**
     * Keeps the order and any duplicates of the entities' guid fields; an empty input gives an
     * empty list.
     */
    private static List<String> getGUIDsOnly(List<ActionEntity> entities) {
        List<String> guids = new ArrayList<>();
        for (ActionEntity entity : entities) {
            guids.add(entity.guid);
        }
        return guids;
    }
    //endregion
}
