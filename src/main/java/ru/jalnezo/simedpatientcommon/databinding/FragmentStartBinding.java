/*
 * Binds the fragment_start layout: a LinearLayout root with an enter button, a TextView, a
 * registration button, a Spinner and an ImageView. inflate always hands the new root to bind. bind
 * resolves the five children in a fixed order, throws on the first one missing, and otherwise
 * builds an instance whose fields all point at live views.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentStartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button commStartEnter;

  @NonNull
  public final TextView commStartMiss;

  @NonNull
  public final Button commStartRegistration;

  @NonNull
  public final Spinner commStartSpinner;

  @NonNull
  public final ImageView imageView3;

  /**
   * Reachable only from bind, after each of the five children has been found.
   */
  private FragmentStartBinding(@NonNull LinearLayout rootView, @NonNull Button commStartEnter,
      @NonNull TextView commStartMiss, @NonNull Button commStartRegistration,
      @NonNull Spinner commStartSpinner, @NonNull ImageView imageView3) {
    this.rootView = rootView;
    this.commStartEnter = commStartEnter;
    this.commStartMiss = commStartMiss;
    this.commStartRegistration = commStartRegistration;
    this.commStartSpinner = commStartSpinner;
    this.imageView3 = imageView3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so attaching happens only once, in addView below. attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The error names whichever id fails first in this sequence. If the spinner and the image
      // are both missing, comm_start_spinner is reported.
      id = R.id.comm_start_enter;
      Button commStartEnter = ViewBindings.findChildViewById(rootView, id);
      if (commStartEnter == null) {
        break missingId;
      }

      id = R.id.comm_start_miss;
      TextView commStartMiss = ViewBindings.findChildViewById(rootView, id);
      if (commStartMiss == null) {
        break missingId;
      }

      id = R.id.comm_start_registration;
      Button commStartRegistration = ViewBindings.findChildViewById(rootView, id);
      if (commStartRegistration == null) {
        break missingId;
      }

      id = R.id.comm_start_spinner;
      Spinner commStartSpinner = ViewBindings.findChildViewById(rootView, id);
      if (commStartSpinner == null) {
        break missingId;
      }

      // This id is camelCase, unlike the snake_case ids before it, and the field takes the same
      // name.
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new FragmentStartBinding((LinearLayout) rootView, commStartEnter, commStartMiss,
          commStartRegistration, commStartSpinner, imageView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
