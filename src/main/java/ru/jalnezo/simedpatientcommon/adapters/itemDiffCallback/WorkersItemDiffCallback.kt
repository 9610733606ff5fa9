/*
 * Pairs workers by workerId; an unequal worker with the same workerId is reported as changed and
 * rebound in place rather than removed and reinserted.
 */
package ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback

import androidx.recyclerview.widget.DiffUtil

import ru.jalnezo.simedpatientcommon.core.entities.WorkerDataModel

class WorkersItemDiffCallback : DiffUtil.ItemCallback<WorkerDataModel>() {
    override fun areItemsTheSame(
        oldItem: WorkerDataModel,
        newItem: WorkerDataModel
    ): Boolean = oldItem.workerId == newItem.workerId

    override fun areContentsTheSame(
        oldItem: WorkerDataModel,
        newItem: WorkerDataModel
    ): Boolean = oldItem == newItem

}
