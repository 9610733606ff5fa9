/*
 * Binds the item_reception_record layout, a LinearLayout root holding nine required child views,
 * to typed final fields: seven TextViews, one ImageButton and one ImageView. Both inflate
 * overloads inflate the layout and hand the root to bind. bind looks up each child by id in a
 * fixed order and calls the private constructor only after every lookup has succeeded, so a
 * returned instance never holds a null view. If any lookup fails, bind throws instead of returning
 * a partial binding; callers keep the returned object and read its public fields to fill the row.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemReceptionRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commReceptionHistoryBranchAddress;

  @NonNull
  public final ImageButton commReceptionHistoryBtnValuation;

  @NonNull
  public final TextView commReceptionHistoryDate;

  @NonNull
  public final TextView commReceptionHistoryDoctor;

  @NonNull
  public final ImageView commReceptionHistoryIvValuationImageTime;

  @NonNull
  public final TextView commReceptionHistoryMedorg;

  @NonNull
  public final TextView commReceptionHistoryTime;

  @NonNull
  public final TextView commReceptionHistoryTvValuation;

  @NonNull
  public final TextView commReceptionHistoryWorker;

  /**
   * Only bind calls this, after all nine lookups have succeeded; it stores the references without
   * checking them again.
   */
  private ItemReceptionRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commReceptionHistoryBranchAddress,
      @NonNull ImageButton commReceptionHistoryBtnValuation,
      @NonNull TextView commReceptionHistoryDate, @NonNull TextView commReceptionHistoryDoctor,
      @NonNull ImageView commReceptionHistoryIvValuationImageTime,
      @NonNull TextView commReceptionHistoryMedorg, @NonNull TextView commReceptionHistoryTime,
      @NonNull TextView commReceptionHistoryTvValuation,
      @NonNull TextView commReceptionHistoryWorker) {
    this.rootView = rootView;
    this.commReceptionHistoryBranchAddress = commReceptionHistoryBranchAddress;
    this.commReceptionHistoryBtnValuation = commReceptionHistoryBtnValuation;
    this.commReceptionHistoryDate = commReceptionHistoryDate;
    this.commReceptionHistoryDoctor = commReceptionHistoryDoctor;
    this.commReceptionHistoryIvValuationImageTime = commReceptionHistoryIvValuationImageTime;
    this.commReceptionHistoryMedorg = commReceptionHistoryMedorg;
    this.commReceptionHistoryTime = commReceptionHistoryTime;
    this.commReceptionHistoryTvValuation = commReceptionHistoryTvValuation;
    this.commReceptionHistoryWorker = commReceptionHistoryWorker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReceptionRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params derived from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReceptionRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that match it. Attaching
    // stays false here and is done by addView below, so bind always receives the layout's own
    // root. When attachToParent is true, a parent must be given.
    View root = inflater.inflate(R.layout.item_reception_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReceptionRecordBinding bind(@NonNull View rootView) {
    // Holds the resource id of the lookup in progress, so after a break it names the first view
    // that was not found.
    int id;
    // A failed lookup breaks out of this labeled block to the throw that follows it; reaching the
    // return means every view was found.
    missingId: {
      id = R.id.comm_reception_history_branch_address;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // id. Because the result type is inferred as TextView, a view of another class at this id
      // fails with ClassCastException.
      TextView commReceptionHistoryBranchAddress = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryBranchAddress == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_btn_valuation;
      ImageButton commReceptionHistoryBtnValuation = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryBtnValuation == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_date;
      TextView commReceptionHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryDate == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_doctor;
      TextView commReceptionHistoryDoctor = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryDoctor == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_iv_valuation_image_time;
      ImageView commReceptionHistoryIvValuationImageTime = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryIvValuationImageTime == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_medorg;
      TextView commReceptionHistoryMedorg = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryMedorg == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_time;
      TextView commReceptionHistoryTime = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryTime == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_tv_valuation;
      TextView commReceptionHistoryTvValuation = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryTvValuation == null) {
        break missingId;
      }

      id = R.id.comm_reception_history_worker;
      TextView commReceptionHistoryWorker = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionHistoryWorker == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a root that is not a LinearLayout
      // raises ClassCastException here and not the missing-view error.
      return new ItemReceptionRecordBinding((LinearLayout) rootView,
          commReceptionHistoryBranchAddress, commReceptionHistoryBtnValuation,
          commReceptionHistoryDate, commReceptionHistoryDoctor,
          commReceptionHistoryIvValuationImageTime, commReceptionHistoryMedorg,
          commReceptionHistoryTime, commReceptionHistoryTvValuation, commReceptionHistoryWorker);
    }
    // Example: if the date view is absent, the first two lookups pass and id is left at
    // comm_reception_history_date; getResourceName turns it into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
