/*
 * Binds the activity_start layout, holding its ConstraintLayout root and the FrameLayout with id
 * start_frame. inflate loads the layout without attaching, optionally adds it to the parent, and
 * calls bind. bind finds start_frame by id and wraps both views, or throws when it is missing.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ActivityStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout startFrame;

  private ActivityStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout startFrame) {
    this.rootView = rootView;
    this.startFrame = startFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the root itself goes to bind; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartBinding bind(@NonNull View rootView) {
    int id;
    // A failed start_frame lookup breaks out to the throw below, which reports this id.
    missingId: {
      id = R.id.start_frame;
      FrameLayout startFrame = ViewBindings.findChildViewById(rootView, id);
      if (startFrame == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws.
      return new ActivityStartBinding((ConstraintLayout) rootView, startFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
