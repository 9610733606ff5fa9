/*
 * Binds the fragment_start_inner layout. It uses the same four comm_start ids as
 * FragmentStartBinding but has no image view, and its root is a LinearLayout. inflate builds the
 * view and passes it to bind. bind looks up the enter button, TextView, registration button and
 * Spinner in that order and throws on the first one missing, so a built instance never holds a
 * null field.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentStartInnerBinding implements ViewBinding {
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

  /**
   * Private, so bind is the only way to create one.
   */
  private FragmentStartInnerBinding(@NonNull LinearLayout rootView,
      @NonNull Button commStartEnter, @NonNull TextView commStartMiss,
      @NonNull Button commStartRegistration, @NonNull Spinner commStartSpinner) {
    this.rootView = rootView;
    this.commStartEnter = commStartEnter;
    this.commStartMiss = commStartMiss;
    this.commStartRegistration = commStartRegistration;
    this.commStartSpinner = commStartSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartInnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartInnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent, if any, only supplies layout parameters. Passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_start_inner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartInnerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Checked in this order; the first failure stops the search. With both the miss text and the
      // spinner missing, the message names comm_start_miss.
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

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentStartInnerBinding((LinearLayout) rootView, commStartEnter, commStartMiss,
          commStartRegistration, commStartSpinner);
    }
    // id is the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
