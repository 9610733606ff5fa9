/*
 * Lists name and price pairs, one NamePriceModel per row, showing the name and the price as plain
 * text.
 */
package ru.jalnezo.simedpatientcommon.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;

public class NamePriceRVAdapter extends RecyclerView.Adapter<NamePriceRVAdapter.ViewHolder> {

    protected final String TAG = "WorkerDataRVAdapter";
    private LayoutInflater inflater;
    private final Context context;

    /**
     * Must not be null: getItemCount and onBindViewHolder use it directly.
     */
    private List<NamePriceModel> list;

    public NamePriceRVAdapter(Context context, List<NamePriceModel> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_price, parent, false);
        return new ViewHolder(view, this);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Получаем элемент по позиции
        final NamePriceModel item = list.get(position);

        holder.nameView.setText(item.name);
        // Uses Java's double-to-string, so 1500 shows as "1500.0" and 99.5 as "99.5"; no rounding
        // or currency is applied.
        holder.priceView.setText(item.price + "");

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView priceView;

        ViewHolder(View view, NamePriceRVAdapter adapter) {
            super(view);

            nameView = view.findViewById(R.id.tv_name);
            priceView = view.findViewById(R.id.tv_price);

        }
    }

    /**
     * Plain holder with public mutable fields. A change made after binding appears only once the
     * adapter is notified and the row rebinds.
     */
    public static class NamePriceModel {
        public String name;
        public double price;

        public NamePriceModel(String name, double price) {
            this.name = name;
            this.price = price;
        }
    }
}
