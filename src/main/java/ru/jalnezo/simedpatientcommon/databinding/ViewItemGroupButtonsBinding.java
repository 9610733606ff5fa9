/*
 * Binds the view_item_group_buttons layout, whose root must be a LinearLayout, and exposes its
 * single RadioGroup. inflate builds the tree and passes it to bind, which throws a
 * NullPointerException naming the id when the RadioGroup is missing.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ViewItemGroupButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup rgItemGroupBtn;

  private ViewItemGroupButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup rgItemGroupBtn) {
    this.rootView = rootView;
    this.rgItemGroupBtn = rgItemGroupBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemGroupButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemGroupButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done by addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.view_item_group_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemGroupButtonsBinding bind(@NonNull View rootView) {
    // Kept outside the block so the error path can report which id was not found.
    int id;
    missingId: {
      id = R.id.rg_item_group_btn;
      RadioGroup rgItemGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (rgItemGroupBtn == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a LinearLayout.
      return new ViewItemGroupButtonsBinding((LinearLayout) rootView, rgItemGroupBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
