/*
 * Gives typed access to the fragment_bottom_select_user layout: its LinearLayout root, an add-user
 * button and a RecyclerView of users. Callers use either inflate overload, which both end in bind,
 * or call bind on a tree they already inflated. The fields are final, so each binding stays tied
 * to the one view tree it was built from.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentBottomSelectUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBottomSelectAddUser;

  @NonNull
  public final RecyclerView rvUsers;

  private FragmentBottomSelectUserBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBottomSelectAddUser, @NonNull RecyclerView rvUsers) {
    this.rootView = rootView;
    this.btnBottomSelectAddUser = btnBottomSelectAddUser;
    this.rvUsers = rvUsers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand, so bind always receives the layout's own
    // root; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_bottom_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSelectUserBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so breaking out of this block leaves id
    // naming the first missing view; because the button is looked up first, it is the one reported
    // when both views are missing.
    missingId: {
      id = R.id.btn_bottom_select_add_user;
      Button btnBottomSelectAddUser = ViewBindings.findChildViewById(rootView, id);
      if (btnBottomSelectAddUser == null) {
        break missingId;
      }

      id = R.id.rv_users;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      return new FragmentBottomSelectUserBinding((LinearLayout) rootView, btnBottomSelectAddUser,
          rvUsers);
    }
    // getResourceName gives the full resource name of that ID, in package:id/entry form, which
    // ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
