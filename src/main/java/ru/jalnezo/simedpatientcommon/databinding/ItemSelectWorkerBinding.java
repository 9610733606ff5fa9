/*
 * Binds the item_select_worker layout, whose root is a CardView, to nine typed final fields. Eight
 * of them are child views found by id, among them a CircleImageView from the circleimageview
 * library and a ConstraintLayout. itemCardSelectWorker is not looked up: it is the root itself, so
 * it and getRoot return the same object. inflate passes the inflated root to bind, which builds
 * the binding only when every lookup succeeds and otherwise throws a NullPointerException naming
 * the first missing id.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemSelectWorkerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView andromedaWorkeritemBtnInfo;

  @NonNull
  public final TextView commWorkeritemFio;

  @NonNull
  public final CircleImageView commWorkeritemImageView;

  @NonNull
  public final TextView commWorkeritemQualification;

  @NonNull
  public final TextView commWorkeritemServices;

  @NonNull
  public final TextView commWorkeritemWithAdult;

  @NonNull
  public final CardView itemCardSelectWorker;

  @NonNull
  public final ConstraintLayout ll1;

  @NonNull
  public final TextView nearestAppointment;

  /**
   * Called only from bind. It receives the root twice, once as rootView and once as
   * itemCardSelectWorker, and stores both.
   */
  private ItemSelectWorkerBinding(@NonNull CardView rootView,
      @NonNull ImageView andromedaWorkeritemBtnInfo, @NonNull TextView commWorkeritemFio,
      @NonNull CircleImageView commWorkeritemImageView,
      @NonNull TextView commWorkeritemQualification, @NonNull TextView commWorkeritemServices,
      @NonNull TextView commWorkeritemWithAdult, @NonNull CardView itemCardSelectWorker,
      @NonNull ConstraintLayout ll1, @NonNull TextView nearestAppointment) {
    this.rootView = rootView;
    this.andromedaWorkeritemBtnInfo = andromedaWorkeritemBtnInfo;
    this.commWorkeritemFio = commWorkeritemFio;
    this.commWorkeritemImageView = commWorkeritemImageView;
    this.commWorkeritemQualification = commWorkeritemQualification;
    this.commWorkeritemServices = commWorkeritemServices;
    this.commWorkeritemWithAdult = commWorkeritemWithAdult;
    this.itemCardSelectWorker = itemCardSelectWorker;
    this.ll1 = ll1;
    this.nearestAppointment = nearestAppointment;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params for the root. Attaching is left to the
    // addView below, so bind always gets the inflated root. A parent is required when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_select_worker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectWorkerBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the throw below can name the first view that was not
    // found.
    int id;
    missingId: {
      id = R.id.andromeda_workeritem_btn_info;
      // Returns null when no descendant of rootView has this id, which breaks to the throw.
      ImageView andromedaWorkeritemBtnInfo = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkeritemBtnInfo == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_fio;
      TextView commWorkeritemFio = ViewBindings.findChildViewById(rootView, id);
      if (commWorkeritemFio == null) {
        break missingId;
      }

      id = R.id.comm_workeritem_imageView;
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

      // Taken from rootView directly rather than by lookup. The cast runs after the first six
      // lookups, so a root that is not a CardView fails here with ClassCastException, unless one
      // of those six views is already missing.
      CardView itemCardSelectWorker = (CardView) rootView;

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

      // Casts the same root again; if the cast at itemCardSelectWorker has passed, this one cannot
      // fail.
      return new ItemSelectWorkerBinding((CardView) rootView, andromedaWorkeritemBtnInfo,
          commWorkeritemFio, commWorkeritemImageView, commWorkeritemQualification,
          commWorkeritemServices, commWorkeritemWithAdult, itemCardSelectWorker, ll1,
          nearestAppointment);
    }
    // Example: if comm_workeritem_fio is absent, the info-button lookup passes, id is left at
    // comm_workeritem_fio, and the message carries its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
