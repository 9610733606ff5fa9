/*
 * Base class for the spinner adapters. ArrayAdapter inflates the given row resource and writes
 * toString() of the item into R.id.text. setName then replaces that text with getName, for both
 * the closed spinner view and the drop-down rows.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ru.jalnezo.simedpatientcommon.R;

/**
 * Адаптер выпадающего списка: в поле text разметки элемента (simple_custom_spinner_item)
 * выводится название объекта.
 */
abstract class NamedSpinnerAdapter<T> extends ArrayAdapter<T> {

    NamedSpinnerAdapter(Context context, int resource, T[] objects) {
        // The row layout passed as resource must contain R.id.text, or ArrayAdapter throws when it
        // creates a row.
        super(context, resource, R.id.text, objects);
    }

    protected abstract String getName(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setName(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Runs after the superclass has bound the row, so the text from getName replaces the
     * toString() text.
     */
    private View setName(View view, int position) {
        ((TextView) view.findViewById(R.id.text)).setText(getName(getItem(position)));
        return view;
    }
}
