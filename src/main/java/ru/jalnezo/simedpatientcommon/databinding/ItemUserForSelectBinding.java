/*
 * Binds a selectable user row whose LinearLayout root contains two ImageViews and two TextViews.
 * inflate produces the root and hands it to bind. bind checks the children in order and builds the
 * holder, or throws naming the first absent id. The root is exposed twice, through getRoot and
 * through the lvItemUserForSelect field.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemUserForSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemIvSelectUser;

  @NonNull
  public final TextView itemTvNameUser;

  @NonNull
  public final ImageView ivIsActive;

  /**
   * The same object as rootView: bind stores the cast root here instead of looking up a child.
   */
  @NonNull
  public final LinearLayout lvItemUserForSelect;

  @NonNull
  public final TextView tvChangeUser;

  /**
   * Private; only bind constructs instances, after every lookup has succeeded.
   */
  private ItemUserForSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemIvSelectUser, @NonNull TextView itemTvNameUser,
      @NonNull ImageView ivIsActive, @NonNull LinearLayout lvItemUserForSelect,
      @NonNull TextView tvChangeUser) {
    this.rootView = rootView;
    this.itemIvSelectUser = itemIvSelectUser;
    this.itemTvNameUser = itemTvNameUser;
    this.ivIsActive = ivIsActive;
    this.lvItemUserForSelect = lvItemUserForSelect;
    this.tvChangeUser = tvChangeUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserForSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserForSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the row root itself rather than the parent; attaching is done below, and
    // requesting it with a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.item_user_for_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserForSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      // For example, if both ImageViews are found but item_tv_name_user is missing, the break
      // leaves id set to item_tv_name_user and that name goes into the exception.
      id = R.id.item_iv_select_user;
      ImageView itemIvSelectUser = ViewBindings.findChildViewById(rootView, id);
      if (itemIvSelectUser == null) {
        break missingId;
      }

      id = R.id.item_tv_name_user;
      TextView itemTvNameUser = ViewBindings.findChildViewById(rootView, id);
      if (itemTvNameUser == null) {
        break missingId;
      }

      id = R.id.iv_is_active;
      ImageView ivIsActive = ViewBindings.findChildViewById(rootView, id);
      if (ivIsActive == null) {
        break missingId;
      }

      // Needs no lookup and sets no id. Because this cast comes before the tv_change_user check, a
      // non-LinearLayout root throws ClassCastException even when that TextView is also missing.
      LinearLayout lvItemUserForSelect = (LinearLayout) rootView;

      id = R.id.tv_change_user;
      TextView tvChangeUser = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeUser == null) {
        break missingId;
      }

      return new ItemUserForSelectBinding((LinearLayout) rootView, itemIvSelectUser, itemTvNameUser,
          ivIsActive, lvItemUserForSelect, tvChangeUser);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
