/*
 * Binds the fragment_add_profile layout, whose root is a ScrollView, to fifteen public final view
 * fields of types such as EditText, Spinner, CheckBox, Button, ImageView, TextView, LinearLayout
 * and GroupButtonView. Callers get an instance from one of the inflate methods or from bind on an
 * inflated view. bind checks each child ID in turn and throws on the first absent one, so a
 * returned binding has every field set to a found view.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;

public final class FragmentAddProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView andromedaTvUserAccept;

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
  public final EditText commNewprofileEtSurname;

  @NonNull
  public final GroupButtonView commNewprofileGbv1;

  @NonNull
  public final LinearLayout commNewprofileMainLayout;

  @NonNull
  public final Spinner commNewprofileRole;

  @NonNull
  public final TextView commNewprofileTvErrorMessage;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout lineConfirm;

  @NonNull
  public final LinearLayout linearLayout4;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentAddProfileBinding(@NonNull ScrollView rootView,
      @NonNull TextView andromedaTvUserAccept, @NonNull TextView andromedaTvUserConsent,
      @NonNull CheckBox chbConfirm, @NonNull Button commNewprofileBtn,
      @NonNull EditText commNewprofileEtBirthdate, @NonNull EditText commNewprofileEtName,
      @NonNull EditText commNewprofileEtPatronymic, @NonNull EditText commNewprofileEtSurname,
      @NonNull GroupButtonView commNewprofileGbv1, @NonNull LinearLayout commNewprofileMainLayout,
      @NonNull Spinner commNewprofileRole, @NonNull TextView commNewprofileTvErrorMessage,
      @NonNull ImageView ivClose, @NonNull LinearLayout lineConfirm,
      @NonNull LinearLayout linearLayout4) {
    this.rootView = rootView;
    this.andromedaTvUserAccept = andromedaTvUserAccept;
    this.andromedaTvUserConsent = andromedaTvUserConsent;
    this.chbConfirm = chbConfirm;
    this.commNewprofileBtn = commNewprofileBtn;
    this.commNewprofileEtBirthdate = commNewprofileEtBirthdate;
    this.commNewprofileEtName = commNewprofileEtName;
    this.commNewprofileEtPatronymic = commNewprofileEtPatronymic;
    this.commNewprofileEtSurname = commNewprofileEtSurname;
    this.commNewprofileGbv1 = commNewprofileGbv1;
    this.commNewprofileMainLayout = commNewprofileMainLayout;
    this.commNewprofileRole = commNewprofileRole;
    this.commNewprofileTvErrorMessage = commNewprofileTvErrorMessage;
    this.ivClose = ivClose;
    this.lineConfirm = lineConfirm;
    this.linearLayout4 = linearLayout4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root; attaching is done by hand below,
    // because inflate with true would return parent instead of the inflated root that bind needs.
    View root = inflater.inflate(R.layout.fragment_add_profile, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails here, so callers that attach must pass a
      // container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after it can read the last ID tried.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null; with chb_confirm absent, the
      // two TextViews are found, the third lookup breaks, and id is left as R.id.chb_confirm, so
      // later IDs are never checked.
      id = R.id.andromeda_tv_user_accept;
      TextView andromedaTvUserAccept = ViewBindings.findChildViewById(rootView, id);
      if (andromedaTvUserAccept == null) {
        break missingId;
      }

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

      id = R.id.comm_newprofile_et_surname;
      EditText commNewprofileEtSurname = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileEtSurname == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_gbv1;
      // findChildViewById returns a generic type inferred from the variable, so the cast to
      // GroupButtonView happens at this assignment; a view of another class under this ID throws
      // ClassCastException rather than taking the null branch.
      GroupButtonView commNewprofileGbv1 = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileGbv1 == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_main_layout;
      LinearLayout commNewprofileMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileMainLayout == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_role;
      Spinner commNewprofileRole = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileRole == null) {
        break missingId;
      }

      id = R.id.comm_newprofile_tv_error_message;
      TextView commNewprofileTvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (commNewprofileTvErrorMessage == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.lineConfirm;
      LinearLayout lineConfirm = ViewBindings.findChildViewById(rootView, id);
      if (lineConfirm == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      // The cast to ScrollView relies on the layout's root type and is reached only when all
      // fifteen lookups succeeded.
      return new FragmentAddProfileBinding((ScrollView) rootView, andromedaTvUserAccept,
          andromedaTvUserConsent, chbConfirm, commNewprofileBtn, commNewprofileEtBirthdate,
          commNewprofileEtName, commNewprofileEtPatronymic, commNewprofileEtSurname,
          commNewprofileGbv1, commNewprofileMainLayout, commNewprofileRole,
          commNewprofileTvErrorMessage, ivClose, lineConfirm, linearLayout4);
    }
    // Reached only through a break; the resource name of the failed ID, such as one ending in
    // id/linearLayout4 when only that last view is absent, makes up the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
