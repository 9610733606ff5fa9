/*
 * Binds the reception-main layout: a FrameLayout root holding a button, a nested FrameLayout and a
 * RecyclerView. inflate creates the tree and passes its root to bind. bind finds the three
 * children by id in a fixed order and builds the holder only if all of them exist. Otherwise it
 * throws NullPointerException naming the first missing id.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentReceptionMainBinding implements ViewBinding {
  /**
   * Concrete root type returned by getRoot; bind casts to FrameLayout, so a layout with a
   * different root type fails with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button commReceptionMainBtnNewReceptionRecord;

  @NonNull
  public final FrameLayout commReceptionMainLine1;

  @NonNull
  public final RecyclerView commReceptionMainRvHistoryRecords;

  private FragmentReceptionMainBinding(@NonNull FrameLayout rootView,
      @NonNull Button commReceptionMainBtnNewReceptionRecord,
      @NonNull FrameLayout commReceptionMainLine1,
      @NonNull RecyclerView commReceptionMainRvHistoryRecords) {
    this.rootView = rootView;
    this.commReceptionMainBtnNewReceptionRecord = commReceptionMainBtnNewReceptionRecord;
    this.commReceptionMainLine1 = commReceptionMainLine1;
    this.commReceptionMainRvHistoryRecords = commReceptionMainRvHistoryRecords;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentReceptionMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceptionMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only to build layout params. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reception_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceptionMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each search so that, after a break, it still names the failed lookup.
    // If the button is found but comm_receptionMain_line1 is not, the message names
    // comm_receptionMain_line1 and the history RecyclerView is never searched for.
    missingId: {
      id = R.id.comm_receptionMain_btn_newReceptionRecord;
      Button commReceptionMainBtnNewReceptionRecord = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionMainBtnNewReceptionRecord == null) {
        break missingId;
      }

      id = R.id.comm_receptionMain_line1;
      FrameLayout commReceptionMainLine1 = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionMainLine1 == null) {
        break missingId;
      }

      id = R.id.comm_receptionMain_rv_historyRecords;
      RecyclerView commReceptionMainRvHistoryRecords = ViewBindings.findChildViewById(rootView, id);
      if (commReceptionMainRvHistoryRecords == null) {
        break missingId;
      }

      // Only reached with all three children found; the arguments follow the constructor's
      // parameter order, and the root is cast to FrameLayout.
      return new FragmentReceptionMainBinding((FrameLayout) rootView,
          commReceptionMainBtnNewReceptionRecord, commReceptionMainLine1,
          commReceptionMainRvHistoryRecords);
    }
    // Converts the integer id left by the break into its resource name so the exception identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
