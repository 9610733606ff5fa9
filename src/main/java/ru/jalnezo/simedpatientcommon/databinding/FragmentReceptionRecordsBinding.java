/*
 * Holds typed references to the views of the reception records layout: the button, the scroll
 * container, the progress bar and the list. Each inflate overload builds the layout and hands its
 * root to bind. Bind finds every required child by id and only then calls the private constructor,
 * so an instance exists only when all four views were found. Bind can also be called on a view
 * that was inflated elsewhere.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentReceptionRecordsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar pbRecords;

  @NonNull
  public final RecyclerView rvRecords;

  private FragmentReceptionRecordsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnRecord, @NonNull NestedScrollView nestedScrollView,
      @NonNull ProgressBar pbRecords, @NonNull RecyclerView rvRecords) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.nestedScrollView = nestedScrollView;
    this.pbRecords = pbRecords;
    this.rvRecords = rvRecords;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceptionRecordsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, so the
    // caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceptionRecordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. LayoutInflater then returns the layout's own
    // root rather than the parent, which bind needs for its ConstraintLayout cast, and the parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_reception_records, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceptionRecordsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_record;
      Button btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.pb_records;
      ProgressBar pbRecords = ViewBindings.findChildViewById(rootView, id);
      if (pbRecords == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other root type makes this cast throw
      // ClassCastException, even after all child lookups have succeeded.
      return new FragmentReceptionRecordsBinding((ConstraintLayout) rootView, btnRecord,
          nestedScrollView, pbRecords, rvRecords);
    }
    // Example: if btn_record is found but nestedScrollView is not, id still holds
    // R.id.nestedScrollView here, and the message ends with that resource's full name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
