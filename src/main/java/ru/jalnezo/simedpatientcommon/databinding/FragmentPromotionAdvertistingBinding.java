/*
 * Wraps the promotion-advertising layout in a typed holder, with a ScrollView root and five
 * required children. inflate builds the view tree from the layout resource and hands its root to
 * bind. bind finds each child by id and passes them all to the private constructor. Because the
 * constructor can only be reached through bind, and bind rejects any missing child, every public
 * view field is non-null once an instance exists.
 */
package ru.jalnezo.simedpatientcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.jalnezo.simedpatientcommon.R;

public final class FragmentPromotionAdvertistingBinding implements ViewBinding {
  /**
   * Kept as ScrollView so getRoot can return the concrete type; bind casts the view it receives to
   * this type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView commIv;

  @NonNull
  public final TextView commMessageHeader;

  @NonNull
  public final TextView commMessageText;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final TextView tvHeader;

  private FragmentPromotionAdvertistingBinding(@NonNull ScrollView rootView,
      @NonNull ImageView commIv, @NonNull TextView commMessageHeader,
      @NonNull TextView commMessageText, @NonNull ImageView ivDelete,
      @NonNull TextView tvHeader) {
    this.rootView = rootView;
    this.commIv = commIv;
    this.commMessageHeader = commMessageHeader;
    this.commMessageText = commMessageText;
    this.ivDelete = ivDelete;
    this.tvHeader = tvHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the root gets no layout
   * params from a container.
   */
  @NonNull
  public static FragmentPromotionAdvertistingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromotionAdvertistingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from it without attaching,
    // and attaching is done by hand below. If attachToParent is true, parent must not be null or
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_promotion_advertisting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromotionAdvertistingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this order, and the first null result leaves the block with id still holding
    // that id. For example, if comm_iv is found but comm_message_header is not, id is
    // R.id.comm_message_header and the three later ids are never tried.
    missingId: {
      id = R.id.comm_iv;
      ImageView commIv = ViewBindings.findChildViewById(rootView, id);
      if (commIv == null) {
        break missingId;
      }

      id = R.id.comm_message_header;
      TextView commMessageHeader = ViewBindings.findChildViewById(rootView, id);
      if (commMessageHeader == null) {
        break missingId;
      }

      id = R.id.comm_message_text;
      TextView commMessageText = ViewBindings.findChildViewById(rootView, id);
      if (commMessageText == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      return new FragmentPromotionAdvertistingBinding((ScrollView) rootView, commIv,
          commMessageHeader, commMessageText, ivDelete, tvHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
