/*
 * Supplies the worker and doctor lists for a clinic branch. startHTTPLoadingIfNotExist first
 * publishes the stored data, then starts network refreshes and collects the worker repository's
 * state on a background scope. Each state republishes the workers, the doctors or the loading flag
 * through postValue. For branch 0 the doctors come from the doctor repository through a forever
 * observer; for other branches they are collected from the workers. onCleared removes that
 * observer and cancels the scope.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.doctors

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel
import ru.jalnezo.simedpatientcommon.core.repository.DoctorRepository
import ru.jalnezo.simedpatientcommon.core.repository.WorkerRepository

class WorkersViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Coroutines here run off the main thread, so LiveData must be updated with postValue; the
     * scope lives until onCleared.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    internal val workerRepository = WorkerRepository(application.baseContext)
    private val doctorRepository = DoctorRepository(application.baseContext)
    private var workerStateJob: Job? = null

    /**
     * Posts only when the stored list differs from the current value, so a repeated signal with
     * unchanged data does not notify observers again.
     */
    private val doctorObserver = Observer<Any?> {
        if(doctors.value != doctorRepository.getDoctor()){
            doctors.postValue(doctorRepository.getDoctor())
        }
    }

    var clinicId = 0
    var branchId = MutableStateFlow(0)
    val workers = MutableLiveData<List<WorkerDataModel>>()


    init{
        // branchId is still 0 at this point, so this publishes the branch-0 workers.
        workers.postValue(workerRepository.getWorker(branchId.value))
    }

    @JvmField
    var predefinedDoctorId = 0
    val isLoading = MutableLiveData<Boolean>()
    val exception = MutableLiveData<Exception>()
    val selectedWorker = MutableLiveData<WorkerDataModel>()
    @JvmField
    var selectedDoctorIndex = MutableLiveData<Int>(0)
    val doctors = MutableLiveData<List<DoctorModel>>()

    var view: IDoctorsView? = null

    interface IDoctorsView {
        fun onStartLoading()
        fun onStopLoading(message: String)
    }


    /**
     * Запуск httpLoading
     */
    fun startHTTPLoadingIfNotExist(branchId: Int = 0) {
        // The branch is stored before initStartValue and saveValue run, because both read
        // branchId.value.
        this.branchId.value = branchId
        initStartValue()

        workerRepository.networkUpdateWorker(branchId)
        doctorRepository.httpLoader()



        // Cancelling the previous collector leaves only one collector, for the latest branch.
        workerStateJob?.cancel()
        workerStateJob = scope.launch {
            // Empty shows loading. First and PostHttp re-read the workers for this call's branchId
            // parameter. Error shows a toast, switching to Main first.
            workerRepository.state.collect { state ->
                when(state){
                    is WorkerRepository.State.Empty -> {isLoading.postValue(true)}
                    is WorkerRepository.State.First -> {saveValue(workerRepository.getWorker(branchId))}
                    is WorkerRepository.State.PostHttp -> {saveValue(workerRepository.getWorker(branchId))}
                    is WorkerRepository.State.Error -> {withContext(Dispatchers.Main) {Toast.makeText(getApplication(), "Ошибка загрузки", Toast.LENGTH_SHORT).show()}}
                }
            }
        }

        // Only branch 0 follows doctor updates. observeForever has no lifecycle owner, so
        // onCleared must remove the observer.
        if(branchId == 0) {
            val updateDoctorLD = doctorRepository.updateDoctorLD
            updateDoctorLD.observeForever(doctorObserver)
        }


    }

    private fun initStartValue() {
        val dbWorker = workerRepository.getWorker(branchId.value)
        val dbDoctor = doctorRepository.getDoctor()
        saveValue(dbWorker)
        // saveValue has just posted false; posting true afterwards wins. For example, 5 stored
        // workers but no stored doctors still leaves loading shown.
        if ((dbWorker.isEmpty() || dbDoctor.isEmpty())){
            isLoading.postValue(true)
        }
    }


    /**
     * Заполнение всех необходимых полей для дальнейшего функционирования
     *
     * @param mWorker Список всех работающих сотрудников
     */
    fun saveValue(mWorker: List<WorkerDataModel>) {
        // The published list is read again from the repository for branchId.value, not taken from
        // mWorker.
        val _dbWorker = workerRepository.getWorker(branchId.value)
        workers.postValue(_dbWorker)
        if (branchId.value != 0 && doctors.value != mWorker){
            doctors.postValue(getAllDoctors(_dbWorker))
        }
        isLoading.postValue(false)
    }

    /**
     * A HashSet drops doctors shared by several workers; e.g. [Ivanov, Petrov] and [Petrov] give
     * [Ivanov, Petrov], sorted by name.
     */
    private fun getAllDoctors(workers: List<WorkerDataModel>): List<DoctorModel>{
        val doctors = HashSet<DoctorModel>()

        for (its in workers){
            if (its.doctors!=null) for (it in its.doctors!!){doctors.add(it)}
        }

        return doctors.toList().sortedBy { it.name }
    }

    override fun onCleared() {
        // Removing the observer and cancelling the scope stops both update paths, so neither posts
        // after the ViewModel is cleared.
        doctorRepository.updateDoctorLD.removeObserver(doctorObserver)
        scope.cancel()
        super.onCleared()
    }
}
