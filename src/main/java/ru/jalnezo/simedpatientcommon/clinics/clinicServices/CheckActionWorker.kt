/*
 * Runs a background polling loop that, once started, asks the server for pending actions every
 * minute, applies each one and removes it from the local actions table. onStartCommand and onStop
 * toggle a shared state flag that the loop reads, and onCleared ends the loop for good. When the
 * server reports actions it could not find, those are deleted too and the optional updateUI
 * listener is called on the polling thread.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicServices

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import ru.jalnezo.simedpatientcommon.core.actions.ActionsHttpRepository
import ru.jalnezo.simedpatientcommon.core.actions.ActionsRepositoryManager
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsRequest
import ru.jalnezo.simedpatientcommon.core.actions.models.CheckActionsResponse
import ru.jalnezo.simedpatientcommon.core.database.ActionsDBHelper
import ru.jalnezo.simedpatientcommon.core.database.DBHelper

class CheckActionWorker(application: Application) : AndroidViewModel(application) {

    /**
     * 0 means never started, 1 running and 2 paused; only the first onStartCommand spawns the
     * thread, and later calls just resume it.
     */
    private var state= 0
    private val waitTime = (60 * 1000).toLong()
    @Volatile private var cleared = false

    fun onStartCommand() {
        if (state == 0) {
            val thread = Thread(runnable)
            thread.start()
        }
        state = 1
    }

    fun onStop() {
        state = 2
    }

    override fun onCleared() {
        cleared = true
        super.onCleared()
    }

    var updateUI: OnUpdateUI? = null

    // Polls the server for actions every waitTime while the worker is started
    val runnable: Runnable = Runnable {
        while (!cleared) {
            // The loop sleeps before checking, so the first request goes out one minute after
            // start, and clearing takes effect only after the current sleep ends.
            Thread.sleep(waitTime)
            if (state === 1) {
                onUpdateAction()
            }
        }
    }

    private fun onUpdateAction() {

        val actionsRequestModel:CheckActionsRequest = ActionsRepositoryManager.getCheckActionsRequestModel(getApplication())
        val actions:CheckActionsResponse? = ActionsHttpRepository.checkActionsRequest(getApplication(), actionsRequestModel)

        actions?.Actions?.let { it ->
            for (action in it) {
                ActionsRepositoryManager.processingServerAction(getApplication(), action, actionsRequestModel)
                val dbHelper = DBHelper(getApplication())
                val actionsDBHelper = ActionsDBHelper(dbHelper)
                actionsDBHelper.deleteActionsAtGUID(action.ActionGUID)
            }

            if (actions.NotFoundedActions != null && actions.NotFoundedActions.size > 0) {
                ActionsRepositoryManager.deleteAction(actions, getApplication())
                updateUI?.let {
                    it.update()
                }
            }
        }
    }
}
