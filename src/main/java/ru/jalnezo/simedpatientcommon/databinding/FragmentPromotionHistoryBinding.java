/*
 * Holds typed references to the eight required children of the promotion-history layout, whose
 * root is a RelativeLayout. inflate creates the tree from the layout resource, optionally attaches
 * it to a parent, and hands the root to bind. bind looks up each child by id and calls the private
 * constructor only if all eight are present, so every public field is non-null. A missing child
 * instead raises NullPointerException carrying that child's resource name.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentPromotionHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete RelativeLayout type; bind casts the view it receives to
   * this type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView advertisingBlockImage;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final LinearLayout leftLayoutClick;

  @NonNull
  public final ProgressBar pbPromotionHistory;

  @NonNull
  public final LinearLayout promotionHistoryLayout;

  @NonNull
  public final TextView promotionHistoryText;

  @NonNull
  public final TextView promotionHistoryTitle;

  @NonNull
  public final LinearLayout rigthLayoutClick;

  private FragmentPromotionHistoryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView advertisingBlockImage, @NonNull Button btnRecord,
      @NonNull LinearLayout leftLayoutClick, @NonNull ProgressBar pbPromotionHistory,
      @NonNull LinearLayout promotionHistoryLayout, @NonNull TextView promotionHistoryText,
      @NonNull TextView promotionHistoryTitle, @NonNull LinearLayout rigthLayoutClick) {
    this.rootView = rootView;
    this.advertisingBlockImage = advertisingBlockImage;
    this.btnRecord = btnRecord;
    this.leftLayoutClick = leftLayoutClick;
    this.pbPromotionHistory = pbPromotionHistory;
    this.promotionHistoryLayout = promotionHistoryLayout;
    this.promotionHistoryText = promotionHistoryText;
    this.promotionHistoryTitle = promotionHistoryTitle;
    this.rigthLayoutClick = rigthLayoutClick;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the root gets no layout
   * params from a container.
   */
  @NonNull
  public static FragmentPromotionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but it still derives layout params from a given
    // parent. When attachToParent is true, the root is then added by hand, which throws if parent
    // is null.
    View root = inflater.inflate(R.layout.fragment_promotion_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so after a break, id names the first absent
    // child in this order. With advertising_block_image and btn_record present but
    // left_layout_click absent, the message names left_layout_click and the five later ids are
    // never checked.
    missingId: {
      id = R.id.advertising_block_image;
      ImageView advertisingBlockImage = ViewBindings.findChildViewById(rootView, id);
      if (advertisingBlockImage == null) {
        break missingId;
      }

      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.left_layout_click;
      LinearLayout leftLayoutClick = ViewBindings.findChildViewById(rootView, id);
      if (leftLayoutClick == null) {
        break missingId;
      }

      id = R.id.pb_promotion_history;
      ProgressBar pbPromotionHistory = ViewBindings.findChildViewById(rootView, id);
      if (pbPromotionHistory == null) {
        break missingId;
      }

      id = R.id.promotion_history_layout;
      LinearLayout promotionHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (promotionHistoryLayout == null) {
        break missingId;
      }

      id = R.id.promotion_history_text;
      TextView promotionHistoryText = ViewBindings.findChildViewById(rootView, id);
      if (promotionHistoryText == null) {
        break missingId;
      }

      id = R.id.promotion_history_title;
      TextView promotionHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (promotionHistoryTitle == null) {
        break missingId;
      }

      id = R.id.rigth_layout_click;
      LinearLayout rigthLayoutClick = ViewBindings.findChildViewById(rootView, id);
      if (rigthLayoutClick == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast fails with ClassCastException if
      // the root is not a RelativeLayout.
      return new FragmentPromotionHistoryBinding((RelativeLayout) rootView, advertisingBlockImage,
          btnRecord, leftLayoutClick, pbPromotionHistory, promotionHistoryLayout,
          promotionHistoryText, promotionHistoryTitle, rigthLayoutClick);
    }
    // getResourceName turns the numeric id of the failed lookup back into its resource name for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
