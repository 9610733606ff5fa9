/*
 * Shows FAQ categories as collapsible cards, each with a title, an arrow and a nested list. The
 * nested list is filled by a CardCategoriesAdapter built from that category's questions. A tap on
 * the card's group layout toggles the nested list between visible and gone and turns the arrow.
 * Every bind resets the card to expanded, so collapsed state never carries over with a recycled
 * holder.
 */
package ru.jalnezo.simedpatientcommon.clinics.faq.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.faq.model.FAQCategoryDataModel;

public class FAQCategoriesAdapter extends RecyclerView.Adapter<FAQCategoriesAdapter.FaqHolder>  {

    List<FAQCategoryDataModel> categories;
    /**
     * Passed down to each nested CardCategoriesAdapter, which uses it for the link color.
     */
    private Context context;

    public FAQCategoriesAdapter(Context context, List<FAQCategoryDataModel> categories){
        this.context = context;
        this.categories = categories;
    }

    @Override
    public FaqHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_faq, parent, false);
        FaqHolder faqHolder = new FaqHolder(v);
        return faqHolder;
    }

    @Override
    public void onBindViewHolder(FaqHolder holder, int i) {
        // A new nested adapter is built on every bind, because the holder may have shown another
        // category before.
        if(categories.get(i).questions != null){
            CardCategoriesAdapter cardCategoriesAdapter = new CardCategoriesAdapter( context, categories.get(i).questions);
            holder.recyclerView.setAdapter(cardCategoriesAdapter);
        }

        holder.groupName.setText(categories.get(i).getName());
        // Holders are recycled, so a card collapsed earlier could reappear collapsed for a
        // different category. Resetting here makes every bind start expanded, with the arrow at 0.
        holder.recyclerView.setVisibility(View.VISIBLE);
        holder.collapseArrow.setRotation(0);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class FaqHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private RecyclerView recyclerView;
        private LinearLayout layout;
        private TextView groupName;
        private ImageView collapseArrow;

        public FaqHolder(View itemView){
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler_view);
            layout = itemView.findViewById(R.id.layout_group);
            groupName = itemView.findViewById(R.id.group_name);
            collapseArrow = itemView.findViewById(R.id.image_collapse_arrow);

            // Each nested list gets its own layout manager once, when the holder is created,
            // because a layout manager can be attached to only one RecyclerView.
            LinearLayoutManager llm = new LinearLayoutManager(itemView.getContext());
            recyclerView.setLayoutManager(llm);

            // Taps are caught on the layout_group view, not on the whole item view.
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The open or closed state lives only in the nested list's visibility; the arrow at
            // 180 degrees marks collapsed and at 0 marks expanded.
            if(recyclerView.getVisibility() == View.VISIBLE){
                recyclerView.setVisibility(View.GONE);
                collapseArrow.setRotation(180);  // ↑
            }else{
                recyclerView.setVisibility(View.VISIBLE);
                collapseArrow.setRotation(0);   // ↓
            }
        }
    }
}
