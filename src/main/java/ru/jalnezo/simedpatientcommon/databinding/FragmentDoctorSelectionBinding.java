/*
 * Gives typed access to the eleven required views of the fragment_doctor_selection layout under a
 * ConstraintLayout root. They include two Spinners, two ProgressBars and the project's
 * GroupButtonView control. inflate builds the tree and passes its root to bind. bind resolves
 * every child by ID in the declared order. Only when all eleven are found does it construct the
 * instance; the first miss ends the search with an exception naming that ID.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;

public final class FragmentDoctorSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final GroupButtonView gbRemote;

  @NonNull
  public final LinearLayout linear;

  @NonNull
  public final ProgressBar pbBranches;

  @NonNull
  public final ProgressBar pbDoctors;

  @NonNull
  public final Spinner spBranches;

  @NonNull
  public final Spinner spDoctors;

  @NonNull
  public final TextView tvNoDoctors;

  @NonNull
  public final TextView tvRemoteTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWorker;

  /**
   * Only bind calls this, and every argument has been checked for null beforehand. Argument order
   * must match the order bind passes them in.
   */
  private FragmentDoctorSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull GroupButtonView gbRemote, @NonNull LinearLayout linear,
      @NonNull ProgressBar pbBranches, @NonNull ProgressBar pbDoctors,
      @NonNull Spinner spBranches, @NonNull Spinner spDoctors, @NonNull TextView tvNoDoctors,
      @NonNull TextView tvRemoteTitle, @NonNull TextView tvTitle, @NonNull TextView tvWorker) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.gbRemote = gbRemote;
    this.linear = linear;
    this.pbBranches = pbBranches;
    this.pbDoctors = pbDoctors;
    this.spBranches = spBranches;
    this.spDoctors = spDoctors;
    this.tvNoDoctors = tvNoDoctors;
    this.tvRemoteTitle = tvRemoteTitle;
    this.tvTitle = tvTitle;
    this.tvWorker = tvWorker;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoctorSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and false, so the root is neither attached nor
    // given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoctorSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value as the layout root, the view bind needs. The parent, if
    // present, still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_doctor_selection, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoctorSelectionBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // Lookups stop at the first missing view. id keeps that view's ID for the message after the
    // block.
    missingId: {
      // btn_next and tv_title also appear in FragmentDateTimeSelectionBinding. Each lookup
      // searches only under this rootView, so the shared IDs do not interfere.
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The generic lookup casts implicitly. A view at gb_remote that is not a GroupButtonView
      // throws ClassCastException rather than breaking.
      id = R.id.gb_remote;
      GroupButtonView gbRemote = ViewBindings.findChildViewById(rootView, id);
      if (gbRemote == null) {
        break missingId;
      }

      id = R.id.linear;
      LinearLayout linear = ViewBindings.findChildViewById(rootView, id);
      if (linear == null) {
        break missingId;
      }

      id = R.id.pb_branches;
      ProgressBar pbBranches = ViewBindings.findChildViewById(rootView, id);
      if (pbBranches == null) {
        break missingId;
      }

      id = R.id.pb_doctors;
      ProgressBar pbDoctors = ViewBindings.findChildViewById(rootView, id);
      if (pbDoctors == null) {
        break missingId;
      }

      id = R.id.sp_branches;
      Spinner spBranches = ViewBindings.findChildViewById(rootView, id);
      if (spBranches == null) {
        break missingId;
      }

      id = R.id.sp_doctors;
      Spinner spDoctors = ViewBindings.findChildViewById(rootView, id);
      if (spDoctors == null) {
        break missingId;
      }

      id = R.id.tv_no_doctors;
      TextView tvNoDoctors = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDoctors == null) {
        break missingId;
      }

      id = R.id.tv_remote_title;
      TextView tvRemoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoteTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_worker;
      TextView tvWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvWorker == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires that the layout root has that class.
      return new FragmentDoctorSelectionBinding((ConstraintLayout) rootView, btnNext, gbRemote,
          linear, pbBranches, pbDoctors, spBranches, spDoctors, tvNoDoctors, tvRemoteTitle, tvTitle,
          tvWorker);
    }
    // If the first five views are found and sp_branches is missing, id is R.id.sp_branches. The
    // exception reads "Missing required view with ID: <package>:id/sp_branches".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
