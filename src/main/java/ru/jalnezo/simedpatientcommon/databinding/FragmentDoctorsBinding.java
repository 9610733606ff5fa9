/*
 * Gives typed access to a ProgressBar and a RecyclerView in the fragment_doctors layout, whose
 * root is a LinearLayout. inflate creates the tree and hands its root to bind. bind requires both
 * children and throws, naming the first missing ID, if either is absent.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentDoctorsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar commWorkersPb;

  @NonNull
  public final RecyclerView commWorkersRv;

  /**
   * Private; bind calls it only after both lookups return non-null.
   */
  private FragmentDoctorsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar commWorkersPb, @NonNull RecyclerView commWorkersRv) {
    this.rootView = rootView;
    this.commWorkersPb = commWorkersPb;
    this.commWorkersRv = commWorkersRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoctorsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDoctorsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the LinearLayout root rather than the parent. A null parent is
    // allowed only while attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_doctors, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoctorsBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up ID so the exception can name the missing view.
    int id;
    // comm_workers_pb is looked up first, so if both views are missing the exception names
    // comm_workers_pb.
    missingId: {
      id = R.id.comm_workers_pb;
      ProgressBar commWorkersPb = ViewBindings.findChildViewById(rootView, id);
      if (commWorkersPb == null) {
        break missingId;
      }

      id = R.id.comm_workers_rv;
      RecyclerView commWorkersRv = ViewBindings.findChildViewById(rootView, id);
      if (commWorkersRv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new FragmentDoctorsBinding((LinearLayout) rootView, commWorkersPb, commWorkersRv);
    }
    // For example, with the RecyclerView absent, id holds R.id.comm_workers_rv and the message
    // ends with <package>:id/comm_workers_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
