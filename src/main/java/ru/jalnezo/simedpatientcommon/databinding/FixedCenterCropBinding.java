/*
 * Wraps the fixed_center_crop layout, whose root is itself a FixedCenterCrop view, so no children
 * are looked up.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.jalnezo.simedpatientcommon.FixedCenterCrop;
import ru.jalnezo.simedpatientcommon.R;

public final class FixedCenterCropBinding implements ViewBinding {
  @NonNull
  private final FixedCenterCrop rootView;

  /**
   * Same object as rootView; it is assigned from the root cast in bind.
   */
  @NonNull
  public final FixedCenterCrop imgLoginBackground;

  private FixedCenterCropBinding(@NonNull FixedCenterCrop rootView,
      @NonNull FixedCenterCrop imgLoginBackground) {
    this.rootView = rootView;
    this.imgLoginBackground = imgLoginBackground;
  }

  @Override
  @NonNull
  public FixedCenterCrop getRoot() {
    return rootView;
  }

  @NonNull
  public static FixedCenterCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FixedCenterCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fixed_center_crop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FixedCenterCropBinding bind(@NonNull View rootView) {
    // Fails with the message rootView on null. Without this check, a null would pass both casts
    // below and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a FixedCenterCrop.
    FixedCenterCrop imgLoginBackground = (FixedCenterCrop) rootView;

    return new FixedCenterCropBinding((FixedCenterCrop) rootView, imgLoginBackground);
  }
}
