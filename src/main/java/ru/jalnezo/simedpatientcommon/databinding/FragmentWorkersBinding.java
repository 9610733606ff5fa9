/*
 * Binds the fragment_workers layout to typed view references. The inflate methods build the view
 * tree and hand its root to bind, which looks up five required descendants by ID and wraps them,
 * with the root, in an immutable holder. The root must be a NestedScrollView, and it is stored
 * twice: as the private root that getRoot returns and as the public nestedscrollview field, so
 * both refer to one object. If any required view is absent, bind throws with the resource name of
 * the first missing ID instead of returning a partial binding.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWorkersBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ProgressBar andromedaWorkersPb;

  @NonNull
  public final RecyclerView andromedaWorkersRvWorkers;

  @NonNull
  public final Spinner andromedaWorkersSpDoctors;

  @NonNull
  public final ImageView andromedaWorkersTvBranchIcon;

  @NonNull
  public final TextView andromedaWorkersTvBranchName;

  @NonNull
  public final NestedScrollView nestedscrollview;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check; the
   * fields are final and are never reassigned.
   */
  private FragmentWorkersBinding(@NonNull NestedScrollView rootView,
      @NonNull ProgressBar andromedaWorkersPb, @NonNull RecyclerView andromedaWorkersRvWorkers,
      @NonNull Spinner andromedaWorkersSpDoctors, @NonNull ImageView andromedaWorkersTvBranchIcon,
      @NonNull TextView andromedaWorkersTvBranchName,
      @NonNull NestedScrollView nestedscrollview) {
    this.rootView = rootView;
    this.andromedaWorkersPb = andromedaWorkersPb;
    this.andromedaWorkersRvWorkers = andromedaWorkersRvWorkers;
    this.andromedaWorkersSpDoctors = andromedaWorkersSpDoctors;
    this.andromedaWorkersTvBranchIcon = andromedaWorkersTvBranchIcon;
    this.andromedaWorkersTvBranchName = andromedaWorkersTvBranchName;
    this.nestedscrollview = nestedscrollview;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout params from a container, so its parent-dependent
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attachToParent false, so the root takes the parent's layout
    // params without being added to it; adding happens below only when requested. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_workers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkersBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the ID that was not found;
    // lookups run in field order, so the first missing one is reported.
    missingId: {
      id = R.id.andromeda_workers_pb;
      ProgressBar andromedaWorkersPb = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkersPb == null) {
        break missingId;
      }

      id = R.id.andromeda_workers_rv_workers;
      RecyclerView andromedaWorkersRvWorkers = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkersRvWorkers == null) {
        break missingId;
      }

      id = R.id.andromeda_workers_sp_doctors;
      Spinner andromedaWorkersSpDoctors = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkersSpDoctors == null) {
        break missingId;
      }

      id = R.id.andromeda_workers_tv_branch_icon;
      ImageView andromedaWorkersTvBranchIcon = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkersTvBranchIcon == null) {
        break missingId;
      }

      id = R.id.andromeda_workers_tv_branch_name;
      TextView andromedaWorkersTvBranchName = ViewBindings.findChildViewById(rootView, id);
      if (andromedaWorkersTvBranchName == null) {
        break missingId;
      }

      // The cast runs only after all five lookups succeed, so a missing child is reported before a
      // root of the wrong type raises ClassCastException.
      NestedScrollView nestedscrollview = (NestedScrollView) rootView;

      return new FragmentWorkersBinding((NestedScrollView) rootView, andromedaWorkersPb,
          andromedaWorkersRvWorkers, andromedaWorkersSpDoctors, andromedaWorkersTvBranchIcon,
          andromedaWorkersTvBranchName, nestedscrollview);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, e.g. a layout without
    // andromeda_workers_pb yields a message ending in id/andromeda_workers_pb.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
