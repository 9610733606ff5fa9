/*
 * Keeps the locally stored doctors in step with a doctor list fetched over HTTP for the clinic.
 * Calling httpLoader starts a loader, and its successful result reaches httpUpdate through the
 * listener. httpUpdate deletes stored doctors that are missing from the response and then adds
 * every received doctor. Observers then get a signal on updateDoctorLD and a PostHttp value on
 * state.
 */
package ru.jalnezo.simedpatientcommon.core.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.AsyncDoctorsHTTPLoader
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel

class DoctorRepository(private val mContext: Context) {

    /**
     * Starts as Empty, and PostHttp is the only value emitted in this class.
     */
    private val _state: MutableStateFlow<State> = MutableStateFlow(State.Empty)
    val state: StateFlow<State> = _state.asStateFlow()

    /**
     * Carries no data and only signals that the database changed; postValue lets the signal be
     * sent from a background thread.
     */
    private val _updateDoctorLD = MutableLiveData<Unit>()
    val updateDoctorLD: LiveData<Unit>
        get() = _updateDoctorLD

    private val db: DBHelper = DBHelper(mContext)
    private val scope = CoroutineScope(Dispatchers.Default)

    private val listener = object : OnAsynchronousProcessingChangesListener<List<DoctorModel>> {
        override fun onPreExecute() {} // TODO: сделать обработку состояния

        override fun doInBackground() {} // TODO: сделать обработку состояния

        override fun onPostExecute(result: List<DoctorModel>?) {
            // A null result leaves the database and both observables untouched.
            if (result != null) {
                httpUpdate(result)
            }
        }

        override fun onCancelled() {} // TODO: сделать обработку состояния

        override fun onError(ex: Exception?) {} // TODO: сделать обработку состояния
    }

    sealed class State {
        object Empty : State()
        data class First(val workers: List<WorkerDataModel>) : State()
        data class PostHttp(val workers: List<DoctorModel>) : State()
        object Error : State()
    }

    private fun httpUpdate(doctors: List<DoctorModel>) {

        val httpIds = doctors.map {
            it.id
        }

        // Stale doctors are removed before the adds; for example, stored ids 1, 2, 3 and response
        // ids 2, 3, 4 delete only doctor 1.
        db.worker.forEach {
            it.doctors.forEach { doctor: DoctorModel ->
                if(!httpIds.contains(doctor.id)){
                    db.removeDoctor(doctor.id)
                }
            }
        }
        doctors.forEach {
            // An exception from one doctor is swallowed, so the remaining doctors are still added.
            try {
                db.addDoctor(it)
            }catch (e: Exception){

            }

        }
        _updateDoctorLD.postValue(Unit)
        scope.launch {
            _state.emit(State.PostHttp(doctors))
        }
    }

    fun getDoctor(): List<DoctorModel> {
        return db.doctors
    }



    fun httpLoader(){
        // A new loader is built on each call, with the clinic id read afresh.
        val httpLoader =  AsyncDoctorsHTTPLoader(mContext, listener, DataPathDefault.clinicIdLoadFromXml(mContext))
        httpLoader.execute()
    }
}
