/*
 * Holds the views of an inflated row whose LinearLayout root contains one title TextView. Both
 * inflate methods inflate the layout and pass its root to bind. bind looks the TextView up by id
 * and either builds the holder or throws, naming the missing id. Callers then use the public field
 * and getRoot.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemServiseInDoctorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitleService;

  /**
   * Private, so instances come only from bind, once the title view has been found.
   */
  private ItemServiseInDoctorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTitleService) {
    this.rootView = rootView;
    this.tvTitleService = tvTitleService;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiseInDoctorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiseInDoctorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the result the layout root rather than the parent; attaching happens by
    // hand below, and asking for it with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_servise_in_doctor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiseInDoctorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      id = R.id.tv_title_service;
      TextView tvTitleService = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleService == null) {
        break missingId;
      }

      // Casting the root means a root of any other type throws ClassCastException instead of
      // binding.
      return new ItemServiseInDoctorBinding((LinearLayout) rootView, tvTitleService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
