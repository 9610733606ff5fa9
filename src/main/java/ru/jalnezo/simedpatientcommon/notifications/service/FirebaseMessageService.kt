/*
 * Handles Firebase Cloud Messaging traffic for the app. Every incoming message first starts a load
 * of new server messages for the current user. It is then routed: a notification with a body goes
 * through sendNotification and actionProcessing, where the objectType data field picks a system
 * notification, a message refresh or an activity to open. A notification without a body runs the
 * background action check only when objectType is "101", and a message with no notification part
 * always runs it. Refreshed tokens are stored in shared preferences, and getFirebaseToken reads
 * them back.
 */
package ru.jalnezo.simedpatientcommon.notifications.service

import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.SLogger
import ru.jalnezo.simedpatientcommon.core.ApplicationNotificationType
import ru.jalnezo.simedpatientcommon.core.actions.ActionsHttpRepository
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest
import ru.jalnezo.simedpatientcommon.core.businessLogic.ApplicationDataManager
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.ActionEntity
import ru.jalnezo.simedpatientcommon.core.entities.NotificationApp
import ru.jalnezo.simedpatientcommon.core.entities.NotificationType
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel
import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper
import ru.jalnezo.simedpatientcommon.core.helpers.NewPushNotificationHelper
import ru.jalnezo.simedpatientcommon.notifications.models.GetMessagesRequest
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageRepositoryManager
import ru.jalnezo.simedpatientcommon.start.MainIntentAndListener

class FirebaseMessageService : FirebaseMessagingService() {
    /**
     * Вызывется когда приходит сообщение
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(
            TAG, "From: "
                    + remoteMessage.messageId
        )
        // This runs for every message before routing, with no callback, so it only starts the
        // load.
        loadNotificationInBD()

        createModalWindow()

        // Проверьте, содержит ли сообщение уведомление
        if (remoteMessage.notification != null) {
            Log.d(
                TAG, "Message Notification Body: "
                        + remoteMessage.notification!!.body
            )
            // The value is checked as the exact string "101", so a message whose objectType is
            // missing or has any other form skips the action check.
            if (remoteMessage.notification!!.body != null) {
                //создание уведомления
                sendNotification(remoteMessage)
            } else {
                val strLinkedObjectType = remoteMessage.data["objectType"]
                Log.d(TAG, "objectType : $strLinkedObjectType")
                if (strLinkedObjectType != null && strLinkedObjectType == "101") {
                    action()
                }
            }
        } else {
            // A message with no notification part always leads to the action check, whatever its
            // data holds.
            action()
        }
    }

    override fun handleIntent(intent: Intent) {
        // The default handling by super runs first, and then a message load is started here as
        // well.
        super.handleIntent(intent)
        loadNotificationInBD()
        if (intent.extras != null) {
            val value = intent.extras!!.getString("objectType")
            Log.i(TAG, "objectType in handleIntent $value")
        }
    }

    /**
     * checkActionsRequest is called straight from run and returns its result, so the whole check
     * runs on a new plain Thread. Each action has its own try, so one failure is logged and the
     * rest of the list is still processed.
     */
    private fun action() {
        val checkActions = object : Runnable {
            override fun run() {
                val baseContext = baseContext
                // With no stored user there is no request model, and the thread ends without doing
                // anything.
                val actionsRequestModel = getCheckActionsRequestModel(baseContext) ?: return
                val actions = ActionsHttpRepository.checkActionsRequest(baseContext, actionsRequestModel)
                if (actions != null && actions.Actions != null) {
                    for (action in actions.Actions) {
                        try {
                            ActionsRepositoryManager.processingServerAction(
                                baseContext,
                                action,
                                actionsRequestModel
                            )
                        } catch (e: Exception) {
                            SLogger.e(
                                this.javaClass.simpleName,
                                "Ошибка во время обработки Action. " + action.actionType + " " + action.ActionGUID
                            )
                        }
                    }
                }
            }
        }
        val t = Thread(checkActions)
        t.start()
    }

    /**
     * The user is reloaded from the database, and null is returned when there is none. medorgId
     * must be set first, because the barcode and the GUID lookup both depend on it.
     */
    private fun getCheckActionsRequestModel(context: Context): CheckActionsRequest? {
        val model = CheckActionsRequest()
        val user = UserDataManager.getInstance(context).LoadFromDB().currentUser ?: return null
        model.medorgId = DataPathDefault.clinicIdLoadFromXml(context)
        model.phone = user.Phone
        model.barcode = UserDataManager.getInstance(context).getBarcodeObserver(
            model.medorgId,
            user.PatientId
        )
        model.GUIDs = getUnfinishedActionGUIDs(context, model.medorgId, model.barcode)
        return model
    }

