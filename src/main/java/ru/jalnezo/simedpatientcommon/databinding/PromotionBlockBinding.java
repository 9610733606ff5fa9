/*
 * Binds a promotion block whose LinearLayout root holds an ImageView and a TextView. inflate
 * inflates the layout and delegates to bind. bind finds both children by id and returns the
 * holder, or throws naming whichever one was missing first.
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

public final class PromotionBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView advertisingBlockImage;

  @NonNull
  public final TextView advertisingBlockText;

  /**
   * Private; only bind creates instances, once both children have been found.
   */
  private PromotionBlockBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView advertisingBlockImage, @NonNull TextView advertisingBlockText) {
    this.rootView = rootView;
    this.advertisingBlockImage = advertisingBlockImage;
    this.advertisingBlockText = advertisingBlockText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionBlockBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the block is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned View the block root; attaching happens below, and a true flag with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.promotion_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      // The image is checked first, so when both ids are absent only advertising_block_image is
      // reported.
      id = R.id.advertising_block_image;
      ImageView advertisingBlockImage = ViewBindings.findChildViewById(rootView, id);
      if (advertisingBlockImage == null) {
        break missingId;
      }

      id = R.id.advertising_block_text;
      TextView advertisingBlockText = ViewBindings.findChildViewById(rootView, id);
      if (advertisingBlockText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new PromotionBlockBinding((LinearLayout) rootView, advertisingBlockImage,
          advertisingBlockText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
