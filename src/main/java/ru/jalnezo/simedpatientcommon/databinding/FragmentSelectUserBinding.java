/*
 * Binds the select user layout, whose root is a CardView, to one object holding its image view and
 * three text views. The inflate overloads create the layout and pass its root to bind. Bind finds
 * the four children by id and builds the instance, or throws with the name of the first one it
 * cannot find.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentSelectUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivIsActive;

  @NonNull
  public final TextView tvFamilyDateBirthday;

  @NonNull
  public final TextView tvFamilyFio;

  @NonNull
  public final TextView tvFamilyRole;

  private FragmentSelectUserBinding(@NonNull CardView rootView, @NonNull ImageView ivIsActive,
      @NonNull TextView tvFamilyDateBirthday, @NonNull TextView tvFamilyFio,
      @NonNull TextView tvFamilyRole) {
    this.rootView = rootView;
    this.ivIsActive = ivIsActive;
    this.tvFamilyDateBirthday = tvFamilyDateBirthday;
    this.tvFamilyFio = tvFamilyFio;
    this.tvFamilyRole = tvFamilyRole;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps LayoutInflater returning the card itself rather than the parent, which bind's
    // CardView cast depends on; attaching happens only afterwards, through addView.
    View root = inflater.inflate(R.layout.fragment_select_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectUserBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Checks run in the order below, so if tv_family_fio and tv_family_role are both missing, the
    // error names tv_family_fio.
    missingId: {
      id = R.id.iv_is_active;
      ImageView ivIsActive = ViewBindings.findChildViewById(rootView, id);
      if (ivIsActive == null) {
        break missingId;
      }

      id = R.id.tv_family_date_birthday;
      TextView tvFamilyDateBirthday = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyDateBirthday == null) {
        break missingId;
      }

      id = R.id.tv_family_fio;
      TextView tvFamilyFio = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyFio == null) {
        break missingId;
      }

      id = R.id.tv_family_role;
      TextView tvFamilyRole = ViewBindings.findChildViewById(rootView, id);
      if (tvFamilyRole == null) {
        break missingId;
      }

      // The root must itself be a CardView; any other root type makes this cast throw
      // ClassCastException after the child lookups succeed.
      return new FragmentSelectUserBinding((CardView) rootView, ivIsActive, tvFamilyDateBirthday,
          tvFamilyFio, tvFamilyRole);
    }
    // getResourceName gives the id's package:type/entry name, so the message identifies the
    // missing view rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
