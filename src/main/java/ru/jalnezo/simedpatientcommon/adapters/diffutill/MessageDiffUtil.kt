/*
 * Lets DiffUtil match messages by messageId and treat a matched message as unchanged only when the
 * old and new objects are equal.
 */
package ru.jalnezo.simedpatientcommon.adapters.diffutill

import androidx.recyclerview.widget.DiffUtil

import ru.jalnezo.simedpatientcommon.clinics.feedback.problems.models.MessageDialog

class MessageDiffUtil : DiffUtil.ItemCallback<MessageDialog>() {
    override fun areItemsTheSame(oldItem: MessageDialog, newItem: MessageDialog): Boolean =
        oldItem.messageId == newItem.messageId

    override fun areContentsTheSame(oldItem: MessageDialog, newItem: MessageDialog): Boolean =
        oldItem == newItem
}
