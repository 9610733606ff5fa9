/*
 * Binds item_doctor, a LinearLayout root holding two text views and an image view, all required.
 * inflate creates the tree, and bind resolves the children and returns a holder, or throws naming
 * the first missing ID. layoutClick is the root itself, so it and getRoot return one object.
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

public final class ItemDoctorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commDoctoritemTvText;

  @NonNull
  public final ImageView im1;

  @NonNull
  public final LinearLayout layoutClick;

  @NonNull
  public final TextView tvMatchService;

  private ItemDoctorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView commDoctoritemTvText, @NonNull ImageView im1,
      @NonNull LinearLayout layoutClick, @NonNull TextView tvMatchService) {
    this.rootView = rootView;
    this.commDoctoritemTvText = commDoctoritemTvText;
    this.im1 = im1;
    this.layoutClick = layoutClick;
    this.tvMatchService = tvMatchService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes the parent's layout params without being attached, and is added only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDoctorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.comm_doctoritem_tv_text;
      TextView commDoctoritemTvText = ViewBindings.findChildViewById(rootView, id);
      if (commDoctoritemTvText == null) {
        break missingId;
      }

      id = R.id.im1;
      ImageView im1 = ViewBindings.findChildViewById(rootView, id);
      if (im1 == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-LinearLayout root throws ClassCastException
      // only after comm_doctoritem_tv_text and im1 are found, and before tv_match_service is
      // checked.
      LinearLayout layoutClick = (LinearLayout) rootView;

      id = R.id.tv_match_service;
      TextView tvMatchService = ViewBindings.findChildViewById(rootView, id);
      if (tvMatchService == null) {
        break missingId;
      }

      return new ItemDoctorBinding((LinearLayout) rootView, commDoctoritemTvText, im1, layoutClick,
          tvMatchService);
    }
    // Only reached through a break, with id naming the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
