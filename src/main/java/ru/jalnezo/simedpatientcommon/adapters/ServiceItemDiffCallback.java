/*
 * Tells RecyclerView's DiffUtil that two service rows are the same item when their id fields
 * match, and that the row's content is unchanged when equals holds.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import ru.jalnezo.simedpatientcommon.core.entities.ServiceModel;

public class ServiceItemDiffCallback extends DiffUtil.ItemCallback<ServiceModel> {

    @Override
    public boolean areItemsTheSame(@NonNull ServiceModel oldItem, @NonNull ServiceModel newItem) {
        return oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(@NonNull ServiceModel oldItem, @NonNull ServiceModel newItem) {
        return oldItem.equals(newItem);
    }
}
