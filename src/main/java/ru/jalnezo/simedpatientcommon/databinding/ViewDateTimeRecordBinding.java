/*
 * Binds the view_date_time_record layout to typed fields. Either inflate method builds the view
 * tree and passes its root to bind, which looks up eleven child views by id and stores them with
 * the root in final fields. The root must be a ConstraintLayout, because bind casts it. If any
 * child is absent, bind throws a NullPointerException naming the first missing id, so the layout
 * XML and this class must keep the same ids. Callers reach the whole tree through getRoot and the
 * individual views through the public fields.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;

import ru.jalnezo.simedpatientcommon.R;

public final class ViewDateTimeRecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup chipGroupDate;

  @NonNull
  public final ChipGroup chipGroupTime;

  @NonNull
  public final FrameLayout frameDate;

  @NonNull
  public final FrameLayout frameTime;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ProgressBar pbDate;

  @NonNull
  public final ProgressBar pbTime;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView tvFrameFreeDate;

  @NonNull
  public final TextView tvFrameTime;

  private ViewDateTimeRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup chipGroupDate, @NonNull ChipGroup chipGroupTime,
      @NonNull FrameLayout frameDate, @NonNull FrameLayout frameTime, @NonNull ImageView ivLeft,
      @NonNull ImageView ivRight, @NonNull ProgressBar pbDate, @NonNull ProgressBar pbTime,
      @NonNull TextView textView10, @NonNull TextView tvFrameFreeDate,
      @NonNull TextView tvFrameTime) {
    this.rootView = rootView;
    this.chipGroupDate = chipGroupDate;
    this.chipGroupTime = chipGroupTime;
    this.frameDate = frameDate;
    this.frameTime = frameTime;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.pbDate = pbDate;
    this.pbTime = pbTime;
    this.textView10 = textView10;
    this.tvFrameFreeDate = tvFrameFreeDate;
    this.tvFrameTime = tvFrameTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDateTimeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root's layout_* attributes, so the caller
    // must set layout params when adding the view later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDateTimeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so parent only supplies layout
    // params; the view is added by hand below. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.view_date_time_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDateTimeRecordBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, for the error message.
    int id;
    // Each failed lookup breaks out to the error path; the block ends with a return, so the lines
    // after it run only when a view is missing.
    missingId: {
      id = R.id.chipGroup_date;
      ChipGroup chipGroupDate = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupDate == null) {
        break missingId;
      }

      id = R.id.chipGroup_time;
      ChipGroup chipGroupTime = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTime == null) {
        break missingId;
      }

      id = R.id.frame_date;
      FrameLayout frameDate = ViewBindings.findChildViewById(rootView, id);
      if (frameDate == null) {
        break missingId;
      }

      id = R.id.frame_time;
      FrameLayout frameTime = ViewBindings.findChildViewById(rootView, id);
      if (frameTime == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.pb_date;
      ProgressBar pbDate = ViewBindings.findChildViewById(rootView, id);
      if (pbDate == null) {
        break missingId;
      }

      id = R.id.pb_time;
      ProgressBar pbTime = ViewBindings.findChildViewById(rootView, id);
      if (pbTime == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.tv_frame_free_date;
      TextView tvFrameFreeDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameFreeDate == null) {
        break missingId;
      }

      id = R.id.tv_frame_time;
      TextView tvFrameTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFrameTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout, for example when
      // bind is called on a child view.
      return new ViewDateTimeRecordBinding((ConstraintLayout) rootView, chipGroupDate,
          chipGroupTime, frameDate, frameTime, ivLeft, ivRight, pbDate, pbTime, textView10,
          tvFrameFreeDate, tvFrameTime);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
