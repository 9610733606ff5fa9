/*
 * Binds the fragment_waiting_authorization layout, keeping only its LinearLayout root because no
 * child ids are bound. Both inflate overloads build the view and end in bind, which checks the
 * root is non-null and wraps it.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWaitingAuthorizationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentWaitingAuthorizationBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes are not resolved against a container and
    // the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does that on request. A true attachToParent needs
    // a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_waiting_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingAuthorizationBinding bind(@NonNull View rootView) {
    // No child lookups follow, so a null root is reported here with the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new FragmentWaitingAuthorizationBinding((LinearLayout) rootView);
  }
}
