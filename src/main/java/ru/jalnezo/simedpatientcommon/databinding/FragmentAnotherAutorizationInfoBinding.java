/*
 * Binds the fragment_another_autorization_info layout, rooted in a LinearLayout, to two Buttons,
 * two ImageViews and the root itself. bind takes the root as one field with no lookup, then finds
 * four children in order and throws naming the first absent one.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentAnotherAutorizationInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same LinearLayout object as rootView, since bind fills both from the root view
   * passed in.
   */
  @NonNull
  public final LinearLayout RIdDesignBottomSheet;

  @NonNull
  public final Button bClose;

  @NonNull
  public final Button bNext;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView ivClose;

  private FragmentAnotherAutorizationInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout RIdDesignBottomSheet, @NonNull Button bClose, @NonNull Button bNext,
      @NonNull ImageView imageView4, @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.RIdDesignBottomSheet = RIdDesignBottomSheet;
    this.bClose = bClose;
    this.bNext = bNext;
    this.imageView4 = imageView4;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnotherAutorizationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnotherAutorizationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the inflated root rather than parent; attaching is then
    // done by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_another_autorization_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnotherAutorizationInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast, not looked up, so it has no null check; a root that is not a
      // LinearLayout throws ClassCastException here before any child is searched.
      LinearLayout RIdDesignBottomSheet = (LinearLayout) rootView;

      // Each id assignment comes before its lookup; if b_next is absent after b_close is found, id
      // stays R.id.b_next for the message below.
      id = R.id.b_close;
      Button bClose = ViewBindings.findChildViewById(rootView, id);
      if (bClose == null) {
        break missingId;
      }

      id = R.id.b_next;
      Button bNext = ViewBindings.findChildViewById(rootView, id);
      if (bNext == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      return new FragmentAnotherAutorizationInfoBinding((LinearLayout) rootView,
          RIdDesignBottomSheet, bClose, bNext, imageView4, ivClose);
    }
    // Only reached by break; getResourceName gives the package:type/entry name of the ID left in
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
