/*
 * Binds a LinearLayout-rooted layout with the same worker text fields, image and services list as
 * the worker screen, plus a close image in place of buttons. inflate creates the tree and hands
 * its root to bind. bind resolves ten required children in a fixed order and fails on the first id
 * it cannot find. After that, the object only exposes the stored references.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWorkerInfoBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, so callers can use it without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind can reach the private constructor, and it checks each lookup first, so every public
   * view field is non-null once built.
   */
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
  public final ImageView ivClose;

  @NonNull
  public final TextView tvFreeDayWorker;

  /**
   * Stores the root and the ten child views in the same order bind resolves them. It does no
   * lookups of its own.
   */
  private FragmentWorkerInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView andromedaWorkerDescription, @NonNull TextView andromedaWorkerFio,
      @NonNull CircleImageView andromedaWorkerImage,
      @NonNull TextView andromedaWorkerQualification,
      @NonNull RecyclerView andromedaWorkerRvServices, @NonNull TextView andromedaWorkerServices,
      @NonNull TextView andromedaWorkerSpecialization, @NonNull TextView andromedaWorkerWithAdult,
      @NonNull ImageView ivClose, @NonNull TextView tvFreeDayWorker) {
    this.rootView = rootView;
    this.andromedaWorkerDescription = andromedaWorkerDescription;
    this.andromedaWorkerFio = andromedaWorkerFio;
    this.andromedaWorkerImage = andromedaWorkerImage;
    this.andromedaWorkerQualification = andromedaWorkerQualification;
    this.andromedaWorkerRvServices = andromedaWorkerRvServices;
    this.andromedaWorkerServices = andromedaWorkerServices;
    this.andromedaWorkerSpecialization = andromedaWorkerSpecialization;
    this.andromedaWorkerWithAdult = andromedaWorkerWithAdult;
    this.ivClose = ivClose;
    this.tvFreeDayWorker = tvFreeDayWorker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout_ attributes produce no layout params until
   * a container supplies them.
   */
  @NonNull
  public static FragmentWorkerInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than the parent, while the
    // parent, if any, still provides matching layout params. Attaching is left to the explicit
    // addView.
    View root = inflater.inflate(R.layout.fragment_worker_info, parent, false);
    // parent is used directly here, so it has to be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerInfoBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The id is written before each lookup, so breaking out leaves it holding the first unresolved
    // id. If description and fio both exist but andromeda_worker_image does not, the exception
    // reports andromeda_worker_image.
    missingId: {
      id = R.id.andromeda_worker_description;
      // The search covers rootView's descendants. The first check here is the description text,
      // not a button as in the worker layout.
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

      id = R.id.iv_close;
      // Typed as a plain ImageView, unlike the CircleImageView used for the worker image.
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_free_day_worker;
      TextView tvFreeDayWorker = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeDayWorker == null) {
        break missingId;
      }

      // Only reached when all ten views were found. The cast requires rootView to be a
      // LinearLayout or a ClassCastException is thrown.
      return new FragmentWorkerInfoBinding((LinearLayout) rootView, andromedaWorkerDescription,
          andromedaWorkerFio, andromedaWorkerImage, andromedaWorkerQualification,
          andromedaWorkerRvServices, andromedaWorkerServices, andromedaWorkerSpecialization,
          andromedaWorkerWithAdult, ivClose, tvFreeDayWorker);
    }
    // Runs only after a break and turns the numeric id into its "package:type/entry" resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
