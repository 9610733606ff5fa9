/*
 * Binds a ConstraintLayout-rooted layout holding a next button, a frame, a linear layout, a
 * progress bar, a list and two text views. inflate creates the tree and passes its root to bind.
 * bind checks seven ids in order and throws on the first one that is missing. The resulting object
 * only hands out the references it stored.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentWorkerSelectionBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, which getRoot returns so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only through bind, which rejects any missing view, so each of these final fields is
   * non-null on an instance.
   */
  @NonNull
  public final Button btnNext;

  @NonNull
  public final FrameLayout frameLayout4;

  @NonNull
  public final LinearLayout linearLayoutSelectWorker;

  @NonNull
  public final ProgressBar pgRsDoctors;

  @NonNull
  public final RecyclerView rsWorkersSelection;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvTitle;

  /**
   * Receives the root and seven children exactly as bind resolved them, and only assigns them.
   */
  private FragmentWorkerSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnNext, @NonNull FrameLayout frameLayout4,
      @NonNull LinearLayout linearLayoutSelectWorker, @NonNull ProgressBar pgRsDoctors,
      @NonNull RecyclerView rsWorkersSelection, @NonNull TextView tvBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.frameLayout4 = frameLayout4;
    this.linearLayoutSelectWorker = linearLayoutSelectWorker;
    this.pgRsDoctors = pgRsDoctors;
    this.rsWorkersSelection = rsWorkersSelection;
    this.tvBack = tvBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's XML layout_ attributes yield no layout params, so whoever adds it
   * to a container must supply them.
   */
  @NonNull
  public static FragmentWorkerSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkerSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root itself. Any given parent still
    // determines the layout params, and attaching happens through addView.
    View root = inflater.inflate(R.layout.fragment_worker_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkerSelectionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id to report it.
    int id;
    // Each id is assigned before its lookup, so a break leaves id at the first missing view. If
    // btn_next exists but frameLayout4 does not, frameLayout4's name is reported.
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

      // Reached only after all seven lookups succeed. The cast needs the bound root to be a
      // ConstraintLayout.
      return new FragmentWorkerSelectionBinding((ConstraintLayout) rootView, btnNext, frameLayout4,
          linearLayoutSelectWorker, pgRsDoctors, rsWorkersSelection, tvBack, tvTitle);
    }
    // getResourceName maps the int id to a readable "package:type/entry" string for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
