/*
 * Gives typed access to the ten children of the fragment_clinic_waiting_authentication layout
 * under a ConstraintLayout root. Callers either inflate, which builds the tree from the layout
 * resource and can add it to a parent, or call bind on a tree they already have; both paths end in
 * bind, which resolves every field by id. A missing child stops the lookups at once and raises a
 * NullPointerException with that child's resource name, so no partly filled binding is returned.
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

/**
 * Fields are final and set once in the constructor, so they keep pointing at the views found
 * during bind even if the tree is changed later.
 */
public final class FragmentClinicWaitingAuthenticationBinding implements ViewBinding {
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
  public final LinearLayout llButtons;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView titleMessage;

  @NonNull
  public final TextView workMessage;

  /**
   * Takes the root and the ten views in the same order in which bind finds them.
   */
  private FragmentClinicWaitingAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRemovePhone, @NonNull Button btnRemoveProfile,
      @NonNull TextView clinicPhone, @NonNull ProgressBar commRegistrationProgressBar,
      @NonNull TextView detailProblemInfo, @NonNull ImageView imageView5,
      @NonNull LinearLayout llButtons, @NonNull TextView message, @NonNull TextView titleMessage,
      @NonNull TextView workMessage) {
    this.rootView = rootView;
    this.btnRemovePhone = btnRemovePhone;
    this.btnRemoveProfile = btnRemoveProfile;
    this.clinicPhone = clinicPhone;
    this.commRegistrationProgressBar = commRegistrationProgressBar;
    this.detailProblemInfo = detailProblemInfo;
    this.imageView5 = imageView5;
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

  @NonNull
  public static FragmentClinicWaitingAuthenticationBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicWaitingAuthenticationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets its layout parameters be generated for the root
    // and keeps that root as the view handed to bind; addView then does the optional attachment,
    // and with attachToParent true a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_clinic_waiting_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicWaitingAuthenticationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order and each overwrites id first; a break on imageView5, say, leaves
    // id at R.id.imageView5, and ll_buttons through work_message are never searched.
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

      // The root is cast to ConstraintLayout without a check, so a different root type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentClinicWaitingAuthenticationBinding((ConstraintLayout) rootView,
          btnRemovePhone, btnRemoveProfile, clinicPhone, commRegistrationProgressBar,
          detailProblemInfo, imageView5, llButtons, message, titleMessage, workMessage);
    }
    // Only reached through a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
