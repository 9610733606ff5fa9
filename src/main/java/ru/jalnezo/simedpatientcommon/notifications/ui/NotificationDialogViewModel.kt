/*
 * Runs a scripted chat between clinic and patient about one notification, driven by the
 * confirmation dialog steps configured for the clinic. startDialog seeds the transcript with the
 * notification text and the first step's question, and nextStep advances through the steps. When
 * nextStep moves from step 1 or 2 to step 4, it sends the patient's decision. Before that decision
 * goes out, the transcript is serialized to JSON and stored remotely under the clinic id and
 * remote message id, and readState later loads it back and reports the outcome through isRead. The
 * notification must be set by startDialog or readState before any other call.
 */
package ru.jalnezo.simedpatientcommon.notifications.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.SLogger
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.businessLogic.ClinicDataManager
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager
import ru.jalnezo.simedpatientcommon.core.entities.ConfirmationRecordDialogStructure
import ru.jalnezo.simedpatientcommon.core.entities.NotificationAppViewModel
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel
import ru.jalnezo.simedpatientcommon.core.entities.reception.DialogStep
import ru.jalnezo.simedpatientcommon.core.helpers.JsonHelper
import ru.jalnezo.simedpatientcommon.notifications.data.NotificationDialogRepositoryImpl
import ru.jalnezo.simedpatientcommon.notifications.models.ConfirmRecordRequest
import ru.jalnezo.simedpatientcommon.notifications.models.GetFromAppDataResponse
import ru.jalnezo.simedpatientcommon.notifications.models.MarkAsReadedRequest
import ru.jalnezo.simedpatientcommon.notifications.models.MessageJSON
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageDBRepository
import ru.jalnezo.simedpatientcommon.notifications.repository.MessageHttpRepository
import ru.jalnezo.simedpatientcommon.notifications.repository.RemotelyRepository

public class NotificationDialogViewModel(application: Application): AndroidViewModel(application) {
    private val _messages = MutableLiveData<ArrayList<MessageDialog>>()
    /**
     * Exposed as mutable, so observers can also write to it. Each append replaces the list with a
     * new instance instead of changing the current one.
     */
    val messages: MutableLiveData<ArrayList<MessageDialog>>
        get() = _messages

    private val _dialogStep = MutableLiveData<DialogStep>()
    public val dialogStep: LiveData<DialogStep>
        get() = _dialogStep

    /**
     * Set by the restore callback: true once a saved transcript was loaded, and false on a null
     * response, unparsable content or an error.
     */
    private val _isRead = MutableLiveData<Boolean>()
    public val isRead: LiveData<Boolean>
        get() = _isRead

    private val repository: NotificationDialogRepositoryImpl = NotificationDialogRepositoryImpl(application)
    private val remoteRepository: RemotelyRepository = RemotelyRepository(application)

    /**
     * Loaded once at construction for the clinic id read from XML. The !! makes construction throw
     * if there is no structure for that clinic.
     */
    private val optionDialogSteps: ConfirmationRecordDialogStructure = SettingsManager.getConfirmationRecordDialogStructure(application, DataPathDefault.clinicIdLoadFromXml(application))!!
    private val messageDBRepository: MessageDBRepository = MessageDBRepository()
    /**
     * Starts at 1 and grows by one for each appended message. Restoring a transcript replaces the
     * list but leaves this counter as it is.
     */
    private var messageId: Long = 1

    /**
     * Set by startDialog or readState. The other methods read its clinic and notification data.
     */
    lateinit var notifi: NotificationAppViewModel

    fun sendUserHttpAnswer(userAnswer: String? = null, state: ConfirmRecordRequest.ConfirmationState){
        if(notifi == null)
            throw RuntimeException("NotificationAppViewModel not found")
        // A non-empty answer is first added as a patient message, so the writeState call below
        // saves it in the transcript, and it also travels as the request's comment.
        if(!userAnswer.isNullOrEmpty())
            sendUserAnswer(userAnswer)

        val medorgId: Int = notifi.clinicData.ClinicId
        val barcode = notifi.notificationData.userBarcode
        val phone = UserDataManager.getInstance(getApplication<Application>()).mainUser.Phone
        val RecordGUID = notifi.notificationData.objectId
        val UserComment: String? = userAnswer

        // Stores the transcript before the confirmation is sent. It needs messages to be
        // initialized.
        writeState()

        val model: ConfirmRecordRequest = ConfirmRecordRequest(medorgId, barcode, phone, RecordGUID, state.id, UserComment)
        repository.sendConfirmRecord(model)
    }

    /**
     * Resets the transcript. The notification content and then the first configured step's
     * question become clinic messages, and either one is skipped when empty.
     */
    fun startDialog(notifiViewModel: NotificationAppViewModel){
        notifi = notifiViewModel

        _dialogStep.value = optionDialogSteps.steps.get(0)

        _messages.value = ArrayList()

        sendClinicMessage(notifi.notificationData.content)
        val questionText: String? = optionDialogSteps.steps.get(0).questionText
        if(questionText != null)
            sendClinicMessage(questionText)
    }

