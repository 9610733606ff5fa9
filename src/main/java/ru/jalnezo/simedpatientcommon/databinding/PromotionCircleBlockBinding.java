/*
 * Binds a circular promotion block: a LinearLayout root holding a CircleImageView and a TextView.
 * It uses the same two child ids as PromotionBlockBinding but a different layout. inflate inflates
 * the layout and passes its root to bind, which returns the holder only when both children are
 * present and otherwise throws naming the first missing one.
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

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class PromotionCircleBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike PromotionBlockBinding, this field is a CircleImageView, so the image view in the circle
   * layout must be of that class.
   */
  @NonNull
  public final CircleImageView advertisingBlockImage;

  @NonNull
  public final TextView advertisingBlockText;

  /**
   * Private; bind is the sole caller.
   */
  private PromotionCircleBlockBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView advertisingBlockImage, @NonNull TextView advertisingBlockText) {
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
  public static PromotionCircleBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionCircleBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the result the block root, not the parent; attaching is done below, and
    // requesting it with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.promotion_circle_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionCircleBlockBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      id = R.id.advertising_block_image;
      // The type is inferred from this declaration, so a plain ImageView under this id would throw
      // ClassCastException rather than trigger the missing-view branch.
      CircleImageView advertisingBlockImage = ViewBindings.findChildViewById(rootView, id);
      if (advertisingBlockImage == null) {
        break missingId;
      }

      id = R.id.advertising_block_text;
      TextView advertisingBlockText = ViewBindings.findChildViewById(rootView, id);
      if (advertisingBlockText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new PromotionCircleBlockBinding((LinearLayout) rootView, advertisingBlockImage,
          advertisingBlockText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
