/*
 * Binds ServiceModel items into item_service rows through a ListAdapter whose diffing comes from
 * ServiceItemDiffCallback. Each bind fills the name, code and price from the item at that
 * position. A blank name is shown as "-", a blank code hides the code view, and a zero price
 * leaves the price text empty. A tap on the row passes that bind's service to onItemClick.
 */
package ru.jalnezo.simedpatientcommon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.adapters.holder.ServiceHolder
import ru.jalnezo.simedpatientcommon.adapters.itemDiffCallback.ServiceItemDiffCallback
import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper

/**
 * Адаптер для списка услуг
 */
class ServiceRVAdapter() : ListAdapter<ServiceModel, ServiceHolder>(ServiceItemDiffCallback()) {

    /**
     * Set by the caller; while it is null, row taps do nothing because the call is null-safe.
     */
    var onItemClick: ((ServiceModel) -> Unit)? = null
    protected val TAG = "ServiceRVAdapter"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false)
        return ServiceHolder(view)
    }

    override fun onBindViewHolder(holder: ServiceHolder, position: Int) {

        val service = getItem(position)


        if (StringHelper.IsNullOrWhiteSpace(service.name)) {
            holder.nameView.text = "-"
        } else {
            holder.nameView.text = service.name
        }

        if (StringHelper.IsNullOrWhiteSpace(service.code)) {
            holder.codeView.text = "-"
            // Visibility is set in both branches because a recycled holder keeps the state of the
            // item it showed before.
            holder.codeView.visibility = View.GONE

        } else {
            holder.codeView.visibility = View.VISIBLE
            holder.codeView.text = service.code
        }


        // Only a price of exactly 0.0 gives empty text; for example 1500.0 is shown as "Стоимость
        // 1500.0 ₽" because the Double is put into the string as is.
        holder.priceView.text = if (service.price == 0.0) "" else {
            "Стоимость ${service.price} ₽"
        }

        // The lambda captures this bind's service, so each rebind replaces it with the new item.
        holder.constrainLayout.setOnClickListener {
            this.onItemClick?.invoke(service)
        }
    }


}
