/*
 * Shows the messages of a feedback dialog, with a layout chosen by who sent each message. Image
 * messages show a placeholder and a progress bar until their bitmap is ready. Missing bitmaps are
 * fetched on a new thread through listener.imageLoadingTask, and the result goes back to the owner
 * through editItem. When an unread incoming message binds, the listener is told it was read.
 */
package ru.jalnezo.simedpatientcommon.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import ru.jalnezo.simedpatientcommon.R
import ru.jalnezo.simedpatientcommon.adapters.diffutill.MessageDiffUtil
import ru.jalnezo.simedpatientcommon.adapters.holder.MessageDialogHolder
import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog

class MessageDialogRVAdapter : ListAdapter<MessageDialog, MessageDialogHolder>(MessageDiffUtil()) {
    private var listener: ProblemMessagesRVAdapter.IMessageListener? = null

    /**
     * contentType 2 means an image. source 2 selects the user layout, so types 1 and 3 share the
     * clinic layout and types 2 and 4 share the user layout.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getItem(position)
        if (message.contentType == 2){
            return if (message.source == 2) 2 else 1
        }else {
            return if (message.source == 2) 4 else 3
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageDialogHolder {
        val view =  when(viewType){
            1 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_problem_clinic_message, parent, false)
            2 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_problem_user_message, parent, false)

            3 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_problem_clinic_message, parent, false)
            4 -> LayoutInflater.from(parent.context)
                .inflate(R.layout.item_problem_user_message, parent, false)
            else -> throw RuntimeException("Item type $viewType not found")
        }
        return MessageDialogHolder(view)
    }


    override fun onBindViewHolder(holder: MessageDialogHolder, position: Int) {

        holder.mItem = getItem(position)
        // The progress bar shows until a branch below clears isLoading.
        holder.isLoading = true
        updateHolderPbLoadingState(holder)



        if (holder.mItem!!.contentType == 2) {     // Если содержит картинку
            holder.mContentView.visibility = View.GONE
            holder.mImage.visibility = View.VISIBLE
            // A non-null bitmap is shown right away; null starts a background load.
            val bmp = holder.mItem!!.getBitmap(holder.mContentView.context)
            if (bmp != null) {
                holder.mImage.adjustViewBounds = false
                holder.mImage.setImageBitmap(bmp)
                holder.isLoading = false
                updateHolderPbLoadingState(holder)

            }else{

                holder.isLoading = true



                // Runs imageLoadingTask off the main thread. The result is applied only if this
                // holder still shows the same messageId, because the holder may have been rebound
                // to another row while the load ran.
                val ft = Runnable() {

                    if (listener != null) {
                        val msg = listener!!.imageLoadingTask(holder.mItem, position)
                        if (holder.mItem != null && holder.mItem!!.messageId == msg.messageId){
                            holder.mItem = msg
                            holder.mImage.adjustViewBounds = false
                            holder.isLoading = false
                            listener?.editItem(position, msg)
                        }

                    }

                }
                val thread = Thread(ft)
                thread.start()

                // This placeholder stays visible until the owner rebinds the row after editItem.
                holder.mImage.setImageResource(R.drawable.ic_no_photo)
                holder.mImage.adjustViewBounds = true

            }
        } else {                                    // Часть адоптера, где текст
            holder.isLoading = false
            updateHolderPbLoadingState(holder)
            holder.mContentView.visibility = View.VISIBLE
            holder.mImage.visibility = View.GONE
            holder.mContentView.text = holder.mItem!!.message

        }
        // The !! below requires getDateTimeHelper to return a map for every stored dateTime.
        val dateMap = MessageDialog.getDateTimeHelper(holder.mItem!!.dateTime)
        holder.mDateTime.text = "${dateMap!!.time}  ${dateMap.shortDottedDate}"

        if (holder.mItem!!.readed) {
            holder.mRead.setImageResource(R.drawable.ic_read)                       // Иконка - сообщение прочтено
        } else {
            holder.mRead.setImageResource(R.drawable.ic_unread)                     // Иконка - сообщение не прочтено
            // Only unread messages with source 1 are reported, and this happens on every bind
            // until readed becomes true.
            if (holder.mItem!!.source == 1) {
                listener?.onMessageRead(holder.mItem, position)
            }
        }
    }

    /**
     * Shows the progress bar only while isLoading is set.
     */
    private fun updateHolderPbLoadingState(holder: MessageDialogHolder){
        holder.mPb.visibility = if (holder.isLoading) View.VISIBLE
                                              else View.GONE
    }
}
