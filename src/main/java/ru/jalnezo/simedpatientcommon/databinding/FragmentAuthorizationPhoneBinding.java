/*
 * Binds the phone authorization layout R.layout.fragment_authorization_phone to typed view
 * references. inflate builds the view tree and passes its root to bind, which finds eleven views
 * by id below the root. bind then hands those views, with the root cast to FrameLayout, to the
 * private constructor. Callers use the public final fields and getRoot, and nothing is looked up
 * again after bind, so the references stay tied to the tree that was bound. Every id is required,
 * and the first one missing in bind's order stops binding with an exception.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentAuthorizationPhoneBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once in the constructor and is non-null, since bind constructs
   * only after every lookup has returned a view.
   */
  @NonNull
  public final LinearLayout commAuthorizationContainer;

  @NonNull
  public final TextView commAuthorizationErrorMessage;

  @NonNull
  public final TextView commAuthorizationHeader;

  @NonNull
  public final ImageView commAuthorizationImageStep1;

  @NonNull
  public final ImageView commAuthorizationImageStep2;

  @NonNull
  public final ProgressBar commAuthorizationPbStep1;

  @NonNull
  public final ProgressBar commAuthorizationPbStep2;

  @NonNull
  public final ProgressBar commAuthorizationProgressBar;

  @NonNull
  public final LinearLayout commAuthorizationProgressSteps;

  @NonNull
  public final Button commBtnAuthorization;

  @NonNull
  public final EditText commEtInputPhone;

  /**
   * Reachable only through bind, which has already checked every argument; no validation happens
   * here.
   */
  private FragmentAuthorizationPhoneBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout commAuthorizationContainer,
      @NonNull TextView commAuthorizationErrorMessage, @NonNull TextView commAuthorizationHeader,
      @NonNull ImageView commAuthorizationImageStep1, @NonNull ImageView commAuthorizationImageStep2,
      @NonNull ProgressBar commAuthorizationPbStep1, @NonNull ProgressBar commAuthorizationPbStep2,
      @NonNull ProgressBar commAuthorizationProgressBar,
      @NonNull LinearLayout commAuthorizationProgressSteps, @NonNull Button commBtnAuthorization,
      @NonNull EditText commEtInputPhone) {
    this.rootView = rootView;
    this.commAuthorizationContainer = commAuthorizationContainer;
    this.commAuthorizationErrorMessage = commAuthorizationErrorMessage;
    this.commAuthorizationHeader = commAuthorizationHeader;
    this.commAuthorizationImageStep1 = commAuthorizationImageStep1;
    this.commAuthorizationImageStep2 = commAuthorizationImageStep2;
    this.commAuthorizationPbStep1 = commAuthorizationPbStep1;
    this.commAuthorizationPbStep2 = commAuthorizationPbStep2;
    this.commAuthorizationProgressBar = commAuthorizationProgressBar;
    this.commAuthorizationProgressSteps = commAuthorizationProgressSteps;
    this.commBtnAuthorization = commBtnAuthorization;
    this.commEtInputPhone = commEtInputPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so the root stays unattached and has no parent layout parameters
   * until the caller places it.
   */
  @NonNull
  public static FragmentAuthorizationPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorizationPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root itself rather than parent; parent
    // still supplies layout parameters when it is non-null.
    View root = inflater.inflate(R.layout.fragment_authorization_phone, parent, false);
    // With attachToParent true, a null parent makes addView throw NullPointerException, so callers
    // that attach must pass a container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthorizationPhoneBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks to the code after this block, with id still set to the view that was
    // not found.
    missingId: {
      id = R.id.comm_authorization_container;
      // The local's declared type fixes the expected class; a view found under this id with
      // another class causes ClassCastException, not the missing-view error.
      LinearLayout commAuthorizationContainer = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationContainer == null) {
        break missingId;
      }

      id = R.id.comm_authorization_error_message;
      TextView commAuthorizationErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationErrorMessage == null) {
        break missingId;
      }

      id = R.id.comm_authorization_header;
      TextView commAuthorizationHeader = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationHeader == null) {
        break missingId;
      }

      id = R.id.comm_authorization_image_step1;
      ImageView commAuthorizationImageStep1 = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationImageStep1 == null) {
        break missingId;
      }

      id = R.id.comm_authorization_image_step2;
      ImageView commAuthorizationImageStep2 = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationImageStep2 == null) {
        break missingId;
      }

      id = R.id.comm_authorization_pb_step1;
      ProgressBar commAuthorizationPbStep1 = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationPbStep1 == null) {
        break missingId;
      }

      id = R.id.comm_authorization_pb_step2;
      ProgressBar commAuthorizationPbStep2 = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationPbStep2 == null) {
        break missingId;
      }

      id = R.id.comm_authorization_progress_bar;
      ProgressBar commAuthorizationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationProgressBar == null) {
        break missingId;
      }

      id = R.id.comm_authorization_progress_steps;
      LinearLayout commAuthorizationProgressSteps = ViewBindings.findChildViewById(rootView, id);
      if (commAuthorizationProgressSteps == null) {
        break missingId;
      }

      id = R.id.comm_btn_authorization;
      Button commBtnAuthorization = ViewBindings.findChildViewById(rootView, id);
      if (commBtnAuthorization == null) {
        break missingId;
      }

      id = R.id.comm_et_input_phone;
      EditText commEtInputPhone = ViewBindings.findChildViewById(rootView, id);
      if (commEtInputPhone == null) {
        break missingId;
      }

      // Runs only when all eleven lookups succeeded; a root that is not a FrameLayout throws
      // ClassCastException here.
      return new FragmentAuthorizationPhoneBinding((FrameLayout) rootView,
          commAuthorizationContainer, commAuthorizationErrorMessage, commAuthorizationHeader,
          commAuthorizationImageStep1, commAuthorizationImageStep2, commAuthorizationPbStep1,
          commAuthorizationPbStep2, commAuthorizationProgressBar, commAuthorizationProgressSteps,
          commBtnAuthorization, commEtInputPhone);
    }
    // Example: if comm_authorization_pb_step2 is missing, the six earlier lookups pass, id holds
    // R.id.comm_authorization_pb_step2, and the message names it in the form
    // package:id/comm_authorization_pb_step2; the views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
