/*
 * Binds the clinic_waiting_authentication_for_ather_user layout, a ConstraintLayout root with
 * eleven required children. These are two buttons, five text views, a progress bar, two images and
 * a LinearLayout. inflate creates the tree without attaching it, optionally adds it to a parent,
 * and passes the root to bind. bind searches for the children in a fixed order and stops at the
 * first one absent. A layout edit that removes or renames any of these IDs therefore fails with a
 * NullPointerException at bind time, not later when a field is used.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ClinicWaitingAuthenticationForAtherUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRemovePhone;

  @NonNull
  public final Button btnRemoveProfile;

  @NonNull
  public final TextView clinicPhone;

  @NonNull
  public final ProgressBar commRegistrationProgressBar;

  @NonNull
  public final TextView detailProblemInfo;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView titleMessage;

  @NonNull
  public final TextView workMessage;

  /**
   * Takes the root plus eleven children in the same order as the fields. bind supplies all of them
   * non-null, so no field needs a null check.
   */
  private ClinicWaitingAuthenticationForAtherUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRemovePhone, @NonNull Button btnRemoveProfile,
      @NonNull TextView clinicPhone, @NonNull ProgressBar commRegistrationProgressBar,
      @NonNull TextView detailProblemInfo, @NonNull ImageView imageView5,
      @NonNull ImageView ivClose, @NonNull LinearLayout llButtons, @NonNull TextView message,
      @NonNull TextView titleMessage, @NonNull TextView workMessage) {
    this.rootView = rootView;
    this.btnRemovePhone = btnRemovePhone;
    this.btnRemoveProfile = btnRemoveProfile;
    this.clinicPhone = clinicPhone;
    this.commRegistrationProgressBar = commRegistrationProgressBar;
    this.detailProblemInfo = detailProblemInfo;
    this.imageView5 = imageView5;
    this.ivClose = ivClose;
    this.llButtons = llButtons;
    this.message = message;
    this.titleMessage = titleMessage;
    this.workMessage = workMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, leaving the root detached and without layout
   * params from a parent.
   */
  @NonNull
  public static ClinicWaitingAuthenticationForAtherUserBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClinicWaitingAuthenticationForAtherUserBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind always receives this layout's root rather than the parent.
    // The manual addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.clinic_waiting_authentication_for_ather_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClinicWaitingAuthenticationForAtherUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // The label lets each failed lookup jump straight to the error path, with id left at the
    // failing ID. If only work_message is missing, ten lookups succeed and the message names
    // R.id.work_message.
    missingId: {
      id = R.id.btn_remove_phone;
      Button btnRemovePhone = ViewBindings.findChildViewById(rootView, id);
      if (btnRemovePhone == null) {
        break missingId;
      }

      id = R.id.btn_remove_profile;
      Button btnRemoveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveProfile == null) {
        break missingId;
      }

      id = R.id.clinicPhone;
      TextView clinicPhone = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhone == null) {
        break missingId;
      }

      id = R.id.comm_registration_progress_bar;
      // Each generic lookup's result is cast to the declared type on assignment. A child with the
      // right ID but another class throws ClassCastException rather than yielding null.
      ProgressBar commRegistrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationProgressBar == null) {
        break missingId;
      }

      id = R.id.detailProblemInfo;
      TextView detailProblemInfo = ViewBindings.findChildViewById(rootView, id);
      if (detailProblemInfo == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title_message;
      TextView titleMessage = ViewBindings.findChildViewById(rootView, id);
      if (titleMessage == null) {
        break missingId;
      }

      id = R.id.work_message;
      TextView workMessage = ViewBindings.findChildViewById(rootView, id);
      if (workMessage == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. The root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new ClinicWaitingAuthenticationForAtherUserBinding((ConstraintLayout) rootView,
          btnRemovePhone, btnRemoveProfile, clinicPhone, commRegistrationProgressBar,
          detailProblemInfo, imageView5, ivClose, llButtons, message, titleMessage, workMessage);
    }
    // Converts the saved id into its resource name for the error text; an ID unknown to these
    // Resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
