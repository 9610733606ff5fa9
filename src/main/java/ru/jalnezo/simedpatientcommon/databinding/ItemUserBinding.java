/*
 * Holds the views of a user row: a RadioButton and two TextViews under a LinearLayout root.
 * inflate builds the row and passes its root to bind. bind resolves the three children in a fixed
 * order and returns a holder only when all of them exist. Otherwise it throws with the resource
 * name of the first absent id.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton commItemUserRb;

  @NonNull
  public final TextView commItemUserTvFioPatient;

  @NonNull
  public final TextView commItemUserTvPhonePatient;

  /**
   * Private; bind is the only caller, and it calls this only after all three views are found.
   */
  private ItemUserBinding(@NonNull LinearLayout rootView, @NonNull RadioButton commItemUserRb,
      @NonNull TextView commItemUserTvFioPatient, @NonNull TextView commItemUserTvPhonePatient) {
    this.rootView = rootView;
    this.commItemUserRb = commItemUserRb;
    this.commItemUserTvFioPatient = commItemUserTvFioPatient;
    this.commItemUserTvPhonePatient = commItemUserTvPhonePatient;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is returned detached and nothing is added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned View the row root itself; attaching is done separately below, and a
    // true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      // Lookups run in this order: for example, if the RadioButton and name TextView are found but
      // comm_item_user_tv_phonePatient is not, id still holds that last id at the break, so the
      // message names it.
      id = R.id.comm_item_user_rb;
      RadioButton commItemUserRb = ViewBindings.findChildViewById(rootView, id);
      if (commItemUserRb == null) {
        break missingId;
      }

      id = R.id.comm_item_user_tv_fioPatient;
      TextView commItemUserTvFioPatient = ViewBindings.findChildViewById(rootView, id);
      if (commItemUserTvFioPatient == null) {
        break missingId;
      }

      id = R.id.comm_item_user_tv_phonePatient;
      TextView commItemUserTvPhonePatient = ViewBindings.findChildViewById(rootView, id);
      if (commItemUserTvPhonePatient == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a root of another type throws
      // ClassCastException.
      return new ItemUserBinding((LinearLayout) rootView, commItemUserRb, commItemUserTvFioPatient,
          commItemUserTvPhonePatient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
