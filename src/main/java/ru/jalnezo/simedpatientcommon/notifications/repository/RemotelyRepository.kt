/*
 * Sends app data to the server for the current user and reads it back, one request per call. Both
 * methods build the URL the same way, from the server URL plus a string resource. Both fill the
 * request from the current user: the clinic id, the barcode for that clinic and patient, the
 * phone, the scaled udp value and type. addData posts a content string and only logs the reply
 * through a listener the repository owns. getData sends the reply to the listener the caller
 * passes in.
 */
package ru.jalnezo.simedpatientcommon.notifications.repository

import android.content.Context
import android.util.Log
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.businessLogic.UserDataManager
import ru.jalnezo.simedpatientcommon.core.entities.UserDataModel
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper
import ru.jalnezo.simedpatientcommon.notifications.models.AddToAppDataRequest
import ru.jalnezo.simedpatientcommon.notifications.models.GetFromAppDataRequest
import ru.jalnezo.simedpatientcommon.notifications.models.GetFromAppDataResponse

class RemotelyRepository(val context: Context) {
    //тип приложения, передаётся в запросах к серверу
    var type = 0
        private set

    /**
     * The udp value goes out as the decimal string of udp * 101, so udp 3 is sent as "303". The
     * same conversion is used in getData, so data written here can be read back with the same udp.
     */
    fun addData(
        clinic_id: Int,
        udp: Int,
        content: String
    ) {
        val url: String =
            "${DataPathDefault.getServerUrl(context)}${context.resources.getString(R.string.add_appdata)}"
        val currentUser: UserDataModel = UserDataManager.getInstance(context).currentUser
        val model = AddToAppDataRequest(
            clinic_id,
            UserDataManager.getInstance(context).getBarcodeObserver(
                clinic_id,
                currentUser.PatientId
            ),
            currentUser.Phone,
            "${(udp * 101)}",
            type,
            content
        )
        Log.i("RegisterDevice", model.toString())
        // addListener is a property set up when the object is constructed, so it already exists
        // here even though it is declared below the methods.
        val sender = HttpAsyncHelper<AddToAppDataRequest, String>(url, addListener)
        sender.post(model, String::class.java)
    }

    /**
     * The response, or null, reaches only the caller's listener. Nothing is kept in this class.
     */
    fun getData(
        clinic_id: Int,
        udp: Int,
        listener: OnAsynchronousProcessingChangesListener<GetFromAppDataResponse?>
    ) {
        val url: String =
            "${DataPathDefault.getServerUrl(context)}${context.resources.getString(R.string.get_appdata)}"
        val currentUser: UserDataModel = UserDataManager.getInstance(context).currentUser
        val model = GetFromAppDataRequest(
            clinic_id,
            UserDataManager.getInstance(context).getBarcodeObserver(clinic_id, currentUser.PatientId),
            currentUser.Phone,
            "${(udp * 101)}",
            type
        )
        Log.i("RegisterDevice", model.toString())
        val reviewSender = HttpAsyncHelper<GetFromAppDataRequest, GetFromAppDataResponse>(
            url,
            listener
        )
        reviewSender.post(model, GetFromAppDataResponse::class.java)
    }

    /**
     * Logs the server reply when it arrives. onError is empty, so a failed addData leaves no trace
     * in this class.
     */
    private val addListener: OnAsynchronousProcessingChangesListener<String?> =
        object : OnAsynchronousProcessingChangesListener<String?> {
            override fun onPreExecute() {}
            override fun doInBackground() {}
            override fun onPostExecute(result: String?) {
                Log.i(this.javaClass.simpleName, "" + result)
            }

            override fun onCancelled() {}
            override fun onError(ex: Exception) {
            }
        }

    private val getListener: OnAsynchronousProcessingChangesListener<GetFromAppDataResponse?> =
        object : OnAsynchronousProcessingChangesListener<GetFromAppDataResponse?> {
            override fun onPreExecute() {}
            override fun doInBackground() {}
            override fun onPostExecute(result: GetFromAppDataResponse?) {
                Log.i(javaClass.simpleName, "" + result)
            }

            override fun onCancelled() {}
            override fun onError(ex: Exception) {
            }
        }

}
