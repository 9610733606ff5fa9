/*
 * Binds a ConstraintLayout-rooted layout that extends the worker-selection set with a Spinner and
 * a second ProgressBar. inflate creates the view tree and hands its root to bind. bind resolves
 * nine ids in a fixed order and throws on the first one that is absent. After construction the
 * object only exposes the stored references.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWorkerSelectionBranchBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its ConstraintLayout type, so callers avoid a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Because only bind constructs instances and it checks every lookup, no public view field can be
   * null once built.
   */
  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final LinearLayout linearLayoutSelectWorker;

  @NonNull
  public final ProgressBar pbBranches;

  @NonNull
  public final ProgressBar pgRsDoctors;

  @NonNull
  public final RecyclerView rsWorkersSelection;

  @NonNull
  public final Spinner spBranches;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the root and nine children in the order bind finds them, without any lookups of its
   * own.
   */
  private FragmentWorkerSelectionBranchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull FrameLayout frameLayout4,
      @NonNull LinearLayout linearLayoutSelectWorker, @NonNull ProgressBar pbBranches,
      @NonNull ProgressBar pgRsDoctors, @NonNull RecyclerView rsWorkersSelection,
      @NonNull Spinner spBranches, @NonNull TextView tvBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.frameLayout4 = frameLayout4;
    this.linearLayoutSelectWorker = linearLayoutSelectWorker;
    this.pbBranches = pbBranches;
    this.pgRsDoctors = pgRsDoctors;
    this.rsWorkersSelection = rsWorkersSelection;
    this.spBranches = spBranches;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from its XML layout_ attributes
   * until a container supplies them.
   */
  @NonNull
  public static FragmentWorkerSelectionBranchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerSelectionBranchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the layout root instead of the parent. The parent, when
    // present, still provides fitting layout params, and addView does the attaching.
    View root = inflater.inflate(R.layout.fragment_worker_selection_branch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerSelectionBranchBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // The id is set before every lookup, so a break reports the first missing one. If btn_next,
    // frameLayout4 and linearLayout_select_worker exist but pb_branches does not, the message
    // names pb_branches.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.frameLayout4;
      FrameLayout frameLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout4 == null) {
        break missingId;
      }

      id = R.id.linearLayout_select_worker;
      LinearLayout linearLayoutSelectWorker = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSelectWorker == null) {
        break missingId;
      }

      // This is one of two ProgressBars. Each has its own id, and both must be present.
      id = R.id.pb_branches;
      ProgressBar pbBranches = ViewBindings.findChildViewById(rootView, id);
      if (pbBranches == null) {
        break missingId;
      }

      id = R.id.pg_rs_doctors;
      ProgressBar pgRsDoctors = ViewBindings.findChildViewById(rootView, id);
      if (pgRsDoctors == null) {
        break missingId;
      }

      id = R.id.rs_workers_selection;
      RecyclerView rsWorkersSelection = ViewBindings.findChildViewById(rootView, id);
      if (rsWorkersSelection == null) {
        break missingId;
      }

      // A missing spinner stops binding just like any other view. It is checked after the list and
      // before the two text views.
      id = R.id.sp_branches;
      Spinner spBranches = ViewBindings.findChildViewById(rootView, id);
      if (spBranches == null) {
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

      // Only reached when all nine lookups succeed. A root that is not a ConstraintLayout fails
      // this cast.
      return new FragmentWorkerSelectionBranchBinding((ConstraintLayout) rootView, btnNext,
          frameLayout4, linearLayoutSelectWorker, pbBranches, pgRsDoctors, rsWorkersSelection,
          spBranches, tvBack, tvTitle);
    }
    // Runs only after a break. The int id becomes its "package:type/entry" name for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
