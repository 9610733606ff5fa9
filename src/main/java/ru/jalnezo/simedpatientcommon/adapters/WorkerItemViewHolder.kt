/*
 * Wraps one RecyclerView row and exposes its root as view.
 */
package ru.jalnezo.simedpatientcommon.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class WorkerItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

}
