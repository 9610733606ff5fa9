/*
 * Caches the views of one message row, each looked up once by id when the holder is built, so
 * binding needs no further lookups. mItem and isLoading carry per-row state for whoever binds the
 * row, and toString appends the shown message text.
 */
package ru.jalnezo.simedpatientcommon.adapters.holder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog

class MessageDialogHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
    var mItem: MessageDialog? = null

    val mDateTime: TextView = mView.findViewById(R.id.tv_datetime)
    val mContentView: TextView = mView.findViewById(R.id.tv_message)
    var mRead: ImageView = mView.findViewById(R.id.iv_read)
    var mImage: ImageView = mView.findViewById(R.id.iv_image)
    var mPb: ProgressBar = mView.findViewById(R.id.pb)
    var isLoading: Boolean = false

    override fun toString(): String {
        return super.toString() + " '" + mContentView.text + "'"
    }
}
