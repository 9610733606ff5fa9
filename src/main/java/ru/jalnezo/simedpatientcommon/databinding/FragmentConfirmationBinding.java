/*
 * Gives typed access to the five required views of the fragment_confirmation layout, whose root is
 * a FrameLayout. inflate builds the tree and hands its root to bind. bind can also be called alone
 * on an existing tree. bind searches for each view in turn and returns an instance only when none
 * is missing; otherwise it throws and names the first absent ID.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentConfirmationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button commBtnConfirmationConfirm;

  @NonNull
  public final Button commBtnConfirmationResend;

  @NonNull
  public final EditText commEtConfirmationCode;

  @NonNull
  public final LinearLayout commLayoutConfirmationContainerCode;

  @NonNull
  public final TextView commTvConfirmationMessage;

  /**
   * Only bind calls this, after checking each argument for null, which is why every public field
   * can be marked NonNull.
   */
  private FragmentConfirmationBinding(@NonNull FrameLayout rootView,
      @NonNull Button commBtnConfirmationConfirm, @NonNull Button commBtnConfirmationResend,
      @NonNull EditText commEtConfirmationCode,
      @NonNull LinearLayout commLayoutConfirmationContainerCode,
      @NonNull TextView commTvConfirmationMessage) {
    this.rootView = rootView;
    this.commBtnConfirmationConfirm = commBtnConfirmationConfirm;
    this.commBtnConfirmationResend = commBtnConfirmationResend;
    this.commEtConfirmationCode = commEtConfirmationCode;
    this.commLayoutConfirmationContainerCode = commLayoutConfirmationContainerCode;
    this.commTvConfirmationMessage = commTvConfirmationMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout passed to bind, so callers such as a fragment can hand it on as
    // the content view.
    return rootView;
  }

  @NonNull
  public static FragmentConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the new root instead of the parent. The parent, if any,
    // is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_confirmation, parent, false);
    // A true flag with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfirmationBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // The lookups form a fixed sequence. The first null jumps past the return to the error path,
    // and later views are not searched.
    missingId: {
      id = R.id.comm_btn_confirmation_confirm;
      Button commBtnConfirmationConfirm = ViewBindings.findChildViewById(rootView, id);
      if (commBtnConfirmationConfirm == null) {
        break missingId;
      }

      id = R.id.comm_btn_confirmation_resend;
      Button commBtnConfirmationResend = ViewBindings.findChildViewById(rootView, id);
      if (commBtnConfirmationResend == null) {
        break missingId;
      }

      id = R.id.comm_et_confirmation_code;
      EditText commEtConfirmationCode = ViewBindings.findChildViewById(rootView, id);
      if (commEtConfirmationCode == null) {
        break missingId;
      }

      id = R.id.comm_layout_confirmation_container_code;
      LinearLayout commLayoutConfirmationContainerCode = ViewBindings.findChildViewById(rootView, id);
      if (commLayoutConfirmationContainerCode == null) {
        break missingId;
      }

      id = R.id.comm_tv_confirmation_message;
      TextView commTvConfirmationMessage = ViewBindings.findChildViewById(rootView, id);
      if (commTvConfirmationMessage == null) {
        break missingId;
      }

      // The root must really be a FrameLayout; a layout with another root class fails this cast
      // with ClassCastException.
      return new FragmentConfirmationBinding((FrameLayout) rootView, commBtnConfirmationConfirm,
          commBtnConfirmationResend, commEtConfirmationCode, commLayoutConfirmationContainerCode,
          commTvConfirmationMessage);
    }
    // If both buttons are found but comm_et_confirmation_code is not, id still holds that ID. The
    // exception then reads "Missing required view with ID:
    // <package>:id/comm_et_confirmation_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
