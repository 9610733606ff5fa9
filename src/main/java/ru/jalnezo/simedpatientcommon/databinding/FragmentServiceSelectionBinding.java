/*
 * Binds the fragment_service_selection layout under a ConstraintLayout root: two buttons, two
 * LinearLayouts, a ProgressBar and two TextViews. inflate creates the view tree and always
 * finishes in bind. bind checks all seven children in a fixed order and builds the binding only
 * when every one is present, so callers can use any public field without a null check. Nothing
 * here holds state beyond the final view references taken at bind time.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentServiceSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnLater;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout llCheckboxgroup;

  @NonNull
  public final ProgressBar pbServices;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private constructor: the only route in is bind, which guarantees all seven arguments are
   * non-null.
   */
  private FragmentServiceSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnLater, @NonNull Button btnNext, @NonNull LinearLayout line1,
      @NonNull LinearLayout llCheckboxgroup, @NonNull ProgressBar pbServices,
      @NonNull TextView tvBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnNext = btnNext;
    this.line1 = line1;
    this.llCheckboxgroup = llCheckboxgroup;
    this.pbServices = pbServices;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater never attaches; the parent, when given, only shapes the
    // root's layout parameters. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_service_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in declaration order and the first absent view ends them. If pb_services and
      // tv_back are both missing, the message names pb_services and tv_back is never searched.
      id = R.id.btn_later;
      Button btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.ll_checkboxgroup;
      LinearLayout llCheckboxgroup = ViewBindings.findChildViewById(rootView, id);
      if (llCheckboxgroup == null) {
        break missingId;
      }

      id = R.id.pb_services;
      ProgressBar pbServices = ViewBindings.findChildViewById(rootView, id);
      if (pbServices == null) {
        break missingId;
      }

      id = R.id.tv_back;
      TextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the inflated or passed view is not a
      // ConstraintLayout.
      return new FragmentServiceSelectionBinding((ConstraintLayout) rootView, btnLater, btnNext,
          line1, llCheckboxgroup, pbServices, tvBack, tvTitle);
    }
    // id still holds the failed lookup, so the message names the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
