/*
 * Implements NotificationDialogRepository by posting a ConfirmRecordRequest to the confirm_record
 * path and reporting the outcome only to the Android log. The public sendConfirmRecord passes the
 * constructor's context and the single listener field to the private overload. That overload
 * appends the resource path to the server base URL, hands the context to the helper and posts,
 * expecting a CreateActionResponse. Nothing is returned to the caller, and getListener exposes
 * that same listener instance.
 */
package ru.jalnezo.simedpatientcommon.notifications.data

import android.content.Context
import android.util.Log
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.CreateActionResponse
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.network.HttpAsyncHelper
import ru.jalnezo.simedpatientcommon.notifications.models.ConfirmRecordRequest
import ru.jalnezo.simedpatientcommon.notifications.repository.NotificationDialogRepository

class NotificationDialogRepositoryImpl(public val context: Context) : NotificationDialogRepository {

    /**
     * onPostExecute writes the response to the debug log and onError logs the failure;
     * cancellation is ignored.
     */
    private val listener: OnAsynchronousProcessingChangesListener<CreateActionResponse?> =
            object : OnAsynchronousProcessingChangesListener<CreateActionResponse?> {
                override fun onPreExecute() {
                }

                override fun doInBackground() {
                }

                override fun onPostExecute(result: CreateActionResponse?) {
                    // The tag is the anonymous listener's class name, not the repository's.
                    Log.d(this.javaClass.name, "onPostExecute + " + result)
                }

                override fun onCancelled() {
                }

                override fun onError(ex: Exception?) {
                    Log.e(this.javaClass.name, "onError", ex)
                }
            }


    /**
     * Always uses the listener field, so callers of this method cannot observe the response.
     */
    override fun sendConfirmRecord(model: ConfirmRecordRequest) {
        sendConfirmRecord(context, model, listener)
    }

    private fun sendConfirmRecord(context: Context, requestModel: ConfirmRecordRequest,
                                  listener: OnAsynchronousProcessingChangesListener<CreateActionResponse?>) {

        val url = DataPathDefault.getServerUrl(context) + context.resources.getString(R.string.confirm_record)

        val http = HttpAsyncHelper<ConfirmRecordRequest, CreateActionResponse>(url, listener)
        // Unlike the log post, this request gives the helper the context.
        http.setContext(context)
        http.post(requestModel, CreateActionResponse::class.java)
    }

    fun getListener(): OnAsynchronousProcessingChangesListener<CreateActionResponse?> {
        return listener
    }


}
