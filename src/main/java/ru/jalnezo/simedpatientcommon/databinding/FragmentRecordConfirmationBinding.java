/*
 * Gives one object with final references to the 26 required views of the record confirmation
 * layout, whose root is a LinearLayout. The inflate overloads create the layout and pass its root
 * to bind. Bind looks up each view by id in a fixed order and calls the private constructor only
 * after every lookup succeeds. Callers then reach widgets through the public fields instead of
 * repeating findViewById.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

/**
 * All fields are final and set once, so a binding never moves to another view tree; to bind a new
 * tree, inflate again or call bind on that root.
 */
public final class FragmentRecordConfirmationBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot(), which returns it typed as LinearLayout so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClinicPay;

  @NonNull
  public final Button btnConfirmation;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final Button btnPrepaidPay;

  /**
   * This ConstraintLayout sits below the LinearLayout root and is looked up like any other child,
   * not treated as the root.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout llPrice;

  /**
   * Only the container view is held here; any fragment placed in it is handled through a
   * FragmentManager, not through this binding.
   */
  @NonNull
  public final FragmentContainerView mapFragmentContainer;

  /**
   * pbLoading and pbRequest are separate ProgressBar views with their own ids, so changing the
   * visibility of one leaves the other as it is.
   */
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbRequest;

  /**
   * Each numbered field matches its id (textView14 to R.id.textView14). A changed id in the layout
   * must be mirrored both in bind's lookup and in this field.
   */
  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvClinic;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDoctor;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvOnlyPrepaid;

  @NonNull
  public final TextView tvRecordWithoutTime;

  @NonNull
  public final TextView tvService;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalPtice;

  @NonNull
  public final TextView tvWorker;

  /**
   * Private, so only bind can create an instance, after checking every lookup. Many parameters
   * share a type, so a swapped argument in bind's return statement would still compile and
   * silently bind the wrong view.
   */
  private FragmentRecordConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnClinicPay, @NonNull Button btnConfirmation, @NonNull Button btnPay,
      @NonNull Button btnPrepaidPay, @NonNull ConstraintLayout clContent,
      @NonNull LinearLayout line1, @NonNull LinearLayout llPrice,
      @NonNull FragmentContainerView mapFragmentContainer, @NonNull ProgressBar pbLoading,
      @NonNull ProgressBar pbRequest, @NonNull TextView textView14, @NonNull TextView textView15,
      @NonNull TextView textView16, @NonNull TextView textView17, @NonNull TextView textView18,
      @NonNull TextView tvBack, @NonNull TextView tvClinic, @NonNull TextView tvDate,
      @NonNull TextView tvDoctor, @NonNull TextView tvMessage, @NonNull TextView tvOnlyPrepaid,
      @NonNull TextView tvRecordWithoutTime, @NonNull TextView tvService, @NonNull TextView tvTitle,
      @NonNull TextView tvTotalPtice, @NonNull TextView tvWorker) {
    this.rootView = rootView;
    this.btnClinicPay = btnClinicPay;
    this.btnConfirmation = btnConfirmation;
    this.btnPay = btnPay;
    this.btnPrepaidPay = btnPrepaidPay;
    this.clContent = clContent;
    this.line1 = line1;
    this.llPrice = llPrice;
    this.mapFragmentContainer = mapFragmentContainer;
    this.pbLoading = pbLoading;
    this.pbRequest = pbRequest;
    this.textView14 = textView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.tvBack = tvBack;
    this.tvClinic = tvClinic;
    this.tvDate = tvDate;
    this.tvDoctor = tvDoctor;
    this.tvMessage = tvMessage;
    this.tvOnlyPrepaid = tvOnlyPrepaid;
    this.tvRecordWithoutTime = tvRecordWithoutTime;
    this.tvService = tvService;
    this.tvTitle = tvTitle;
    this.tvTotalPtice = tvTotalPtice;
    this.tvWorker = tvWorker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params; the caller has to add getRoot()
    // to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps LayoutInflater from attaching and makes it return the layout's own root;
    // otherwise it would return the parent and break bind's cast.
    View root = inflater.inflate(R.layout.fragment_record_confirmation, parent, false);
    if (attachToParent) {
      // When attachToParent is true, the root is added as the parent's last child. Otherwise the
      // parent only shaped the root's layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordConfirmationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in the order below and stop at the first absent view, so when several ids are
    // missing only the earliest is reported. For example, with tv_clinic and tv_worker both
    // absent, the error names tv_clinic.
    missingId: {
      id = R.id.btn_clinic_pay;
      Button btnClinicPay = ViewBindings.findChildViewById(rootView, id);
      if (btnClinicPay == null) {
        break missingId;
      }

      id = R.id.btn_confirmation;
      Button btnConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmation == null) {
        break missingId;
      }

      id = R.id.btn_pay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btn_prepaid_pay;
      Button btnPrepaidPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPrepaidPay == null) {
        break missingId;
      }

      id = R.id.cl_content;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      // Finding this container only confirms the view exists; it says nothing about whether a
      // fragment has been placed in it.
      id = R.id.map_fragment_container;
      FragmentContainerView mapFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapFragmentContainer == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pb_request;
      ProgressBar pbRequest = ViewBindings.findChildViewById(rootView, id);
      if (pbRequest == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_clinic;
      TextView tvClinic = ViewBindings.findChildViewById(rootView, id);
      if (tvClinic == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_doctor;
      TextView tvDoctor = ViewBindings.findChildViewById(rootView, id);
      if (tvDoctor == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_only_prepaid;
      TextView tvOnlyPrepaid = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlyPrepaid == null) {
        break missingId;
      }

      id = R.id.tv_record_without_time;
      TextView tvRecordWithoutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordWithoutTime == null) {
        break missingId;
      }

      id = R.id.tv_service;
      TextView tvService = ViewBindings.findChildViewById(rootView, id);
      if (tvService == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_ptice;
      TextView tvTotalPtice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPtice == null) {
        break missingId;
      }

      id = R.id.tv_worker;
      TextView tvWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvWorker == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order exactly. The cast requires the
      // layout root to be a LinearLayout and throws ClassCastException otherwise.
      return new FragmentRecordConfirmationBinding((LinearLayout) rootView, btnClinicPay,
          btnConfirmation, btnPay, btnPrepaidPay, clContent, line1, llPrice, mapFragmentContainer,
          pbLoading, pbRequest, textView14, textView15, textView16, textView17, textView18, tvBack,
          tvClinic, tvDate, tvDoctor, tvMessage, tvOnlyPrepaid, tvRecordWithoutTime, tvService,
          tvTitle, tvTotalPtice, tvWorker);
    }
    // getResourceName turns the int id into a package:type/entry name, so the exception names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
