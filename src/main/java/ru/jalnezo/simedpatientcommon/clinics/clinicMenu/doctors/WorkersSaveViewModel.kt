/*
 * Holds one observable doctor id for observers of the same ViewModel instance.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WorkersSaveViewModel : ViewModel() {
    val doctorId = MutableLiveData<Int>()
}
