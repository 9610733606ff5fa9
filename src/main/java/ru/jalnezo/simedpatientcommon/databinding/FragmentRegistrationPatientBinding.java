/*
 * Binds the patient registration form layout, with a FrameLayout root, to one object that exposes
 * its button, five text inputs, two radio buttons, inner layout, progress bar and two message
 * views. The inflate overloads create the layout and forward its root to bind. Bind checks the
 * twelve required ids in a fixed order and builds the instance only when all are present;
 * otherwise it throws, naming the first absent id. Reading input, validating it and toggling the
 * progress bar are left to the caller.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

/**
 * All references are final and set once in the constructor, so an instance always points at the
 * one view tree it was bound to.
 */
public final class FragmentRegistrationPatientBinding implements ViewBinding {
  /**
   * Returned by getRoot() typed as FrameLayout; the form's LinearLayout is a separate field, not
   * the root.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button commBtnRegistration;

  /**
   * The five EditText fields are plain references; this class sets no input type, mask or
   * validation, so callers read and check their text themselves.
   */
  @NonNull
  public final EditText commEtRegistrationBirthdate;

  @NonNull
  public final EditText commEtRegistrationName;

  @NonNull
  public final EditText commEtRegistrationPatronymic;

  @NonNull
  public final EditText commEtRegistrationPhone;

  @NonNull
  public final EditText commEtRegistrationSurname;

  /**
   * Both radio buttons are held independently; this class does nothing to keep only one of them
   * checked.
   */
  @NonNull
  public final RadioButton commRegistrationFemale;

  @NonNull
  public final LinearLayout commRegistrationMainLayout;

  @NonNull
  public final RadioButton commRegistrationMale;

  /**
   * This class only holds the progress bar and the two message views; it never shows, hides or
   * fills them.
   */
  @NonNull
  public final ProgressBar commRegistrationProgressBar;

  @NonNull
  public final TextView commRegistrationTvCentermessage;

  @NonNull
  public final TextView commTvErrorMessage;

  /**
   * Private, so only bind creates instances. Many arguments share the EditText or TextView type,
   * so a swapped argument in bind's return would still compile and bind the wrong view.
   */
  private FragmentRegistrationPatientBinding(@NonNull FrameLayout rootView,
      @NonNull Button commBtnRegistration, @NonNull EditText commEtRegistrationBirthdate,
      @NonNull EditText commEtRegistrationName, @NonNull EditText commEtRegistrationPatronymic,
      @NonNull EditText commEtRegistrationPhone, @NonNull EditText commEtRegistrationSurname,
      @NonNull RadioButton commRegistrationFemale, @NonNull LinearLayout commRegistrationMainLayout,
      @NonNull RadioButton commRegistrationMale,
      @NonNull ProgressBar commRegistrationProgressBar,
      @NonNull TextView commRegistrationTvCentermessage, @NonNull TextView commTvErrorMessage) {
    this.rootView = rootView;
    this.commBtnRegistration = commBtnRegistration;
    this.commEtRegistrationBirthdate = commEtRegistrationBirthdate;
    this.commEtRegistrationName = commEtRegistrationName;
    this.commEtRegistrationPatronymic = commEtRegistrationPatronymic;
    this.commEtRegistrationPhone = commEtRegistrationPhone;
    this.commEtRegistrationSurname = commEtRegistrationSurname;
    this.commRegistrationFemale = commRegistrationFemale;
    this.commRegistrationMainLayout = commRegistrationMainLayout;
    this.commRegistrationMale = commRegistrationMale;
    this.commRegistrationProgressBar = commRegistrationProgressBar;
    this.commRegistrationTvCentermessage = commRegistrationTvCentermessage;
    this.commTvErrorMessage = commTvErrorMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationPatientBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationPatientBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the form's own root rather than the parent, which
    // bind's FrameLayout cast needs.
    View root = inflater.inflate(R.layout.fragment_registration_patient, parent, false);
    if (attachToParent) {
      // Attaching, when asked, happens only here, after inflation, so the root joins the parent as
      // its last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationPatientBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups follow the order below and stop at the first absent view. For example, if
    // comm_et_registration_phone and comm_tv_error_message are both missing, only the phone
    // field's id is reported.
    missingId: {
      id = R.id.comm_btn_registration;
      Button commBtnRegistration = ViewBindings.findChildViewById(rootView, id);
      if (commBtnRegistration == null) {
        break missingId;
      }

      id = R.id.comm_et_registration_birthdate;
      EditText commEtRegistrationBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (commEtRegistrationBirthdate == null) {
        break missingId;
      }

      id = R.id.comm_et_registration_name;
      EditText commEtRegistrationName = ViewBindings.findChildViewById(rootView, id);
      if (commEtRegistrationName == null) {
        break missingId;
      }

      id = R.id.comm_et_registration_patronymic;
      EditText commEtRegistrationPatronymic = ViewBindings.findChildViewById(rootView, id);
      if (commEtRegistrationPatronymic == null) {
        break missingId;
      }

      id = R.id.comm_et_registration_phone;
      EditText commEtRegistrationPhone = ViewBindings.findChildViewById(rootView, id);
      if (commEtRegistrationPhone == null) {
        break missingId;
      }

      id = R.id.comm_et_registration_surname;
      EditText commEtRegistrationSurname = ViewBindings.findChildViewById(rootView, id);
      if (commEtRegistrationSurname == null) {
        break missingId;
      }

      id = R.id.comm_registration_female;
      RadioButton commRegistrationFemale = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationFemale == null) {
        break missingId;
      }

      id = R.id.comm_registration_main_layout;
      LinearLayout commRegistrationMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationMainLayout == null) {
        break missingId;
      }

      id = R.id.comm_registration_male;
      RadioButton commRegistrationMale = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationMale == null) {
        break missingId;
      }

      id = R.id.comm_registration_progress_bar;
      ProgressBar commRegistrationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationProgressBar == null) {
        break missingId;
      }

      id = R.id.comm_registration_tv_centermessage;
      TextView commRegistrationTvCentermessage = ViewBindings.findChildViewById(rootView, id);
      if (commRegistrationTvCentermessage == null) {
        break missingId;
      }

      id = R.id.comm_tv_error_message;
      TextView commTvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (commTvErrorMessage == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order; the cast throws
      // ClassCastException if the inflated root is not a FrameLayout.
      return new FragmentRegistrationPatientBinding((FrameLayout) rootView, commBtnRegistration,
          commEtRegistrationBirthdate, commEtRegistrationName, commEtRegistrationPatronymic,
          commEtRegistrationPhone, commEtRegistrationSurname, commRegistrationFemale,
          commRegistrationMainLayout, commRegistrationMale, commRegistrationProgressBar,
          commRegistrationTvCentermessage, commTvErrorMessage);
    }
    // getResourceName converts the int id into a package:type/entry name, so the exception text
    // names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
