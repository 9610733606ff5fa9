/*
 * Binds the fragment_clinic_main layout, a ConstraintLayout holding a TabLayout, a title TextView
 * and a ViewPager, to typed public fields. Either inflate overload inflates detached, adds the
 * view to the parent if asked, then calls bind. bind resolves the three children and builds the
 * binding only when all of them exist.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout commClinicMainTabLayout;

  @NonNull
  public final TextView commClinicMainTitle;

  @NonNull
  public final ViewPager mainClinicContainer;

  private FragmentClinicMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout commClinicMainTabLayout, @NonNull TextView commClinicMainTitle,
      @NonNull ViewPager mainClinicContainer) {
    this.rootView = rootView;
    this.commClinicMainTabLayout = commClinicMainTabLayout;
    this.commClinicMainTitle = commClinicMainTitle;
    this.mainClinicContainer = mainClinicContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater; the view is added by hand after inflation
    // so bind gets the layout root, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_clinic_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id holding
    // the ID just searched; if the title is absent, id ends as comm_clinic_main_title and the tab
    // layout found before it is dropped.
    missingId: {
      id = R.id.comm_clinic_main_tab_layout;
      TabLayout commClinicMainTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (commClinicMainTabLayout == null) {
        break missingId;
      }

      id = R.id.comm_clinic_main_title;
      TextView commClinicMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (commClinicMainTitle == null) {
        break missingId;
      }

      id = R.id.main_clinic_container;
      ViewPager mainClinicContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainClinicContainer == null) {
        break missingId;
      }

      return new FragmentClinicMainBinding((ConstraintLayout) rootView, commClinicMainTabLayout,
          commClinicMainTitle, mainClinicContainer);
    }
    // The full resource name of the missing ID becomes part of the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
