/*
 * Inflates the promotion advertising layout and binds its title, header, text and image views,
 * then gets the PromotionViewModel shared across the activity. The promotion id is carried as a
 * string argument: newInstance turns 7 into "7", and onCreate reads that string back into
 * idPromotion.
 */
package ru.jalnezo.simedpatientcommon.clinics.promotion.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.Promotion;
import ru.jalnezo.simedpatientcommon.clinics.promotion.model.PromotionViewModel;

public class PromotionAdvertisingFragment extends Fragment {
    public static final String ID_PROMOTION = "ID_PROMOTION_PARAM";
    private String idPromotion;

    private TextView tvTitle;

    private TextView tvMessageHeader;

    private TextView tvMessageText;

    private ImageView imMessageImg;

    private PromotionViewModel pvm;

    public final static String TAG = "PromotionAdvertisingFragment";

    public PromotionAdvertisingFragment() {

    }

    public static PromotionAdvertisingFragment newInstance(int id_promotion) {
        PromotionAdvertisingFragment fragment = new PromotionAdvertisingFragment();
        Bundle args = new Bundle();
        // Concatenating with "" turns the int into its decimal string, so the argument must be
        // read with getString, as onCreate does.
        args.putString(ID_PROMOTION, "" + id_promotion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            idPromotion = getArguments().getString(ID_PROMOTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_promotion_advertisting, container, false);
        tvTitle = view.findViewById(R.id.tv_header);
        tvMessageHeader = view.findViewById(R.id.comm_message_header);
        tvMessageText = view.findViewById(R.id.comm_message_text);
        imMessageImg = view.findViewById(R.id.comm_iv);

        // Uses the same activity scope as AdvertisingPromotionFragment, so both see the same
        // promotion list. getValue reads the current list once without observing it.
        pvm = new ViewModelProvider(getActivity()).get(PromotionViewModel.class);

        for (Promotion item : pvm.getPromotions().getValue()) {

        }
        return view;
    }
}
