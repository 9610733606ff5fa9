/*
 * The abstract section used by SectionedRecyclerViewAdapter, holding the header and item layout
 * resource ids. Subclasses supply the content count, create and bind the holders, and handle
 * record updates and lookups by id.
 */
package ru.jalnezo.simedpatientcommon.controls.sectionedRV;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models.ReceptionRecord;
import ru.jalnezo.simedpatientcommon.core.entities.ReceptionDataModel;

/**
 * Секция списка SectionedRecyclerViewAdapter: заголовок (headerResourceId) и элементы (itemResourceId).
 */
public abstract class StatelessSection {
    private final int headerResourceId;
    private final int itemResourceId;

    /**
     * The adapter inflates these two layouts in onCreateViewHolder and passes the view to
     * getHeaderViewHolder or getItemViewHolder.
     */
    public StatelessSection(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    public int getHeaderResourceId() {
        return headerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /** Число элементов секции без заголовка */
    public abstract int getContentItemsTotal();

    /**
     * Receives a view inflated from headerResourceId. Filling it with data happens separately, in
     * onBindHeaderViewHolder.
     */
    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** position - индекс элемента внутри секции */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Обновление записи секции после оценки приёма */
    public abstract void update(ReceptionRecord record, boolean result, float evaluation, String comment);

    public abstract ReceptionDataModel GetReceptionAtOriginalId(int originalId);
}
