/*
 * Shows the current user's name, a Code 128 barcode image, and loyalty-card discount and bonus
 * fields, acting as the view for AndromedaBarcodePresenter. onCreateView binds the widgets, draws
 * an initial barcode, creates a presenter and asks it to load data. It then observes an
 * activity-scoped SelectUserViewModel, so each change of selected user shows the progress bar and
 * reloads through the same presenter. The presenter's results arrive in setBarcode, setUserData,
 * setCardInformation and exception; the last two hide the progress bar.
 */
package ru.jalnezo.simedpatientcommon.clinics.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.ClientCardInfoRequestResponse;
import ru.jalnezo.simedpatientcommon.clinics.barcode.model.Code128;
import ru.jalnezo.simedpatientcommon.custom.selectUser.SelectUserViewModel;

public class BarcodeFragment extends Fragment implements IAndromedaBarcodeView {
    private static final String TAG = "BarcodeFragment";
    //region fields
    private ImageView mIvCardImage;
    private ImageView mIvBarcodeImage;
    private LinearLayout mLlCardInformation;
    private TextView mTvHeader;
    private ImageView mIconClinic;
    private TextView mTvFIO;
    private TextView mTvDiscount;
    private TextView mTvDiscountTitle;
    private TextView mTvPoints;
    private TextView mTvPointsTitle;
    private ProgressBar mPBProgressBar;
    //endregion
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_barcode, container, false);

        mIvCardImage = (ImageView) view.findViewById(R.id.comm_barcode_iv_cardimage);

        // When the logo is present and visible, the card image is removed, so the two never show
        // together. Without a logo in the layout, the card image keeps its layout visibility.
        mIconClinic = (ImageView) view.findViewById(R.id.comm_barcode_iv_logo);
        if (mIconClinic != null) {
            if (mIconClinic.getVisibility() == View.VISIBLE) {
                mIvCardImage.setVisibility(View.GONE);
            }
        }

        mLlCardInformation = (LinearLayout) view.findViewById(R.id.ll_card_information);

        //region barcode -> image creation
        mIvBarcodeImage = (ImageView) view.findViewById(R.id.code128_barcode);
        // Draws a barcode from a fixed digit string so the image view holds a bitmap before the
        // presenter supplies the user's own barcode. It must come after mIvBarcodeImage is bound,
        // because setBarcode writes into it.
        setBarcode(view.getContext(),"1234567891231");
        //endregion
        mTvHeader = (TextView) view.findViewById(R.id.comm_barcode_tv_header);

        mTvFIO = view.findViewById(R.id.comm_barcode_tv_fio);
        mTvDiscount = (TextView) view.findViewById(R.id.tv_discount);
        mTvDiscountTitle = (TextView) view.findViewById(R.id.tv_discount_title);
        mTvPoints = (TextView) view.findViewById(R.id.tv_points);
        mTvPointsTitle = (TextView) view.findViewById(R.id.tv_points_title);
        // The progress bar may be missing from the layout, so every later use checks it for null.
        mPBProgressBar = (ProgressBar) view.findViewById(R.id.pb_load);

        // The name is hidden here; setUserData writes it into the header instead.
        mTvFIO.setVisibility(View.INVISIBLE);

        // The presenter is final because the observer captures it, and the same instance serves
        // every reload.
        final  AndromedaBarcodePresenter presenter = new AndromedaBarcodePresenter(this);
        presenter.updateView(view.getContext());

        // Scoping to the activity gives every fragment of that activity the same
        // SelectUserViewModel, so a user chosen elsewhere reaches this screen.
        SelectUserViewModel selectUserViewModel = new ViewModelProvider(getActivity()).get(SelectUserViewModel.class);
        // Observing with the view lifecycle stops callbacks once this view is destroyed. The Void
        // payload carries nothing; only the signal matters.
        selectUserViewModel.updateCurrentUserForListener().observe(getViewLifecycleOwner(), new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // The bar is hidden again by setCardInformation or exception.
                if (mPBProgressBar != null) {
                    mPBProgressBar.setVisibility(View.VISIBLE);
                }
                presenter.updateView(getContext());
            }
        });


        return view;
    }

    @Override
    public void setBarcode(Context context, String sBarcode) {
        Code128 barcode = new Code128(context);
        barcode.setData(sBarcode);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // The bitmap is 80% of the screen width by a fixed 200 px; for example, a 1080 px wide
        // screen gives 864 by 200.
        Bitmap bitmap = barcode.getBitmap((int) (displaymetrics.widthPixels * 0.8), 200);
        mIvBarcodeImage.setImageBitmap(bitmap);
    }

    @Override
    public void setCardInformation(ClientCardInfoRequestResponse cardInformation) {
        if (cardInformation == null) {
            //TODO переписать на вывод сообщения пользователю
            System.out.println("Ошибка");
        }
        // The block is hidden first and made visible only when data is present, so null leaves it
        // hidden.
        mLlCardInformation.setVisibility(View.INVISIBLE);
        if (mPBProgressBar != null) {
            mPBProgressBar.setVisibility(View.GONE);
        }
        if (cardInformation != null) {
            mLlCardInformation.setVisibility(View.VISIBLE);
            // A discount of 15 shows as "15%". Value and title appear only above 0; otherwise they
            // are GONE and free their space.
            mTvDiscount.setText(cardInformation.discount + "%");
            if (cardInformation.discount > 0) {
                mTvDiscount.setVisibility(View.VISIBLE);
                mTvDiscountTitle.setVisibility(View.VISIBLE);
            } else {
                mTvDiscount.setVisibility(View.GONE);
                mTvDiscountTitle.setVisibility(View.GONE);
            }
            // Bonus fields use INVISIBLE, unlike the discount, so their space stays reserved when
            // bonuses are off.
            if (cardInformation.useBonusPoints) {
                mTvPointsTitle.setVisibility(View.VISIBLE);
                mTvPoints.setVisibility(View.VISIBLE);
                mTvPoints.setText(cardInformation.bonusPoints + "");
            } else {
                mTvPointsTitle.setVisibility(View.INVISIBLE);
                mTvPoints.setVisibility(View.INVISIBLE);
            }
        } else {
            mLlCardInformation.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void setUserData(String FIO) {
        // TextUtils.isEmpty treats null and "" alike, and both show "- - -".
        if (!TextUtils.isEmpty(FIO)) {
            mTvHeader.setText(FIO);
        } else {
            mTvHeader.setText("- - -");
        }
    }

    @Override
    public void exception(Exception ex) {
        Log.e(TAG, "Ошибка загрузки данных " + ex.getMessage());
        if (mPBProgressBar != null) {
            // post queues the change on the view's UI thread, so this works even when the error is
            // reported from a background thread.
            mPBProgressBar.post(() -> mPBProgressBar.setVisibility(View.GONE));
        }
    }

}
