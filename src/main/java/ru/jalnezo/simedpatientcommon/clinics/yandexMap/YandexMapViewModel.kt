/*
 * ViewModel whose only state is a private MutableLiveData holding a single BranchDataModel.
 */
package ru.jalnezo.simedpatientcommon.clinics.yandexMap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ru.jalnezo.simedpatientcommon.core.entities.BranchDataModel

class YandexMapViewModel : ViewModel() {
    private val branches = MutableLiveData<BranchDataModel>()
}
