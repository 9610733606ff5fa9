/*
 * Holds the views of a worker card row: two Buttons, five TextViews, a CircleImageView and an
 * inner ConstraintLayout, all under a LinearLayout root. inflate builds the row and passes its
 * root to bind, which resolves the nine children one by one in a fixed order. Only when every
 * child is found does bind construct the holder. The first absent id ends the search and is
 * reported by resource name in a NullPointerException. Callers keep the returned holder and reach
 * each view through its public final field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemWorkerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button andromedaWorkeritemBtnInfo;

  @NonNull
  public final Button andromedaWorkeritemBtnReception;

  @NonNull
  public final TextView commWorkeritemFio;

  /**
   * Typed as the de.hdodenhof CircleImageView, so the view with this id must be that class or a
   * subclass.
   */
  @NonNull
  public final CircleImageView commWorkeritemImageView;

  @NonNull
  public final TextView commWorkeritemQualification;

  @NonNull
  public final TextView commWorkeritemServices;

  @NonNull
  public final TextView commWorkeritemWithAdult;

  /**
   * An inner ConstraintLayout found by id, separate from the LinearLayout root that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout ll1;

  @NonNull
  public final TextView nearestAppointment;

  /**
   * Private; bind calls this only after all nine lookups have returned non-null views.
   */
  private ItemWorkerBinding(@NonNull LinearLayout rootView,
      @NonNull Button andromedaWorkeritemBtnInfo, @NonNull Button andromedaWorkeritemBtnReception,
      @NonNull TextView commWorkeritemFio, @NonNull CircleImageView commWorkeritemImageView,
      @NonNull TextView commWorkeritemQualification, @NonNull TextView commWorkeritemServices,
      @NonNull TextView commWorkeritemWithAdult, @NonNull ConstraintLayout ll1,
      @NonNull TextView nearestAppointment) {
    this.rootView = rootView;
    this.andromedaWorkeritemBtnInfo = andromedaWorkeritemBtnInfo;
    this.andromedaWorkeritemBtnReception = andromedaWorkeritemBtnReception;
    this.commWorkeritemFio = commWorkeritemFio;
    this.commWorkeritemImageView = commWorkeritemImageView;
    this.commWorkeritemQualification = commWorkeritemQualification;
    this.commWorkeritemServices = commWorkeritemServices;
    this.commWorkeritemWithAdult = commWorkeritemWithAdult;
    this.ll1 = ll1;
    this.nearestAppointment = nearestAppointment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated row comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the row root, not the parent; attaching is done by hand below,
    // and doing so with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_worker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the exception below can name it.
    int id;
    missingId: {
      // Checked in declaration order: for example, if the first six views exist but
      // comm_workeritem_with_adult is absent, id equals that id at the break, and ll1 and
      // nearest_appointment are never searched.
      id = R.id.andromeda_workeritem_btn_info;
      Button andromedaWorkeritemBtnInfo = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkeritemBtnInfo == null) {
        break missingId;
      }

      id = R.id.andromeda_workeritem_btn_reception;
      Button andromedaWorkeritemBtnReception = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkeritemBtnReception == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_fio;
      TextView commWorkeritemFio = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemFio == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_imageView;
      // The result type is inferred from this declaration, so a view with this id that is not a
      // CircleImageView throws ClassCastException here rather than breaking out.
      CircleImageView commWorkeritemImageView = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemImageView == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_qualification;
      TextView commWorkeritemQualification = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemQualification == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_services;
      TextView commWorkeritemServices = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemServices == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_with_adult;
      TextView commWorkeritemWithAdult = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemWithAdult == null) {
        break missingId;
      }

      id = R.id.ll1;
      ConstraintLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.nearest_appointment;
      TextView nearestAppointment = ViewBindings.findChildViewById(rootView, id);
      if (nearestAppointment == null) {
        break missingId;
      }

      // Casting the root to LinearLayout makes a root of another type throw ClassCastException.
      return new ItemWorkerBinding((LinearLayout) rootView, andromedaWorkeritemBtnInfo,
          andromedaWorkeritemBtnReception, commWorkeritemFio, commWorkeritemImageView,
          commWorkeritemQualification, commWorkeritemServices, commWorkeritemWithAdult, ll1,
          nearestAppointment);
    }
    // Reached only through a break, never after the return above, so id always holds the id that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
