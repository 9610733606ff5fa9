/*
 * Binds the activity_common_main layout, holding its ConstraintLayout root, a FrameLayout
 * container and a TabLayout. inflate loads the layout unattached, optionally adds it to the
 * parent, and passes it to bind. bind looks up both children by id and returns a binding only when
 * it finds both; otherwise it throws, naming the id that failed.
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

import com.google.android.material.tabs.TabLayout;

import ru.jalnezo.simedpatientcommon.R;

public final class ActivityCommonMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout commMainActivityFrameContainer;

  @NonNull
  public final TabLayout commonMainActivityTabs;

  private ActivityCommonMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout commMainActivityFrameContainer,
      @NonNull TabLayout commonMainActivityTabs) {
    this.rootView = rootView;
    this.commMainActivityFrameContainer = commMainActivityFrameContainer;
    this.commonMainActivityTabs = commonMainActivityTabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root, not the parent; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_common_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonMainBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, container first, then tabs; the first one missing breaks out, so the
    // error names only that id even if both are absent.
    missingId: {
      id = R.id.comm_main_activity_frameContainer;
      FrameLayout commMainActivityFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (commMainActivityFrameContainer == null) {
        break missingId;
      }

      id = R.id.common_mainActivity_tabs;
      TabLayout commonMainActivityTabs = ViewBindings.findChildViewById(rootView, id);
      if (commonMainActivityTabs == null) {
        break missingId;
      }

      // Reached only when both children were found; the root must be a ConstraintLayout for the
      // cast.
      return new ActivityCommonMainBinding((ConstraintLayout) rootView,
          commMainActivityFrameContainer, commonMainActivityTabs);
    }
    // id still holds the failed lookup's id, turned here into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
