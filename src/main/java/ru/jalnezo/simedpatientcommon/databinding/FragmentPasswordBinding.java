/*
 * Binds the fragment_password layout, rooted in a LinearLayout, to ten typed child views: buttons,
 * text fields, an image, a progress bar and text labels. inflate builds the tree and hands the
 * root to bind. bind resolves the ids one by one and throws with the resource name of the first
 * one that is absent; otherwise it builds the binding through the private constructor. The fields
 * are public and final, so callers read the views directly and a binding always refers to the same
 * views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final Button btnToken;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final ImageView ivTextLogo;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvConfirmCodeHeader;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPassword;

  /**
   * Stores the root and the ten views as given; it runs only from bind, after every argument has
   * been checked for null.
   */
  private FragmentPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnSendCode,
      @NonNull Button btnToken, @NonNull EditText etCode, @NonNull EditText etPassword,
      @NonNull ImageView ivTextLogo, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvConfirmCodeHeader, @NonNull TextView tvForgotPassword,
      @NonNull TextView tvMessage, @NonNull TextView tvPassword) {
    this.rootView = rootView;
    this.btnSendCode = btnSendCode;
    this.btnToken = btnToken;
    this.etCode = etCode;
    this.etPassword = etPassword;
    this.ivTextLogo = ivTextLogo;
    this.pbLoading = pbLoading;
    this.tvConfirmCodeHeader = tvConfirmCodeHeader;
    this.tvForgotPassword = tvForgotPassword;
    this.tvMessage = tvMessage;
    this.tvPassword = tvPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating without a parent; the root's layout parameters then have no parent to
   * be built from, and the caller attaches the view itself.
   */
  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so that bind receives the layout root. Passing true for attachToParent
   * requires a non-null parent, because the view is then added with parent.addView.
   */
  @NonNull
  public static FragmentPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The generic lookup casts its result to each local's declared type. A view found under the
   * right id but of another class therefore fails with ClassCastException instead of being
   * reported as missing.
   */
  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btn_send_code;
      Button btnSendCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.btnToken;
      Button btnToken = ViewBindings.findChildViewById(rootView, id);
      if (btnToken == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.iv_textLogo;
      ImageView ivTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTextLogo == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_confirm_code_header;
      TextView tvConfirmCodeHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmCodeHeader == null) {
        break missingId;
      }

      id = R.id.tv_forgot_password;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPassword;
      TextView tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      return new FragmentPasswordBinding((LinearLayout) rootView, btnSendCode, btnToken, etCode,
          etPassword, ivTextLogo, pbLoading, tvConfirmCodeHeader, tvForgotPassword, tvMessage,
          tvPassword);
    }
    // Reached only through a break, so id is the first id whose lookup returned null; for example
    // btnToken, when btn_send_code exists but btnToken does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
