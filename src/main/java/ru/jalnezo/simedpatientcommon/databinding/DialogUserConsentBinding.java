/*
 * Binds the dialog_user_consent layout: a LinearLayout root with two buttons, a nested
 * LinearLayout, a progress bar, three text views and a WebView. inflate builds the tree, and bind
 * resolves the eight children in a fixed order, failing on the first one absent. The resulting
 * holder exposes them as fields that do not change after construction.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class DialogUserConsentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  /**
   * Declared as LinearLayout, so the view with ID fl1 must be a LinearLayout or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout fl1;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvOriginalInClinic;

  @NonNull
  public final TextView tvSberPoliticLink;

  @NonNull
  public final TextView tvSberPoliticMessage;

  @NonNull
  public final WebView wvBrowser;

  private DialogUserConsentBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull LinearLayout fl1, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvOriginalInClinic, @NonNull TextView tvSberPoliticLink,
      @NonNull TextView tvSberPoliticMessage, @NonNull WebView wvBrowser) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.fl1 = fl1;
    this.pbLoading = pbLoading;
    this.tvOriginalInClinic = tvOriginalInClinic;
    this.tvSberPoliticLink = tvSberPoliticLink;
    this.tvSberPoliticMessage = tvSberPoliticMessage;
    this.wvBrowser = wvBrowser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so that bind gets this layout's root. When attachToParent is
    // true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_user_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserConsentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order. If tv_original_in_clinic is absent, the four lookups before it
    // succeed and the exception names R.id.tv_original_in_clinic.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.fl1;
      LinearLayout fl1 = ViewBindings.findChildViewById(rootView, id);
      if (fl1 == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_original_in_clinic;
      TextView tvOriginalInClinic = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalInClinic == null) {
        break missingId;
      }

      id = R.id.tv_sberPolitic_link;
      TextView tvSberPoliticLink = ViewBindings.findChildViewById(rootView, id);
      if (tvSberPoliticLink == null) {
        break missingId;
      }

      id = R.id.tv_sberPolitic_message;
      TextView tvSberPoliticMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSberPoliticMessage == null) {
        break missingId;
      }

      id = R.id.wv_browser;
      // The WebView is only located here; nothing in this holder loads content into it or
      // configures it.
      WebView wvBrowser = ViewBindings.findChildViewById(rootView, id);
      if (wvBrowser == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. Several share the types TextView
      // and Button, so a swap would still compile and bind the wrong views.
      return new DialogUserConsentBinding((LinearLayout) rootView, btnCancel, btnOk, fl1, pbLoading,
          tvOriginalInClinic, tvSberPoliticLink, tvSberPoliticMessage, wvBrowser);
    }
    // id holds the ID of the lookup that failed; its resource name becomes part of the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
