/*
 * Sends a log entry to the server without reading the reply. addToLogWithUserName puts the current
 * user's full string in front of the message, then calls the field overload of addToLog. That
 * overload gathers the clinic id, phone and barcode from stored data, with "NULL" as the fallback
 * for phone and barcode, and wraps them in an AddToLogRequest. The model overload then resets the
 * clinic id, builds the URL and posts through HttpAsyncHelper with one shared listener whose
 * callbacks are empty.
 */
package ru.jalnezo.simedpatientcommon.log

import android.content.Context
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.authorization.AuthorizationManager
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper

public class AddToLogAsync {
    companion object {
        @JvmField
        val WARNING = "warning"

        /**
         * Shared by every post; because its callbacks are empty, responses, cancellations and
         * errors are all discarded.
         */
        private val listener = object : OnAsynchronousProcessingChangesListener<String?> {
            override fun onPreExecute() {
            }

            override fun doInBackground() {
            }

            override fun onPostExecute(result: String?) {
            }

            override fun onCancelled() {
            }

            override fun onError(ex: Exception) {
            }
        }


        public fun addToLogWithUserName(context: Context, type: String, source: String, message: String) {
            var user: String = "Null user"
            try {
                // A missing manager, database result or current user throws here, and the
                // exception is swallowed, so "Null user" stays as the prefix; the message follows
                // after two spaces.
                user = UserDataManager.getInstance(context)!!.LoadFromDB()!!.getCurrentUser()!!.toFullString()
            } catch (e: Exception) {

            }
            addToLog(context, type, source, "$user  $message")
        }


        @JvmStatic
        public fun addToLog(context: Context, type: String, source: String, message: String) {

            var uid: String = "NULL"
            var medorgId = DataPathDefault.clinicIdLoadFromXml(context)

            var phone: String = "NULL"
            try {
                phone = UserDataManager.getInstance(context).LoadFromDB()!!.getCurrentUser()!!.Phone
            } catch (e: Exception) {

            }

            // This lookup has its own try, so a barcode failure does not discard the phone already
            // read; uid then stays "NULL".
            try {
                val user: UserDataModel = UserDataManager.getInstance(context)!!.LoadFromDB()!!.getCurrentUser()!!
                uid = AuthorizationManager.getUserBarcode(context, medorgId, user.PatientId)
            } catch (e: Exception) {

            }

            val model = AddToLogRequest(medorgId, uid, phone, type, source, message)
            addToLog(context, model)
        }

        @JvmStatic
        public fun addToLog(context: Context, model: AddToLogRequest) {

            // Replaces any medorgId the caller set with the clinic id read from XML.
            model.medorgId = DataPathDefault.clinicIdLoadFromXml(context)
            val url = DataPathDefault.getServerUrl(context) + context.resources.getString(R.string.add_to_log)

            val http = HttpAsyncHelper<AddToLogRequest, String>(url, getListener())
            http.post(model, String::class.java)
        }


        public fun getListener(): OnAsynchronousProcessingChangesListener<String?> {
            return listener
        }
    }

}
