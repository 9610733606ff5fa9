/*
 * Binds item_clinic: inflate builds the layout, and bind looks up six required children by ID,
 * failing with a NullPointerException that names the first absent one. The FrameLayout root is
 * reachable both through getRoot and as clinicItemFrame, the same object. No field here is
 * optional, so a returned instance never holds a null view.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class ItemClinicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clinicAddress;

  @NonNull
  public final FrameLayout clinicItemFrame;

  @NonNull
  public final ImageView clinicItemImage;

  @NonNull
  public final ImageView clinicItemIsAuthorized;

  @NonNull
  public final TextView clinicItemName;

  @NonNull
  public final TextView clinicName;

  @NonNull
  public final TextView clinicPhone;

  /**
   * Private, so instances exist only through bind, after every argument has passed a null check.
   */
  private ItemClinicBinding(@NonNull FrameLayout rootView, @NonNull TextView clinicAddress,
      @NonNull FrameLayout clinicItemFrame, @NonNull ImageView clinicItemImage,
      @NonNull ImageView clinicItemIsAuthorized, @NonNull TextView clinicItemName,
      @NonNull TextView clinicName, @NonNull TextView clinicPhone) {
    this.rootView = rootView;
    this.clinicAddress = clinicAddress;
    this.clinicItemFrame = clinicItemFrame;
    this.clinicItemImage = clinicItemImage;
    this.clinicItemIsAuthorized = clinicItemIsAuthorized;
    this.clinicItemName = clinicItemName;
    this.clinicName = clinicName;
    this.clinicPhone = clinicPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClinicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClinicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent's layout params but without attaching, then attaches only on
    // request; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_clinic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClinicBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so on a break it carries the missing ID; lookups follow field
    // order, e.g. with both clinic_item_name and clinic_phone missing, only clinic_item_name is
    // reported.
    missingId: {
      id = R.id.clinic_address;
      TextView clinicAddress = ViewBindings.findChildViewById(rootView, id);
      if (clinicAddress == null) {
        break missingId;
      }

      // The cast comes after the clinic_address lookup, so a missing clinic_address is reported
      // before a wrong root type throws ClassCastException.
      FrameLayout clinicItemFrame = (FrameLayout) rootView;

      id = R.id.clinic_item_image;
      ImageView clinicItemImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicItemImage == null) {
        break missingId;
      }

      id = R.id.clinic_item_is_authorized;
      ImageView clinicItemIsAuthorized = ViewBindings.findChildViewById(rootView, id);
      if (clinicItemIsAuthorized == null) {
        break missingId;
      }

      id = R.id.clinic_item_name;
      TextView clinicItemName = ViewBindings.findChildViewById(rootView, id);
      if (clinicItemName == null) {
        break missingId;
      }

      id = R.id.clinic_name;
      TextView clinicName = ViewBindings.findChildViewById(rootView, id);
      if (clinicName == null) {
        break missingId;
      }

      id = R.id.clinic_phone;
      TextView clinicPhone = ViewBindings.findChildViewById(rootView, id);
      if (clinicPhone == null) {
        break missingId;
      }

      return new ItemClinicBinding((FrameLayout) rootView, clinicAddress, clinicItemFrame,
          clinicItemImage, clinicItemIsAuthorized, clinicItemName, clinicName, clinicPhone);
    }
    // getResourceName converts the int ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
