/*
 * RecyclerView adapter over a list of strings in which each row is a plain TextView built in code,
 * with no layout file. The list is kept by reference, not copied, so the caller's later changes
 * appear only after a notify call on this adapter.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Маркированный список строк (например, услуги врача): каждая строка - отдельный пункт с маркером.
 */
public class MarkedListRVAdapter extends RecyclerView.Adapter<MarkedListRVAdapter.ViewHolder> {

    private final Context mContext;
    private final List<String> mItems;

    public MarkedListRVAdapter(Context context, List<String> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(mContext);
        // MATCH_PARENT width makes each row span the list, and WRAP_CONTENT height lets a long
        // item grow to several lines.
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvText.setText("\u2022 " + mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The row view is the TextView itself, so the holder stores it directly and looks nothing up.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvText;

        ViewHolder(TextView view) {
            super(view);
            mTvText = view;
        }
    }
}
