/*
 * Supplies the service list for the selected doctor by combining a repository flow loaded over
 * HTTP with two StateFlows, the doctor id and a name filter. observe and
 * startHttpLoadingIfNotLoaded launch IO collectors that all post into the same services LiveData,
 * so whichever emits last decides what is shown.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ServiceRepository
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel

class ClinicServicesViewModel(application: Application) : AndroidViewModel(application) {
    var SelectedService: ServiceModel? = null
    private val services = MutableLiveData<List<ServiceModel>>()
    private val isLoading = MutableLiveData<Boolean>()
    private val exception = MutableLiveData<String>()
    private val filterText:MutableStateFlow<String> = MutableStateFlow("")

    private var branchId: MutableLiveData<Int> = MutableLiveData(0)
    private val doctorId: MutableStateFlow<Int> = MutableStateFlow(0)
    private val serviceRepository = ServiceRepository(getApplication())

    fun getFilterText(): MutableStateFlow<String> {
        return filterText
    }

    fun getDoctorId(): MutableStateFlow<Int> {
        return doctorId
    }

    fun getServices(): LiveData<List<ServiceModel>> = services

    fun getException(): LiveData<String> = exception

    fun observe() {
        viewModelScope.launch(Dispatchers.IO) {
            doctorId.collect {
                // StateFlow replays its current value, so the initial 0 is collected first and
                // skipped until a real doctor is chosen.
                if (it != 0)
                    services.postValue(serviceRepository.getService(it))
            }
        }
    }

    fun startHttpLoadingIfNotLoaded() {
        serviceRepository.startHttpLoader()
        viewModelScope.launch(Dispatchers.IO) {
            serviceRepository.service.collect {
                // Keeps only the services whose doct_id equals the doctor id at the moment of each
                // emission.
                if (it.isNotEmpty()){
                    services.postValue(
                            it.filter { its ->
                                its != null && doctorId.value == its.doct_id
                            }
                    )
                }

            }
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Runs at once with the initial empty filter, which contains() matches for every
            // non-null name; matching ignores case, so "cardio" finds "Cardiology".
            filterText.collect {
                val doctorServices = serviceRepository.getService(doctorId.value)
                val matchingServices = doctorServices.filter { its ->
                    its != null && its.name?.contains(filterText.value, true) == true
                }
                services.postValue(matchingServices)
            }
        }
    }
}
