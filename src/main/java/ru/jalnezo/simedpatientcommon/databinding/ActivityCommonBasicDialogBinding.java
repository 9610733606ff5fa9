/*
 * Binds the activity_common_basic_dialog layout, holding its ConstraintLayout root and the
 * FrameLayout container inside it. Both inflate overloads inflate without attaching, optionally
 * add the root to the parent, then call bind. bind finds the container by id and wraps both views,
 * or throws if the container is absent.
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

public final class ActivityCommonBasicDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout commonBasicActivityContainer;

  private ActivityCommonBasicDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout commonBasicActivityContainer) {
    this.rootView = rootView;
    this.commonBasicActivityContainer = commonBasicActivityContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonBasicDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonBasicDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so bind always receives the layout root itself; with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(R.layout.activity_common_basic_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonBasicDialogBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block skips the return and falls through to the error, with id
    // still holding the id that was not found.
    missingId: {
      id = R.id.common_basic_activity_container;
      FrameLayout commonBasicActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonBasicActivityContainer == null) {
        break missingId;
      }

      // The root view must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityCommonBasicDialogBinding((ConstraintLayout) rootView,
          commonBasicActivityContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException naming the missing view's resource entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