    private fun getUnfinishedActionGUIDs(context: Context, medorgId: Int, barcode: String): List<String> {
        val gdb = DBHelper(context)
        // With no clinic-patient record the list is empty, and the check is still sent with no
        // GUIDs.
        val cp = gdb.ReadClinic_Patient(medorgId, barcode) ?: return ArrayList()
        val db = ActionsDBHelper(gdb)
        val unfinishedCancellations = db.readAllUnfinishedActions(cp.Id)
        return getGUIDsOnly(unfinishedCancellations)
    }

    private fun getGUIDsOnly(entities: List<ActionEntity>): List<String> {
        val guids = ArrayList<String>()
        for (entity: ActionEntity in entities) {
            guids.add(entity.guid)
        }
        return guids
    }

    /**
     * The token is only stored here. It is read back later through getFirebaseToken.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")

        saveTokenBD(token)
    }

    //сохраняет токен Firebase в shared_preferences
    private fun saveTokenBD(token: String) {
        val settings = applicationContext.getSharedPreferences(
            SHARED_PREFERENCES_FIREBASE,
            MODE_PRIVATE
        )
        val editor = settings.edit()
        editor.putString(FIREBASE_TOKEN, token)
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply()
    }

    /**
     * Создайте и покажите простое уведомление, содержащее полученное FCM уведомление
     */
    private fun sendNotification(remoteMessage: RemoteMessage) {
        // получаем данные от FCM
        val strLinkedObjectType = remoteMessage.data["objectType"]
        Log.d(TAG, "objectType : $strLinkedObjectType")
        // actionProcessing runs inside this try as well. A missing objectType returns before
        // anything is shown, and a non-numeric one is logged.
        try {
            val linkedObjectType = strLinkedObjectType?.toInt() ?: return
            actionProcessing(
                linkedObjectType,
                remoteMessage.data,
                remoteMessage.notification
            )
        } catch (e: NumberFormatException) {
            Log.e(TAG, "Неправильный формат получаймого linkedObjectType")
            e.printStackTrace()
        }
    }

