/*
 * Starts loading worker, service and doctor data in that order, using a new repository for each
 * and passing the configured branch id to the worker load.
 */
package ru.jalnezo.simedpatientcommon

import android.content.Context
import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.serviceSelection.ServiceRepository
import ru.jalnezo.simedpatientcommon.core.repository.DoctorRepository
import ru.jalnezo.simedpatientcommon.core.repository.WorkerRepository

class StartAction(val context: Context) {


    fun startRepositoryLoader() {
        // Cached after its first read; in TEST and AUTO modes this is always 1.
        val BRANCH_ID = DataPathDefault.branchIdLoadFromXml(context)

        val workerRepository = WorkerRepository(context)
        workerRepository.networkUpdateWorker(BRANCH_ID)

        val serviceRepository = ServiceRepository(context)
        serviceRepository.startHttpLoader()

        val doctorRepository = DoctorRepository(context)
        doctorRepository.httpLoader()
    }
}
