/*
 * Binds the item_branch layout, whose FrameLayout root is exposed both by getRoot and as
 * clinicItemFrame. bind treats six child IDs as required and throws with the resource name of the
 * first one missing. Four others are looked up and stored even when absent, so those fields may be
 * null. inflate builds the tree and delegates to bind, so both paths apply the same checks.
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

public final class ItemBranchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clinicAddress;

  /**
   * May be null: bind stores whatever the lookup returns without checking, so callers must
   * null-check it before use; the same holds for clinicItemWorkingPeriod, clinicWorkingPeriod and
   * tv3.
   */
  @Nullable
  public final TextView clinicDescription;

  @NonNull
  public final FrameLayout clinicItemFrame;

  @NonNull
  public final ImageView clinicItemImage;

  @Nullable
  public final TextView clinicItemWorkingPeriod;

  @NonNull
  public final TextView clinicName;

  @NonNull
  public final TextView clinicPhone;

  @Nullable
  public final TextView clinicWorkingPeriod;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @Nullable
  public final TextView tv3;

  private ItemBranchBinding(@NonNull FrameLayout rootView, @NonNull TextView clinicAddress,
      @Nullable TextView clinicDescription, @NonNull FrameLayout clinicItemFrame,
      @NonNull ImageView clinicItemImage, @Nullable TextView clinicItemWorkingPeriod,
      @NonNull TextView clinicName, @NonNull TextView clinicPhone,
      @Nullable TextView clinicWorkingPeriod, @NonNull TextView tv1, @NonNull TextView tv2,
      @Nullable TextView tv3) {
    this.rootView = rootView;
    this.clinicAddress = clinicAddress;
    this.clinicDescription = clinicDescription;
    this.clinicItemFrame = clinicItemFrame;
    this.clinicItemImage = clinicItemImage;
    this.clinicItemWorkingPeriod = clinicItemWorkingPeriod;
    this.clinicName = clinicName;
    this.clinicPhone = clinicPhone;
    this.clinicWorkingPeriod = clinicWorkingPeriod;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBranchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBranchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with the parent's layout params but not attached, then added only when
    // attachToParent is true; that case needs a non-null parent or addView fails.
    View root = inflater.inflate(R.layout.item_branch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBranchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clinic_address;
      TextView clinicAddress = ViewBindings.findChildViewById(rootView, id);
      if (clinicAddress == null) {
        break missingId;
      }

      // Optional lookup with no break: a missing clinic_description just leaves null, and id is
      // overwritten by the next required lookup before any break can report it.
      id = R.id.clinic_description;
      TextView clinicDescription = ViewBindings.findChildViewById(rootView, id);

      // The root cast sits between lookups, so a non-FrameLayout root raises ClassCastException
      // only if clinic_address was found.
      FrameLayout clinicItemFrame = (FrameLayout) rootView;

      id = R.id.clinic_item_image;
      ImageView clinicItemImage = ViewBindings.findChildViewById(rootView, id);
      if (clinicItemImage == null) {
        break missingId;
      }

      id = R.id.clinic_item_working_period;
      TextView clinicItemWorkingPeriod = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.clinic_working_period;
      TextView clinicWorkingPeriod = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      // tv3 is optional, so reaching the constructor needs only the six required views; e.g. a
      // layout with tv1 and tv2 but no tv3 still binds, with tv3 left null.
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);

      return new ItemBranchBinding((FrameLayout) rootView, clinicAddress, clinicDescription,
          clinicItemFrame, clinicItemImage, clinicItemWorkingPeriod, clinicName, clinicPhone,
          clinicWorkingPeriod, tv1, tv2, tv3);
    }
    // Reached only through a break, so id names the required view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
