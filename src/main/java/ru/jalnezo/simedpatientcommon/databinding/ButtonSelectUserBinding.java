/*
 * Binds the button_select_user layout. inflate builds the tree, and bind looks up a Button and a
 * TextView under the FrameLayout root. All three references are kept in one holder that does not
 * change after construction.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ButtonSelectUserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button changeUser;

  @NonNull
  public final TextView tvChangeUser;

  private ButtonSelectUserBinding(@NonNull FrameLayout rootView, @NonNull Button changeUser,
      @NonNull TextView tvChangeUser) {
    this.rootView = rootView;
    this.changeUser = changeUser;
    this.tvChangeUser = tvChangeUser;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, then adds the root by hand. parent must be non-null when attachToParent
    // is true, since addView is called on it.
    View root = inflater.inflate(R.layout.button_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonSelectUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // If change_user is found but tv_change_user is not, id still holds R.id.tv_change_user at the
    // break, and that name goes into the exception.
    missingId: {
      id = R.id.change_user;
      Button changeUser = ViewBindings.findChildViewById(rootView, id);
      if (changeUser == null) {
        break missingId;
      }

      id = R.id.tv_change_user;
      TextView tvChangeUser = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeUser == null) {
        break missingId;
      }

      // Both children are non-null here; the root must be a FrameLayout or the cast throws
      // ClassCastException.
      return new ButtonSelectUserBinding((FrameLayout) rootView, changeUser, tvChangeUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
