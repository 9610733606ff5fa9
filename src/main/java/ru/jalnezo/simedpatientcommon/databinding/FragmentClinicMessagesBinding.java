/*
 * Binds the fragment_clinic_messages layout, a FrameLayout root with one RecyclerView, to typed
 * fields. Both inflate overloads go through bind, which either finds the RecyclerView and returns
 * the binding or throws a NullPointerException naming the missing ID.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentClinicMessagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView commClinicMessagesReciclerView;

  private FragmentClinicMessagesBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView commClinicMessagesReciclerView) {
    this.rootView = rootView;
    this.commClinicMessagesReciclerView = commClinicMessagesReciclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and attached by hand afterwards, so the view handed to bind is
    // the layout root, never the parent.
    View root = inflater.inflate(R.layout.fragment_clinic_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicMessagesBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only ID the error path can report is
    // comm_clinicMessages_reciclerView; a layout lacking it throws with that resource name.
    missingId: {
      id = R.id.comm_clinicMessages_reciclerView;
      RecyclerView commClinicMessagesReciclerView = ViewBindings.findChildViewById(rootView, id);
      if (commClinicMessagesReciclerView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FragmentClinicMessagesBinding((FrameLayout) rootView,
          commClinicMessagesReciclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
