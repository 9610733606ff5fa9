/*
 * Matches doctors by id but never reports their contents as equal, so every matched doctor is
 * rebound on each list update.
 */
package ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback

import androidx.recyclerview.widget.DiffUtil

import ru.jalnezo.simedpatientcommon.core.entities.DoctorModel

class DoctorItemDiffCallback : DiffUtil.ItemCallback<DoctorModel>() {
    override fun areItemsTheSame(oldItem: DoctorModel, newItem: DoctorModel): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DoctorModel, newItem: DoctorModel): Boolean = false
}
