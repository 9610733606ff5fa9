/*
 * Binds a layout whose root is a LinearLayout to typed references for its worker fields, its
 * image, its services list and two buttons. inflate builds the view tree and passes the root to
 * bind. bind looks up every required child by id and throws on the first one it cannot find. Once
 * constructed, the instance only hands out the stored references.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWorkerBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the LinearLayout type so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and set once. Only bind calls the private constructor, and
   * bind stops at any null lookup, so no field is null on a built instance.
   */
  @NonNull
  public final Button andromedaBtnHome;

  @NonNull
  public final TextView andromedaWorkerDescription;

  @NonNull
  public final TextView andromedaWorkerFio;

  @NonNull
  public final CircleImageView andromedaWorkerImage;

  @NonNull
  public final TextView andromedaWorkerQualification;

  @NonNull
  public final RecyclerView andromedaWorkerRvServices;

  @NonNull
  public final TextView andromedaWorkerServices;

  @NonNull
  public final TextView andromedaWorkerSpecialization;

  @NonNull
  public final TextView andromedaWorkerWithAdult;

  @NonNull
  public final Button btnReceptionRecord;

  @NonNull
  public final TextView tvFreeDayWorker;

  /**
   * Takes the root plus one view per id, in the order bind finds them, and only stores the
   * references without searching for anything.
   */
  private FragmentWorkerBinding(@NonNull LinearLayout rootView, @NonNull Button andromedaBtnHome,
      @NonNull TextView andromedaWorkerDescription, @NonNull TextView andromedaWorkerFio,
      @NonNull CircleImageView andromedaWorkerImage,
      @NonNull TextView andromedaWorkerQualification,
      @NonNull RecyclerView andromedaWorkerRvServices, @NonNull TextView andromedaWorkerServices,
      @NonNull TextView andromedaWorkerSpecialization, @NonNull TextView andromedaWorkerWithAdult,
      @NonNull Button btnReceptionRecord, @NonNull TextView tvFreeDayWorker) {
    this.rootView = rootView;
    this.andromedaBtnHome = andromedaBtnHome;
    this.andromedaWorkerDescription = andromedaWorkerDescription;
    this.andromedaWorkerFio = andromedaWorkerFio;
    this.andromedaWorkerImage = andromedaWorkerImage;
    this.andromedaWorkerQualification = andromedaWorkerQualification;
    this.andromedaWorkerRvServices = andromedaWorkerRvServices;
    this.andromedaWorkerServices = andromedaWorkerServices;
    this.andromedaWorkerSpecialization = andromedaWorkerSpecialization;
    this.andromedaWorkerWithAdult = andromedaWorkerWithAdult;
    this.btnReceptionRecord = btnReceptionRecord;
    this.tvFreeDayWorker = tvFreeDayWorker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater has no container to build the root's layout params from
   * its XML layout_ attributes. Callers that add the root to a container later have to supply
   * those params.
   */
  @NonNull
  public static FragmentWorkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root instead of the parent,
    // which is the view bind expects. The parent still shapes the root's layout params, and the
    // attaching itself is done by addView below.
    View root = inflater.inflate(R.layout.fragment_worker, parent, false);
    // This branch dereferences parent, so a parent must be given whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Each step stores the id before looking it up, so after a break, id names the first view that
    // was absent, and the order of the checks decides which view is reported. For example, if the
    // home button is found but andromeda_worker_description is not, id holds
    // R.id.andromeda_worker_description when the block is left.
    missingId: {
      id = R.id.andromeda_btn_home;
      // findChildViewById searches below rootView. The typed local assumes the view with this id
      // is a Button, otherwise the assignment fails with a ClassCastException.
      Button andromedaBtnHome = ViewBindings.findChildViewById(rootView, id);
      if (andromedaBtnHome == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_description;
      TextView andromedaWorkerDescription = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerDescription == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_fio;
      TextView andromedaWorkerFio = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerFio == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_image;
      CircleImageView andromedaWorkerImage = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerImage == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_qualification;
      TextView andromedaWorkerQualification = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerQualification == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_rv_services;
      RecyclerView andromedaWorkerRvServices = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerRvServices == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_services;
      TextView andromedaWorkerServices = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerServices == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_specialization;
      TextView andromedaWorkerSpecialization = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerSpecialization == null) {
        break missingId;
      }

      id = R.id.andromeda_worker_with_adult;
      TextView andromedaWorkerWithAdult = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkerWithAdult == null) {
        break missingId;
      }

      id = R.id.btn_reception_record;
      Button btnReceptionRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnReceptionRecord == null) {
        break missingId;
      }

      id = R.id.tv_free_day_worker;
      TextView tvFreeDayWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDayWorker == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found a view. The cast requires the bound root to be
      // a LinearLayout.
      return new FragmentWorkerBinding((LinearLayout) rootView, andromedaBtnHome,
          andromedaWorkerDescription, andromedaWorkerFio, andromedaWorkerImage,
          andromedaWorkerQualification, andromedaWorkerRvServices, andromedaWorkerServices,
          andromedaWorkerSpecialization, andromedaWorkerWithAdult, btnReceptionRecord,
          tvFreeDayWorker);
    }
    // Reached only after a break. getResourceName turns the int id into its readable
    // "package:type/entry" name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
