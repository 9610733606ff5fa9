/*
 * Loads a clinic's doctors through asynchronous HTTP loaders and exposes the sorted list, a
 * loading flag and an error message as LiveData. The view model passes itself to the loader as its
 * listener, so the loader drives onPreExecute, onPostExecute, onCancelled and onError, each of
 * which posts state. A filter string is also kept here for the screen to observe.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.Collections

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ServiceRepository
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel

class ClinicDoctorsViewModel(application: Application) : AndroidViewModel(application),
    OnAsynchronousProcessingChangesListener<List<DoctorModel>?> {
    @JvmField
    var SelectedDoctor: DoctorModel? = null
    private var doctorId = 0
    var medorgId = 0
        private set

    private val _doctors = MutableLiveData<List<DoctorModel>>()
    @JvmField val doctors: LiveData<List<DoctorModel>> = _doctors

    private val _isLoading: MutableLiveData<Boolean> = MutableLiveData()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _exception: MutableLiveData<String> = MutableLiveData()
    var exception: LiveData<String> = _exception

    private val filterText = MutableLiveData<String>()

    fun setFilterText(text: String) {
        filterText.postValue(text)
    }

    fun getFilterText(): LiveData<String> = filterText

    private val serviceRepository = ServiceRepository(getApplication())

    /**
     * Each call records medorgId and starts a fresh loader for the whole clinic; the result is
     * always true.
     */
    fun StartHttpLoadingIfNotLoaded(context: Context, medorgId: Int, RECEPTION_KIND: Int): Boolean {
        this.medorgId = medorgId
        val httpLoader = AsyncDoctorsHTTPLoader(context, this, medorgId, RECEPTION_KIND)
        httpLoader.execute()
        return true
    }

    /**
     * Same as the clinic-wide overload, but scoped to one branch by branchId.
     */
    fun StartHttpLoadingIfNotLoaded(context: Context, medorgId: Int, branchId: Int, RECEPTION_KIND: Int): Boolean {
        this.medorgId = medorgId
        val httpLoader =
            AsyncBranchDoctorsHTTPLoader(context, this, medorgId, branchId, RECEPTION_KIND)
        httpLoader.execute()
        return true
    }

    override fun onPreExecute() {
        _isLoading.postValue(true)
        // An empty message clears any error left over from the previous load.
        _exception.postValue("")
    }

    override fun doInBackground() {

    }

    override fun onPostExecute(result: List<DoctorModel>?) {
        result?.let {
            // Sorts the loader's list in place by name with case-sensitive String.compareTo, so
            // "Ivanov" comes before "Petrov" but "ivanov" comes after "Petrov".
            Collections.sort(
                result
            ) { m1: DoctorModel, m2: DoctorModel ->
                m1.name.compareTo(
                    m2.name
                )
            }
            _isLoading.postValue(false)
            _doctors.postValue(it)
        }

    }

    override fun onCancelled() {
        _isLoading.postValue(false)
    }

    override fun onError(ex: Exception) {
        _isLoading.postValue(false)
        _exception.postValue(ex.message)
    }
}