    /**
     * Restores a saved dialog asynchronously through getDataListener, using the same key that
     * writeState stores under. Meanwhile it marks the message read on the server and marks the
     * local notification as shown.
     */
    fun readState(notifi: NotificationAppViewModel){
        this.notifi = notifi

        val medorgId: Int = notifi.clinicData.ClinicId
        val udp: Int = notifi.notificationData.remoteMessageId
        remoteRepository.getData(medorgId, udp, getDataListener)
        markMessageAsReaded(notifi.notificationData.remoteMessageId)
        messageDBRepository.EditShown(getApplication<Application>(), notifi.notificationData.notificationId, true)
    }

    private fun writeState(){
        val jsonHelper = JsonHelper<MessageJSON>()
        val data: MessageJSON = MessageJSON(messages.value!!)
        val content: String = jsonHelper.ExportToJSON(data)
        val medorgId: Int = notifi.clinicData.ClinicId
        val udp: Int = notifi.notificationData.remoteMessageId
        remoteRepository.addData(medorgId, udp, content)
    }

    public fun nextStep(step: Int){
        // Steps are matched by stepNumber, not by list position.
        val index = optionDialogSteps.steps.indexOfFirst { it.stepNumber == step }

        // Moving to step 4 reports the choice made at step 1 or 2
        if(step == 4 && dialogStep.value?.stepNumber == 1){
            // These checks compare against the step being left. For example, nextStep(4) at step 1
            // sends Agree, at step 2 it sends NeedOperatorHelp, and from any other step it sends
            // nothing.
            sendUserHttpAnswer(state = ConfirmRecordRequest.ConfirmationState.Agree)
        }

        if(step == 4 && dialogStep.value?.stepNumber == 2){
            sendUserHttpAnswer(state = ConfirmRecordRequest.ConfirmationState.NeedOperatorHelp)
        }

        // Replaced only after the checks above, so they still see the previous step.
        _dialogStep.value = optionDialogSteps.steps.get(index)
        val questionText: String? = this._dialogStep.value!!.questionText
        if(questionText != null)
            sendClinicMessage(questionText)
    }

    public fun sendUserAnswer(answer: String){
        // Patient messages differ from clinic ones only in the last constructor argument: 2 here
        // versus 1 in sendClinicMessage.
        val message: MessageDialog = MessageDialog(messageId++, answer, 1, "", 2)

        // Copies the current list, which startDialog or a restore must have set, then publishes
        // the copy so observers receive a new instance.
        val messages1 = ArrayList<MessageDialog>(_messages.value!!);
        messages1.add(message)

        _messages.value = messages1
    }

    public fun sendClinicMessage(text: String){
        // Empty text adds nothing and uses no message id.
        if(text == "")
            return
        val message: MessageDialog = MessageDialog(messageId++, text, 1, "", 1)

        val messages1 = ArrayList<MessageDialog>(_messages.value!!);
        messages1.add(message)

        _messages.value = messages1
    }

    private val getDataListener: OnAsynchronousProcessingChangesListener<GetFromAppDataResponse?> = object : OnAsynchronousProcessingChangesListener<GetFromAppDataResponse?>{
        override fun onPreExecute() {
            println()
        }

        override fun doInBackground() {

        }

        override fun onPostExecute(result: GetFromAppDataResponse?) {
            println()

            // A null response, a null parse result or a null list all leave the transcript
            // untouched and report false.
            if(result == null){
                _isRead.postValue(false)
                return
            }

            val jsonHelper: JsonHelper<MessageJSON> = JsonHelper<MessageJSON>()
            val response: MessageJSON? = jsonHelper.ImportFromJSON(result.content, MessageJSON::class.java)

            if(response == null || response.list == null){
                _isRead.postValue(false)
                return
            }

            // The transcript and a blank DialogStep are set directly. isRead is posted, so it
            // reaches observers after them on the main thread.
            _messages.value = response.list as ArrayList<MessageDialog>?
            _dialogStep.value = DialogStep()

            _isRead.postValue(true)
        }

        override fun onCancelled() {
            println()
        }

        override fun onError(ex: Exception?) {
            println(ex)
            _isRead.postValue(false)
        }
    }

    private fun markMessageAsReaded(remoteMessageId: Int){
        val user: UserDataModel? = UserDataManager.getInstance(getApplication<Application>()).LoadFromDB().currentUser
        // Does nothing when there is no current user or when the remote message id is not
        // positive, for example 0.
        if(user == null || remoteMessageId <= 0){
            return;
        }

        // Uses the application's clinic id rather than the one stored on notifi.
        val medorgId = ClinicDataManager.getInstance(getApplication<Application>()).getApplicationClinicId()

        val markAsReadedRequests: List<MarkAsReadedRequest> = MarkAsReadedRequest.getRequestForAllUser(getApplication<Application>(), medorgId, remoteMessageId)
        // The callback only logs each stage, and its result changes no state here.
        MessageHttpRepository.markAsReaded(getApplication<Application>(), markAsReadedRequests, object : OnAsynchronousProcessingChangesListener<String> {
            override fun onPreExecute() {
                SLogger.i("NotifyInform", "onPreExecute");
            }

            override fun doInBackground() {
                SLogger.i("NotifyInform", "doInBackground");
            }

            override fun onPostExecute(result: String?) {
                SLogger.i("NotifyInform", "onPostExecute " + result);
            }

            override fun onCancelled() {
                SLogger.i("NotifyInform", "onCancelled");
            }

            override fun onError(ex: Exception) {
                SLogger.i("NotifyInform", "onError");
            }
        })
    }
}
