/*
 * Holds the views of one service row, each found once by id when the holder is built; because the
 * fields are non-null, a layout lacking any of these ids fails at construction.
 */
package ru.jalnezo.simedpatientcommon.adapters.holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ru.jalnezo.simedpatientcommon.R

class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
    val constrainLayout: ConstraintLayout = view.findViewById(R.id.cl_item_service)
    val nameView: TextView = view.findViewById(R.id.comm_serviceitem_tv_text)
    val priceView: TextView = view.findViewById(R.id.comm_serviceitem_tv_price)
    val codeView: TextView = view.findViewById(R.id.comm_service_tv_serviceitem_code)
}
