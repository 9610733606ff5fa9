/*
 * Handles each broadcast from the background alarm. It rebuilds a GetMessagesRequest from the
 * string extras and hands it to MessageRepositoryManager to load messages over HTTP, then checks
 * server actions on a new thread. That thread builds a CheckActionsRequest from the same intent
 * through ActionsRepositoryManager and sends it with ActionsHttpRepository. It then applies each
 * returned action and deletes local actions whose GUIDs the server lists as not found. The ARG_
 * constants are the extra keys that BackgroundAlarmManagerCreator writes, so both sides must keep
 * them identical.
 */
package ru.jalnezo.simedpatientcommon.notifications.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.jalnezo.simedpatientcommon.SLogger;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsHttpRepository;
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest;
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse;
import ru.jalnezo.simedpatientcommon.core.actions.models.PatientAction;
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper;
import ru.jalnezo.simedpatientcommon.core.database.DBHelper;
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity;
import ru.jalnezo.simedpatientcommon.core.entities.Clinic_PatientDataModel;
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest;
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager;

public class BackgroundAlarmReceiver extends BroadcastReceiver {

    public static final String ARG_MEDORG_ID = "medorg_id";
    public static final String ARG_BARCODE = "barcode";
    public static final String ARG_PHONE = "phone";
    public static final String ARG_MESSAGE_TYPE = "message_type";
    public static final String ARG_ONLY_NEW = "only_new";

    @Override
    public void onReceive(Context context, Intent intent) {

        // With a null intent this yields null, which is passed unchanged to startHttpLoading.
        GetMessagesRequest messagesRequestModel = getMessagesRequestModel(intent);

        MessageRepositoryManager messageRepositoryManager = new MessageRepositoryManager();

        messageRepositoryManager.startHttpLoading(context, messagesRequestModel);

        // Runs after the message loading call returns; onReceive itself does not wait for the
        // actions thread to finish.
        processingServerActions(context, intent);
    }

    /**
     * The network request is made on a separate thread because onReceive runs on the main thread,
     * where Android rejects network calls.
     */
    private void processingServerActions(final Context context, Intent intent) {
        final Intent _intent = intent;
        Runnable processingServerActions = new Runnable() {
            @Override
            public void run() {

                CheckActionsRequest actionsRequestModel = ActionsRepositoryManager.getCheckActionsRequestModel(context, _intent);

                CheckActionsResponse actions = ActionsHttpRepository.checkActionsRequest(context, actionsRequestModel);

                // A null response skips both steps. Actions and NotFoundedActions are checked
                // independently, so either one can be handled without the other.
                if (actions != null) {

                    if (actions.Actions != null)
                        processingAction(actions, context, actionsRequestModel);

                    if (actions.NotFoundedActions != null)
                        deleteAction(actions, context);
                }
            }
        };
        new Thread(processingServerActions).start();
    }

    private void processingAction(CheckActionsResponse actions, Context context, CheckActionsRequest actionsRequestModel) {
        // Each action has its own try block, so a failing action is logged with its type and GUID
        // and the loop continues with the next one.
        for (PatientAction action : actions.Actions) {

            try {
                ActionsRepositoryManager.processingServerAction(context, action, actionsRequestModel);
            } catch (Exception e) {
                SLogger.e(getClass().getSimpleName(), "Ошибка во время обработки Action. " + action.getActionType() + " " + action.ActionGUID);
            }
        }
    }

    private void deleteAction(CheckActionsResponse actions, Context context) {
        DBHelper dbHelper = new DBHelper(context);
        ActionsDBHelper actionsDBHelper = new ActionsDBHelper(dbHelper);
        // GUIDs are deleted one at a time through ActionsDBHelper; an empty list deletes nothing.
        for (String guid : actions.NotFoundedActions) {
            actionsDBHelper.deleteActionsAtGUID(guid);
        }
    }

    private CheckActionsRequest getCheckActionsRequestModel(Context context, Intent intent) {
        if (intent == null)
            return null;

        CheckActionsRequest model = new CheckActionsRequest();

        if (intent.hasExtra(ARG_MEDORG_ID) && intent.getStringExtra(ARG_MEDORG_ID) != null) {
            model.medorgId = Integer.parseInt(intent.getStringExtra(ARG_MEDORG_ID));
        }

        if (intent.hasExtra(ARG_PHONE)) {
            model.phone = intent.getStringExtra(ARG_PHONE);
        }

        if (intent.hasExtra(ARG_BARCODE)) {
            model.barcode = intent.getStringExtra(ARG_BARCODE);
        }


        model.GUIDs = getUnfinishedActionGUIDs(context, model.medorgId, model.barcode);

        return model;
    }

    private List<String> getUnfinishedActionGUIDs(Context context, int medorgId, String barcode) {
        DBHelper gdb = new DBHelper(context);

        Clinic_PatientDataModel cp = gdb.ReadClinic_Patient(medorgId, barcode);

        if (cp == null)
            return new ArrayList<>();

        ActionsDBHelper db = new ActionsDBHelper(gdb);
        List<ActionEntity> unfinishedCancellations = db.readAllUnfinishedActions(cp.Id);

        return getGUIDsOnly(unfinishedCancellations);
    }

    private List<String> getGUIDsOnly(List<ActionEntity> entities) {
        List<String> guids = new ArrayList<>();

        for (ActionEntity entity : entities) {
            guids.add(entity.guid);
        }

        return guids;
    }


    /**
     * Only extras that are present are copied, and absent ones leave the model's defaults.
     * medorgId, messageType and onlyNew also need a non-null string before parsing.
     */
    private GetMessagesRequest getMessagesRequestModel(Intent intent) {
        if (intent == null)
            return null;

        GetMessagesRequest model = new GetMessagesRequest();

        if (intent.hasExtra(ARG_MEDORG_ID) && intent.getStringExtra(ARG_MEDORG_ID) != null) {
            model.medorgId = Integer.parseInt(intent.getStringExtra(ARG_MEDORG_ID));
        }

        if (intent.hasExtra(ARG_PHONE)) {
            model.phone = intent.getStringExtra(ARG_PHONE);
        }

        if (intent.hasExtra(ARG_BARCODE)) {
            model.barcode = intent.getStringExtra(ARG_BARCODE);
        }

        if (intent.hasExtra(ARG_MESSAGE_TYPE) && intent.getStringExtra(ARG_MESSAGE_TYPE) != null) {
            model.messageType = Integer.parseInt(intent.getStringExtra(ARG_MESSAGE_TYPE));
        }

        if (intent.hasExtra(ARG_ONLY_NEW) && intent.getStringExtra(ARG_ONLY_NEW) != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; "1" or "yes"
            // give false.
            model.onlyNew = Boolean.parseBoolean(intent.getStringExtra(ARG_ONLY_NEW));
        }

        return model;
    }

}
