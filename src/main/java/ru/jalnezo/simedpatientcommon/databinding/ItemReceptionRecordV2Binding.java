/*
 * Binds the item_reception_record_v2 layout, whose root is a ConstraintLayout, to eighteen typed
 * final fields: two Buttons, a FrameLayout, an ImageView, three LinearLayouts, a RatingBar and ten
 * TextViews. Both inflate overloads inflate the layout and pass its root to bind. bind checks each
 * child by id in the order the fields are declared, and it builds the binding only when all
 * eighteen are present. A missing child stops the lookups at once and produces a
 * NullPointerException that names that id. Callers read the public fields of the returned binding
 * to fill and wire one record row.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemReceptionRecordV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAction;

  @NonNull
  public final Button btnActionPay;

  @NonNull
  public final FrameLayout buttons;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final LinearLayout ll4;

  @NonNull
  public final LinearLayout llHasEmrDocuments;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final RatingBar ratingbar;

  @NonNull
  public final TextView tvDatetime;

  @NonNull
  public final TextView tvDoctor;

  @NonNull
  public final TextView tvInfoAppNot;

  @NonNull
  public final TextView tvInfoAppNot2;

  @NonNull
  public final TextView tvMedorgName;

  @NonNull
  public final TextView tvPaymentStatus;

  @NonNull
  public final TextView tvRub;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalPriceName;

  @NonNull
  public final TextView tvWorker;

  /**
   * Reached only from bind once all eighteen views have been found; it assigns each reference to
   * its field as given.
   */
  private ItemReceptionRecordV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAction, @NonNull Button btnActionPay, @NonNull FrameLayout buttons,
      @NonNull ImageView iv, @NonNull LinearLayout ll4, @NonNull LinearLayout llHasEmrDocuments,
      @NonNull LinearLayout llPrice, @NonNull RatingBar ratingbar, @NonNull TextView tvDatetime,
      @NonNull TextView tvDoctor, @NonNull TextView tvInfoAppNot, @NonNull TextView tvInfoAppNot2,
      @NonNull TextView tvMedorgName, @NonNull TextView tvPaymentStatus, @NonNull TextView tvRub,
      @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalPriceName,
      @NonNull TextView tvWorker) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.btnActionPay = btnActionPay;
    this.buttons = buttons;
    this.iv = iv;
    this.ll4 = ll4;
    this.llHasEmrDocuments = llHasEmrDocuments;
    this.llPrice = llPrice;
    this.ratingbar = ratingbar;
    this.tvDatetime = tvDatetime;
    this.tvDoctor = tvDoctor;
    this.tvInfoAppNot = tvInfoAppNot;
    this.tvInfoAppNot2 = tvInfoAppNot2;
    this.tvMedorgName = tvMedorgName;
    this.tvPaymentStatus = tvPaymentStatus;
    this.tvRub = tvRub;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalPriceName = tvTotalPriceName;
    this.tvWorker = tvWorker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceptionRecordV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReceptionRecordV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater create matching layout params, while attaching is done by
    // addView below so bind gets the layout root and not the parent. When attachToParent is true,
    // the parent must be non-null.
    View root = inflater.inflate(R.layout.item_reception_record_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceptionRecordV2Binding bind(@NonNull View rootView) {
    // Updated before each lookup, so once a break leaves the block it still holds the id that
    // failed.
    int id;
    // A break from this labeled block skips the constructor and lands on the throw below. Later
    // views are not checked, so only the first missing id is reported even when several are
    // absent.
    missingId: {
      id = R.id.btn_action;
      // Returns null when no descendant of rootView has this id. A view of a different class under
      // the id fails with ClassCastException, because the target type is inferred from the
      // variable.
      Button btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.btn_action_pay;
      Button btnActionPay = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPay == null) {
        break missingId;
      }

      id = R.id.buttons;
      FrameLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.ll_4;
      LinearLayout ll4 = ViewBindings.findChildViewById(rootView, id);
      if (ll4 == null) {
        break missingId;
      }

      id = R.id.ll_has_emr_documents;
      LinearLayout llHasEmrDocuments = ViewBindings.findChildViewById(rootView, id);
      if (llHasEmrDocuments == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.ratingbar;
      RatingBar ratingbar = ViewBindings.findChildViewById(rootView, id);
      if (ratingbar == null) {
        break missingId;
      }

      id = R.id.tv_datetime;
      TextView tvDatetime = ViewBindings.findChildViewById(rootView, id);
      if (tvDatetime == null) {
        break missingId;
      }

      id = R.id.tv_doctor;
      TextView tvDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctor == null) {
        break missingId;
      }

      id = R.id.tv_info_app_not;
      TextView tvInfoAppNot = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAppNot == null) {
        break missingId;
      }

      id = R.id.tv_info_app_not2;
      TextView tvInfoAppNot2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAppNot2 == null) {
        break missingId;
      }

      id = R.id.tv_medorg_name;
      TextView tvMedorgName = ViewBindings.findChildViewById(rootView, id);
      if (tvMedorgName == null) {
        break missingId;
      }

      id = R.id.tv_payment_status;
      TextView tvPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tv_rub;
      TextView tvRub = ViewBindings.findChildViewById(rootView, id);
      if (tvRub == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_price_name;
      TextView tvTotalPriceName = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPriceName == null) {
        break missingId;
      }

      id = R.id.tv_worker;
      TextView tvWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvWorker == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all lookups, so a root of another type fails here
      // with ClassCastException instead of the missing-view message.
      return new ItemReceptionRecordV2Binding((ConstraintLayout) rootView, btnAction, btnActionPay,
          buttons, iv, ll4, llHasEmrDocuments, llPrice, ratingbar, tvDatetime, tvDoctor,
          tvInfoAppNot, tvInfoAppNot2, tvMedorgName, tvPaymentStatus, tvRub, tvTotalPrice,
          tvTotalPriceName, tvWorker);
    }
    // Example: if tv_doctor is absent, the nine lookups from btn_action through tv_datetime pass,
    // the tenth breaks out with id set to tv_doctor, and the message ends with its package:id/name
    // string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
