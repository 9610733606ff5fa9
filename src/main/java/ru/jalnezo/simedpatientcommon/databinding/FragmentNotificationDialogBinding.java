/*
 * Binds the fragment_notification_dialog layout, whose root is a ConstraintLayout, to seven typed
 * child views. inflate creates the tree and passes its root to bind. bind looks up each view by id
 * in a fixed order and builds the binding through the private constructor only when all are found.
 * A missing id ends the lookups at once and raises an exception naming that id, so no binding with
 * a null field is ever returned.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentNotificationDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to ConstraintLayout, so binding a tree whose
   * root has another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView commClinicMessagesReciclerView;

  @NonNull
  public final LinearLayout editCl;

  @NonNull
  public final EditText etInputMessage;

  @NonNull
  public final FrameLayout frameLayout3;

  @NonNull
  public final Button notifBtnLeft;

  @NonNull
  public final Button notifBtnRight;

  @NonNull
  public final LinearLayout notifiLinerlayout;

  private FragmentNotificationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView commClinicMessagesReciclerView, @NonNull LinearLayout editCl,
      @NonNull EditText etInputMessage, @NonNull FrameLayout frameLayout3,
      @NonNull Button notifBtnLeft, @NonNull Button notifBtnRight,
      @NonNull LinearLayout notifiLinerlayout) {
    this.rootView = rootView;
    this.commClinicMessagesReciclerView = commClinicMessagesReciclerView;
    this.editCl = editCl;
    this.etInputMessage = etInputMessage;
    this.frameLayout3 = frameLayout3;
    this.notifBtnLeft = notifBtnLeft;
    this.notifBtnRight = notifBtnRight;
    this.notifiLinerlayout = notifiLinerlayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached and without a parent, so the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes attachToRoot false even when a parent is given, so the inflater returns the new root
   * and uses the parent only for layout parameters. addView then attaches the root when asked,
   * which needs parent to be non-null.
   */
  @NonNull
  public static FragmentNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported by name.
    int id;
    // Any lookup that yields null breaks to the throw after this block. For example, if edit_cl
    // and et_input_message are both absent, only edit_cl is named.
    missingId: {
      id = R.id.comm_clinicMessages_reciclerView;
      RecyclerView commClinicMessagesReciclerView = ViewBindings.findChildViewById(rootView, id);
      if (commClinicMessagesReciclerView == null) {
        break missingId;
      }

      id = R.id.edit_cl;
      LinearLayout editCl = ViewBindings.findChildViewById(rootView, id);
      if (editCl == null) {
        break missingId;
      }

      id = R.id.et_input_message;
      EditText etInputMessage = ViewBindings.findChildViewById(rootView, id);
      if (etInputMessage == null) {
        break missingId;
      }

      id = R.id.frameLayout3;
      FrameLayout frameLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout3 == null) {
        break missingId;
      }

      id = R.id.notif_btn_left;
      Button notifBtnLeft = ViewBindings.findChildViewById(rootView, id);
      if (notifBtnLeft == null) {
        break missingId;
      }

      id = R.id.notif_btn_right;
      Button notifBtnRight = ViewBindings.findChildViewById(rootView, id);
      if (notifBtnRight == null) {
        break missingId;
      }

      id = R.id.notifi_linerlayout;
      LinearLayout notifiLinerlayout = ViewBindings.findChildViewById(rootView, id);
      if (notifiLinerlayout == null) {
        break missingId;
      }

      return new FragmentNotificationDialogBinding((ConstraintLayout) rootView,
          commClinicMessagesReciclerView, editCl, etInputMessage, frameLayout3, notifBtnLeft,
          notifBtnRight, notifiLinerlayout);
    }
    // id still holds the value from the failed lookup; here it is resolved to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
