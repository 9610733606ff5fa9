/*
 * Keeps a list of services in a state flow and mirrors it into the local database. The flow starts
 * from the rows already stored. An HTTP loader reports fetched services through the listener,
 * which emits them into the flow. A coroutine started by startHttpLoader then reconciles each
 * emitted list against the database. Per-doctor lookups go to the database directly, and
 * startHttpLoading passes a clinic ID, doctor ID and branch ID to a separate loader.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.AsyncServiceHTTPLoader
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel

class ServiceRepository(private val mContext: Context) {
    private val db = DBHelper(mContext)
    /**
     * The seed list is sorted by name ignoring case; lists emitted later by the listener keep
     * whatever order the loader returned.
     */
    private val _service = MutableStateFlow(
            db.services.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    )

    val service: StateFlow<List<ServiceModel>> = _service.asStateFlow()
    private val scope = CoroutineScope(Dispatchers.Default)

    val listener: OnAsynchronousProcessingChangesListener<Array<ServiceModel>?> = object : OnAsynchronousProcessingChangesListener<Array<ServiceModel>?> {
        override fun onPreExecute() {}
        override fun doInBackground() {}
        override fun onCancelled() {}
        override fun onError(ex: Exception) {}
        override fun onPostExecute(result: Array<ServiceModel>?) {
            if (result != null) {
                // On a MutableStateFlow, tryEmit never suspends and replaces the current value; an
                // emission equal to the current list is conflated and triggers no new sync.
                _service.tryEmit(result.asList())
            }
        }
    }

    val doctorListener: OnAsynchronousProcessingChangesListener<Array<ServiceModel>?> = object : OnAsynchronousProcessingChangesListener<Array<ServiceModel>?> {
        override fun onPreExecute() {}
        override fun doInBackground() {}
        override fun onCancelled() {}
        override fun onError(ex: Exception) {}
        override fun onPostExecute(result: Array<ServiceModel>?) {
        }
    }

    fun startHttpLoader() {
        val serviceHTTPLoader = ReceptionServicesHTTPLoader(mContext, listener, DataPathDefault.clinicIdLoadFromXml(mContext))
        serviceHTTPLoader.execute()
        // A StateFlow collector first receives the current value, so the list already in the flow
        // is synced once before any loaded result arrives.
        scope.launch(Dispatchers.IO) {
            // Keep the local database in sync with every emitted service list
            _service.collect {
                val services = db.services
                // These IDs start as every stored service; any ID still left after the loop was
                // absent from the emitted list.
                val serIds: HashSet<Int> = services.map { s -> s.id }.toHashSet()
                for (ser in it) {
                    // A null element ends processing of this emission, so the deletion loop below
                    // is skipped and only earlier items are written.
                    if (ser == null) return@collect
                    serIds.remove(ser.id)
                    if (db.getService(ser.id) == null)
                        db.addService(ser)
                    else db.updateService(ser)
                }
                // Example: the database holds IDs 1, 2 and 3 and the list is [2, 4]. Service 2 is
                // updated and 4 is added, then 1 and 3 are removed here.
                for (serId in serIds) {
                    db.removeService(serId)
                }
            }
        }
    }

    fun getService(doctorId: Int): ArrayList<ServiceModel> {
         return db.getServiceDoctor(doctorId)
    }

    fun startHttpLoading(doctorId: Int, branchId: Int) {
        // Two of the loader's arguments are passed as zero; their meaning is defined by
        // AsyncServiceHTTPLoader.
        val httpLoader = AsyncServiceHTTPLoader(mContext, doctorListener, DataPathDefault.clinicIdLoadFromXml(mContext), doctorId, 0 ,0,branchId)
        httpLoader.execute()
    }
}
