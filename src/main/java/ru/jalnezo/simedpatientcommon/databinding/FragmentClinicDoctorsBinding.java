/*
 * Binds the fragment_clinic_doctors layout, whose root is a NestedScrollView, to typed fields for
 * a search EditText, a search ImageView, a RecyclerView and a FrameLayout named searchList. Both
 * inflate overloads end in bind, which looks up each child by ID and fails fast if any is absent.
 * A returned binding therefore holds every child it names.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicDoctorsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText andromedaDoctorsEtSearch;

  @NonNull
  public final ImageView andromedaDoctorsIvSearch;

  @NonNull
  public final RecyclerView andromedaDoctorsRv;

  /**
   * Same object as the private rootView; bind assigns it from the root without a lookup, so it is
   * public access to the root with its NestedScrollView type.
   */
  @NonNull
  public final NestedScrollView nestedscrollview;

  @NonNull
  public final FrameLayout searchList;

  private FragmentClinicDoctorsBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText andromedaDoctorsEtSearch, @NonNull ImageView andromedaDoctorsIvSearch,
      @NonNull RecyclerView andromedaDoctorsRv, @NonNull NestedScrollView nestedscrollview,
      @NonNull FrameLayout searchList) {
    this.rootView = rootView;
    this.andromedaDoctorsEtSearch = andromedaDoctorsEtSearch;
    this.andromedaDoctorsIvSearch = andromedaDoctorsIvSearch;
    this.andromedaDoctorsRv = andromedaDoctorsRv;
    this.nestedscrollview = nestedscrollview;
    this.searchList = searchList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicDoctorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicDoctorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_clinic_doctors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicDoctorsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup so that breaking out leaves the ID of the first view not
    // found; lookups run in field order, starting with the search box.
    missingId: {
      id = R.id.andromeda_doctors_et_search;
      EditText andromedaDoctorsEtSearch = ViewBindings.findChildViewById(rootView, id);
      if (andromedaDoctorsEtSearch == null) {
        break missingId;
      }

      id = R.id.andromeda_doctors_iv_search;
      ImageView andromedaDoctorsIvSearch = ViewBindings.findChildViewById(rootView, id);
      if (andromedaDoctorsIvSearch == null) {
        break missingId;
      }

      id = R.id.andromeda_doctors_rv;
      RecyclerView andromedaDoctorsRv = ViewBindings.findChildViewById(rootView, id);
      if (andromedaDoctorsRv == null) {
        break missingId;
      }

      // No lookup here: the root itself is taken as this view, so it cannot be missing, and id
      // still holds the RecyclerView's ID until the next assignment.
      NestedScrollView nestedscrollview = (NestedScrollView) rootView;

      id = R.id.search_list;
      FrameLayout searchList = ViewBindings.findChildViewById(rootView, id);
      if (searchList == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root is passed twice, once as the private
      // root and once as nestedscrollview.
      return new FragmentClinicDoctorsBinding((NestedScrollView) rootView, andromedaDoctorsEtSearch,
          andromedaDoctorsIvSearch, andromedaDoctorsRv, nestedscrollview, searchList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
