/*
 * Binds the fragment_user_selection layout: a FrameLayout root holding a RecyclerView, an
 * add-current button and three TextViews (a header, a FIO line and a phone line). inflate creates
 * the view and always hands it to bind. bind resolves all five children in a fixed order and
 * builds the binding only when every lookup succeeds. If one fails, it throws with that view's
 * resource name. Callers may therefore read any public field without a null check, and the
 * references stay fixed for the binding's life.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentUserSelectionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView commRvUserSelection;

  @NonNull
  public final Button commUserSelectionBtnAddCurrent;

  @NonNull
  public final TextView commUserSelectionTvHeader;

  @NonNull
  public final TextView commUserSelectionTvUserFio;

  @NonNull
  public final TextView commUserSelectionTvUserPhone;

  /**
   * Private: instances exist only after bind has found all five views.
   */
  private FragmentUserSelectionBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView commRvUserSelection,
      @NonNull Button commUserSelectionBtnAddCurrent,
      @NonNull TextView commUserSelectionTvHeader, @NonNull TextView commUserSelectionTvUserFio,
      @NonNull TextView commUserSelectionTvUserPhone) {
    this.rootView = rootView;
    this.commRvUserSelection = commRvUserSelection;
    this.commUserSelectionBtnAddCurrent = commUserSelectionBtnAddCurrent;
    this.commUserSelectionTvHeader = commUserSelectionTvHeader;
    this.commUserSelectionTvUserFio = commUserSelectionTvUserFio;
    this.commUserSelectionTvUserPhone = commUserSelectionTvUserPhone;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so no container resolves the root's layout
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when a parent is given it only provides layout parameters, and
    // addView below attaches when asked. attachToParent set to true with a null parent throws
    // there.
    View root = inflater.inflate(R.layout.fragment_user_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // The list is checked first. If the list and the header are both missing, the message names
      // comm_rv_user_selection.
      id = R.id.comm_rv_user_selection;
      RecyclerView commRvUserSelection = ViewBindings.findChildViewById(rootView, id);
      if (commRvUserSelection == null) {
        break missingId;
      }

      id = R.id.comm_user_selection_btn_add_current;
      Button commUserSelectionBtnAddCurrent = ViewBindings.findChildViewById(rootView, id);
      if (commUserSelectionBtnAddCurrent == null) {
        break missingId;
      }

      id = R.id.comm_user_selection_tv_header;
      TextView commUserSelectionTvHeader = ViewBindings.findChildViewById(rootView, id);
      if (commUserSelectionTvHeader == null) {
        break missingId;
      }

      // The FIO and phone views are found after the header. A failure here means the views checked
      // earlier were present.
      id = R.id.comm_user_selection_tv_user_fio;
      TextView commUserSelectionTvUserFio = ViewBindings.findChildViewById(rootView, id);
      if (commUserSelectionTvUserFio == null) {
        break missingId;
      }

      id = R.id.comm_user_selection_tv_user_phone;
      TextView commUserSelectionTvUserPhone = ViewBindings.findChildViewById(rootView, id);
      if (commUserSelectionTvUserPhone == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout.
      return new FragmentUserSelectionBinding((FrameLayout) rootView, commRvUserSelection,
          commUserSelectionBtnAddCurrent, commUserSelectionTvHeader, commUserSelectionTvUserFio,
          commUserSelectionTvUserPhone);
    }
    // Runs only after a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
