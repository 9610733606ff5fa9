/*
 * Wraps the LinearLayout root of the confimation_dialog layout without binding any child views, so
 * getRoot is the only handle it gives.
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

public final class ConfimationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ConfimationDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfimationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfimationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, and attaches only on request; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.confimation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfimationDialogBinding bind(@NonNull View rootView) {
    // Checks for null explicitly despite the annotation. Casting null succeeds in Java, so without
    // this check a null would be stored and fail only later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new ConfimationDialogBinding((LinearLayout) rootView);
  }
}
