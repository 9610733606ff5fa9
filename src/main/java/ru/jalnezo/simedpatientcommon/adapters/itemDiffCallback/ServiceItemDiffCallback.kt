/*
 * Pairs services by id and skips rebinding a paired service only when the old and new objects are
 * equal.
 */
package ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback

import androidx.recyclerview.widget.DiffUtil

import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel

class ServiceItemDiffCallback : DiffUtil.ItemCallback<ServiceModel>() {
    override fun areItemsTheSame(oldItem: ServiceModel, newItem: ServiceModel) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ServiceModel, newItem: ServiceModel) = oldItem == newItem
}
