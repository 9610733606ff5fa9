/*
 * Binds the authorization screen's layout to typed view references. inflate builds the view tree
 * from R.layout.fragment_authorization and hands its root to bind, which looks up sixteen views by
 * id below that root. bind then passes those views, with the root, to the private constructor. The
 * object keeps only final references, so it reflects the tree exactly as it was at bind time;
 * callers read the public fields and place getRoot on screen. bind checks ids in a fixed order and
 * stops at the first one absent, so the layout must contain every listed view and have a
 * NestedScrollView as its root.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentAuthorizationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as NestedScrollView so
   * callers can use scroll-view methods without a cast.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public view field is set once in the constructor and is non-null, because bind refuses to
   * construct the binding when any lookup returns null.
   */
  @NonNull
  public final Button andromedaAuthorizationBtnEnter;

  @NonNull
  public final Button andromedaAuthorizationBtnGetCode;

  @NonNull
  public final Button andromedaAuthorizationBtnSendCode;

  @NonNull
  public final Button andromedaAuthorizationBtnSite;

  @NonNull
  public final ImageView andromedaAuthorizationBtnTextLogo;

  @NonNull
  public final EditText andromedaAuthorizationEtCode;

  @NonNull
  public final EditText andromedaAuthorizationEtPhone;

  @NonNull
  public final LinearLayout andromedaAuthorizationLl2;

  @NonNull
  public final LinearLayout andromedaAuthorizationLlResend;

  @NonNull
  public final LinearLayout andromedaAuthorizationLlSend;

  @NonNull
  public final TextView andromedaAuthorizationTvCode;

  @NonNull
  public final TextView andromedaAuthorizationTvRegistration;

  @NonNull
  public final TextView andromedaAuthorizationTvRemaining;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final ProgressBar pbPhoneConfirmation;

  @NonNull
  public final TextView tv;

  /**
   * Private, so instances come only from bind, directly or through inflate, which has already
   * found every argument; the constructor just stores references and does no checks of its own.
   */
  private FragmentAuthorizationBinding(@NonNull NestedScrollView rootView,
      @NonNull Button andromedaAuthorizationBtnEnter, @NonNull Button andromedaAuthorizationBtnGetCode,
      @NonNull Button andromedaAuthorizationBtnSendCode, @NonNull Button andromedaAuthorizationBtnSite,
      @NonNull ImageView andromedaAuthorizationBtnTextLogo,
      @NonNull EditText andromedaAuthorizationEtCode, @NonNull EditText andromedaAuthorizationEtPhone,
      @NonNull LinearLayout andromedaAuthorizationLl2, @NonNull LinearLayout andromedaAuthorizationLlResend,
      @NonNull LinearLayout andromedaAuthorizationLlSend, @NonNull TextView andromedaAuthorizationTvCode,
      @NonNull TextView andromedaAuthorizationTvRegistration,
      @NonNull TextView andromedaAuthorizationTvRemaining, @NonNull LinearLayout ll,
      @NonNull ProgressBar pbPhoneConfirmation, @NonNull TextView tv) {
    this.rootView = rootView;
    this.andromedaAuthorizationBtnEnter = andromedaAuthorizationBtnEnter;
    this.andromedaAuthorizationBtnGetCode = andromedaAuthorizationBtnGetCode;
    this.andromedaAuthorizationBtnSendCode = andromedaAuthorizationBtnSendCode;
    this.andromedaAuthorizationBtnSite = andromedaAuthorizationBtnSite;
    this.andromedaAuthorizationBtnTextLogo = andromedaAuthorizationBtnTextLogo;
    this.andromedaAuthorizationEtCode = andromedaAuthorizationEtCode;
    this.andromedaAuthorizationEtPhone = andromedaAuthorizationEtPhone;
    this.andromedaAuthorizationLl2 = andromedaAuthorizationLl2;
    this.andromedaAuthorizationLlResend = andromedaAuthorizationLlResend;
    this.andromedaAuthorizationLlSend = andromedaAuthorizationLlSend;
    this.andromedaAuthorizationTvCode = andromedaAuthorizationTvCode;
    this.andromedaAuthorizationTvRegistration = andromedaAuthorizationTvRegistration;
    this.andromedaAuthorizationTvRemaining = andromedaAuthorizationTvRemaining;
    this.ll = ll;
    this.pbPhoneConfirmation = pbPhoneConfirmation;
    this.tv = tv;
  }

  /**
   * Narrows the ViewBinding return type from View to NestedScrollView; it returns the same root
   * object that was passed to bind.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no parent layout parameters and is not attached;
   * the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root, which bind can
    // cast; parent is still passed so that a non-null container supplies layout parameters for the
    // root.
    View root = inflater.inflate(R.layout.fragment_authorization, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must not be
    // null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a NestedScrollView root with every listed id below it; a different root type or a
   * mistyped view gives ClassCastException, and a missing view gives NullPointerException naming
   * its id.
   */
  @NonNull
  public static FragmentAuthorizationBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // A failed lookup breaks out of this labeled block, skipping construction and falling through
    // to the error path; the String below reuses the label's name, which Java allows because
    // labels have their own namespace.
    missingId: {
      id = R.id.andromeda_authorization_btn_enter;
      // The declared type of the local fixes the expected view class; a view found under this id
      // with an incompatible class throws ClassCastException rather than yielding null.
      Button andromedaAuthorizationBtnEnter = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnEnter == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_btn_getCode;
      Button andromedaAuthorizationBtnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnGetCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_btn_sendCode;
      Button andromedaAuthorizationBtnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnSendCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_btn_site;
      Button andromedaAuthorizationBtnSite = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnSite == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_btn_textLogo;
      ImageView andromedaAuthorizationBtnTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnTextLogo == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_et_code;
      EditText andromedaAuthorizationEtCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationEtCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_et_phone;
      EditText andromedaAuthorizationEtPhone = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationEtPhone == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_ll2;
      LinearLayout andromedaAuthorizationLl2 = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationLl2 == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_ll_resend;
      LinearLayout andromedaAuthorizationLlResend = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationLlResend == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_ll_send;
      LinearLayout andromedaAuthorizationLlSend = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationLlSend == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_tv_code;
      TextView andromedaAuthorizationTvCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationTvCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_tv_registration;
      TextView andromedaAuthorizationTvRegistration = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationTvRegistration == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_tv_remaining;
      TextView andromedaAuthorizationTvRemaining = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationTvRemaining == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.pb_phone_confirmation;
      ProgressBar pbPhoneConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (pbPhoneConfirmation == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the cast here assumes the layout's root
      // element is a NestedScrollView.
      return new FragmentAuthorizationBinding((NestedScrollView) rootView,
          andromedaAuthorizationBtnEnter, andromedaAuthorizationBtnGetCode,
          andromedaAuthorizationBtnSendCode, andromedaAuthorizationBtnSite,
          andromedaAuthorizationBtnTextLogo, andromedaAuthorizationEtCode,
          andromedaAuthorizationEtPhone, andromedaAuthorizationLl2, andromedaAuthorizationLlResend,
          andromedaAuthorizationLlSend, andromedaAuthorizationTvCode,
          andromedaAuthorizationTvRegistration, andromedaAuthorizationTvRemaining, ll,
          pbPhoneConfirmation, tv);
    }
    // Turns the numeric id into its resource name. For example, if et_code is absent, the first
    // five lookups pass and id stays at R.id.andromeda_authorization_et_code, so the message ends
    // with a name of the form package:id/andromeda_authorization_et_code; only that first missing
    // view is reported, even if later ones are absent too.
    String missingId = rootView.getResources().getResourceName(id);
    // The unchecked NullPointerException makes a layout that lacks a required view fail at bind
    // time instead of later, when the field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
