/*
 * Binds a list of Promotion items to RecyclerView cells that show banner text and an image, and
 * passes taps to an AdapterView-style listener. The cell layout is read once, in the constructor,
 * from a per-clinic integer setting. That value is returned as the view type for every position,
 * so all cells of one adapter share one layout. A tap goes from the ViewHolder's click handler
 * back into the adapter, which reports the holder's current adapter position and item id to the
 * registered listener, if there is one.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.jalnezo.simedpatientcommon.DataPathDefault;
import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.StaticMethods;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.core.businessLogic.SettingsManager;

public class PromotionRVAdapterAutoType extends RecyclerView.Adapter<PromotionRVAdapterAutoType.ViewHolder>
{
    private ArrayList<Promotion> promotions;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Context context;
    /**
     * Layout code read from settings; getItemViewType returns it for all positions, so
     * onCreateViewHolder must accept it.
     */
    private int typeView;

    // Адаптер поддерживает два вида ячеек:
        // обычный блок (1)
        // круглый (2)
    public PromotionRVAdapterAutoType(ArrayList<Promotion> promotions, Context context)
    {
        this.promotions = promotions;
        this.context=context;

        int clinicId= DataPathDefault.clinicIdLoadFromXml(context);
        // Falls back to 1 (the plain block) when the clinic has no BannerLinearListCellType
        // setting; the clinic id comes from stored configuration, not from the promotions.
        typeView = SettingsManager.getIntOption(context, clinicId, SettingsManager.SettingType.BannerLinearListCellType.toString(), 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,                                                       int viewType)
    {
        View v;
        if(viewType==1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_block, parent, false);
        } else if(viewType == 2){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_circle_block, parent, false);
        }else {
            // A setting value other than 1 or 2, for example 3, makes the first cell creation
            // throw, since every position reports the same type.
            throw new RuntimeException("ViewType not founded. Type id = " + viewType);
        }
        return new ViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The fallback bitmap is decoded from resources on each bind and is also passed to
        // StaticMethods.getLogo together with the banner image.
        Bitmap defaultImage = BitmapFactory.decodeResource(context.getResources(), R.mipmap.promotion_background);
        holder.textView.setText(promotions.get(position).bannerText);
        // With no bannerImage, the image view shows the fallback bitmap for this item.
        if(promotions.get(position).bannerImage!=null) {
            Bitmap blockBackgroundImage = StaticMethods.getLogo(defaultImage, promotions.get(position).bannerImage);
            holder.imageView.setImageBitmap(blockBackgroundImage);
        } else {
            holder.imageView.setImageBitmap(defaultImage);
        }
    }

    @Override
    public int getItemViewType(int position) {
       return typeView;
    }

    @Override
    public int getItemCount()
    {
        return promotions.size();
    }



    public void setItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void setItemClickListener(ViewHolder viewHolder) {
        if (mOnItemClickListener != null) {
            // The AdapterView argument is null, so the listener can rely only on the view,
            // position and id.
            mOnItemClickListener.onItemClick(null, viewHolder.itemView,
                    viewHolder.getAdapterPosition(), viewHolder.getItemId());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView textView;
        ImageView imageView;
        PromotionRVAdapterAutoType adapter;

        public ViewHolder(View itemView, PromotionRVAdapterAutoType adapter)
        {
            super(itemView);

            // A click calls back into the adapter, which does nothing while no listener has been
            // set.
            itemView.setOnClickListener(this::onClick);
            textView = (TextView) itemView.findViewById(R.id.advertising_block_text);
            imageView = (ImageView) itemView.findViewById(R.id.advertising_block_image);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            adapter.setItemClickListener(this);
        }
    }
}
