/*
 * Gives typed access to the fragment_date_time_selection layout: a button, the project's
 * DateTimeRecordView control, a LinearLayout and two TextViews under a ConstraintLayout root.
 * inflate produces the tree and passes its root to bind. bind resolves each child by ID and builds
 * the object only once all five exist.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.dateTimeRecordView.DateTimeRecordView;

public final class FragmentDateTimeSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final DateTimeRecordView dateTimeRecordView;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after all five lookups have succeeded.
   */
  private FragmentDateTimeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull DateTimeRecordView dateTimeRecordView,
      @NonNull LinearLayout line1, @NonNull TextView tvBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.dateTimeRecordView = dateTimeRecordView;
    this.line1 = line1;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateTimeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDateTimeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs.
    // Attachment is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_date_time_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateTimeSelectionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // The first missing view breaks out with id set to its ID. Views after it are not looked up.
    missingId: {
      // FragmentDoctorSelectionBinding also uses btn_next and tv_title. Sharing R.id values is
      // fine because each lookup is limited to the rootView passed in.
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.dateTimeRecordView;
      DateTimeRecordView dateTimeRecordView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeRecordView == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new FragmentDateTimeSelectionBinding((ConstraintLayout) rootView, btnNext,
          dateTimeRecordView, line1, tvBack, tvTitle);
    }
    // For example, if line1 is absent, id holds R.id.line1 and the message names it as
    // <package>:id/line1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
