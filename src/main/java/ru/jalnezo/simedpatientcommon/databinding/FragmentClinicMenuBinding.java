/*
 * Binds the fragment_clinic_menu layout, a ConstraintLayout root, to five typed children: two link
 * TextViews, a ViewPager, a TabLayout and a clinic-name TextView. The two inflate overloads
 * inflate detached and pass the root to bind. bind resolves the children in a fixed order and
 * either returns a binding with every field set or throws, naming the first absent ID. The fields
 * are final, so a binding stays tied to the one view tree it was built from.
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

public final class FragmentClinicMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commClinicmenuLinkAboutClinic;

  @NonNull
  public final TextView commClinicmenuLinkBackToClinicList;

  @NonNull
  public final ViewPager commClinicmenuPager;

  @NonNull
  public final TabLayout commClinicmenuTabs;

  @NonNull
  public final TextView commClinicmenuTextViewClinicName;

  private FragmentClinicMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commClinicmenuLinkAboutClinic,
      @NonNull TextView commClinicmenuLinkBackToClinicList, @NonNull ViewPager commClinicmenuPager,
      @NonNull TabLayout commClinicmenuTabs, @NonNull TextView commClinicmenuTextViewClinicName) {
    this.rootView = rootView;
    this.commClinicmenuLinkAboutClinic = commClinicmenuLinkAboutClinic;
    this.commClinicmenuLinkBackToClinicList = commClinicmenuLinkBackToClinicList;
    this.commClinicmenuPager = commClinicmenuPager;
    this.commClinicmenuTabs = commClinicmenuTabs;
    this.commClinicmenuTextViewClinicName = commClinicmenuTextViewClinicName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_clinic_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicMenuBinding bind(@NonNull View rootView) {
    int id;
    // Five lookups run in sequence and id is overwritten before each; if, say, the pager lookup
    // returns null, the break leaves id as comm_clinicmenu_pager and the two links already found
    // are discarded.
    missingId: {
      id = R.id.comm_clinicmenu_link_about_clinic;
      TextView commClinicmenuLinkAboutClinic = ViewBindings.findChildViewById(rootView, id);
      if (commClinicmenuLinkAboutClinic == null) {
        break missingId;
      }

      id = R.id.comm_clinicmenu_link_back_to_clinic_list;
      TextView commClinicmenuLinkBackToClinicList = ViewBindings.findChildViewById(rootView, id);
      if (commClinicmenuLinkBackToClinicList == null) {
        break missingId;
      }

      id = R.id.comm_clinicmenu_pager;
      ViewPager commClinicmenuPager = ViewBindings.findChildViewById(rootView, id);
      if (commClinicmenuPager == null) {
        break missingId;
      }

      id = R.id.comm_clinicmenu_tabs;
      TabLayout commClinicmenuTabs = ViewBindings.findChildViewById(rootView, id);
      if (commClinicmenuTabs == null) {
        break missingId;
      }

      // This resource name is written in a different style from the others, with a double
      // underscore and mixed case; it must match the layout's ID exactly, or bind throws here.
      id = R.id.comm_clinicmenu__textViewClinicName;
      TextView commClinicmenuTextViewClinicName = ViewBindings.findChildViewById(rootView, id);
      if (commClinicmenuTextViewClinicName == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentClinicMenuBinding((ConstraintLayout) rootView,
          commClinicmenuLinkAboutClinic, commClinicmenuLinkBackToClinicList, commClinicmenuPager,
          commClinicmenuTabs, commClinicmenuTextViewClinicName);
    }
    // Builds the message from the resource name of the ID left in id, so the exception points at
    // the first missing view rather than the last one looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
