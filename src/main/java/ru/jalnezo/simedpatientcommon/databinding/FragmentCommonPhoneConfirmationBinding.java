/*
 * Binds the fragment_common_phone_confirmation layout: seventeen child views (buttons, edit texts,
 * linear layouts, a ContentLoadingProgressBar and text views) plus its ConstraintLayout root.
 * Either inflate overload builds the tree and forwards it to bind, and bind can also be called
 * directly on an existing tree. bind searches for every child by id in a fixed order and throws a
 * NullPointerException naming the first missing one, so callers get either a binding whose fields
 * are all non-null or no binding at all.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

/**
 * One instance matches one tree; calling bind on another tree gives a separate instance rather
 * than rebinding this one.
 */
public final class FragmentCommonPhoneConfirmationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnGetCode;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivTextLogo;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout ll2;

  @NonNull
  public final LinearLayout llResend;

  @NonNull
  public final LinearLayout llSend;

  @NonNull
  public final ContentLoadingProgressBar pbPhoneConfirmation;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tvCode;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvRegistration;

  @NonNull
  public final TextView tvRemaining;

  /**
   * Parameter order mirrors the lookup order in bind; several parameters share a type, so swapping
   * two of the same type would compile but bind the wrong views.
   */
  private FragmentCommonPhoneConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnEnter, @NonNull Button btnGetCode, @NonNull Button btnSendCode,
      @NonNull EditText etCode, @NonNull EditText etPhone, @NonNull ImageView ivTextLogo,
      @NonNull LinearLayout linearLayout5, @NonNull LinearLayout ll, @NonNull LinearLayout ll2,
      @NonNull LinearLayout llResend, @NonNull LinearLayout llSend,
      @NonNull ContentLoadingProgressBar pbPhoneConfirmation, @NonNull TextView tv,
      @NonNull TextView tvCode, @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRegistration,
      @NonNull TextView tvRemaining) {
    this.rootView = rootView;
    this.btnEnter = btnEnter;
    this.btnGetCode = btnGetCode;
    this.btnSendCode = btnSendCode;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivTextLogo = ivTextLogo;
    this.linearLayout5 = linearLayout5;
    this.ll = ll;
    this.ll2 = ll2;
    this.llResend = llResend;
    this.llSend = llSend;
    this.pbPhoneConfirmation = pbPhoneConfirmation;
    this.tv = tv;
    this.tvCode = tvCode;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvRegistration = tvRegistration;
    this.tvRemaining = tvRemaining;
  }

  /**
   * Returns the ConstraintLayout passed to the constructor, which is the view given to bind, not a
   * searched child.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonPhoneConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, keeping root as the layout root that bind casts; when
    // attachToParent is true, addView attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_common_phone_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonPhoneConfirmationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every search so that a break leaves it naming the view not found;
    // with et_phone absent, for example, the search stops there and the twelve ids after it are
    // never tried.
    missingId: {
      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btn_getCode;
      Button btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.btn_sendCode;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.iv_textLogo;
      ImageView ivTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTextLogo == null) {
        break missingId;
      }

      id = R.id.linearLayout5;
      LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout5 == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.ll2;
      LinearLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.ll_resend;
      LinearLayout llResend = ViewBindings.findChildViewById(rootView, id);
      if (llResend == null) {
        break missingId;
      }

      id = R.id.ll_send;
      LinearLayout llSend = ViewBindings.findChildViewById(rootView, id);
      if (llSend == null) {
        break missingId;
      }

      id = R.id.pb_phone_confirmation;
      // The declared type is ContentLoadingProgressBar, so a plain ProgressBar under this id makes
      // the assignment throw ClassCastException rather than take the missing-view path.
      ContentLoadingProgressBar pbPhoneConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (pbPhoneConfirmation == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv_code;
      TextView tvCode = ViewBindings.findChildViewById(rootView, id);
      if (tvCode == null) {
        break missingId;
      }

      id = R.id.tv_privacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_registration;
      TextView tvRegistration = ViewBindings.findChildViewById(rootView, id);
      if (tvRegistration == null) {
        break missingId;
      }

      id = R.id.tv_remaining;
      TextView tvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvRemaining == null) {
        break missingId;
      }

      // Getting here means all seventeen lookups found a view; the root is cast to
      // ConstraintLayout without a check, so another root type throws ClassCastException.
      return new FragmentCommonPhoneConfirmationBinding((ConstraintLayout) rootView, btnEnter,
          btnGetCode, btnSendCode, etCode, etPhone, ivTextLogo, linearLayout5, ll, ll2, llResend,
          llSend, pbPhoneConfirmation, tv, tvCode, tvPrivacyPolicy, tvRegistration, tvRemaining);
    }
    // Resolves the missing id to its resource name for the message; only the first missing view is
    // reported even if others are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
