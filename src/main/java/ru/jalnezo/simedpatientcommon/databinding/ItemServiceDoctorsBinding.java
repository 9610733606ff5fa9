/*
 * Binds the item_service_doctors layout, which has a LinearLayout root and no child view fields,
 * so the binding holds only that root and has no ids to look up.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemServiceDoctorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemServiceDoctorsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceDoctorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceDoctorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the addView below attaches the root when asked;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_service_doctors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceDoctorsBinding bind(@NonNull View rootView) {
    // The only check here: a null root raises NullPointerException with the message rootView, and
    // a non-null root that is not a LinearLayout fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemServiceDoctorsBinding((LinearLayout) rootView);
  }
}
