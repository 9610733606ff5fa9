/*
 * Gives typed access to the views of the fragment_common_phone_get_message layout. A caller either
 * calls inflate, which builds the view tree and passes its root to bind, or calls bind on a tree
 * it already holds. bind looks up all seven required children by ID and creates the object only
 * when every one is found. The fields are final, so an instance stays tied to the tree it was
 * bound to.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentCommonPhoneGetMessageBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, which returns it as a ConstraintLayout rather than a
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button andromedaAuthorizationBtnGetCode;

  @NonNull
  public final PinEntryEditText andromedaAuthorizationEtCode;

  @NonNull
  public final TextView andromedaAuthorizationTvError;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTextLogo;

  @NonNull
  public final EditText notVisiblePadding;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so bind is the only path that creates an instance, and bind reaches this call only
   * after every lookup returned non-null.
   */
  private FragmentCommonPhoneGetMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button andromedaAuthorizationBtnGetCode,
      @NonNull PinEntryEditText andromedaAuthorizationEtCode,
      @NonNull TextView andromedaAuthorizationTvError, @NonNull ImageView ivClose,
      @NonNull ImageView ivTextLogo, @NonNull EditText notVisiblePadding,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.andromedaAuthorizationBtnGetCode = andromedaAuthorizationBtnGetCode;
    this.andromedaAuthorizationEtCode = andromedaAuthorizationEtCode;
    this.andromedaAuthorizationTvError = andromedaAuthorizationTvError;
    this.ivClose = ivClose;
    this.ivTextLogo = ivTextLogo;
    this.notVisiblePadding = notVisiblePadding;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommonPhoneGetMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommonPhoneGetMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent, and
    // bind receives that root. Attaching happens separately below. A parent, when given, still
    // supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_common_phone_get_message, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommonPhoneGetMessageBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // Each step sets id before searching, so a break leaves id on the first view not found.
    // Lookups run in the listed order and stop at the first miss.
    missingId: {
      id = R.id.andromeda_authorization_btn_getCode;
      Button andromedaAuthorizationBtnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationBtnGetCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_et_code;
      PinEntryEditText andromedaAuthorizationEtCode = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationEtCode == null) {
        break missingId;
      }

      id = R.id.andromeda_authorization_tv_error;
      TextView andromedaAuthorizationTvError = ViewBindings.findChildViewById(rootView, id);
      if (andromedaAuthorizationTvError == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_textLogo;
      ImageView ivTextLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTextLogo == null) {
        break missingId;
      }

      id = R.id.not_visible_padding;
      EditText notVisiblePadding = ViewBindings.findChildViewById(rootView, id);
      if (notVisiblePadding == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentCommonPhoneGetMessageBinding((ConstraintLayout) rootView,
          andromedaAuthorizationBtnGetCode, andromedaAuthorizationEtCode,
          andromedaAuthorizationTvError, ivClose, ivTextLogo, notVisiblePadding, textTitle);
    }
    // If the first three lookups succeed and iv_close is absent, id holds R.id.iv_close and the
    // message ends in a name of the form <package>:id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
