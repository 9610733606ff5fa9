/*
 * Keeps a local database of workers in step with a network list and publishes what it loads
 * through a StateFlow. On creation it reads the stored workers and emits First if there are any. A
 * network update goes through the HTTP manager; its result reaches the private overload, which
 * emits PostHttp with the received list. Only for the configured default branch does it also, on
 * the IO dispatcher, delete workers missing from that list and then add or edit each received
 * worker. The emit runs in its own coroutine, so it can come before those database writes finish.
 */
package ru.jalnezo.simedpatientcommon.core.repository

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.jalnezo.simedpatientcommon.DataPathDefault
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener
import ru.jalnezo.simedpatientcommon.core.businessLogic.WorkersHTTPManager
import ru.jalnezo.simedpatientcommon.core.database.DBHelper
import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel

class WorkerRepository(private val mContext: Context) {
    private val _stateWorker: MutableStateFlow<State> = MutableStateFlow(State.Empty)
    val state: StateFlow<State> = _stateWorker.asStateFlow()

    private val db: DBHelper = DBHelper(mContext)
    private val workersHTTPManager = WorkersHTTPManager.getInstance(mContext)
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        scope.launch {
            val worker = db.getWorker()

            // State stays Empty on a fresh database, since First is emitted only for a non-empty
            // stored list.
            if (worker != null && !worker.isEmpty()) {
                _stateWorker.emit(State.First(db.getWorker()))
            }


        }
    }

    /**
     * A branchId of 0 returns every stored worker; any other value returns only the workers linked
     * to that branch.
     */
    fun getWorker(branchId: Int): List<WorkerDataModel> {
        return if (branchId == 0) {
            db.getWorker()
        } else {
            db.getWorkerBranchForBranch(branchId)
        }
    }

    fun networkUpdateWorker(branchId: Int) {
        workersHTTPManager.StartHttpLoading(object : OnAsynchronousProcessingChangesListener<WorkerDataModel.WorkerListModel?> {
            override fun onPreExecute() { }
            override fun doInBackground() { }

            override fun onCancelled() {}
            override fun onError(ex: Exception) {}
            override fun onPostExecute(workers: WorkerDataModel.WorkerListModel?) {
                // A null result is dropped, so no state is emitted for it.
                if (workers == null) return
                networkUpdateWorker(workers.workers, branchId)
            }
        }, DataPathDefault.clinicIdLoadFromXml(mContext), branchId)
    }


    /**
     * When this is 0, the removal loop skips unlinking a single branch and deletes the missing
     * worker outright.
     */
    internal var lastBranchId = 0

    private fun networkUpdateWorker(workers: List<WorkerDataModel>, branchId: Int) {
        if (branchId == DataPathDefault.branchIdLoadFromXml(mContext)) {
            /*
                Если обновляемый филиал является основным, то удаляем все не соответсвующие
             */
            scope.launch(Dispatchers.IO) {
                // A set gives a constant-time check of which stored ids the response still
                // contains.
                val idSet = workers.asSequence().map { it.workerId }.toSet()
                for (item in db.getWorker()) {
                    if (!idSet.contains(item.workerId)) {
                        if (lastBranchId != 0) {
                            db.removeWorkerBranch(item.workerId, lastBranchId)
                        }
                        // With lastBranchId 3, a missing worker 7 whose findWorker returns two
                        // rows loses only its link to branch 3. With lastBranchId 0, all its links
                        // and its record are deleted.
                        if (db.findWorker(item.workerId).size > 1 && lastBranchId != 0) {
                        } else {
                            db.removeWorkerBranch(item.workerId)
                            db.removeWorker(item.workerId)
                        }
                    }
                }
                addUpdateAllWorkers(workers)
            }
        }

        scope.launch {
            _stateWorker.emit(State.PostHttp(workers))
        }
    }

    internal fun addUpdateAllWorkers(workers: List<WorkerDataModel>) {
        for (it in workers) {

            addUpdateWorker(it)
        }
    }

    private fun addUpdateWorker(worker: WorkerDataModel) {
        var num = db.findWorker(worker.workerId)

        // Branch links are written for every received worker before its record is added or edited.
        addWorkerBranch(worker.workerId, worker.branchIDs)
        // The record is edited only when the first stored row is not equal to the received one. It
        // is added when none exists.
        if (num.size > 0) if (worker != num[0]) db.editWorker(worker) else {} else db.addWorker(worker)
    }

    private fun addWorkerBranch(workerId: Int, branch: List<Int>) {
        for (it in branch) {

            db.addWorkerBranch(workerId, it)
        }
    }

    /**
     * Empty is the starting value. First comes from the database and PostHttp from the network.
     */
    sealed class State {
        object Empty : State()
        data class First(val workers: List<WorkerDataModel>) : State()
        data class PostHttp(val workers: List<WorkerDataModel>) : State()
        object Error : State()
    }
}
