/*
 * Holds a branch's doctor entries loaded over HTTP and exposes them filtered by the search text.
 * load starts the loader with this view model as its listener. onPostExecute stores a non-null
 * result in the private flow, and doctorsFlow recombines that list with filter whenever either one
 * changes.
 */
package ru.jalnezo.simedpatientcommon.clinics.service

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.clinics.clinicServices.AsyncBranchDoctorsHTTPLoader
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel

/**
 * Специальности филиала для ClinicDoctorsFragment с поиском по названию специальности и услуг.
 */
class DoctorViewModel(application: Application) : AndroidViewModel(application),
    OnAsynchronousProcessingChangesListener<List<DoctorModel>?> {

    // Строка поиска
    val filter = MutableStateFlow<String?>("")

    /**
     * Starts empty, so doctorsFlow emits an empty list until the first successful load.
     */
    private val doctors = MutableStateFlow<List<DoctorModel>>(emptyList())

    // Специальности, у которых название или одна из услуг содержит строку поиска
    val doctorsFlow: Flow<List<DoctorModel>> = combine(doctors, filter) { list, text ->
        if (text.isNullOrBlank()) list
        else list.filter { doctor ->
            doctor.name.contains(text, ignoreCase = true) ||
                    doctor.service?.any { it.name.contains(text, ignoreCase = true) } == true
        }
    }

    // Загрузка специальностей филиала LPU клиники из настроек
    fun load(LPU: Int) {
        val context = getApplication<Application>()
        // The clinic id is read through DataPathDefault.clinicIdLoadFromXml, and the result
        // arrives later through onPostExecute.
        AsyncBranchDoctorsHTTPLoader(context, this, DataPathDefault.clinicIdLoadFromXml(context), LPU).execute()
    }

    override fun onPreExecute() {}

    override fun doInBackground() {}

    override fun onPostExecute(result: List<DoctorModel>?) {
        // A null result leaves the previous list in place, so a reload that returns nothing keeps
        // showing the old entries.
        result?.let { doctors.value = it }
    }

    override fun onCancelled() {}

    override fun onError(ex: Exception?) {}
}