    /**
     * Обработка действия уведомления
     */
    private fun actionProcessing(objectType: Int, data: Map<String, String>, notificationPush: RemoteMessage.Notification?) {
        Log.i(TAG, "Object type $objectType")
        var objectId: String? = "-1"
        try {
            // A map lookup returns null for a missing key, so objectId and clientCard end up null,
            // not "-1", when the key is absent.
            objectId = data["objectId"]
        } catch (e: Exception) {
        }
        var clientCard: String? = "-1"
        try {
            clientCard = data["clientCard"]
        } catch (e: Exception) {
        }
        // Any type not listed here reaches else and is ignored.
        when (ApplicationNotificationType.getValue(objectType)) {
            //если запись на прием
            ApplicationNotificationType.reception_record -> showNotification(notificationPush, NotificationType.ReceptionRecord, objectType, objectId, false)

            //если локальная проблема устройства
            ApplicationNotificationType.SiMedMobileProblem -> showNotification(notificationPush, NotificationType.SiMedMobileProblem, objectType, objectId, false)

            //если простое уведомление
            ApplicationNotificationType.notification -> {
                // The full message list is reloaded (onlyNew is false) before the notification is
                // shown.
                processingAction()
                showNotification(notificationPush, NotificationType.Notification, objectType, objectId, true)
            }

            //если документ для просмотра
            ApplicationNotificationType.DocumentForReview -> {
                // The document screen opens directly and no notification is built.
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context.
                val i = Intent(baseContext, MainIntentAndListener::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.putExtra("target_type", "" + objectType)
                i.putExtra("clientCard", clientCard)
                i.putExtra("DOC_ID", objectId)
                startActivity(i)
            }
            ApplicationNotificationType.ReceptionRecordReminder -> {
                val i = Intent(baseContext, MainIntentAndListener::class.java)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.putExtra("target_type", "" + objectType)
                i.putExtra("clinic_id", DataPathDefault.clinicIdLoadFromXml(baseContext))
                i.putExtra("target_id", data["notificationId"])
                // the dialog is built from the stored message, so it opens once the messages are loaded
                loadNotificationInBD { startActivity(i) }
            }
            ApplicationNotificationType.DocumentForReviewAdvanced -> {
                // The notification id is built from notificationId in the data, not from objectId.
                val notifiId = data["notificationId"]
                processingAction()
                showNotification(
                    notificationPush,
                    NotificationType.DocumentForReviewAdvanced,
                    objectType,
                    notifiId,
                    true
                )
            }
            else -> {}
        }
    }

    // идентификатор уведомления складывается из типа объекта и его id
    private fun getGenerateIdNotification(objectType: Int, objectId: String?): Int {
        var newObjectId = 0
        try {
            // A missing or non-numeric objectId leaves 0. The string check then sends it to the
            // hash, so null with type 3 hashes "3:null", and "042" fails the check because it
            // differs from "42".
            newObjectId = objectId?.toInt() ?: 0
        } catch (e: NumberFormatException) {
        }
        // For example, type 3 with objectId "42" gives 30042. Ids of 10000 or more and
        // non-numeric ids are hashed together with the type instead.
        return if (newObjectId in 0..9999 && objectId == newObjectId.toString()) {
            objectType * 10000 + newObjectId
        } else {
            "$objectType:$objectId".hashCode()
        }
    }

    private fun createModalWindow() {
    }

    /**
     * Создание уведомления
     */
    private fun showNotification(
        notification: RemoteMessage.Notification?,
        notificationType: NotificationType,
        objectType: Int,
        objectId: String?,
        saveThisBD: Boolean
    ) {
        // notification!! is not checked again here. Every caller is reached through
        // sendNotification, which onMessageReceived calls only after checking that notification is
        // not null.
        val notificationId = getGenerateIdNotification(objectType, objectId)
        val messageBody = notification!!.body
        val messageTitle = notification.title
        val date = DateTimeHelper()
        val dateTimeNow = date.setDateTimeNow().toString()
        val clinicId = DataPathDefault.clinicIdLoadFromXml(baseContext)
        val remoteid = 0
        // A null or empty body means no notification is built.
        if (messageBody != null && messageBody != "") {
            val notificationModel = NotificationApp(
                clinicId,
                notificationId,
                messageTitle,
                messageBody,
                dateTimeNow,
                null,
                false,
                false,
                notificationType,
                "",
                remoteid,
                objectType,
                objectId,
                false,
                0,
                0
            )
            // The model gets the generated id, so repeat pushes for the same type and object get
            // the same id.
            NewPushNotificationHelper.newInstance(
                baseContext,
                notificationModel
            ).build()
        }
    }

    /**
     * Asks the server only for new messages (onlyNew is true). The user comes from the database
     * and the clinic id from ClinicDataManager. The callback is attached only when one is given,
     * and it runs when the manager reports that it has finished.
     */
    private fun loadNotificationInBD(loaded: (() -> Unit)? = null) {
        Log.i(TAG, "Загрузка всех сообщений")
        val user: UserDataModel? = ApplicationDataManager.getInstance(baseContext).userManager.LoadFromDB().currentUser
        if (user != null) {
            Log.i(TAG, "USER not null")
            val m = MessageRepositoryManager()
            if (loaded != null) m.listener = object : MessageRepositoryManager.ProcessingCallback {
                override fun started() {}
                override fun finished() = loaded()
            }
            val request = GetMessagesRequest()
            request.onlyNew = true
            request.messageType = 0
            request.phone = user.Phone
            request.medorgId = ClinicDataManager.getInstance(baseContext).applicationClinicId
            request.barcode = UserDataManager.getInstance(baseContext).getBarcodeObserver(request.medorgId, user.PatientId)
            m.startHttpLoading(baseContext, request)
            Log.i(TAG, "Загрузка всех сообщений для " + user.Phone + " bar = " + request.barcode + " med = " + request.medorgId)
        }
    }

    /**
     * Сохраняет уведомление в БД
     */
    private fun saveDB(notificationModel: NotificationApp) {
        val db = DBHelper(baseContext)
        // The value returned by AddNotification, converted to Int, replaces the model's
        // notificationId.
        val saveNotificationId = db.AddNotification(notificationModel)
        notificationModel.notificationId = saveNotificationId.toInt()
    }

    private fun processingAction() {
        // This is the same request as loadNotificationInBD, except that onlyNew is false and no
        // callback is attached. It uses the in-memory current user and the service itself as the
        // context.
        val user = UserDataManager.getInstance(this).currentUser
        if (user != null) {
            val m = MessageRepositoryManager()
            val request = GetMessagesRequest()
            request.onlyNew = false
            request.messageType = 0
            request.phone = user.Phone
            request.medorgId = ClinicDataManager.getInstance(this).applicationClinicId
            request.barcode = UserDataManager.getInstance(this).getBarcodeObserver(request.medorgId, user.PatientId)
            m.startHttpLoading(this, request)
        }
    }

    companion object {
        /**
         * Both constants hold the same string, so the preferences file name and the key are the
         * same.
         */
        const val FIREBASE_TOKEN = "FIREBASE_NOTIFICATION_TOKEN"
        const val SHARED_PREFERENCES_FIREBASE = "FIREBASE_NOTIFICATION_TOKEN"
        private const val TAG = "MyFirebaseMsgService"

        /**
         * Получения токена Firebase
         */
        @JvmStatic
        @Throws(Exception::class)
        fun getFirebaseToken(context: Context): String? {
            // "-1" stands for a missing token, so a token that was never saved makes this method
            // throw instead of returning.
            val token = context.getSharedPreferences(
                SHARED_PREFERENCES_FIREBASE,
                MODE_PRIVATE
            ).getString(FIREBASE_TOKEN, "-1")
            if (token == "-1") {
                throw Exception("not token")
            }
            return token
        }
    }
}
