/*
 * Shows one promotion, picked by id from the promotion list in the activity-scoped
 * PromotionViewModel. It sets the title and text from the promotion's first content item and shows
 * the record button only when the promotion allows booking. It also starts an HTTP load of that
 * content item; the result is posted back into the view model, and an observer puts the image on
 * screen. The clinic and promotion ids come in through the arguments. The clinic id is also copied
 * into the base class, whose record method uses it when the button is tapped. initUI must bind the
 * views before initData runs, because setViewPromotions writes to them.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.UI;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.StaticMethods;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionContentItem;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionViewModel;
import ru.jalnezo.simedpatientcommon.clinics.promotion.request.PromotionItemHTTPLoader;
import ru.jalnezo.simedpatientcommon.core.OnAsynchronousProcessingChangesListener;

public class AdvertisingPromotionFragment extends BasePromotionRecordFragment {

    /**
     * Argument keys; newInstance writes both values under these keys and onCreate reads them back
     * under the same keys.
     */
    private static final String ARG_PARAM_ID = "promotionID";
    private static final String ARG_CLINIC_ID = "clinicId";

    private TextView tvTitle;

    private TextView tvMessageText;

    private ImageView imMessageImg;

    private PromotionViewModel pvm;
    private int promotionId;
    private int clinicId;
    /**
     * Set by setViewPromotions to the list entry whose id equals promotionId; it stays null if no
     * entry matches, and the record button passes it on unchanged.
     */
    private Promotion promotion;
    private Button btnRecord;


    public final static String TAG = "AdvertisingPromotionFragment";

    public AdvertisingPromotionFragment() {

    }

    /**
     * The ids go into the arguments Bundle rather than fields, so they survive when the system
     * recreates the fragment through the empty constructor.
     */
    public static AdvertisingPromotionFragment newInstance(int clinicId, int paramIdPromotion) {
        AdvertisingPromotionFragment fragment = new AdvertisingPromotionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_ID, paramIdPromotion);
        args.putInt(ARG_CLINIC_ID, clinicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promotionId = getArguments().getInt(ARG_PARAM_ID);
            clinicId = getArguments().getInt(ARG_CLINIC_ID);
            // clinic_id belongs to the base class and is read by record when a booking starts, so
            // it has to be filled here.
            clinic_id = clinicId;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advertising_promotion;
    }

    @Override
    protected void initUI(View view) {
        tvTitle = view.findViewById(R.id.tv_header);
        tvMessageText = view.findViewById(R.id.comm_message_text);
        imMessageImg = view.findViewById(R.id.comm_iv);
        btnRecord = view.findViewById(R.id.btn_record);

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record(promotion);
            }
        });
    }

    @Override
    protected void initData(View view) {

        // Scoping to the activity means this instance, with its promotion list and content item,
        // is shared with other fragments in the same activity.
        pvm = new ViewModelProvider(getActivity()).get(PromotionViewModel.class);


        if (pvm.getPromotionContentItem() != null) {
            // Bound to the view lifecycle, so updates stop once the view is destroyed, and a
            // recreated view receives the latest content item again.
            pvm.getPromotionContentItem().observe(getViewLifecycleOwner(), new Observer<PromotionContentItem>() {
                @Override
                public void onChanged(@Nullable PromotionContentItem promotionContentItem) {
                    if (promotionContentItem == null)
                        return;
                    if (promotionContentItem.hazImage == false) {
                        imMessageImg.setVisibility(View.GONE);
                    }

                    // A null bitmap from getLogo hides the image view instead of leaving it empty.
                    Bitmap bm = StaticMethods.getLogo(promotionContentItem.image);
                    if (bm == null || imMessageImg == null) {
                        imMessageImg.setVisibility(View.GONE);
                    } else {
                        imMessageImg.setImageBitmap(bm);
                    }

                }
            });
        }

        // Only a list that is already loaded is shown; the list is read once and not observed, so
        // a later load does not refresh this screen.
        if (pvm.getPromotions().getValue() != null)
            setViewPromotions(pvm.getPromotions().getValue());

    }


    /**
     * Walks the shared list, not the parameter, and stops at the first id match. Header, text and
     * the loader's item id all come from Items.get(0).
     */
    private void setViewPromotions(List<Promotion> promotions) {
        for (Promotion item : pvm.getPromotions().getValue()) {
            if (item.id != promotionId) continue;
            promotion = item;
            // Runs asynchronously; its result comes back through
            // loadContentItemListener.onPostExecute.
            PromotionItemHTTPLoader promotionItemHTTPLoader = new PromotionItemHTTPLoader(getContext(), clinicId, item.Items.get(0).itemId, loadContentItemListener);
            promotionItemHTTPLoader.execute();

            if (item.allowRecord) {
                btnRecord.setVisibility(View.VISIBLE);
            } else {
                btnRecord.setVisibility(View.GONE);
            }

            tvTitle.setText(item.Items.get(0).header);
            tvMessageText.setText(item.Items.get(0).text);

            // Called after setText so it acts on this promotion's text.
            StaticMethods.setUiLinkText(tvMessageText, getContext());
            break;
        }
    }


    /**
     * Only onPostExecute does any work. postValue may be called from any thread and delivers the
     * value on the main thread, which fires the observer in initData. Errors and cancellation are
     * ignored, so the image view keeps its current state.
     */
    OnAsynchronousProcessingChangesListener<PromotionContentItem> loadContentItemListener = new OnAsynchronousProcessingChangesListener<PromotionContentItem>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {

        }

        @Override
        public void onPostExecute(PromotionContentItem res) {
            pvm.getPromotionContentItem().postValue(res);

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onError(Exception ex) {

        }
    };

}
