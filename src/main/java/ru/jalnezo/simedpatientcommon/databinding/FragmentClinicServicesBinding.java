/*
 * Wraps the inflated fragment_clinic_services layout so callers reach its root and six looked-up
 * child views through typed final fields instead of repeated findViewById calls. Either inflate
 * overload builds the view tree and hands it to bind, which resolves every required child by id
 * and stops at the first one absent, throwing a NullPointerException that names it. Instances come
 * only from bind, so every field is non-null once a binding exists.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicServicesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button commBtnHome;

  @NonNull
  public final Button commDoctorsBtnAllDoctors;

  @NonNull
  public final RecyclerView commDoctorsRv;

  @NonNull
  public final EditText commServiceEtSearch;

  @NonNull
  public final ImageView commServiceIvSearch;

  @NonNull
  public final TextView commServicesTvDoctorName;

  @NonNull
  public final ScrollView nestedscrollview;

  /**
   * Private so the null checks in bind cannot be skipped; rootView and nestedscrollview receive
   * the same ScrollView object.
   */
  private FragmentClinicServicesBinding(@NonNull ScrollView rootView, @NonNull Button commBtnHome,
      @NonNull Button commDoctorsBtnAllDoctors, @NonNull RecyclerView commDoctorsRv,
      @NonNull EditText commServiceEtSearch, @NonNull ImageView commServiceIvSearch,
      @NonNull TextView commServicesTvDoctorName, @NonNull ScrollView nestedscrollview) {
    this.rootView = rootView;
    this.commBtnHome = commBtnHome;
    this.commDoctorsBtnAllDoctors = commDoctorsBtnAllDoctors;
    this.commDoctorsRv = commDoctorsRv;
    this.commServiceEtSearch = commServiceEtSearch;
    this.commServiceIvSearch = commServiceIvSearch;
    this.commServicesTvDoctorName = commServicesTvDoctorName;
    this.nestedscrollview = nestedscrollview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicServicesBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so bind runs on the layout's own root; parent is
    // still passed so its layout parameters apply, and any attachment happens next through
    // addView.
    View root = inflater.inflate(R.layout.fragment_clinic_services, parent, false);
    // A true attachToParent needs a non-null parent, because parent.addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicServicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so when a break leaves the block, id holds the first
    // missing view's id; lookups after that one are never tried.
    missingId: {
      id = R.id.comm_btn_home;
      Button commBtnHome = ViewBindings.findChildViewById(rootView, id);
      if (commBtnHome == null) {
        break missingId;
      }

      id = R.id.comm_doctors_btn_all_doctors;
      Button commDoctorsBtnAllDoctors = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorsBtnAllDoctors == null) {
        break missingId;
      }

      id = R.id.comm_doctors_rv;
      RecyclerView commDoctorsRv = ViewBindings.findChildViewById(rootView, id);
      if (commDoctorsRv == null) {
        break missingId;
      }

      id = R.id.comm_service_et_search;
      EditText commServiceEtSearch = ViewBindings.findChildViewById(rootView, id);
      if (commServiceEtSearch == null) {
        break missingId;
      }

      id = R.id.comm_service_iv_search;
      ImageView commServiceIvSearch = ViewBindings.findChildViewById(rootView, id);
      if (commServiceIvSearch == null) {
        break missingId;
      }

      id = R.id.comm_services_tv_doctor_name;
      TextView commServicesTvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (commServicesTvDoctorName == null) {
        break missingId;
      }

      // This field is the root itself rather than a searched child, so a root of another type
      // fails here with ClassCastException, not with the missing-view error.
      ScrollView nestedscrollview = (ScrollView) rootView;

      return new FragmentClinicServicesBinding((ScrollView) rootView, commBtnHome,
          commDoctorsBtnAllDoctors, commDoctorsRv, commServiceEtSearch, commServiceIvSearch,
          commServicesTvDoctorName, nestedscrollview);
    }
    // Reached only by a break; if comm_doctors_rv is absent, for example, the message ends with
    // that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
