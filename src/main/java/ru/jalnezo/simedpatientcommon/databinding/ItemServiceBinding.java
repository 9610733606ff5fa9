/*
 * Binds the item_service layout, whose root is a ConstraintLayout, to six typed final fields: the
 * root itself as clItemService, three TextViews, an ImageView and a RecyclerView. inflate hands
 * the inflated root to bind. bind casts the root first and then looks up the five children in
 * order, creating the binding only when all of them are found.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and getRoot, taken from the root rather than found by id.
   */
  @NonNull
  public final ConstraintLayout clItemService;

  @NonNull
  public final TextView commServiceTvServiceitemCode;

  @NonNull
  public final TextView commServiceitemTvPrice;

  @NonNull
  public final TextView commServiceitemTvText;

  @NonNull
  public final ImageView im1;

  @NonNull
  public final RecyclerView itemServiceDoctorsRv;

  private ItemServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemService,
      @NonNull TextView commServiceTvServiceitemCode, @NonNull TextView commServiceitemTvPrice,
      @NonNull TextView commServiceitemTvText, @NonNull ImageView im1,
      @NonNull RecyclerView itemServiceDoctorsRv) {
    this.rootView = rootView;
    this.clItemService = clItemService;
    this.commServiceTvServiceitemCode = commServiceTvServiceitemCode;
    this.commServiceitemTvPrice = commServiceitemTvPrice;
    this.commServiceitemTvText = commServiceitemTvText;
    this.im1 = im1;
    this.itemServiceDoctorsRv = itemServiceDoctorsRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root matching layout params, and the addView below attaches it
    // only on request. A null parent with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServiceBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so the throw can report which view was missing.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing-view check runs.
      ConstraintLayout clItemService = (ConstraintLayout) rootView;

      id = R.id.comm_service_tv_serviceitem_code;
      TextView commServiceTvServiceitemCode = ViewBindings.findChildViewById(rootView, id);
      if (commServiceTvServiceitemCode == null) {
        break missingId;
      }

      id = R.id.comm_serviceitem_tv_price;
      TextView commServiceitemTvPrice = ViewBindings.findChildViewById(rootView, id);
      if (commServiceitemTvPrice == null) {
        break missingId;
      }

      id = R.id.comm_serviceitem_tv_text;
      TextView commServiceitemTvText = ViewBindings.findChildViewById(rootView, id);
      if (commServiceitemTvText == null) {
        break missingId;
      }

      id = R.id.im1;
      ImageView im1 = ViewBindings.findChildViewById(rootView, id);
      if (im1 == null) {
        break missingId;
      }

      id = R.id.item_service_doctors_rv;
      // A RecyclerView inside the item; it is found by id like the other children and must exist
      // for the binding to be built.
      RecyclerView itemServiceDoctorsRv = ViewBindings.findChildViewById(rootView, id);
      if (itemServiceDoctorsRv == null) {
        break missingId;
      }

      return new ItemServiceBinding((ConstraintLayout) rootView, clItemService,
          commServiceTvServiceitemCode, commServiceitemTvPrice, commServiceitemTvText, im1,
          itemServiceDoctorsRv);
    }
    // Example: with comm_serviceitem_tv_price absent, the code lookup passes, id stays at
    // comm_serviceitem_tv_price, and the exception message ends with its package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
