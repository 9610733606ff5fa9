/*
 * Binds the fragment_clinic_service layout, a LinearLayout root, to seven typed views: a home
 * button, a record button, and five TextViews for the doctor name and the service's code,
 * description, name and price. Both inflate overloads inflate detached, add the view to the parent
 * only on request, and call bind. bind resolves the seven children in a fixed order and returns a
 * binding only when every one exists; otherwise it throws, naming the first absent ID.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button commBtnHome;

  @NonNull
  public final Button commServiceBtnRecord;

  @NonNull
  public final TextView commServiceTvDoctorName;

  @NonNull
  public final TextView commServiceTvServiceCode;

  @NonNull
  public final TextView commServiceTvServiceDescription;

  @NonNull
  public final TextView commServiceTvServiceName;

  @NonNull
  public final TextView commServiceTvServicePrice;

  private FragmentClinicServiceBinding(@NonNull LinearLayout rootView,
      @NonNull Button commBtnHome, @NonNull Button commServiceBtnRecord,
      @NonNull TextView commServiceTvDoctorName, @NonNull TextView commServiceTvServiceCode,
      @NonNull TextView commServiceTvServiceDescription, @NonNull TextView commServiceTvServiceName,
      @NonNull TextView commServiceTvServicePrice) {
    this.rootView = rootView;
    this.commBtnHome = commBtnHome;
    this.commServiceBtnRecord = commServiceBtnRecord;
    this.commServiceTvDoctorName = commServiceTvDoctorName;
    this.commServiceTvServiceCode = commServiceTvServiceCode;
    this.commServiceTvServiceDescription = commServiceTvServiceDescription;
    this.commServiceTvServiceName = commServiceTvServiceName;
    this.commServiceTvServicePrice = commServiceTvServicePrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation so that bind sees the layout root; when it
    // is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.fragment_clinic_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicServiceBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each of the seven lookups, so on a break it names the view whose
    // lookup just returned null; if the price TextView is the only one missing, the six views
    // already found are dropped and id is comm_service_tv_service_price.
    missingId: {
      id = R.id.comm_btn_home;
      Button commBtnHome = ViewBindings.findChildViewById(rootView, id);
      if (commBtnHome == null) {
        break missingId;
      }

      id = R.id.comm_service_btn_record;
      Button commServiceBtnRecord = ViewBindings.findChildViewById(rootView, id);
      if (commServiceBtnRecord == null) {
        break missingId;
      }

      id = R.id.comm_service_tv_doctor_name;
      TextView commServiceTvDoctorName = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvDoctorName == null) {
        break missingId;
      }

      id = R.id.comm_service_tv_service_code;
      TextView commServiceTvServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvServiceCode == null) {
        break missingId;
      }

      id = R.id.comm_service_tv_service_description;
      TextView commServiceTvServiceDescription = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvServiceDescription == null) {
        break missingId;
      }

      id = R.id.comm_service_tv_service_name;
      TextView commServiceTvServiceName = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvServiceName == null) {
        break missingId;
      }

      id = R.id.comm_service_tv_service_price;
      TextView commServiceTvServicePrice = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvServicePrice == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the views are passed in the constructor's
      // parameter order, so adding a view means updating the fields, the constructor and this call
      // together.
      return new FragmentClinicServiceBinding((LinearLayout) rootView, commBtnHome,
          commServiceBtnRecord, commServiceTvDoctorName, commServiceTvServiceCode,
          commServiceTvServiceDescription, commServiceTvServiceName, commServiceTvServicePrice);
    }
    // The resource name of the leftover ID completes the exception message; if only the record
    // button is missing, the message ends with the name for comm_service_btn_record.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
