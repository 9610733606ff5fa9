/*
 * Wraps the fragment_select_user_list layout, whose root is a ScrollView, with typed final fields
 * for its add-user button, its RecyclerView and its role text. Both inflate overloads end in bind,
 * and bind is the only place an instance is built. bind looks up each child once, so reading a
 * field later costs nothing and never needs a null check.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentSelectUserListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAddUser;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView tvRole;

  /**
   * Private, so every instance comes from bind after all three children have been found.
   */
  private FragmentSelectUserListBinding(@NonNull ScrollView rootView, @NonNull Button btnAddUser,
      @NonNull RecyclerView list, @NonNull TextView tvRole) {
    this.rootView = rootView;
    this.btnAddUser = btnAddUser;
    this.list = list;
    this.tvRole = tvRole;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectUserListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not resolved against any container, and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectUserListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout parameters and
    // attaching is done by hand. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_select_user_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectUserListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Ids are checked in this order, so the error names the first absent one. If both
      // btn_add_user and list are missing, the message names btn_add_user.
      id = R.id.btn_add_user;
      Button btnAddUser = ViewBindings.findChildViewById(rootView, id);
      if (btnAddUser == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_role;
      TextView tvRole = ViewBindings.findChildViewById(rootView, id);
      if (tvRole == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root view is not a ScrollView.
      return new FragmentSelectUserListBinding((ScrollView) rootView, btnAddUser, list, tvRole);
    }
    // getResourceName turns the number into a readable name such as package:id/tv_role.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
