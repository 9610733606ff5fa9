/*
 * Binds the fragment_clinics layout, exposing a GroupButtonView, a RecyclerView and a Spinner
 * under a LinearLayout root. Inflating delegates to bind, which finds the three children by id in
 * that order and, on the first one missing, throws a NullPointerException carrying its resource
 * name; otherwise it wraps them in a new binding.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.controls.GroupButtonView;

public final class FragmentClinicsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupButtonView clinicsGbv;

  @NonNull
  public final RecyclerView clinicsRvList;

  @NonNull
  public final Spinner clinicsSpinner;

  /**
   * Private, so the null checks in bind always come before construction.
   */
  private FragmentClinicsBinding(@NonNull LinearLayout rootView,
      @NonNull GroupButtonView clinicsGbv, @NonNull RecyclerView clinicsRvList,
      @NonNull Spinner clinicsSpinner) {
    this.rootView = rootView;
    this.clinicsGbv = clinicsGbv;
    this.clinicsRvList = clinicsRvList;
    this.clinicsSpinner = clinicsSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below rather than by the inflater, so root stays the layout's
    // own root for bind; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_clinics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The result of findChildViewById is assigned straight to the declared type, so a view with
      // this id but another class throws ClassCastException here instead of giving null.
      id = R.id.clinics_gbv;
      GroupButtonView clinicsGbv = ViewBindings.findChildViewById(rootView, id);
      if (clinicsGbv == null) {
        break missingId;
      }

      id = R.id.clinics_rv_list;
      RecyclerView clinicsRvList = ViewBindings.findChildViewById(rootView, id);
      if (clinicsRvList == null) {
        break missingId;
      }

      id = R.id.clinics_spinner;
      Spinner clinicsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (clinicsSpinner == null) {
        break missingId;
      }

      return new FragmentClinicsBinding((LinearLayout) rootView, clinicsGbv, clinicsRvList,
          clinicsSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
