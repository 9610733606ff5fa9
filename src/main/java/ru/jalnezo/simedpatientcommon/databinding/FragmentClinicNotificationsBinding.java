/*
 * Binds the fragment_clinic_notifications layout, a FrameLayout holding a single RecyclerView, to
 * typed fields for its root and that list. Either inflate overload hands the inflated root to
 * bind, which looks the list up by ID and throws if it cannot be found.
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

public final class FragmentClinicNotificationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView notificationsReciclerView;

  private FragmentClinicNotificationsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView notificationsReciclerView) {
    this.rootView = rootView;
    this.notificationsReciclerView = notificationsReciclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClinicNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClinicNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned view the layout root, which bind casts to
    // FrameLayout; the parent, when attachment is requested, gets the view through addView.
    View root = inflater.inflate(R.layout.fragment_clinic_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClinicNotificationsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The single lookup sets id before searching, so a failure reports
      // notifications_reciclerView in the exception message.
      id = R.id.notifications_reciclerView;
      RecyclerView notificationsReciclerView = ViewBindings.findChildViewById(rootView, id);
      if (notificationsReciclerView == null) {
        break missingId;
      }

      return new FragmentClinicNotificationsBinding((FrameLayout) rootView,
          notificationsReciclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
