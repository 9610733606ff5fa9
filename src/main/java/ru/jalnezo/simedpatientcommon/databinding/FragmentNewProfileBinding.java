/*
 * Binds the views of the fragment_new_profile layout to typed fields. inflate builds the view tree
 * and hands its root to bind. bind looks up fourteen child views by id and passes them, with the
 * root, to the private constructor. Every field is final and set once there, so a returned binding
 * never holds a null view; a layout lacking any of the ids makes bind throw instead. Callers
 * either inflate fresh views or call bind on a tree already inflated from this layout, whose root
 * must be a FrameLayout.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;

public final class FragmentNewProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView andromedaTvUserConsent;

  @NonNull
  public final CheckBox chbConfirm;

  @NonNull
  public final Button commNewprofileBtn;

  @NonNull
  public final EditText commNewprofileEtBirthdate;

  @NonNull
  public final EditText commNewprofileEtName;

  @NonNull
  public final EditText commNewprofileEtPatronymic;

  @NonNull
  public final EditText commNewprofileEtPhone;

  @NonNull
  public final EditText commNewprofileEtSurname;

  @NonNull
  public final GroupButtonView commNewprofileGbv1;

  @NonNull
  public final LinearLayout commNewprofileMainLayout;

  @NonNull
  public final TextView commNewprofileTvErrorMessage;

  @NonNull
  public final ProgressBar commRegistrationProgressBar;

  @NonNull
  public final TextView commRegistrationTvCentermessage;

  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Private, so instances come only from bind, which passes each argument only after its lookup
   * succeeded; it stores the references and checks nothing itself.
   */
  private FragmentNewProfileBinding(@NonNull FrameLayout rootView,
      @NonNull TextView andromedaTvUserConsent, @NonNull CheckBox chbConfirm,
      @NonNull Button commNewprofileBtn, @NonNull EditText commNewprofileEtBirthdate,
      @NonNull EditText commNewprofileEtName, @NonNull EditText commNewprofileEtPatronymic,
      @NonNull EditText commNewprofileEtPhone, @NonNull EditText commNewprofileEtSurname,
      @NonNull GroupButtonView commNewprofileGbv1,
      @NonNull LinearLayout commNewprofileMainLayout,
      @NonNull TextView commNewprofileTvErrorMessage,
      @NonNull ProgressBar commRegistrationProgressBar,
      @NonNull TextView commRegistrationTvCentermessage,
      @NonNull LinearLayout linearLayout4) {
    this.rootView = rootView;
    this.andromedaTvUserConsent = andromedaTvUserConsent;
    this.chbConfirm = chbConfirm;
    this.commNewprofileBtn = commNewprofileBtn;
    this.commNewprofileEtBirthdate = commNewprofileEtBirthdate;
    this.commNewprofileEtName = commNewprofileEtName;
    this.commNewprofileEtPatronymic = commNewprofileEtPatronymic;
    this.commNewprofileEtPhone = commNewprofileEtPhone;
    this.commNewprofileEtSurname = commNewprofileEtSurname;
    this.commNewprofileGbv1 = commNewprofileGbv1;
    this.commNewprofileMainLayout = commNewprofileMainLayout;
    this.commNewprofileTvErrorMessage = commNewprofileTvErrorMessage;
    this.commRegistrationProgressBar = commRegistrationProgressBar;
    this.commRegistrationTvCentermessage = commRegistrationTvCentermessage;
    this.linearLayout4 = linearLayout4;
  }

  /**
   * Narrows ViewBinding's View return type so callers can use the root as a FrameLayout without
   * casting; it is the same view that was passed to bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has nothing to build the root's layout parameters from, so the
   * caller must attach the returned root itself.
   */
  @NonNull
  public static FragmentNewProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and adds the view by hand. A parent still lets the
   * inflater build the root's layout parameters. Inflating with true would return the parent
   * instead of the new root, and bind would then search the wrong view. When attachToParent is
   * true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentNewProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves views in a fixed order, and the first lookup that returns null ends the chain, so
   * only that id is reported: if both chb_confirm and comm_newprofile_btn are absent, the message
   * names chb_confirm.
   */
  @NonNull
  public static FragmentNewProfileBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, while a full set of
    // views returns from inside it, so the throw runs only on failure.
    missingId: {
      id = R.id.andromeda_tv_user_consent;
      TextView andromedaTvUserConsent = ViewBindings.findChildViewById(rootView, id);
      if (andromedaTvUserConsent == null) {
        break missingId;
      }

      id = R.id.chb_confirm;
      CheckBox chbConfirm = ViewBindings.findChildViewById(rootView, id);
      if (chbConfirm == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_btn;
      Button commNewprofileBtn = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileBtn == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_et_birthdate;
      EditText commNewprofileEtBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtBirthdate == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_et_name;
      EditText commNewprofileEtName = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtName == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_et_patronymic;
      EditText commNewprofileEtPatronymic = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtPatronymic == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_et_phone;
      EditText commNewprofileEtPhone = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtPhone == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_et_surname;
      EditText commNewprofileEtSurname = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtSurname == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_gbv1;
      GroupButtonView commNewprofileGbv1 = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileGbv1 == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_main_layout;
      LinearLayout commNewprofileMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileMainLayout == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_tv_error_message;
      TextView commNewprofileTvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileTvErrorMessage == null) {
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

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned views. The cast fails with
      // ClassCastException if the layout root is not a FrameLayout.
      return new FragmentNewProfileBinding((FrameLayout) rootView, andromedaTvUserConsent, chbConfirm,
          commNewprofileBtn, commNewprofileEtBirthdate, commNewprofileEtName,
          commNewprofileEtPatronymic, commNewprofileEtPhone, commNewprofileEtSurname,
          commNewprofileGbv1, commNewprofileMainLayout, commNewprofileTvErrorMessage,
          commRegistrationProgressBar, commRegistrationTvCentermessage, linearLayout4);
    }
    // id still holds the lookup that failed; getResourceName turns it into the package:type/entry
    // form, so the message shows the id's name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as an exception rather than as a null field, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
