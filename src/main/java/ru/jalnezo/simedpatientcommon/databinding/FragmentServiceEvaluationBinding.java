/*
 * Binds the fragment_service_evaluation layout: a LinearLayout root holding a comment EditText and
 * a RatingBar. Callers either inflate the layout through inflate, which passes the new root to
 * bind, or give bind a root they already have. bind resolves both children, stops at the first one
 * it cannot find and throws, so both public fields are non-null in any instance that exists.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentServiceEvaluationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText commDialogServiceEvaluetionEtComment;

  @NonNull
  public final RatingBar commDialogServiceEvaluetionRbRating;

  /**
   * Only bind calls this, once both children have been found.
   */
  private FragmentServiceEvaluationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText commDialogServiceEvaluetionEtComment,
      @NonNull RatingBar commDialogServiceEvaluetionRbRating) {
    this.rootView = rootView;
    this.commDialogServiceEvaluetionEtComment = commDialogServiceEvaluetionEtComment;
    this.commDialogServiceEvaluetionRbRating = commDialogServiceEvaluetionRbRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceEvaluationBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view detached and without a parent to size its layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceEvaluationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that addView below is the only attach step; passing true to
    // both would add the view twice. attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_service_evaluation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceEvaluationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The comment field is checked before the rating bar. When both are missing, the error names
      // the comment field's id.
      id = R.id.comm_dialog_service_evaluetion_et_comment;
      EditText commDialogServiceEvaluetionEtComment = ViewBindings.findChildViewById(rootView, id);
      if (commDialogServiceEvaluetionEtComment == null) {
        break missingId;
      }

      id = R.id.comm_dialog_service_evaluetion_rb_rating;
      RatingBar commDialogServiceEvaluetionRbRating = ViewBindings.findChildViewById(rootView, id);
      if (commDialogServiceEvaluetionRbRating == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentServiceEvaluationBinding((LinearLayout) rootView,
          commDialogServiceEvaluetionEtComment, commDialogServiceEvaluetionRbRating);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
