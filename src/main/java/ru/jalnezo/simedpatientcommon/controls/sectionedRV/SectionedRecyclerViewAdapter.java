/*
 * A RecyclerView adapter that lays out sections in order, each as one header row followed by its
 * content rows. A flat position is mapped to a section by subtracting each section's size, 1 plus
 * its content count, in turn. getItemViewType encodes the section index into the view type, so
 * onCreateViewHolder can pick that section's layout and holder.
 */
package ru.jalnezo.simedpatientcommon.controls.sectionedRV;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Список из секций: у каждой секции строка заголовка и за ней её элементы.
 * Тип представления: номер секции * 2 для заголовка, номер секции * 2 + 1 для элемента.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
        // A full refresh is needed because the new section changes the item count and the view
        // types.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) count += 1 + section.getContentItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int size = 1 + sections.get(i).getContentItemsTotal();
            // Sections of 2 and 3 items have sizes 3 and 4. Position 4 becomes 1 inside section 1,
            // which gives type 1*2+1 = 3, an item row.
            if (position < size) return i * 2 + (position == 0 ? 0 : 1);
            position -= size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean isHeader = viewType % 2 == 0;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                isHeader ? section.getHeaderResourceId() : section.getItemResourceId(), parent, false);
        return isHeader ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (StatelessSection section : sections) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                if (position == 0) section.onBindHeaderViewHolder(holder);
                else section.onBindItemViewHolder(holder, position - 1);
                return;
            }
            position -= size;
        }
    }
}
