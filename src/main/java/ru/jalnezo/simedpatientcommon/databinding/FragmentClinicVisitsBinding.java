/*
 * Binds fragment_clinic_visits to typed fields for its progress bar and recycler view, held beside
 * a FrameLayout root. inflate creates the view tree and passes it to bind, which looks up both
 * children by id and throws a NullPointerException naming the first one not found, so a built
 * binding never holds a null view.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicVisitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar commClinicVisitsPb;

  @NonNull
  public final RecyclerView commClinicVisitsRecyclerview;

  /**
   * Reached only from bind, after both lookups succeed.
   */
  private FragmentClinicVisitsBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar commClinicVisitsPb,
      @NonNull RecyclerView commClinicVisitsRecyclerview) {
    this.rootView = rootView;
    this.commClinicVisitsPb = commClinicVisitsPb;
    this.commClinicVisitsRecyclerview = commClinicVisitsRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicVisitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicVisitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred: false here keeps the returned view as the layout root, and addView
    // below attaches it when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_clinic_visits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicVisitsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The progress bar is checked first, so if both ids are absent only its name appears in the
      // error.
      id = R.id.comm_clinicVisits_pb;
      ProgressBar commClinicVisitsPb = ViewBindings.findChildViewById(rootView, id);
      if (commClinicVisitsPb == null) {
        break missingId;
      }

      id = R.id.comm_clinicVisits_recyclerview;
      RecyclerView commClinicVisitsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (commClinicVisitsRecyclerview == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type makes this cast throw ClassCastException.
      return new FragmentClinicVisitsBinding((FrameLayout) rootView, commClinicVisitsPb,
          commClinicVisitsRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
